/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * the host's manager: the device's pins and clock, the user's pin choices, the generate list and
 * code generation, and saving and loading a mode's configuration.
 */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class PCGManager {

    private static final PCGManager MANAGER = new PCGManager();

    private final List<Pin> pins = new ArrayList<>();
    private final List<ModuleMode> listeners = new ArrayList<>();
    private final List<ModuleMode> generateList = new ArrayList<>();
    private long clockFrequency;

    public static PCGManager getManager() {
        return MANAGER;
    }

    /** Loads a device: its pins, all free, and nothing listening or queued yet. */
    public void setDevice(List<Pin> devicePins, long clock) {
        pins.clear();
        pins.addAll(devicePins);
        listeners.clear();
        generateList.clear();
        clockFrequency = clock;
    }

    public List<Pin> getPins() {
        return pins;
    }

    public long getClockFrequency() {
        return clockFrequency;
    }

    public void setClockFrequency(long clock) {
        clockFrequency = clock;
        PCGEvent event = new PCGEvent(this, "clockChanged");
        for (ModuleMode listener : new ArrayList<>(listeners)) {
            listener.pcgSettingChanged(event);
        }
    }

    public void addPCGListener(ModuleMode listener) {
        listeners.add(listener);
    }

    public void removePCGListener(ModuleMode listener) {
        listeners.remove(listener);
    }

    /** A free pin offering the function, now held by the module; null when there is none. */
    public Pin requestPin(String function, Module module) {
        for (Pin pin : pins) {
            if (pin.getOwner() == null && pin.getFunctionName().equals(function)) {
                pin.allocate(module, true);
                return pin;
            }
        }
        return null;
    }

    public void releasePin(Pin pin) {
        pin.free();
    }

    /** The user gives a pin's function to the mode; false when it is taken or the mode refuses. */
    public boolean selectPin(String pinName, String function, ModuleMode mode) {
        Pin pin = findPin(pinName, function);
        if (pin == null || pin.getOwner() != null) {
            return false;
        }
        pin.allocate(mode.moduleBase, false);
        if ("".equals(mode.pinAllocated(pin))) {
            pin.free();
            return false;
        }
        return true;
    }

    /** The user takes a pin's function back from the mode that holds it. */
    public void deselectPin(String pinName, String function, ModuleMode mode) {
        Pin pin = findPin(pinName, function);
        if (pin != null && pin.getOwner() == mode.moduleBase) {
            pin.free();
            mode.pinDeallocated(pin);
        }
    }

    private Pin findPin(String pinName, String function) {
        for (Pin pin : pins) {
            if (pin.getPinName().equals(pinName) && pin.getFunctionName().equals(function)) {
                return pin;
            }
        }
        return null;
    }

    /** False when another allocated pin already bears the name. */
    public boolean canUsePinCustomName(Pin pin, String name) {
        for (Pin other : pins) {
            if (other != pin && other.getOwner() != null && name.equals(other.getCustomName())) {
                return false;
            }
        }
        return pin != null;
    }

    public void addToGenerateList(ModuleMode mode) {
        if (!generateList.contains(mode)) {
            generateList.add(mode);
        }
    }

    public void removeFromGenerateList(ModuleMode mode) {
        generateList.remove(mode);
    }

    public List<ModuleMode> getGenerateList() {
        return generateList;
    }

    /**
     * Renders the templates of each queued mode into folder as module.h and module.c, then tells
     * the mode how it went.
     */
    public void generate(File folder) {
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);
        configuration.setClassForTemplateLoading(PCGManager.class, "/");
        configuration.setDefaultEncoding("UTF-8");
        folder.mkdirs();
        for (ModuleMode mode : new ArrayList<>(generateList)) {
            Map<String, Object> root = new HashMap<>();
            root.put("model", mode.getDataModel());
            root.put("moduleName", mode.getModuleName());
            String file = mode.getModuleName().toLowerCase(Locale.ENGLISH);
            try {
                render(configuration, mode.getHTemplate(), root, new File(folder, file + ".h"));
                render(configuration, mode.getCTemplate(), root, new File(folder, file + ".c"));
            } catch (IOException | TemplateException e) {
                System.out.println("[" + mode.getModuleName() + " generation failed] " + e);
                mode.codeGenerationFailed();
                continue;
            }
            mode.codeGenerationSuccessful();
        }
    }

    private void render(Configuration configuration, String template, Map<String, Object> root,
            File file) throws IOException, TemplateException {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file),
                StandardCharsets.UTF_8)) {
            configuration.getTemplate(template).process(root, out);
        }
    }

    /**
     * Writes the mode's configuration; with "mcc.save.pin" "manual_auto" every pin the module
     * holds is written too, those the user gave it and those it took through requestPin.
     */
    public void saveConfiguration(ModuleMode mode, File file) throws IOException {
        SaveConfigurationData data = mode.getSaveConfiguration();
        if ("manual_auto".equals(data.getSaveProperty("mcc.save.pin"))) {
            for (Pin pin : pins) {
                if (pin.getOwner() == mode.moduleBase) {
                    data.addUsedPin(pin, pin.isRequested());
                }
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            data.toProperties(mode.getModuleData()).store(out, mode.getModuleName());
        }
    }

    public ReloadModuleData loadConfiguration(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return new ReloadModuleData(properties);
    }
}
