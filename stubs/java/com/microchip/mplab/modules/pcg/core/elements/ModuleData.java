/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * a module's settings, found by their alias, and its properties by group and name.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleData {

    private final List<Setting> settings = new ArrayList<>();
    private final Map<String, Property> properties = new HashMap<>();

    public void addSetting(Setting setting) {
        settings.add(setting);
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public Setting getSetting(String alias) {
        for (Setting setting : settings) {
            if (setting.getAlias().equals(alias)) {
                return setting;
            }
        }
        return null;
    }

    public Setting getSettingByAlias(String alias) {
        return getSetting(alias);
    }

    public boolean containsSettingByAlias(String alias) {
        return getSetting(alias) != null;
    }

    public void setProperty(String group, String name, String value) {
        properties.put(group + "." + name, new Property(value));
    }

    public Property getProperty(String group, String name) {
        return properties.get(group + "." + name);
    }

    public static class Property {

        private final String value;

        public Property(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
