package org.ti.clockTreeTool.controller;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.ti.clockTreeTool.model.Bitfield;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.Block_DPLL;
import org.ti.clockTreeTool.model.misc.BitfieldValueAndTarget;

/**
 * Controller of a DPLL: chooses its mode among the selectable ones, and M, N and M2 to M6 from
 * their factor lists, by writing the bitfields the DPLL reads. Shows CLKOUT, CLKOUTX2 and the
 * outputs.
 */
public class DPLL_controller extends Block_controller {

	/**
	 * Indexed by the mode values, OFF to LOCKED.
	 */
	static final String[] MODES = {"OFF", "MN_BYPASS", "LOW_POWER_STOP", "FAST_RELOCK_BYPASS", "LOW_POWER_BYPASS", "LOCKED"};
	/**
	 * Indexed by the factor indexes, M to M6.
	 */
	static final String[] FACTORS = {"M", "N", "M2", "M3", "M4", "M5", "M6"};

	JLabel modeLabel = new JLabel();
	JComboBox modeBox;
	JComboBox[] factorBoxes = new JComboBox[FACTORS.length];
	JLabel clkoutLabel = new JLabel();
	JLabel clkoutX2Label = new JLabel();

	public DPLL_controller(Block_DPLL _dpll, Dimension _dimension){
		this((Block) _dpll, _dimension);
	}

	/**
	 * Builds the rows through the accessors below, which ADPLLLJ_controller points at its block.
	 */
	DPLL_controller(Block _pll, Dimension _dimension){
		super(_pll, _dimension);
		addRow("Mode", modeLabel);
		if (getSelectableModes() != null && getModeSelectBitfield() != null){
			String[] modes = new String[getSelectableModes().size()];
			for (int i = 0; i < modes.length; i++)
				modes[i] = MODES[((BitfieldValueAndTarget) getSelectableModes().get(i)).getTarget()];
			modeBox = addCombo("Select mode", modes);
		}
		for (int i = 0; i < FACTORS.length; i++){
			if (getBitfield(i) != null && getFactors(i) != null){
				Integer[] items = new Integer[getFactors(i).length];
				for (int j = 0; j < items.length; j++)
					items[j] = Integer.valueOf(getFactors(i)[j]);
				factorBoxes[i] = addCombo(FACTORS[i], items);
			}
		}
		addRow("CLKOUT", clkoutLabel);
		addRow("CLKOUTX2", clkoutX2Label);
		addOutputRows();
		update();
	}

	void controlChanged(Object _control){
		if (_control == modeBox){
			BitfieldValueAndTarget mode = (BitfieldValueAndTarget) getSelectableModes().get(modeBox.getSelectedIndex());
			getModeSelectBitfield().setValue(mode.getBitfieldValue(), true);
		}
		for (int i = 0; i < FACTORS.length; i++){
			if (_control == factorBoxes[i]){
				// M and N hold the factor itself, M2 to M6 its position in the list.
				int value = factorBoxes[i].getSelectedIndex();
				if (i == Block_DPLL.M || i == Block_DPLL.N)
					value = getFactors(i)[value];
				getBitfield(i).setValue(value, true);
			}
		}
	}

	public void update(){
		super.update();
		modeLabel.setText(MODES[getMode()]);
		if (modeBox != null){
			int index = -1;
			for (int i = 0; i < getSelectableModes().size() && index == -1; i++)
				if (((BitfieldValueAndTarget) getSelectableModes().get(i)).getTarget() == getMode())
					index = i;
			select(modeBox, index);
		}
		for (int i = 0; i < FACTORS.length; i++){
			if (factorBoxes[i] != null){
				int position = getBitfield(i).getValue();
				if (i == Block_DPLL.M || i == Block_DPLL.N){
					position = -1;
					for (int j = 0; j < getFactors(i).length && position == -1; j++)
						if (getFactors(i)[j] == getBitfield(i).getValue())
							position = j;
				}
				select(factorBoxes[i], position);
			}
		}
		clkoutLabel.setText(toHz(getCLKOUTFreq()));
		clkoutX2Label.setText(toHz(getCLKOUTX2Freq()));
	}

	ArrayList getSelectableModes(){
		return ((Block_DPLL) block).getSelectableModes();
	}

	Bitfield getModeSelectBitfield(){
		return ((Block_DPLL) block).getModeSelectBitfield();
	}

	int getMode(){
		return ((Block_DPLL) block).getMode();
	}

	Bitfield getBitfield(int _factorIndex){
		return ((Block_DPLL) block).getBitfield(_factorIndex);
	}

	int[] getFactors(int _factorIndex){
		return ((Block_DPLL) block).getFactors(_factorIndex);
	}

	long getCLKOUTFreq(){
		return ((Block_DPLL) block).getCLKOUTFreq();
	}

	long getCLKOUTX2Freq(){
		return ((Block_DPLL) block).getCLKOUTX2Freq();
	}
}
