package org.ti.clockTreeTool.controller;

import java.awt.Dimension;

import javax.swing.JLabel;

import org.ti.clockTreeTool.model.Block_SwitchAuto;

/**
 * Controller of an auto switch: turns it ON or OFF by hand, and shows its enable and auto
 * bitfields.
 */
public class SwitchAuto_controller extends Switch_controller {

	JLabel enableLabel = new JLabel();
	JLabel autoLabel = new JLabel();

	public SwitchAuto_controller(Block_SwitchAuto _switch, Dimension _dimension){
		super(_switch, _dimension);
		addRow("Enable", enableLabel);
		addRow("Auto", autoLabel);
		update();
	}

	public void update(){
		super.update();
		// The labels are not there yet while the Switch_controller constructor runs.
		if (enableLabel != null){
			enableLabel.setText(toText(((Block_SwitchAuto) sw).getEnableBitfield()));
			autoLabel.setText(toText(((Block_SwitchAuto) sw).getAutoBitfield()));
		}
	}
}
