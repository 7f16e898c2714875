package org.ti.clockTreeTool.model;

/**
 * Condition valid when a bitfield holds a given value. Validating or invalidating it writes the
 * bitfield, which tells the register (and the trace) but updates no block.
 */
public class Condition_bitfield extends Condition {

    private Bitfield bitfield;
    private int value;

    public Condition_bitfield(Bitfield _bitfield, int _value) {
        super(Condition.BITFIELDcondition);
        bitfield = _bitfield;
        value = _value;
    }

    public boolean update() {
        setValid(bitfield.getValue() == value);
        return getValid();
    }

    public void validate() {
        bitfield.setValue((long)value);
        setValid(true);
    }

    public void invalidate() {
        bitfield.setNotValue(value);
        setValid(false);
    }

    public Bitfield[] getAssociatedBitfields() {
        return new Bitfield[] {bitfield};
    }

    public Block[] getAssociatedBlocks() {
        return new Block[0];
    }
}
