/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * shows each option of a combo box with its full text as a tool tip.
 */
package com.microchip.mplab.modules.pcg.core.ui.utils;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ComboBoxToolTipRenderer extends DefaultListCellRenderer {

    private final ComboBoxModel model;

    public ComboBoxToolTipRenderer(ComboBoxModel model) {
        this.model = model;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Object option = index >= 0 ? model.getElementAt(index) : value;
        setToolTipText(option == null ? null : option.toString());
        return this;
    }
}
