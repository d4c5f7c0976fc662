/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * a saved configuration read back from the properties SaveConfigurationData wrote.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ReloadModuleData {

    private final Properties properties;

    public ReloadModuleData(Properties properties) {
        this.properties = properties;
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        List<ReloadedInitializer> initializers = new ArrayList<>();
        int count = Integer.parseInt(properties.getProperty("initializer.count", "0"));
        for (int i = 0; i < count; i++) {
            initializers.add(new ReloadedInitializer("initializer." + i + "."));
        }
        return initializers.iterator();
    }

    public String getOtherSettingOption(String name) {
        return properties.getProperty("setting." + name);
    }

    public Iterator<ReloadedPin> getReloadedPinsIterator() {
        List<ReloadedPin> pins = new ArrayList<>();
        int count = Integer.parseInt(properties.getProperty("pin.count", "0"));
        for (int i = 0; i < count; i++) {
            pins.add(new ReloadedPin("pin." + i + "."));
        }
        return pins.iterator();
    }

    public class ReloadedInitializer {

        private final String prefix;

        ReloadedInitializer(String prefix) {
            this.prefix = prefix;
        }

        public String getName() {
            return properties.getProperty(prefix + "name");
        }

        public String getComment() {
            return properties.getProperty(prefix + "comment", "");
        }

        /** The saved option of the setting, null when the file holds none. */
        public String getOption(String alias) {
            return properties.getProperty(prefix + "option." + alias);
        }
    }

    public class ReloadedPin {

        private final String prefix;

        ReloadedPin(String prefix) {
            this.prefix = prefix;
        }

        public String getFunction() {
            return properties.getProperty(prefix + "function");
        }

        public String getCustomName() {
            return properties.getProperty(prefix + "customName");
        }
    }
}
