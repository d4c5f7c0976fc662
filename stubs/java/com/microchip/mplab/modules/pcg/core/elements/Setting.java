/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * a setting of a module, the register it lies in and its options in device order.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Setting {

    private final String alias;
    private final String register;
    private final List<Option> options;

    public Setting(String alias, String register, Option... options) {
        this.alias = alias;
        this.register = register;
        this.options = Arrays.asList(options);
    }

    public String getAlias() {
        return alias;
    }

    public String getRegister() {
        return register;
    }

    public Option getOption(String name) {
        for (Option option : options) {
            if (option.getName().equals(name)) {
                return option;
            }
        }
        return null;
    }

    public Iterator<Option> getOptionsIterator() {
        return options.iterator();
    }
}
