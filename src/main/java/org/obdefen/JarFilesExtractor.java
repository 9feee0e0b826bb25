package org.obdefen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.event.EventListenerList;

/**
 * The JarFilesExtractor take into a baseDirectory and scan all the jars/wars/ears
 * including nested ones for jar items. Users may then extract the items ontop of the
 * scanned list.
 * A {JarItem} is defined as {relative.jar.file path} + {relative.path.it jars and nested}
 *
 *
 */
public class JarFilesExtractor {

    /** The logger. */
    private static Logger logger = Logger.getLogger("obdefen");

    /** The tmp directory. */
    private File tmpDirectory;

    /**
     * The base directory where the jar files, to browser, are located.
     */
    protected File baseDirectory;

    /**
     * The file filter used to get the jar files or directories
     * to take.
     */
    protected ArchiveFileFilter archiveFilter = new ArchiveFileFilter();

    /** The directory filter. */
    protected FileFilter directoryFilter = new DirectoryFilter();

    /**
     * The listener list.
     */
    protected EventListenerList listenerList = new EventListenerList();


    /**
     * Extract jar items from jar/war/ear input stream.
     *
     * @param baseDirectoryName the base directory name
     * @param in the InputStream
     * @param jarItems the result list
     */
    protected void extractJarItems(String baseDirectoryName, InputStream in, List<JarItem> jarItems) {
        // scan of the archive started
        fireScannedArchiveChanged(baseDirectoryName, ExtractorEvent.BEGIN);
        // A failure to open or read this archive is logged and ends its scan. END is still
        // fired, so listeners always get a finish for each start.
        try {
            // For a nested archive, `in` is the enclosing ZipInputStream positioned at that
            // entry's data, so the nested archive is read in place without being written to disk.
            ZipInputStream zin = new ZipInputStream(in);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                // A bad entry is logged and the loop moves on to the next entry instead of
                // dropping the rest of the archive.
                try {
                    if (!ze.isDirectory()) {
                        // Directory entries are skipped. Every file entry is listed, including
                        // nested archives, with the path of the archive that holds it.
                        jarItems.add(new JarItem(ze.getName(), baseDirectoryName));
                        if (isAnArchive(ze.getName())) {
                            // Nesting levels are joined with "!/", e.g. "app.ear" and entry
                            // "web.war" give "app.ear!/web.war". The recursion uses up the rest of
                            // this entry, and getNextEntry then moves the outer stream on.
                            extractJarItems(baseDirectoryName + "!/" + ze.getName(), zin, jarItems);
                        }
                    }
                } catch (Exception exc) {
                    logger.log(Level.SEVERE, "Error while an reading entry of file: " + baseDirectoryName + ". ", exc);
                }
            }
        } catch (Exception exc) {
            logger.log(Level.SEVERE, "Error while an reading file: " + baseDirectoryName + ". ", exc);
        }
        // scan of the archive finished
        fireScannedArchiveChanged(baseDirectoryName, ExtractorEvent.END);
    }

    /**
     * Checks if is an archive relative path name.
     *
     * @param relativePathFile the relative path file
     *
     * @return true, if is an archive
     */
    static boolean isAnArchive(String relativePathFile) {

        // The extension is the text after the last dot, compared ignoring case, so "lib/a.JAR"
        // gives "JAR". A name ending in "." gives an empty extension.
        int dotIndex = relativePathFile.lastIndexOf(".");

        if (dotIndex == -1)
            return false;

        String ext = relativePathFile.substring(dotIndex + 1);

        for (int i = 0; i < ArchiveFileFilter.supportedArchivesExt.length; i++) {
            if (ext.equalsIgnoreCase(ArchiveFileFilter.supportedArchivesExt[i]))
                return true;
        }

        return false;
    }

    /**
     * Instantiates a new jar files extractor. However users should call
     * at least the {setBaseDirectory} method.
     */
    public JarFilesExtractor() {

    }


    /**
     * The directory is not checked for existence here; a missing one yields an empty scan.
     */
    public JarFilesExtractor(String baseDirectoryName) {
        this(new File(baseDirectoryName));
    }


    /**
     * Instantiates a new JarFilesExtractor.
     *
     * @param baseDirectory the base directory
     */
    public JarFilesExtractor(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    /**
     * Getter of the property <tt>baseDirectory</tt>.
     *
     * @return Returns the baseDirectory.
     */
    public File getBaseDirectory() {
        return baseDirectory;
    }

    /**
     * Setter of the property <tt>baseDirectory</tt>.
     *
     * @param baseDirectory The baseDirectory to set.
     */
    public void setBaseDirectory(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    /**
     * Scan the baseDirectory. <br><br>
     * Note: This is time consuming process, an Event is send to
     * registered listeners (i.e. JarItemsExtractorListener).
     * This may be considered as a warning for the refresh of the
     * UI.
     */
    public List<JarItem> scanBaseDirectory() {
        // 200 is only an initial capacity; the list grows as needed.
        ArrayList<JarItem> jarItems = new ArrayList<JarItem>(200);
        getJarItems(baseDirectory, jarItems);
        return jarItems;
    }

    /**
     * Scan a new archive.<br>
     * Note: This is time consuming process, an Event is send to
     * registered listeners (i.e. JarItemsExtractorListener).
     * This may be considered as a warning for the refresh of the
     * UI.
     *
     */
    public List<JarItem> scanArchive(File archiveFile) {
        ArrayList<JarItem> jarItems = new ArrayList<JarItem>(200);
        getJarItemsFromArchive(archiveFile, jarItems);
        return jarItems;
    }

    /**
     * Get the JarItems recursivelly from a directory and it's sub directories.
     * The list may grow!!!.
     *
     * @param dir the directory to scan
     * @param jarItems the list result
     */
    protected void getJarItems(File dir, List<JarItem> jarItems) {
        // Subdirectories are walked before this directory's own archives, so deeper items come
        // first in the result. listFiles returns null when dir is not a readable directory, and
        // that level is then skipped.
        File[] subDirs = dir.listFiles(directoryFilter);
        if (subDirs != null) {
            for (int i = 0; i < subDirs.length; i++) {
                getJarItems(subDirs[i], jarItems);
            }
        }
        File[] files = dir.listFiles(archiveFilter);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                getJarItemsFromArchive(files[i], jarItems);
            }
        }

    }

    /**
     * Gets the jar items from a single archive (jar/ear/war).
     *
     * @param archiveFile the archive file
     * @param jarItems the result list of {@link JarItem}
     */
    protected void getJarItemsFromArchive(File archiveFile, List<JarItem> jarItems) {
        // The archive is closed once its scan ends. Only a missing or unopenable file, or a failed
        // close, is handled here; read errors are caught inside extractJarItems.
        try (InputStream is = new BufferedInputStream(new FileInputStream(archiveFile))) {
            // The stored path is relative to the base directory, and getArchiveFromRelativeName
            // resolves it back when an item is extracted.
            extractJarItems(getPathRelativeToBaseDirectory(archiveFile), is, jarItems);
        } catch (FileNotFoundException exc) {
            logger.log(Level.SEVERE, "File not found", exc);
        } catch (IOException exc) {
            logger.log(Level.SEVERE, "Error while closing file: " + archiveFile + ". ", exc);
        }
    }

    /**
     * Gets the path (from the base directory).
     *
     * @param file the file
     *
     * @return the path
     */
    private String getPathRelativeToBaseDirectory(File file) {

        try {
            String canonicalPath = file.getCanonicalPath();
            String baseCanonicalPath = baseDirectory.getCanonicalPath();
            // The base ends with a separator, so the root "/" is handled, and "/data2" is not
            // taken to be in "/data".
            if (!baseCanonicalPath.endsWith(File.separator))
                baseCanonicalPath += File.separator;

            // A file outside the base directory keeps its full canonical path.
            if (!canonicalPath.startsWith(baseCanonicalPath))
                return canonicalPath;

            // Base "/data" and file "/data/lib/a.jar" give "lib/a.jar".
            return canonicalPath.substring(baseCanonicalPath.length());
        } catch (IOException exc) {
            // If canonical resolution fails, the path is used as given.
            return file.getPath();
        }
    }


    /**
     * Extracts the jar item from the archive (jar/war/ear which may be
     * filtered or not) to the specified directory preserving the item's name.
     *
     * @param directory the directory in which to store the file
     * @param archive the full path to the archive (jar/war/ear)
     * @param jarItem the item to extract (must be the result of a scan before)
     */
    public void extractJarItemFromArchiveToDirectory(File directory, String archive, String jarItem) {

        // Keeps only the last path segment as the file name, e.g. "META-INF/MANIFEST.MF" becomes
        // "MANIFEST.MF".
        String itemName = jarItem;
        if (itemName.endsWith("/") && itemName.length() > 2) {
            itemName = itemName.substring(0, itemName.length() - 1);
        }
        int lastIndex = jarItem.lastIndexOf('/');
        if (lastIndex != -1) {
            itemName = itemName.substring(lastIndex + 1);
        }

        File file = new File(directory, itemName);
        extractJarItemFromArchiveToFile(file, archive, jarItem);

    }

    /**
     * Extracts the jar item from the archive (jar/war/ear which may be
     * filtered or not) to a temporary file and returns the fileInstance of the extracted content<br>
     * Note: The returned object is deleted at vm termination.
     *
     * @param archive the full path to the archive (jar/war/ear)
     * @param jarItem the item to extract (must be the result of a scan before)
     *
     * @return The generated (temporary) file.
     */
    public File extractJarItemFromArchive(String archive, String jarItem) {
        // Deletion at exit is registered before extraction, so a partly written file is removed as
        // well.
        File tmp = getTemporaryFile(jarItem);
        tmp.deleteOnExit();

        // Returns null when the entry is missing or extraction fails.
        if (!extractJarItemFromArchiveToFile(tmp, archive, jarItem))
            return null;

        return tmp;
    }

    /**
     * Extracts the jar item from the archive (jar/war/ear which may be
     * filtered or not) to the specified file.
     *
     * @param file the destination file
     * @param archive the full path to the archive (jar/war/ear)
     * @param jarItem the item to extract (must be the result of a scan before)
     *
     * @return true if the item has been extracted
     */
    protected boolean extractJarItemFromArchiveToFile(File file, String archive, String jarItem) {
        try {
            InputStream is = null;
            ZipInputStream zipIs = null;

            // "lib/app.ear!/web.war" splits into "lib/app.ear" and "/web.war". The first token is
            // the file on disk; each later token is a nested archive to descend into.
            StringTokenizer st = new StringTokenizer(archive, "!");

            try {

                while (st.hasMoreTokens()) {
                    String elem = st.nextToken();

                    if (zipIs == null) {
                        // Resolves from the whole archive string, keeping only the part before the
                        // first '!'.
                        File archiveFile = getArchiveFromRelativeName(archive);

                        InputStream bufferedIs = new BufferedInputStream(new FileInputStream(archiveFile));

                        zipIs = new ZipInputStream(bufferedIs);
                        is = zipIs;
                        // Without nesting, the outer archive itself is searched for jarItem.
                        if (!st.hasMoreTokens()) {
                            break;
                        }
                        elem = st.nextToken();
                    }
                    // Removes the "/" left over from the "!/" separator.
                    if (elem.startsWith("/")) {
                        elem = elem.substring(1);
                    }

                    ZipEntry ze = null;
                    boolean found = false;
                    while ((ze = zipIs.getNextEntry()) != null) {
                        if (ze.getName().equals(elem)) {
                            found = true;
                            // The new stream reads the matched entry's data as an archive; the
                            // outer streams stay underneath it.
                            zipIs = new ZipInputStream(zipIs);
                            break;
                        }
                    }
                    if (!found) {
                        logger.log(Level.SEVERE, "Entry " + jarItem + " not found in archive.");
                        return false;
                    }

                }

                // jarItem must match an entry name exactly as the scan recorded it, in the
                // innermost archive.
                ZipEntry ze = null;
                boolean found = false;
                while ((ze = zipIs.getNextEntry()) != null) {
                    if (ze.getName().equals(jarItem)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    logger.log(Level.SEVERE, "Entry " + jarItem + " not found in archive.");
                    return false;
                }

                if (file.exists())
                    file.delete();

                // The file is closed when the copy fails too.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    int read;
                    // Copies in 1 KB chunks; read returns -1 at the end of the current entry, not
                    // of the archive.
                    byte[] buf = new byte[1024];
                    while ((read = zipIs.read(buf)) != -1) {
                        fos.write(buf, 0, read);
                    }
                }
                zipIs.close();

                return true;

            } finally {
                // is is the outermost stream, so the archive file is closed on every path,
                // including the early false returns.
                if (is != null) {
                    is.close();
                }
            }

        } catch (Exception exc) {
            // Any failure is logged, and the method returns false.
            logger.log(Level.SEVERE, "Error while extracting file: " + jarItem + " from archive: " + archive + ". ", exc);
        }

        return false;
    }

    /**
     * Gets the temporary file for the desired jar item.
     * Note: The name of this file is just the last part of the jarItemPath.
     * i.e. /Meta-inf/MANIFEST.MF becomes {temporary.directory}/MANIFEST.MF
     *
     * @param jarItemPath the path of the jar item (which is to extract)
     *
     * @return the temporary file
     */
    public File getTemporaryFile(String jarItemPath) {

        String fileName = null;

        // Only the last segment is kept, so items with the same name in different folders share
        // one temporary file, and the later extraction replaces the earlier one.
        int lastIndex = jarItemPath.lastIndexOf('/');
        if (lastIndex != -1) {
            fileName = jarItemPath.substring(lastIndex + 1);
        } else {
            fileName = jarItemPath;
        }

        File file = new File(getTmpDirectory(), fileName);
        file.deleteOnExit();

        return file;
    }

    /**
     * Adds the specified <code>JarItemsExtractorListener</code> to this
     * JarItemsExtractor.
     *
     * @param	listener	the listener
     */
    public void addJarItemsExtractorListener(JarItemsExtractorListener listener) {
        // Listeners are stored under the JarItemsExtractorListener class key, which
        // fireScannedArchiveChanged matches on.
        listenerList.add(JarItemsExtractorListener.class, listener);
    }

    /**
     * Removes the specified <code>JarItemsExtractorListener</code> from this
     * JarItemsExtractor.
     *
     * @param	listener	the listener
     */
    public void removeJarItemsExtractorListener(JarItemsExtractorListener listener) {
        listenerList.remove(JarItemsExtractorListener.class, listener);
    }

    /**
     * Return an array of all the JarItemsExtractorListener added
     * to this JarFilesExtractor with addJarItemsExtractorListener().
     *
     * @return all of the <code>JarItemsExtractorListener</code>s added or an empty
     *         array if no listeners have been added
     */
    public JarItemsExtractorListener[] getJarItemsExtractorListeners() {
        return listenerList.getListeners(JarItemsExtractorListener.class);
    }


    /**
     * Notifies all listeners that an archive scan has changed.
     */
    protected void fireScannedArchiveChanged(String archiveName, int state) {
        // The array holds pairs (class, listener), hence the step of 2 starting at length-2. One
        // event is created lazily and shared by all listeners.
        Object[] listeners = listenerList.getListenerList();

        ExtractorEvent e = null;

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == JarItemsExtractorListener.class) {
                if (e == null) {
                    e = new ExtractorEvent(this, archiveName, state);
                }
                ((JarItemsExtractorListener) listeners[i + 1]).jarItemsExtractorChanged(e);
            }
        }
    }

    /**
     * Gets the tmp directory.
     *
     * @return the tmp directory
     */
    private File getTmpDirectory() {
        // Created once per extractor and reused for all later temporary files.
        if (tmpDirectory == null) {
            String tmpDir = System.getProperty("java.io.tmpdir");

            // The current time in milliseconds makes the name; the loop retries until the name is
            // unused.
            do {
                tmpDirectory = new File(tmpDir + File.separator + "jarbrowser" + System.currentTimeMillis() + File.separator);
            } while (tmpDirectory.exists());

            tmpDirectory.mkdir();
            // Registered before any file inside it. Deletion at exit runs in reverse order of
            // registration, so the files go first and the directory can then be removed.
            tmpDirectory.deleteOnExit();
        }

        return tmpDirectory;
    }

    public File getArchiveFromRelativeName(String relativeName) {
        // The part before the first '!' is the outer archive: "lib/app.ear!/web.war" resolves to
        // baseDirectory/lib/app.ear.
        int index = relativeName.indexOf('!');
        if (index != -1) {
            relativeName = relativeName.substring(0, index);
        }
        // An archive outside the base directory has kept its full path, which is not joined on.
        File archive = new File(relativeName);
        if (archive.isAbsolute()) {
            return archive;
        }
        return new File(getBaseDirectory(), relativeName);
    }

    /**
     * The Class DirectoryFilter.
     */
    private static class DirectoryFilter implements FileFilter {

        /* (non-Javadoc)
         * @see java.io.FileFilter#accept(java.io.File)
         */
        public boolean accept(File file) {
            // Accepts directories only, so getJarItems can recurse into them.
            return file.isDirectory();
        }
    }
}
