/*
 * A Swing panel that shows one editor at a time for whatever the user selected: a controller for a
 * Block, chosen from the block's type code, or a SignalInfo_view for a Signal. displayBlock and
 * displaySignal each remove the old child and set one of blockController and sigInfo while
 * clearing the other, so callers can ask which kind is shown through the contains methods.
 * updateBlockController and updateSignalController are given a changed block or signal and refresh
 * the shown editor only when it refers to the same object, as judged by isSame. Each display call
 * builds a new controller, so nothing from an earlier selection is reused.
 */
package org.ti.clockTreeTool.view;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.border.TitledBorder;

import org.ti.clockTreeTool.controller.ADPLLLJ_controller;
import org.ti.clockTreeTool.controller.BinarySource_controller;
import org.ti.clockTreeTool.controller.Block_controller;
import org.ti.clockTreeTool.controller.ClockSource_configurable_controller;
import org.ti.clockTreeTool.controller.ClockSource_controller;
import org.ti.clockTreeTool.controller.Crystal_controller;
import org.ti.clockTreeTool.controller.DPLL_controller;
import org.ti.clockTreeTool.controller.Divider_controller;
import org.ti.clockTreeTool.controller.MUX_controller;
import org.ti.clockTreeTool.controller.Module_controller;
import org.ti.clockTreeTool.controller.Oscillator_controller;
import org.ti.clockTreeTool.controller.SwitchAuto_controller;
import org.ti.clockTreeTool.controller.Switch_controller;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.Block_ADPLLLJ;
import org.ti.clockTreeTool.model.Block_BinarySource;
import org.ti.clockTreeTool.model.Block_ClockSource;
import org.ti.clockTreeTool.model.Block_Crystal;
import org.ti.clockTreeTool.model.Block_DPLL;
import org.ti.clockTreeTool.model.Block_Divider;
import org.ti.clockTreeTool.model.Block_MUX;
import org.ti.clockTreeTool.model.Block_Module;
import org.ti.clockTreeTool.model.Block_Oscillator;
import org.ti.clockTreeTool.model.Block_Switch;
import org.ti.clockTreeTool.model.Block_SwitchAuto;
import org.ti.clockTreeTool.model.Block_SwitchManual;
import org.ti.clockTreeTool.model.Signal;

public class ConditionsPanel extends GenericPanel implements ItemListener{
	
	/**
	 * Controller currently shown, or null when a signal is shown instead.
	 */
	Block_controller blockController = null;
	/**
	 * Signal editor currently shown, or null when a block controller is shown instead.
	 */
	SignalInfo_view sigInfo;
	

	public ConditionsPanel(Dimension _dimension, TitledBorder  _border){
		super(_dimension, _border);
		
	}
	
	public ConditionsPanel(TitledBorder  _border){
		super(_border);
		
	}
	
	/**
	 * The if-chain picks a controller class and size from block.getType(): dividers, switches and
	 * MUX get 250x100, DPLL, ADPLLLJ, oscillator, clock source and binary source get 500x200,
	 * module and crystal get 200x100, and any other type gets a plain Block_controller at 200x200.
	 */
	public void displayBlock(Block block){

		// Clearing first keeps the panel to a single child; sigInfo is nulled so
		// containsSignalController stops reporting the previous signal.
		removeAll();
		sigInfo = null;
		if(block.getType()==Block.DIVIDERtype){
			Divider_controller divCon = new Divider_controller((Block_Divider) block,new Dimension(250,100));
			add(divCon);
			blockController = divCon;
		}
		else if(block.getType()==Block.SWITCHHARDtype){
			Switch_controller swCon = new Switch_controller((Block_Switch) block,new Dimension(250,100));
			add(swCon);
			blockController = swCon;
		}
		else if(block.getType()==Block.SWITCHMANUALtype){
			// Manual switches share Switch_controller with hard switches; only the cast differs.
			Switch_controller swCon = new Switch_controller((Block_SwitchManual) block,new Dimension(250,100));
			add(swCon);
			blockController = swCon;
		}
		else if(block.getType()==Block.SWITCHAUTOtype){
			SwitchAuto_controller swCon = new SwitchAuto_controller((Block_SwitchAuto) block,new Dimension(250,100));
			add(swCon);
			blockController = swCon;
		}
		else if(block.getType()==Block.MUXtype){ 
			MUX_controller muxCon = new MUX_controller((Block_MUX) block,new Dimension(250,100));
			add(muxCon);
			blockController = muxCon;
		}
		else if(block.getType()==Block.DPLLtype){
			DPLL_controller dpllCon = new DPLL_controller((Block_DPLL) block,new Dimension(500,200));
			add(dpllCon);
			blockController = dpllCon;
		}
		else if(block.getType()==Block.ADPLLLJtype){
			ADPLLLJ_controller adpllljCon = new ADPLLLJ_controller((Block_ADPLLLJ) block,new Dimension(500,200));
			add(adpllljCon);
			blockController = adpllljCon;
		}
		else if(block.getType()==Block.OSCILLATORtype){
			Oscillator_controller oscCon = new Oscillator_controller((Block_Oscillator) block,new Dimension(500,200));
			add(oscCon);
			blockController = oscCon;
		}
		else if(block.getType()==Block.CLOCKSOURCEtype){
			ClockSource_controller oscCon = null;
			// The clock source subtype decides between the basic and the configurable controller;
			// both are held in the ClockSource_controller variable.
			if( ((Block_ClockSource) block).getSubtype() == Block_ClockSource.BASIC_CLOCKSOURCE_subtype){
				oscCon = new ClockSource_controller((Block_ClockSource) block,new Dimension(500,200));
			}
			else if( ((Block_ClockSource) block).getSubtype() == Block_ClockSource.CONFIGURABLE_CLOCKSOURCE_subtype){
				oscCon = new ClockSource_configurable_controller((Block_ClockSource) block,new Dimension(500,200));
			}
			add(oscCon);
			blockController = oscCon;
		}
		else if(block.getType()==Block.BINARYSOURCEtype){
			BinarySource_controller binSource = new BinarySource_controller((Block_BinarySource) block,new Dimension(500,200));
			add(binSource);
			blockController = binSource;
		}
		else if(block.getType()==Block.MODULEtype){
			Module_controller modCon = new Module_controller((Block_Module) block,new Dimension(200,100));
			add(modCon);
			blockController = modCon;
		}
		else if(block.getType()==Block.CRYSTALtype){
			Crystal_controller crystalCon = new Crystal_controller((Block_Crystal) block,new Dimension(200,100));
			add(crystalCon);
			blockController = crystalCon;
		}
		else {
			// Fallback for any type not matched above, so blockController is set on this path as
			// well.
			blockController = new Block_controller(block,new Dimension(200,200));
			add(blockController);
		}

		// revalidate and repaint are needed after changing children, otherwise the layout and
		// display keep showing the removed controller.
		revalidate();
	    repaint();
	}

	/**
	 * Item events are accepted but ignored.
	 */
	public void itemStateChanged(ItemEvent arg0) {
		
	}
	public Block_controller getBlockController(){
		return blockController;
	}
	
	/**
	 * Mirror of displayBlock for signals: it clears the panel and blockController, then shows a
	 * 250x150 SignalInfo_view.
	 */
	public void displaySignal(Signal _signal){
		removeAll();
		blockController = null;
		sigInfo = new SignalInfo_view(_signal,new Dimension(250,150));
		add(sigInfo);
		revalidate();
	    repaint();
	    
	}
	
	/**
	 * Refreshes only when the shown controller's block isSame as the changed one. For example, a
	 * DPLL shown and a change to that DPLL calls DPLL_controller.update(); hard switches,
	 * oscillators, clock sources, modules, crystals and plain blocks have no branch and are not
	 * refreshed here.
	 */
	public void updateBlockController(Block _block){
		if(blockController!=null && blockController.getBlock().isSame(_block)){
			int type = blockController.getBlock().getType();
			if(type== Block.SWITCHMANUALtype) 		((Switch_controller)blockController).update();
			else if(type== Block.SWITCHAUTOtype)  	((SwitchAuto_controller)blockController).update();
			else if(type== Block.DIVIDERtype) 	((Divider_controller)blockController).update();
			else if(type== Block.DPLLtype) 	((DPLL_controller)blockController).update();
			else if(type== Block.ADPLLLJtype) 	((ADPLLLJ_controller)blockController).update();
			else if(type== Block.MUXtype) 	((MUX_controller)blockController).update();
			else if(type== Block.BINARYSOURCEtype)  	((BinarySource_controller)blockController).update();
		}
	}
	
	
	public void updateSignalController(Signal _signal){
		// Only clock-type signals trigger sigInfo.update(); other signal types are left as shown.
		if(sigInfo != null && sigInfo.getSignal().isSame(_signal)){
			int type = sigInfo.getSignal().getType();
				if(type == Signal.CLOCKtype)  	sigInfo.update();
			
		}
	}
	
	public boolean containsBlockController(){
		if(blockController != null) return true;
		return false;
	}
	public boolean containsSignalController(){
		if(sigInfo != null) return true;
		return false;
	}

	public SignalInfo_view getSignalController(){
		return sigInfo;
	}
	
}
