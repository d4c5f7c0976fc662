/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * the base of a module's mode, with what the host offers a mode (alerts, the generate list,
 * interrupt sources, other modules) and what the host calls on it.
 */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class ModuleMode {

    protected Module moduleBase;
    private final String description;
    private final Map<Integer, String> alerts = new TreeMap<>();
    private final Set<String> usedModules = new HashSet<>();

    public ModuleMode(Module moduleBase, String description) {
        this.moduleBase = moduleBase;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModuleName() {
        return moduleBase.getName();
    }

    /** The alerts this mode shows, by id. */
    public Map<Integer, String> getAlerts() {
        return alerts;
    }

    public void reportAlert(int id, String message) {
        if (!message.equals(alerts.put(id, message))) {
            System.out.println("[" + getModuleName() + " alert] " + message);
        }
    }

    public void removeAlert(int id) {
        String message = alerts.remove(id);
        if (message != null) {
            System.out.println("[" + getModuleName() + " alert cleared] " + message);
        }
    }

    /** The stand-in shows one mode only, so there is no other screen to bring it in front of. */
    public void needsFocus() {
    }

    public void addToGenerateList() {
        PCGManager.getManager().addToGenerateList(this);
    }

    public void removeFromGenerateList() {
        PCGManager.getManager().removeFromGenerateList(this);
    }

    /** The third argument, null from this project, is not used by the stand-in. */
    public void addToIntSrcList(String name, String displayName, String extra) {
        getDataModel().addInterruptSource(name, displayName);
    }

    public void removeFromIntSrcList(String name) {
        getDataModel().removeInterruptSource(name);
    }

    public void removeAllInterrupts() {
        getDataModel().removeAllInterruptSources();
    }

    /**
     * The stand-in's device has no other module modes, so no module event ever reaches the
     * listener; the module is only marked as used by this mode.
     */
    public void requestModule(String name, String mode, ModuleEventListener listener) {
        usedModules.add(name);
    }

    public void releaseModule(String name, ModuleMode mode) {
        usedModules.remove(name);
    }

    public boolean isUsingModule(String name) {
        return usedModules.contains(name);
    }

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    public abstract ModeContainer getViewer();

    public abstract void pcgSettingChanged(PCGEvent evt);

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract void enableMode();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract String getConfigurationDescription();

    public abstract String getCTemplate();

    public abstract String getHTemplate();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract ModuleConfigurationModel getDataModel();
}
