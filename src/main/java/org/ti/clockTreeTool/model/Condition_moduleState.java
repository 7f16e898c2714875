package org.ti.clockTreeTool.model;

/**
 * Condition valid when a module is in a given state (IDLE or ACTIVE). Validating or invalidating it sets
 * only its flag: the state of another block is not set by the switch that reads it.
 */
public class Condition_moduleState extends Condition {

    private Block_Module block;
    private int state;

    public Condition_moduleState(Block_Module _block, int _state) {
        super(Condition.MODULEcondition);
        block = _block;
        state = _state;
    }

    public boolean update() {
        setValid(block.getState() == state);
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
