/*
 * Combines two conditions with OR. update re-reads both and keeps the result as its own flag.
 * validate makes only the first one valid, which is enough for the OR. invalidate invalidates
 * both, since either one alone would keep it valid. The associated bitfields and blocks are those
 * of both, joined in order.
 */
package org.ti.clockTreeTool.model;

/**
 * Condition valid when either of its conditions is valid.
 */
public class Condition_GroupOR extends Condition {

    private Condition condition1;
    private Condition condition2;

    public Condition_GroupOR(Condition _condition1, Condition _condition2) {
        super(Condition.ORConditions);
        condition1 = _condition1;
        condition2 = _condition2;
    }

    /**
     * Both are evaluated, not short-circuited, so each inner condition's flag is refreshed too.
     */
    public boolean update() {
        boolean valid1 = condition1.update();
        boolean valid2 = condition2.update();
        setValid(valid1 || valid2);
        return getValid();
    }

    public void validate() {
        condition1.validate();
        setValid(true);
    }

    public void invalidate() {
        condition1.invalidate();
        condition2.invalidate();
        setValid(false);
    }

    public Bitfield[] getAssociatedBitfields() {
        return Condition_GroupAND.join(condition1.getAssociatedBitfields(), condition2.getAssociatedBitfields());
    }

    public Block[] getAssociatedBlocks() {
        return Condition_GroupAND.join(condition1.getAssociatedBlocks(), condition2.getAssociatedBlocks());
    }
}
