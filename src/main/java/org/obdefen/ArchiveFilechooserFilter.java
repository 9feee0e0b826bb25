package org.obdefen;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file chooser filter of the archives: it shows the folders, to move through them, and the
 * files that the ArchiveFileFilter accepts.
 */
public class ArchiveFilechooserFilter extends FileFilter {

    private ArchiveFileFilter archiveFileFilter;

    public ArchiveFilechooserFilter(ArchiveFileFilter archiveFileFilter) {
        this.archiveFileFilter = archiveFileFilter;
    }

    /* (non-Javadoc)
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    public boolean accept(File file) {
        // Folders must pass too, or the chooser could not move through them.
        return file.isDirectory() || archiveFileFilter.accept(file);
    }

    /* (non-Javadoc)
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    public String getDescription() {
        // Gives "Archives (*.jar, *.war, *.ear)", which ObdeFenTest expects word for word.
        return "Archives (*." + String.join(", *.", ArchiveFileFilter.supportedArchivesExt) + ")";
    }
}
