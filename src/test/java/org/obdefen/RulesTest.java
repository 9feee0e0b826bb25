/*
 * Checks on their own the rules that the frame depends on: name matching in SimplePathFilter, the
 * order and size of the recent list in BrowserProperties, how the extractor copes with a truncated
 * archive and a missing entry, the shortening of recent paths in Utilities, and how FileLauncher
 * passes a path with spaces.
 */
package org.obdefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void simplePathFilterMatchesPrefixSuffixAndBothOnPathOrFileName() {
    // An empty pattern accepts everything; a plain word must begin the path or the file name, so
    // b/C, which begins neither, is rejected.
    assertTrue(new SimplePathFilter("").accept("a/b/C.class"));
    assertTrue(new SimplePathFilter("a/b").accept("a/b/C.class"));
    assertTrue(new SimplePathFilter("C").accept("a/b/C.class"));
    assertFalse(new SimplePathFilter("b/C").accept("a/b/C.class"));
    // A star splits the pattern into a start and an end that the file name must both match, so
    // D*.class fails on its start and C*.txt on its end.
    assertTrue(new SimplePathFilter("*.class").accept("a/b/C.class"));
    assertFalse(new SimplePathFilter("*.txt").accept("a/b/C.class"));
    assertTrue(new SimplePathFilter("C*.class").accept("a/b/C.class"));
    assertFalse(new SimplePathFilter("C*.txt").accept("a/b/C.class"));
    assertFalse(new SimplePathFilter("D*.class").accept("a/b/C.class"));
  }

  @Test
  public void recentListPutsTheNewestFirstMovesARepeatUpAndKeepsFive() {
    BrowserProperties properties = new BrowserProperties();
    for (String path : new String[] {"/p1", "/p2", "/p3", "/p4", "/p5", "/p6"}) {
      properties.addRecentScannedFile(path);
    }
    // Six adds keep five, newest first, so /p1 drops out.
    assertEquals(Arrays.asList("/p6", "/p5", "/p4", "/p3", "/p2"),
        properties.getRecentScannedDirectories());
    properties.addRecentScannedFile("/p4");
    // Adding /p4 again moves it to the top with no duplicate, and a new BrowserProperties reads
    // the same order, so the list is stored and not only held in memory.
    assertEquals(Arrays.asList("/p4", "/p6", "/p5", "/p3", "/p2"),
        new BrowserProperties().getRecentScannedDirectories());
  }

  @Test
  public void extractorSkipsAMissingEntryAndABrokenArchive() throws Exception {
    File dir = folder.getRoot();
    ObdeFenTest.zip(new File(dir, "good.jar"), "a.txt", "a");
    byte[] good = Files.readAllBytes(new File(dir, "good.jar").toPath());
    // broken.jar holds only the first 40 bytes of a valid jar, so it cannot be read; the scan
    // still lists good.jar's entry.
    Files.write(new File(dir, "broken.jar").toPath(), Arrays.copyOf(good, 40));

    JarFilesExtractor extractor = new JarFilesExtractor(dir);
    List<JarItem> items = extractor.scanBaseDirectory();
    assertTrue(items.toString(), items.toString().contains("a.txt in good.jar"));
    // An entry name that the archive does not hold gives null.
    assertNull(extractor.extractJarItemFromArchive("good.jar", "b.txt"));
  }

  @Test
  public void recentPathIsShortenedInWindowsAndUnixForms() {
    assertEquals("D:\\toto\\", Utilities.getNormalizedRecentPath("D:\\toto\\"));
    // Long paths keep their first and last parts joined by ... and lose the trailing separator; a
    // short path, or one with no separator, stays as it is.
    assertEquals("C:\\...\\last", Utilities.getNormalizedRecentPath("C:\\one\\two\\three\\four\\last\\"));
    assertEquals("/one/.../last", Utilities.getNormalizedRecentPath("/one/two/three/four/five/last/"));
    assertEquals("no-separator-in-this-long-name",
        Utilities.getNormalizedRecentPath("no-separator-in-this-long-name"));
  }

  @Test
  public void launcherEncodesSpacesOfThePathForKfmclient() throws Exception {
    File spaced = folder.newFolder("my folder");
    ObdeFenTest.log("kfmclient.log").delete();
    FileLauncher.launch(spaced.getPath());
    // Spaces become %20 in the file: URL handed to the file manager.
    assertEquals("openProfile filemanagement file:" + spaced.getPath().replace(" ", "%20"),
        ObdeFenTest.waitForLog("kfmclient.log", "openProfile"));
  }
}
