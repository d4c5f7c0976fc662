/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * a named set of choices, one option per setting of the module, the first option by default.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Initializer {

    private final ModuleData data;
    private final Map<String, String> options = new HashMap<>();
    private String name;
    private String comment = "";

    public Initializer(ModuleData data, String name) {
        this.data = data;
        this.name = name;
        for (Setting setting : data.getSettings()) {
            options.put(setting.getAlias(), setting.getOptionsIterator().next().getName());
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getOption(String alias) {
        return options.get(alias);
    }

    public String getOptionByAlias(String alias) {
        return getOption(alias);
    }

    public void setOptionByAlias(String alias, String option) {
        options.put(alias, option);
    }

    /**
     * Each register, in the order the settings name them, with the OR of its chosen options'
     * values.
     */
    public Map<String, Integer> getRegisterValues() {
        Map<String, Integer> values = new LinkedHashMap<>();
        for (Setting setting : data.getSettings()) {
            Integer value = values.get(setting.getRegister());
            int chosen = setting.getOption(getOption(setting.getAlias())).getValue();
            values.put(setting.getRegister(), (value == null ? 0 : value) | chosen);
        }
        return values;
    }
}
