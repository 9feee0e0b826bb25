package org.obdefen;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the archive files (jar, war, ear) that a scan reads. Folders are not accepted; the
 * directory filter of JarFilesExtractor walks those.
 */
public class ArchiveFileFilter implements FileFilter {

    /** The extensions of the supported archives, without the dot. */
    public static final String[] supportedArchivesExt = {"jar", "war", "ear"};

    /* (non-Javadoc)
     * @see java.io.FileFilter#accept(java.io.File)
     */
    public boolean accept(File file) {
        // Only regular files pass, so a folder named like x.jar is left to the directory walk.
        return file.isFile() && JarFilesExtractor.isAnArchive(file.getName());
    }
}
