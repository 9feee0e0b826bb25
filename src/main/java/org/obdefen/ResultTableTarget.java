/*
 * Accepts drags onto the result table when they offer a file list, plain text or a URI list, and
 * on drop turns the first dropped item into a File. getDroppedFile tries the file list first, then
 * the first line of a URI list, then the first line of plain text read as a URI; the first that
 * yields a file wins. That file goes to ObdeFen, which decides whether to take it; only then is it
 * scanned and the drop reported as a success.
 */
package org.obdefen;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Drop target for the result table. A dropped file or directory is handed to ObdeFen for
 * scanning.
 */
public class ResultTableTarget implements DropTargetListener {

    /** The logger. */
    private static Logger logger = Logger.getLogger("obdefen");

    /** The ObdeFen. */
    private ObdeFen obdeFen;

    /** The Data Flavor. */
    private DataFlavor uriListFlavor = new DataFlavor("text/uri-list; class=java.lang.String", null);

    public ResultTableTarget(ObdeFen obdeFen) {
        this.obdeFen = obdeFen;
    }

    /* (non-Javadoc)
     * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
     */
    public void dragEnter(DropTargetDragEvent dtde) {

        DataFlavor[] flavors = dtde.getCurrentDataFlavors();
        for (int i = 0; i < flavors.length; i++) {
            // Any one of these three flavors is enough, the same set that getDroppedFile later
            // reads.
            if (DataFlavor.javaFileListFlavor.equals(flavors[i]) || DataFlavor.stringFlavor.equals(flavors[i]) || uriListFlavor.equals(flavors[i])) {
                dtde.acceptDrag(DnDConstants.ACTION_MOVE);
                return;
            }
        }

        dtde.rejectDrag();
    }

    /* (non-Javadoc)
     * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
     */
    public void dragOver(DropTargetDragEvent dtde) {
        // Flavors are not checked again while dragging; they are checked on entry and again on
        // drop.
        dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    }

    /* (non-Javadoc)
     * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
     */
    public void dragExit(DropTargetEvent dte) {
    }

    /* (non-Javadoc)
     * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
     */
    public void drop(DropTargetDropEvent event) {

        File dirFile = getDroppedFile(event);
        // The drop is reported as failed when no file could be read or ObdeFen declines it;
        // only accepted files are scanned.
        if (dirFile == null || !obdeFen.acceptFile(dirFile)) {
            event.getDropTargetContext().dropComplete(false);
            return;
        }

        obdeFen.scan(dirFile);

        event.getDropTargetContext().dropComplete(true);
    }

    public void dragScroll(DropTargetDragEvent event) {
    }

    /* (non-Javadoc)
     * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
     */
    public void dropActionChanged(DropTargetDragEvent event) {
    }

    /**
     * Gets the dropped file.
     *
     * @param event the event
     *
     * @return the dropped file
     */
    private File getDroppedFile(DropTargetDropEvent event) {

        DataFlavor[] flavors = event.getCurrentDataFlavors();

        DataFlavor chosen = null;
        // Flavors are examined only when the source allows a move. A copy-only source leaves
        // chosen null, so the drop is rejected.
        if ((event.getSourceActions() & DnDConstants.ACTION_MOVE) != 0) {
            for (int i = 0; i < flavors.length; i++) {
                if (DataFlavor.javaFileListFlavor.equals(flavors[i]) || DataFlavor.stringFlavor.equals(flavors[i]) || uriListFlavor.equals(flavors[i])) {
                    chosen = flavors[i];
                    break;
                }
            }
        }

        if (chosen == null) {
            event.rejectDrop();
            return null;
        }

        event.acceptDrop(DnDConstants.ACTION_MOVE);

        File f = null;

        try {

            // The order of these checks sets the priority. Each later flavor is tried only while f
            // is still null.
            if (event.getTransferable().isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {

                List list = (List) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);

                // An empty list returns null at once, without trying the other flavors.
                if (list.size() == 0)
                    return null;

                // Only the first file is used; any others dropped with it are ignored.
                f = (File) list.get(0);
            }

            //i.e. file:/e:/test
            if (f == null && event.getTransferable().isDataFlavorSupported(uriListFlavor)) {

                String str = (String) event.getTransferable().getTransferData(uriListFlavor);

                // Only the first line is read. Empty tokens are skipped, so leading newlines are
                // passed over, and trim drops the "\r" of a "\r\n" ending.
                StringTokenizer st = new StringTokenizer(str, "\n", false);
                if (st.hasMoreElements()) {
                    String s = st.nextToken().trim();
                    URI uri = new URI(s);
                    // getPath decodes escapes, e.g. "%20" becomes a space. An opaque URI, such as
                    // "mailto:a@b", has no path and gives no file.
                    if (uri.getPath() != null) {
                        f = new File(uri.getPath());
                    }
                }

            }

            if (f == null && event.getTransferable().isDataFlavorSupported(DataFlavor.stringFlavor)) {

                String str = event.getTransferable().getTransferData(DataFlavor.stringFlavor).toString();
                StringTokenizer st = new StringTokenizer(str, "\n", false);
                if (st.hasMoreElements()) {
                    String s = st.nextToken().trim();
                    
                    // Plain text is also read as a URI. "file:/e:/test" gives the path "/e:/test",
                    // and a bare "/tmp/x" gives itself. Text that is not a valid URI, such as one
                    // with a space or a backslash, throws URISyntaxException and yields null.
                    URI uri = new URI(s);
                    if (uri.getPath() != null) {
                        f = new File(uri.getPath());
                    }
                }

            }

            // Null when no offered flavor produced a path.
            return f;
        } catch (UnsupportedFlavorException exc) {
            // Each failure is logged as a warning and returns null, so drop reports the drop as
            // failed.
            logger.log(Level.WARNING, "DnD Error", exc);
            return null;

        } catch (URISyntaxException exc) {
            logger.log(Level.WARNING, "DnD Error", exc);
            return null;
        } catch (IOException exc) {
            logger.log(Level.WARNING, "DnD Error", exc);
            return null;
        }

    }

}
