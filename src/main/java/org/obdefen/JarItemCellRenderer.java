/*
 * Renders each table cell as the default label, then adds the platform icon chosen by the value's
 * text from its last dot. Values with no dot keep the plain label.
 */
package org.obdefen;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class JarItemCellRenderer extends DefaultTableCellRenderer {

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        String svalue = value.toString();

        int dotIndex = svalue.lastIndexOf(".");
        if (dotIndex == -1)
            return comp;

        // The extension keeps its dot: "a/b.class" gives ".class". SystemIconBuilder may return
        // null, which leaves the cell without an icon.
        comp.setIcon(SystemIconBuilder.getSystemIcon(svalue.substring(dotIndex)));

        return comp;
    }

}
