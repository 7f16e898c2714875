package org.ti.clockTreeTool.view;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.Block_Switch;

/**
 * Graph cell of a switch block (types 12, 5 and 6): its name and state, green when ON and grey
 * when OFF.
 */
public class BlockSwitch_view extends Block_view {

	private static final Color ONcolor = new Color(150, 230, 150);
	private static final Color OFFcolor = new Color(200, 200, 200);

	public BlockSwitch_view() {
		super();
	}

	public void initialize(Block _block) {
		super.initialize(_block);
		GraphConstants.setBackground(getAttributes(), getStateColor());
	}

	protected String getText() {
		return getModelBlock().getName() + (isON() ? " ON" : " OFF");
	}

	private boolean isON() {
		return ((Block_Switch) getModelBlock()).getState() == Block_Switch.ON;
	}

	private Color getStateColor() {
		return isON() ? ONcolor : OFFcolor;
	}

	/**
	 * Re-reads the switch state into the text and colour of the cell.
	 */
	public void update(GraphLayoutCache _cache) {
		final Map map = new Hashtable();
		GraphConstants.setValue(map, getText());
		GraphConstants.setBackground(map, getStateColor());
		_cache.editCell(this, map);
	}
}
