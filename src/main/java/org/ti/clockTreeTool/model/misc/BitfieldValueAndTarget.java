package org.ti.clockTreeTool.model.misc;

/**
 * A bitfield value and the position in a factor table that it selects.
 */
public class BitfieldValueAndTarget {
    
    private int bitfieldValue;
    private int target;
    
    public BitfieldValueAndTarget(int _bitfieldValue, int _target)
    {
        bitfieldValue = _bitfieldValue;
        target = _target;
    }
    
    public int getBitfieldValue()
    {
        return bitfieldValue;
    }
    
    public int getTarget()
    {
        return target;
    }
}
