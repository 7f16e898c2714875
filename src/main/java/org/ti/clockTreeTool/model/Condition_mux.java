package org.ti.clockTreeTool.model;

/**
 * Condition valid when a MUX has a given input selected. Validating or invalidating it sets
 * only its flag: the state of another block is not set by the switch that reads it.
 */
public class Condition_mux extends Condition {

    private Block_MUX block;
    private int inputID;

    public Condition_mux(Block_MUX _block, int _inputID) {
        super(Condition.MUXCondition);
        block = _block;
        inputID = _inputID;
    }

    public boolean update() {
        setValid(block.getSelectedInputID() == inputID);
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
