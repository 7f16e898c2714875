package org.ti.clockTreeTool.controller;

import java.awt.Dimension;

import javax.swing.JComboBox;

import org.ti.clockTreeTool.model.Block_Module;

/**
 * Controller of a module: sets it idle or active.
 */
public class Module_controller extends Block_controller {

	Block_Module module;
	JComboBox stateBox;

	public Module_controller(Block_Module _module, Dimension _dimension){
		super(_module, _dimension);
		module = _module;
		// The item index is the state: IDLE = 0, ACTIVE = 1.
		stateBox = addCombo("State", new String[] {"IDLE", "ACTIVE"});
		update();
	}

	void controlChanged(Object _control){
		if (_control == stateBox)
			module.setState(stateBox.getSelectedIndex());
	}

	public void update(){
		super.update();
		select(stateBox, module.getState());
	}
}
