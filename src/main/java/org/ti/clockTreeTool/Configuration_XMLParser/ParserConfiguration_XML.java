package org.ti.clockTreeTool.Configuration_XMLParser;

import java.util.ArrayList;

import org.ti.clockTreeTool.BEACH_XMLParser.ParserBEACH_XML;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses the device configuration file: the device name, acronym, model and view versions (kept
 * static, read by the start-up code) and the list of IP blocks with their base addresses.
 * <p>
 * Format: a "device" element (name, acronym, modelVersion, viewVersion) and one "ipblock"
 * element (name, baseaddr in hex) per IP block.
 */
public class ParserConfiguration_XML
{
	private static String deviceName    = "";
	private static String deviceAcronym = "";
	private static String modelVersion  = "";
	private static String viewVersion   = "";

	private ArrayList ipBlocks = new ArrayList();

	private void exploreNode(Node _node)
	{
		if (_node.getNodeType() == Node.ELEMENT_NODE)
		{
			if (_node.getNodeName().equals("device"))
				treatDeviceNode(_node);
			else if (_node.getNodeName().equals("ipblock"))
				treatIPBlockNode(_node);

			NodeList children = _node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
				exploreNode(children.item(i));
		}
	}

	/**
	 * Keeps only the characters after the last 'x', so both "0x4A000000" and "4A000000" give the
	 * same address. An unparsable value prints an error and gives -1.
	 */
	private static long parseHexString(String _hexString)
	{
		long hexValue = -1;

		String tempString = "";
		for (int i = 0; i < _hexString.length(); i++)
		{
			if (_hexString.charAt(i) == 'x')
				tempString = "";
			else
				tempString += _hexString.charAt(i);
		}

		try
		{
			hexValue = Long.parseLong(tempString, 16);
		}
		catch (NumberFormatException exp)
		{
			System.out.println("ERROR: Incorrect number format.\n" + exp.toString());
		}

		return hexValue;
	}

	private void treatDeviceNode(Node _node)
	{
		NamedNodeMap att = _node.getAttributes();

		for (int x = 0; x < att.getLength(); x++)
		{
			if (att.item(x).getNodeName().equals("name"))
				deviceName = att.item(x).getNodeValue();
			else if (att.item(x).getNodeName().equals("acronym"))
				deviceAcronym = att.item(x).getNodeValue();
			else if (att.item(x).getNodeName().equals("modelVersion"))
				modelVersion = att.item(x).getNodeValue();
			else if (att.item(x).getNodeName().equals("viewVersion"))
				viewVersion = att.item(x).getNodeValue();
		}
	}

	private void treatIPBlockNode(Node _node)
	{
		String name     = "";
		String baseAddr = "";

		NamedNodeMap att = _node.getAttributes();

		for (int x = 0; x < att.getLength(); x++)
		{
			if (att.item(x).getNodeName().equals("name"))
				name = att.item(x).getNodeValue();
			else if (att.item(x).getNodeName().equals("baseaddr"))
				baseAddr = att.item(x).getNodeValue();
		}

		ipBlocks.add(new IP_Block(name, parseHexString(baseAddr)));
	}

	/**
	 * Parsing runs inside the constructor.
	 */
	public ParserConfiguration_XML(String _filePath)
	{
		ParserBEACH_XML.parseXMLFile(_filePath, this::exploreNode);
	}

	public static String getDeviceName()
	{
		return deviceName;
	}

	public static String getDeviceAcronym()
	{
		return deviceAcronym;
	}

	public static String getModelVersion()
	{
		return modelVersion;
	}

	public static String getViewVersion()
	{
		return viewVersion;
	}

	/**
	 * IP_Block objects, in file order.
	 */
	public ArrayList getIPBlocks()
	{
		return ipBlocks;
	}
}
