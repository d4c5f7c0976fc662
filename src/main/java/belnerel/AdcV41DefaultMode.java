/*
 * Drives a mode that reads analog channels: it keeps an ADCDefaultModel of initializers and
 * channel pins in step with a viewer, the pin manager and code generation. enableMode must run
 * first because it builds the viewer and the default initializer that the pin and viewer handlers
 * later use. Pin events from the manager add or remove channels and reference pins. Viewer events
 * edit the selected initializer and take or release the shared Vref pins and the FVR module, which
 * are held only while some initializer still asks for them. Auto-trigger choices raise or clear
 * alerts, and any edit after a successful generation queues the module for generation again.
 */
package belnerel;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;
import com.microchip.mplab.modules.pcg.modules.models.ADCDefaultModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Handles both viewer and module events. posVref and negVref are shared by all initializers, so
 * each change releases a resource only when no other initializer still names it.
 */
public class AdcV41DefaultMode extends ModuleMode implements ViewerEventListener,
        ModuleEventListener {

    public static final String ALIGN = "ADFM";
    public static final String CLOCK = "ADCS";
    public static final String ADEN = "ADON";
    public static final String POS_VREF = "ADPREF";
    public static final String NEG_VREF = "ADNREF";
    public static final String AUTO_CONV_TRIGG_SELECT = "TRIGSEL";
    public static final String CHANNEL_BITS = "CHS";
    public static final String ADC_INTERRUPT = "ADI";
    public static final String ADC_INTERRUPT_DISPLAY = "Conversion Finished";
    public static final String ACQ_TIME = "ACQT";
    /**
     * Alert IDs 0 to 4 are distinct, so each alert can be reported and removed on its own.
     */
    public static final int ALERT_NO_PINS_ID = 0;
    public static final String ALERT_NO_PINS_MESSAGE = "You did not select any external ADC channels";
    public static final int ALERT_NO_VREF_P_ID = 1;
    public static final String ALERT_NO_VREF_P_MESSAGE = "ADC needs the Vref+ pin";
    public static final int ALERT_NO_VREF_N_ID = 2;
    public static final String ALERT_NO_VREF_N_MESSAGE = "ADC needs the Vref- pin";
    private AdcV41DefaultModeViewer viewerInstance;
    // for special event trigger
    public static final int ALERT_ID_STE_EVENT_CCP = 3;
    public static final String ALERT_MESSAGE_STE_EVENT_CCP = "Please enable the CCP module you selected in the Auto Trigger dropdown as Output Compare and configure it to Special Event Trigger mode.";
    public static final int ALERT_ID_STE_EVENT_NON_CCP = 4;
    public static final String ALERT_MESSAGE_STE_EVENT_NON_CCP = "Please enable and configure the module you selected for the Auto Trigger setting.";
    private ADCDefaultModel model;
    /**
     * Set by codeGenerationSuccessful and cleared on the next edit, so an edit adds the module to
     * the generate list once per successful generation, not on every change.
     */
    private boolean codeGenerated;
    private boolean changingChannel = false;
    private Pin posVref;
    private Pin negVref;
    /**
     * These three flags are read once in the constructor, so the setting lookups below can be
     * skipped on parts that lack those settings.
     */
    private boolean hasACQT;
    private boolean hasTRIGSEL;
    private boolean hasADPREF;
    public static final String AUTO_CONV_TRIGG_SELECT_NONE = "no_auto_trigger";
    public static final String AUTO_CONV_TRIGG_SELECT_DISABLED = "disabled";

    public AdcV41DefaultMode(Module moduleBase) {
        super(moduleBase, "Read analog channels");
        codeGenerated = false;
        // The "minimumTad" property must parse as a float, or Float.parseFloat throws and the mode
        // is not built.
        float minimumTad = Float.parseFloat(super.getModuleData()
                .getProperty("general", "minimumTad").getValue());
        model = new ADCDefaultModel("ADC", minimumTad);
        Setting setting = super.getModuleData().getSetting(CHANNEL_BITS);
        Iterator<Option> optionsIterator = setting.getOptionsIterator();
        while (optionsIterator.hasNext()) {
            Option next = optionsIterator.next();
            // Options whose names contain none of "AN", "no channel" or "reserved" become fixed
            // channels named "channel_" plus the option name, so they need no pin. Their select
            // value is the option value shifted right by 2, which matches addNewPin.
            if (!next.getName().contains("AN") && !next.getName().contains("no channel") &&
                    !next.getName().contains("reserved")) {
                model.addFixedChannel("channel_" + next.getName(), next.getValue() >> 2);
            }
        }
        hasACQT = moduleBase.getModuleData().containsSettingByAlias(ACQ_TIME);
        hasTRIGSEL =
                moduleBase.getModuleData().containsSettingByAlias(AUTO_CONV_TRIGG_SELECT);
        hasADPREF = moduleBase.getModuleData().containsSettingByAlias(POS_VREF);
    }

    @Override
    public String pinAllocated(Pin pin) {
        // Returns null when the pin is taken over and an empty string when its function is not one
        // this mode handles. "AN" is tested first, so a name holding both "AN" and "+" is treated
        // as a channel.
        String retVal = null;
        String name = pin.getFunctionName();
        if (name.contains("AN")) {
            addNewPin(pin);
            // viewerInstance only exists after enableMode, so this branch relies on the mode
            // having been enabled.
            viewerInstance.setIsExternalReference(model.isExternalReference());
            requestFocusAndGenerate(true);
            removeAlert(ALERT_NO_PINS_ID);
        } else if (pin.isExternalReference() && name.contains("+")) {
            setAnalogPin(pin, name);
            posVref = pin;
        } else if (pin.isExternalReference() && name.contains("-")) {
            setAnalogPin(pin, name);
            negVref = pin;
        } else if (name.contains("ADCACT")) {
            pin.setDigital(true);
            pin.setDirection(Pin.INPUT);
            pin.setStartingValue(false);
            if (pin.hasWpu()) {
                pin.enableWpu(false);
            }
            pin.setCustomName(name);
        } else {
            retVal = "";
        }
        return retVal;
    }

    @Override
    public void pinDeallocated(Pin pin) {
        String name = pin.getFunctionName();
        // Reference pins are only forgotten here, not released, since the manager is already
        // deallocating them.
        if (name.contains("AN")) {
            removePin(pin);
        } else if (pin.isExternalReference() && name.contains("+")) {
            posVref = null;
        } else if (pin.isExternalReference() && name.contains("-")) {
            negVref = null;
        }
        // The alert is raised whatever kind of pin was removed, as long as no channel remains.
        if (model.getNumberOfChannels() == 0) {
            reportAlert(ALERT_NO_PINS_ID, ALERT_NO_PINS_MESSAGE);
        }
        requestFocusAndGenerate(true);
    }

    @Override
    public ModeContainer getViewer() {
        return viewerInstance;
    }

    @Override
    public void viewerChanged(ViewerEvent ve) {
        // While a channel change is handled, changingChannel stays true and any viewer event
        // arriving in that time is dropped. Calls back into the viewer therefore cannot re-enter
        // this handler.
        if (!changingChannel) {
            String property = ve.getProperty();
            String type = ve.getType();
            if (type.equals("action")) {
                if (property.equals("channelChanged")) {
                    changingChannel = true;
                    // The viewer sends the selected row as an Integer, and the cast relies on
                    // that.
                    int selectedChannel = (Integer) ve.getValue();
                    model.setSelectedChannel(selectedChannel);
                    viewerInstance.setIsExternalReference(model.isExternalReference());
                    changingChannel = false;
                } else if (property.equals("addInitializer")) {
                    // A new initializer takes its auto-trigger option from the defaults. An alert
                    // is raised only for trigger sources that need another module set up, which
                    // excludes the none and disabled values, CTMU and PSMC.
                    Initializer init = model.addNewInitializer(getModuleData(), "InitializerNew");
                    if (hasTRIGSEL) {
                        String trig = init.getOptionByAlias(AUTO_CONV_TRIGG_SELECT);
                        if (!trig.equals(AUTO_CONV_TRIGG_SELECT_NONE) &&
                                !trig.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) &&
                                !trig.contains("CTMU") &&
                                !trig.contains("PSMC")) {
                            if (trig.contains("CCP")) {
                                reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP);
                            } else {
                                reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                            }
                        }
                    }
                    displayCurrentInitializerSettings();
                } else if (property.equals("removeInit")) {
                    // first, release the resources requested for this initializer
                    Initializer selectedInitializer = model.getSelectedInitializer();
                    // All resources are released before model.removeSelectedInitializer, because
                    // anyInitializerExceptSelectedUsesByAlias must still be able to exclude the
                    // initializer being removed.
                    String oldValue = "";
                    if (hasADPREF) {
                        oldValue = selectedInitializer.getOptionByAlias(POS_VREF);
                        if (oldValue.equals("external")) {
                            if (!model.anyInitializerExceptSelectedUsesByAlias(POS_VREF, oldValue)) {
                                if (posVref != null) {
                                    PCGManager.getManager().releasePin(posVref);
		    posVref = null;
                                }
                                removeAlert(ALERT_NO_VREF_P_ID);
                            }
                        } else if (oldValue.contains("FVR")) {
                            // FVR is released only when no other initializer uses either "FVR" or
                            // "FVRbuf2", since both come from the one FVR module.
                            if (!model.anyInitializerExceptSelectedUsesByAlias(POS_VREF, "FVR") &&
                                    !model.anyInitializerExceptSelectedUsesByAlias(POS_VREF, "FVRbuf2")) {
                                super.releaseModule("FVR", this);
                            }
                        }
                    }
                    // The presence of the NEG_VREF setting is checked here on each call, not
                    // cached in a flag like the positive reference.
                    if (super.getModuleData().containsSettingByAlias(NEG_VREF)) {
                        oldValue = selectedInitializer.getOptionByAlias(NEG_VREF);
                        if (oldValue.equals("external")) {
                            if (!model.anyInitializerExceptSelectedUsesByAlias(NEG_VREF, oldValue)) {
                                if (negVref != null) {
                                    PCGManager.getManager().releasePin(negVref);
		    negVref = null;
                                }
                                removeAlert(ALERT_NO_VREF_N_ID);
                            }
                        }
                    }
                    model.removeSelectedInitializer();
                    if (hasTRIGSEL) {
                        // clear the auto trigger alerts that no remaining initializer needs
                        Iterator<Initializer> initlist = model.getInitializers().iterator();
                        // Scans the initializers that remain and stops early once both alert kinds
                        // are known to be needed. Each alert is cleared only when no remaining
                        // initializer needs it.
                        boolean usesSTE_CCP = false;
                        boolean usesSTE_module = false;
                        while (initlist.hasNext()) {
                            String option = initlist.next().getOptionByAlias(AUTO_CONV_TRIGG_SELECT);
                            if (option.contains("CCP")) {
                                usesSTE_CCP = true;
                            } else if (!option.equals(AUTO_CONV_TRIGG_SELECT_NONE) &&
                                    !option.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) &&
                                    !option.contains("CTMU") &&
                                    !option.contains("PSMC")) {
                                usesSTE_module = true;
                            }
                            if (usesSTE_CCP && usesSTE_module) {
                                break;
                            }
                        }
                        if (!usesSTE_CCP) {
                            removeAlert(ALERT_ID_STE_EVENT_CCP);
                        }
                        if (!usesSTE_module) {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    }
                    displayCurrentInitializerSettings();
                } else if (property.equals("initializerChanged")) {
                    // Changing the selected initializer only moves the selection. It is excluded
                    // from regeneration further down.
                    int selected = (Integer) ve.getValue();
                    model.setSelectedInitializer(selected);

                    displayCurrentInitializerSettings();
                } else if (property.equals("initializerNameChanged")) {
                    model.setSelectedInitializerName(ve.getValue().toString());
                    displayCurrentInitializerSettings();
                } else if (property.equals("channelNameChanged")) {
                    String newName = (String) ve.getValue();
                    // The new name is applied only when the manager allows it. Otherwise the
                    // request is dropped with no feedback.
                    if (PCGManager.getManager().canUsePinCustomName(model.getSelectedPin(), newName)) {
                        model.setSelectedPinName(newName);
                    }
                } else if (property.equals("initializerComment")) {
                    model.setSelectedInitializerComment(ve.getValue().toString());
                    displayCurrentInitializerSettings();
                }
            } else if (type.equals("setting")) {
                // The raw value is kept as a string for model.updateSelectedInitializerByAlias,
                // which runs after the branch-specific handling below.
                String option = ve.getValue().toString();
                if (property.equals("interrupt")) {
                    // For "interrupt" the value is a Boolean, and the branch returns early. This
                    // skips the model update, the table refresh and the regeneration check at the
                    // end. It queues generation and asks for focus itself.
                    boolean val = (Boolean) ve.getValue();
                    if (val) {
                        addToIntSrcList(ADC_INTERRUPT, ADC_INTERRUPT_DISPLAY, null);
                    } else {
                        removeFromIntSrcList(ADC_INTERRUPT);
                    }
                    if (codeGenerated) {
                        codeGenerated = false;
                        addToGenerateList();
                        needsFocus();
                    }
                    return;
                } else if (property.equals(POS_VREF) && hasADPREF) {
                    String value = ve.getValue().toString();
                    // The old option is read from the model before the model is updated, so the
                    // resource it held can be released first and the new one requested after.
                    String oldValue =
                            model.getSelectedInitializer().getOptionByAlias(POS_VREF);
                    if (oldValue.equals("external")) {
                        if (!model.anyInitializerExceptSelectedUsesByAlias(POS_VREF, oldValue)) {
                            if (posVref != null) {
                                PCGManager.getManager().releasePin(posVref);
                                posVref = null;
                            }
                            removeAlert(ALERT_NO_VREF_P_ID);
                        }
                    } else if (oldValue.contains("FVR")) {
                        if (!model.anyInitializerExceptSelectedUsesByAlias(POS_VREF, "FVR") &&
                                !model.anyInitializerExceptSelectedUsesByAlias(POS_VREF, "FVRbuf2")) {
                            super.releaseModule("FVR", this);
                        }
                    }
                    // FVR is requested only when the mode is not already using the named option as
                    // a module, so repeated selections do not request it twice.
                    if (value.contains("FVR")) {
                        if (!super.isUsingModule(value)) {
                            requestModule("FVR", null, this);
                        }
                    } else if (value.equals("external")) {
                        // The pin is requested only when none is held, so several initializers
                        // choosing "external" share one Vref+ pin. If no pin can be had, an alert
                        // is raised instead.
                        if (posVref == null) {
                            posVref =
                                    PCGManager.getManager().requestPin("Vref+", moduleBase);
                            if (posVref != null) {
                                setAnalogPin(posVref, "Vref+");
                            } else {
                                reportAlert(ALERT_NO_VREF_P_ID, ALERT_NO_VREF_P_MESSAGE);
                            }
                        }

                    }
                } else if (property.equals(NEG_VREF)) {
                    String value = ve.getValue().toString();
                    String oldValue =
                            model.getSelectedInitializer().getOptionByAlias(NEG_VREF);
                    if (oldValue.equals("external")) {
                        if (!model.anyInitializerExceptSelectedUsesByAlias(NEG_VREF, oldValue)) {
                            if (negVref != null) {
                                PCGManager.getManager().releasePin(negVref);
                                negVref = null;
                            }
                            removeAlert(ALERT_NO_VREF_N_ID);
                        }
                    }
                    // Same pattern as the positive reference: share a single Vref- pin and raise
                    // an alert when the manager cannot supply one.
                    if (value.equals("external")) {
                        if (negVref == null) {
                            negVref = PCGManager.getManager().requestPin("Vref-", moduleBase);
                            if (negVref != null) {
                                setAnalogPin(negVref, "Vref-");
                            } else {
                                reportAlert(ALERT_NO_VREF_N_ID, ALERT_NO_VREF_N_MESSAGE);
                            }
                        }
                    }

                } else if (property.equals(AUTO_CONV_TRIGG_SELECT)) {
                    String value = ve.getValue().toString();
                    // check oldValue, if we need to remove the auto trigger alerts
                    String oldValue =
                            model.getSelectedInitializer().getOption(AUTO_CONV_TRIGG_SELECT);
                    // Each old trigger source clears its alert kind only if no other initializer
                    // still uses the same value. The order of these tests matters, since a value
                    // could match more than one of them.
                    if (oldValue.contains("CLC")) {
                        if (!model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    } else if (oldValue.contains("SYNC")) {
                        if (!model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    } else if (oldValue.contains("TMR")) {
                        if (!model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    } else if (oldValue.contains("CCP")) {
                        if (!model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                            removeAlert(ALERT_ID_STE_EVENT_CCP);
                        }
                    } else if (oldValue.startsWith("C") && oldValue.endsWith("OUT")) {
                        if (!model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    } else {
                        if (!oldValue.equals(AUTO_CONV_TRIGG_SELECT_NONE) &&
                                !oldValue.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) &&
                                !model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    }
                    // if we have a CLC module, we need to generate an alert
                    if (value.contains("CLC")) {
                        // A new trigger source raises its alert only when no other initializer
                        // already uses it. If one does, the alert is already present.
                        if (!model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    } else if (value.contains("SYNC")) {
                        if (!model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    } else if (value.contains("TMR")) {
                        if (!model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    } else if (value.contains("CCP")) {
                        if (!model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP);
                        }
                    } else if (value.startsWith("C") && value.endsWith("OUT")) {
                        // The comparator name is rebuilt from the option's digits, e.g. "C1OUT"
                        // becomes "1OUT", then "1", then "CMP1". Every "C" is stripped, so the
                        // option must hold no other C. The check is against that module name.
                        String cmp = "CMP" + value.replaceAll("C", "").replace("OUT", "");
                        if (!model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, cmp)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    } else {
                        // Sources that need no setup in another module raise no alert: the none
                        // and disabled values, CTMU and PSMC.
                        if (!value.equals(AUTO_CONV_TRIGG_SELECT_NONE) &&
                                !value.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) &&
                                !value.contains("CTMU") &&
                                !value.contains("PSMC") &&
                                !model.anyInitializerExceptSelectedUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    }
                }
                // The model is updated only after the handlers above, because they read the old
                // value from the selected initializer.
                model.updateSelectedInitializerByAlias(property, option);
            }
            // refresh table
            displayCurrentInitializerSettings();
            // Selection-only events do not change the configuration, so they do not queue
            // generation again.
            if (!property.equals("channelChanged") &&
                    !property.equals("initializerChanged")) {
                if (codeGenerated) {
                    codeGenerated = false;
                    addToGenerateList();
                }
            }
        }
    }

    @Override
    public void pcgSettingChanged(PCGEvent evt) {
        Object source = evt.getSource();
        String actionCommand = evt.getEventType();
        // Only clock changes from the manager matter here, because Tad and the sampling frequency
        // shown depend on the clock frequency.
        if (source instanceof PCGManager) {
            if (!actionCommand.equals("pinSelected") &&
                    !actionCommand.equals("pinDeselected")) {
                if (actionCommand.equals("clockChanged")) {
                    displayCurrentInitializerSettings();
                    needsFocus();
                }
            }

        }

    }

    /**
     * Always asks for focus. It adds the module to the generate list only when generate is true
     * and code was generated since the last edit.
     */
    private void requestFocusAndGenerate(boolean generate) {
        // requestFocus
        needsFocus();
        if (generate) {
            if (codeGenerated) {
                codeGenerated = false;
                addToGenerateList();
            }
        }
    }

    @Override
    public SaveConfigurationData getSaveConfiguration() {
        // Saves every initializer, the interrupt flag as "true" or "false", and each channel pin.
        // reloadConfiguration reads back the same interrupt key and pin list.
        SaveConfigurationData retVal = new SaveConfigurationData(model.getInitializers());
        retVal.addSetting(ADC_INTERRUPT, Boolean.toString(model.getUseInterrupt()));
        ArrayList<Pin> allChannels = model.getAllChannels();
        for (int i = 0; i < allChannels.size(); i++) {
            Pin channel = allChannels.get(i);
            retVal.addUsedPin(channel, false);
        }
        retVal.setSaveProperty("mcc.save.pin", "manual_auto");
        return retVal;
    }

    @Override
    public void enableMode() {
        ModuleData data = super.getModuleData();
        codeGenerated = false;
        // A default initializer is created only when none exist, for example when none were
        // reloaded. Its ADEN option is set to "enabled" and its default trigger is checked for
        // alerts the same way as in addInitializer.
        if (model.getInitializers().isEmpty()) {
            Initializer init = model.addNewInitializer(data, "InitializerDefault");
            init.setOptionByAlias(ADEN, "enabled");
            if (hasTRIGSEL) {
                String trig = init.getOptionByAlias(AUTO_CONV_TRIGG_SELECT);
                if (!trig.equals(AUTO_CONV_TRIGG_SELECT_NONE) &&
                        !trig.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) &&
                        !trig.contains("CTMU") &&
                        !trig.contains("PSMC")) {
                    if (trig.contains("CCP")) {
                        reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP);
                    } else {
                        reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                    }
                }
            }
        }
        // Settings the part lacks stay null and are passed to the viewer that way.
        Setting negRef = null;
        if (data.containsSettingByAlias(NEG_VREF)) {
            negRef = data.getSettingByAlias(NEG_VREF);
        }
        Setting acqt = null;
        if (hasACQT) {
            acqt = data.getSettingByAlias(ACQ_TIME);
        }
        Setting trigsel = null;
        if (hasTRIGSEL) {
            trigsel = data.getSetting(AUTO_CONV_TRIGG_SELECT);
        }
        Setting adpref = null;
        if (hasADPREF) {
            adpref = data.getSettingByAlias(POS_VREF);
        }
        // The viewer is rebuilt on every enable and registers this mode as its listener. The pin
        // and viewer handlers depend on it existing.
        viewerInstance =
                new AdcV41DefaultModeViewer(model.getNewTableModel(), model.getInitializers(),
                        data.getSettingByAlias(CLOCK), negRef,
                        adpref, trigsel,
                        model.getMinimumTad(), model.getUseInterrupt(), acqt);
        viewerInstance.addViewerListener(this);
        viewerInstance.setName(getModuleName());
        viewerInstance.setADCInterrupt(model.getUseInterrupt());

        displayCurrentInitializerSettings();
        if (model.getNumberOfChannels() == 0) {
            reportAlert(ALERT_NO_PINS_ID, ALERT_NO_PINS_MESSAGE);
        }
    }

    @Override
    public void moduleChanged(ModuleEvent me) {
    }

    /**
     * Pushes the selected initializer's options and derived timing to the viewer. The Tad flag is
     * true when the computed Tad reaches the model's minimum. Absent ACQT, TRIGSEL and ADPREF are
     * sent as empty strings, but an absent NEG_VREF is sent as null.
     */
    public void displayCurrentInitializerSettings() {
        Initializer initializer = model.getSelectedInitializer();

        int initializerIndex = model.getSelectedInitializerIndex();
        String negRef = null;
        if (super.getModuleData().containsSettingByAlias(NEG_VREF)) {
            negRef = initializer.getOptionByAlias(NEG_VREF);
        }

        // Tad is derived from the clock option text, and the sampling frequency shown is derived
        // from that Tad.
        float tAd = computeTad(initializer.getOptionByAlias(CLOCK));
        String acqt = "";
        if (hasACQT) {
            acqt = initializer.getOptionByAlias(ACQ_TIME);
        }
        String trigsel = "";
        if (hasTRIGSEL) {

            trigsel = initializer.getOptionByAlias(AUTO_CONV_TRIGG_SELECT);
        }
        String adpref = "";
        if (hasADPREF) {
            adpref = initializer.getOptionByAlias(POS_VREF);
        }
        viewerInstance.displayCurrentInitializerSettings(initializerIndex,
                initializer.getComment(),
                initializer.getOptionByAlias(ADEN),
                adpref,
                negRef,
                trigsel,
                initializer.getOptionByAlias(CLOCK),
                initializer.getOptionByAlias(ALIGN),
                computeSamplingFrequency(tAd),
                tAd >= model.getMinimumTad(),
                acqt);
    }

    @Override
    public void additionalActions() {
        // Registers for manager events. cleanUp removes the listener again.
        PCGManager.getManager().addPCGListener(this);
        addToGenerateList();
        needsFocus();
    }

    @Override
    public void cleanUp() {
        // Each part is checked for null, so cleanUp works even if enableMode never built the
        // viewer. The viewer is cleared so it is not reused.
        if (model != null) {
            if (model.getUseInterrupt()) {
                removeAllInterrupts();
            }
            model.cleanUp();
        }
        if (viewerInstance != null) {
            viewerInstance.removeViewerListener(this);
            viewerInstance.cleanUp();
            viewerInstance = null;
        }
        PCGManager.getManager().removePCGListener(this);
    }

    @Override
    public String getConfigurationDescription() {
        // Writes one line per initializer as "name : alias = option;" for every setting of the
        // module, then one "Channel : name" line per channel pin.
        StringBuilder returnString = new StringBuilder("ADC Configuration : \n");
        for (Initializer initializer : model.getInitializers()) {
            returnString.append(initializer.getName()).append(" :");
            for (Setting setting : super.getModuleData().getSettings()) {
                returnString.append(" ").append(setting.getAlias()).append(" = ")
                        .append(initializer.getOptionByAlias(setting.getAlias())).append(";");
            }
            returnString.append("\n");
        }
        for (Pin channel : model.getAllChannels()) {
            returnString.append("Channel : ").append(channel.getCustomName()).append("\n");
        }
        return returnString.toString();
    }

    @Override
    public String getCTemplate() {
        return "/belnerel/templates/template_c.c";
    }

    @Override
    public String getHTemplate() {
        return "/belnerel/templates/template_h.h";
    }

    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        // add the initializers first
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        ModuleData moduleData = super.getModuleData();
        // Each initializer is added to the model before its trigger is checked.
        // anyInitializerUsesByAlias therefore sees the one just added, so any source that needs
        // setup raises its alert.
        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            model.addReloadedInitializer(moduleData, next);
            if (hasTRIGSEL) {
                if (next.getOption(AUTO_CONV_TRIGG_SELECT) != null) {
                    String value = next.getOption(AUTO_CONV_TRIGG_SELECT);
                    if (value.contains("CLC")) {
                        if (model.anyInitializerUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    }      
                    else if (value.contains("SYNC")) {
                        if (model.anyInitializerUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    }            
                    else if (value.contains("TMR")) {
                        if (model.anyInitializerUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    } else if (value.contains("CCP")) {
                        if (model.anyInitializerUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP);
                        }
                    } else if (value.startsWith("C") && value.endsWith("OUT")) {
                        // For comparator outputs the CMP module is also requested, with a name
                        // made from the option's digits as in viewerChanged.
                        String cmp = "CMP" + value.replaceAll("C", "").replace("OUT", "");
                        if (model.anyInitializerUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                            super.requestModule(cmp, null, null);
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    } else if (!value.equals(AUTO_CONV_TRIGG_SELECT_NONE) &&
                            !value.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) &&
                            !value.contains("CTMU") &&
                            !value.contains("PSMC") &&
                            model.anyInitializerUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                        reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                    }
                }
            }
        }
        // add interrupt.
        String otherSettingOption =
                data.getOtherSettingOption(ADC_INTERRUPT);
        // The interrupt is restored only when the saved value is exactly "true". A missing entry
        // leaves it off.
        if (otherSettingOption != null) {
            if (otherSettingOption.equals("true")) {
                addToIntSrcList(ADC_INTERRUPT, ADC_INTERRUPT_DISPLAY, null);
            }
        }
        Iterator<ReloadModuleData.ReloadedPin> resources = data.getReloadedPinsIterator();
        while (resources.hasNext()) {
            ReloadModuleData.ReloadedPin reloadedPin = resources.next();
            // Saved pins are requested again by function name. Ones the manager cannot supply are
            // skipped. "AN" names become channels, and names containing "+" or "-" become the
            // shared reference pins.
            Pin pin =
                    PCGManager.getManager().requestPin(reloadedPin.getFunction(), moduleBase);
            if (pin != null) {
                String functionName = pin.getFunctionName();
                if (functionName.contains("AN")) {
                    addNewPin(pin);
                } else if (functionName.contains("+")) {
                    setAnalogPin(pin, functionName);
                    posVref = pin;
                } else if (functionName.contains("-")) {
                    setAnalogPin(pin, functionName);
                    negVref = pin;
                }
                // The saved custom name is applied last, so it replaces the names set by addNewPin
                // or setAnalogPin.
                pin.setCustomName(reloadedPin.getCustomName());
            }
        }
        return null;
    }

    @Override
    public void codeGenerationSuccessful() {
        // The module leaves the generate list until the next edit clears codeGenerated and adds it
        // back.
        removeFromGenerateList();
        codeGenerated = true;
    }

    @Override
    public void codeGenerationFailed() {
    }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    /**
     * Configures the pin as analog, finds its CHANNEL_BITS option by name, stores that option
     * value shifted right by 2 as the register select value, and adds the pin to the model as a
     * channel.
     */
    private void addNewPin(Pin modifiedPin) {
        setAnalogPin(modifiedPin, modifiedPin.getFunctionName());
        String settingName = modifiedPin.getFunctionName();
        // For a multi-function name, keeps the text from "AN" up to the next '/'. The scan starts
        // three characters past "AN", so at least "ANx" is kept. For example, "AN12/X" gives a
        // start of 0; the scan runs from 3 to the '/' at 4, giving "AN12".
        if (settingName.contains("/")) {
            int indexOf = settingName.indexOf("AN");
            int lastIndex = indexOf + 3;
            while (lastIndex < settingName.length() && settingName.charAt(lastIndex) != '/') {
                lastIndex++;
            }
            settingName = settingName.substring(indexOf, lastIndex);
        }
        int value =
                super.getModuleData().getSetting(CHANNEL_BITS).getOption(settingName).getValue();
        // The shift by 2 matches the one used for fixed channels in the constructor. For example,
        // an option value of 48 gives 12.
        modifiedPin.setRegisterSelectValue((value >> 2));

        modifiedPin.setCustomName("channel_" + settingName);
        model.addNewChannel(modifiedPin);
    }

    /**
     * Makes the pin an analog input with a low starting value and no weak pull-up, then names it.
     */
    private void setAnalogPin(Pin modifiedPin, String customName) {
        modifiedPin.setDigital(false);
        modifiedPin.setDirection(Pin.INPUT);
        modifiedPin.setStartingValue(false);
        if (modifiedPin.hasWpu()) {
            modifiedPin.enableWpu(false);
        }
        modifiedPin.setCustomName(customName);
    }

    /**
     * The viewer's external-reference state is refreshed, since removing a channel can change it.
     */
    private void removePin(Pin modifiedPin) {
        model.removeChannel(modifiedPin);
        viewerInstance.setIsExternalReference(model.isExternalReference());
    }

    private String computeSamplingFrequency(float tAd) {
        // 1.0f is the value computeTad returns for a non-Fosc clock. In that case no frequency is
        // shown.
        if (tAd == 1.0f) {
            return "-";
        }
        // Computes 1 / (11500 * Tad), labelled kHz. For example, Tad = 5e-7 gives 1 / 0.00575,
        // about 173.9.
        float samplingFrequency = 1.0f / (11500.0f * tAd); //in [kHz]

        return Float.toString(samplingFrequency) + " kHz";
    }

    private float computeTad(String selectedConfiguration) {
        // The match ignores case and uses an English locale, so it does not depend on the default
        // locale.
        if (selectedConfiguration.toLowerCase(Locale.ENGLISH).contains("fosc")) {
            String[] splitted = selectedConfiguration.split("/");
            // Expects the text after the first '/' to be the divider. For example, with "FOSC/8"
            // and a clock frequency of 16000000, Tad = 8 / 16000000 = 5e-7.
            float divider = Float.parseFloat(splitted[1]);
            float tAd = divider / PCGManager.getManager().getClockFrequency();
            return tAd;
           
        }
        return 1.0f;
    }
}
