package org.obdefen.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Allows Tooltip to be only shown if the contained cell's size is not big enough to show the cell value or is cut off.
 * If a cell has the size to hold the value the toolTip is not shown.
 */
public class JTooltipTable extends JTable {

    //Cell rectangle of the last tooltip location, passed to the created tooltip.
    private Rectangle lastCellRect;

    private String lastTooltipValue;

    //Keep track of those to be able to pass them to the renderer when
    //creating a toolTip.
    private int hitColumnIndex;
    private int hitRowIndex;

    public JTooltipTable() {
        super();
    }

    public JTooltipTable(TableModel model) {
        super(model);
    }

    /**
     * Also records the hit row and column, which createToolTip and CustomTooltip read later, so
     * this must run before the tooltip is built.
     */
    public Point getToolTipLocation(MouseEvent event) {
        Point point = null;

        Point eventPoint = event.getPoint();

        hitColumnIndex = columnAtPoint(eventPoint);
        hitRowIndex = rowAtPoint(eventPoint);

        if (hitColumnIndex != -1 && hitRowIndex != -1) {
            TableCellRenderer renderer = getCellRenderer(hitRowIndex, hitColumnIndex);
            Component component = prepareRenderer(renderer, hitRowIndex, hitColumnIndex);

            if(component instanceof JComponent) {
                // prepareRenderer clears the text when the value fits, so a null text here means
                // the cell is not cut off and no tooltip location is given.
                if(((JComponent)component).getToolTipText() == null) {
                    return null; // tooltip will be handled by superclass impl
                }


                Rectangle r = getCellRect(hitRowIndex, hitColumnIndex, false);
                lastCellRect = r;
                // The returned point is (-1, -1) moved to the cell origin, so the tooltip sits one
                // pixel up and left of the cell and covers it.
                eventPoint.translate(-r.x, -r.y);
                point = new Point(-1, -1);
                point.translate(r.x, r.y);
            }
        }

        return point;
    }

    /**
     * Creates custom tooltip component.
     */
    public JToolTip createToolTip() {
        CustomTooltip tooltip = new CustomTooltip();
        tooltip.setComponent(this);
        tooltip.setFont(getFont());
        tooltip.setCell(lastCellRect);
        return tooltip;
    }

    /**
     * Sets the tooltip text only when the cell is narrower than the renderer's preferred width; a
     * null value leaves the text unchanged.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
        Component component = super.prepareRenderer(renderer, row, col);

        if(component instanceof JComponent) {
            JComponent jcomponent = (JComponent) component;
            Rectangle cellRect = getCellRect(row, col, false);
            Object value = getValueAt(row, col);

            //Show the tool tip only if the cell's width is not big enough to show the whole value
            if(cellRect.width < jcomponent.getPreferredSize().width) {
                if(value != null)
                    jcomponent.setToolTipText(value.toString());
            }
            else {
                jcomponent.setToolTipText(null);
            }

        }

        return component;
    }

    /**
     * Renders the cell unselected and without focus, so the tooltip never shows selection colors.
     */
    public Component prepareRendererForTooltip(TableCellRenderer renderer, int row, int col) {
        return renderer.getTableCellRendererComponent(this, getValueAt(row, col),
                false, false, row, col);
    }

    /**
     * Tooltip component for JTable
     */
    private class CustomTooltip extends JToolTip {

        private Rectangle cell; // cell rectangle
        private TableCellRenderer renderer;
        private Component component;

        public Dimension getPreferredSize() {
            // Stores the renderer that paintComponent uses, so layout must run before painting.
            renderer = getCellRenderer(hitRowIndex, hitColumnIndex);
            Component component = prepareRenderer(renderer, hitRowIndex, hitColumnIndex);

            if(cell == null)
                return new Dimension(0, 0);

            Dimension d = component.getPreferredSize();
            // 4 extra pixels in width and 2 in height leave room for the border around the cell
            // content.
            return new Dimension(d.width+4, cell.height+2);
        }

        public void setCell(Rectangle c) {
            cell = c;
        }

        protected void paintComponent(Graphics g) {
            Component c = prepareRendererForTooltip(renderer, hitRowIndex, hitColumnIndex);

            //2 because of the border
            int contentWidth = c.getPreferredSize().width + 2;
            
            //1 because of the border
            Graphics cellGraphics = g.create(1, 1, contentWidth, cell.height);
            c.setBounds(0, 0, contentWidth, cell.height);

            Color background = c.getBackground();
            // Paints with the tooltip background, then restores the renderer's own background in
            // finally because renderers are shared with the table.
            c.setBackground(UIManager.getColor("ToolTip.background"));

            try {
                c.paint(cellGraphics);
            } finally {
                cellGraphics.dispose();
                c.setBackground(background);
            }
        }
    }
}
