/*
 * Collects the gating inputs for a switch: an enable bitfield, an optional auto bitfield, an
 * optional associated block and integer parameters. It turns them into a Condition tree or hands
 * the bitfields to a switch block. The fields are filled through the constructors or setters, and
 * generateGatingCondition, associateEnableAndAutoBits and getType each choose their case by which
 * of the three references are null. reset clears those references so one object can be reused.
 */
package org.ti.clockTreeTool.Model_XMLParser;

import org.ti.clockTreeTool.model.Bitfield;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.Block_ADPLLLJ;
import org.ti.clockTreeTool.model.Block_DPLL;
import org.ti.clockTreeTool.model.Block_MUX;
import org.ti.clockTreeTool.model.Block_Module;
import org.ti.clockTreeTool.model.Block_Switch;
import org.ti.clockTreeTool.model.Block_SwitchAuto;
import org.ti.clockTreeTool.model.Block_SwitchManual;
import org.ti.clockTreeTool.model.Condition;
import org.ti.clockTreeTool.model.Condition_GroupAND;
import org.ti.clockTreeTool.model.Condition_GroupOR;
import org.ti.clockTreeTool.model.Condition_adplllj;
import org.ti.clockTreeTool.model.Condition_bitfield;
import org.ti.clockTreeTool.model.Condition_dpll;
import org.ti.clockTreeTool.model.Condition_moduleState;
import org.ti.clockTreeTool.model.Condition_mux;
import org.ti.clockTreeTool.model.Condition_switch;

public class GatingConditionGroup
{
	private Bitfield enableBitfield = null;
	private Bitfield autoBitfield   = null;
	private Block associatedBlock   = null;
	/**
	 * Only stored and returned here; reset leaves it in place.
	 */
	private String associatedBlockName   = "";
	/**
	 * Passed as the second argument when the associated block alone is a mux, DPLL or ADPLLLJ; it
	 * stays -1 until set.
	 */
	private int parameter           = -1;
	private int parameter2          = -1;
	
	Block block              = null;
	
	// Constructors
	
	
	public GatingConditionGroup(Bitfield _enableBitfield, Bitfield _autoBitfield, Block _associatedBlock)
	{
		enableBitfield  = _enableBitfield;
		autoBitfield    = _autoBitfield;
		associatedBlock = _associatedBlock; 
	}

	public GatingConditionGroup(Bitfield _enableBitfield)
	{
		enableBitfield = _enableBitfield;
	}
	
	public GatingConditionGroup(Block _associatedBlock)
	{
		associatedBlock = _associatedBlock;
	}

	public GatingConditionGroup()
	{
	}
		
	// Getters & Setters
	
	public Block getAssociatedBlock()
	{
		return associatedBlock;
	}

	public void setAssociatedBlock(Block associatedBlock)
	{
		this.associatedBlock = associatedBlock;
	}

	public void setAssociatedBlockName(String _blockName)
	{
		associatedBlockName = _blockName;
	}
	
	
	public String getAssociatedBlockName()
	{
		return associatedBlockName;
	}
	

	public Bitfield getAutoBitfield()
	{
		return autoBitfield;
	}

	public void setAutoBitfield(Bitfield autoBitfield)
	{
		this.autoBitfield = autoBitfield;
	}

	public Bitfield getEnableBitfield()
	{
		return enableBitfield;
	}

	public void setEnableBitfield(Bitfield enableBitfield)
	{
		this.enableBitfield = enableBitfield;
	}

	public int getParameter()
	{
		return parameter;
	}

	public void setParameter(int parameter)
	{
		this.parameter = parameter;
	}
	
	public int getParameter2()
	{
		return parameter2;
	}

	public void setParameter2(int parameter)
	{
		parameter2 = parameter;
	}
	
	/**
	 * Picks one of four shapes by which of associatedBlock, autoBitfield and enableBitfield are
	 * set; any other mix, such as an auto bitfield without an enable one, returns null.
	 */
	public Condition generateGatingCondition()
	{
		// With all three set the tree is OR(enable with 0, AND(AND(enable with 1, auto with 1),
		// module with 0)); the block is cast to Block_Module, so any other block type throws
		// ClassCastException.
		if(associatedBlock != null && autoBitfield != null && enableBitfield != null)
		{
			Condition_bitfield conBit_1   = new Condition_bitfield(enableBitfield, 0);
			Condition_bitfield conBit_2   = new Condition_bitfield(enableBitfield, 1);
			Condition_bitfield conBit_3   = new Condition_bitfield(autoBitfield, 1);

			Condition_moduleState conMod  = new Condition_moduleState((Block_Module)associatedBlock, 0);

			return new Condition_GroupOR(conBit_1, 
						new Condition_GroupAND(new Condition_GroupAND(conBit_2, conBit_3), conMod));

		}
		else if(associatedBlock == null && autoBitfield != null && enableBitfield != null)
		{
			// Same shape without the module-state term: OR(enable with 0, AND(enable with 1, auto
			// with 1)).
			Condition_bitfield conBit_1   = new Condition_bitfield(enableBitfield, 0);
			Condition_bitfield conBit_2   = new Condition_bitfield(enableBitfield, 1);
			Condition_bitfield conBit_3   = new Condition_bitfield(autoBitfield, 1);

			return new Condition_GroupOR(conBit_1, 
						new Condition_GroupAND(conBit_2, conBit_3));
		}
		else if(associatedBlock == null && autoBitfield == null && enableBitfield != null)
		{
			// An enable bitfield alone gives the single term enable with 0.
			return new Condition_bitfield(enableBitfield, 0);
		}
		else if(associatedBlock != null && autoBitfield == null && enableBitfield == null)
		{
			// With only a block, its type decides the condition: switches and modules use 0, while
			// mux, DPLL and ADPLLLJ blocks use parameter; any other type gives null.
			if(associatedBlock.getType() == Block.SWITCHAUTOtype ||
			   associatedBlock.getType() == Block.SWITCHHARDtype ||
			   associatedBlock.getType() == Block.SWITCHMANUALtype)
			{
				return new Condition_switch((Block_Switch)associatedBlock, 0);
			}
			else if(associatedBlock.getType() == Block.MODULEtype)
			{
				return new Condition_moduleState((Block_Module)associatedBlock, 0);
			}
			else if(associatedBlock.getType() == Block.MUXtype)
			{
				return new Condition_mux((Block_MUX)associatedBlock, parameter);
			}
			else if(associatedBlock.getType() == Block.DPLLtype)
			{
				return new Condition_dpll((Block_DPLL)associatedBlock, parameter);
			}
			else if(associatedBlock.getType() == Block.ADPLLLJtype)
			{
				return new Condition_adplllj((Block_ADPLLLJ)associatedBlock, parameter);
			}
			else
				return null;
		}
		return null;
	}

	/**
	 * Both bits go to an auto switch, and an enable bit alone goes to an auto or manual switch;
	 * other block types, and an auto bit without an enable bit, change nothing.
	 */
	public void associateEnableAndAutoBits(Block _block)
	{	
		if(autoBitfield != null && enableBitfield != null)
		{
			if(_block.getType() == Block.SWITCHAUTOtype)
			{
				((Block_SwitchAuto)_block).addEnableBitfield(enableBitfield);
				((Block_SwitchAuto)_block).addAutoBitfield(autoBitfield);
			}
		}

		else if(autoBitfield == null && enableBitfield != null)
		{
			if(_block.getType() == Block.SWITCHAUTOtype)
			{
				((Block_SwitchAuto)_block).addEnableBitfield(enableBitfield);
			}
			else if(_block.getType() == Block.SWITCHMANUALtype)
				((Block_SwitchManual)_block).addEnableBitfield(enableBitfield);
		}
	}
	
	/**
	 * Uses the same split as associateEnableAndAutoBits: both bitfields give SWITCHAUTOtype,
	 * enable only gives SWITCHMANUALtype and a block alone gives SWITCHHARDtype. An auto bit alone
	 * or an empty group falls back to SWITCHMANUALtype.
	 */
	public int getType()
	{
		if(enableBitfield != null && autoBitfield != null)
			return Block.SWITCHAUTOtype;

		else if(enableBitfield != null && autoBitfield == null)
			return Block.SWITCHMANUALtype;

		else if(enableBitfield == null && autoBitfield == null && associatedBlock != null)
			return Block.SWITCHHARDtype;

		return Block.SWITCHMANUALtype;
	}

	/**
	 * Clears the block and bitfields only; associatedBlockName, parameter and parameter2 keep
	 * their values for the next use.
	 */
	public void reset()
	{
		associatedBlock = null;
		autoBitfield = null;
		enableBitfield = null;
	
		block = null;
	}
}
