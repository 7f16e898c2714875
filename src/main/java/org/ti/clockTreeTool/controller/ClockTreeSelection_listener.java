package org.ti.clockTreeTool.controller;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.ti.clockTreeTool.view.Block_view;
import org.ti.clockTreeTool.view.Signal_view;

/**
 * Listens to the main graph's selection: a newly selected block view selects its block, and a
 * newly selected signal view its signal, so the controller view shows it.
 */
public class ClockTreeSelection_listener implements GraphSelectionListener {

	public ClockTreeSelection_listener() {
	}

	public void valueChanged(GraphSelectionEvent _event) {
		final Object[] cells = _event.getCells();
		for (int i = 0; i < cells.length; i++) {
			// Cells leaving the selection are passed over.
			if (_event.isAddedCell(i)) {
				if (cells[i] instanceof Block_view) {
					((Block_view) cells[i]).getModelBlock().select();
				} else if (cells[i] instanceof Signal_view) {
					((Signal_view) cells[i]).getParentViewGroup().getModelSignal().select();
				}
			}
		}
	}
}
