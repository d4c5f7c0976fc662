/*
 * Builds a Swing panel for configuring an ADC and turns user actions into viewer events. The
 * constructor creates the widgets through initComponents. It binds the caller's TableModel and
 * Setting objects to a sortable channel table and to combo boxes, and hides or removes controls
 * whose Setting is null. User edits go out through fireViewerEvent: channel selection and renaming
 * as "action" events, and the other controls as "setting" events keyed by a short name such as
 * ADCS. Values come in through displayCurrentInitializerSettings, setADCInterrupt and
 * setIsExternalReference. The two Vref combo fields can be null after construction, so any later
 * use must check them.
 */
package belnerel;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;
import com.microchip.mplab.modules.pcg.core.ui.WideComboBox;
import com.microchip.mplab.modules.pcg.core.ui.utils.ComboBoxToolTipRenderer;
import com.microchip.mplab.modules.pcg.core.ui.utils.PCGIconProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Relies on ModeContainer for setInitializers, setSelectedInitializer, relayout, cleanUp and
 * fireViewerEvent. Every widget field is created in initComponents and stays null until that runs.
 */
public class AdcV41DefaultModeViewer extends ModeContainer {

  /**
   * Key of the "action" event that carries the model row index of a newly selected channel.
   */
  public static final String CHANNEL_CHANGED = "channelChanged";
  /**
   * Key of the "action" event that carries a channel name after checkString has accepted and
   * cleaned it.
   */
  public static final String CHANNEL_NAME_CHANGED = "channelNameChanged";
  /**
   * Suffix added to the sampling-frequency text when the timing check fails. It is built once in
   * the constructor from minTad.
   */
  private String warning;

  /**
   * Building the Mode Viewer == UI
   */
  public AdcV41DefaultModeViewer(TableModel tableModel, List<Initializer> initializers, Setting clockSetting, Setting negVref, Setting posVref, Setting autoConversionTriggerSelectModel, float minTad, boolean interruptState, Setting acqt) {
    
    // Both colors are read from UIManager defaults under PCG keys, so they follow whatever values
    // the surrounding UI has registered.
    Color warningColor = UIManager.getDefaults().getColor("PCG.warningColor");
    Color color = UIManager.getDefaults().getColor("PCG.backgroundColor");
    setPreferredSize(null);
    // Must run before anything else that touches a widget, because every widget field is null
    // until initComponents creates it.
    initComponents();
    setBackground(color);
    // initComponents gave the settings panel the background this panel had before setBackground
    // ran, so the panel gets the new color again here.
    settings.setBackground(color);
    super.relayout();

    // set initializers
    super.setInitializers(initializers);
    // The model must have at least three columns, because the loop below fetches columns 0 to 2
    // without checking.
    adcChannelsTable.setModel(tableModel);

    // enable the table sorting
    adcChannelsTable.setRowSorter(new TableRowSorter<TableModel>(tableModel));

    // sets listener for the name's table
    adcChannelsTable.getDefaultEditor(String.class).addCellEditorListener(
            new CellEditorListener(){
              // Runs when an edit ends normally in any cell that uses the table's shared String
              // editor. The value is cleaned by checkString and sent only when it is valid: typing
              // "AN3" sends "channel_AN3", while "1abc" sends nothing. The cleaned name is not
              // written back into the table here.
              public void editingStopped(ChangeEvent e) {
                TableCellEditor editor = (TableCellEditor) e.getSource();
                String text = (String) editor.getCellEditorValue();
                text = checkString(text);
                if (text != null){
                  fireViewerEvent("action", CHANNEL_NAME_CHANGED, text);
                }
              }

              // A cancelled edit sends no event.
              public void editingCanceled(ChangeEvent e) {
              }
            });

    // sets listeners for the selection in the table
    adcChannelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

              public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow returns a view index. Once the sorter has reordered rows, that
                // index can differ from the model row.
                int newSelectedChannel = adcChannelsTable.getSelectedRow();
                // -1 means no row is selected. It is kept as -1 rather than converted, because the
                // sorter's convertRowIndexToModel rejects negative indexes.
                newSelectedChannel = newSelectedChannel > -1 ? adcChannelsTable.convertRowIndexToModel(newSelectedChannel) : -1;
                // Clearing the selection sends nothing, so listeners keep the last channel they
                // were told about.
                if (newSelectedChannel != -1) {
                  fireViewerEvent("action", CHANNEL_CHANGED, newSelectedChannel);
                }
              }
            });

    // adapts the table characteristics
    adcChannelsTable.getTableHeader().setReorderingAllowed(false);
    // The cast assumes the header's default renderer is a DefaultTableCellRenderer.
    DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) adcChannelsTable.getTableHeader().getDefaultRenderer();
    renderer.setHorizontalAlignment(SwingConstants.CENTER);

    // For each of the first three columns, the maximum width is capped at the preferred width, so
    // AUTO_RESIZE_LAST_COLUMN cannot widen the column. Its content is also centered.
    for (int i = 0; i < 3; i++) {
      TableColumn col = adcChannelsTable.getColumnModel().getColumn(i);
      col.setMaxWidth(col.getPreferredWidth());

      // Default renderers are shared per column class, so centering here also centers every other
      // column of the same class. The cast fails for a class whose default renderer is not a
      // DefaultTableCellRenderer, such as Boolean.
      renderer = (DefaultTableCellRenderer) adcChannelsTable.getDefaultRenderer(adcChannelsTable.getColumnClass(i));
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
    }

    // The clock Setting is used without a null check, unlike the other Settings, so the caller
    // must supply it.
    adcClockComboBox.setModel(new SettingComboBoxModel(clockSetting));

    // Without a trigger Setting, the combo and its label are only hidden, not removed. Later calls
    // on the combo therefore still reach a live object.
    if (autoConversionTriggerSelectModel != null) {
      autoConversionTriggerSelectionComboBox.setModel(new SettingComboBoxModel(autoConversionTriggerSelectModel));
      autoConversionTriggerSelectionComboBox.setRenderer(new ComboBoxToolTipRenderer(autoConversionTriggerSelectionComboBox.getModel()));
    }
    else {
      autoConversionTriggerLabel.setVisible(false);
      autoConversionTriggerSelectionComboBox.setVisible(false);
    }
    // A missing Vref Setting takes the combo and label out of the settings panel and sets both
    // fields to null. displayCurrentInitializerSettings checks the combo fields for null before
    // using them.
    if (negVref != null) {
      negVrefComboBox.setModel(new SettingComboBoxModel(negVref));
      negVrefComboBox.setRenderer(new ComboBoxToolTipRenderer(negVrefComboBox.getModel()));
    } else {
      negVrefComboBox.setVisible(false);
      negVrefLabel.setVisible(false);
      settings.remove(negVrefComboBox);
      settings.remove(negVrefLabel);
      negVrefLabel = null;
      negVrefComboBox = null;
    }
    if (posVref != null) {
      posVrefComboBox.setModel(new SettingComboBoxModel(posVref));
      posVrefComboBox.setRenderer(new ComboBoxToolTipRenderer(posVrefComboBox.getModel()));
    } else {
      posVrefComboBox.setVisible(false);
      posVrefLabel.setVisible(false);
      settings.remove(posVrefComboBox);
      settings.remove(posVrefLabel);
      posVrefLabel = null;
      posVrefComboBox = null;
    }

    // Set after the model because the renderer is built from getModel().
    adcClockComboBox.setRenderer(new ComboBoxToolTipRenderer(adcClockComboBox.getModel()));
    // Float concatenation uses Float.toString, so a minTad of 1.0E-6f gives " (Tad < min Tad of
    // 1.0E-6 s)".
    warning = " (Tad < min Tad of " + minTad + " s)";
    // set default text of the external reference warning
    externalReferenceWarning.setText("This channel is an external reference");
    // Set the warning invisible
    externalReferenceWarning.setVisible(false);

    // The viewport, scroll pane and table take the panel color, so the empty area below the rows
    // matches the surroundings.
    channelsScrollPane.getViewport().setBackground(getBackground());
    channelsScrollPane.setBackground(getBackground());
    adcChannelsTable.setBackground(getBackground());
    
    // setSelected fires no ActionEvent, so setting the initial state here sends no "interrupt"
    // event.
    if (interruptState){
      interruptEnable.setSelected(true);
    } else {
      interruptEnable.setSelected(false);
    }

    // Unlike the Vref controls, the acquisition-time widgets are only hidden, not removed from the
    // layout, when acqt is null.
    if (acqt != null) {
      acqTime.setModel(new SettingComboBoxModel(acqt));
      acqTime.setVisible(true);
      acqTimeLabel.setVisible(true);
      acqTimeUnitLabel.setVisible(true);
    } else {
      acqTime.setVisible(false);
      acqTimeLabel.setVisible(false);
      acqTimeUnitLabel.setVisible(false);
    }
    // Replaces the fixed orange that initComponents set with the themed warning color.
    externalReferenceWarning.setForeground(warningColor);
    // Lays the panel out again after the removals and visibility changes above, first through
    // revalidate and then through the parent's relayout.
    settings.revalidate();
    revalidate();
    relayout();
  }

  @Override
  public void cleanUp() {
    // The parent releases its state first, and then every child component is detached from this
    // panel.
    super.cleanUp();
    removeAll();

  }

  /**
   * Returns a cleaned channel name, or null when the name is not acceptable; the argument must not
   * be null. Whitespace at either end and every inner space are removed. The result must start
   * with a letter, end with a letter or digit, and hold only letters, digits or underscores in
   * between. "AN" followed by an integer from 0 to 30 gets the prefix "channel_": " AN12 " becomes
   * "channel_AN12", while "AN31" and "ANx" stay as they are.
   */
  private String checkString(String newChannelName) {
    newChannelName = newChannelName.replaceAll("\\s+$", "");
    newChannelName = newChannelName.replaceAll("^\\s+", "");
    // Inner spaces are dropped, so "my chan" becomes "mychan". Inner tabs stay in place and are
    // rejected by the loop below.
    newChannelName = newChannelName.replaceAll(" ", "");

    if (newChannelName.isEmpty()) {
      return null;
    }
    // Checking both ends here lets the loop below skip the first and last characters.
    if (!Character.isLetter(newChannelName.charAt(0)) || !Character.isLetterOrDigit(newChannelName.charAt(newChannelName.length() - 1))) {
      return null;
    }
    if (newChannelName.startsWith("AN")) {
      try {
        // If the text left after removing "AN" is not an integer, as with "ANx", parseInt throws.
        // The exception is swallowed and the name is kept unchanged. "AN-1" parses to -1, is left
        // unprefixed, and is then rejected by the loop because of the '-'.
        int channelNumber = Integer.parseInt(newChannelName.replaceAll("AN", ""));
        if (channelNumber >= 0 && channelNumber <= 30) {
          newChannelName = "channel_" + newChannelName;
        }
      } catch (Exception e) {
      }
    }
    // Index 0 and the last index were already checked. After the "channel_" prefix, index 0 is 'c'
    // and the underscore falls inside the range this loop checks.
    for (int i = 1; i < newChannelName.length() - 1; i++) {
      if (!(Character.isLetterOrDigit(newChannelName.charAt(i)) || newChannelName.charAt(i) == '_')) {
        return null;
      }
    }
    return newChannelName;
  }

  /**
   * Copies one initializer's stored values into the widgets. aden and align must not be null. An
   * aden of "enabled" ticks Enable ADC and any other value clears it; an align of "left" selects
   * Left and any other value selects Right. The Vref, trigger and clock objects are matched
   * against their combo models by setSelectedItem.
   */
  public void displayCurrentInitializerSettings(int initializer, String comment, String aden, Object pos, Object neg, Object autoConvTriggSelect, Object clock, Object align, String freq, boolean respects, String acqt) {

    // Tells the parent which initializer is on display before any widget changes.
    super.setSelectedInitializer(initializer);

    // update checkbox of enable ADC
    adcEnable.setSelected(aden.equals("enabled"));

    // enable the radio selected
    if (align.equals("left")) {
      alignLeftRadioButton.setSelected(true);
    } else {
      alignRightRadioButton.setSelected(true);
    }

    // The field is null when the constructor received no positive Vref Setting and removed the
    // combo.
    if (posVrefComboBox != null ){
      posVrefComboBox.setSelectedItem(pos);
    }

    if (negVrefComboBox != null){
      negVrefComboBox.setSelectedItem(neg);
    }

    if (autoConvTriggSelect != ""){
      autoConversionTriggerSelectionComboBox.setSelectedItem(autoConvTriggSelect);
    }

    // Calling setSelectedItem on a JComboBox in code notifies its action listeners, so these calls
    // can send ADCS, ADPREF, ADNREF and TRIGSEL setting events back out. The radio buttons and
    // check box, set through setSelected, send none.
    adcClockComboBox.setSelectedItem(clock);

    // display the sampling frequency
    String toDisplay = "Sampling Freq. : " + freq;
    // With freq "125 kHz" and respects false, the label shows "Sampling Freq. : 125 kHz" plus the
    // warning suffix and icon. With respects true the icon is cleared, so a warning left from an
    // earlier initializer does not stay.
    if (!respects) {
      toDisplay = toDisplay + this.warning;
      samplingFrequencyLabel.setIcon(PCGIconProvider.WARNING_ICON);
    } else {
      samplingFrequencyLabel.setIcon(null);
    }
    samplingFrequencyLabel.setText(toDisplay);

    // acqTime listens for item changes, so choosing a different item here sends an ACQT setting
    // event. Re-selecting the item already shown sends none.
    if (acqt != ""){
      acqTime.setSelectedItem(acqt);
    }
     
  }

  /**
   *
   * @param state if true enables interrupt
   */
  public void setADCInterrupt(boolean state){
    // setSelected fires no ActionEvent, so this updates the box without sending an "interrupt"
    // event.
    interruptEnable.setSelected(state);
  }

  /**
   * Sets the external reference warning visible
   *
   * @param isExternalReference : if true the warning is set visible which means
   * that this channel is also an external reference
   */
  public void setIsExternalReference(boolean isExternalReference) {
    // Shows or hides the label only; its text and color are set in the constructor.
    externalReferenceWarning.setVisible(isExternalReference);
  }

    // Variables declaration - do not modify
    private JComboBox acqTime;
    /**
     * Its model and sorter come from the constructor, and selection is limited to a single row.
     */
    private JTable adcChannelsTable;
    private JComboBox adcClockComboBox;
    private JCheckBox adcEnable;
    private JRadioButton alignLeftRadioButton;
    private JRadioButton alignRightRadioButton;
    private JLabel autoConversionTriggerLabel;
    private WideComboBox autoConversionTriggerSelectionComboBox;
    private JLabel clockLabel;
    private JLabel externalReferenceWarning;
    private JCheckBox interruptEnable;
    private JLabel acqTimeLabel;
    private JLabel acqTimeUnitLabel;
    private JScrollPane channelsScrollPane;
    /**
     * Null after construction when no negative Vref Setting was given; the same holds for its
     * label.
     */
    private JComboBox negVrefComboBox;
    private JLabel negVrefLabel;
    /**
     * Null after construction when no positive Vref Setting was given; the same holds for its
     * label.
     */
    private JComboBox posVrefComboBox;
    private JLabel posVrefLabel;
    private JLabel resultAlignLabel;
    /**
     * Makes Left and Right mutually exclusive.
     */
    private ButtonGroup resultAlignementButtonGroup;
    /**
     * The placeholder text is replaced by displayCurrentInitializerSettings.
     */
    private JLabel samplingFrequencyLabel;
    /**
     * Holds the configuration controls. The Vref widgets may be removed from it during
     * construction.
     */
    private JPanel settings;
    // End of variables declaration

  private void initComponents() {

    // Creates every widget, then lays out the settings panel across the top with the interrupt box
    // and warning label beside the channel table below it. Each control's listener forwards to one
    // of the handler methods below.
    resultAlignementButtonGroup = new ButtonGroup();
    externalReferenceWarning = new JLabel();
    channelsScrollPane = new JScrollPane();
    adcChannelsTable = new JTable();
    interruptEnable = new JCheckBox();
    settings = new JPanel();
    clockLabel = new JLabel();
    adcClockComboBox = new JComboBox<>();
    resultAlignLabel = new JLabel();
    alignLeftRadioButton = new JRadioButton();
    alignRightRadioButton = new JRadioButton();
    samplingFrequencyLabel = new JLabel();
    adcEnable = new JCheckBox();
    posVrefLabel = new JLabel();
    posVrefComboBox = new JComboBox<>();
    negVrefLabel = new JLabel();
    negVrefComboBox = new JComboBox<>();
    acqTimeLabel = new JLabel();
    acqTime = new JComboBox<>();
    autoConversionTriggerLabel = new JLabel();
    autoConversionTriggerSelectionComboBox = new WideComboBox();
    acqTimeUnitLabel = new JLabel();

    setAutoscrolls(true);
    setFocusCycleRoot(true);
    setMaximumSize(null);

    // The constructor later replaces this color with the themed one.
    externalReferenceWarning.setForeground(new Color(233, 154, 18));
    externalReferenceWarning.setIcon(new ImageIcon(getClass().getResource("/com/microchip/mplab/modules/pcg/core/ui/resources/warning.gif"))); // NOI18N
    externalReferenceWarning.setToolTipText("Warning this channel is also an external reference");

    channelsScrollPane.setBackground(new Color(238, 238, 238));
    channelsScrollPane.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(0, 0, 0), 1, true), "Selected channels"));
    // The outer layout overrides the preferred height with a fixed height of 158.
    channelsScrollPane.setPreferredSize(new Dimension(288, 402));

    adcChannelsTable.setBackground(new Color(238, 238, 238));
    adcChannelsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    adcChannelsTable.setGridColor(new Color(153, 153, 153));
    // Single selection keeps getSelectedRow meaningful for the selection listener.
    adcChannelsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    adcChannelsTable.getTableHeader().setReorderingAllowed(false);
    channelsScrollPane.setViewportView(adcChannelsTable);

    interruptEnable.setText("Enable ADC Interrupt");
    interruptEnable.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    interruptEnable.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        interruptEnableActionPerformed(evt);
      }
    });

    settings.setBackground(getBackground());
    settings.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(0, 0, 0)));
    settings.setMaximumSize(null);
    // The outer layout overrides this zero size: it fixes the panel's height at 156 and gives it a
    // preferred width of 601.
    settings.setPreferredSize(new Dimension(0, 0));

    clockLabel.setText("Clock:");

    adcClockComboBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
    adcClockComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        adcClockComboBoxActionPerformed(evt);
      }
    });

    resultAlignLabel.setText("Result Alignment:");

    resultAlignementButtonGroup.add(alignLeftRadioButton);
    alignLeftRadioButton.setText("Left");
    alignLeftRadioButton.setToolTipText("");
    alignLeftRadioButton.setBorder(null);
    alignLeftRadioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        alignLeftRadioButtonActionPerformed(evt);
      }
    });

    resultAlignementButtonGroup.add(alignRightRadioButton);
    alignRightRadioButton.setText("Right");
    alignRightRadioButton.setToolTipText("");
    alignRightRadioButton.setBorder(null);
    alignRightRadioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        alignRightRadioButtonActionPerformed(evt);
      }
    });

    samplingFrequencyLabel.setText("Sampling Frequency: xxxx Hz");

    adcEnable.setSelected(true);
    adcEnable.setText("Enable ADC");
    adcEnable.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    adcEnable.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        adcEnableActionPerformed(evt);
      }
    });

    posVrefLabel.setText("Positive Vref: ");

    posVrefComboBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
    posVrefComboBox.setPreferredSize(null);
    // The prototype value sets the combo's preferred size without measuring each item.
    posVrefComboBox.setPrototypeDisplayValue("VDD");
    posVrefComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        posVrefComboBoxActionPerformed(evt);
      }
    });

    negVrefLabel.setText("Negative Vref:");

    negVrefComboBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
    negVrefComboBox.setPreferredSize(null);
    negVrefComboBox.setPrototypeDisplayValue("VSS");
    negVrefComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        negVrefComboBoxActionPerformed(evt);
      }
    });

    acqTimeLabel.setText("Acquisition Time:");

    acqTime.setFont(new Font("Lucida Grande", Font.PLAIN, 10));
    acqTime.setToolTipText("Acquisition time is the duration that the A/D charge holding capacitor remains connected to A/D channel from the instant the GO/DONE bit is set until conversions begins.");
    // Uses an ItemListener rather than an ActionListener, so the handler can react to the SELECTED
    // half of each change only.
    acqTime.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        acqTimeItemStateChanged(evt);
      }
    });

    autoConversionTriggerLabel.setText("Auto-Conversion Trigger: ");

    autoConversionTriggerSelectionComboBox.setFont(new Font("Tahoma", Font.PLAIN, 11)); // NOI18N
    // The prototype value sets the combo's preferred size without measuring each item.
    autoConversionTriggerSelectionComboBox.setPrototypeDisplayValue("FOSC/64");
    autoConversionTriggerSelectionComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        autoConversionTriggerSelectionComboBoxActionPerformed(evt);
      }
    });

    acqTimeUnitLabel.setText("TAD");

    GroupLayout settingsLayout = new GroupLayout(settings);
    settings.setLayout(settingsLayout);
    // On the left are Enable ADC and the two Vref rows, with the Vref combos fixed at 100 wide. To
    // their right are clock with sampling frequency, then alignment and acquisition time. The
    // trigger row, with its combo fixed at 150 wide, runs underneath.
    settingsLayout.setHorizontalGroup(
      settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(settingsLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(settingsLayout.createSequentialGroup()
            .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(adcEnable)
              .addGroup(settingsLayout.createSequentialGroup()
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(negVrefLabel)
                  .addComponent(posVrefLabel))
                .addGap(5, 5, 5)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(posVrefComboBox, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                  .addComponent(negVrefComboBox, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))))
            .addGap(20, 20, 20)
            .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(settingsLayout.createSequentialGroup()
                .addComponent(clockLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(adcClockComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(samplingFrequencyLabel, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                .addContainerGap(61, Short.MAX_VALUE))
              .addGroup(settingsLayout.createSequentialGroup()
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(settingsLayout.createSequentialGroup()
                    .addComponent(resultAlignLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(alignLeftRadioButton)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(alignRightRadioButton))
                  .addGroup(settingsLayout.createSequentialGroup()
                    .addComponent(acqTimeLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(acqTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(acqTimeUnitLabel)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
          .addGroup(settingsLayout.createSequentialGroup()
            .addComponent(autoConversionTriggerLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(autoConversionTriggerSelectionComboBox, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, Short.MAX_VALUE))))
    );
    // Four rows separated by 10-pixel gaps. Within each row, the components are aligned on their
    // baselines.
    settingsLayout.setVerticalGroup(
      settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(settingsLayout.createSequentialGroup()
        .addGap(10, 10, 10)
        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(adcEnable)
          .addComponent(clockLabel)
          .addComponent(adcClockComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(samplingFrequencyLabel))
        .addGap(10, 10, 10)
        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(resultAlignLabel)
            .addComponent(alignLeftRadioButton)
            .addComponent(alignRightRadioButton))
          .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(posVrefComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(posVrefLabel)))
        .addGap(10, 10, 10)
        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(negVrefComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(negVrefLabel)
          .addComponent(acqTimeLabel)
          .addComponent(acqTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(acqTimeUnitLabel))
        .addGap(10, 10, 10)
        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(autoConversionTriggerLabel)
          .addComponent(autoConversionTriggerSelectionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(7, Short.MAX_VALUE))
    );

    // The outer layout is installed on the container returned by getIt().
    GroupLayout layout = new GroupLayout(getIt());
    getIt().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGap(10, 10, 10)
            .addComponent(interruptEnable))
          .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(externalReferenceWarning)))
        .addGap(13, 13, 13)
        .addComponent(channelsScrollPane, GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE))
      .addComponent(settings, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE)
    );
    // Settings is fixed at 156 tall. Beneath it, the table is fixed at 158 tall, beside a column
    // holding the interrupt box and the warning.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(settings, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(channelsScrollPane, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
          .addGroup(layout.createSequentialGroup()
            .addComponent(interruptEnable)
            .addGap(6, 6, 6)
            .addComponent(externalReferenceWarning)))
        .addContainerGap())
    );

    // Makes this panel the accessibility parent of the warning label and of the table's scroll
    // pane.
    externalReferenceWarning.getAccessibleContext().setAccessibleParent(this);
    channelsScrollPane.getAccessibleContext().setAccessibleParent(this);
  }//GEN-END:initComponents

    private void interruptEnableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_interruptEnableActionPerformed
      // Sends the box's new state as a Boolean "interrupt" setting.
      fireViewerEvent("setting", "interrupt", interruptEnable.isSelected());
    }//GEN-LAST:event_interruptEnableActionPerformed

    private void alignRightRadioButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_alignRightRadioButtonActionPerformed
      // Radio buttons send ActionEvents on clicks, not on setSelected, so displaying an alignment
      // does not send ADFM back out.
      fireViewerEvent("setting", "ADFM", "right");
    }//GEN-LAST:event_alignRightRadioButtonActionPerformed

    private void alignLeftRadioButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_alignLeftRadioButtonActionPerformed
      fireViewerEvent("setting", "ADFM", "left");
    }//GEN-LAST:event_alignLeftRadioButtonActionPerformed

    private void adcClockComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_adcClockComboBoxActionPerformed
      // Sends the selected item object itself as ADCS, not its text.
      fireViewerEvent("setting", "ADCS", adcClockComboBox.getSelectedItem());
    }//GEN-LAST:event_adcClockComboBoxActionPerformed

    private void negVrefComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_negVrefComboBoxActionPerformed
      // Sends the selected item object as ADNREF.
      fireViewerEvent("setting", "ADNREF", negVrefComboBox.getSelectedItem());
    }//GEN-LAST:event_negVrefComboBoxActionPerformed

    private void posVrefComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_posVrefComboBoxActionPerformed
      // Sends the selected item object as ADPREF.
      fireViewerEvent("setting", "ADPREF", posVrefComboBox.getSelectedItem());
    }//GEN-LAST:event_posVrefComboBoxActionPerformed

    private void adcEnableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_adcEnableActionPerformed
      // Uses the same "enabled"/"disabled" strings that displayCurrentInitializerSettings compares
      // against.
      fireViewerEvent("setting", "ADON", adcEnable.isSelected() ? "enabled" : "disabled");
    }//GEN-LAST:event_adcEnableActionPerformed


    private void acqTimeItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_acqTimeItemStateChanged
      // Fires once per change: the DESELECTED event for the previous item is ignored, and the new
      // item is sent as text through toString.
      if (evt.getStateChange() == ItemEvent.SELECTED) {
        fireViewerEvent("setting", "ACQT", acqTime.getSelectedItem().toString());
      }

    }//GEN-LAST:event_acqTimeItemStateChanged

  private void autoConversionTriggerSelectionComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_autoConversionTriggerSelectionComboBoxActionPerformed
    // Sends the selected trigger item object as TRIGSEL.
    fireViewerEvent("setting", "TRIGSEL", autoConversionTriggerSelectionComboBox.getSelectedItem());
  }//GEN-LAST:event_autoConversionTriggerSelectionComboBoxActionPerformed

  
}
