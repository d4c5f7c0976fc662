/*
 * The example start, part of the host stand-in (the code configurator host cannot be had): it does
 * the host's part for one device. It creates the ADC module and the mode, reloads
 * adc-config.properties from the working folder when present, enables the mode and shows its panel
 * beside a check box per ADC pin function, the system clock, the alerts, Generate and Save.
 */
package example;

import belnerel.AdcV41DefaultMode;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class AdcExample {

    public static final String CONFIG_FILE = "adc-config.properties";
    public static final String GENERATED_FOLDER = "generated";

    /** The device's ADC settings, option values placed where they lie in their register. */
    public static ModuleData createModuleData() {
        ModuleData data = new ModuleData();
        data.addSetting(new Setting("ADCS", "ADCON1", new Option("FOSC/2", 0x00),
                new Option("FOSC/4", 0x40), new Option("FOSC/8", 0x10), new Option("FOSC/16", 0x50),
                new Option("FOSC/32", 0x20), new Option("FOSC/64", 0x60), new Option("FRC", 0x30)));
        data.addSetting(new Setting("ADFM", "ADCON1", new Option("left", 0x00),
                new Option("right", 0x80)));
        data.addSetting(new Setting("ADON", "ADCON0", new Option("disabled", 0x00),
                new Option("enabled", 0x01)));
        data.addSetting(new Setting("ADPREF", "ADCON1", new Option("VDD", 0x00),
                new Option("external", 0x02), new Option("FVR", 0x03)));
        data.addSetting(new Setting("ADNREF", "ADCON1", new Option("VSS", 0x00),
                new Option("external", 0x04)));
        data.addSetting(new Setting("CHS", "ADCON0", new Option("AN0", 0x00),
                new Option("AN1", 0x04), new Option("AN2", 0x08), new Option("AN3", 0x0C),
                new Option("AN4", 0x10), new Option("reserved", 0x14),
                new Option("Temperature", 0x74), new Option("DAC", 0x78), new Option("FVR", 0x7C)));
        data.addSetting(new Setting("TRIGSEL", "ADCON2", new Option("no_auto_trigger", 0x00),
                new Option("CCP1", 0x10), new Option("CCP2", 0x20),
                new Option("TMR0_overflow", 0x30), new Option("TMR2_match", 0x40),
                new Option("SYNCC1OUT", 0x50), new Option("CLC1", 0x60)));
        data.addSetting(new Setting("ACQT", "ADCON2", new Option("0", 0x00), new Option("2", 0x01),
                new Option("4", 0x02), new Option("6", 0x03), new Option("8", 0x04),
                new Option("12", 0x05), new Option("16", 0x06), new Option("20", 0x07)));
        data.setProperty("general", "minimumTad", "1.0E-6");
        return data;
    }

    /** Loads the device's pins and an 8 MHz clock into the manager and returns its ADC module. */
    public static Module createDevice(ModuleData data) {
        PCGManager.getManager().setDevice(Arrays.asList(
                new Pin("RA0", "AN0", false, true),
                new Pin("RA1", "AN1", false, true),
                new Pin("RA2", "AN2", true, true),
                new Pin("RA2", "Vref-", true, true),
                new Pin("RA3", "AN3", true, true),
                new Pin("RA3", "Vref+", true, true),
                new Pin("RA5", "AN4", false, true),
                new Pin("RB0", "ADCACT", false, true)), 8000000L);
        return new Module("ADC", data);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(AdcExample::start);
    }

    private static void start() {
        PCGManager manager = PCGManager.getManager();
        AdcV41DefaultMode mode = new AdcV41DefaultMode(createDevice(createModuleData()));
        File saved = new File(CONFIG_FILE);
        if (saved.exists()) {
            try {
                mode.reloadConfiguration(manager.loadConfiguration(saved));
            } catch (IOException e) {
                System.out.println("Could not read " + saved + ": " + e);
            }
        }
        mode.enableMode();
        mode.additionalActions();

        JPanel pins = new JPanel(new GridLayout(0, 1));
        pins.setBorder(BorderFactory.createTitledBorder("ADC pins"));
        List<JCheckBox> boxes = new ArrayList<>();
        JTextArea alerts = new JTextArea(4, 40);
        alerts.setEditable(false);
        JLabel status = new JLabel(" ");
        Runnable refresh = () -> {
            for (int i = 0; i < boxes.size(); i++) {
                boxes.get(i).setSelected(manager.getPins().get(i).getOwner() != null);
            }
            alerts.setText(String.join("\n", mode.getAlerts().values()));
        };
        for (Pin pin : manager.getPins()) {
            JCheckBox box = new JCheckBox(pin.getPinName() + " " + pin.getFunctionName());
            box.addActionListener(e -> {
                if (box.isSelected()) {
                    manager.selectPin(pin.getPinName(), pin.getFunctionName(), mode);
                } else {
                    manager.deselectPin(pin.getPinName(), pin.getFunctionName(), mode);
                }
                refresh.run();
            });
            boxes.add(box);
            pins.add(box);
        }
        mode.getViewer().addViewerListener(e -> refresh.run());

        JComboBox<Long> clock = new JComboBox<>(new Long[] {1000000L, 4000000L, 8000000L,
                16000000L, 32000000L});
        clock.setSelectedItem(manager.getClockFrequency());
        clock.addActionListener(e -> manager.setClockFrequency((Long) clock.getSelectedItem()));
        JButton generate = new JButton("Generate");
        generate.addActionListener(e -> {
            boolean queued = manager.getGenerateList().contains(mode);
            manager.generate(new File(GENERATED_FOLDER));
            status.setText(!queued ? "Nothing changed since the last generation"
                    : manager.getGenerateList().contains(mode) ? "Generation failed"
                    : "Wrote " + GENERATED_FOLDER + "/adc.h and " + GENERATED_FOLDER + "/adc.c");
        });
        JButton save = new JButton("Save");
        save.addActionListener(e -> {
            try {
                manager.saveConfiguration(mode, new File(CONFIG_FILE));
                status.setText("Saved " + CONFIG_FILE);
            } catch (IOException ex) {
                status.setText("Could not save: " + ex);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(new JLabel("System clock (Hz):"));
        buttons.add(clock);
        buttons.add(generate);
        buttons.add(save);
        buttons.add(status);
        JPanel south = new JPanel(new BorderLayout());
        south.add(alerts, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        refresh.run();

        JFrame frame = new JFrame("ADC: " + mode.getDescription());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                mode.cleanUp();
            }
        });
        frame.add(mode.getViewer(), BorderLayout.CENTER);
        frame.add(pins, BorderLayout.EAST);
        frame.add(south, BorderLayout.SOUTH);
        frame.pack();
        frame.setVisible(true);
    }
}
