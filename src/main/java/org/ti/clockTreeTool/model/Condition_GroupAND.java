package org.ti.clockTreeTool.model;

import java.util.Arrays;

/**
 * Condition valid when both of its conditions are valid.
 */
public class Condition_GroupAND extends Condition {

    private Condition condition1;
    private Condition condition2;

    public Condition_GroupAND(Condition _condition1, Condition _condition2) {
        super(Condition.ANDConditions);
        condition1 = _condition1;
        condition2 = _condition2;
    }

    public boolean update() {
        // Both are evaluated, so each keeps its own flag up to date.
        boolean valid1 = condition1.update();
        boolean valid2 = condition2.update();
        setValid(valid1 && valid2);
        return getValid();
    }

    public void validate() {
        condition1.validate();
        condition2.validate();
        setValid(true);
    }

    /**
     * The second condition is invalidated first; the first one only when that is not enough, as
     * for a condition on a block's state, which no switch sets.
     */
    public void invalidate() {
        condition2.invalidate();
        if (condition2.update()) {
            condition1.invalidate();
        }
        setValid(false);
    }

    public Bitfield[] getAssociatedBitfields() {
        return join(condition1.getAssociatedBitfields(), condition2.getAssociatedBitfields());
    }

    public Block[] getAssociatedBlocks() {
        return join(condition1.getAssociatedBlocks(), condition2.getAssociatedBlocks());
    }

    static <T> T[] join(T[] _first, T[] _second) {
        T[] all = Arrays.copyOf(_first, _first.length + _second.length);
        System.arraycopy(_second, 0, all, _first.length, _second.length);
        return all;
    }
}
