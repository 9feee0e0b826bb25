package org.obdefen;

import java.util.EventListener;

/**
 * Listener for a JarFilesExtractor.
 * <br>Changes in a baseDirectory's archive are notified.
 *
 */
public interface JarItemsExtractorListener extends EventListener{
    
    
    /**
     * Invoked when the scan state of an archive changes.
     *
     * @param e the event describing the changes
     */
    public void jarItemsExtractorChanged(ExtractorEvent e);
}
