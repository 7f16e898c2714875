package org.ti.clockTreeTool.event;

import java.util.EventObject;

import org.ti.clockTreeTool.model.Block;

/**
 * Event raised by a Block; the block is its source.
 */
public class BlockEvent extends EventObject {

	public BlockEvent(Block _block) {
		super(_block);
	}
}
