/*
 * A LinkLabel that opens its URL through BrowserLauncher when clicked; each constructor calls the
 * private init, which adds that single click listener, and the one-argument constructor uses the
 * text as the URL.
 */
package org.obdefen.util;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public class WebLinkLabel extends LinkLabel {

    private String url;

    public WebLinkLabel() {
        super();
        init();
    }

    public WebLinkLabel(String text) {
        this(text, text);
    }

    public WebLinkLabel(String text, String url) {
        super(text);
        this.url = url;
        init();
    }

    private void init() {
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The URL is read at click time, so setUrl takes effect on the next click; with
                // none set, the click throws.
                if (url == null)
                    throw new RuntimeException("URL not set");
                try {
                    BrowserLauncher.openURL(url);
                } catch (IOException e) {}
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
