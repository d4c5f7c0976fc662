/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * one option of a setting, with its register-positioned value.
 */
package com.microchip.mplab.modules.pcg.core.elements;

public class Option {

    private final String name;
    private final int value;

    public Option(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
