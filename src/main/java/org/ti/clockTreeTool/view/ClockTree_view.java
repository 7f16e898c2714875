package org.ti.clockTreeTool.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphLayoutCache;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.Block_LabelSignal;
import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.model.Signal;
import org.ti.clockTreeTool.model.Signal_Clock;

/**
 * This class defines the view of the clock tree model. It has to be used with <code>ClockTree<code> only.
 */
public class ClockTree_view extends JGraph {

	DefaultGraphCell[] cells;
	int index;
	ClockTree model;
	Map updateMap;
	private final ArrayList modifiedBlockViews;
	private boolean partialView;
	private final ArrayList hiddenBlockViews;
	private ArrayList visibleBlockLabelSignals;
	private boolean frequencyView;

	/**
	 * Initialize the ClockTree_view Constructor.
	 * 
	 * @param _model
	 *            the ClockTree model
	 * @param _view
	 *            the GraphLayoutCache view to be used within the context of JGraph
	 */
	public ClockTree_view(ClockTree _model, GraphLayoutCache _view) {
		super(_model, _view);
		this.model = _model;
		resetUpdateMap();
		initializeView();

		final ArrayList blocks = _model.getBlocks();
		final ArrayList signals = _model.getSignals();
		final ArrayList labelblocks = _model.getLabelBlocks();

		// Sized from the model's label blocks, while addBlocks stores every type 14 or 15 block
		// here, so the two counts must match.
		labelCells = new DefaultGraphCell[labelblocks.size()];
		// Block views fill the first blocks.size() slots and one Signal_view per signal
		// destination fills the rest; getBlockView and getSignalView cast cells by index on that
		// split. For example, 3 blocks and two signals with 2 and 1 destinations give 6 cells: 0
		// to 2 are block views and 3 to 5 are signal views.
		cells = new DefaultGraphCell[blocks.size() + getSize(signals)];

		index = 0;

		// Blocks must be added before signals, because each Signal_views is built with the cells
		// array, which by then holds the block views, and index carries on after the last block.
		addBlocks(blocks);
		addSignals(signals);

		getGraphLayoutCache().insert(cells);

		// An empty model gives an empty array, so nothing is selected.
		if (cells.length > 0) {
			setSelectionCell(cells[0]);
		}

		modifiedBlockViews = new ArrayList();
		// Label cells were inserted with all the others; moving them to the front keeps them drawn
		// over the other cells.
		getGraphLayoutCache().toFront(labelCells);

		partialView = false;
		hiddenBlockViews = new ArrayList();

		frequencyView = true;
		visibleBlockLabelSignals = new ArrayList();
	}

	/**
	 * Add Block cells.
	 * 
	 * @param _blocks
	 *            ArrayList of <code>Block</code>
	 */
	private void addBlocks(ArrayList _blocks) {
		final int maxPriority = getMaxPriority(_blocks);

		int y = 0;

		// Priorities run from the highest down to 0, so blocks with a higher priority get lower
		// cell indices.
		for (int p = maxPriority; p > -1; p--) {
			final ArrayList priorityBlocks = getPriorityBlocks(p, _blocks);

			for (int i = 0; i < priorityBlocks.size(); i++) {
				final Block block = (Block) priorityBlocks.get(i);

				if (block.getType() == Block.DELIMITtype || block.getType() == Block.BINARYSOURCEtype || block.getType() == Block.PINtype
						|| block.getType() == Block.DIVIDERtype || block.getType() == Block.MUXtype
						|| block.getType() == Block.OSCILLATORtype || block.getType() == Block.CLOCKSOURCEtype
						|| block.getType() == Block.CRYSTALtype) {
					final Block_view bv = new Block_view();
					bv.initialize(block);
					cells[index++] = bv;
				} else if (block.getType() == Block.SWITCHHARDtype || block.getType() == Block.SWITCHMANUALtype
						|| block.getType() == Block.SWITCHAUTOtype) {
					final BlockSwitch_view bv = new BlockSwitch_view();
					bv.initialize(block);
					cells[index++] = bv;
				} else if (block.getType() == Block.LABELSIGNALtype || block.getType() == Block.LABELBLOCKtype) {
					// label blocks are also kept aside to be brought to front
					final Block_view bv = new Block_view();
					bv.initialize(block);
					cells[index++] = bv;
					labelCells[y++] = bv;
				} else {
					// Any other type uses the constructor that takes the block directly.
					cells[index++] = new Block_view(block);
				}
			}
		}
	}

	/**
	 * Add a list of <code>Point2D</code> as intermediate points to the given signal view.
	 * 
	 * @param _sigView
	 *            the <code>Signal_view</code> to add the intermediate points to
	 * @param _pointsList
	 *            the list of <code>Point2D</code> intermediate points
	 */
	public void addRoutePoints(Signal_view _sigView, List _pointsList) {
		// The returned attribute map is held in updateMap and reaches the layout cache only on the
		// next commit.
		final Map localMap = _sigView.addRoutePoints(_pointsList, null);
		addToUpdateMap(_sigView, localMap);
	}

	/**
	 * Add signals.
	 * 
	 * @param _signals
	 *            ArrayList of <code>Signal</code>
	 */
	private void addSignals(ArrayList _signals) {

		final Signal_views[] signals = getOpenedSignalArray(_signals);
		final int alength = signals.length;

		for (int i = 0; i < alength; i++) {
			final Signal_view[] views = signals[i].getSignalViews();

			for (final Signal_view view : views) {
				cells[index++] = view;
			}
		}
	}

	/**
	 * Add element to the map of GraphLayout update.
	 * 
	 * @param _view
	 *            the <code>Block_view</code> to update
	 * @param _localMap
	 *            the map of attributes to modify
	 */
	private void addToUpdateMap(Block_view _view, Map _localMap) {
		updateMap.put(_view, _localMap);
	}

	/**
	 * Add element to the map of GraphLayout update.
	 * 
	 * @param _view
	 *            the <code>Signal_view</code> to update
	 * @param _localMap
	 *            the map of attributes to modify
	 */
	private void addToUpdateMap(Signal_view _view, Map _localMap) {
		updateMap.put(_view, _localMap);
	}

	/**
	 * Change the color of the specified Block view.
	 * 
	 * @param _blkView
	 *            the block view to change its color.
	 * @param _color
	 *            the new block color.
	 * @return Nothing.
	 */
	public void changeBlockColor(Block_view _blkView, Color _color) {
		_blkView.changeBlockColor(_color);
		// Each view is listed once, because commit reads its modification map once, whatever
		// number of changes came before the commit.
		if (!modifiedBlockViews.contains(_blkView)) {
			modifiedBlockViews.add(_blkView);
		}
	}

	/**
	 * Change the color of the specified Block view.
	 * 
	 * @param _blockName
	 *            the name of the block to change its color.
	 * @param _color
	 *            the new block color.
	 * @return Nothing.
	 */
	public void changeBlockColor(String _blockName, Color _color) {
		final Block_view blkView = getBlockView(_blockName);

		if (blkView != null) {
			changeBlockColor(blkView, _color);
		}
	}

	/**
	 * Change a block placement on the drawing area.
	 * 
	 * @param _blkView
	 *            the <code>Block_view</code> to move
	 * @param p2d
	 *            the new <code>Point2D</code> coordinates
	 * @return Nothing.
	 */
	public void changeBlockPlacement(Block_view _blkView, Point2D p2d) {
		_blkView.changeBlockPosition(p2d);
		// As in changeBlockColor, the view is queued once for the next commit.
		if (!modifiedBlockViews.contains(_blkView)) {
			modifiedBlockViews.add(_blkView);
		}
	}

	/**
	 * Set the new location of a given block view.
	 * 
	 * @param _blkView
	 *            the <code>Block_view</code> to set its new location
	 * @param _position
	 *            the new <code>Point2D</code> coordinates
	 * @return Nothing.
	 */
	public void changeBlockPosition(Block_view _blkView, Point2D _position) {
		_blkView.changeBlockPosition(_position);
		if (!modifiedBlockViews.contains(_blkView)) {
			modifiedBlockViews.add(_blkView);
		}
	}

	/**
	 * Set the new location of a given block view.
	 * 
	 * @param _blockName
	 *            the name of the block to move.
	 * @param _position
	 *            the new <code>Point2D</code> coordinates.
	 * @return Nothing.
	 */
	public void changeBlockPosition(String _blockName, Point2D _position) {
		final Block_view blkView = getBlockView(_blockName);

		if (blkView != null) {
			changeBlockPosition(blkView, _position);
		}
	}

	/**
	 * Set the new location and size of a given block view.
	 * 
	 * @param _blkView
	 *            the <code>Block_view</code> to set its new location and size
	 * @param _position
	 *            the new <code>Point2D</code> coordinates
	 * @param _size
	 *            the <code>Dimension</code> of the block view
	 * @return Nothing.
	 */
	public void changeBlockPositionAndSize(Block_view _blkView, Point2D _position, Dimension _size) {
		_blkView.changeBlockPositionAndSize(_position, _size);
		if (!modifiedBlockViews.contains(_blkView)) {
			modifiedBlockViews.add(_blkView);
		}
	}

	/**
	 * Set the new location and size of a given block view.
	 * 
	 * @param _blockName
	 *            the name of the block to move.
	 * @param _position
	 *            the new <code>Point2D</code> coordinates.
	 * @param _dimension
	 *            the <code>Dimension</code> of the block view.
	 * @return Nothing.
	 */
	public void changeBlockPositionAndSize(String _blockName, Point2D _position, Dimension _dimension) {
		final Block_view blkView = getBlockView(_blockName);

		if (blkView != null) {
			changeBlockPositionAndSize(blkView, _position, _dimension);
		}
	}

	/**
	 * Changes the Frequency Label of a clock signal according to the model attribute.
	 * 
	 * @param _signal
	 *            the <code>Signal</code> that has had its ferquency value changed.
	 * @pre the _singal must have a FrequencyLabel block attached to it.
	 * @return Nothing.
	 */
	public void ChangeFrequencyLabel(Signal _signal) {
		// The label is found by the "label_" naming; a signal without a label is left as it is.
		final Block_view blkView = getBlockView("label_" + _signal.getName());
		if (blkView != null) {
			blkView.update(getGraphLayoutCache());
		}
	}

	/**
	 * Applies all pending changes in one edit: the modification map of every changed block view
	 * plus any route points queued by addRoutePoints.
	 */
	public void commit() {
		for (int i = 0; i < modifiedBlockViews.size(); i++) {
			final Block_view blkView = (Block_view) modifiedBlockViews.get(i);
			final Map modifications = blkView.getModifications();
			addToUpdateMap(blkView, modifications);
		}
		// The edit must run before resetModifications, which clears the same map objects that were
		// put into updateMap.
		getGraphLayoutCache().edit(updateMap);

		resetModifications();

	}

	/**
	 * Leaves partial view by showing every hidden block, then shows the frequency labels again if
	 * they are enabled.
	 */
	public void displayAll() {
		if (partialView) {
			if (hiddenBlockViews != null && hiddenBlockViews.size() > 0) {
				// showBlockView removes each shown view from hiddenBlockViews, and that is what
				// ends this loop; label views of type 14 are never put in this list.
				while (hiddenBlockViews.size() != 0) {
					final Block_view blkView = (Block_view) hiddenBlockViews.get(0);
					if (blkView != null) {
						showBlockView(blkView);
					}
				}
				// Once everything is visible, the labels remembered by hideOthers are forgotten.
				visibleBlockLabelSignals = new ArrayList();
			}
		}
		if (partialView && frequencyView) {
			if (visibleBlockLabelSignals != null && visibleBlockLabelSignals.size() > 0) {
				displayAllFrequency();
			}
		}
	}

	/**
	 * Forgets the labels remembered by hideOthers and shows every type 14 label block.
	 */
	public void displayAllFrequency() {
		visibleBlockLabelSignals = new ArrayList();
		final ArrayList blkViews = getBlockLabelSignalViews(model.getBlocks());
		if (blkViews != null) {
			for (final Iterator iter = blkViews.iterator(); iter.hasNext();) {
				final Block_view blkv = (Block_view) iter.next();
				showBlockView(blkv);
			}
		}
	}

	/**
	 * In partial view only the labels remembered by hideOthers are shown again; otherwise all
	 * labels are shown.
	 */
	public void displayFrequency() {
		if (partialView && visibleBlockLabelSignals != null && visibleBlockLabelSignals.size() > 0) {
			Block_view blkv;
			for (final Iterator iter = visibleBlockLabelSignals.iterator(); iter.hasNext();) {
				blkv = (Block_view) iter.next();
				showBlockView(blkv);
			}
		} else {
			displayAllFrequency();
		}
	}

	/**
	 * Gets the views of the clock label blocks among the given blocks.
	 * 
	 * @param _modelBlocks
	 *            the list of <code>Block</code>s to search.
	 * @return ArrayList of label <code>Block_view</code>s.
	 */
	private ArrayList getBlockLabelSignalViews(ArrayList _modelBlocks) {
		// Only type 14 blocks count as labels here, and an entry is null when a block has no view.
		final ArrayList blockViews = new ArrayList();
		if (_modelBlocks != null) {
			Block block;
			for (int i = 0; i < _modelBlocks.size(); i++) {
				block = (Block) _modelBlocks.get(i);
				if (block != null && block.getType() == Block.LABELSIGNALtype) {
					blockViews.add(getBlockView(block.getName()));
				}
			}
		}
		return blockViews;
	}

	/**
	 * @return String[] BlocksCellNames
	 */
	public String[] getBlocksCellNames() {

		// The result is null, not an empty array, when there are no block views; otherwise the
		// names are sorted.
		String[] listCells = null;
		final ArrayList listblock = new ArrayList();

		for (final DefaultGraphCell cell : cells) {
			if (cell instanceof Block_view) {
				listblock.add(((Block_view) cell).getModelBlock().getName());
			}
		}
		if (listblock.size() > 0) {
			final Iterator iterBlock = listblock.iterator();
			listCells = new String[listblock.size()];
			int i = 0;
			while (iterBlock.hasNext()) {
				listCells[i] = (String) iterBlock.next();
				i++;
			}
			Arrays.sort(listCells);
			return listCells;
		} else {
			return listCells;
		}
	}

	/**
	 * Gets the Block_View corresponding to the specified <code>Block</code> name.
	 * 
	 * @param _blockName
	 *            the name of the Block to find its view.
	 * @return the Block_View if found, null otherwise.
	 * @see Block_view
	 */
	public Block_view getBlockView(String _blockName) {
		Block_view blkView;
		// Only the first model.getBlocks().size() cells are block views, so the search never
		// reaches the signal views; the first name match is returned.
		for (int i = 0; i < cells.length; i++) {
			if (i < model.getBlocks().size()) {
				blkView = (Block_view) cells[i];
				if (blkView.getModelBlock().getName().equals(_blockName)) {
					return blkView;
				}
			}
		}
		return null;
	}

	/**
	 * Gets the views of the given blocks.
	 * 
	 * @param _modelBlocks
	 *            the list of <code>Block</code>s.
	 * @return ArrayList of <code>Block_view</code>s.
	 */
	private ArrayList getBlockViews(ArrayList _modelBlocks) {
		final ArrayList blockViews = new ArrayList();
		if (_modelBlocks != null) {
			Block block;
			for (int i = 0; i < _modelBlocks.size(); i++) {
				block = (Block) _modelBlocks.get(i);
				if (block != null) {
					blockViews.add(getBlockView(block.getName()));
				}
			}
		}
		return blockViews;
	}

	public ClockTree getClockTreeModel() {
		return model;
	}

	public ArrayList getVisibleBlockLabelSignals() {
		// Returns the label views remembered by hideOthers.
		return visibleBlockLabelSignals;
	}

	public ArrayList getHiddenBlockViews() {
		return hiddenBlockViews;
	}

	/**
	 * Gets the maximum priority of the given list of blocks.
	 * 
	 * @param _blocks
	 *            the list of blocks to get their maximum priority.
	 * @return the maximum priority.
	 */
	private int getMaxPriority(ArrayList _blocks) {
		// Starts at 0, so an empty list, or one with only negative priorities, yields 0.
		int maxPriority = 0;
		for (int i = 0; i < _blocks.size(); i++) {

			final Block block = (Block) _blocks.get(i);
			if (block.getPriority() > maxPriority) {
				maxPriority = block.getPriority();
			}
		}
		return maxPriority;
	}

	/**
	 * Gets the <code>Signal_views</code> array of the model signals.
	 * 
	 * @return <code>Signal_views</code> of type array.
	 */
	private Signal_views[] getOpenedSignalArray(ArrayList _signals) {
		final Signal_views[] signals = new Signal_views[_signals.size()];
		for (int i = 0; i < _signals.size(); i++) {
			final Signal signal = (Signal) _signals.get(i);
			signals[i] = new Signal_views(cells, signal);
		}
		return signals;
	}

	/**
	 * Gets all the Blocks that belong to the same priority
	 * 
	 * @param _priority
	 *            the priority to searh for
	 * @param _blocks
	 *            the <code>Block</code> list that contain the priority Blocks of interest.
	 * @return ArrayList of the <code>Block</code> elements.
	 */
	private ArrayList getPriorityBlocks(int _priority, ArrayList _blocks) {
		final ArrayList priorityBlocks = new ArrayList();
		for (int i = 0; i < _blocks.size(); i++) {
			final Block block = (Block) _blocks.get(i);
			if (block.getPriority() == _priority) {
				priorityBlocks.add(block);
			}
		}
		return priorityBlocks;
	}

	/**
	 * @return String[] SignalCellNames
	 */
	public String[] getSignalCellNames() {

		String[] listCells = null;
		final ArrayList listsignal = new ArrayList();

		for (final DefaultGraphCell cell : cells) {
			if (cell instanceof Signal_view) {
				// One name is added per view, so a signal with three destinations is listed three
				// times.
				listsignal.add(((Signal_view) cell).getParentViewGroup().getModelSignal().getName());
			}
		}
		if (listsignal.size() > 0) {
			final Iterator iterSignal = listsignal.iterator();
			listCells = new String[listsignal.size()];
			int i = 0;
			while (iterSignal.hasNext()) {
				listCells[i] = (String) iterSignal.next();
				i++;
			}
			Arrays.sort(listCells);
			return listCells;
		} else {
			return listCells;
		}
	}

	/**
	 * Gets the destination blocks parent of a signal.
	 * 
	 * @param _signalName
	 *            the name of the signal to get its target blocks.
	 * @return ArrayList of destination <code>Block</code>s.
	 */
	private ArrayList getSignalDestinationBlocks(String _signalName) {
		// Collects each destination together with its child blocks, plus the frequency label of a
		// clock signal; the label is added only if it is not already there, while other entries
		// may repeat.
		final ArrayList destinationBlocks = new ArrayList();

		final Signal_view sigView = getSignalView(_signalName);
		if (sigView != null) {
			final Signal sig = sigView.getParentViewGroup().getModelSignal();
			if (sig != null) {
				final ArrayList destBlks = sig.getDestinations();
				for (int i = 0; i < destBlks.size(); i++) {
					final Block destBlk = (Block) destBlks.get(i);
					final Block_view destBlkView = getBlockView(destBlk.getName());
					if (destBlkView != null) {
						destinationBlocks.addAll(destBlkView.getChildBlocks());
					}
					destinationBlocks.add(destBlk);
				}
				if (sig.getType() == Signal.CLOCKtype) {
					final Block frequencyLabel = ((Signal_Clock) sig).getFrequencyLabel();
					if (frequencyLabel != null && !destinationBlocks.contains(frequencyLabel)) {
						destinationBlocks.add(frequencyLabel);
					}
				}
			}
		}
		return destinationBlocks;
	}

	/**
	 * Gets the destination blocks parent of a signal.
	 * 
	 * @param _signalName
	 *            the name of the signal to get its target blocks.
	 * @return ArrayList of destination <code>Block_view</code>s.
	 */
	public ArrayList getSignalDestinationBlockViews(String _signalName) {
		return getBlockViews(getSignalDestinationBlocks(_signalName));
	}

	/**
	 * Gets the source blocks parent of a signal.
	 * 
	 * @param _signalName
	 *            the name of the signal to get its target blocks.
	 * @return ArrayList of source <code>Block</code>s.
	 */
	private ArrayList getSignalSourceBlocks(String _signalName) {
		// Holds the source block's parent blocks followed by the source block itself, and stays
		// empty when the signal or its source has no view.
		ArrayList sourceBlocks = new ArrayList();

		final Signal_view sigView = getSignalView(_signalName);
		if (sigView != null) {
			final Block_view srcBlkView = sigView.getSourceBlock();
			if (srcBlkView != null) {
				sourceBlocks = srcBlkView.getParentBlocks();
				sourceBlocks.add(srcBlkView.getModelBlock());
			}
		}
		return sourceBlocks;
	}

	/**
	 * Gets the all source blocks parent of a signal.
	 * 
	 * @param _signalName
	 *            the name of the signal to get its target blocks.
	 * @return ArrayList of source <code>Block_view</code>s.
	 */
	public ArrayList getSignalSourceBlockViews(String _signalName) {
		return getBlockViews(getSignalSourceBlocks(_signalName));
	}

	/**
	 * Gets the Signal_view corresponding to the specified <code>Signal</code> name.
	 * 
	 * @param _signalName
	 *            the name of the Signal to find its view.
	 * @return the Signal_view if found, null otherwise.
	 * @see Signal_view
	 */
	public Signal_view getSignalView(String _signalName) {
		// Returns the first view of the signal in cell order.
		return getSignalView(_signalName, 1);
	}

	/**
	 * Gets the Signal_view corresponding to the specified <code>Signal</code> name and occurrence index.
	 * 
	 * @param _signalName
	 *            the name of the Signal to find its view.
	 * @param _viewID
	 *            the occurrence number of the signal view.
	 * @return the Signal_view if found, null otherwise.
	 * @see Signal_view
	 */
	public Signal_view getSignalView(String _signalName, int _viewID) {
		Signal_view sigView;
		final int blocksCount = model.getBlocks().size();

		// _viewID is 1-based and counts only the views of this signal in cell order, so 2 returns
		// its second view; 0 or a value above the view count returns null.
		int IDCount = 0;
		for (int i = 0; i < cells.length; i++) {
			if (i >= blocksCount) {
				sigView = (Signal_view) cells[i];
				if (sigView.getParentViewGroup().getModelSignal().getName().equals(_signalName)) {
					IDCount++;
					if (IDCount == _viewID) {
						return sigView;
					}
				}
			}
		}
		return null;

	}

	/**
	 * Gets the Signal_view corresponding to the specified <code>Signal</code> name.
	 * 
	 * @param _signalName
	 *            the name of the Signal to find its view.
	 * @param _destinationBlockName
	 *            the name of the target block of the signal view.
	 * @return the Signal_view if found, null otherwise.
	 * @see Signal_view
	 */
	public Signal_view getSignalView(String _signalName, String _destinationBlockName) {
		Signal_view sigView;
		final int blocksCount = model.getBlocks().size();

		// Returns the first view of the signal whose target block has the given name.
		for (int i = 0; i < cells.length; i++) {
			if (i >= blocksCount) {
				sigView = (Signal_view) cells[i];
				if (sigView.getParentViewGroup().getModelSignal().getName().equals(_signalName)
						&& sigView.getTargetBlock().getModelBlock().getName().equals(_destinationBlockName)) {
					return sigView;
				}
			}
		}
		return null;

	}

	/**
	 * Calculate the number of drawn line elements that make the signals.
	 * 
	 * @param _signals
	 *            the list of signals.
	 * @return the total number of signal destinations in the list.
	 */
	private int getSize(ArrayList _signals) {
		// Counts one line element per destination, and cells is sized from this count, so it must
		// match the number of Signal_view objects each Signal_views creates. For example, signals
		// with 2, 0 and 3 destinations give 5.
		int value = 0;

		for (int i = 0; i < _signals.size(); i++) {
			final Signal signal = (Signal) _signals.get(i);
			for (int j = 0; j < signal.getDestinations().size(); j++) {
				value++;
			}
		}

		return value;
	}

	/**
	 * @param blockType
	 *            Block type value defined in <code>Block</code>, or -1 for all blocks
	 * @return String [] block type specific names
	 */
	public String[] getTypedBlocksCellNames(int blockType) {
		// A blockType of -1 keeps every block view; the result is null when nothing matches.
		String[] listCells = null;
		final ArrayList listblock = new ArrayList();

		for (final DefaultGraphCell cell : cells) {
			if (cell instanceof Block_view) {
				if (blockType == -1) {
					listblock.add(((Block_view) cell).getModelBlock().getName());
				} else if (((Block_view) cell).getModelBlock().getType() == blockType) {
					listblock.add(((Block_view) cell).getModelBlock().getName());
				}
			}
		}
		if (listblock.size() > 0) {
			final Iterator iterBlock = listblock.iterator();
			listCells = new String[listblock.size()];
			int i = 0;
			while (iterBlock.hasNext()) {
				listCells[i] = (String) iterBlock.next();
				i++;
			}
			Arrays.sort(listCells);
			return listCells;
		} else {
			return listCells;
		}
	}

	/**
	 * Hides the <code>Block</code> view.
	 * 
	 * @param _blockName
	 *            the name of the Block to hide its view from the screen.
	 * @see Block_view
	 */
	public void hideBlock(String _blockName) {
		hideBlockView(getBlockView(_blockName));
	}

	/**
	 * Hides the <code>Block</code> list of views.
	 * 
	 * @param _blocks
	 *            list of Block to hide their views from the screen.
	 * @see Block_view
	 */
	private void hideBlocks(ArrayList _blocks) {
		if (_blocks != null && _blocks.size() > 0) {
			for (int i = 0; i < _blocks.size(); i++) {
				final Block block = (Block) _blocks.get(i);
				if (block != null) {
					hideBlock(block.getName());
				}
			}
		}
	}

	/**
	 * Hides the <code>Block_view</code> view.
	 * 
	 * @param _blkView
	 *            the Block_view to hide.
	 * @see Block_view
	 */
	public void hideBlockView(Block_view _blkView) {
		// Label views of type 14 are hidden without being tracked, so they never switch on partial
		// view; the first tracked hidden view does.
		if (_blkView != null) {
			if (_blkView.isVisible()) {
				getGraphLayoutCache().setVisible(_blkView, false);

				_blkView.setIsVisible(false);

				if (_blkView.getModelBlock().getType() != Block.LABELSIGNALtype) {
					hiddenBlockViews.add(_blkView);
					if (hiddenBlockViews.size() == 1) {
						setPartialView(true);
					}
				}
			}
		}
	}

	/**
	 * Hides every type 14 label without tracking it in hiddenBlockViews, so the partial view flag
	 * is unchanged.
	 */
	public void hideFrequency() {

		final ArrayList blocks = getBlockLabelSignalViews(model.getBlocks());
		Block_view blkv;
		for (final Iterator iter = blocks.iterator(); iter.hasNext();) {
			blkv = (Block_view) iter.next();

			if (blkv != null) {
				if (blkv.isVisible()) {
					getGraphLayoutCache().setVisible(blkv, false);
					blkv.setIsVisible(false);
				}
			}
		}
	}

	/**
	 * Hides the <code>Block</code>s not associated with this signal.
	 * 
	 * @param _signalName
	 *            the name of the Signal to check its source and destination Blocks.
	 * @see Block_view
	 */
	public void hideOthers(String _signalName) {
		// Keeps the signal's source chain and its destinations, remembers their label views for
		// displayFrequency, and hides every other block.
		visibleBlockLabelSignals = new ArrayList();
		ArrayList blocks = getSignalSourceBlocks(_signalName);
		blocks.addAll(getSignalDestinationBlocks(_signalName));

		visibleBlockLabelSignals = getBlockLabelSignalViews(blocks);

		blocks = model.getOtherBlocks(blocks);
		if (blocks != null) {
			hideBlocks(blocks);
		}
	}

	/**
	 * Initialize the view.
	 * 
	 * @return Nothing.
	 */
	private void initializeView() {
		// The user cannot drag or edit cells, so positions change only through the methods of this
		// class.
		setMoveable(false);
		setEditable(false);

	}

	public boolean isFrequencyView() {
		return frequencyView;
	}

	public boolean isPartialView() {
		return partialView;
	}

	/**
	 * Labels already queued for commit are skipped, so a pending placement is not overwritten.
	 */
	public void placeAllBlockSignalLabel() {
		final ArrayList blockViews = getBlockLabelSignalViews(model.getBlocks());
		Block_view blkv;
		for (final Iterator iter = blockViews.iterator(); iter.hasNext();) {
			blkv = (Block_view) iter.next();
			if (!modifiedBlockViews.contains(blkv)) {
				setBlockLabelSignalPlacement(blkv);
			}
		}

	}

	DefaultGraphCell[] labelCells;

	public BufferedOutputStream out;

	public BufferedImage image;

	/**
	 * Writes a JPEG of the whole graph, rendered through a separate JGraph on the same model; the
	 * on-screen view changes scale only while the image is made.
	 */
	public void printPDF() {
		/**
		 * Save a JPG image stamp of the clock tree view in the working directory.
		 */
		final String projectPath = new File("").getAbsolutePath();
		try {
			out = new BufferedOutputStream(new FileOutputStream(projectPath + "/OMAP3630_ES1.0_Clock_Tree.jpg"));
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Cannot create CTT image stamp in " + projectPath, "CTT Warning!",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The screen scale is saved here and restored after writing.
		final double screenScale = getScale();
		setScale(2.0);

		// since the JGraph.getImage can be viewed on other JGraph objects
		// other than the current screen JGraph, lets se the image from a temp object
		// of the type JGraph, this enables us to view the ClockTree_view of any
		// desired size and resolution too.
		repaint();

		final JGraph imageGraph = new JGraph(getModel());
		// JGraph 5.13 cannot back-buffer a graph this large
		imageGraph.setDoubleBuffered(false);

		imageGraph.setSize(1000000, 1000000);

		boolean flag = true;
		boolean written = false;
		double scale = 2.0;
		final double scaleStep = 0.1;

		// On OutOfMemoryError the render is retried 0.1 smaller each time: 2.0, then 1.9, then 1.8
		// and so on. A write error does not cause a retry, because flag is already false.
		while (flag) {
			try {
				imageGraph.setScale(scale);
				image = imageGraph.getImage(imageGraph.getBackground(), 3);
				flag = false;
				try {
					written = ImageIO.write(image, "jpg", out);
				} catch (final IOException | RuntimeException e) {
					e.printStackTrace();
				}
			} catch (final OutOfMemoryError e) {
				// now go one size smaller if lager got out of memory.
				scale -= scaleStep;
			}
		}

		if (image != null)
			image.flush();
		image = null;
		try {
			out.flush();
			out.close();
		} catch (final IOException e) {
			written = false;
			e.printStackTrace();
		}
		setScale(screenScale);
		repaint();

		if (!written) {
			JOptionPane.showMessageDialog(null, "Cannot write CTT image stamp in " + projectPath, "CTT Warning!",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		JOptionPane
				.showMessageDialog(
						null,
						"Successfully printed CTT image stamp. "
								+ "\nImage located in "
								+ projectPath
								+ "\n"
								+ "\nNote: If the image quality is not desirable, please scale the view to higher resolution using the ZOOM CONTROL bar.",
						"CTT Printing! ", JOptionPane.INFORMATION_MESSAGE);

	}

	/**
	 * Refresh the Block_View properties(size and label) from the Block item properties.
	 * 
	 */
	public void refresh() {
		final ArrayList blockViews = getBlockViews(model.getBlocks());

		for (int i = 0; i < blockViews.size(); i++) {
			final Block_view bv = (Block_view) blockViews.get(i);
			bv.update(getGraphLayoutCache());
		}
	}

	/**
	 * Reset the modifications performed on the model blocks
	 * 
	 * @return Nothing.
	 */
	private void resetModifications() {
		for (int i = 0; i < modifiedBlockViews.size(); i++) {
			final Block_view blkView = (Block_view) modifiedBlockViews.get(i);
			final Map modifications = blkView.getModifications();
			modifications.clear();
		}
		updateMap.clear();

		modifiedBlockViews.clear();

	}

	/**
	 * Initialize the updating map.
	 * 
	 * @return Nothing.
	 */
	private void resetUpdateMap() {
		updateMap = new HashMap();
	}

	/**
	 * Sets the location of the label block view of a given signal.
	 * 
	 * @param _signalName
	 *            the name of the signal whose label is placed
	 * @return Nothing.
	 */
	public void setBlockLabelPlacement(String _signalName) {
		// Label blocks are found by the name "label_" followed by the signal name.
		final Block_view _blkView = getBlockView("label_" + _signalName);
		if (_blkView != null) {
			setBlockLabelSignalPlacement(_blkView);
		}
	}

	/**
	 * Automatically places and attaches the clock signal label.
	 * 
	 * @param _blkView
	 *            the Clock Label <code>Block_view</code> to place.
	 * @return Nothing.
	 */
	public void setBlockLabelSignalPlacement(Block_view _blkView) {

		// Places the label relative to the source block of its signal: by default width + 8 to the
		// right and height + 10 down. For example, a 40 x 20 source at (100, 50) puts the label at
		// (148, 80). Types 9 and 1 use their own offsets.
		if (_blkView != null) {
			final Signal_view sigView = getSignalView(((Block_LabelSignal) _blkView.getModelBlock())
					.getAssociatedSignal().getName());
			Block_view view_blockSource = null;
			if (sigView != null) {
				view_blockSource = sigView.getSourceBlock();
			}
			if (view_blockSource != null) {
				final Point2D p2d = view_blockSource.getPosition();
				if (p2d != null) {
					final Dimension dim = view_blockSource.getSize();
					double offSetX = dim.getWidth() + 8;
					double offSetY = dim.getHeight() + 10;

					if (view_blockSource.getModelBlock().getType() == Block.PINtype) {
						offSetX = dim.getWidth() - 5;
						offSetY = dim.getHeight() + 2;
					} else if (view_blockSource.getModelBlock().getType() == Block.CRYSTALtype) {
						offSetX = dim.getWidth() - 18;
						offSetY = dim.getHeight() + 10;
					}
					p2d.setLocation(p2d.getX() + offSetX, p2d.getY() + offSetY);
					_blkView.changeBlockPosition(p2d);
				}
			}
			// The label is queued for commit even when no source view was found.
			if (!modifiedBlockViews.contains(_blkView)) {
				modifiedBlockViews.add(_blkView);
			}
		}
	}

	/**
	 * Only the reference changes; cells are not rebuilt, yet block and signal lookups split cells
	 * by this model's block count.
	 */
	public void setClockTreeModel(ClockTree model) {
		this.model = model;
	}

	public void setFrequencyView(boolean partialFrequencyView) {
		frequencyView = partialFrequencyView;
	}

	private void setPartialView(boolean _val) {
		partialView = _val;
	}

	public void showBlock(String _blockName) {
		showBlockView(getBlockView(_blockName));
	}

	public void showBlockView(Block_view _blkView) {
		if (_blkView != null) {
			if (!_blkView.isVisible()) {
				getGraphLayoutCache().setVisible(_blkView, true);
				_blkView.setIsVisible(true);
				// Only non-label views are tracked in hiddenBlockViews.
				if (_blkView.getModelBlock().getType() != Block.LABELSIGNALtype) {
					hiddenBlockViews.remove(_blkView);
					// When the last hidden view is shown, the view leaves partial view and the
					// labels remembered by hideOthers are shown again.
					if (hiddenBlockViews.size() == 0) {
						setPartialView(false);
						if (isFrequencyView() && visibleBlockLabelSignals.size() > 0) {
							displayFrequency();
						}
					}
				}
			}
		}
	}

	/**
	 * Both directions call the same update; the level drawn comes from the signal's view group,
	 * not from which method was called.
	 */
	public void toggleHIGHBinarySignal(Signal _signal) {
		updateLEVELBinarySignal(_signal);
	}

	public void toggleLOWBinarySignal(Signal _signal) {
		updateLEVELBinarySignal(_signal);
	}

	/**
	 * Both states call the same update; the state drawn comes from the signal's view group, not
	 * from which method was called.
	 */
	public void turnOFFClockSignal(Signal _signal) {
		updateSTATEClockSignal(_signal);
	}

	public void turnONClockSignal(Signal _signal) {
		updateSTATEClockSignal(_signal);
	}

	public void updateBlock(Block _block) {
		final Block_view bv = getBlockView(_block.getName());
		if (bv != null) {
			bv.update(getGraphLayoutCache());
		} else {
			// A block without a view is only reported on standard output.
			System.out.println("\t block view not found");
		}
	}

	/**
	 * Updates the SignalViews to reflect the new state to represent the <code>Signal</code> level.
	 * 
	 * @param _signal
	 *            <code>Signal</code>
	 * @return Nothing.
	 */
	private void updateLEVELBinarySignal(Signal _signal) {
		if (_signal != null) {
			// Uses the first view of the signal, which must exist; the whole view group is then
			// updated.
			final Signal_view sv = getSignalView(_signal.getName());
			sv.getParentViewGroup().updateBinaryLevel(getGraphLayoutCache());
		}
	}

	/**
	 * Updates the SignalViews to reflect the new state to represent the <code>Signal</code> clock state.
	 * 
	 * @param _signal
	 *            <code>Signal</code>
	 * @return Nothing.
	 */
	private void updateSTATEClockSignal(Signal _signal) {
		if (_signal != null) {
			final Signal_view sv = getSignalView(_signal.getName());
			sv.getParentViewGroup().updateClockState(getGraphLayoutCache());
		}
	}
}
