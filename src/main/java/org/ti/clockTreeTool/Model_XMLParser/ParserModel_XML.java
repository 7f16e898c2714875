package org.ti.clockTreeTool.Model_XMLParser;

import java.awt.Color;
import java.util.ArrayList;

import org.ti.clockTreeTool.BEACH_XMLParser.ParserBEACH_XML;
import org.ti.clockTreeTool.model.Bitfield;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.Block_ADPLLLJ;
import org.ti.clockTreeTool.model.Block_ClockSource;
import org.ti.clockTreeTool.model.Block_Crystal;
import org.ti.clockTreeTool.model.Block_DPLL;
import org.ti.clockTreeTool.model.Block_Delimit;
import org.ti.clockTreeTool.model.Block_Divider;
import org.ti.clockTreeTool.model.Block_Divider_MDF;
import org.ti.clockTreeTool.model.Block_Divider_MDF_HC_FOF;
import org.ti.clockTreeTool.model.Block_Divider_MDF_SC;
import org.ti.clockTreeTool.model.Block_MUX;
import org.ti.clockTreeTool.model.Block_MUX_HS_PB;
import org.ti.clockTreeTool.model.Block_MUX_SC;
import org.ti.clockTreeTool.model.Block_Oscillator;
import org.ti.clockTreeTool.model.Block_Switch;
import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.model.Signal;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses a device model XML file into the blocks, signals and connections of a ClockTree, and
 * configures each block (factors, modes, bitfields, gating conditions). The format is described
 * at the top of the model file. All state is static, as in ParserBEACH_XML.
 */
public class ParserModel_XML
{
	private static ClockTree clkTree       = null;

	/**
	 * Switches and their gating groups. The conditions are built once the whole file is read, so
	 * a switch may be gated by a block listed after it.
	 */
	private static ArrayList switches      = null;
	private static ArrayList gatingGroups  = null;

	// Factor ids at their DPLL / ADPLLLJ factor index (M = 0 ... M6 = 6)
	private static final String[] factorIds = {"M", "N", "M2", "M3", "M4", "M5", "M6"};
	// Mode ids at their DPLL / ADPLLLJ mode value (OFF = 0 ... LOCKED = 5)
	private static final String[] modeIds   = {"OFF", "MN_BYPASS", "LOW_POWER_STOP", "FAST_RELOCK_BYPASS", "LOW_POWER_BYPASS", "LOCKED"};


	private static void exploreNode(Node _node)
	{
		if (_node.getNodeType() == Node.ELEMENT_NODE)
		{
			if (_node.getNodeName().equals("block"))
				treatBlockNode(_node);
			else if (_node.getNodeName().equals("signal"))
				treatSignalNode(_node);

			NodeList children = _node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
				exploreNode(children.item(i));
		}
	}

	/**
	 * Returns "" when the node has no such attribute.
	 */
	private static String getAttribute(Node _node, String _name)
	{
		NamedNodeMap att = _node.getAttributes();

		for (int x = 0; x < att.getLength(); x++)
		{
			if (att.item(x).getNodeName().equals(_name))
				return att.item(x).getNodeValue();
		}
		return "";
	}

	private static int countChildren(Node _node, String _name)
	{
		int count = 0;

		NodeList children = _node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			if (children.item(i).getNodeName().equals(_name))
				count++;
		}
		return count;
	}

	/**
	 * Position of the id in the list, -1 if absent.
	 */
	private static int indexOf(String[] _list, String _id)
	{
		for (int i = 0; i < _list.length; i++)
		{
			if (_list[i].equals(_id))
				return i;
		}
		return -1;
	}

	private static long parseLongString(String _longString)
	{
		long longValue = -1;

		try
		{
			longValue = Long.parseLong(_longString);
		}
		catch (NumberFormatException exp)
		{
			System.out.println("ERROR: Incorrect number format.\n" + exp.toString());
		}

		return longValue;
	}

	/**
	 * "values" is a comma separated list; otherwise every value from "first" to "last" is listed,
	 * so that a value is also its own position.
	 */
	private static int[] parseFactorList(Node _node)
	{
		String values = getAttribute(_node, "values");
		int[] factors;

		if (!values.equals(""))
		{
			String[] items = values.split(",");
			factors = new int[items.length];
			for (int i = 0; i < items.length; i++)
				factors[i] = ParserBEACH_XML.parseIntString(items[i].trim());
		}
		else
		{
			int first = ParserBEACH_XML.parseIntString(getAttribute(_node, "first"));
			int last  = ParserBEACH_XML.parseIntString(getAttribute(_node, "last"));
			factors = new int[last - first + 1];
			for (int i = 0; i < factors.length; i++)
				factors[i] = first + i;
		}
		return factors;
	}

	/**
	 * Resolves the gating block names, then gives each switch its condition and its enable and
	 * auto bitfields.
	 */
	private static void setGatingConditions()
	{
		for (int i = 0; i < switches.size(); i++)
		{
			Block_Switch switchBlock    = (Block_Switch)switches.get(i);
			GatingConditionGroup group = (GatingConditionGroup)gatingGroups.get(i);

			if (!group.getAssociatedBlockName().equals(""))
				group.setAssociatedBlock(clkTree.getBlock(group.getAssociatedBlockName()));

			switchBlock.setGatingCondition(group.generateGatingCondition());
			group.associateEnableAndAutoBits(switchBlock);
		}
	}

	/**
	 * Builds the block through the ClockTree builder of its kind, applies the settings carried by
	 * the block element, then its child elements in file order.
	 */
	private static void treatBlockNode(Node _node)
	{
		String name    = getAttribute(_node, "name");
		String subtype = getAttribute(_node, "subtype");
		int type       = indexOf(Block.getListTypeBlockName(), getAttribute(_node, "type"));
		Block block;

		if (type == Block.CLOCKSOURCEtype)
			block = clkTree.buildClockSourceBlock(subtype, name);
		else if (type == Block.DIVIDERtype)
			block = clkTree.buildDividerBlock(subtype, name);
		else if (type == Block.MUXtype)
			block = clkTree.buildMUXBlock(type, subtype, name);
		else
			block = clkTree.buildBlock(type, name);

		if (type == Block.CLOCKSOURCEtype)
		{
			((Block_ClockSource)block).setActiveOutputFrequency(ParserBEACH_XML.parseIntString(getAttribute(_node, "frequency")));
			if (getAttribute(_node, "mode").equals("ACTIVE"))
				((Block_ClockSource)block).setMode(Block_ClockSource.ACTIVE);
			else
				((Block_ClockSource)block).setMode(Block_ClockSource.INACTIVE);
		}
		else if (type == Block.CRYSTALtype)
			((Block_Crystal)block).initializeFreqList(countChildren(_node, "frequency"));
		else if (type == Block.OSCILLATORtype)
			((Block_Oscillator)block).setFrequency(ParserBEACH_XML.parseIntString(getAttribute(_node, "frequency")));
		else if (type == Block.DIVIDERtype)
		{
			int dividerSubtype = ((Block_Divider)block).getSubtype();
			if (dividerSubtype == Block_Divider.BASIC_DIVIDER_subtype)
				((Block_Divider)block).setDivideFactor(ParserBEACH_XML.parseIntString(getAttribute(_node, "factor")));
			else if (dividerSubtype == Block_Divider.FOF_HC_MDF_DIVIDER_subtype)
				((Block_Divider_MDF_HC_FOF)block).setFixedOutputFrequency(parseLongString(getAttribute(_node, "frequency")));
			else if (dividerSubtype == Block_Divider.SC_MDF_DIVIDER_subtype && countChildren(_node, "group") > 0)
				((Block_Divider_MDF_SC)block).initializeBitfieldGroupList(countChildren(_node, "group"));
		}
		else if (type == Block.MUXtype)
		{
			if (!getAttribute(_node, "inputs").equals(""))
				((Block_MUX)block).setNumberOfClockInputs(ParserBEACH_XML.parseIntString(getAttribute(_node, "inputs")));
			if (!getAttribute(_node, "selected").equals(""))
				((Block_MUX)block).setSelectedInputID(ParserBEACH_XML.parseIntString(getAttribute(_node, "selected")));
		}
		else if (type == Block.DELIMITtype)
		{
			if (!getAttribute(_node, "color").equals(""))
				((Block_Delimit)block).setColor(Color.decode(getAttribute(_node, "color")));
			if (getAttribute(_node, "gradient").equals("true"))
				((Block_Delimit)block).setGradientFill();
		}

		GatingConditionGroup gatingGroup = new GatingConditionGroup();
		int frequencyPos = 0;
		int groupPos     = 0;

		NodeList children = _node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);

			if (child.getNodeName().equals("frequency"))
				((Block_Crystal)block).addFrequency(ParserBEACH_XML.parseIntString(getAttribute(child, "value")), frequencyPos++);
			else if (child.getNodeName().equals("factors"))
				treatFactorsNode(block, child);
			else if (child.getNodeName().equals("mode"))
				treatModeNode(block, child);
			else if (child.getNodeName().equals("output"))
				treatOutputNode(block, child);
			else if (child.getNodeName().equals("freqsel"))
				((Block_ADPLLLJ)block).addFreqselValue(ParserBEACH_XML.parseIntString(getAttribute(child, "value")),
						parseLongString(getAttribute(child, "min")), parseLongString(getAttribute(child, "max")));
			else if (child.getNodeName().equals("group"))
				((Block_Divider_MDF_SC)block).addBitfieldBGroupValueAndTarget(groupPos++,
						ParserBEACH_XML.parseIntString(getAttribute(child, "value")), ParserBEACH_XML.parseIntString(getAttribute(child, "target")));
			else if (child.getNodeName().equals("priority"))
				((Block_MUX_HS_PB)block).setInputPriority(ParserBEACH_XML.parseIntString(getAttribute(child, "input")),
						ParserBEACH_XML.parseIntString(getAttribute(child, "value")));
			else if (child.getNodeName().equals("bitfield"))
				treatBitfieldNode(block, child, gatingGroup);
			else if (child.getNodeName().equals("gating"))
				treatGatingNode(child, gatingGroup);
		}

		if (type == Block.SWITCHMANUALtype || type == Block.SWITCHAUTOtype || type == Block.SWITCHHARDtype)
		{
			switches.add(block);
			gatingGroups.add(gatingGroup);
		}
	}

	/**
	 * Associates the bitfield named by register and name with the block, in the part given by
	 * its role. ENABLE and AUTO go to the switch's gating group.
	 */
	private static void treatBitfieldNode(Block _block, Node _node, GatingConditionGroup _gatingGroup)
	{
		String role       = getAttribute(_node, "role");
		Bitfield bitfield = clkTree.getBitfield(getAttribute(_node, "register"), getAttribute(_node, "name"));
		int factorIndex   = indexOf(factorIds, role);

		if (role.equals("ENABLE"))
			_gatingGroup.setEnableBitfield(bitfield);
		else if (role.equals("AUTO"))
			_gatingGroup.setAutoBitfield(bitfield);
		else if (_block.getType() == Block.DPLLtype)
		{
			if (factorIndex > -1)
				((Block_DPLL)_block).associateBitfield(factorIndex, bitfield);
			else if (role.equals("MODE"))
				((Block_DPLL)_block).associate_modeSelect_Bitfield(bitfield);
		}
		else if (_block.getType() == Block.ADPLLLJtype)
		{
			if (factorIndex > -1)
				((Block_ADPLLLJ)_block).associateBitfield(factorIndex, bitfield);
			else if (role.equals("MODE"))
				((Block_ADPLLLJ)_block).associate_modeSelect_Bitfield(bitfield);
			else if (role.equals("FREQSEL"))
				((Block_ADPLLLJ)_block).associateFreqselBitfield(bitfield);
			else if (role.equals("SDDIV"))
				((Block_ADPLLLJ)_block).associateSddivBitfield(bitfield);
		}
		else if (_block.getType() == Block.MUXtype)
			((Block_MUX_SC)_block).associateSelectBitField(bitfield);
		else if (_block.getType() == Block.DIVIDERtype)
			((Block_Divider_MDF_SC)_block).associateSelectBitField(bitfield);
	}

	/**
	 * A DPLL / ADPLLLJ factor list (id M, N, M2..M6) or, without id, the factor list of an MDF
	 * divider.
	 */
	private static void treatFactorsNode(Block _block, Node _node)
	{
		int[] factors   = parseFactorList(_node);
		int factorIndex = indexOf(factorIds, getAttribute(_node, "id"));

		if (_block.getType() == Block.DPLLtype)
		{
			((Block_DPLL)_block).initializeFactorsList(factorIndex, factors.length);
			for (int i = 0; i < factors.length; i++)
				((Block_DPLL)_block).addFactor(factorIndex, i, factors[i]);
		}
		else if (_block.getType() == Block.ADPLLLJtype)
		{
			((Block_ADPLLLJ)_block).initializeFactorsList(factorIndex, factors.length);
			for (int i = 0; i < factors.length; i++)
				((Block_ADPLLLJ)_block).addFactor(factorIndex, i, factors[i]);
		}
		else if (_block.getType() == Block.DIVIDERtype)
		{
			((Block_Divider_MDF)_block).initializeDividerList(factors.length);
			for (int i = 0; i < factors.length; i++)
				((Block_Divider_MDF)_block).addDivideFactor(i, factors[i]);
		}
	}

	/**
	 * The block is looked up once the whole file is read (see setGatingConditions).
	 */
	private static void treatGatingNode(Node _node, GatingConditionGroup _gatingGroup)
	{
		_gatingGroup.setAssociatedBlockName(getAttribute(_node, "block"));
		if (!getAttribute(_node, "parameter").equals(""))
			_gatingGroup.setParameter(ParserBEACH_XML.parseIntString(getAttribute(_node, "parameter")));
	}

	/**
	 * Makes the mode available and, with a value, selectable by that mode bitfield value.
	 */
	private static void treatModeNode(Block _block, Node _node)
	{
		int mode     = indexOf(modeIds, getAttribute(_node, "id"));
		String value = getAttribute(_node, "value");

		if (_block.getType() == Block.DPLLtype)
		{
			((Block_DPLL)_block).setAvailableMode(mode);
			if (!value.equals(""))
				((Block_DPLL)_block).setSelectableMode(ParserBEACH_XML.parseIntString(value), mode);
		}
		else if (_block.getType() == Block.ADPLLLJtype)
		{
			((Block_ADPLLLJ)_block).setAvailableMode(mode);
			if (!value.equals(""))
				((Block_ADPLLLJ)_block).setSelectableMode(ParserBEACH_XML.parseIntString(value), mode);
		}
	}

	private static void treatOutputNode(Block _block, Node _node)
	{
		int output = ParserBEACH_XML.parseIntString(getAttribute(_node, "id"));

		if (_block.getType() == Block.DPLLtype)
			((Block_DPLL)_block).setUsedOutput(output);
		else if (_block.getType() == Block.ADPLLLJtype)
			((Block_ADPLLLJ)_block).setUsedOutput(output);
	}

	/**
	 * Builds the signal and connects it from its source to each destination. Without an output or
	 * input index the clock signal is appended to the block's list; a binary signal needs both.
	 */
	private static void treatSignalNode(Node _node)
	{
		String name   = getAttribute(_node, "name");
		String source = getAttribute(_node, "source");
		int output    = -1;

		if (getAttribute(_node, "type").equals("BINARY"))
			clkTree.buildSignal(Signal.BINARYtype, name);
		else
			clkTree.buildSignal(Signal.CLOCKtype, name);

		if (!getAttribute(_node, "output").equals(""))
			output = ParserBEACH_XML.parseIntString(getAttribute(_node, "output"));

		if (output > -1)
			clkTree.connectSource(source, output, name);
		else
			clkTree.connectSource(source, name);

		NodeList children = _node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);

			if (child.getNodeName().equals("destination"))
			{
				if (!getAttribute(child, "input").equals(""))
					clkTree.connectDestination(getAttribute(child, "block"), ParserBEACH_XML.parseIntString(getAttribute(child, "input")), name);
				else
					clkTree.connectDestination(getAttribute(child, "block"), name);
			}
		}
	}

	/**
	 * Parsing runs inside the constructor, so the tree holds the model when it returns. The
	 * registers (ParserBEACH_XML) must be loaded first, since bitfields are looked up by name.
	 */
	public ParserModel_XML(ClockTree _clkTree, String _filePath)
	{
		clkTree      = _clkTree;
		switches     = new ArrayList();
		gatingGroups = new ArrayList();
		ParserBEACH_XML.parseXMLFile(_filePath, root -> {
			exploreNode(root);
			setGatingConditions();
		});
	}

}
