/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * one function of a device pin, whether a module holds it, and the pin's settings. A pin that
 * offers several functions has one Pin for each, so analog functions can share it.
 */
package com.microchip.mplab.modules.pcg.core.elements;

import com.microchip.mplab.modules.pcg.core.Module;

public class Pin {

    public static final boolean INPUT = true;

    private final String pinName;
    private final String functionName;
    private final boolean externalReference;
    private final boolean hasWpu;
    private Module owner;
    private boolean requested;
    private boolean wpu;
    private boolean digital = true;
    private boolean direction;
    private boolean startingValue;
    private String customName;
    private int registerSelectValue;

    public Pin(String pinName, String functionName, boolean externalReference, boolean hasWpu) {
        this.pinName = pinName;
        this.functionName = functionName;
        this.externalReference = externalReference;
        this.hasWpu = hasWpu;
        this.wpu = hasWpu;
    }

    public String getPinName() {
        return pinName;
    }

    public boolean isExternalReference() {
        return externalReference;
    }

    public String getFunctionName() {
        return functionName;
    }

    public Module getOwner() {
        return owner;
    }

    /** True when the module took the pin itself, through the manager's requestPin. */
    public boolean isRequested() {
        return requested;
    }

    public void allocate(Module module, boolean requestedByModule) {
        owner = module;
        requested = requestedByModule;
        customName = functionName;
    }

    public void free() {
        owner = null;
        requested = false;
        customName = null;
    }

    public boolean hasWpu() {
        return hasWpu;
    }

    public void enableWpu(boolean enable) {
        wpu = enable;
    }

    public boolean isWpuEnabled() {
        return wpu;
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public boolean getDirection() {
        return direction;
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public int getRegisterSelectValue() {
        return registerSelectValue;
    }

    public void setRegisterSelectValue(int registerSelectValue) {
        this.registerSelectValue = registerSelectValue;
    }
}
