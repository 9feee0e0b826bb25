/*
 * Drives a real ObdeFen frame end to end: each test builds a fresh folder of nested archives,
 * opens or scans it through menus, drops, dialogs or direct calls, then reads the table model, the
 * status labels and the logs that launch commands write. Swing work goes through edt, which runs a
 * callable on the event thread and hands back its value; slow results are polled with waitFor,
 * bounded at ten seconds. Modal dialogs are handled by answer, which must be called before the
 * action that opens them. After each test every ObdeFen frame is disposed with its window
 * listeners removed first.
 */
package org.obdefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.obdefen.util.WebLinkLabel;

/**
 * The jobs of ObdeFen, run through its real frame, menus and table. Each test scans a folder
 * that it makes: data/z.jar and data/sub/x.ear, which holds y.war, which holds z.jar.
 */
public class ObdeFenTest {

  /**
   * The archive column for an entry of the innermost jar: each !/ steps into the next archive,
   * from the ear to the war to the jar.
   */
  static final String NESTED = "sub/x.ear!/y.war!/WEB-INF/lib/z.jar";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Rule
  public Timeout timeout = Timeout.seconds(60);

  private File dir;
  private File jar;
  private File ear;

  /**
   * Six entries in all: two in data/z.jar, and inside x.ear the war, the jar in the war and that
   * jar's two entries; this is where the status Total 6 files comes from.
   */
  @Before
  public void makeArchives() throws IOException {
    dir = folder.newFolder("data");
    jar = zip(new File(dir, "z.jar"), "a/b/C.class", "class C", "README.txt", "read me");
    // The war is made in the temporary root, outside data, so a scan sees it only as an entry of
    // the ear.
    File war = zip(folder.newFile("y.war"), "WEB-INF/lib/z.jar", jar);
    new File(dir, "sub").mkdir();
    ear = zip(new File(dir, "sub/x.ear"), "y.war", war);
    // Old logs are deleted so that waitForLog cannot match a line left by an earlier test.
    log("kfmclient.log").delete();
    log("xdg-open.log").delete();
  }

  @After
  public void closeFrames() throws Exception {
    edt(() -> {
      for (Frame frame : Frame.getFrames()) {
        if (frame instanceof ObdeFen) {
          // The frame that main builds ends the JVM when it closes: its listener goes first.
          for (WindowListener listener : frame.getWindowListeners()) {
            frame.removeWindowListener(listener);
          }
          frame.dispose();
        }
      }
      return null;
    });
  }

  @Test
  public void startScansTheArgumentAndReportsAMissingPath() throws Exception {
    // main is called on the test thread; the frame title and status are then polled because the
    // scan finishes later.
    ObdeFen.main(new String[] {dir.getPath()});
    waitFor(() -> frameTitled("ObdeFen - " + dir) != null);
    ObdeFen frame = frameTitled("ObdeFen - " + dir);
    waitForStatus(frame, "Total 6 files");
    assertTrue(rows(frame).contains("a/b/C.class | " + NESTED));

    // A bare archive name is scanned from the working folder.
    File bare = new File(folder.getRoot().getName() + ".jar");
    // The copy is named after the temporary root so it does not clash with a file already in the
    // working folder; it holds only z.jar's two entries, hence Total 2 files.
    Files.copy(jar.toPath(), bare.toPath());
    try {
      ObdeFen.main(new String[] {bare.getName()});
      waitFor(() -> frameTitled("ObdeFen - " + bare) != null);
      waitForStatus(frameTitled("ObdeFen - " + bare), "Total 2 files");
    } finally {
      // Deleted in finally so the working folder is left as it was even when the wait fails.
      bare.delete();
    }

    // Set up before main so its thread is already polling when the error dialog appears; it
    // disposes the dialog and keeps the option pane's message.
    AtomicReference<String> message = answer(JDialog.class, dialog -> {
      JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
      dialog.dispose();
      return pane.getMessage().toString();
    });
    File missing = new File(dir, "missing");
    ObdeFen.main(new String[] {missing.getPath()});
    assertEquals("Can't find " + missing, message.get());
  }

  @Test
  public void openDirectoryScansTheFolderAndItsSubfolders() throws Exception {
    ObdeFen frame = newFrame();
    // chooseFile answers the chooser with the data folder once the menu click opens it.
    answer(JDialog.class, chooseFile(dir));
    edt(() -> click(menuItem(frame, 0, "Open directory ...")));
    waitForStatus(frame, "Total 6 files");
    assertEquals(Arrays.asList("y.war | sub/x.ear", "WEB-INF/lib/z.jar | sub/x.ear!/y.war",
        "a/b/C.class | " + NESTED, "README.txt | " + NESTED, "a/b/C.class | z.jar",
        "README.txt | z.jar"), rows(frame));
    // The scanned archives are closed again.
    for (File fd : new File("/proc/self/fd").listFiles()) {
      // Each entry of /proc/self/fd resolves to the file that an open descriptor points at, so a
      // path under data means an archive was left open; the check needs a Linux procfs.
      assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().startsWith(dir.getCanonicalPath()));
    }
  }

  @Test
  public void openArchiveOffersTheArchivesFilterAndScansThatArchiveAlone() throws Exception {
    ObdeFen frame = newFrame();
    // The filter that rejects notes.txt is taken as the archives filter; its description and its
    // verdicts on the jar, the ear and the folder are joined into one string, truetruetrue when
    // all three pass.
    AtomicReference<String> offered = answer(JDialog.class, dialog -> {
      JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
      String accepted = "";
      for (FileFilter filter : chooser.getChoosableFileFilters()) {
        if (!filter.accept(new File(dir, "notes.txt"))) {
          accepted = filter.getDescription() + " " + filter.accept(jar) + filter.accept(ear)
              + filter.accept(dir);
        }
      }
      // The ear is chosen only after the filters are read, because approving closes the dialog.
      chooseFile(ear).apply(dialog);
      return accepted;
    });
    edt(() -> click(menuItem(frame, 0, "Open archive ...")));
    waitForStatus(frame, "Total 4 files");
    assertEquals("Archives (*.jar, *.war, *.ear) truetruetrue", offered.get());
    // Scanning a single archive names it without its folder, so the ear shows as x.ear instead of
    // sub/x.ear, and only its four entries are listed.
    assertEquals(Arrays.asList("y.war | x.ear", "WEB-INF/lib/z.jar | x.ear!/y.war",
        "a/b/C.class | x.ear!/y.war!/WEB-INF/lib/z.jar",
        "README.txt | x.ear!/y.war!/WEB-INF/lib/z.jar"), rows(frame));
  }

  @Test
  public void recentPathsComeFirstAreKeptAndScanAgain() throws Exception {
    ObdeFen frame = newFrame();
    // The folder is scanned first and the jar second, so the jar is the newer recent path.
    scanAndWait(frame, dir, "Total 6 files");
    scanAndWait(frame, jar, "Total 2 files");

    // A new frame builds its File menu from the stored recent list, so both paths must outlive the
    // first frame.
    ObdeFen next = newFrame();
    // The recent items sit at indices 3 and 4 of the File menu, newest first; each action command
    // is the full path, while the text carries a number prefix.
    JMenuItem first = edt(() -> next.getJMenuBar().getMenu(0).getItem(3));
    JMenuItem second = edt(() -> next.getJMenuBar().getMenu(0).getItem(4));
    assertEquals(jar.toString(), first.getActionCommand());
    assertEquals(dir.toString(), second.getActionCommand());
    assertTrue(second.getText().startsWith("2. "));
    // Clicking the older entry scans the folder again, hence six files.
    edt(() -> click(second));
    waitForStatus(next, "Total 6 files");
  }

  @Test
  public void dropOnTheTableScansTheDroppedArchive() throws Exception {
    ObdeFen frame = newFrame();
    JTable table = table(frame);
    // The drop carries the ear as a file URI in a plain string, the only flavor a StringSelection
    // offers.
    Transferable dropped = new StringSelection(ear.toURI().toString());
    edt(() -> {
      // The event is subclassed so that getTransferable and the flavor list return the string
      // selection instead of data from a native drag.
      table.getDropTarget().drop(new DropTargetDropEvent(table.getDropTarget()
          .getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_MOVE,
          DnDConstants.ACTION_COPY_OR_MOVE) {
        public DataFlavor[] getCurrentDataFlavors() {
          return dropped.getTransferDataFlavors();
        }

        public Transferable getTransferable() {
          return dropped;
        }
      });
      return null;
    });
    waitForStatus(frame, "Total 4 files");
    assertEquals("y.war | x.ear", rows(frame).get(0));
  }

  @Test
  public void searchFieldFiltersAsYouTypeAndClearShowsAll() throws Exception {
    ObdeFen frame = scannedFrame();
    JTextField field = find(frame, JTextField.class, f -> true);
    // type sets the text and sends a key release with its last character; a lone star keeps all
    // six rows.
    type(field, "*");
    assertEquals(6, rows(frame).size());

    // The star pattern matches on the file name, leaving the two README.txt rows, and the second
    // status label counts them.
    type(field, "*.txt");
    assertEquals(Arrays.asList("README.txt | " + NESTED, "README.txt | z.jar"), rows(frame));
    assertEquals("Displayed 2 files", label(frame, "StatusMsg2").getText());

    // After the action event and an Enter release, the field reads a/b/C.class and only the two
    // C.class rows remain.
    type(field, "a.b.C");
    edt(() -> {
      field.postActionEvent();
      return release(field, '\n');
    });
    assertEquals("a/b/C.class", field.getText());
    assertEquals(Arrays.asList("a/b/C.class | " + NESTED, "a/b/C.class | z.jar"), rows(frame));

    // Clear empties the field, shows every row again and blanks the displayed count.
    edt(() -> click(find(frame, JButton.class, b -> "Clear".equals(b.getText()))));
    assertEquals("", field.getText());
    assertEquals(6, rows(frame).size());
    assertEquals("", label(frame, "StatusMsg2").getText());
  }

  @Test
  public void headerClickSortsOnItsColumnAndFlipsEachTime() throws Exception {
    ObdeFen frame = scannedFrame();
    JTableHeader header = table(frame).getTableHeader();
    // The expected order is the archive column sorted as strings; the first header click must give
    // it ascending, the second reversed.
    List<String> archives = column(frame, 1);
    Collections.sort(archives);

    edt(() -> clickHeader(header, 1));
    assertEquals(archives, column(frame, 1));
    edt(() -> clickHeader(header, 1));
    Collections.reverse(archives);
    assertEquals(archives, column(frame, 1));
  }

  @Test
  public void doubleClickOpensANestedEntryThroughTheLauncher() throws Exception {
    ObdeFen frame = scannedFrame();
    JTable table = table(frame);
    int row = select(frame, "a/b/C.class | " + NESTED);
    edt(() -> {
      Rectangle cell = table.getCellRect(row, 0, true);
      // A single MOUSE_CLICKED with click count 2 and button 1 stands for the double click, with
      // no press or release before it.
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 5,
          cell.y + 5, 2, false, MouseEvent.BUTTON1));
      return null;
    });
    // The launcher logs exec file: followed by the path of the extracted copy; reading that file
    // back shows that the entry was taken from the jar inside the war inside the ear.
    String line = waitForLog("kfmclient.log", "exec file:");
    File opened = new File(line.substring("exec file:".length()));
    assertEquals("C.class", opened.getName());
    assertEquals("class C", new String(Files.readAllBytes(opened.toPath())));
  }

  @Test
  public void extractWritesTheSelectedEntriesIntoTheChosenFolder() throws Exception {
    ObdeFen frame = scannedFrame();
    // Two rows go into the selection: a plain entry, and an archive entry that must come out as
    // the whole inner jar, byte for byte.
    select(frame, "README.txt | z.jar");
    select(frame, "WEB-INF/lib/z.jar | sub/x.ear!/y.war");
    File target = folder.newFolder("out");
    answer(JDialog.class, chooseFile(target));
    edt(() -> click(menuItem(frame, 1, "Extract...")));
    // The files are read straight after the click, so extraction is expected to finish within it.
    assertEquals("read me", new String(Files.readAllBytes(new File(target, "README.txt").toPath())));
    assertTrue(Arrays.equals(Files.readAllBytes(jar.toPath()),
        Files.readAllBytes(new File(target, "z.jar").toPath())));

    // An archive linked from outside the scanned folder is read where it lies.
    File linked = folder.newFolder("linked");
    Files.createSymbolicLink(new File(linked, "l.jar").toPath(), jar.toPath());
    scanAndWait(frame, linked, "Total 2 files");
    // The symbolic link is resolved: the archive column shows the jar's canonical path, not l.jar
    // under linked.
    select(frame, "a/b/C.class | " + jar.getCanonicalPath());
    answer(JDialog.class, chooseFile(target));
    edt(() -> click(menuItem(frame, 1, "Extract...")));
    assertEquals("class C", new String(Files.readAllBytes(new File(target, "C.class").toPath())));
  }

  @Test
  public void openLocationSendsTheArchiveFolderToTheFileManager() throws Exception {
    ObdeFen frame = scannedFrame();
    select(frame, "README.txt | " + NESTED);
    edt(() -> click(menuItem(frame, 1, "Open location")));
    // The location opened is the folder that holds the outer ear, data/sub, not a path inside the
    // archives.
    assertEquals("openProfile filemanagement file:" + new File(dir, "sub"),
        waitForLog("kfmclient.log", "openProfile"));
  }

  @Test
  public void searchSelectedPathFiltersOnThatPath() throws Exception {
    ObdeFen frame = scannedFrame();
    select(frame, "README.txt | z.jar");
    // The field receives only the entry's file name, which matches both README.txt rows.
    edt(() -> click(menuItem(frame, 1, "Search selected path")));
    assertEquals("README.txt", find(frame, JTextField.class, f -> true).getText());
    assertEquals(Arrays.asList("README.txt | " + NESTED, "README.txt | z.jar"), rows(frame));
  }

  @Test
  public void filterOnSelectedArchiveKeepsBothCheckBoxesInStepAndANewScanClearsIt()
      throws Exception {
    ObdeFen frame = scannedFrame();
    JTable table = table(frame);
    JCheckBoxMenuItem menuBarItem = (JCheckBoxMenuItem) menuItem(frame, 1,
        "Filter on selected archive");
    int row = rows(frame).indexOf("README.txt | z.jar");
    JPopupMenu popup = edt(() -> {
      Rectangle cell = table.getCellRect(row, 0, true);
      // A button-3 press flagged as a popup trigger opens the popup, followed by a click as on a
      // real right click; the open popup is then read back as the first element of the menu
      // selection path.
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 5,
          cell.y + 5, 1, true, MouseEvent.BUTTON3));
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 5,
          cell.y + 5, 1, false, MouseEvent.BUTTON3));
      return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    });
    JCheckBoxMenuItem popupItem = find(popup, JCheckBoxMenuItem.class, i -> true);

    // Checking the popup item also checks the menu-bar item and keeps only the rows of data/z.jar.
    edt(() -> click(popupItem));
    assertTrue(menuBarItem.isSelected());
    assertEquals(Arrays.asList("a/b/C.class | z.jar", "README.txt | z.jar"), rows(frame));

    // Unchecking from the menu bar clears the popup item too and brings all six rows back.
    edt(() -> click(menuBarItem));
    assertFalse(popupItem.isSelected());
    assertEquals(6, rows(frame).size());

    select(frame, "y.war | sub/x.ear");
    // With the war row selected, the filter keeps the rows whose archive is sub/x.ear, and that
    // row is the only one.
    edt(() -> click(popupItem));
    assertEquals(Arrays.asList("y.war | sub/x.ear"), rows(frame));
    edt(() -> {
      // A fresh scan unchecks both items by the time scan returns, before the table is filled
      // again, hence the wait for six rows afterwards.
      frame.scan(dir);
      return null;
    });
    assertFalse(menuBarItem.isSelected() || popupItem.isSelected());
    waitFor(() -> rows(frame).size() == 6);
  }

  @Test
  public void dragOutOffersTheExtractedEntriesAsFileListAndUriList() throws Exception {
    ObdeFen frame = scannedFrame();
    // The frame's extractor is read through reflection so that FileSelection can pull entries from
    // the scanned archives.
    Field extractor = ObdeFen.class.getDeclaredField("fileExtractor");
    extractor.setAccessible(true);
    FileSelection selection = new FileSelection((JarFilesExtractor) extractor.get(frame));
    selection.add("a/b/C.class", NESTED);
    selection.add("README.txt", "z.jar");

    // Asking for the file list extracts each entry to a file, in the order the entries were added.
    List<File> files = (List<File>) selection.getTransferData(DataFlavor.javaFileListFlavor);
    assertEquals("class C", new String(Files.readAllBytes(files.get(0).toPath())));
    assertEquals("read me", new String(Files.readAllBytes(files.get(1).toPath())));
    DataFlavor uriList = new DataFlavor("text/uri-list;class=java.lang.String");
    assertTrue(selection.isDataFlavorSupported(uriList));
    // The uri-list flavor gives each file's canonical path followed by a newline.
    assertEquals(files.get(0).getCanonicalPath() + "\n" + files.get(1).getCanonicalPath() + "\n",
        selection.getTransferData(uriList));
  }

  @Test
  public void aboutBoxShowsProductVersionCopyrightAndItsLinksOpenTheBrowser() throws Exception {
    ObdeFen frame = newFrame();
    // Reads the three named labels joined with bars, then clicks every link label so each hands
    // its page to the browser command, whose log is checked below.
    AtomicReference<String> texts = answer(JarBrowserAboutBox.class, box -> {
      String shown = "";
      for (String name : new String[] {"AppName", "Version", "Copyright"}) {
        shown += find(box, JLabel.class, l -> name.equals(l.getName())).getText() + "|";
      }
      for (Component link : links(box)) {
        link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
      }
      box.dispose();
      return shown;
    });
    edt(() -> click(menuItem(frame, 2, "About JarBrowser")));
    assertEquals("ObdeFen|Version 3.0|(c) copyright Jane Doe 2005-2006.|", texts.get());
    waitFor(() -> logLines("xdg-open.log").containsAll(Arrays.asList(
        "http://obdefen.example/obdefen", "http://obdefen.example/obdefen/license.html")));
  }

  @Test
  public void exitAndClosingTheWindowDisposeTheFrame() throws Exception {
    ObdeFen frame = newFrame();
    JMenu fileMenu = frame.getJMenuBar().getMenu(0);
    // The last File menu item is taken as Exit; afterwards the frame is no longer displayable,
    // which means it was disposed.
    edt(() -> click(fileMenu.getItem(fileMenu.getItemCount() - 1)));
    assertFalse(frame.isDisplayable());

    ObdeFen closed = newFrame();
    edt(() -> {
      // A WINDOW_CLOSING event sent directly has the same effect as the close button.
      closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
      return null;
    });
    assertFalse(closed.isDisplayable());
  }

  @Test
  public void narrowCellShowsItsWholeTextAsTooltip() throws Exception {
    ObdeFen frame = scannedFrame();
    JTable table = table(frame);
    int row = rows(frame).indexOf("a/b/C.class | " + NESTED);
    // validate runs first so the new frame size reaches the table's column widths before the
    // tooltip is asked for over the archive cell of the nested row.
    Callable<String> tooltip = () -> {
      frame.validate();
      Rectangle cell = table.getCellRect(row, 1, true);
      return table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0,
          cell.x + 5, cell.y + 5, 0, false));
    };
    edt(() -> {
      // At 200 pixels wide the archive column cannot show the long nested path, so the tooltip
      // carries it; at 1200 it fits and the tooltip is null.
      frame.setSize(200, 300);
      return null;
    });
    assertEquals(NESTED, edt(tooltip));
    edt(() -> {
      frame.setSize(1200, 300);
      return null;
    });
    assertNull(edt(tooltip));
  }

  // Helpers

  static File zip(File file, Object... entries) throws IOException {
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
      // Entries come in pairs, name then content; a File content is copied as raw bytes, anything
      // else is written as the bytes of its toString in the platform charset.
      for (int i = 0; i < entries.length; i += 2) {
        out.putNextEntry(new ZipEntry((String) entries[i]));
        Object data = entries[i + 1];
        out.write(data instanceof File ? Files.readAllBytes(((File) data).toPath())
            : data.toString().getBytes());
      }
    }
    return file;
  }

  /**
   * The FutureTask carries the callable's result or exception back to the calling thread through
   * get; invokeAndWait refuses to run when called from the event thread itself.
   */
  static <T> T edt(Callable<T> call) throws Exception {
    FutureTask<T> task = new FutureTask<>(call);
    SwingUtilities.invokeAndWait(task);
    return task.get();
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls every 50 ms; once ten seconds pass without the condition holding, the assertion fails
    // the test.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("waited 10 s in vain", System.currentTimeMillis() < end);
      Thread.sleep(50);
    }
  }

  /** The log that a stand-in command writes in TMPDIR. */
  static File log(String name) {
    // Falls back to /tmp when TMPDIR is not set.
    return new File(System.getenv().getOrDefault("TMPDIR", "/tmp"), name);
  }

  static List<String> logLines(String name) {
    try {
      return Files.readAllLines(log(name).toPath());
    } catch (IOException notYet) {
      return Collections.emptyList();
    }
  }

  /** Waits for a line of the log that starts with the prefix, and returns it. */
  static String waitForLog(String name, String prefix) throws Exception {
    AtomicReference<String> found = new AtomicReference<>();
    waitFor(() -> {
      // Every matching line is set in turn, so the last match is the one returned.
      logLines(name).stream().filter(l -> l.startsWith(prefix)).forEach(found::set);
      return found.get() != null;
    });
    return found.get();
  }

  /**
   * From another thread, waits for a showing window of the kind (a modal one blocks the caller),
   * then hands it to the answer on the event thread; the answer's result is kept.
   */
  static <W extends Window> AtomicReference<String> answer(Class<W> kind,
      Answer<W> answer) {
    AtomicReference<String> result = new AtomicReference<>();
    // A modal dialog blocks the thread that opened it, so this thread must be running before that
    // action; an exception ends only this thread and leaves the result null for the test to catch.
    Thread thread = new Thread(() -> {
      try {
        AtomicReference<W> shown = new AtomicReference<>();
        waitFor(() -> {
          for (Window window : Window.getWindows()) {
            if (kind.isInstance(window) && window.isShowing()) {
              shown.set(kind.cast(window));
            }
          }
          return shown.get() != null;
        });
        edt(() -> {
          result.set(answer.apply(shown.get()));
          return null;
        });
      } catch (Exception exc) {
        throw new RuntimeException(exc);
      }
    });
    thread.start();
    return result;
  }

  interface Answer<W> {
    String apply(W window) throws Exception;
  }

  static Answer<JDialog> chooseFile(File file) {
    return dialog -> {
      JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
      // Selecting the file and approving it works like a user's pick and closes the chooser.
      chooser.setSelectedFile(file);
      chooser.approveSelection();
      return null;
    };
  }

  static <T extends Component> T find(Container root, Class<T> kind, Predicate<T> test) {
    // Searches depth first in component order and returns the first match, or null when there is
    // none.
    for (Component child : root.getComponents()) {
      if (kind.isInstance(child) && test.test(kind.cast(child))) {
        return kind.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, kind, test);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static List<Component> links(Container root) {
    List<Component> links = new ArrayList<>();
    WebLinkLabel link;
    // Each pass skips the labels already found, so every link label is collected once; the loop
    // ends when find returns null.
    while ((link = find(root, WebLinkLabel.class, l -> !links.contains(l))) != null) {
      links.add(link);
    }
    return links;
  }

  private ObdeFen newFrame() throws Exception {
    return edt(() -> {
      ObdeFen frame = new ObdeFen();
      frame.setVisible(true);
      return frame;
    });
  }

  private ObdeFen scannedFrame() throws Exception {
    ObdeFen frame = newFrame();
    scanAndWait(frame, dir, "Total 6 files");
    return frame;
  }

  private static void scanAndWait(ObdeFen frame, File file, String status) throws Exception {
    edt(() -> {
      frame.scan(file);
      return null;
    });
    waitForStatus(frame, status);
  }

  private static void waitForStatus(ObdeFen frame, String status) throws Exception {
    // StatusMsg1 holds the Total count that marks a finished scan.
    waitFor(() -> status.equals(label(frame, "StatusMsg1").getText()));
  }

  private static ObdeFen frameTitled(String title) {
    for (Frame frame : Frame.getFrames()) {
      if (frame instanceof ObdeFen && frame.isShowing() && title.equals(frame.getTitle())) {
        return (ObdeFen) frame;
      }
    }
    return null;
  }

  private static JLabel label(ObdeFen frame, String name) {
    return find(frame, JLabel.class, l -> name.equals(l.getName()));
  }

  private static JTable table(ObdeFen frame) {
    return find(frame, JTable.class, t -> true);
  }

  private static JMenuItem menuItem(ObdeFen frame, int menu, String text) {
    JMenu jmenu = frame.getJMenuBar().getMenu(menu);
    for (int i = 0; i < jmenu.getItemCount(); i++) {
      // Separators come back as null items and are skipped; an absent text fails the test at once.
      if (jmenu.getItem(i) != null && text.equals(jmenu.getItem(i).getText())) {
        return jmenu.getItem(i);
      }
    }
    throw new AssertionError("no menu item " + text);
  }

  private static Object click(AbstractButton button) {
    button.doClick();
    return null;
  }

  private static Object clickHeader(JTableHeader header, int column) {
    Rectangle rect = header.getHeaderRect(column);
    // A header MOUSE_CLICKED at a point inside the column's rectangle is what triggers sorting.
    header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, rect.x + 5,
        rect.y + 5, 1, false));
    return null;
  }

  private static void type(JTextField field, String text) throws Exception {
    edt(() -> {
      field.setText(text);
      // The release carries the last character of the text, as if the user had just typed it.
      return release(field, text.charAt(text.length() - 1));
    });
  }

  private static Object release(JTextField field, char key) {
    field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED,
        key));
    return null;
  }

  /** The rows of the table, each as "path | archive". */
  private static List<String> rows(ObdeFen frame) {
    List<String> rows = new ArrayList<>();
    JarItemsTableModel model = frame.getTableModel();
    for (int i = 0; i < model.getRowCount(); i++) {
      rows.add(model.getValueAt(i, 0) + " | " + model.getValueAt(i, 1));
    }
    return rows;
  }

  private static List<String> column(ObdeFen frame, int column) {
    List<String> values = new ArrayList<>();
    for (int i = 0; i < frame.getTableModel().getRowCount(); i++) {
      values.add(frame.getTableModel().getValueAt(i, column).toString());
    }
    return values;
  }

  /** Adds the row to the table's selection and returns its index. */
  private static int select(ObdeFen frame, String row) throws Exception {
    // The row is matched in the model's path | archive form, and that model index is also used as
    // the view index for selection.
    int index = rows(frame).indexOf(row);
    edt(() -> {
      table(frame).addRowSelectionInterval(index, index);
      return null;
    });
    return index;
  }
}
