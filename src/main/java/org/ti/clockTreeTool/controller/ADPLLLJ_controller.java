package org.ti.clockTreeTool.controller;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JLabel;

import org.ti.clockTreeTool.model.Bitfield;
import org.ti.clockTreeTool.model.Block_ADPLLLJ;

/**
 * Controller of an ADPLLLJ: the DPLL controller pointed at an ADPLLLJ, also showing the freqsel
 * and sddiv values the ADPLLLJ sets.
 */
public class ADPLLLJ_controller extends DPLL_controller {

	JLabel freqselLabel;
	JLabel sddivLabel;

	public ADPLLLJ_controller(Block_ADPLLLJ _adplllj, Dimension _dimension){
		super(_adplllj, _dimension);
		freqselLabel = new JLabel();
		sddivLabel = new JLabel();
		addRow("freqsel", freqselLabel);
		addRow("sddiv", sddivLabel);
		update();
	}

	public void update(){
		super.update();
		// The labels are not there yet while the DPLL_controller constructor runs.
		if (freqselLabel != null){
			freqselLabel.setText("" + adplllj().getCurrentFreqsel());
			sddivLabel.setText("" + adplllj().getCurrentSddiv());
		}
	}

	private Block_ADPLLLJ adplllj(){
		return (Block_ADPLLLJ) block;
	}

	ArrayList getSelectableModes(){
		return adplllj().getSelectableModes();
	}

	Bitfield getModeSelectBitfield(){
		return adplllj().getModeSelectBitfield();
	}

	int getMode(){
		return adplllj().getMode();
	}

	Bitfield getBitfield(int _factorIndex){
		return adplllj().getBitfield(_factorIndex);
	}

	int[] getFactors(int _factorIndex){
		return adplllj().getFactors(_factorIndex);
	}

	long getCLKOUTFreq(){
		return adplllj().getCLKOUTFreq();
	}

	long getCLKOUTX2Freq(){
		return adplllj().getCLKOUTX2Freq();
	}
}
