package org.ti.clockTreeTool.model;

import java.awt.geom.Point2D;

import org.ti.clockTreeTool.event.BlockEvent;

/**
 * Block_Switch implements a base Switch block (subset of BASIC_SWITCH_BLK and BASIC_GATING_BLK blocks) 
 * <p>
 * <p>
 * Switch block (SWITCH_BLK) that can take clock signals from its associated clock input signals and put their clock state on its associated clock output signals.
 * Switch block has a variable state {OFF, ON} that control its clock enable (CE): {Clock forwarding enabled, Clock forwarding disable}. The user can control the switch state via the BlockView_Switch
 * If its CE is disable (OFF), the switch cut off its associated clock out signal (i.e. Clock.state = IDLE).
 * If its CE is enable (ON), the switch forward its associated clock input signals to its associated clock output signals (i.e. Clock.state = Clock.state of the related input).
 * @see BlockView_Switch
 * @see BlockController_Switch
 *
 */
public class Block_Switch extends Block {
    //================================================ Static Variables ================================================
    
    private static int maxClockInputs   = 1;
    private static int maxClockOutputs  = 1;
    
    //================================================ Integers ================================================
    
    public static int ON    = 1;
    public static int OFF   = 0;
    
    private int state;
    
    //================================================ Instance Variables ================================================
    
    private Condition gatingCondition;
    
    //================================================ Constructors ================================================
    
    public Block_Switch (String _name)
    {
        super(_name, SWITCHHARDtype);
        // state is already 0 (OFF), so this call changes nothing, notifies no listener and touches
        // no outputs.
        setState(OFF);
    }

    /*
     * Constructor used for Gating Block
     */
    public Block_Switch(String name , int _type)
    {
        super(name, _type);
        setState(OFF);
    }
    
    public Block_Switch (String _name, Point2D _location)
    {
        super(_name, SWITCHHARDtype, _location);
        setState(OFF);
    }
    
    /*
     * Constructor used for Gating Block
     */
    protected Block_Switch( String _name, int _swType, Point2D _location )
    {
        super( _name, _swType, _location );
        setState(OFF);
    }
    //================================================ Setters ================================================
    
    @Override
    public void addClkInput( Signal_Clock _signal )
    {
        super.addClkInput( _signal, Block_Switch.maxClockInputs );
    }
    
    @Override
    public void addClkOutput( Signal_Clock _signal )
    {
        super.addClkOutput(_signal, Block_Switch.maxClockOutputs);

        // When ON, input 0 must already be connected, because get(0) on an empty list throws. When
        // OFF, the new output keeps its frequency until the next state change or update.
        if( state == ON && this.getClkInputs().get(0) != null )
        {
            _signal.setFrequency( this.getClkInputs().get(0).getFrequency() );
        }
    }
    
    public void setState(int _state)
    {
        // Any int is stored, unlike Block_Module.setState; toggle acts only on ON and OFF.
        if( this.state != _state)
        {
            this.state = _state;
            
            // The condition's validity is kept opposite to the switch: ON means invalid and OFF
            // means valid. This matches the toggle rule in update.
            if( this.gatingCondition != null )
            {
                if( this.state == Block_Switch.ON && this.gatingCondition.getValid() )
                    this.gatingCondition.invalidate();
                else if( this.state == Block_Switch.OFF && !this.gatingCondition.getValid() )
                    this.gatingCondition.validate();
            }
            
            /*
             * to update switch view & controller
             */
            if( clockTreeListener !=null )
            {
                // Listeners are notified before the output frequency and dependants are
                // recomputed.
                clockTreeListener.UpdateBlockView( new BlockEvent(this) );
                clockTreeListener.UpdateBlockController( new BlockEvent(this) );
            }
            else
                System.out.println("Block Switch: setState(): No Clock Tree Listener");

            
            // The output is set before dependants are updated, so they run against the new
            // frequency.
            this.updateOutputSignals();            
            this.updateEffectedBlocks();
        }
    }
    
    public void toggle()
    {
        if(state==OFF)
           setState(ON);
        else if(state==ON)
            setState(OFF);
    }
    //================================================ Getters ================================================
    
    public int getState()
    {
        return state;
    }
    
    //================================================ Other Methods================================================
    
    private void updateOutputSignals()
    {
        // Only the first output is driven. OFF forces it to 0, and ON copies the first input's
        // frequency.
        if( this.state == OFF && this.clkOutputs.size()!=0 )
        {
            this.clkOutputs.get(0).setFrequency( 0 );
        }
        else if( this.state == ON && this.clkOutputs.size()!=0 )
        {            
            if( this.clkInputs.size()>0 )
                this.clkOutputs.get(0).setFrequency( this.clkInputs.get(0).getFrequency() );
            else
                System.out.println("ERROR -> Block_Switch.updateOutputSignals() : "+this.getName()+" has no input signal");
        }
    }

    //********* Gating Condition *********//
    
    public void setGatingCondition(Condition _condition)
    {
        gatingCondition = _condition;
        
        if(gatingCondition == null)
        {
            System.out.println(getName() + " has NULL gating condition");
            return;
        }
        
        Bitfield[] associatedBitfields = gatingCondition.getAssociatedBitfields();
        
        if(associatedBitfields != null)
        {
            for(int i = 0; i < associatedBitfields.length; i ++)
            {
                // This switch is listed as an effected block of every bitfield and block the
                // condition uses.
                associatedBitfields[i].associateEffectedBlock(this);
            }
        }
        
        Block[] associatedBlocks = gatingCondition.getAssociatedBlocks();
        
        // Register this switch as effected block of the blocks used by the condition
        if(associatedBlocks != null)
        {
            for(int i = 0; i < associatedBlocks.length; i ++)
            {
                associatedBlocks[i].addEffectedBlock(this);
            }
            return;
        }
    }
    
    public Condition getGatingCondition()
    {
        return gatingCondition;
    }
    
    @Override
    public void update() 
    {
        if(gatingCondition != null)
        {
            // The condition is re-evaluated first, and the switch is toggled only where the two
            // disagree: valid should mean OFF and invalid should mean ON. A toggle goes through
            // setState, which notifies the listeners.
            gatingCondition.update();
        
            if((gatingCondition.getValid() &&  state == ON ) || (!gatingCondition.getValid() && state ==OFF))
                this.toggle();
        }
        // Runs even without a toggle or a condition, so the output always reflects the current
        // state and input.
        this.updateOutputSignals();
    }

    

}
