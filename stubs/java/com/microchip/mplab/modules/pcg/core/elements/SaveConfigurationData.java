/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * what a mode hands the host to save, written as Java properties.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SaveConfigurationData {

    private final List<Initializer> initializers;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<Pin, Boolean> usedPins = new LinkedHashMap<>();
    private final Map<String, String> saveProperties = new LinkedHashMap<>();

    public SaveConfigurationData(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    public void addSetting(String name, String value) {
        settings.put(name, value);
    }

    /** A pin is saved once; requested tells whether the module took it itself. */
    public void addUsedPin(Pin pin, boolean requested) {
        if (!usedPins.containsKey(pin)) {
            usedPins.put(pin, requested);
        }
    }

    public void setSaveProperty(String name, String value) {
        saveProperties.put(name, value);
    }

    public String getSaveProperty(String name) {
        return saveProperties.get(name);
    }

    public Properties toProperties(ModuleData data) {
        Properties properties = new Properties();
        properties.setProperty("initializer.count", Integer.toString(initializers.size()));
        for (int i = 0; i < initializers.size(); i++) {
            Initializer initializer = initializers.get(i);
            String prefix = "initializer." + i + ".";
            properties.setProperty(prefix + "name", initializer.getName());
            properties.setProperty(prefix + "comment", initializer.getComment());
            for (Setting setting : data.getSettings()) {
                properties.setProperty(prefix + "option." + setting.getAlias(),
                        initializer.getOptionByAlias(setting.getAlias()));
            }
        }
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            properties.setProperty("setting." + setting.getKey(), setting.getValue());
        }
        int i = 0;
        for (Map.Entry<Pin, Boolean> used : usedPins.entrySet()) {
            String prefix = "pin." + i++ + ".";
            properties.setProperty(prefix + "name", used.getKey().getPinName());
            properties.setProperty(prefix + "function", used.getKey().getFunctionName());
            properties.setProperty(prefix + "customName", used.getKey().getCustomName());
            properties.setProperty(prefix + "requested", used.getValue().toString());
        }
        properties.setProperty("pin.count", Integer.toString(i));
        for (Map.Entry<String, String> property : saveProperties.entrySet()) {
            properties.setProperty("property." + property.getKey(), property.getValue());
        }
        return properties;
    }
}
