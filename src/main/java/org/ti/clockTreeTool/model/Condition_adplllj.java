package org.ti.clockTreeTool.model;

/**
 * Condition valid when an ADPLLLJ is in a given mode. Validating or invalidating it sets
 * only its flag: the state of another block is not set by the switch that reads it.
 */
public class Condition_adplllj extends Condition {

    private Block_ADPLLLJ block;
    private int mode;

    public Condition_adplllj(Block_ADPLLLJ _block, int _mode) {
        super(Condition.ADPLLLJCondition);
        block = _block;
        mode = _mode;
    }

    public boolean update() {
        setValid(block.getMode() == mode);
        return getValid();
    }

    public void validate() {
        setValid(true);
    }

    public void invalidate() {
        setValid(false);
    }

    public Bitfield[] getAssociatedBitfields() {
        return new Bitfield[0];
    }

    public Block[] getAssociatedBlocks() {
        return new Block[] {block};
    }
}
