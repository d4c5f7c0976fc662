/*
 * Stand-in for the code configurator host's class of the same name (the host cannot be had):
 * the host's icons; its warning.gif is a blank placeholder.
 */
package com.microchip.mplab.modules.pcg.core.ui.utils;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class PCGIconProvider {

    public static final Icon WARNING_ICON = new ImageIcon(PCGIconProvider.class.getResource(
            "/com/microchip/mplab/modules/pcg/core/ui/resources/warning.gif"));
}
