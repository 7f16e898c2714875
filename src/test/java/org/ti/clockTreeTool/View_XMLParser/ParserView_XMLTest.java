/*
 * Checks that a view file places blocks, colours, signal route points and signal labels on a
 * ClockTree_view. The test builds a tree OSC → DIV → MOD and wraps it in a view backed by a JGraph
 * layout cache. It writes a small XML file, parses it into the view and commits, then reads bounds
 * and attributes back from the cells.
 */
package org.ti.clockTreeTool.View_XMLParser;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.junit.Test;
import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.model.Signal;
import org.ti.clockTreeTool.view.ClockTree_view;

/**
 * A view file placed on a ClockTree_view the way start-up does it: parse, then commit.
 */
public class ParserView_XMLTest {

	private Rectangle2D bounds(ClockTree_view _view, String _block) {
		// The bounds are read from the cell's attribute map, so they show what commit applied.
		return GraphConstants.getBounds(_view.getBlockView(_block).getAttributes());
	}

	@Test
	public void placesBlocksRoutesAndLabelsInDocumentOrder() throws Exception {
		ClockTree tree = new ClockTree("Test Device", "1", "1");
		tree.buildBlock(2, "OSC");
		tree.buildDividerBlock("BASIC_DIVIDER", "DIV");
		tree.buildBlock(8, "MOD");
		tree.buildSignal(Signal.CLOCKtype, "CLKA");
		tree.connect("OSC", "DIV", "CLKA");
		tree.buildSignal(Signal.CLOCKtype, "CLKB");
		tree.connect("DIV", "MOD", "CLKB");
		ClockTree_view view = new ClockTree_view(tree,
				new GraphLayoutCache(tree, new DefaultCellViewFactory(), true));

		File file = File.createTempFile("view", ".xml");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		// The file's elements are read in order: the label of CLKA comes after OSC was moved, and
		// label_CLKB is placed by the file and then left alone by <labels/>.
		out.write("<view><block name='OSC' x='10' y='20' width='60' height='40' color='#00FF00'/>"
				+ "<label signal='CLKA'/>"
				+ "<block name='DIV' x='200' y='20'/>"
				+ "<signal name='CLKB' destination='MOD'><point x='300' y='35'/><point x='300' y='90'/></signal>"
				+ "<block name='label_CLKB' x='400' y='5'/>"
				+ "<labels/></view>");
		out.close();
		new ParserView_XML(view, file.getPath());
		view.commit();

		assertEquals(new Rectangle2D.Double(10, 20, 60, 40), bounds(view, "OSC"));
		// #00FF00 is pure green, equal to Color.GREEN.
		assertEquals(Color.GREEN, GraphConstants.getBackground(view.getBlockView("OSC").getAttributes()));
		// A move alone keeps the block's size.
		assertEquals(new Rectangle2D.Double(200, 20, 80, 30), bounds(view, "DIV"));
		// The label goes beside where its source block is in the file, not where it was before.
		assertEquals(78, bounds(view, "label_CLKA").getX(), 0);
		assertEquals(70, bounds(view, "label_CLKA").getY(), 0);
		// <labels/> leaves a label the file placed where it is.
		assertEquals(400, bounds(view, "label_CLKB").getX(), 0);

		// The route has four points: one placeholder for each port at the two ends, and the file's
		// two points between them, as Signal_view.addRoutePoints lays them out.
		List points = GraphConstants.getPoints(view.getSignalView("CLKB", "MOD").getAttributes());
		assertEquals(4, points.size());
		assertEquals(new Point2D.Double(300, 35), points.get(1));
		assertEquals(new Point2D.Double(300, 90), points.get(2));
	}
}
