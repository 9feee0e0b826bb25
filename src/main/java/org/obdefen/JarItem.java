package org.obdefen;

/**
 * A JarItem is defined as {relative.jar.pathName} + {relativePathName.in.jars.and.nested}.
 *
 */
public class JarItem {
    /**
     * path is the entry name inside the archive; archivePath is the relative archive path, with
     * nested levels joined by "!/".
     */
    private String path;
    private String archivePath;

    public JarItem(String path, String archivePath) {
        this.path = path;
        this.archivePath = archivePath;
    }

    /**
     * Getter of the property <tt>archivePath</tt>.
     *
     * @return Returns the archivePath.
     */
    public String getArchivePath() {
        return archivePath;
    }

    /**
     * Getter of the property <tt>path</tt>.
     *
     * @return Returns the path.
     */
    public String getPath() {
        return path;
    }

    public String toString() {
        return path + " in " + archivePath;
    }

}
