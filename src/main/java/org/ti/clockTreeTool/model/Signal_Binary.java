/*
 * Binary signal whose level starts LOW. setLevel stores only a real change, then tells the
 * listener, if one is set, whether the level went HIGH or LOW.
 */
package org.ti.clockTreeTool.model;

import org.ti.clockTreeTool.event.SignalEvent;

/**
 * Signal_Binary carries a level (HIGH or LOW) from its source block to its destination blocks.
 */
public class Signal_Binary extends Signal {
    
    public static boolean LOW   = false;
    public static boolean HIGH  = true;
    
    private boolean level = LOW;
    
    public Signal_Binary(String _name)
    {
        super(_name, Signal.BINARYtype);
    }
    
    public boolean getLevel()
    {
        return level;
    }
    
    public void setLevel(boolean _level)
    {
        // Setting the current level again does nothing, so the listener gets one event per toggle.
        if (level != _level)
        {
            level = _level;
            if (signalListener != null && level == HIGH)
                signalListener.SignalBinaryToggledHIGH(new SignalEvent(this));
            else if (signalListener != null)
                signalListener.SignalBinaryToggledLOW(new SignalEvent(this));
        }
    }
}
