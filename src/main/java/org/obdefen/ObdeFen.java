/*
 * Builds the Swing main window that scans a directory, or the folder around one archive, for
 * archive entries and lists them in a sortable two-column table, column 0 holding the entry path
 * and column 1 its archive path. scan() checks the file and starts a thread that asks
 * JarFilesExtractor for the items, keeps the full list in jarItems and hands it to the table
 * model. filterSearchResult() rebuilds the displayed rows from jarItems using the search text and
 * an optional set of archive paths, then updates the two status labels. Parts are built lazily by
 * getters, and the Action objects are shared by the menu bar and the popup menu, so their enabled
 * state, driven by the table selection, shows in both. Some code reads fields that only a getter
 * assigns, so initialize() has to build the menu bar before anything else uses them.
 */
package org.obdefen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.obdefen.util.JTooltipTable;

public class ObdeFen
    extends JFrame {
  /**
   * Shared by all instances; scan logs the start of each scan and any unsupported file through it.
   */
  private static Logger logger = Logger.getLogger("obdefen");

  private JMenuItem aboutBoxMenuItem = null;

  /**
   * One listener serves the Exit, About and Open-directory items, telling them apart by comparing
   * the event source with the item fields.
   */
  private MenuItemListener menuItemListener = new MenuItemListener();

  private JMenuItem exitMenuItem = null;

  private JMenu fileMenu = null;

  private JMenu helpMenu = null;

  private JMenu actionMenu = null;

  private JMenuBar jarBrowserJMenuBar = null;

  private JPanel jarBrowserPane = null;

  private JPanel jFrameContentPane = null;

  private JMenuItem openMenuItem = null;

  private JPanel statusBarPane = null;

  private JLabel statusMsg1 = null;

  private JLabel statusMsg2 = null;

  private JTextField searchTextField = null;


  /**
   * Shared by openLocation and openArchive, which each set the selection mode and filters they
   * need before showing it.
   */
  private JFileChooser fileChooser;
  private JTable resultTable;
  /**
   * Holds the same Action instances as the Action menu, plus its own check box item for the
   * archive filter.
   */
  private JPopupMenu pathesPopupMenu;
  /**
   * The popup and menu bar check boxes are two separate components on one JarFilterAction, so
   * JarFilterAction and resetJarFilters keep their selected states in step by hand.
   */
  private JCheckBoxMenuItem filterCurrentJarMenuItemPopup;
  private JCheckBoxMenuItem filterCurrentJarMenuItemMenuBar;

  private JPanel searchPanel;
  private JFileChooser extractFileChooser;

  /**
   * Decides which plain files scan and acceptFile take; directories are always taken without
   * asking it.
   */
  private ArchiveFileFilter archiveFileFilter;
  /**
   * Wraps archiveFileFilter so openArchive can offer it as a file type in the chooser.
   */
  private ArchiveFilechooserFilter archiveFilechooserFilter;

  /**
   * Created by getJarFilesExtractor; code that reads this field directly must run after that
   * getter.
   */
  private JarFilesExtractor fileExtractor;

  /**
   * Contains the currently displayed items
   */
  private JarItemsTableModel tableModel;

  /**
   * Contains the currently loaded items
   */
  private List jarItems;

  /**
   * Source of the recent-scan list shown in the File menu; created on first use.
   */
  private BrowserProperties browserProperties;
  /**
   * The recent-scan items currently inserted in the File menu, kept so refreshRecentMenu can
   * remove them before inserting the new ones.
   */
  private List recentJMenuItems;
  /**
   * Replaced on each refreshRecentMenu call after being detached from the old items.
   */
  private RecentMenuItemEventHandler menuItemEventHandler;
  private OpenFileAction openFileAction;
  private ExtractFileAction extractFileAction;
  private SearchFileAction searchFileAction;
  private OpenFileLocationAction openFileLocationAction;
  private JarFilterAction jarFilterAction;
  /**
   * Archive paths taken from column 1 of the selected rows while the archive filter is on; null or
   * empty means no archive restriction.
   */
  private List<String> jarFilters;
  /**
   * Assigned only inside getJarFilesExtractor, when the extractor is first created.
   */
  private ExtractorListener extractorListener;



  /**
   * Both constructors build the whole window through initialize before returning.
   */
  public ObdeFen() {
    super();
    initialize();
  }

  public ObdeFen(String title) {
    super(title);
    initialize();
  }


  /**
   * Creates the result table on first call. Column 0 and column 1 each get a JarItemCellRenderer
   * and a sort-arrow header renderer, and the table gets the popup mouse listener, the selection
   * listener that enables actions, a drop target and a drag source.
   */
  private JTable getResultTable() {
    if (resultTable == null) {
      resultTable = new JTooltipTable(getTableModel());
      // With automatic column creation off, the TableColumn objects set up below, with their
      // renderers, are not rebuilt from the model.
      resultTable.setAutoCreateColumnsFromModel(false);

      // Hands the table to the model for its header; HeaderRenderer below reads the model's sorted
      // column and ordering to draw the arrow.
      getTableModel().addMouseListenerToHeaderInTable(resultTable);

      JarItemCellRenderer fullPathRenderer = new JarItemCellRenderer();
      JarItemCellRenderer jarPathRenderer = new JarItemCellRenderer();

      // Columns are looked up by their current header names; the actions below read column 0 as
      // the entry path and column 1 as the archive path.
      TableColumn fullPathColumn = resultTable.getColumn(resultTable
          .getColumnName(0));
      TableColumn jarPathColumn = resultTable.getColumn(resultTable
          .getColumnName(1));


      fullPathColumn.setCellRenderer(fullPathRenderer);
      // Each header renderer wraps the header's default renderer, so the header keeps its look and
      // only gains an arrow icon.
      fullPathColumn.setHeaderRenderer(new HeaderRenderer(resultTable.getTableHeader()
          .getDefaultRenderer()));

      jarPathColumn.setCellRenderer(jarPathRenderer);
      jarPathColumn.setHeaderRenderer(new HeaderRenderer(resultTable.getTableHeader()
          .getDefaultRenderer()));


      resultTable.addMouseListener(new TableMouseListener());

      resultTable.getSelectionModel().addListSelectionListener(new ResultTableSelectionListener());

      resultTable.setDropTarget(new DropTarget(resultTable, new ResultTableTarget(this)));

      // The gesture recognizer lets a drag start on the table; TableDragHandler ignores the
      // gesture when no row is selected.
      TableDragHandler tableDragHandler = new TableDragHandler();
      DragSource dragSource = DragSource.getDefaultDragSource();
      dragSource.createDefaultDragGestureRecognizer(resultTable, DnDConstants.ACTION_COPY_OR_MOVE,
          tableDragHandler);
    }

    return resultTable;
  }


  /**
   * Lays out the search row as label, stretching text field and Clear button in one GridBag row.
   */
  private JPanel getSearchPanel() {
    if (searchPanel == null) {
      searchPanel = new JPanel();

      JLabel label = new JLabel("Search: ");
      searchTextField = new JTextField("");
      searchTextField.setColumns(10);

      // One object listens for three kinds of events: a key release filters the table live, and
      // Enter turns a dotted class name into a path.
      SearchTextFieldListener searchTextFieldListener = new SearchTextFieldListener();
      searchTextField.addKeyListener(searchTextFieldListener);
      searchTextField.addActionListener(searchTextFieldListener);
      searchTextField.addInputMethodListener(searchTextFieldListener);
      searchTextField
          .setToolTipText("Search a full path, a Java class name (press <Enter>) "
              + "or a relative file name.");

      GridBagLayout gridBagLayout = new GridBagLayout();
      searchPanel.setLayout(gridBagLayout);

      JButton clearButton = new JButton("Clear");
      // Empties the field and filters again, so the table is rebuilt from jarItems with no search
      // term.
      clearButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          searchTextField.setText("");
          filterSearchResult();
        }
      });
      clearButton.setMnemonic('C');



      GridBagConstraints c;

      c = new GridBagConstraints();
      c.fill = GridBagConstraints.NONE;
      c.weightx = 0;
      c.insets = new Insets(0, 2, 0, 0);
      searchPanel.add(label, c);

      c = new GridBagConstraints();
      c.fill = GridBagConstraints.HORIZONTAL;
      // Only the text field has weight, so it takes all the extra width when the window grows.
      c.weightx = 1;
      c.gridwidth = 10;
      c.insets = new Insets(0, 2, 0, 2);
      searchPanel.add(searchTextField, c);

      c = new GridBagConstraints();
      c.fill = GridBagConstraints.NONE;
      c.weightx = 0;
      c.insets = new Insets(0, 2, 0, 2);
      searchPanel.add(clearButton, c);


      // Adds 10 pixels to the computed preferred height to give the row some vertical room.
      Dimension panelSize = searchPanel.getPreferredSize();
      searchPanel.setPreferredSize(new Dimension(panelSize.width, panelSize.height + 10));
    }

    return searchPanel;
  }


  /**
   * Rebuilds the displayed rows from the full jarItems list each time rather than from the rows
   * now shown, so widening the term brings items back. An item is kept when SimplePathFilter
   * accepts its path and, if jarFilters has entries, its archive path is one of them. For example,
   * with jarFilters ["lib/a.jar"], a matching entry from "lib/b.jar" is dropped. It returns
   * without doing anything before the first scan has stored jarItems. Since it runs on every key
   * release, the cost grows with the number of loaded items.
   */
  private void filterSearchResult() {
    if (jarItems == null) {
      return;
    }

    // The capacity of 20 is only a starting size; the list grows as matches are added.
    List filteredItems = new ArrayList(20);
    int sz = jarItems.size();
    String term = searchTextField.getText();
    SimplePathFilter filter = new SimplePathFilter(term);
    for (int i = 0; i < sz; i++) {
      JarItem item = (JarItem) jarItems.get(i);

      String filePath = item.getPath();
      boolean match = filter.accept(filePath);
      if (match) {
        // Check if we have to filter on one particular jar
        if (jarFilters == null || jarFilters.size() <= 0) {
          filteredItems.add(item);
        } else {
          // Compared by equals with the strings JarFilterAction read from column 1 of the table.
          String jarPath = item.getArchivePath();
          if (jarFilters.contains(jarPath)) {
            filteredItems.add(item);
          }
        }
      }
    }

    // Updates the counts after the model holds the new rows, because displayNumberOfFiles compares
    // jarItems with the model's row count.
    getTableModel().setJarItems(filteredItems);
    displayNumberOfFiles();
  }


  /**
   * Built on first use; MenuItemListener recognizes it by identity with this field.
   */
  private JMenuItem getAbout_BoxMenuItem() {
    if (aboutBoxMenuItem == null) {
      aboutBoxMenuItem = new JMenuItem();
      aboutBoxMenuItem.setName("About_BoxMenuItem");
      aboutBoxMenuItem.setText("About JarBrowser");
      aboutBoxMenuItem.addActionListener(menuItemListener);
    }


    return aboutBoxMenuItem;
  }


  /**
   * Starts in directory mode for Open directory; openArchive switches it to files only.
   */
  private JFileChooser getFileChooser() {
    if (fileChooser == null) {
      fileChooser = new JFileChooser();

      fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    return fileChooser;
  }


  /**
   * A separate chooser, so the extraction folder chosen last is kept apart from the folder used
   * for opening.
   */
  private JFileChooser getExtractFileChooser() {
    if (extractFileChooser == null) {
      extractFileChooser = new JFileChooser();

      extractFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
      extractFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      extractFileChooser.setDialogTitle("Save Folder");
    }

    return extractFileChooser;
  }


  /**
   * Menu order is open directory (0), open archive (1), separator (2), recent items from index 3,
   * separator and Exit. refreshRecentMenu inserts at 3 + i, so adding items above the first
   * separator would move where the recent entries land.
   */
  private JMenu getFileMenu() {
    if (fileMenu == null) {
      fileMenu = new JMenu();
      fileMenu.setName("FileMenu");
      fileMenu.setText("File");


      openMenuItem = new JMenuItem();
      openMenuItem.setName("OpenMenuItem");
      openMenuItem.setText("Open directory ...");
      openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
      openMenuItem.setIcon(new ImageIcon(getClass().getResource("/org/obdefen/open.gif")));
      openMenuItem.addActionListener(menuItemListener);

      ImageIcon openArchiveIcon = new ImageIcon(getClass()
                                .getResource("/org/obdefen/open.gif"));
      JMenuItem mainOpenFileItem = new JMenuItem(new MainOpenFileAction("Open archive ...", openArchiveIcon));


      fileMenu.add(openMenuItem);
      fileMenu.add(mainOpenFileItem);

      fileMenu.add(new JSeparator());

      // The fileMenu field is already assigned here, so the getFileMenu() calls inside
      // refreshRecentMenu return this menu instead of building another.
      refreshRecentMenu();

      fileMenu.add(new JSeparator());


      exitMenuItem = new JMenuItem();
      exitMenuItem.setName("ExitMenuItem");
      exitMenuItem.setText("Exit");
      exitMenuItem.addActionListener(menuItemListener);

      fileMenu.add(exitMenuItem);
      fileMenu.setMnemonic('f');
    }

    return fileMenu;
  }


  private JMenu getHelpMenu() {
    if (helpMenu == null) {
      helpMenu = new JMenu();
      helpMenu.setName("HelpMenu");
      helpMenu.setText("Help");
      helpMenu.setMnemonic('h');

      helpMenu.add(getAbout_BoxMenuItem());
    }

    return helpMenu;
  }

  /**
   * Shares its Action objects with the popup menu. It also assigns
   * filterCurrentJarMenuItemMenuBar, which resetJarFilters, JarFilterAction and the selection
   * listener read directly, so this menu must exist before any of them run.
   */
  private JMenu getActionMenu() {
    if (actionMenu == null) {
      actionMenu = new JMenu();
      actionMenu.setName("action");
      actionMenu.setText("Action");
      actionMenu.setMnemonic('a');

      actionMenu.add(new JMenuItem(getOpenFileAction()));
      actionMenu.add(new JMenuItem(getExtractFileAction()));
      actionMenu.add(new JMenuItem(getOpenFileLocationAction()));
      actionMenu.add(new JSeparator());
      actionMenu.add(new JMenuItem(getSearchFileAction()));
      actionMenu.add(filterCurrentJarMenuItemMenuBar = new JCheckBoxMenuItem(getJarFilterAction()));
    }

    return actionMenu;
  }

  /**
   * This method initializes jMenuBar
   *
   * @return javax.swing.JMenuBar
   */
  private JMenuBar getJarBrowserJMenuBar() {
    // Builds File, Action and Help in that order; initialize calls this before the content pane,
    // which sets up the check box fields used later.
    if (jarBrowserJMenuBar == null) {
      jarBrowserJMenuBar = new JMenuBar();
      jarBrowserJMenuBar.setName("JarBrowserJMenuBar");

      jarBrowserJMenuBar.add(getFileMenu());
      jarBrowserJMenuBar.add(getActionMenu());
      jarBrowserJMenuBar.add(getHelpMenu());
    }

    return jarBrowserJMenuBar;
  }

  /**
   * This method initializes JPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJarBrowserPane() {
    // Puts the search row on top and the table, inside a scroll pane, in the center.
    if (jarBrowserPane == null) {
      jarBrowserPane = new JPanel();
      jarBrowserPane.setName("JarBrowserPane");

      BorderLayout borderLayout = new BorderLayout();

      jarBrowserPane.setLayout(borderLayout);
      jarBrowserPane.add(BorderLayout.NORTH, getSearchPanel());

      JScrollPane resultScrollPane = new JScrollPane(getResultTable());
      // Registers a drop target with the same ResultTableTarget handler type for the scroll pane
      // that holds the table.
      setDropTarget(new DropTarget(resultScrollPane, new ResultTableTarget(this)));

      jarBrowserPane.add(BorderLayout.CENTER, resultScrollPane);
    }

    return jarBrowserPane;
  }

  /**
   * This method initializes jFrameContentPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJFrameContentPane() {
    // The nested getJFrameContentPane() calls run after the field is set, so they return this same
    // panel.
    if (jFrameContentPane == null) {
      jFrameContentPane = new JPanel();
      jFrameContentPane.setName("JFrameContentPane");
      jFrameContentPane.setLayout(new BorderLayout());

      getJFrameContentPane().add(getStatusBarPane(), BorderLayout.SOUTH);
      getJFrameContentPane().add(getJarBrowserPane(), BorderLayout.CENTER);
    }

    return jFrameContentPane;
  }

  /**
   * This method initializes statusBarPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getStatusBarPane() {
    // Any Throwable while building is printed by handleException, and whatever panel exists at
    // that point is returned.
    if (statusBarPane == null) {
      try {
        statusBarPane = new JPanel();
        statusBarPane.setName("StatusBarPane");
        statusBarPane.setLayout(new BorderLayout());

        getStatusBarPane().add(getStatusMsg1(), BorderLayout.WEST);
        getStatusBarPane().add(getStatusMsg2(), BorderLayout.CENTER);
      } catch (Throwable exc) {
        handleException(exc);
      }
    }

    return statusBarPane;
  }

  /**
   * This method initializes statusMsg1
   *
   * @return javax.swing.JLabel
   */
  private JLabel getStatusMsg1() {
    // Shows the scan phase during a scan and the total item count afterwards.
    if (statusMsg1 == null) {
      statusMsg1 = new JLabel();
      statusMsg1.setName("StatusMsg1");
      statusMsg1.setBorder(new EtchedBorder());
      statusMsg1.setText("");
    }

    return statusMsg1;
  }

  /**
   * This method initializes statusMsg2
   *
   * @return javax.swing.JLabel
   */
  private JLabel getStatusMsg2() {
    // Shows the archive being scanned during a scan and, afterwards, the displayed count when the
    // filter hides some items.
    if (statusMsg2 == null) {
      statusMsg2 = new JLabel();
      statusMsg2.setName("StatusMsg2");
      statusMsg2.setBorder(new EtchedBorder());
      statusMsg2.setText("");
    }

    return statusMsg2;
  }


  /**
   * Only prints the stack trace to standard output; the caller goes on.
   */
  private void handleException(Throwable exc) {
    exc.printStackTrace(System.out);
  }


  /**
   * Initialize the class
   */
  private void initialize() {
    // Runs first inside initialize, before any component or filter is created.
    initLogs();

    // Both filters are created before anything else in the window, because acceptFile and
    // openArchive use them.
    archiveFileFilter = new ArchiveFileFilter();
    archiveFilechooserFilter = new ArchiveFilechooserFilter(archiveFileFilter);

    this.setName("ObdeFen");
    // Closing only disposes the frame; the window listener added in main turns the resulting
    // windowClosed into a process exit.
    this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
    this.setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/org/obdefen/obdefen32.gif")));
    this.setJMenuBar(getJarBrowserJMenuBar());
    // A starting size of 600 by 450 pixels.
    this.setSize(600, 450);
    this.setTitle("ObdeFen");
    this.setContentPane(getJFrameContentPane());

    // Every table action starts disabled; ResultTableSelectionListener enables them once a row is
    // selected.
    getOpenFileAction().setEnabled(false);
    getExtractFileAction().setEnabled(false);
    getSearchFileAction().setEnabled(false);
    getJarFilterAction().setEnabled(false);
    getOpenFileLocationAction().setEnabled(false);
  }


  /**
   * Main entry point. If a file name was passed as parameter, then
   * it opens this file.
   *
   * @param args
   */
  public static void main(String args[]) {
    // Any Throwable while setting up the window or starting the first scan is printed, and main
    // returns.
    try {
      // Use the GUI look and feel which we are running.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());


      // windowClosed fires after the frame is disposed, whether by the close button or by the Exit
      // item, and the listener then ends the process with status 0.
      class BrowserWindowListener
          extends WindowAdapter {
        private ObdeFen aJarBrowser;

        public BrowserWindowListener(ObdeFen jarBrowser) {
          aJarBrowser = jarBrowser;
        }

        public void windowClosed(WindowEvent windowevent) {
          aJarBrowser.close();

          System.exit(0);
        }
      }


      ObdeFen frame = new ObdeFen();

      // A null reference centers the frame on the screen.
      frame.setLocationRelativeTo(null);

      // quit the application when close button is pressed.
      frame.addWindowListener(new BrowserWindowListener(frame));

      frame.setVisible(true);

      // Only the first argument is used; any others are ignored.
      if (args.length > 0) {
        String pathToScan = args[0];
        frame.scan(new File(pathToScan));
      }
    } catch (Throwable thr) {
      System.err.println("Exception occurred in main() of JarBrowser");
      thr.printStackTrace(System.out);
    }
  }


  /**
   * Switches the shared chooser back to directories and removes the archive filter that
   * openArchive may have added.
   */
  private void openLocation() {
    getFileChooser().setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    // Reset all chooser file filter
    getFileChooser().resetChoosableFileFilters();
    if (getFileChooser().showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      scan(getFileChooser().getSelectedFile());
    }
  }


  /**
   * JFileChooser does not add a filter already in its list, so calling this again does not pile up
   * copies of the archive filter.
   */
  private void openArchive() {
    getFileChooser().setFileSelectionMode(JFileChooser.FILES_ONLY);
    getFileChooser().addChoosableFileFilter(archiveFilechooserFilter);

    if (getFileChooser().showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      scan(getFileChooser().getSelectedFile());
    }
  }


  /**
   * Loads the specified file and its sub-folder. If the specified file
   * is an archive, then the parent directory is scanned.
   *
   * @param fileOrDirectory  the file or directory to scan.
   */
  public void scan(final File fileOrDirectory) {
    // A missing path shows an error dialog; a file the archive filter rejects is only logged, and
    // nothing is scanned in either case.
    if (!fileOrDirectory.exists()) {
      JOptionPane.showMessageDialog(this, "Can't find " + fileOrDirectory, "Error",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (!acceptFile(fileOrDirectory)) {
      logger.log(Level.SEVERE, "Unsupported file: " + fileOrDirectory);
      return;
    }

    logger.log(Level.INFO, "Start scanning: " + fileOrDirectory);


    // Clears the archive filter from the previous item set before new items arrive; it runs on the
    // calling thread, before the scan thread starts.
    resetJarFilters();

    // Performs the scan off the calling thread. While it runs, the frame is disabled and shows a
    // wait cursor; the finally block restores both even when the extractor throws.
    class ScannerThread extends Thread {
      private File fileOrDirectory;

      public ScannerThread(File file) {
        fileOrDirectory = file;
      }

      public void run() {
        try {
          // ObdeFen.super calls the JFrame methods of the enclosing window, not methods of the
          // thread.
          ObdeFen.super.setCursor(new Cursor(Cursor.WAIT_CURSOR));
          ObdeFen.super.setEnabled(false);
          getStatusMsg1().setText("Scanning archive");
          setTitle("ObdeFen - " + fileOrDirectory);

          getTableModel().setJarItems(null);

          File selectedDirectory;
          boolean extractableFile;
          // A directory is scanned as it is. For a file such as "/x/lib/a.jar", the base becomes
          // "/x/lib" and only that archive is scanned.
          if (fileOrDirectory.isDirectory()) {
            selectedDirectory = fileOrDirectory;
            extractableFile = false;
          } else {
            // Assume that the parent of this file is the new directory baseDirectory. The absolute
            // form gives a bare file name, such as "a.jar", its folder.
            selectedDirectory = fileOrDirectory.getAbsoluteFile().getParentFile();
            extractableFile = true;
          }

          // getJarFilesExtractor creates extractorListener, so it has to run before the next line
          // reads that field.
          getJarFilesExtractor().setBaseDirectory(selectedDirectory);
          extractorListener.setScannedDirectory(selectedDirectory.toString());

          List jarFileList;
          if (extractableFile) {
            // The direct field use is fine here because the getter call above has already created
            // the extractor.
            jarFileList = fileExtractor.scanArchive(fileOrDirectory);
          } else {
            jarFileList = fileExtractor.scanBaseDirectory();
          }

          // Only the scan sets jarItems. The table gets the same full list, so text already in the
          // search field is not applied until filterSearchResult next runs.
          jarItems = jarFileList;
          getTableModel().setJarItems(jarFileList);
        } finally {
          ObdeFen.super.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          ObdeFen.super.setEnabled(true);
          // jarItems is still null when the first scan fails; its own exception then goes on.
          if (jarItems != null) {
            displayNumberOfFiles();
          }
        }
      }
    }

    // scan returns as soon as the thread starts; the rows appear when the thread finishes.
    new ScannerThread(fileOrDirectory).start();

    // The path is added to the recent list as given, whether or not the scan later succeeds.
    getBrowserProperties().addRecentScannedFile(fileOrDirectory.toString());
    refreshRecentMenu();
  }


  /**
   * Centers the box over the frame: x is (frame width - box width) / 2 + frame x. For example, a
   * 600-pixel frame at x = 100 and a 300-pixel box give x = 250.
   */
  public void showAboutBox() {
    JarBrowserAboutBox aboutBox = new JarBrowserAboutBox(this, AboutInfo.getInstance(), false);

    Dimension aboutBoxSize = aboutBox.getPreferredSize();
    Dimension appBounds = getSize();
    Point pt = getLocation();

    aboutBox.setLocation((appBounds.width - aboutBoxSize.width) / 2 + pt.x, (appBounds.height
        - aboutBoxSize.height)
        / 2 + pt.y);

    // Made modal just before it is shown, so setVisible returns only after the box is closed.
    aboutBox.setModal(true);
    aboutBox.setVisible(true);
  }


  /**
   * Each call flips the status bar between shown and hidden.
   */
  public void viewStatusBar() {
    getStatusBarPane().setVisible(!getStatusBarPane().isVisible());
  }

  private void initLogs() {

  }


  /**
   * Directories are always accepted; any other file is passed to archiveFileFilter, which
   * initialize must already have created.
   */
  public boolean acceptFile(File fileOrDirectory) {
    if (fileOrDirectory.isDirectory()) {
      return true;
    }

    return archiveFileFilter.accept(fileOrDirectory);
  }


  /**
   * One model is shared by the table, the header renderers, the actions and the filter.
   */
  public JarItemsTableModel getTableModel() {
    if (tableModel == null) {
      tableModel = new JarItemsTableModel();
    }

    return tableModel;
  }


  /**
   * On first call it also creates the ExtractorListener, registers it and stores it in
   * extractorListener, which scan uses.
   */
  private JarFilesExtractor getJarFilesExtractor() {
    if (fileExtractor == null) {
      fileExtractor = new JarFilesExtractor();

      fileExtractor.addJarItemsExtractorListener(extractorListener = new ExtractorListener());
    }

    return fileExtractor;
  }


  /**
   * Disposes the frame; the main window listener then exits the process once the window is closed.
   */
  public void close() {
    this.dispose();
  }


  /**
   * Created on first use by getFileMenu or scan.
   */
  public BrowserProperties getBrowserProperties() {
    if (browserProperties == null) {
      browserProperties = new BrowserProperties();
    }

    return browserProperties;
  }


  /**
   * Needs jarItems to be non-null. With 1200 loaded items and 35 shown, the labels read "Total
   * 1200 files" and "Displayed 35 files"; when the counts are equal, the second label is cleared.
   */
  private void displayNumberOfFiles() {
    getStatusMsg1().setText("Total " + jarItems.size() + " files");

    if (jarItems.size() != getTableModel().getRowCount()) {
      getStatusMsg2().setText("Displayed " + getTableModel().getRowCount() + " files");
    } else {
      getStatusMsg2().setText("");
    }
  }


  /**
   * Removes the previously inserted recent items and detaches the old handler, then builds one
   * item per recent path with a new handler. Items are numbered from 1, show the shortened path
   * from Utilities, and keep the full path as tooltip and action command; the second entry goes to
   * menu index 4.
   */
  private void refreshRecentMenu() {
    if (recentJMenuItems != null) {
      for (int i = 0; i < recentJMenuItems.size(); i++) {
        JMenuItem recentItemMenu = (JMenuItem) recentJMenuItems.get(i);
        getFileMenu().remove(recentItemMenu);

        if (menuItemEventHandler != null) {
          recentItemMenu.removeActionListener(menuItemEventHandler);
        }
      }
    }
    List recentScanned = getBrowserProperties().getRecentScannedDirectories();
    menuItemEventHandler = new RecentMenuItemEventHandler();
    recentJMenuItems = new ArrayList(recentScanned.size());
    for (int i = 0; i < recentScanned.size(); i++) {
      String path = recentScanned.get(i).toString();

      JMenuItem item = new JMenuItem();
      item.setName("recentMenuItem" + i);
      String pathDesc = Utilities.getNormalizedRecentPath(path);
      item.setText((i + 1) + ". " + pathDesc);
      item.setToolTipText(path);
      item.addActionListener(menuItemEventHandler);
      item.setActionCommand(path);
      // Uses the fileMenu field directly, so it must be set before this runs; getFileMenu assigns
      // it before calling here.
      fileMenu.insert(item, 3 + i);

      recentJMenuItems.add(item);
    }
  }


  /**
   * Opens the selected entries; bound to Ctrl+Q and also run by a double click in the table.
   */
  private OpenFileAction getOpenFileAction() {
    if (openFileAction == null) {
      ImageIcon imageIcon = new ImageIcon(getClass().getResource("/org/obdefen/view.gif"));

      openFileAction = new OpenFileAction("Open", imageIcon);
      openFileAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
          KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
      openFileAction.putValue(AbstractAction.SHORT_DESCRIPTION,
          "Extract and open selected file from archive");
    }
    return openFileAction;
  }


  /**
   * Extracts the selected entries into a chosen folder; bound to Ctrl+X.
   */
  private ExtractFileAction getExtractFileAction() {
    if (extractFileAction == null) {
      ImageIcon imageIcon = new ImageIcon(getClass().getResource("/org/obdefen/extract.png"));

      extractFileAction = new ExtractFileAction("Extract...", imageIcon);
      extractFileAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
          KeyEvent.VK_X, ActionEvent.CTRL_MASK));
      extractFileAction.putValue(AbstractAction.SHORT_DESCRIPTION,
          "Extract selected file from archive");
    }

    return extractFileAction;
  }


  /**
   * Searches for the selected entry's path; bound to Ctrl+F.
   */
  private SearchFileAction getSearchFileAction() {
    if (searchFileAction == null) {
      ImageIcon imageIcon = new ImageIcon(getClass().getResource("/org/obdefen/search.gif"));

      searchFileAction = new SearchFileAction("Search selected path", imageIcon);
      searchFileAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke
          .getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
      searchFileAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Search this file");
    }

    return searchFileAction;
  }


  /**
   * Opens the folder holding the selected row's archive; it has no accelerator.
   */
  private OpenFileLocationAction getOpenFileLocationAction() {
    if (openFileLocationAction == null) {
      ImageIcon imageIcon = new ImageIcon(getClass().getResource("/org/obdefen/folder.gif"));

      openFileLocationAction = new OpenFileLocationAction("Open location", imageIcon);
      openFileLocationAction.putValue(AbstractAction.SHORT_DESCRIPTION,
          "Open archive location in system file explorer");
    }

    return openFileLocationAction;
  }


  /**
   * The popup holds the same Action instances as the Action menu, so enabling or disabling an
   * action changes both.
   */
  private JPopupMenu getPopupMenu() {
    if (pathesPopupMenu == null) {
      pathesPopupMenu = new JPopupMenu();
      pathesPopupMenu.add(new JMenuItem(getOpenFileAction()));
      pathesPopupMenu.add(new JMenuItem(getExtractFileAction()));
      // add(Action) builds the menu item from the action itself.
      pathesPopupMenu.add(getOpenFileLocationAction());
      pathesPopupMenu.add(new JSeparator());
      pathesPopupMenu.add(new JMenuItem(getSearchFileAction()));
      pathesPopupMenu.add(getFilterCurrentJarMenuItemPopup());
    }

    return pathesPopupMenu;
  }


  /**
   * Backs both filter check boxes; initialize disables it until a row is selected.
   */
  private JarFilterAction getJarFilterAction() {
    if (jarFilterAction == null) {

      ImageIcon imageIcon = new ImageIcon(getClass().getResource("/org/obdefen/archive.gif"));

      jarFilterAction = new JarFilterAction("Filter on selected archive", imageIcon);
      jarFilterAction.putValue(AbstractAction.SHORT_DESCRIPTION,
          "Filter on content of selected archive.");
    }

    return jarFilterAction;
  }


  private JCheckBoxMenuItem getFilterCurrentJarMenuItemPopup() {
    if (filterCurrentJarMenuItemPopup == null) {
      filterCurrentJarMenuItemPopup = new JCheckBoxMenuItem(getJarFilterAction());
    }

    return filterCurrentJarMenuItemPopup;
  }


  /**
   * Clears both check boxes and the filter list but does not filter the table again; scan refills
   * the table right after. It reads the menu bar item field directly, so getActionMenu must have
   * run first.
   */
  private void resetJarFilters() {
    // Unselect the Filter on archive selected mode
    filterCurrentJarMenuItemMenuBar.setSelected(false);
    getFilterCurrentJarMenuItemPopup().setSelected(false);

    jarFilters = null;
  }

  /**
   * Each event matches at most one of the three items, because the sources are compared by
   * identity.
   */
  private class MenuItemListener
      implements ActionListener {
    public MenuItemListener() {}


    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == exitMenuItem) {
        dispose();
      }

      if (event.getSource() == aboutBoxMenuItem) {
        showAboutBox();
      }

      if (event.getSource() == openMenuItem) {
        openLocation();
      }
    }
  }

  /**
   * The action command carries the full path stored by refreshRecentMenu, which is scanned again.
   */
  private class RecentMenuItemEventHandler
      implements ActionListener {

    public RecentMenuItemEventHandler() {}

    public void actionPerformed(ActionEvent event) {
      String path = event.getActionCommand();
      scan(new File(path));
    }
  }

  /**
   * Receives progress events from the extractor during a scan and writes them to the status
   * labels.
   */
  private class ExtractorListener
      implements JarItemsExtractorListener {
    /**
     * Set by scan to the directory of each new scan.
     */
    private String scannedDirectory = "";

    public ExtractorListener() {}

    public ExtractorListener(String directory) {
      scannedDirectory = directory;
    }


    public void jarItemsExtractorChanged(ExtractorEvent event) {
      // BEGIN marks the start of an archive's scan and shows its path in the second label. END
      // marks its end, and the directory scan goes on.
      if (event.getState() == ExtractorEvent.BEGIN) {
        getStatusMsg1().setText("Scanning archive");
        getStatusMsg2().setText(event.getPath());
      }

      if (event.getState() == ExtractorEvent.END) {
        getStatusMsg1().setText("Scanning directory");
      }
    }

    public String getScannedDirectory() {
      return scannedDirectory;
    }

    public void setScannedDirectory(String scannedDirectory) {
      this.scannedDirectory = scannedDirectory;
    }
  }

  /**
   * For each selected row, extracts the entry named in column 0 from the archive in column 1 and
   * hands the file to FileLauncher. Rows whose extraction returns null are skipped. If launching
   * is not supported, an error dialog is shown and the remaining rows are not processed.
   */
  public class OpenFileAction
      extends AbstractAction {

    public OpenFileAction(String name, Icon icon) {
      super(name, icon);
    }

    public void actionPerformed(ActionEvent e) {
      int[] selectedIndexes = getResultTable().getSelectedRows();

      for (int i = 0; i < selectedIndexes.length; i++) {
        String searchedPath = getTableModel().getValueAt(selectedIndexes[i], 0).toString();
        String jarPath = getTableModel().getValueAt(selectedIndexes[i], 1).toString();
        File extractedFile = getJarFilesExtractor().extractJarItemFromArchive(jarPath,
            searchedPath);

        if (extractedFile != null) {
          // Shows a wait cursor for a few seconds while the file is launched
          class FileLoader extends Thread {
            public void run() {
              setCursor(new Cursor(Cursor.WAIT_CURSOR));

              try {
                Thread.sleep(5000L);
              } catch (InterruptedException iexc) {
                return;
              } finally {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
              }
            }
          }

          new FileLoader().start();

          try {
            FileLauncher.launch(extractedFile.getAbsolutePath());
          } catch (OperationNotSupportedException exc) {
            JOptionPane
                .showMessageDialog(ObdeFen.this,
                    "Can't open file. Operation not supported on this OS", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
      }
    }
  }


  /**
   * Asks for a target folder once, then extracts every selected row into it; with no selection, or
   * when the dialog is cancelled, nothing happens.
   */
  public class ExtractFileAction
      extends AbstractAction {

    public ExtractFileAction(String name, Icon icon) {
      super(name, icon);
    }

    public void actionPerformed(ActionEvent e) {
      int[] selectedIndexes = getResultTable().getSelectedRows();
      if (selectedIndexes == null || selectedIndexes.length == 0) {
        return;
      }
      JFileChooser jFileChooser = getExtractFileChooser();
      if (jFileChooser.showSaveDialog(ObdeFen.this) != JFileChooser.APPROVE_OPTION) {
        return;
      }

      File targetDirectory = jFileChooser.getSelectedFile();

      for (int i = 0; i < selectedIndexes.length; i++) {
        String searchedPath = getTableModel().getValueAt(selectedIndexes[i], 0).toString();
        String jarPath = getTableModel().getValueAt(selectedIndexes[i], 1).toString();

        getJarFilesExtractor().extractJarItemFromArchiveToDirectory(targetDirectory, jarPath,
            searchedPath);
      }
    }
  }


  /**
   * Puts the column 0 path of the first selected row into the search field and filters on it.
   */
  public class SearchFileAction
      extends AbstractAction {

    public SearchFileAction(String name, Icon icon) {
      super(name, icon);
    }

    public void actionPerformed(ActionEvent e) {
      int selectedIndex = getResultTable().getSelectedRow();

      if (selectedIndex == -1) {
        return;
      }

      String path = getTableModel().getValueAt(selectedIndex, 0).toString();

      searchTextField.setText(path);
      filterSearchResult();
    }
  }


  /**
   * Only the first selected row counts. Its archive path is turned into a File by the extractor,
   * and the archive's parent folder is opened.
   */
  public class OpenFileLocationAction
      extends AbstractAction {

    public OpenFileLocationAction(String name, Icon icon) {
      super(name, icon);
    }

    public void actionPerformed(ActionEvent e) {
      int[] selectedIndexes = getResultTable().getSelectedRows();
      if (selectedIndexes.length == 0) {
        return;
      }

      String jarPath = getTableModel().getValueAt(selectedIndexes[0], 1).toString();
      File archiveFile = getJarFilesExtractor().getArchiveFromRelativeName(jarPath);
      try {
        FileLauncher.launch(archiveFile.getParent());
      } catch (OperationNotSupportedException exc) {
        JOptionPane.showMessageDialog(ObdeFen.this,
            "Can't open file. Operation not supported on this OS", "Error",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
  }


  /**
   * Runs the File menu's Open archive command.
   */
  public class MainOpenFileAction
      extends AbstractAction {

    public MainOpenFileAction(String name, Icon icon) {
      super(name, icon);
    }

    public void actionPerformed(ActionEvent e) {
      openArchive();
    }
  }


  /**
   * The source is cast to JCheckBoxMenuItem, so this action can only be attached to check box
   * items. When selected, the archive paths of all selected rows become jarFilters; three rows
   * from one archive add it three times, which contains still handles. When unselected, the filter
   * is dropped. The table is filtered again in both cases.
   */
  public class JarFilterAction
      extends AbstractAction {

    public JarFilterAction(String name, Icon icon) {
      super(name, icon);
    }

    public void actionPerformed(ActionEvent e) {
      JCheckBoxMenuItem source = (JCheckBoxMenuItem) e.getSource();

      // Copies the clicked item's state to the other check box: a popup click updates the menu bar
      // item, and a menu bar click reaches the else branch and updates the popup item.
      if (source != filterCurrentJarMenuItemMenuBar) {
        filterCurrentJarMenuItemMenuBar.setSelected(source.isSelected());
      } else if (source != filterCurrentJarMenuItemPopup) {
        getFilterCurrentJarMenuItemPopup().setSelected(source.isSelected());
      }

      // There is a jar filter
      if (source.isSelected()) {
        int[] selectedIndexes = getResultTable().getSelectedRows();
        jarFilters = new ArrayList(selectedIndexes.length);
        for (int i = 0; i < selectedIndexes.length; i++) {
          String jarPath = getTableModel().getValueAt(selectedIndexes[i], 1).toString();

          jarFilters.add(jarPath);
        }
      } else {
        jarFilters = null;
      }


      filterSearchResult();

      // Filtering can leave no row selected; the action then stays enabled only while the filter
      // is on, so the user can still switch it off.
      if (getResultTable().getSelectionModel().getMinSelectionIndex() == -1) {
        if (filterCurrentJarMenuItemMenuBar.isSelected()) {
          // No item selected, but a Jar Filter has been requested
          getJarFilterAction().setEnabled(true);
        } else {
          getJarFilterAction().setEnabled(false);
        }
      }
    }
  }


  /**
   * Draws the default header, then adds a sort arrow on the column the model reports as sorted.
   */
  private class HeaderRenderer
      extends DefaultTableCellRenderer {
    /**
     * Each renderer instance loads its own copies of the two arrow icons.
     */
    private final ImageIcon upArrow = new ImageIcon(ObdeFen.class
        .getResource("/org/obdefen/arrowUp.gif"));

    private final ImageIcon downArrow = new ImageIcon(ObdeFen.class
        .getResource("/org/obdefen/arrowDown.gif"));

    private TableCellRenderer defaultHeaderRenderer;

    public HeaderRenderer(TableCellRenderer renderer) {
      defaultHeaderRenderer = renderer;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      Component component = defaultHeaderRenderer.getTableCellRendererComponent(table, value,
          isSelected, hasFocus, row, column);
      int sortOrdering = getTableModel().getSortOrdering();


      // Only the sorted column gets an arrow. Ascending shows the down arrow and descending the up
      // arrow, and no other value sets an icon. The casts assume the delegate header renderer
      // returns a JLabel.
      if (getTableModel().getSortedColumn() != column) {
        ((JLabel) component).setIcon(null);
      } else {
        if (sortOrdering == JarItemsTableModel.SORT_ASCENDING) {
          ((JLabel) component).setHorizontalTextPosition(SwingConstants.LEFT);
          ((JLabel) component).setIconTextGap(10);
          ((JLabel) component).setIcon(downArrow);
        }
        if (sortOrdering == JarItemsTableModel.SORT_DESCENDING) {
          ((JLabel) component).setHorizontalTextPosition(SwingConstants.LEFT);
          ((JLabel) component).setIconTextGap(10);
          ((JLabel) component).setIcon(upArrow);
        }
      }

      return component;
    }
  }


  /**
   * A selection of any size enables every action. An empty selection disables them, except the
   * archive filter, which stays enabled while the menu bar check box is ticked.
   */
  private class ResultTableSelectionListener
      implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {
      if (getResultTable().getSelectionModel().getMinSelectionIndex() == -1) {
        // No item selected
        getOpenFileAction().setEnabled(false);
        getExtractFileAction().setEnabled(false);
        getSearchFileAction().setEnabled(false);
        getOpenFileLocationAction().setEnabled(false);

        // No item selected, but a Jar Filter is selected
        if (filterCurrentJarMenuItemMenuBar.isSelected()) {
          getJarFilterAction().setEnabled(true);
        } else {
          getJarFilterAction().setEnabled(false);
        }
      } else {
        // One item at least is selected
        getOpenFileAction().setEnabled(true);
        getExtractFileAction().setEnabled(true);
        getSearchFileAction().setEnabled(true);
        getJarFilterAction().setEnabled(true);
        getOpenFileLocationAction().setEnabled(true);
      }
    }
  }


  /**
   * Shows the popup on a single click when the last press or release was a popup trigger, and
   * opens the selection on a double click.
   */
  private class TableMouseListener
      extends MouseAdapter {
    /**
     * Platforms report the popup trigger on either the press or the release, so both are recorded
     * and either one counts.
     */
    private boolean isPressedPopupTrigger;
    private boolean isReleasedPopupTrigger;

    public TableMouseListener() {}


    public void mouseClicked(MouseEvent event) {
      if (event.getClickCount() == 1) {
        if (!isCurrentEventPopupTrigger()) {
          return;
        }
        int row = getResultTable().rowAtPoint(event.getPoint());

        if (row == -1) {
          return;
        }
        // With Ctrl held, the clicked row is added to the selection; without it, the clicked row
        // replaces the selection.
        if (event.isControlDown()) {
          getResultTable().getSelectionModel().addSelectionInterval(row, row);
        } else {
          getResultTable().getSelectionModel().setSelectionInterval(row, row);
        }

        // Display the popup at the mouse coordinates
        getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
      } else if (event.getClickCount() == 2) {
        // Double click: open the selected file
        getOpenFileAction().actionPerformed(new ActionEvent(this, 0, ""));
      }
    }

    /**
     * Records whether the press was a popup trigger. The release state is
     * recorded too, so that either one can show the popup menu.
     *
     * @param event a <code>MouseEvent</code> value
     */
    public void mousePressed(MouseEvent event) {
      isPressedPopupTrigger = event.isPopupTrigger();
    }


    /**
     * Recorded before mouseClicked runs for the same click, so isCurrentEventPopupTrigger reflects
     * this click.
     */
    public void mouseReleased(MouseEvent event) {
      isReleasedPopupTrigger = event.isPopupTrigger();
    }


    private boolean isCurrentEventPopupTrigger() {
      return isPressedPopupTrigger || isReleasedPopupTrigger;
    }
  }


  /**
   * Starts a drag of the selected rows by packing each row's entry path and archive path into a
   * FileSelection; the DragSourceListener callbacks do nothing.
   */
  private class TableDragHandler
      implements DragSourceListener, DragGestureListener {
    private List pathes;
    private List jars;

    public TableDragHandler() {}

    public void dragDropEnd(DragSourceDropEvent dragsourcedropevent) {}

    public void dragEnter(DragSourceDragEvent dragsourcedragevent) {}

    public void dragExit(DragSourceEvent dragsourceevent) {}

    public void dragOver(DragSourceDragEvent dragsourcedragevent) {}

    public void dropActionChanged(DragSourceDragEvent dragsourcedragevent) {}

    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
      if (resultTable.getSelectedRow() == -1) {
        return;
      }

      FileSelection transferable = new FileSelection(getJarFilesExtractor());

      int[] selectedIndexes = resultTable.getSelectedRows();

      pathes = new ArrayList(selectedIndexes.length);
      jars = new ArrayList(selectedIndexes.length);
      for (int i = 0; i < selectedIndexes.length; i++) {
        // Each row adds its column 0 entry path and its column 1 archive path, the same pair the
        // extract actions use.
        transferable.add(getTableModel().getValueAt(selectedIndexes[i], 0).toString(),
            getTableModel().getValueAt(selectedIndexes[i], 1).toString());
      }

      // Starts with the move-drop cursor, and this handler is the drag source listener.
      dragGestureEvent.startDrag(DragSource.DefaultMoveDrop, transferable, this);
    }
  }


  private class SearchTextFieldListener
      implements KeyListener, ActionListener, InputMethodListener {
    public void keyPressed(KeyEvent event) {}

    /**
     * Filters again on every key release that produces a character, including editing keys such as
     * Backspace.
     */
    public void keyReleased(KeyEvent event) {
      if (event.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
        // Keys without a character, such as arrows and modifiers.
        return;
      }
      filterSearchResult();
    }

    public void keyTyped(KeyEvent event) {}

    /**
     * Turns a dotted class name into a class file path: "java.util.List" becomes
     * "java/util/List.class". Text that already contains a slash or backslash is left alone, and
     * no filtering is done here.
     */
    public void actionPerformed(ActionEvent event) {
      String content = searchTextField.getText();

      if (content.indexOf('/') != -1 || content.indexOf('\\') != -1) {
        return;
      }

      String updatedContent = content.replace('.', '/');
      updatedContent = updatedContent + ".class";
      searchTextField.setText(updatedContent);
    }

    public void caretPositionChanged(InputMethodEvent event) {}

    public void inputMethodTextChanged(InputMethodEvent event) {}
  }
}
