/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * a combo box whose list opens as wide as its widest option, whatever width the box is laid out at.
 */
package com.microchip.mplab.modules.pcg.core.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;

public class WideComboBox extends JComboBox {

    private boolean layingOut;

    @Override
    public void doLayout() {
        layingOut = true;
        super.doLayout();
        layingOut = false;
    }

    /** The popup takes its width from here; the box itself is laid out at its own width. */
    @Override
    public Dimension getSize() {
        Dimension size = super.getSize();
        if (!layingOut) {
            for (int i = 0; i < getItemCount(); i++) {
                int width = getFontMetrics(getFont()).stringWidth(String.valueOf(getItemAt(i)));
                size.width = Math.max(size.width, width + 2 * getInsets().left + 24);
            }
        }
        return size;
    }
}
