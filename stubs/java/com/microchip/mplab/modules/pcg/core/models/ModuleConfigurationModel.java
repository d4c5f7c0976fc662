/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * the base of a mode's data model, holding the interrupt sources the mode added.
 */
package com.microchip.mplab.modules.pcg.core.models;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleConfigurationModel {

    private final Map<String, String> interruptSources = new LinkedHashMap<>();

    public void addInterruptSource(String name, String displayName) {
        interruptSources.put(name, displayName);
    }

    public void removeInterruptSource(String name) {
        interruptSources.remove(name);
    }

    public void removeAllInterruptSources() {
        interruptSources.clear();
    }

    public boolean getUseInterrupt() {
        return !interruptSources.isEmpty();
    }
}
