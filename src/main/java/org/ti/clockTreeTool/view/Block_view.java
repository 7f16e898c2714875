package org.ti.clockTreeTool.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingConstants;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.Block_Delimit;
import org.ti.clockTreeTool.model.Block_LabelBlock;
import org.ti.clockTreeTool.model.Block_LabelSignal;
import org.ti.clockTreeTool.model.Signal_Clock;

/**
 * Graph cell that draws one <code>Block</code> of the model: a box with the block name, a frequency
 * label (type 14) or a delimit name label (type 15). Its ports carry the signal views.
 */
public class Block_view extends DefaultGraphCell {

	private Block modelBlock;
	private boolean visible;
	/**
	 * Attribute changes waiting for ClockTree_view.commit, which edits them in and clears them.
	 */
	private final Map modifications;

	public Block_view() {
		super();
		visible = true;
		modifications = new Hashtable();
	}

	public Block_view(Block _block) {
		this();
		initialize(_block);
	}

	/**
	 * Sets the cell's text, default bounds and colours from the block, and adds one port per signal
	 * slot in the block's numbering: clock inputs, clock outputs, binary inputs, binary outputs.
	 * Inputs are spread down the left side and outputs down the right side.
	 */
	public void initialize(Block _block) {
		modelBlock = _block;
		setUserObject(getText());

		final Map attributes = getAttributes();
		GraphConstants.setSizeable(attributes, false);
		final int type = _block.getType();
		// Labels have a fixed size, wide enough for their text, which starts at their left side.
		if (type == Block.LABELSIGNALtype) {
			GraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 72, 16));
			GraphConstants.setHorizontalAlignment(attributes, SwingConstants.LEFT);
			GraphConstants.setForeground(attributes, Color.BLUE.darker());
			GraphConstants.setFont(attributes, new Font("Dialog", Font.PLAIN, 10));
		} else if (type == Block.LABELBLOCKtype) {
			GraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 160, 18));
			GraphConstants.setHorizontalAlignment(attributes, SwingConstants.LEFT);
			GraphConstants.setFont(attributes, new Font("Dialog", Font.BOLD, 12));
		} else if (type == Block.DELIMITtype) {
			// A delimit block is a coloured area drawn behind the others; its name is its label block.
			GraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 80, 30));
			final Block_Delimit delimit = (Block_Delimit) _block;
			GraphConstants.setOpaque(attributes, true);
			GraphConstants.setBackground(attributes, delimit.getColor());
			if (delimit.getGradientFill()) {
				GraphConstants.setGradientColor(attributes, Color.WHITE);
			}
			GraphConstants.setBorderColor(attributes, Color.GRAY);
		} else {
			GraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 80, 30));
			GraphConstants.setOpaque(attributes, true);
			GraphConstants.setBackground(attributes, getTypeColor(type));
			GraphConstants.setBorderColor(attributes, Color.BLACK);
			GraphConstants.setFont(attributes, new Font("Dialog", Font.PLAIN, 11));
		}

		final int inputs = _block.getClkInputs().size() + _block.getBinaryInputs().size();
		final int outputs = _block.getClkOutputs().size() + _block.getBinaryOutputs().size();
		int in = 0;
		int out = 0;
		for (int i = 0; i < _block.getClkInputs().size(); i++) {
			addSidePort(0, ++in, inputs);
		}
		for (int i = 0; i < _block.getClkOutputs().size(); i++) {
			addSidePort(GraphConstants.PERMILLE, ++out, outputs);
		}
		for (int i = 0; i < _block.getBinaryInputs().size(); i++) {
			addSidePort(0, ++in, inputs);
		}
		for (int i = 0; i < _block.getBinaryOutputs().size(); i++) {
			addSidePort(GraphConstants.PERMILLE, ++out, outputs);
		}
	}

	/**
	 * Adds a port on the left (x 0) or right (x PERMILLE) side, the n-th of count spaced evenly.
	 */
	private void addSidePort(int _x, int _n, int _count) {
		addPort(new Point2D.Double(_x, _n * (double) GraphConstants.PERMILLE / (_count + 1)));
	}

	private static Color getTypeColor(int _type) {
		switch (_type) {
		case Block.CLOCKSOURCEtype:
		case Block.CRYSTALtype:
		case Block.OSCILLATORtype:
			return new Color(255, 240, 170);
		case Block.DPLLtype:
		case Block.ADPLLLJtype:
			return new Color(190, 215, 255);
		case Block.MUXtype:
			return new Color(225, 205, 250);
		case Block.DIVIDERtype:
			return new Color(200, 240, 200);
		case Block.MODULEtype:
			return new Color(235, 235, 235);
		case Block.BINARYSOURCEtype:
			return new Color(255, 210, 210);
		default:
			return Color.WHITE;
		}
	}

	/**
	 * The text shown in the cell: a frequency label shows its signal's frequency, a delimit label
	 * the name of its delimit block, a delimit block nothing (its label shows its name), and any
	 * other block its name.
	 */
	protected String getText() {
		if (modelBlock.getType() == Block.DELIMITtype) {
			return "";
		} else if (modelBlock.getType() == Block.LABELSIGNALtype) {
			final Signal_Clock signal = (Signal_Clock) ((Block_LabelSignal) modelBlock).getAssociatedSignal();
			return formatFrequency(signal.getFrequency());
		} else if (modelBlock.getType() == Block.LABELBLOCKtype) {
			return ((Block_LabelBlock) modelBlock).getAssociatedBlock().getName();
		}
		return modelBlock.getName();
	}

	/**
	 * For example 26000000 gives "26 MHz", 32768 gives "32.768 kHz" and 0 gives "0 Hz".
	 */
	private static String formatFrequency(long _frequency) {
		final DecimalFormat format = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US));
		if (_frequency >= 1000000) {
			return format.format(_frequency / 1000000.0) + " MHz";
		} else if (_frequency >= 1000) {
			return format.format(_frequency / 1000.0) + " kHz";
		}
		return _frequency + " Hz";
	}

	/**
	 * Re-reads the block and edits the new text into the layout cache when it changed.
	 */
	public void update(GraphLayoutCache _cache) {
		final String text = getText();
		if (!text.equals(getUserObject())) {
			final Map map = new Hashtable();
			GraphConstants.setValue(map, text);
			_cache.editCell(this, map);
		}
	}

	public void changeBlockColor(Color _color) {
		GraphConstants.setBackground(modifications, _color);
	}

	/**
	 * Moves the block, keeping its size (the pending one if a size change waits for commit).
	 */
	public void changeBlockPosition(Point2D _position) {
		final Dimension size = getSize();
		GraphConstants.setBounds(modifications, new Rectangle2D.Double(_position.getX(), _position.getY(),
				size.getWidth(), size.getHeight()));
	}

	public void changeBlockPositionAndSize(Point2D _position, Dimension _size) {
		GraphConstants.setBounds(modifications, new Rectangle2D.Double(_position.getX(), _position.getY(),
				_size.getWidth(), _size.getHeight()));
	}

	public Map getModifications() {
		return modifications;
	}

	/**
	 * The bounds waiting for commit if any, otherwise the cell's current bounds.
	 */
	private Rectangle2D getBounds() {
		Rectangle2D bounds = GraphConstants.getBounds(modifications);
		if (bounds == null) {
			bounds = GraphConstants.getBounds(getAttributes());
		}
		return bounds;
	}

	/**
	 * @return a copy of the block's position, which the caller may move.
	 */
	public Point2D getPosition() {
		final Rectangle2D bounds = getBounds();
		return new Point2D.Double(bounds.getX(), bounds.getY());
	}

	public Dimension getSize() {
		final Rectangle2D bounds = getBounds();
		return new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
	}

	public Block getModelBlock() {
		return modelBlock;
	}

	/**
	 * @return a new list of the blocks fed, directly or not, by this block.
	 */
	public ArrayList getChildBlocks() {
		return modelBlock.getChildBlocks(null);
	}

	/**
	 * @return a new list of the blocks feeding, directly or not, this block.
	 */
	public ArrayList getParentBlocks() {
		return modelBlock.getParentBlocks(null);
	}

	/**
	 * @return the port of the given slot in the block's numbering (see initialize).
	 */
	DefaultPort getPort(int _index) {
		return (DefaultPort) getChildAt(_index);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setIsVisible(boolean _visible) {
		visible = _visible;
	}
}
