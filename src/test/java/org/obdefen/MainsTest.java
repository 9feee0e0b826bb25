/*
 * Runs the main methods of JarBrowserAboutBox, SimplePathFilter and Utilities directly and checks
 * what they show or print. The about-box test starts main on its own thread and polls the event
 * thread until that thread ends. The other two capture System.out through output, which swaps the
 * stream in, restores it afterwards and splits the captured text into lines.
 */
package org.obdefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The classes that run on their own: the about box, SimplePathFilter and Utilities.
 */
public class MainsTest {

  /**
   * The timeout bounds the polling loop in case the box never appears or main never returns.
   */
  @Test(timeout = 30000)
  public void aboutBoxRunOnItsOwnShowsTheAboutBox() throws Exception {
    Thread main = new Thread(() -> JarBrowserAboutBox.main(new String[0]));
    main.start();
    String[] shown = new String[1];
    // main shows the box; it is disposed without its listener that ends the JVM.
    while (main.isAlive()) {
      // Each poll runs on the event thread, so the window list and the label are read where Swing
      // expects; a box that is not yet showing is skipped until the next pass.
      ObdeFenTest.edt(() -> {
        for (Window window : Window.getWindows()) {
          if (window instanceof JarBrowserAboutBox && window.isShowing()) {
            shown[0] = ObdeFenTest.find((JarBrowserAboutBox) window, JLabel.class,
                l -> "AppName".equals(l.getName())).getText();
            for (WindowListener listener : window.getWindowListeners()) {
              window.removeWindowListener(listener);
            }
            window.dispose();
          }
        }
        return null;
      });
      Thread.sleep(50);
    }
    assertEquals("ObdeFen", shown[0]);
  }

  @Test
  public void simplePathFilterRunOnItsOwnPrintsWhatStarBAccepts() throws Exception {
    // The filter's main prints three sample paths as path:result; the two ending in b are accepted
    // and the one ending in h is rejected.
    assertEquals(Arrays.asList("ahhhhb:true", "ahhhhh:false", "hhhhhb:true"),
        output(() -> SimplePathFilter.main(new String[0])));
  }

  @Test
  public void utilitiesRunOnItsOwnPrintsTimingAndShortenedPaths() throws Exception {
    List<String> lines = output(() -> Utilities.main(new String[0]));
    // The first line is a timing whose value varies, so only its form, digits after Time:, is
    // checked.
    assertTrue(lines.get(0).matches("Time:\\d+"));
    assertEquals("D:\\...\\walou", lines.get(1));
    assertEquals("/export/.../test", lines.get(6));
    // Only indices 0, 1 and 6 are pinned; the count fixes the output at nine lines.
    assertEquals(9, lines.size());
  }

  private static List<String> output(Runnable main) {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Autoflush is on so each println reaches the buffer before it is read back.
    System.setOut(new PrintStream(bytes, true));
    try {
      main.run();
    } finally {
      // Restored in finally so that a throwing main does not leave later tests writing into the
      // buffer.
      System.setOut(out);
    }
    // \R splits on any line break, LF or CRLF, and split drops the empty string after a trailing
    // break, so no blank last element is left.
    return Arrays.asList(bytes.toString().split("\\R"));
  }
}
