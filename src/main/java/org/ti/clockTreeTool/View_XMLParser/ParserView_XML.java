package org.ti.clockTreeTool.View_XMLParser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.ti.clockTreeTool.BEACH_XMLParser.ParserBEACH_XML;
import org.ti.clockTreeTool.view.ClockTree_view;
import org.ti.clockTreeTool.view.Signal_view;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses a view XML file into placements on a ClockTree_view. The changes are only queued: the
 * caller commits them. Elements, in the order they are met:
 * <ul>
 * <li><code>&lt;block name x y [width height] [color="#RRGGBB"]/&gt;</code> places (and sizes, and
 * colours) the view of the named block, frequency labels ("label_" + signal name) included;</li>
 * <li><code>&lt;signal name [destination]&gt;&lt;point x y/&gt;...&lt;/signal&gt;</code> routes the
 * signal's view to that destination block (its first view without one) through the points;</li>
 * <li><code>&lt;label signal/&gt;</code> places that signal's frequency label beside its source
 * block, where the block is by then;</li>
 * <li><code>&lt;labels/&gt;</code> does the same for every frequency label not placed yet.</li>
 * </ul>
 * All state is static, as in ParserBEACH_XML.
 */
public class ParserView_XML
{
	private static ClockTree_view view = null;

	/**
	 * Walks the DOM depth-first, so elements act in document order.
	 */
	private static void exploreNode(Node _node)
	{
		if (_node.getNodeType() == Node.ELEMENT_NODE)
		{
			if (_node.getNodeName().equals("block"))
				treatBlockNode(_node);
			else if (_node.getNodeName().equals("signal"))
				treatSignalNode(_node);
			else if (_node.getNodeName().equals("label"))
				treatLabelNode(_node);
			else if (_node.getNodeName().equals("labels"))
				view.placeAllBlockSignalLabel();

			NodeList children = _node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
				exploreNode(children.item(i));
		}
	}

	/**
	 * The size is changed only when both width and height are given; a block name with no view
	 * is passed over by ClockTree_view.
	 */
	private static void treatBlockNode(Node _node)
	{
		String name        = "";
		String xString      = "";
		String yString      = "";
		String widthString  = "";
		String heightString = "";
		String colorString  = "";

		NamedNodeMap att = _node.getAttributes();

		for(int x = 0; x < att.getLength(); x++)
		{
			if(att.item(x).getNodeName().equals("name"))
				name = att.item(x).getNodeValue();
			else if(att.item(x).getNodeName().equals("x"))
				xString = att.item(x).getNodeValue();
			else if(att.item(x).getNodeName().equals("y"))
				yString = att.item(x).getNodeValue();
			else if(att.item(x).getNodeName().equals("width"))
				widthString = att.item(x).getNodeValue();
			else if(att.item(x).getNodeName().equals("height"))
				heightString = att.item(x).getNodeValue();
			else if(att.item(x).getNodeName().equals("color"))
				colorString = att.item(x).getNodeValue();
		}

		Point2D position = new Point2D.Double(ParserBEACH_XML.parseIntString(xString), ParserBEACH_XML.parseIntString(yString));

		if(widthString.length() > 0 && heightString.length() > 0)
			view.changeBlockPositionAndSize(name, position,
					new Dimension(ParserBEACH_XML.parseIntString(widthString), ParserBEACH_XML.parseIntString(heightString)));
		else
			view.changeBlockPosition(name, position);

		// Color.decode reads "#RRGGBB" as well as "0xRRGGBB".
		if(colorString.length() > 0)
			view.changeBlockColor(name, Color.decode(colorString));
	}

	private static void treatLabelNode(Node _node)
	{
		NamedNodeMap att = _node.getAttributes();

		for(int x = 0; x < att.getLength(); x++)
		{
			if(att.item(x).getNodeName().equals("signal"))
				view.setBlockLabelPlacement(att.item(x).getNodeValue());
		}
	}

	private static void treatSignalNode(Node _node)
	{
		String name        = "";
		String destination = "";

		NamedNodeMap att = _node.getAttributes();

		for(int x = 0; x < att.getLength(); x++)
		{
			if(att.item(x).getNodeName().equals("name"))
				name = att.item(x).getNodeValue();
			else if(att.item(x).getNodeName().equals("destination"))
				destination = att.item(x).getNodeValue();
		}

		ArrayList points = new ArrayList();
		NodeList children = _node.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			if(children.item(i).getNodeName().equals("point"))
				points.add(treatPointNode(children.item(i)));
		}

		Signal_view sigView;
		if(destination.length() > 0)
			sigView = view.getSignalView(name, destination);
		else
			sigView = view.getSignalView(name);

		if(sigView != null)
			view.addRoutePoints(sigView, points);
		else
			System.out.println("ERROR-> ParserView_XML: no view of signal " + name + " to " + destination);
	}

	private static Point2D treatPointNode(Node _node)
	{
		String xString = "";
		String yString = "";

		NamedNodeMap att = _node.getAttributes();

		for(int x = 0; x < att.getLength(); x++)
		{
			if(att.item(x).getNodeName().equals("x"))
				xString = att.item(x).getNodeValue();
			else if(att.item(x).getNodeName().equals("y"))
				yString = att.item(x).getNodeValue();
		}

		return new Point2D.Double(ParserBEACH_XML.parseIntString(xString), ParserBEACH_XML.parseIntString(yString));
	}

	/**
	 * Parsing runs inside the constructor, so the changes are queued when it returns.
	 */
	public ParserView_XML(ClockTree_view _view, String _filePath)
	{
		view = _view;
		ParserBEACH_XML.parseXMLFile(_filePath, ParserView_XML::exploreNode);
	}

}
