package org.ti.clockTreeTool.controller;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.ti.clockTreeTool.model.Block_Divider;
import org.ti.clockTreeTool.model.Block_Divider_MDF_HC_FOF;
import org.ti.clockTreeTool.model.Block_Divider_MDF_SC;

/**
 * Controller of a divider. A basic divider takes a divide factor; an SC_MDF divider chooses one
 * from its factor list by writing its select bitfield; a FOF_HC_MDF divider shows the factor it
 * picked for its fixed output frequency.
 */
public class Divider_controller extends Block_controller {

	Block_Divider divider;
	JLabel factorLabel = new JLabel();
	JTextField factorField;
	JComboBox factorBox;

	public Divider_controller(Block_Divider _divider, Dimension _dimension){
		super(_divider, _dimension);
		divider = _divider;
		addRow("Divide factor", factorLabel);

		if (divider.getSubtype() == Block_Divider.BASIC_DIVIDER_subtype){
			factorField = addTextField("New factor");
		}
		else if (divider.getSubtype() == Block_Divider.SC_MDF_DIVIDER_subtype){
			int[] factors = ((Block_Divider_MDF_SC) divider).getDividerFactors();
			Integer[] items = new Integer[factors.length];
			for (int i = 0; i < factors.length; i++)
				items[i] = Integer.valueOf(factors[i]);
			factorBox = addCombo("Select factor", items);
		}
		else if (divider.getSubtype() == Block_Divider.FOF_HC_MDF_DIVIDER_subtype){
			addRow("Fixed output", new JLabel(toHz(((Block_Divider_MDF_HC_FOF) divider).getFixedOutputFrequency())));
		}
		addOutputRows();
		update();
	}

	void controlChanged(Object _control){
		if (_control == factorField){
			Integer factor = readNumber(factorField);
			if (factor != null)
				divider.setDivideFactor(factor.intValue());
		}
		else if (_control == factorBox){
			// The select bitfield holds the factor's position in the list, or, for a grouped
			// divider, the bitfield value whose target is that position.
			Block_Divider_MDF_SC sc = (Block_Divider_MDF_SC) divider;
			int value = factorBox.getSelectedIndex();
			if (sc.isGrouped())
				value = sc.getBitfieldGroupValue(value);
			if (value > -1)
				sc.getSelectBitfield().setValue(value, true);
		}
	}

	public void update(){
		super.update();
		factorLabel.setText("" + divider.getDividerFactor());
		if (factorBox != null){
			Block_Divider_MDF_SC sc = (Block_Divider_MDF_SC) divider;
			int position = sc.getSelectBitfield().getValue();
			if (sc.isGrouped())
				position = sc.getBitfieldGroupTarget(position);
			select(factorBox, position);
		}
	}
}
