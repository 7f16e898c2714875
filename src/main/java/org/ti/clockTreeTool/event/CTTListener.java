package org.ti.clockTreeTool.event;

/**
 * One listener for every event of the clock tree model: blocks, signals and registers.
 */
public interface CTTListener extends BlockListener, SignalListener, RegisterListener {
}
