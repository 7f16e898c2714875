package org.ti.clockTreeTool.model;

import org.ti.clockTreeTool.event.SignalEvent;

/**
 * Signal_Clock carries a frequency from its source block to its destination blocks. A new
 * frequency is passed on by updating every destination block, which is how a change flows down
 * the tree.
 */
public class Signal_Clock extends Signal {
    
    public static int IDLE      = 0;
    public static int ACTIVE    = 1;
    
    private long frequency = 0;
    private int state = IDLE;
    private Block frequencyLabel;
    
    public Signal_Clock(String _name)
    {
        super(_name, Signal.CLOCKtype);
    }
    
    public long getFrequency()
    {
        return frequency;
    }
    
    public int getState()
    {
        return state;
    }
    
    public Block getFrequencyLabel()
    {
        return frequencyLabel;
    }
    
    public void setFrequencyLabel(Block _label)
    {
        frequencyLabel = _label;
    }
    
    public void setFrequency(long _frequency)
    {
        // Only a real change is stored, told and passed on.
        if (frequency != _frequency)
        {
            frequency = _frequency;
            int oldState = state;
            state = (frequency > 0) ? ACTIVE : IDLE;
            
            if (signalListener != null)
            {
                if (oldState != state && state == ACTIVE)
                    signalListener.SignalClockToggledON(new SignalEvent(this));
                else if (oldState != state)
                    signalListener.SignalClockToggledOFF(new SignalEvent(this));
                signalListener.SignalClockFrequencyChangement(new SignalEvent(this));
                signalListener.UpdateSignalController(new SignalEvent(this));
            }
            
            for (int i = 0; i < getDestinations().size(); i++)
                ((Block)getDestinations().get(i)).update();
        }
    }
}
