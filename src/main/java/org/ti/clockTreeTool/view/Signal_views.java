package org.ti.clockTreeTool.view;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.Signal;
import org.ti.clockTreeTool.model.Signal_Binary;
import org.ti.clockTreeTool.model.Signal_Clock;

/**
 * The group of <code>Signal_view</code>s of one signal: one edge per destination block, from the
 * source block's view to the destination's view. A running clock or a HIGH level is drawn as a
 * full line, a stopped clock or a LOW level as a dashed one.
 */
public class Signal_views {

	private static final Color ACTIVEcolor = new Color(0, 0, 160);
	private static final Color IDLEcolor = Color.GRAY;
	private static final Color HIGHcolor = new Color(200, 60, 0);
	private static final Color LOWcolor = new Color(230, 170, 120);
	private static final float[] DASH = { 5, 5 };

	private final Signal modelSignal;
	private final Signal_view[] signalViews;

	/**
	 * @param _cells
	 *            the cells holding the block views to connect
	 * @param _signal
	 *            the model signal
	 */
	public Signal_views(DefaultGraphCell[] _cells, Signal _signal) {
		modelSignal = _signal;
		final ArrayList destinations = _signal.getDestinations();
		signalViews = new Signal_view[destinations.size()];

		final Block source = _signal.getSource();
		final Block_view sourceView = getBlockView(_cells, source);
		for (int i = 0; i < destinations.size(); i++) {
			final Block destination = (Block) destinations.get(i);
			final Block_view targetView = getBlockView(_cells, destination);
			final Signal_view view = new Signal_view(this, sourceView, targetView);
			// Port numbers are the block's own, as built by Block_view.initialize.
			if (sourceView != null) {
				view.setSource(sourceView.getPort(source.getOutputPortCount(_signal)));
			}
			if (targetView != null) {
				view.setTarget(targetView.getPort(destination.getInputPortCount(_signal)));
			}
			view.getAttributes().applyMap(getStyle());
			signalViews[i] = view;
		}
	}

	/**
	 * @return the view of the block in cells, or null if there is none.
	 */
	private static Block_view getBlockView(DefaultGraphCell[] _cells, Block _block) {
		for (final DefaultGraphCell cell : _cells) {
			if (cell instanceof Block_view && ((Block_view) cell).getModelBlock() == _block) {
				return (Block_view) cell;
			}
		}
		return null;
	}

	/**
	 * The line colour and dash of the signal's clock state or binary level.
	 */
	private Map getStyle() {
		boolean on;
		Color color;
		if (modelSignal.getType() == Signal.CLOCKtype) {
			on = ((Signal_Clock) modelSignal).getState() == Signal_Clock.ACTIVE;
			color = on ? ACTIVEcolor : IDLEcolor;
		} else {
			on = ((Signal_Binary) modelSignal).getLevel() == Signal_Binary.HIGH;
			color = on ? HIGHcolor : LOWcolor;
		}
		final Map map = new Hashtable();
		GraphConstants.setLineColor(map, color);
		if (on) {
			GraphConstants.setRemoveAttributes(map, new Object[] { GraphConstants.DASHPATTERN });
		} else {
			GraphConstants.setDashPattern(map, DASH);
		}
		return map;
	}

	public Signal getModelSignal() {
		return modelSignal;
	}

	public Signal_view[] getSignalViews() {
		return signalViews;
	}

	/**
	 * Draws the clock's state (running or stopped) on all views of the signal.
	 */
	public void updateClockState(GraphLayoutCache _cache) {
		_cache.edit(signalViews, getStyle());
	}

	/**
	 * Draws the binary level (HIGH or LOW) on all views of the signal.
	 */
	public void updateBinaryLevel(GraphLayoutCache _cache) {
		_cache.edit(signalViews, getStyle());
	}
}
