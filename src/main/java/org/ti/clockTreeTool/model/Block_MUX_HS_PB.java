/*
 * Chooses the MUX input automatically from a table that gives each input index a priority, where a
 * larger number wins and 0 is never chosen. update asks getHighestPriorityActiveInputID for the
 * best input whose clock is active, or is fed by a hard switch with an active input. It then
 * selects that input, recomputes the output through Block_MUX.update and notifies the listener.
 * getLesserPriorityInputID supplies the descending walk through priority levels.
 */
package org.ti.clockTreeTool.model;

import org.ti.clockTreeTool.event.BlockEvent;

/**
 * Block_MUX_HS_PB class implements a priority based hybrid controlled MUX block that selects the
 * highest priority active input clock
 *
 */
public class Block_MUX_HS_PB extends Block_MUX
{
    
    /**
     * Sized when the object is built, so it starts with 5 slots, each with priority 0. Later
     * changes to numberOfClockInputs do not resize it, and setInputPriorityTable replaces it
     * whole.
     */
    int[] inputPriorityTable = new int[this.numberOfClockInputs];
    int noOfBitfieldValues;
    
    //======================================== Constructor ===============================================
    
    public Block_MUX_HS_PB(String _name)
    {
        super(_name,Block_MUX.PB_HC_MUX_subtype);
    }
    
    //======================================== Getter & Setter ===============================================
    
    private int getHighestPriorityActiveInputID()
    {
        // Starting above every allowed priority makes the first lookup return the highest one. For
        // {2,3,3,1}, the lookup for below 4 gets input 1. If inputs 1 and 2 are inactive, the next
        // lookup is for below 3 and gets input 0.
        int inputPriority   = inputPriorityTable.length;
        int inputID         = 0;
        int loopCount       = 0;
        
        // Each pass drops to a strictly lower priority, so table-length passes are enough; -1
        // results when no active input is found.
        while(inputID != -1 && loopCount < inputPriorityTable.length)
        {
            inputID = this.getLesserPriorityInputID(inputPriority);
            
            if( inputID != -1 )
            {
                if( isInputClockActive(inputID) )
                    return inputID;
                else
                {
                    // An active input further on with the same priority comes first
                    for( int i=inputID+1 ; i<inputPriorityTable.length ; ++i )
                        if( inputPriorityTable[i]==inputPriorityTable[inputID] && isInputClockActive(i) )
                            return i;
                    // Continue with the next lower priority
                    inputPriority = inputPriorityTable[inputID];
                    inputID = 0;
                }
            }
            
            
            ++loopCount;
            
            if(loopCount == inputPriorityTable.length)
                inputID = -1;
         }
        
        return inputID;
    }
    
    public int[] getInputPriorityTable()
    {
        return this.inputPriorityTable;
    }
    
    public int getLesserPriorityInputID(int _priority)
    {
        // Starting at 0 with a strict comparison skips priority-0 inputs. For equal priorities the
        // lowest index wins; getHighestPriorityActiveInputID checks the later duplicates itself.
        int lesserPriority  = 0;
        int inputID         = -1;
        
        for( int i=0 ; i<inputPriorityTable.length ; ++i )
        {
            if( inputPriorityTable[i]< _priority )
            {
                if( lesserPriority < inputPriorityTable[i] )
                {
                    lesserPriority  = inputPriorityTable[i];
                    inputID         = i;
                }
            }
        }
        
        return inputID;
    }
    
    public int getSelectedInputPriority()
    {
        if( this.getSelectedInputID()>-1 && this.getSelectedInputID()<this.numberOfClockInputs)
            return this.inputPriorityTable[this.getSelectedInputID()];
        else
            return -1;
    }
    
    private boolean isInputClockActive(int _inputID)
    {
        // _inputID must index a connected input. An inactive input still counts when its source is
        // a hard switch whose first input clock is active.
        Signal_Clock inputClock = this.getClkInputs().get(_inputID);

        if( inputClock.getState() == Signal_Clock.ACTIVE)
            return true;
        else if( inputClock.getSource().getType()==SWITCHHARDtype)
        {
            Block_Switch swSrcBlk = (Block_Switch) inputClock.getSource();
            inputClock = swSrcBlk.getClkInputs().get(0);

            if( inputClock.getState() == Signal_Clock.ACTIVE)
                return true;
        }

        return false;
    }
    
    public void setInputPriority(int _inputID ,int _priority)
    {
        // Index and priority must both lie in 0..numberOfClockInputs-1, and other values are
        // ignored. Priority 0 makes the input unselectable.
        if( _inputID >-1 && _inputID<this.numberOfClockInputs )
        {
            if(_priority>-1 && _priority<this.numberOfClockInputs)
                this.inputPriorityTable[_inputID]=_priority;
        }
    }
    
    public void setInputPriorityTable(int[] _inputPriorityTable)
    {
        this.inputPriorityTable=_inputPriorityTable;
    }
    
    //======================================== Overridden Methods ===============================================
    
    @Override
    public void update() 
    {
        int activeInputID = this.getHighestPriorityActiveInputID();
        
        // When no input is active, setSelectedInputID rejects -1 and the previous selection stays.
        // Since this subtype is not basic, setSelectedInputID only stores the index, so both
        // branches recompute and notify in the same way.
        if( activeInputID != this.getSelectedInputID() )
        {    
            this.setSelectedInputID( activeInputID );
            super.update();
            clockTreeListener.BlockDividerDivideFactorChanged( new BlockEvent(this) );
        }
        else
        {
            super.update();
            clockTreeListener.BlockDividerDivideFactorChanged( new BlockEvent(this) );
        }
    }
   
    
}
