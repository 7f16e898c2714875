package org.ti.clockTreeTool.view;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphLayoutCache;
import org.ti.clockTreeTool.model.ClockTree;

/**
 * Small, read-only drawing of the whole clock tree, shown in the thumbnail panel. It shares the
 * model with the main view, so every change there shows here too.
 */
public class ClockTreeThumb_view extends JGraph {

	public ClockTreeThumb_view(ClockTree _model, GraphLayoutCache _view) {
		super(_model, _view);
		setSelectionEnabled(false);
		setMoveable(false);
		setEditable(false);
		setConnectable(false);
		setDisconnectable(false);
		// Not opaque, so that each repaint goes through the thumbnail panel, which draws the main
		// view's rectangle over this graph.
		setOpaque(false);
	}
}
