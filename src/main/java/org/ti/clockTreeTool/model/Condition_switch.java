package org.ti.clockTreeTool.model;

/**
 * Condition valid when a switch is in a given state (ON or OFF). Validating or invalidating it sets
 * only its flag: the state of another block is not set by the switch that reads it.
 */
public class Condition_switch extends Condition {

    private Block_Switch block;
    private int state;

    public Condition_switch(Block_Switch _block, int _state) {
        super(Condition.SWITCHcondition);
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
