/*
 * Stand-in for the code configurator host's interface of the same name (the host cannot be had).
 */
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {

    void moduleChanged(ModuleEvent me);
}
