/*
 * Drives the ADC mode through the host's calls and through its Swing panel, then reads back the
 * data model, the alert map, the pins and the generated files. Each test starts from enable, which
 * builds a fresh mode over the example device and runs enableMode and then additionalActions. The
 * helpers find widgets by a depth-first search of the viewer and act on them as a user would:
 * clicking buttons, choosing combo items and editing table cells. Pins are given to the mode and
 * taken back through the shared PCGManager, so pin ownership carries from one step to the next
 * within a test.
 */
package belnerel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.modules.models.ADCDefaultModel;

import example.AdcExample;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mode driven as the host drives it, on the example's device, through its panel. */
class AdcV41DefaultModeTest {

    /**
     * getManager returns one shared instance, so this field and every host call made through it
     * act on the same pins, clock and generate list.
     */
    private final PCGManager manager = PCGManager.getManager();
    /**
     * Assigned by enable or directly by a test; every helper that reads the viewer or model goes
     * through it, so helpers only work after it is set.
     */
    private AdcV41DefaultMode mode;

    private AdcV41DefaultMode enable(ModuleData data) {
        // A new mode on each call, so a test that calls enable twice works on a second mode over
        // other device data from then on.
        mode = new AdcV41DefaultMode(AdcExample.createDevice(data));
        // Both calls run, in this order, before any assertion, so checks made straight after
        // enable, such as the no-pins alert, see the state after both.
        mode.enableMode();
        mode.additionalActions();
        return mode;
    }

    private AdcV41DefaultMode enable() {
        return enable(AdcExample.createModuleData());
    }

    /** The example's ADC settings without those named, and with one setting's options replaced. */
    private static ModuleData device(List<String> without, Setting... replaced) {
        // Each example setting is kept, skipped when its alias is in without, or swapped for
        // replaced[0] when the aliases match; a replacement keeps the original's place, and only
        // the first replaced setting is ever used.
        ModuleData data = new ModuleData();
        for (Setting setting : AdcExample.createModuleData().getSettings()) {
            if (replaced.length > 0 && setting.getAlias().equals(replaced[0].getAlias())) {
                data.addSetting(replaced[0]);
            } else if (!without.contains(setting.getAlias())) {
                data.addSetting(setting);
            }
        }
        // The minimum Tad is set explicitly on the new ModuleData, with the same 1.0E-6 the
        // example's own data yields in the creation test.
        data.setProperty("general", "minimumTad", "1.0E-6");
        return data;
    }

    private ADCDefaultModel model() {
        // The cast throws ClassCastException if the mode's model is not an ADCDefaultModel.
        return (ADCDefaultModel) mode.getDataModel();
    }

    private <T extends Component> T find(Class<T> type, Predicate<T> test) {
        return find(mode.getViewer(), type, test);
    }

    /**
     * Depth-first in component order: a child is tested before its descendants, and those before
     * later siblings, so when several widgets match, the first one laid out wins; null when none
     * match.
     */
    private static <T extends Component> T find(Container parent, Class<T> type, Predicate<T> test) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(String text) {
        // doClick(0) fires the button's action listeners with no press delay; a missing button
        // gives a NullPointerException rather than an assertion message.
        find(AbstractButton.class, b -> text.equals(b.getText())).doClick(0);
    }

    /** Chooses an option in the combo box that offers it, as the user would. */
    private void choose(String option) {
        choose(option, option);
    }

    /** Chooses an option in the combo box that also offers another, such as "VDD". */
    private void choose(String offers, String option) {
        // The combo is found by the item offers and then given option, so choose("VDD",
        // "external") sets the reference combo that lists VDD to external.
        find(JComboBox.class, c -> indexOf(c, offers) >= 0).setSelectedItem(option);
    }

    /**
     * Linear scan with equals; -1 when the combo lacks the option, which makes it usable as the
     * search predicate above.
     */
    private static int indexOf(JComboBox<?> combo, String option) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (option.equals(combo.getItemAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private void selectInitializer(int index) {
        // The initializer selector is the combo listing the default initializer's name; in
        // ModeContainer, setSelectedIndex fires an initializerChanged viewer event carrying the
        // index.
        find(JComboBox.class, c -> indexOf(c, "InitializerDefault") >= 0).setSelectedIndex(index);
    }

    private String samplingLabel() {
        return find(JLabel.class, l -> l.getText().startsWith("Sampling")).getText();
    }

    private JTable table() {
        // The first JTable found; the tests treat it as the channel table, with the channel number
        // in column 1 and the name in column 2.
        return find(JTable.class, t -> true);
    }

    private void rename(int row, String name) {
        JTable table = table();
        // Selects the row, opens column 2's editor, types the name and commits with
        // stopCellEditing, as a user pressing Enter would; the cast relies on that editor being a
        // text field.
        table.setRowSelectionInterval(row, row);
        table.editCellAt(row, 2);
        ((JTextField) table.getEditorComponent()).setText(name);
        table.getCellEditor().stopCellEditing();
    }

    private Pin pin(String function) {
        // findFirst().get() throws NoSuchElementException when no pin offers the function.
        return manager.getPins().stream().filter(p -> p.getFunctionName().equals(function))
                .findFirst().get();
    }

    private void select(String function) {
        // In the stub manager, selectPin is false when the pin is already owned or when
        // pinAllocated answers with an empty string.
        assertTrue(manager.selectPin(pin(function).getPinName(), function, mode));
    }

    private String option(String alias) {
        return model().getSelectedInitializer().getOptionByAlias(alias);
    }

    private boolean alert(int id) {
        return mode.getAlerts().containsKey(id);
    }

    @Test
    void creationReadsMinimumTadAndFixedChannels() {
        // Only the constructor runs, so the minimum Tad and the fixed channels are read at
        // creation, before enableMode; the exact string fixes both their order and their numbers.
        mode = new AdcV41DefaultMode(AdcExample.createDevice(AdcExample.createModuleData()));
        assertEquals(1.0E-6f, model().getMinimumTad());
        assertEquals("{channel_Temperature=29, channel_DAC=30, channel_FVR=31}",
                model().getFixedChannels().toString());
    }

    @Test
    void enableBuildsPanelWithDefaultInitializer() {
        enable();
        assertEquals(1, model().getInitializers().size());
        assertEquals("InitializerDefault", model().getSelectedInitializer().getName());
        assertEquals("enabled", option("ADON"));
        assertTrue(find(AbstractButton.class, b -> b.getText().equals("Enable ADC")).isSelected());
        assertTrue(find(JLabel.class, l -> l.getText().startsWith("Auto-Conversion")).isVisible());
        assertTrue(alert(AdcV41DefaultMode.ALERT_NO_PINS_ID));
        assertFalse(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_CCP));
    }

    @Test
    void enableHidesAbsentSettingsAndAlertsForDefaultTrigger() {
        // Without ACQT and TRIGSEL the auto-conversion and acquisition labels are built but
        // hidden, while without ADPREF and ADNREF the Vref labels are not built at all, so find
        // gives null.
        enable(device(Arrays.asList("ACQT", "TRIGSEL", "ADPREF", "ADNREF")));
        assertFalse(find(JLabel.class, l -> l.getText().startsWith("Auto-Conversion")).isVisible());
        assertFalse(find(JLabel.class, l -> l.getText().startsWith("Acquisition")).isVisible());
        assertNull(find(JLabel.class, l -> l.getText().startsWith("Positive Vref")));
        assertNull(find(JLabel.class, l -> l.getText().startsWith("Negative Vref")));

        // CCP1 is listed first, and the checks below show that both the fresh default initializer
        // and an added one start on it and raise the CCP alert.
        enable(device(Arrays.asList(), new Setting("TRIGSEL", "ADCON2", new Option("CCP1", 0x10),
                new Option("no_auto_trigger", 0))));
        assertTrue(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_CCP));
        choose("no_auto_trigger");
        assertFalse(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_CCP));
        // The added initializer gets CCP1 although the selected one was on no_auto_trigger, so a
        // new initializer does not copy the current one.
        click("Add");
        assertEquals("CCP1", option("TRIGSEL"));
        assertTrue(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_CCP));
    }

    @Test
    void allocatingPinsMakesChannelsReferencesAndTheActivityInput() {
        enable();
        select("AN0");
        select("AN3");
        assertEquals("channel_AN0", table().getValueAt(0, 2));
        // Column 1 carries the number taken from the function, here 3 for AN3.
        assertEquals("3", table().getValueAt(1, 1));
        assertFalse(alert(AdcV41DefaultMode.ALERT_NO_PINS_ID));

        select("Vref+");
        assertFalse(pin("Vref+").isDigital());
        // The Vref+ pin is already held by the time external is chosen, so no missing-reference
        // alert is raised.
        choose("VDD", "external");
        assertFalse(alert(AdcV41DefaultMode.ALERT_NO_VREF_P_ID), "the selected pin serves");

        // The activity pin is set up as a digital input with weak pull-up off.
        select("ADCACT");
        assertTrue(pin("ADCACT").isDigital());
        assertEquals(Pin.INPUT, pin("ADCACT").getDirection());
        assertFalse(pin("ADCACT").isWpuEnabled());

        // The ADC does not take TX: the stub frees the pin again when pinAllocated answers with an
        // empty string, so no owner remains.
        manager.getPins().add(new Pin("RC6", "TX", false, true));
        assertFalse(manager.selectPin("RC6", "TX", mode));
        assertNull(pin("TX").getOwner());
    }

    @Test
    void freeingPinsRemovesChannelsAndClearsReferences() {
        enable();
        select("AN0");
        select("Vref+");
        select("Vref-");
        manager.deselectPin("RA0", "AN0", mode);
        // Three rows are left once AN0 is gone, the same count as the fixed channels read at
        // creation.
        assertEquals(3, table().getRowCount());
        assertTrue(alert(AdcV41DefaultMode.ALERT_NO_PINS_ID));

        manager.deselectPin("RA3", "Vref+", mode);
        manager.deselectPin("RA2", "Vref-", mode);
        choose("VDD", "external");
        choose("VSS", "external");
        // The references were freed before external was chosen, so the mode had to take the pins
        // itself; in the stub, requestPin allocates with the requested flag true and selectPin
        // with false.
        assertTrue(pin("Vref+").isRequested(), "the freed reference is requested again");
        assertTrue(pin("Vref-").isRequested());
    }

    @Test
    void channelSelectionWarnsAndRenamingGoesThroughBothChecks() {
        enable();
        select("AN0");
        select("AN3");
        JLabel warning = find(JLabel.class, l -> l.getText().contains("external reference"));
        // Selecting AN3's row shows the external-reference warning, and selecting AN0's row hides
        // it again.
        table().setRowSelectionInterval(1, 1);
        assertTrue(warning.isVisible());
        table().setRowSelectionInterval(0, 0);
        assertFalse(warning.isVisible());

        // Surrounding spaces are stripped; "AN7" is stored with a channel_ prefix; "1st" and "a-b"
        // are refused and keep the previous name.
        rename(1, " vin ");
        assertEquals("vin", pin("AN3").getCustomName());
        rename(1, "AN7");
        assertEquals("channel_AN7", pin("AN3").getCustomName());
        rename(1, "1st");
        rename(1, "a-b");
        assertEquals("channel_AN7", pin("AN3").getCustomName());
        // In the stub, canUsePinCustomName is false when another allocated pin already bears the
        // name, so AN0 keeps its own.
        rename(0, "channel_AN7");
        assertEquals("channel_AN0", pin("AN0").getCustomName(), "a taken name is refused");
    }

    @Test
    void initializersAreAddedSelectedRenamedCommentedAndRemoved() {
        enable();
        // FOSC/32 is set on the default initializer before Add, yet the new one starts at FOSC/2.
        choose("FOSC/32");
        click("Add");
        assertEquals("InitializerNew", model().getSelectedInitializer().getName());
        assertEquals("FOSC/2", option("ADCS"));
        JTextField name = find(JTextField.class, f -> f.getText().equals("InitializerNew"));
        name.setText("Fast");
        name.postActionEvent();
        // Matched by empty text, so this relies on the comment field being the first empty text
        // field the search meets; the initializer bar is laid out ahead of the mode's panel.
        JTextField comment = find(JTextField.class, f -> f.getText().isEmpty());
        comment.setText("for AN0");
        comment.postActionEvent();
        assertEquals("Fast", model().getSelectedInitializer().getName());
        assertEquals("for AN0", model().getSelectedInitializer().getComment());

        selectInitializer(0);
        assertEquals(0, model().getSelectedInitializerIndex());
        // The default initializer keeps the FOSC/32 chosen earlier, so its 21.7 kHz sampling
        // figure comes back once it is selected again.
        assertTrue(samplingLabel().contains("21.7"), samplingLabel());
        // Remove acts on the selected initializer, the default at index 0, leaving Fast as the
        // only one, now selected.
        click("Remove");
        assertEquals(1, model().getInitializers().size());
        assertEquals("Fast", model().getSelectedInitializer().getName());
    }

    @Test
    void settingsChangeTheSelectedInitializerAndQueueGeneration() {
        enable();
        // Called as after a successful generation, before the setting change whose queueing is
        // then checked.
        mode.codeGenerationSuccessful();
        click("Enable ADC");
        assertEquals("disabled", option("ADON"));
        assertTrue(manager.getGenerateList().contains(mode));
        click("Right");
        choose("12");
        // Choosing FVR as the positive reference marks the FVR module as used by this mode.
        choose("FVR");
        assertTrue(mode.isUsingModule("FVR"));
        // Switching the reference from FVR to external releases the module and requests the Vref+
        // pin in the same step.
        choose("VDD", "external");
        assertEquals("right", option("ADFM"));
        assertEquals("12", option("ACQT"));
        assertFalse(mode.isUsingModule("FVR"), "the FVR is released with the option");
        assertTrue(pin("Vref+").isRequested());
        mode.codeGenerationSuccessful();
        click("Enable ADC Interrupt");
        assertTrue(model().getUseInterrupt());
        assertTrue(manager.getGenerateList().contains(mode));
        click("Enable ADC Interrupt");
        assertFalse(model().getUseInterrupt());
    }

    @Test
    void clockShowsTadAgainstTheMinimum() {
        enable();
        choose("FOSC/2");
        assertTrue(samplingLabel().endsWith("(Tad < min Tad of 1.0E-6 s)"), samplingLabel());
        choose("FOSC/32");
        assertEquals("Sampling Freq. : 21.73913 kHz", samplingLabel());
        // FOSC/32 at 64 MHz gives a Tad of 32 / 64 MHz = 0.5 µs, under the 1.0E-6 s minimum; the
        // stub sends a clockChanged event to registered modes, so the label updates with no panel
        // action.
        manager.setClockFrequency(64000000L);
        assertTrue(samplingLabel().contains("min Tad"), "a faster clock shortens Tad");
        choose("FRC");
        assertEquals("Sampling Freq. : -", samplingLabel());
    }

    @Test
    void vrefPinIsReleasedOnlyWhenNoOtherInitializerUsesIt() {
        enable();
        choose("VDD", "external");
        Pin vref = pin("Vref+");
        assertTrue(vref.isRequested());
        click("Add");
        choose("VDD", "external");
        // Only the second initializer leaves external; the first still uses the pin, so it stays
        // owned.
        choose("VDD", "VDD");
        assertNotNull(vref.getOwner(), "the first initializer still uses it");
        choose("VDD", "external");
        click("Add");
        selectInitializer(1);
        click("Remove");
        assertNotNull(vref.getOwner(), "the first initializer still uses it");
        selectInitializer(0);
        choose("VDD", "VDD");
        // Only now is no initializer on external: the second was removed, and the third was added
        // with the default reference.
        assertNull(vref.getOwner());

        // FVR and FVRbuf2 both count as using the FVR module, so removing the initializer on
        // FVRbuf2 must not release it while the first stays on FVR.
        enable(device(Arrays.asList(), new Setting("ADPREF", "ADCON1", new Option("VDD", 0),
                new Option("FVR", 0x03), new Option("FVRbuf2", 0x01))));
        choose("VDD", "FVR");
        click("Add");
        click("Add");
        choose("VDD", "FVRbuf2");
        click("Remove");
        assertTrue(mode.isUsingModule("FVR"), "the first initializer still uses it");
    }

    @Test
    void triggerAlertsFollowTheModulesInUse() {
        enable();
        choose("CCP1");
        click("Add");
        choose("CCP1");
        choose("TMR0_overflow");
        // Each initializer's trigger counts: the first stays on CCP1, while the second's
        // TMR0_overflow raises the non-CCP alert.
        assertTrue(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_CCP), "the first one still uses CCP1");
        assertTrue(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_NON_CCP));
        choose("no_auto_trigger");
        assertFalse(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_NON_CCP));
        selectInitializer(0);
        choose("no_auto_trigger");
        assertFalse(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_CCP));
        selectInitializer(1);
        // CCP2 raises the CCP alert again, and removing the only initializer using it clears the
        // alert.
        choose("CCP2");
        click("Remove");
        assertFalse(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_CCP), "no initializer left uses it");
        // After the removal, the first initializer is the selected one, and SYNCC1OUT counts as a
        // non-CCP trigger, as TMR0_overflow does.
        choose("SYNCC1OUT");
        assertTrue(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_NON_CCP));
        choose("no_auto_trigger");
        assertFalse(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_NON_CCP), "nothing needs it now");
    }

    @Test
    void generationWritesTheConfiguredDriverAndAChangeQueuesItAgain(@TempDir Path folder)
            throws Exception {
        enable();
        select("AN0");
        select("AN3");
        rename(1, "vin");
        choose("FOSC/32");
        click("Right");
        click("Enable ADC Interrupt");
        // The stub renders each queued mode into adc.h and adc.c, named after the module in lower
        // case, then calls codeGenerationSuccessful, after which the mode is off the list.
        manager.generate(folder.toFile());
        String h = new String(Files.readAllBytes(folder.resolve("adc.h")), StandardCharsets.UTF_8);
        String c = new String(Files.readAllBytes(folder.resolve("adc.c")), StandardCharsets.UTF_8);
        // The enumeration holds the renamed channel with its number 3, and the fixed channels are
        // listed with the allocated ones.
        assertTrue(h.contains("    channel_AN0 = 0,\n    vin = 3,\n"), h);
        assertTrue(h.contains("    channel_FVR = 31,\n"), h);
        assertTrue(h.contains("void ADC_ISR(void);"), h);
        // Register values are written as decimal integers, in the order ADCON1, ADCON0, ADCON2.
        assertTrue(c.contains("void ADC_InitializerDefault(void)\n{\n    ADCON1 = 160;\n"
                + "    ADCON0 = 1;\n    ADCON2 = 0;\n"), c);
        assertFalse(manager.getGenerateList().contains(mode));
        choose("FOSC/8");
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    void savedConfigurationIsReloadedWhole(@TempDir Path folder) throws Exception {
        // The default trigger goes to C1OUT and the added initializer to CCP1, so both trigger
        // alerts must come back from the file.
        ModuleData device = device(Arrays.asList(), new Setting("TRIGSEL", "ADCON2",
                new Option("no_auto_trigger", 0), new Option("CCP1", 0x10), new Option("C1OUT", 0x50)));
        enable(device);
        choose("C1OUT");
        select("AN0");
        select("AN3");
        rename(0, "vin");
        click("Add");
        choose("VDD", "external");
        choose("CCP1");
        click("Enable ADC Interrupt");
        File file = folder.resolve("adc-config.properties").toFile();
        manager.saveConfiguration(mode, file);

        // The reload runs on a new mode before enableMode, so the pin, alert and module checks
        // below depend on reloadConfiguration alone, and the panel checks only after enableMode.
        mode = new AdcV41DefaultMode(AdcExample.createDevice(device));
        mode.reloadConfiguration(manager.loadConfiguration(file));
        assertNotNull(pin("Vref+").getOwner());
        assertTrue(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_CCP));
        assertTrue(alert(AdcV41DefaultMode.ALERT_ID_STE_EVENT_NON_CCP));
        // C1OUT chosen on the default initializer results in a request for the CMP1 module.
        assertTrue(mode.isUsingModule("CMP1"), "the comparator is requested");
        mode.enableMode();
        List<Initializer> initializers = model().getInitializers();
        assertEquals("InitializerDefault", initializers.get(0).getName());
        assertEquals("enabled", initializers.get(0).getOptionByAlias("ADON"));
        assertEquals("InitializerNew", initializers.get(1).getName());
        assertEquals("external", initializers.get(1).getOptionByAlias("ADPREF"));
        assertEquals("CCP1", initializers.get(1).getOptionByAlias("TRIGSEL"));
        assertFalse(alert(AdcV41DefaultMode.ALERT_NO_VREF_P_ID), "the reloaded pin serves");
        assertTrue(find(AbstractButton.class, b -> b.getText().endsWith("Interrupt")).isSelected());
        assertEquals("vin", table().getValueAt(0, 2));
        assertEquals("channel_AN3", table().getValueAt(1, 2));
        assertNotNull(pin("Vref+").getOwner());
    }

    @Test
    void descriptionNamesInitializersSettingsAndChannels() {
        enable();
        select("AN0");
        rename(0, "vin");
        choose("FOSC/32");
        String description = mode.getConfigurationDescription();
        // A header line, then each initializer's name followed by its settings as " ALIAS =
        // value;", and one line per allocated channel at the end.
        assertTrue(description.startsWith("ADC Configuration : \nInitializerDefault :"), description);
        assertTrue(description.contains(" ADCS = FOSC/32;"), description);
        assertTrue(description.contains(" ADON = enabled;"), description);
        assertTrue(description.endsWith("\nChannel : vin\n"), description);
    }

    @Test
    void cleanUpRemovesInterruptsViewerAndListener() {
        enable();
        click("Enable ADC Interrupt");
        // cleanUp clears the interrupt sources, so useInterrupt is false afterwards, and drops the
        // viewer.
        mode.cleanUp();
        assertFalse(model().getUseInterrupt());
        assertNull(mode.getViewer());
        // A clock change after cleanUp must not fail now that the viewer is null.
        manager.setClockFrequency(4000000L);
    }
}
