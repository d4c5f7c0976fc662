/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * the frame around a mode's panel: an initializer bar above the panel getIt() that the mode's
 * viewer lays out, and the viewer events sent to the mode.
 */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModeContainer extends JPanel {

    private final List<ViewerEventListener> listeners = new ArrayList<>();
    private final JPanel it = new JPanel();
    private final JComboBox<String> initializerBox = new JComboBox<>();
    private final JButton removeButton = new JButton("Remove");
    private final JTextField nameField = new JTextField(12);
    private final JTextField commentField = new JTextField(16);
    private List<Initializer> initializers = Collections.emptyList();
    private boolean refreshing;

    public ModeContainer() {
        super(new BorderLayout());
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton addButton = new JButton("Add");
        bar.add(new JLabel("Initializer:"));
        bar.add(initializerBox);
        bar.add(addButton);
        bar.add(removeButton);
        bar.add(new JLabel("Name:"));
        bar.add(nameField);
        bar.add(new JLabel("Comment:"));
        bar.add(commentField);
        add(bar, BorderLayout.NORTH);
        add(it, BorderLayout.CENTER);
        initializerBox.addActionListener(e -> {
            if (!refreshing && initializerBox.getSelectedIndex() >= 0) {
                fireViewerEvent("action", "initializerChanged", initializerBox.getSelectedIndex());
            }
        });
        addButton.addActionListener(e -> fireViewerEvent("action", "addInitializer", null));
        removeButton.addActionListener(e -> fireViewerEvent("action", "removeInit", null));
        nameField.addActionListener(
                e -> fireViewerEvent("action", "initializerNameChanged", nameField.getText()));
        commentField.addActionListener(
                e -> fireViewerEvent("action", "initializerComment", commentField.getText()));
    }

    /** The panel the mode's viewer lays its components out in. */
    public JPanel getIt() {
        return it;
    }

    public void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
        setSelectedInitializer(0);
    }

    /** Shows the initializers with the given one selected, without firing an event. */
    public void setSelectedInitializer(int index) {
        refreshing = true;
        initializerBox.removeAllItems();
        for (Initializer initializer : initializers) {
            initializerBox.addItem(initializer.getName());
        }
        if (index >= 0 && index < initializers.size()) {
            initializerBox.setSelectedIndex(index);
            nameField.setText(initializers.get(index).getName());
            commentField.setText(initializers.get(index).getComment());
        }
        removeButton.setEnabled(initializers.size() > 1);
        refreshing = false;
    }

    public void relayout() {
        revalidate();
        repaint();
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    public void fireViewerEvent(String type, String property, Object value) {
        ViewerEvent event = new ViewerEvent(type, property, value);
        for (ViewerEventListener listener : new ArrayList<>(listeners)) {
            listener.viewerChanged(event);
        }
    }

    public void cleanUp() {
        listeners.clear();
        initializers = Collections.emptyList();
    }
}
