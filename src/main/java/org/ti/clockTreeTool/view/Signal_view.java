package org.ti.clockTreeTool.view;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.PortView;

/**
 * Graph edge that draws a signal from its source block to one of its destination blocks. The
 * views of one signal belong to one <code>Signal_views</code> group.
 */
public class Signal_view extends DefaultEdge {

	/**
	 * JGraph's simple routing, used only once both ends are on their ports: while the main view's
	 * layout cache inserts the cells, an edge can be laid out before its ports are.
	 */
	private static class PortRouting extends DefaultEdge.DefaultRouting {
		protected List routeEdge(GraphLayoutCache _cache, EdgeView _edge) {
			if (_edge.getSource() instanceof PortView && _edge.getTarget() instanceof PortView) {
				return super.routeEdge(_cache, _edge);
			}
			return null;
		}
	}

	private static final PortRouting ROUTING = new PortRouting();

	private final Signal_views parentViewGroup;
	private final Block_view sourceBlock;
	private final Block_view targetBlock;

	/**
	 * Without route points the edge is routed as horizontal, vertical, horizontal lines.
	 */
	public Signal_view(Signal_views _parent, Block_view _source, Block_view _target) {
		super("");
		parentViewGroup = _parent;
		sourceBlock = _source;
		targetBlock = _target;

		final Map attributes = getAttributes();
		GraphConstants.setLineEnd(attributes, GraphConstants.ARROW_CLASSIC);
		GraphConstants.setEndFill(attributes, true);
		GraphConstants.setEndSize(attributes, 7);
		GraphConstants.setRouting(attributes, ROUTING);
		GraphConstants.setDisconnectable(attributes, false);
		GraphConstants.setBendable(attributes, false);
	}

	/**
	 * Puts the given points between the source and target ports, in place of the automatic
	 * routing, into the map (a new one if null).
	 * 
	 * @param _pointsList
	 *            the list of <code>Point2D</code> intermediate points
	 * @param _map
	 *            the attribute map to fill, or null
	 * @return the attribute map to edit in
	 */
	public Map addRoutePoints(List _pointsList, Map _map) {
		Map map = _map;
		if (map == null) {
			map = new Hashtable();
		}
		// The first and last points stand for the ports; the edge view puts the ports there.
		final List points = new ArrayList();
		points.add(new Point2D.Double());
		points.addAll(_pointsList);
		points.add(new Point2D.Double());
		GraphConstants.setPoints(map, points);
		GraphConstants.setRouting(map, GraphConstants.ROUTING_DEFAULT);
		return map;
	}

	public Signal_views getParentViewGroup() {
		return parentViewGroup;
	}

	public Block_view getSourceBlock() {
		return sourceBlock;
	}

	public Block_view getTargetBlock() {
		return targetBlock;
	}
}
