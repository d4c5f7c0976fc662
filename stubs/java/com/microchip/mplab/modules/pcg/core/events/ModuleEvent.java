/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * a change of a module that another mode requested.
 */
package com.microchip.mplab.modules.pcg.core.events;

import java.util.EventObject;

public class ModuleEvent extends EventObject {

    public ModuleEvent(Object source) {
        super(source);
    }
}
