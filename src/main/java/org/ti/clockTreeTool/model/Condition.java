package org.ti.clockTreeTool.model;

/**
 * The class <b>Condition</b> is the abstract class describing all conditions
 * that a block depends upon. The conditions of a given block have to be checked
 * before turning on this block (in which case all bitfiedls listed in the
 * condition are validated).
 *
 */
public abstract class Condition {
    /**
     * Type codes returned by getType. Each subclass passes one of them to the constructor.
     */
    public static int UNKNOWNcondition  = 0;
    public static int BITcondition      = 1;
    public static int BITFIELDcondition = 2;
    public static int SWITCHcondition   = 3;
    public static int MODULEcondition   = 4;

    public static int ORConditions      = 5;

    public static int ANDConditions     = 6;

    public static int MUXCondition      = 7;
    public static int DPLLCondition     = 8;
    public static int ADPLLLJCondition  = 9;
  
    private int type = UNKNOWNcondition;

    protected boolean valid;

    /**
     * Constructs a <b>Condition</b> object with a given type.
     *
     * @param _typ type of condition (e.g., SWITCHcondition, BITFIELDcondition, ...).
     */
    public Condition(int _typ) {
        // A negative type leaves the condition as UNKNOWNcondition.
        if (_typ > -1) {          
            type = _typ;         
        }
    }

    /**
     * Returns the type of the current condition.
     * @return type type of current condition.
     */
    public int getType() {
        return type;
    }

    protected boolean getValid() {
        return valid;
    }

    protected void setValid(boolean _value) {
        this.valid = _value;
    }

    /**
     * Update the current condition's status (valid/invalid) regarding its nature.
     * @return true  when the conditions is valid.
     *         false when the conditions is invalid.
     */
    public abstract boolean update();   

    public abstract void invalidate();
    public abstract void validate();
    /**
     * Returns the flag left by the last update, validate, invalidate or setValid call; the
     * condition is not evaluated again here.
     */
    public boolean isValid() {
        return getValid();
    }

    public abstract Bitfield[] getAssociatedBitfields();
    public abstract Block[] getAssociatedBlocks();

}
