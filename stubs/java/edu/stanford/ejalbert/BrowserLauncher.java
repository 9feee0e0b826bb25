/*
 * Stand-in for the BrowserLauncher library: the build served on Maven Central does not fit its
 * caller (other checked exceptions, a config file it lacks on Linux). It holds the one method that
 * WebLinkLabel calls and hands the URL to the desktop's browser with xdg-open.
 */
package edu.stanford.ejalbert;

import java.io.IOException;

public class BrowserLauncher {

    /**
     * Opens the URL in the desktop's browser. An IOException tells that xdg-open could not be run.
     */
    public static void openURL(String url) throws IOException {
        // The stub always runs xdg-open and does not wait for it, while the library picks its
        // command by platform.
        new ProcessBuilder("xdg-open", url).start();
    }
}
