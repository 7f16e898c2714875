/*
 * An abstract node in a clock network that keeps four ordered signal lists (clock inputs, clock
 * outputs, binary inputs, binary outputs) plus a list of dependent blocks. The public add methods
 * read the integer type code and cast to the matching subclass, whose own add method is expected
 * to call back into the protected, size-limited helpers here, which then place the signal by slot
 * or by append. Blocks are linked through their signals: walking output destinations gives the
 * downstream set, and walking input sources gives the upstream set. Port indices are numbered
 * across all four lists in one flat sequence, and updateEffectedBlocks pushes a refresh to
 * registered dependents.
 */
package org.ti.clockTreeTool.model;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ti.clockTreeTool.event.BlockEvent;
import org.ti.clockTreeTool.event.CTTListener;

public abstract class Block
{

    public String getName()
    {
        return name;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setBlockListener(CTTListener l)
    {
        clockTreeListener = l;
    }

    /**
     * With no listener set, selecting does nothing.
     */
    public void select()
    {
        if(clockTreeListener != null)
            clockTreeListener.BlockSelected(new BlockEvent(this));
    }

    /**
     * Dispatches on the type code, not on the runtime class, so the type code must match the
     * subclass or the cast throws ClassCastException. Only DPLL, ADPLLLJ and MUX receive inputID;
     * the other kinds get a plain append. A type code with no branch here, such as DELIMITtype or
     * LABELBLOCKtype, silently ignores the signal.
     */
    public void addClkInput(int inputID, Signal_Clock clkSignal)
    {
        if(getType() == CLOCKSOURCEtype)
            ((Block_ClockSource)this).addClkInput(clkSignal);
        else
        if(getType() == CRYSTALtype)
            ((Block_Crystal)this).addClkInput(clkSignal);
        else
        if(getType() == OSCILLATORtype)
            ((Block_Oscillator)this).addClkInput(clkSignal);
        else
        if(getType() == DIVIDERtype)
            ((Block_Divider)this).addClkInput(clkSignal);
        else
        if(getType() == DPLLtype)
            ((Block_DPLL)this).addClkInput(clkSignal, inputID);
        else
        if(getType() == ADPLLLJtype)
            ((Block_ADPLLLJ)this).addClkInput(clkSignal, inputID);
        else
        if(getType() == MODULEtype)
            ((Block_Module)this).addClkInput(clkSignal);
        else
        if(getType() == MUXtype)
            ((Block_MUX)this).addClkInput(clkSignal, inputID);
        else
        if(getType() == SWITCHHARDtype || getType() == SWITCHAUTOtype || getType() == SWITCHMANUALtype)
            ((Block_Switch)this).addClkInput(clkSignal);
        else
        if(getType() == PINtype)
            ((Block_Pin)this).addClkInput(clkSignal);
    }

    /**
     * Appends only while the current size does not exceed maxClockInputs, and addClockSignal
     * further refuses a signal whose name is already present.
     */
    protected void addClkInput(Signal_Clock clkSignal, int maxClockInputs)
    {
        if(clkInputs.size() <= maxClockInputs)
            addClockSignal(clkInputs, clkSignal);
    }

    /**
     * Slot-based variant for blocks whose inputs have fixed positions; the signal lands at index
     * inputID through addSignal.
     */
    protected void addClkInput(Signal_Clock clkSignal, int inputID, int maxClockInputs)
    {
        if(clkInputs.size() <= maxClockInputs)
            addSignal(clkInputs, clkSignal, inputID);
    }

    /**
     * Same dispatch as the inputID overload, but every kind is routed to its one-argument add, so
     * position-aware blocks lose the slot choice here.
     */
    public void addClkInput(Signal_Clock clkSignal)
    {
        if(getType() == CLOCKSOURCEtype)
            ((Block_ClockSource)this).addClkInput(clkSignal);
        else
        if(getType() == CRYSTALtype)
            ((Block_Crystal)this).addClkInput(clkSignal);
        else
        if(getType() == OSCILLATORtype)
            ((Block_Oscillator)this).addClkInput(clkSignal);
        else
        if(getType() == DIVIDERtype)
            ((Block_Divider)this).addClkInput(clkSignal);
        else
        if(getType() == DPLLtype)
            ((Block_DPLL)this).addClkInput(clkSignal);
        else
        if(getType() == ADPLLLJtype)
            ((Block_ADPLLLJ)this).addClkInput(clkSignal);
        else
        if(getType() == MODULEtype)
            ((Block_Module)this).addClkInput(clkSignal);
        else
        if(getType() == MUXtype)
            ((Block_MUX)this).addClkInput(clkSignal);
        else
        if(getType() == SWITCHHARDtype || getType() == SWITCHAUTOtype || getType() == SWITCHMANUALtype)
            ((Block_Switch)this).addClkInput(clkSignal);
        else
        if(getType() == PINtype)
            ((Block_Pin)this).addClkInput(clkSignal);
    }

    /**
     * outputID is not used; the signal is always appended to the end of binOutputs with no size or
     * duplicate check.
     */
    public void addBinaryOutput(int outputID, Signal_Binary signal)
    {
        binOutputs.add(signal);
    }

    /**
     * Mirrors the input dispatch: DPLL, ADPLLLJ and MUX get the outputID slot, and the remaining
     * listed kinds get an append.
     */
    public void addClkOutput(int outputID, Signal_Clock clkSignal)
    {
        if(getType() == CLOCKSOURCEtype)
            ((Block_ClockSource)this).addClkOutput(clkSignal);
        else
        if(getType() == CRYSTALtype)
            ((Block_Crystal)this).addClkOutput(clkSignal);
        else
        if(getType() == OSCILLATORtype)
            ((Block_Oscillator)this).addClkOutput(clkSignal);
        else
        if(getType() == DIVIDERtype)
            ((Block_Divider)this).addClkOutput(clkSignal);
        else
        if(getType() == DPLLtype)
            ((Block_DPLL)this).addClkOutput(clkSignal, outputID);
        else
        if(getType() == ADPLLLJtype)
            ((Block_ADPLLLJ)this).addClkOutput(clkSignal, outputID);
        else
        if(getType() == MODULEtype)
            ((Block_Module)this).addClkOutput(clkSignal);
        else
        if(getType() == MUXtype)
            ((Block_MUX)this).addClkOutput(clkSignal, outputID);
        else
        if(getType() == SWITCHHARDtype || getType() == SWITCHAUTOtype || getType() == SWITCHMANUALtype)
            ((Block_Switch)this).addClkOutput(clkSignal);
        else
        if(getType() == PINtype)
            ((Block_Pin)this).addClkOutput(clkSignal);
    }

    /**
     * Two guards apply before adding: the size limit and an object match via contains;
     * addClockSignal then adds a third check that compares names.
     */
    protected void addClkOutput(Signal_Clock clkSignal, int maxClockOutputs)
    {
        if(clkOutputs.size() <= maxClockOutputs && !clkOutputs.contains(clkSignal))
            addClockSignal(clkOutputs, clkSignal);
    }

    /**
     * Unlike the append variant, this skips the contains check and relies only on addSignal's name
     * comparison.
     */
    protected void addClkOutput(Signal_Clock clkSignal, int outputID, int maxClockOutputs)
    {
        if(clkOutputs.size() <= maxClockOutputs)
            addSignal(clkOutputs, clkSignal, outputID);
    }

    public void addClkOutput(Signal_Clock clkSignal)
    {
        if(getType() == CLOCKSOURCEtype)
            ((Block_ClockSource)this).addClkOutput(clkSignal);
        else
        if(getType() == CRYSTALtype)
            ((Block_Crystal)this).addClkOutput(clkSignal);
        else
        if(getType() == OSCILLATORtype)
            ((Block_Oscillator)this).addClkOutput(clkSignal);
        else
        if(getType() == DIVIDERtype)
            ((Block_Divider)this).addClkOutput(clkSignal);
        else
        if(getType() == DPLLtype)
            ((Block_DPLL)this).addClkOutput(clkSignal);
        else
        if(getType() == ADPLLLJtype)
            ((Block_ADPLLLJ)this).addClkOutput(clkSignal);
        else
        if(getType() == MODULEtype)
            ((Block_Module)this).addClkOutput(clkSignal);
        else
        if(getType() == MUXtype)
            ((Block_MUX)this).addClkOutput(clkSignal);
        else
        if(getType() == SWITCHHARDtype || getType() == SWITCHAUTOtype || getType() == SWITCHMANUALtype)
            ((Block_Switch)this).addClkOutput(clkSignal);
        else
        if(getType() == PINtype)
            ((Block_Pin)this).addClkOutput(clkSignal);
    }

    // Places the signal at the given slot, padding with nulls; refuses a duplicate name.
    private boolean addSignal(ArrayList signals, Signal signal, int id)
    {
        if(!signals.isEmpty())
        {
            for(Iterator itor = signals.iterator(); itor.hasNext();)
            {
                Signal sig = (Signal)itor.next();
                if(sig != null && sig.getName().equals(signal.getName()))
                    return false;
            }

        }
        // An id past the end pads with nulls first: with size 1 and id 3, nulls go into slots 1
        // and 2 and the signal into slot 3, giving size 4. An id inside the range overwrites
        // whatever sits in that slot.
        if(id >= signals.size())
        {
            for(int i = signals.size(); i < id; i++)
                signals.add(null);

            signals.add(id, signal);
        } else
        if(!signals.isEmpty())
            signals.set(id, signal);
        else
            signals.add(signal);
        return true;
    }

    /**
     * Appends at the end when no signal in the list has the same name; the boolean result reports
     * whether it was added.
     */
    private boolean addClockSignal(ArrayList signals, Signal_Clock clkSignal)
    {
        if(!signals.isEmpty())
        {
            for(Iterator itor = signals.iterator(); itor.hasNext();)
            {
                Signal sig = (Signal)itor.next();
                if(sig.getName().equals(clkSignal.getName()))
                    return false;
            }

        }
        signals.add(clkSignal);
        return true;
    }

    protected Signal_Clock getInputClock(String clockName)
    {
        Signal_Clock inputSignal;
        // Null padding slots are skipped, so a clock placed after a gap is found too.
        for(Iterator itor = getClkInputs().iterator(); itor.hasNext();)
            if((inputSignal = (Signal_Clock)itor.next()) != null && inputSignal.getName().equals(clockName))
                return inputSignal;

        return null;
    }

    /**
     * Returns the live list, not a copy, so callers that change it change this block's inputs.
     */
    public ArrayList<Signal_Clock> getClkInputs()
    {
        return clkInputs;
    }

    public ArrayList getBinaryInputs()
    {
        return binInputs;
    }

    public ArrayList<Signal_Clock> getClkOutputs()
    {
        return clkOutputs;
    }

    /**
     * Refreshes dependents in the order they were registered. CLOCKSOURCE, CRYSTAL, OSCILLATOR,
     * PIN and the other kinds without a case are skipped.
     */
    protected void updateEffectedBlocks()
    {
        for(int i = 0; i < effectedBlocks.size(); i++)
        {
            Block block = (Block)effectedBlocks.get(i);
            switch(block.getType())
            {
            default:
                break;

            case SWITCHHARDtype:
                ((Block_Switch)block).update();
                break;

            case DPLLtype:
                ((Block_DPLL)block).update();
                break;

            case ADPLLLJtype:
                ((Block_ADPLLLJ)block).update();
                break;

            case DIVIDERtype:
                ((Block_Divider)block).update();
                break;

            case MUXtype:
                ((Block_MUX)block).update();
                break;

            case MODULEtype:
                ((Block_Module)block).update();
                break;

            case SWITCHAUTOtype:
                ((Block_SwitchAuto)block).update();
                break;

            case SWITCHMANUALtype:
                ((Block_SwitchManual)block).update();
                break;
            }
        }

    }

    /**
     * No duplicate check, so a block registered twice is updated twice.
     */
    public void addEffectedBlock(Block block)
    {
        effectedBlocks.add(block);
    }

    public void addBinaryOutput(Signal_Binary signal)
    {
        binOutputs.add(signal);
    }

    public void addBinInput(int inputID, Signal_Binary binSignal)
    {
        binInputs.add(binSignal);
    }

    protected void addBinInput(Signal_Binary binSignal, int inputID, int maxBinInputs)
    {
        if(binInputs.size() <= maxBinInputs)
            addSignal(binInputs, binSignal, inputID);
    }

    protected void addBinOutput(Signal_Binary binSignal, int outputID, int maxBinOutputs)
    {
        if(binOutputs.size() <= maxBinOutputs)
            addSignal(binOutputs, binSignal, outputID);
    }

    /**
     * Depth-first walk downstream through each non-null output signal's destinations. The passed
     * list is filled in place and returned; null starts a fresh list. The contains test stops
     * cycles and repeats. A signal's frequency label is added inside the destination loop, so it
     * is added only for a signal that has at least one destination.
     */
    public ArrayList getChildBlocks(ArrayList childBlocks)
    {
        ArrayList blocks = new ArrayList();
        if(childBlocks != null)
            blocks = childBlocks;
        ArrayList outputClocks = getClkOutputs();
        for(int i = 0; i < outputClocks.size(); i++)
        {
            Signal_Clock signal = (Signal_Clock)outputClocks.get(i);
            if(signal != null)
            {
                ArrayList sigChildBlocks = signal.getDestinations();
                for(int j = 0; j < sigChildBlocks.size(); j++)
                {
                    Block childBlock = (Block)sigChildBlocks.get(j);
                    if(childBlock != null && !blocks.contains(childBlock))
                    {
                        // The child is added before recursing, so each child comes before its own
                        // subtree, and a block already listed is not walked again.
                        blocks.add(childBlock);
                        blocks = childBlock.getChildBlocks(blocks);
                    }
                    Block frequencyLabel = signal.getFrequencyLabel();
                    if(frequencyLabel != null && !blocks.contains(frequencyLabel))
                        blocks.add(frequencyLabel);
                }

            }
        }

        return blocks;
    }

    /**
     * Upstream counterpart of getChildBlocks: it follows each input signal's single source
     * recursively. Here the frequency label is added for every non-null input signal, whether or
     * not the signal has a source.
     */
    public ArrayList getParentBlocks(ArrayList parentBlocks)
    {
        ArrayList blocks = new ArrayList();
        if(parentBlocks != null)
            blocks = parentBlocks;
        ArrayList inputClocks = getClkInputs();
        for(int i = 0; i < inputClocks.size(); i++)
        {
            Signal_Clock signal = (Signal_Clock)inputClocks.get(i);
            if(signal != null)
            {
                Block sourceBlock = signal.getSource();
                if(sourceBlock != null && !blocks.contains(sourceBlock))
                {
                    blocks.add(sourceBlock);
                    blocks = sourceBlock.getParentBlocks(blocks);
                }
                Block frequencyLabel = signal.getFrequencyLabel();
                if(frequencyLabel != null && !blocks.contains(frequencyLabel))
                    blocks.add(frequencyLabel);
            }
        }

        return blocks;
    }

    /**
     * Port numbers run through one flat sequence: clock inputs, then clock outputs, then binary
     * inputs, then binary outputs. With 2 clock inputs and 1 clock output, binary input 1 is port
     * 2+1+1 = 4. The result is -1 when the signal is absent or of another type.
     */
    public int getInputPortCount(Signal signal)
    {
        if(signal.getType() == Signal.CLOCKtype)
        {
            for(int i = 0; i < clkInputs.size(); i++)
                if(clkInputs.get(i) != null && clkInputs.get(i).equals(signal))
                    return i;

        } else
        if(signal.getType() == Signal.BINARYtype)
        {
            // Clock output count is added because clock outputs sit between clock inputs and
            // binary inputs in the numbering.
            int clkInputPortCount = clkInputs.size();
            int clkOutputPortCount = clkOutputs.size();
            for(int i = 0; i < binInputs.size(); i++)
                if(binInputs.get(i) != null && ((Signal)binInputs.get(i)).equals(signal))
                    return clkInputPortCount + clkOutputPortCount + i;

        }
        return -1;
    }

    /**
     * With 2 clock inputs, 1 clock output and 3 binary inputs, clock output 0 is port 2, and
     * binary output 0 is port 2+1+3+0 = 6. Matching uses equals, and null padding slots are
     * skipped.
     */
    public int getOutputPortCount(Signal signal)
    {
        int clkInputPortCount = clkInputs.size();
        if(signal.getType() == Signal.CLOCKtype)
        {
            for(int i = 0; i < clkOutputs.size(); i++)
                if(clkOutputs.get(i) != null && clkOutputs.get(i).equals(signal))
                    return clkInputPortCount + i;

        } else
        if(signal.getType() == Signal.BINARYtype)
        {
            int clkOutputPortCount = clkOutputs.size();
            int binInputPortCount = binInputs.size();
            for(int i = 0; i < binOutputs.size(); i++)
                if(binOutputs.get(i) != null && ((Signal)binOutputs.get(i)).equals(signal))
                    return clkInputPortCount + clkOutputPortCount + binInputPortCount + i;

        }
        return -1;
    }

    /**
     * Returns null both when SignalID is at or past the end and when the slot holds null padding.
     */
    public Signal_Binary getBinaryOutputSignal(int SignalID)
    {
        if(binOutputs != null && SignalID < binOutputs.size())
        {
            Signal_Binary binSignal = (Signal_Binary)binOutputs.get(SignalID);
            if(binSignal != null)
                return binSignal;
        }
        return null;
    }

    /**
     * A missing signal reads as false, so callers cannot tell a missing signal from a low level.
     */
    public boolean getBinaryOutputLevel(int SignalID)
    {
        Signal_Binary binSignal = getBinaryOutputSignal(SignalID);
        if(binSignal != null)
            return binSignal.getLevel();
        else
            return false;
    }

    /**
     * Setting a level on a missing signal is silently ignored.
     */
    public void setBinaryOutputLevel(int SignalID, boolean signalValue)
    {
        Signal_Binary binSignal = getBinaryOutputSignal(SignalID);
        if(binSignal != null)
            binSignal.setLevel(signalValue);
    }

    public int getPriority()
    {
        return priority;
    }

    /**
     * Each concrete kind recomputes its outputs here; updateEffectedBlocks calls it on dependents.
     */
    public abstract void update();

    public void coldReset() {}

    public void warmReset() {}

    public ArrayList getBinaryOutputs()
    {
        return binOutputs;
    }

    /**
     * Identity is by name only, so two distinct objects with equal names count as the same block.
     */
    public boolean isSame(Block block)
    {
        return block.getName().equals(getName());
    }

    /**
     * Returns the shared static array itself, indexed by type code, so a change made by a caller
     * is seen everywhere.
     */
    public static String[] getListTypeBlockName()
    {
        return listTypeBlockName;
    }

    /**
     * No method here clears the flag, so once set, a block stays rotated.
     */
    public void setRotated()
    {
        rotated = true;
    }

    public boolean isRotated()
    {
        return rotated;
    }

    /**
     * This constructor sets priority 0, while the name-and-type constructor sets 1; the location
     * argument is not stored by this class.
     */
    public Block(String blockName, int blockType, Point2D location)
    {
        name = blockName;
        type = blockType;
        clkInputs = new ArrayList();
        clkOutputs = new ArrayList();
        binInputs = new ArrayList();
        binOutputs = new ArrayList();
        priority = 0;
        rotated = false;
        effectedBlocks = new ArrayList();
    }

    public Block(String blockName, int blockType)
    {
        name = blockName;
        type = blockType;
        clkInputs = new ArrayList();
        clkOutputs = new ArrayList();
        binInputs = new ArrayList();
        binOutputs = new ArrayList();
        priority = 1;
        rotated = false;
        effectedBlocks = new ArrayList();
    }

    /**
     * Receives selection events from select(); it stays null until setBlockListener is called.
     */
    CTTListener clockTreeListener;
    String name;
    int priority;
    int type;
    /**
     * These codes double as indices into listTypeBlockName, so the array order must follow them:
     * DPLLtype 3 maps to "DPLL".
     */
    public static final int CLOCKSOURCEtype = 0;
    public static final int CRYSTALtype = 1;
    public static final int OSCILLATORtype = 2;
    public static final int DPLLtype = 3;
    public static final int MUXtype = 4;
    public static final int SWITCHMANUALtype = 5;
    public static final int SWITCHAUTOtype = 6;
    public static final int DIVIDERtype = 7;
    public static final int MODULEtype = 8;
    public static final int PINtype = 9;
    public static final int DELIMITtype = 10;
    public static final int BINARYSOURCEtype = 11;
    public static final int SWITCHHARDtype = 12;
    public static final int GROUPBLOCKStype = 13;
    public static final int LABELSIGNALtype = 14;
    public static final int LABELBLOCKtype = 15;
    public static final int ADPLLLJtype = 16;
    /**
     * May contain null padding entries created by slot-based adds, so readers must check each
     * element for null.
     */
    protected ArrayList<Signal_Clock> clkInputs;
    protected ArrayList<Signal_Clock> clkOutputs;
    /**
     * Kept as raw lists; elements are cast to Signal or Signal_Binary when read.
     */
    protected ArrayList binInputs;
    protected ArrayList binOutputs;
    /**
     * Dependent blocks that updateEffectedBlocks refreshes; the list reference is final, but its
     * contents grow through addEffectedBlock.
     */
    private final List effectedBlocks;
    private boolean rotated;
    /**
     * Entry i names type code i, from CLOCKSOURCE at 0 to ADPLLLJ at 16.
     */
    protected static String listTypeBlockName[] = {
        "CLOCKSOURCE", "CRYSTAL", "OSCILLATOR", "DPLL", "MUX", "SWITCHMANUAL", "SWITCHAUTO", "DIVIDER", "MODULE", "PIN", 
        "DELIMIT", "BINARYSOURCE", "SWITCHHARD", "GROUPBLOCKS", "LABELSIGNAL", "LABELBLOCK", "ADPLLLJ"
    };

}
