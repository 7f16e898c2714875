package org.ti.clockTreeTool.model;

import org.ti.clockTreeTool.event.BlockEvent;
import org.ti.clockTreeTool.model.misc.BitfieldValueAndTarget;

/**
 * Block_Divider_MDF_SC implements Divider block (DIVIDER_BLK) with possible subtypes
 * <p>
 * The Divider block that can take clock signals from its associated clock input signals and can
 *  generate clock signals for its associated clock output signals.
 * The clock transformation is controlled by a selectable Divide factor.
 * @see BlockView_Divider
 * @see BlockController_Divider
 *
 */
public class Block_Divider_MDF_SC extends Block_Divider_MDF {
    
    // ============================== Class Variable Declaration ==============================
    
    private BitfieldValueAndTarget[] bitfieldGroup;
    /**
     * noOfBitfieldValues and bitfieldGroup are set together by initializeBitfieldGroupList.
     */
    int noOfBitfieldValues;
    Bitfield selectBitField;
    private boolean grouped = false;
    
    //============================== Constructor ==============================
    
    public Block_Divider_MDF_SC(String _name)
    {
        super(_name,Block_Divider.SC_MDF_DIVIDER_subtype);
    }

    /**
     * This method is used to add the value of Bitfield A and Factor Table Target Array
     * @param _pos position in the array
     * @param _BitfieldValue value of Bitfield A
     * @param _FactorTarget target in the array
     */
    public void addBitfieldBGroupValueAndTarget(int _pos, int _BitfieldValue , int _FactorTarget)
    {
        // An entry is stored only when its target indexes the factor table, so
        // initializeDividerList must run before this. The position and the bitfield value must
        // also be in range.
        if( _FactorTarget >= 0)
        {
            if( _FactorTarget < noOfDivFactors)
            {
                if(_pos > -1 && _pos <noOfBitfieldValues && _BitfieldValue > -1 ) 
                    bitfieldGroup[_pos] = new BitfieldValueAndTarget( _BitfieldValue, _FactorTarget);
            } 
        }
        
        // Seeds divideFactor from slot 0's target until update() maps the selection through
        // divideFactors. Slot 0 must already be filled, because a null entry throws
        // NullPointerException here.
        if(divideFactor == 0)
            divideFactor = bitfieldGroup[0].getTarget();
        
    }
    
    //============================== Getter & Setter Methods ==============================
    
    /**
     * This method is used to associate Bitfield Type object with divider associated with the block
     * @param _bitfield Bitfield Type object
     */
    public void associateSelectBitField( Bitfield _bitfield)
    {
        // This form leaves grouped unchanged; grouped becomes true only through
        // initializeBitfieldGroupList with a positive count, or setGrouped.
        selectBitField = _bitfield;
        _bitfield.associateEffectedBlock( this );
    }
    
    /**
     * This method is used to associate Bitfield type object and whether bitfield group Array is used or not to with the block
     * 
     * @param _bitfield Bitfield Type object
     * @param isGrouped defines whether block has array
     */
    public void associateSelectBitField( Bitfield _bitfield , boolean isGrouped )
    {
        selectBitField = _bitfield;
        grouped = isGrouped;
        
        _bitfield.associateEffectedBlock( this );
    }
    
    /**
     * Return Target of Factor Table if any Bitfield A value matches array values otherwise returns -1
     * 
     *  @param _bitfieldGroupValue Current value of Bitfield
     *  @return FactorTarget
     */        
    public int getBitfieldGroupTarget(int _bitfieldGroupValue)
    {
        // The loop does not stop at a match, so for duplicate values the last entry wins. Every
        // position up to the count must be filled, because a null entry throws.
        int target=-1;
        
        if(noOfBitfieldValues >= 0)
        {
            for(int i=0; i <noOfBitfieldValues; i++)
            {
                if(bitfieldGroup[i].getBitfieldValue() == _bitfieldGroupValue)
                    target = bitfieldGroup[i].getTarget();
            }
            return target;
        }
        else
            return target;
    }
    
    /**
     * This method return value of bitfield group at specified factor target, if it exists 
     * otherwise returns -1
     * 
     * @param _bitfieldGroupTarget Factor Target of Div Factor Table
     * @return Bitfield Value
     */
    public int getBitfieldGroupValue(int _bitfieldGroupTarget)
    {
        int target=-1;
        
        if(noOfBitfieldValues > 0)
        {
            for(int i=0; i <noOfBitfieldValues; i++)
            {
                // Unlike getBitfieldGroupTarget, the first matching entry wins here.
                if(bitfieldGroup[i].getTarget() == _bitfieldGroupTarget)
                    return bitfieldGroup[i].getBitfieldValue();
            }
            return target;
        }
        else
            return target;
    }
    
    /**
     * Returns select Bitfield object of Divider
     * 
     * @return select bitfield object associated with divider
     */
    public Bitfield getSelectBitfield()
    {
        return selectBitField;
    }
    
    /**
     * Initializes number of Bitfield values array
     * 
     * @param _noOfBitfieldValues
     */
    public void initializeBitfieldGroupList( int _noOfBitfieldValues)
    {
        noOfBitfieldValues = _noOfBitfieldValues; 
        // Resetting to 0 lets the next addBitfieldBGroupValueAndTarget reseed the factor. A count
        // of zero or less empties the group and clears grouped.
        divideFactor = 0;
        
        if( _noOfBitfieldValues > 0)
        {
            bitfieldGroup = new BitfieldValueAndTarget[noOfBitfieldValues];
            grouped = true;
        }
        else
        {
            noOfBitfieldValues =0;
            bitfieldGroup = new BitfieldValueAndTarget[noOfBitfieldValues];
            grouped = false;
        }
    }    
    
    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }
    
    //============================== Over Ridden Methods ==============================
    
    @Override
    public void update()
    {
        // When ungrouped, the bitfield value is used directly as a table position, and an
        // out-of-range value keeps the current factor.
        if ( selectBitField != null && !grouped)
        {
            int pos =  selectBitField.getValue();
            
            if (pos > -1 && pos < noOfDivFactors)
            {
                int newFactor = divideFactors[pos];
                if (divideFactor != newFactor)
                    divideFactor = newFactor;
            }
        } 
        else if ( selectBitField != null && noOfBitfieldValues != 0)
        {
            int pos = getBitfieldGroupTarget( selectBitField.getValue());
            
            if (pos > -1 && pos < noOfDivFactors)
            {
                int newFactor = divideFactors[pos];
                if (divideFactor != newFactor)
                    divideFactor = newFactor;
            } 
            else
                divideFactor = -1;
        }
        
        // The factor chosen above is applied by the inherited Block_Divider formula.
        super.update();
        
        if( clockTreeListener != null)
            clockTreeListener.UpdateBlockController( new BlockEvent(this) );
    }

    
}
