package org.ti.clockTreeTool.controller;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.ti.clockTreeTool.model.Block_MUX;
import org.ti.clockTreeTool.model.Block_MUX_HS_PB;
import org.ti.clockTreeTool.model.Block_MUX_SC;

/**
 * Controller of a MUX. A basic MUX chooses its input; an SC MUX chooses it by writing its
 * select bitfield; a PB_HC MUX shows its input priorities and the input it picked.
 */
public class MUX_controller extends Block_controller {

	Block_MUX mux;
	JComboBox inputBox;
	JLabel inputLabel;

	public MUX_controller(Block_MUX _mux, Dimension _dimension){
		super(_mux, _dimension);
		mux = _mux;

		String[] inputs = new String[mux.getClkInputs().size()];
		for (int i = 0; i < inputs.length; i++)
			inputs[i] = inputName(i);

		if (mux.getSubtype() == Block_MUX.PB_HC_MUX_subtype){
			int[] priorities = ((Block_MUX_HS_PB) mux).getInputPriorityTable();
			for (int i = 0; i < inputs.length && i < priorities.length; i++)
				addRow(inputs[i], new JLabel("priority " + priorities[i]));
			inputLabel = new JLabel();
			addRow("Selected input", inputLabel);
		}
		else {
			inputBox = addCombo("Input", inputs);
		}
		addOutputRows();
		update();
	}

	void controlChanged(Object _control){
		if (_control == inputBox){
			// The input ID is the item index; an SC MUX takes it from its select bitfield.
			if (mux.getSubtype() == Block_MUX.SC_MUX_subtype)
				((Block_MUX_SC) mux).getSelectBitfield().setValue(inputBox.getSelectedIndex(), true);
			else
				mux.setSelectedInputID(inputBox.getSelectedIndex());
		}
	}

	public void update(){
		super.update();
		if (inputBox != null)
			select(inputBox, mux.getSelectedInputID());
		else
			inputLabel.setText(inputName(mux.getSelectedInputID()));
	}

	/**
	 * The name of input _id, "-" for none.
	 */
	private String inputName(int _id){
		if (_id < 0 || _id >= mux.getClkInputs().size() || mux.getClkInputs().get(_id) == null)
			return "-";
		return mux.getClkInputs().get(_id).getName();
	}
}
