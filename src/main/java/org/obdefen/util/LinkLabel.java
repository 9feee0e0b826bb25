/*
 * A label drawn in a link colour that acts like a clickable link: every constructor runs init,
 * which sets the colour and registers the label as its own mouse listener. Entering and leaving
 * swap the cursor between hand and default, and each click sends one ActionEvent to the registered
 * listeners.
 */
package org.obdefen.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * A label component which works like hyperlink (very basic).
 */
public class LinkLabel extends JLabel implements MouseListener {

    private static Color defaultLinkColor = Color.BLUE;

    private Color linkColor;
    /**
     * Listeners are called in the order they were added, and duplicates are kept, so a listener
     * added twice runs twice per click.
     */
    private List listeners = new ArrayList(1);

    public LinkLabel() {
        super();
        init();
    }

    public LinkLabel(String text) {
        super();
        setText(text);
        init();
    }

    public LinkLabel(String text, int alignment) {
        super("", alignment);
        setText(text);
        init();
    }

    private void init() {
        setLinkColor(defaultLinkColor);
        addMouseListener(this);
    }

    public void setLinkColor(Color linkColor) {
        this.linkColor = linkColor;
        super.setForeground(linkColor);
    }

    public void addActionListener(ActionListener actionListener) {
        listeners.add(actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
        listeners.remove(actionListener);
    }

    protected void fireEvent() {
        // The event has id 0 and a null command, so listeners can learn only its source, this
        // label.
        ActionEvent evt = new ActionEvent(this, 0, null);
        for (int i=0; i<listeners.size(); i++) {
            ((ActionListener) listeners.get(i)).actionPerformed(evt);
        }
    }

    public void mouseClicked(MouseEvent e) {
        fireEvent();
    }

    public void mouseEntered(MouseEvent e) {
        setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void setText(String text) {
        super.setText(text);
        validate();
        // Pinning maximum and preferred size to the minimum keeps layouts from stretching the
        // label past its text, so the clickable area matches the text.
        setMaximumSize(getMinimumSize());
        setPreferredSize(getMinimumSize());
    }
}
