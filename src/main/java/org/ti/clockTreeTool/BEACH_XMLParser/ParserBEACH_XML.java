/*
 * Reads a device register description in XML and fills a ClockTree with Register objects and their
 * Bitfield objects. The constructor stores the tree, the device base address and the file path in
 * static fields, then parses the file. exploreNode walks the DOM depth-first, records device names
 * and passes each module element to treatModuleNode. A module that names another file through
 * modxml takes a base address from its modinstance children, and that file is then parsed with the
 * same walk. A module without modxml has its register children built directly, and each register's
 * bitfield children are attached to currentRegister.
 */
package org.ti.clockTreeTool.BEACH_XMLParser;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.util.function.Consumer;

import javax.xml.parsers.FactoryConfigurationError;

import org.ti.clockTreeTool.model.Bitfield;
import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.model.Register;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParserBEACH_XML
{
	/**
	 * Set by each device element and used, uppercased, as the module name of every register built
	 * afterwards; the constructor does not reset it, so a file without a device element keeps the
	 * name from an earlier parse.
	 */
	private static String currentDeviceName       = "";

	/**
	 * Raised before each child is visited and lowered when any visited node returns, text nodes
	 * included, so each child visit nets to zero.
	 */
	static int level = 0;
	/**
	 * Added into every register's physical address; only the constructor sets it.
	 */
	private static long deviceBaseAddress         = 0x0;
	/**
	 * Last baseaddr read from a modinstance element; it persists across modules and files, so a
	 * module without modinstance children reuses the previous value.
	 */
	private static int moduleBaseAddress          = 0x0;


	private static ClockTree clkTree              = null;
	/**
	 * Shared by treatRegisterNode, which sets it, and treatBitfieldNode, which adds fields to it.
	 */
	private static Register currentRegister        = null;
	
	/**
	 * Referenced module files are resolved against this path's directory, even when reached from a
	 * nested module file, because parseXMLFile never changes it.
	 */
	private static String filePath;

	/**
	 * Only element nodes are examined and recursed into, and only module and device elements
	 * trigger work; a module is handled before its children are walked, so device or module
	 * elements nested inside it are visited afterwards.
	 */
	private static void exploreNode(Node _node)
	{
		if (_node.getNodeType() == Node.ELEMENT_NODE)
		{
			if (_node.getNodeName().equals("module"))
				treatModuleNode(_node);
			else if (_node.getNodeName().equals("device"))
				treatDeviceNode(_node);

			NodeList children = _node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
			{
				level++;
				exploreNode(children.item(i));
			}
		}

		level--;
	}

	/**
	 * The first RW value returns 0 at once, while an R value only records 1, so a single RW field
	 * makes the whole register read/write; with neither value, e.g. only W fields or no bitfields,
	 * it returns -1 and treatRegisterNode builds no register.
	 */
	private static int getAccessType(Node _registerNode)
	{
		int accessType = -1;

		NodeList children = _registerNode.getChildNodes();
		for(int i = 0; i<children.getLength(); i++)
		{
			if(children.item(i).getNodeName().equals("bitfield"))
			{	
				Node bitfieldNode = children.item(i);

				NamedNodeMap att = bitfieldNode.getAttributes();
				if(att.getLength() != 0)
				{
					for(int x = 0; x < att.getLength(); x++)
					{
						if(att.item(x).getNodeName().equals("rwaccess"))
						{
							String accessMode = att.item(x).getNodeValue();
							// 0 = read/write, 1 = read only
							if(accessMode.equals("RW"))
								return 0;
							if(accessMode.equals("R"))
								accessType = 1;
						}
					}
				}
			}
		}
		return accessType;
	}

	/**
	 * Keeps only the characters after the last lower-case 'x', so "0x1F" and "1F" both give 31; an
	 * upper-case "0X", an empty string or a value above 0x7FFFFFFF fails Integer.parseInt, prints
	 * an error and yields -1.
	 */
	private static int parseHexString(String _hexString)
	{
		int hexValue = -1;

		String tempString = "";
		for(int i = 0; i < _hexString.length(); i++)
		{
			if(_hexString.charAt(i) == 'x')
				tempString = "";
			else
				tempString += _hexString.charAt(i);
		}

		try
		{
			hexValue = Integer.parseInt(tempString, 16);
		}
		catch(NumberFormatException exp)
		{
			System.out.println("ERROR: Incorrect number format.\n" + exp.toString());
		}

		return hexValue;
	}

	/**
	 * Decimal only; a missing attribute arrives here as an empty string, which prints an error and
	 * gives -1.
	 */
	public static int parseIntString(String _intString)
	{
		int intValue = -1;

		try
		{
			intValue = Integer.parseInt(_intString);
		}
		catch(NumberFormatException exp)
		{
			System.out.println("ERROR: Incorrect number format.\n" + exp.toString());
		}

		return intValue;
	}

	/**
	 * Also called recursively for module files named by modxml. Any parse or I/O failure ends the
	 * whole JVM with exit status 1, even partway through a referenced module file.
	 */
	public static void parseXMLFile(String filePath)
	{
		// Uses exploreNode as the walker, so module and device handling applies to every file this
		// reaches, including referenced module files.
		parseXMLFile(filePath, ParserBEACH_XML::exploreNode);
	}

	/**
	 * Parses the file and hands its root element to _explorer; the other XML parsers use it too.
	 */
	public static void parseXMLFile(String filePath, Consumer<Element> _explorer)
	{
		try 
		{
			// getDocument on this parser is only meaningful after parse has returned.
			DOMParser parser = new DOMParser();
			// Do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(filePath);

			Document doc = parser.getDocument();
			Element root = doc.getDocumentElement();

			_explorer.accept(root);

		} 
		catch (SAXException exp) 
		{
			System.out.println("'" + filePath + "' is NOT well-formed.\n" + exp.toString());
			System.exit(1);
		} 
		catch (FactoryConfigurationError exp) 
		{
			System.err.println(exp.toString() + " !");
			System.exit(1);
		} 
		catch (Exception exp) 
		{
			System.err.println(exp.toString());
			System.exit(1);
		}

	}


	/**
	 * Returns the prefix up to and including the last '/' before ".xml", so "defs/soc/top.xml"
	 * gives "defs/soc/". Characters gather in a section that is flushed into the result at each
	 * '/', so the file name never reaches it; a path without '/' gives "", and backslashes are not
	 * treated as separators.
	 */
	private static String removeFileName(String _filePath)
	{
		String pathSection = "";
		String pathName   = "";

		for(int i=0; i<_filePath.length(); i++)
		{
			pathSection += _filePath.charAt(i);

			if(_filePath.charAt(i) == '/')
			{
				pathName += pathSection;
				pathSection = "";
			}

			if(_filePath.charAt(i) == '.' && i+3 < _filePath.length() 
					&& _filePath.charAt(i+1) == 'x' 
					&& _filePath.charAt(i+2) == 'm' 
					&& _filePath.charAt(i+3) == 'l' )
				break;		 
		}

		return pathName;
	}



	private static void treatBitenumNode(Node _node)
	{
		NamedNodeMap att = _node.getAttributes();

		if(att.getLength() != 0)
		{
			for(int x = 0; x < att.getLength(); x++)
			{
				if(att.item(x).getNodeName().equals("value"))
					att.item(x).getNodeValue();
				else if(att.item(x).getNodeName().equals("description"))
					att.item(x).getNodeValue();
			}

		}
	}



	/**
	 * Builds a Bitfield from the id, begin, end, resetval and description attributes; begin and
	 * end are read as decimal, resetval as hex.
	 */
	private static void treatBitfieldNode(Node _bitfieldNode)
	{
		String name            = "";
		int startBit           = -1;
		String startBitString  = "";
		int endBit             = -1;
		String endBitString    = "";
		int resetValue         = -1;
		String resetValueString = "";
		String description     = "";
		String widthString      = "";

		NamedNodeMap att = _bitfieldNode.getAttributes();

		if(att.getLength() != 0)
		{
			for(int x = 0; x < att.getLength(); x++)
			{
				if(att.item(x).getNodeName().equals("id"))
					name = att.item(x).getNodeValue();
				else if(att.item(x).getNodeName().equals("begin"))
					startBitString = att.item(x).getNodeValue();
				else if(att.item(x).getNodeName().equals("end"))
					endBitString = att.item(x).getNodeValue();
				else if(att.item(x).getNodeName().equals("resetval"))
					resetValueString = att.item(x).getNodeValue();
				else if(att.item(x).getNodeName().equals("description"))
					description = att.item(x).getNodeValue();
				else if(att.item(x).getNodeName().equals("width"))
					widthString = att.item(x).getNodeValue();
			}
		}

		name = name.toUpperCase();
		startBit   = parseIntString(startBitString);
		endBit     = parseIntString(endBitString);
		resetValue = parseHexString(resetValueString);
		parseIntString(widthString);


		// Orders the bits so startBit is never above endBit, whichever way the file writes them:
		// begin=7, end=0 becomes 0..7.
		if(startBit > endBit)
		{
			int tempBit = startBit;
			startBit = endBit;
			endBit = tempBit;
		}

		NodeList children = _bitfieldNode.getChildNodes();
		// Fields whose uppercased name contains RESERVED, and fields of a register that was not
		// built, are not added; bitenum children are visited either way.
		boolean reserved = true;
		if(!name.contains("RESERVED"))
			reserved = false;

		if(!reserved && currentRegister != null)
		{
			Bitfield bf = new Bitfield(currentRegister, name, startBit, endBit, resetValue, description);
			currentRegister.addBitfield(bf);				
		}
		for (int i = 0; i < children.getLength(); i++)
		{
			if(children.item(i).getNodeName().equals("bitenum"))
				treatBitenumNode(children.item(i));
		}		
	}

	/**
	 * Only the name attribute is read; a later device element replaces the name for all registers
	 * that follow.
	 */
	private static void treatDeviceNode(Node _node)
	{
		NamedNodeMap att = _node.getAttributes();

		if(att.getLength() != 0)
		{
			for(int x = 0; x < att.getLength(); x++)
				if(att.item(x).getNodeName().equals("name"))
				{
					currentDeviceName = att.item(x).getNodeValue();
				}
		}
	}


	/**
	 * Reads the hex baseaddr attribute; an unparsable value sets the module base to -1.
	 */
	private static void treatModinstanceNode(Node _node)
	{
		NamedNodeMap att = _node.getAttributes();

		if(att.getLength() != 0)
		{
			for(int x = 0; x < att.getLength(); x++)
				if(att.item(x).getNodeName().equals("baseaddr"))
				{
					moduleBaseAddress = parseHexString(att.item(x).getNodeValue());
				}
		}
	}

	/**
	 * A module with a modxml attribute is a reference: its modinstance base address is read, then
	 * the named file, resolved against the top-level file's directory, is parsed recursively. Only
	 * a module without modxml has its register children read here.
	 */
	private static void treatModuleNode(Node _node)
	{
		String moduleFilePath = removeFileName(filePath);
		boolean moduleFileRef = false;

		NamedNodeMap att = _node.getAttributes();

		if(att.getLength() != 0)
		{
			for(int x = 0; x < att.getLength(); x++)
			{
				if(att.item(x).getNodeName().equals("modxml"))
				{
					moduleFileRef = true;
					moduleFilePath += att.item(x).getNodeValue();
				}
			}
		}

		if(moduleFileRef)
		{
			NodeList children = _node.getChildNodes();
			for(int i = 0; i<children.getLength(); i++)
			{
				if(children.item(i).getNodeName().equals("modinstance"))
					treatModinstanceNode(children.item(i));
			}	
		}


		// The referenced file is parsed only after modinstance has set moduleBaseAddress; parsing
		// it first would give its registers the previous base.
		if(!moduleFileRef)
		{
			NodeList children = _node.getChildNodes();
			for(int i = 0; i<children.getLength(); i++)
			{
				if(children.item(i).getNodeName().equals("register"))
					treatRegisterNode(children.item(i));
			}	
		}
		else
			parseXMLFile(moduleFilePath);
	}


	/**
	 * Builds the register through clkTree.buildRegister and then attaches its bitfields; acronym
	 * gives the name, width is read as decimal and offset as hex.
	 */
	private static void treatRegisterNode(Node _registerNode)
	{
		String moduleName         = "";
		String name               = "";
		String widthString         = "";
		int width                  = -1;
		String offsetAddressString = "";
		int offsetAddress          = -1;
		String description        = "";

		// Cleared first so bitfields under a register with no usable access type are skipped
		// instead of going to the register before it.
		currentRegister = null;

		NamedNodeMap att = _registerNode.getAttributes();

		if(att.getLength() != 0)
		{
			for(int x = 0; x < att.getLength(); x++)
			{
				if(att.item(x).getNodeName().equals("acronym"))
					name = att.item(x).getNodeValue();
				else if(att.item(x).getNodeName().equals("width"))
					widthString = att.item(x).getNodeValue();
				else if(att.item(x).getNodeName().equals("offset"))
					offsetAddressString = att.item(x).getNodeValue();
				else if(att.item(x).getNodeName().equals("description"))
					description = att.item(x).getNodeValue();
			}
		}

		// The module name comes from the current device name, not from the module element.
		moduleName = currentDeviceName.toUpperCase();
		name       = name.toUpperCase();
		width      = parseIntString(widthString);
		offsetAddress  = parseHexString(offsetAddressString);
		// Example: device base 0x40000000, module base 0x400 and offset 0x10 give 0x40000410; the
		// sum is done in long because deviceBaseAddress is long.
		long physicalAddress = deviceBaseAddress + moduleBaseAddress + offsetAddress;

		// Get the access type
		int accessType = getAccessType(_registerNode);

		// Access type -1 builds nothing and leaves currentRegister null; every built register gets
		// the fixed reset text "Cold Reset Only".
		if(accessType == 0)
			currentRegister = clkTree.buildRegister(moduleName, name, width, "Read/Write", "Cold Reset Only", physicalAddress, offsetAddress, description);
		else if(accessType == 1)
			currentRegister = clkTree.buildRegister(moduleName, name, width, "Read Only",  "Cold Reset Only", physicalAddress, offsetAddress, description);


		NodeList children = _registerNode.getChildNodes();
		for(int i = 0; i<children.getLength(); i++)
		{
			if(children.item(i).getNodeName().equals("bitfield"))
				treatBitfieldNode(children.item(i));
		}
	}



	/**
	 * All the work happens here: the static tree, base address, path and current register are
	 * replaced and the file is parsed before the constructor returns. currentDeviceName,
	 * moduleBaseAddress and level are not reset, so a second parser starts with the first one's
	 * values.
	 */
	public ParserBEACH_XML(ClockTree _clkTree, String _filePath, long _deviceBaseAddress)
	{
		currentRegister   = null;
		clkTree           = _clkTree;
		deviceBaseAddress = _deviceBaseAddress;
		filePath          = _filePath;
		parseXMLFile(_filePath);
	}

}
