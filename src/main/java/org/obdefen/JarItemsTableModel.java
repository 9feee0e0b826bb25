package org.obdefen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * The TableModel used to display the jarItems (after scanning the base directory).
 * 
 *
 */
public class JarItemsTableModel extends AbstractTableModel {
    
    public static final int SORT_ASCENDING = 0;
    public static final int SORT_DESCENDING = 1;
    public static final int SORT_NONE = -1;
    
    
    /**
     * Holds JarItem objects. The caller's list is kept as is, not copied, so sorting reorders the
     * caller's list too.
     */
    private List jarItems;

    /** Ascending | Descending | Not sorted. */
    private int sortOrdering = SORT_NONE;
    
    /** The column currently sorted. */
    private int sortedColumn = -1;
    
    /**
     * Instantiates a new jar items table model.
     */
    public JarItemsTableModel() {
        super();
    }

    /**
     * Instantiates a new jar items table model.
     *
     * @param jarItems the jar items list
     */
    public JarItemsTableModel(List jarItems) {
        this();
        
        setJarItems(jarItems);
    }
    
    
    /**
     * Sets the jar items.
     *
     * @param jarItems The jarItems to set.
     */
    public void setJarItems(List jarItems) {
        this.jarItems = jarItems;
        // Tells attached tables to reload every row.
        super.fireTableDataChanged();
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        // A null list shows as an empty table.
        return ((jarItems == null) ? 0 : jarItems.size());    
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // Must stay in step with getColumnName and getValueAt.
        return 2;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        if (columnIndex == 0)
            return "Path";
        else if (columnIndex == 1)
            return "Archive file";
        else 
            return "Unknown";
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The list is non-null whenever a row is requested, because getRowCount reports 0 for
        // null. Columns other than 0 and 1 yield null.
        JarItem jarItem = (JarItem) jarItems.get(rowIndex);
        if (columnIndex == 0) {
            return jarItem.getPath();
        } else if (columnIndex == 1) {
            return jarItem.getArchivePath();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    
    /**
     * Sort by column.
     *
     * @param sortColumn the column to sort on
     * @param ascending Ascending | Descending
     */
    private void sortByColumn(int sortColumn, boolean ascending) {
        
        // Nothing to sort before a list has been set.
        if (jarItems == null)
            return;
        
        // Column 0 sorts by path; any other column sorts by archive.
        JarItemComparator comp = new JarItemComparator();
        comp.setAscending(ascending);
        if (sortColumn == 0) {
            comp.setSortKind(JarItemComparator.PATH_SORT);
        } else {
            comp.setSortKind(JarItemComparator.ARCHIVE_SORT);
        }
        // Collections.sort is stable, so rows with equal keys keep their previous relative order.
        Collections.sort(jarItems, comp);

    }
    
    /**
     * Adds the mouse Listener to the header in table to enable
     * users to sort the result based on the column.
     *
     * @param tableView the table view
     */
    public void addMouseListenerToHeaderInTable(JTable tableView) {
        tableView.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TableColumnModel columnModel = tableView.getColumnModel();
                // -1 when the click falls outside every column; convertColumnIndexToModel passes
                // -1 through, and the check below ignores it.
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = tableView.convertColumnIndexToModel(viewColumn);
                if (e.getClickCount() == 1 && column != -1) {
                    // One ordering flag is shared by all columns. Each click flips it, so after an
                    // ascending sort, clicking another column sorts that column descending.
                    boolean ascending = (sortOrdering != SORT_ASCENDING);
                    sortedColumn = column;
                    sortOrdering = (ascending) ? SORT_ASCENDING : SORT_DESCENDING;
                    sortByColumn(column, ascending);
                    // JTable treats a HEADER_ROW event as a structure change and rebuilds its
                    // view, so the reordered rows are redrawn.
                    fireTableChanged(new TableModelEvent(JarItemsTableModel.this, TableModelEvent.HEADER_ROW));
                }
            }
        };
        tableView.getTableHeader().addMouseListener(listMouseListener);
    }

    /**
     * Getter of the property <tt>sortOrdering</tt>.
     *
     * @return Returns the sortOrdering.
     */
    public int getSortOrdering() {
        return sortOrdering;
    }

    /**
     * Getter of the property <tt>sortedColumn</tt>.
     *
     * @return Returns the sortedColumn.
     */
    public int getSortedColumn() {
        return sortedColumn;
    }

    

}
