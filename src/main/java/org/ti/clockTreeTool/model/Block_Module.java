package org.ti.clockTreeTool.model;

import java.awt.geom.Point2D;

/**
 * Block_Module implements a Module block (MODULE_BLK) that takes clock signals from its associated clock input signals
 * <p>
 * Module block have a variable state {IDLE, ACTIVE} that control the module state: {Active, Idle}.
 *
 */
public class Block_Module extends Block {
    //================================================ Static Variables ==================================================
    
    private static int maxClockInputs   = 5;
    private static int maxClockOutputs  = 1;
    
    //================================================ Integers ================================================
    
    static int ACTIVE   = 1;
    public static int IDLE   = 0;
    private int state;
    
    //================================================ Constructors ================================================
    
    public Block_Module(String _name)
    {
        super(_name, MODULEtype);
        // state is already 0 (IDLE) at this point, so this call changes nothing and updates no
        // effected blocks.
        setState(IDLE);
    }
    
    public Block_Module(String _name, Point2D _location)
    {
        super(_name, MODULEtype, _location);
        setState(IDLE);
    }
    
    //================================================ Setters ================================================
    
    @Override
    public void addClkInput( Signal_Clock _signal )
    {
        super.addClkInput( _signal, maxClockInputs );
    }
    
    @Override
    public void addClkOutput( Signal_Clock _signal )
    {
        super.addClkOutput( _signal, maxClockOutputs );
    }
    
    public void setState(int _state)
    {
        // Only ACTIVE (1) and IDLE (0) are accepted. Setting the current state again does not
        // propagate.
        if( (this.state != _state) && (_state == ACTIVE ||  _state == IDLE) )
        {
            this.state = _state;
            
            this.updateEffectedBlocks();
        }
    }
    
    
    /**
     * A module drives no outputs, so any change reaches other blocks only through setState.
     */
    @Override
    public void update() 
    {
    }
    
    /**Requires no implementation for MODULE block */
    public void updateState() 
    { 
    }
    
    
    public int getState()
    {
        return this.state;
    }
    
}
