/*
 * Stand-in for the code configurator host's ADC data model (the host cannot be had): the ADC's
 * channels (pins and fixed channels), its initializers, the selections, and the channel table.
 */
package com.microchip.mplab.modules.pcg.modules.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ADCDefaultModel extends ModuleConfigurationModel {

    private static final String[] COLUMNS = {"Pin", "Channel", "Custom name"};

    private final float minimumTad;
    private final ArrayList<Pin> channels = new ArrayList<>();
    private final Map<String, Integer> fixedChannels = new LinkedHashMap<>();
    private final List<Initializer> initializers = new ArrayList<>();
    private final List<ChannelTableModel> tableModels = new ArrayList<>();
    private int selectedChannel = -1;
    private int selectedInitializer = -1;

    /** The name is the module's; this model does not keep it. */
    public ADCDefaultModel(String name, float minimumTad) {
        this.minimumTad = minimumTad;
    }

    public float getMinimumTad() {
        return minimumTad;
    }

    public void addFixedChannel(String name, int selectValue) {
        fixedChannels.put(name, selectValue);
        channelsChanged();
    }

    /** The channels without a pin, by name, with their select values. */
    public Map<String, Integer> getFixedChannels() {
        return fixedChannels;
    }

    public void addNewChannel(Pin pin) {
        channels.add(pin);
        channelsChanged();
    }

    public void removeChannel(Pin pin) {
        channels.remove(pin);
        channelsChanged();
    }

    /** The channels on pins. */
    public ArrayList<Pin> getAllChannels() {
        return channels;
    }

    public int getNumberOfChannels() {
        return channels.size();
    }

    /** The row of the channel table, pins first, then fixed channels. */
    public void setSelectedChannel(int row) {
        selectedChannel = row;
    }

    /** The selected channel's pin, null when none or a fixed channel is selected. */
    public Pin getSelectedPin() {
        return selectedChannel >= 0 && selectedChannel < channels.size()
                ? channels.get(selectedChannel) : null;
    }

    public void setSelectedPinName(String name) {
        getSelectedPin().setCustomName(name);
        for (ChannelTableModel tableModel : tableModels) {
            tableModel.fireTableRowsUpdated(selectedChannel, selectedChannel);
        }
    }

    public boolean isExternalReference() {
        Pin pin = getSelectedPin();
        return pin != null && pin.isExternalReference();
    }

    private void channelsChanged() {
        selectedChannel = -1;
        for (ChannelTableModel tableModel : tableModels) {
            tableModel.fireTableDataChanged();
        }
    }

    public TableModel getNewTableModel() {
        ChannelTableModel tableModel = new ChannelTableModel();
        tableModels.add(tableModel);
        return tableModel;
    }

    public Initializer addNewInitializer(ModuleData data, String name) {
        Initializer initializer = new Initializer(data, uniqueName(name, null));
        initializers.add(initializer);
        selectedInitializer = initializers.size() - 1;
        return initializer;
    }

    public void addReloadedInitializer(ModuleData data,
            ReloadModuleData.ReloadedInitializer reloaded) {
        Initializer initializer = addNewInitializer(data, reloaded.getName());
        initializer.setComment(reloaded.getComment());
        for (Setting setting : data.getSettings()) {
            String option = reloaded.getOption(setting.getAlias());
            if (option != null) {
                initializer.setOptionByAlias(setting.getAlias(), option);
            }
        }
    }

    private String uniqueName(String name, Initializer renamed) {
        String unique = name;
        for (int i = 1; isNameTaken(unique, renamed); i++) {
            unique = name + i;
        }
        return unique;
    }

    private boolean isNameTaken(String name, Initializer renamed) {
        for (Initializer initializer : initializers) {
            if (initializer != renamed && initializer.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public List<Initializer> getInitializers() {
        return initializers;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selectedInitializer);
    }

    public int getSelectedInitializerIndex() {
        return selectedInitializer;
    }

    public void setSelectedInitializer(int index) {
        selectedInitializer = index;
    }

    public void removeSelectedInitializer() {
        initializers.remove(selectedInitializer);
        selectedInitializer = Math.min(selectedInitializer, initializers.size() - 1);
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(uniqueName(name, getSelectedInitializer()));
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public boolean anyInitializerUsesByAlias(String alias, String option) {
        return anyInitializerUsesByAlias(alias, option, -1);
    }

    public boolean anyInitializerExceptSelectedUsesByAlias(String alias, String option) {
        return anyInitializerUsesByAlias(alias, option, selectedInitializer);
    }

    private boolean anyInitializerUsesByAlias(String alias, String option, int except) {
        for (int i = 0; i < initializers.size(); i++) {
            if (i != except && option.equals(initializers.get(i).getOptionByAlias(alias))) {
                return true;
            }
        }
        return false;
    }

    public void cleanUp() {
        channels.clear();
        fixedChannels.clear();
        initializers.clear();
        tableModels.clear();
        selectedChannel = -1;
        selectedInitializer = -1;
    }

    /**
     * Pin, select value and custom name of each channel. Only a pin's custom name is editable,
     * and the table leaves the edit to the viewer's event; it never stores a value itself.
     */
    private class ChannelTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return channels.size() + fixedChannels.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 2 && row < channels.size();
        }

        @Override
        public Object getValueAt(int row, int column) {
            if (row < channels.size()) {
                Pin pin = channels.get(row);
                Object[] cells = {pin.getPinName(), pin.getRegisterSelectValue(), pin.getCustomName()};
                return String.valueOf(cells[column]);
            }
            Map.Entry<String, Integer> fixed =
                    new ArrayList<>(fixedChannels.entrySet()).get(row - channels.size());
            Object[] cells = {"-", fixed.getValue(), fixed.getKey()};
            return String.valueOf(cells[column]);
        }
    }
}
