/*
 * Base of the clock and binary signals. It holds a name, a type (CLOCKtype or BINARYtype), one
 * source block and a list of destination blocks. It also holds a listener that subclasses tell of
 * their changes. select sends a SignalSelected event to that listener when one is set.
 */
package org.ti.clockTreeTool.model;

import java.util.ArrayList;

import org.ti.clockTreeTool.event.CTTListener;
import org.ti.clockTreeTool.event.SignalEvent;

/**
 * Signal is the base of the clock and binary signals: a named link from one source block to its
 * destination blocks.
 */
public abstract class Signal {
    
    public static final int CLOCKtype   = 0;
    public static final int BINARYtype  = 1;
    
    private String name;
    private int type;
    private Block source;
    private ArrayList destinations;
    
    /**
     * Protected so subclasses fire their own events on it. It is null until setSignalListener is
     * called, so every use checks it first.
     */
    protected CTTListener signalListener;
    
    public Signal(String _name, int _type)
    {
        name = _name;
        type = _type;
        destinations = new ArrayList();
    }
    
    public String getName()
    {
        return name;
    }
    
    public int getType()
    {
        return type;
    }
    
    public Block getSource()
    {
        return source;
    }
    
    public void setSourceBlock(Block _block)
    {
        source = _block;
    }
    
    public ArrayList getDestinations()
    {
        return destinations;
    }
    
    /**
     * A block already in the list is not added again. Signal_Clock updates each destination on a
     * frequency change, so each block is updated only once.
     */
    public void addDestinationBlock(Block _block)
    {
        if (!destinations.contains(_block))
            destinations.add(_block);
    }
    
    public void setSignalListener(CTTListener _listener)
    {
        signalListener = _listener;
    }
    
    /**
     * Compares names only, as Block.isSame does.
     */
    public boolean isSame(Signal _signal)
    {
        return _signal.getName().equals(name);
    }
    
    public void select()
    {
        if (signalListener != null)
            signalListener.SignalSelected(new SignalEvent(this));
    }
}
