package org.obdefen;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments are cast to JarItem, so any other type throws ClassCastException.
 */
public class JarItemComparator implements Comparator {

    public static final int PATH_SORT = 0;
    public static final int ARCHIVE_SORT = 1;

    private boolean ascending;
    private int sortKind;

    public JarItemComparator() {
        this(PATH_SORT, true);
    }

    public JarItemComparator(int sortKind, boolean ascending) {
        setSortKind(sortKind);
        setAscending(ascending);
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {

        JarItem ji1 = (JarItem) o1;
        JarItem ji2 = (JarItem) o2;

        // Any sortKind other than PATH_SORT sorts by archive. Paths are compared ignoring case,
        // archive paths case-sensitively. Descending swaps the operands.
        if (sortKind == PATH_SORT) {
            if (ascending)
                return ji1.getPath().compareToIgnoreCase(ji2.getPath());

            else
                return ji2.getPath().compareToIgnoreCase(ji1.getPath());
        } else {
            if (ascending)
                return ji1.getArchivePath().compareTo(ji2.getArchivePath());

            else
                return ji2.getArchivePath().compareTo(ji1.getArchivePath());

        }

    }

    /**
     * Getter of the property <tt>ascending</tt>.
     *
     * @return Returns the ascending.
     */
    public boolean isAscending() {
        return ascending;
    }

    /**
     * Getter of the property <tt>sortKind</tt>.
     *
     * @return Returns the sortKind.
     */
    public int getSortKind() {
        return sortKind;
    }

    /**
     * Setter of the property <tt>ascending</tt>.
     *
     * @param ascending The ascending to set.
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * Setter of the property <tt>sortKind</tt>.
     *
     * @param sortKind The sortKind to set.
     */
    public void setSortKind(int sortKind) {
        this.sortKind = sortKind;
    }

}
