/*
 * Holds the clock tree model. Blocks, signals and registers are each kept in a Hashtable keyed by
 * name. The build methods turn a type code or subtype string into a concrete object, store it on
 * first use and return the stored object when the name already exists. The connect methods then
 * look up blocks and signals by name and wire them together. The class also implements
 * CTTListener: blocks, signals and registers report events to it, and it relays them to the one
 * listener given to setClockTreeModelListener. Call updateRootBlocks after wiring so that
 * rootBlocks keeps only blocks without clock inputs.
 */
package org.ti.clockTreeTool.model;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.jgraph.graph.DefaultGraphModel;
import org.ti.clockTreeTool.event.BitEvent;
import org.ti.clockTreeTool.event.BitfieldEvent;
import org.ti.clockTreeTool.event.BlockEvent;
import org.ti.clockTreeTool.event.BlockListener;
import org.ti.clockTreeTool.event.CTTListener;
import org.ti.clockTreeTool.event.RegisterEvent;
import org.ti.clockTreeTool.event.RegisterListener;
import org.ti.clockTreeTool.event.SignalEvent;
import org.ti.clockTreeTool.event.SignalListener;
import org.ti.clockTreeTool.infoScreen.SplashScreen;

/**This class is at the root of the Clock tree Tool data model.
 *
 *   Used to build all other objects, It then host these objects as lists, ArrayList, Hashtable
 *
 *     Setters, and getters.
 *
 */
public class ClockTree extends DefaultGraphModel implements CTTListener {

    /**
     * Target for relayed block events. BlockMUXSourceClockChanged and BlockSelected call it
     * without a null check, so they throw NullPointerException until setClockTreeModelListener has
     * been called.
     */
    BlockListener blockListener;
    SignalListener signalListener;
    RegisterListener registerListener;


    /**
     * Static, so it is shared by every instance; it is passed to the splash screen and returned by
     * getCTTVersion.
     */
    private static String CTTVersion = "1.6.0.4";         // manual update needed.

    String deviceName;
    String modelVersion;
    String viewVersion;

    /**
     * Maps block name to Block; a name maps to at most one block, so a later build with a taken
     * name gets back the stored block instead.
     */
    Hashtable blocks;
    /**
     * Every block stored by a build method is appended here; updateRootBlocks later removes those
     * that have clock inputs.
     */
    ArrayList rootBlocks; // list of blocks at the root of the tree
                          // (not connected to any input clock)
    Hashtable signals;
    /**
     * Keyed by the register name alone, without the module name, so two modules with the same
     * register name share one entry and the first one built wins.
     */
    Hashtable registers;
    
    // Reset Types:
    public final static int GLOBALCOLDRESET              = 0;
    /**
     * Reset codes understood by globalResetRegisters and globalResetBlocks; any other value makes
     * those loops do nothing to each element.
     */
    public final static int GLOBALWARMRESET              = 1;


    /**
     * The three setters run before the splash thread is created because the thread receives the
     * field values; set later, it would get nulls. The thread is started and not joined, so the
     * constructor returns while the splash screen runs for the 5000 ms it is given.
     */
    public ClockTree (String _deviceName, String _modelVersion, String _viewVersion) {
        this.setDeviceName(_deviceName);
        this.setModelVersion(_modelVersion);
        this.setViewVersion(_viewVersion);

        Thread splashScreenThread= new Thread (new SplashScreen(
                CTTVersion, deviceName, modelVersion, viewVersion,
                5000  /* 5 seconds */));
        splashScreenThread.start();

        // The tables are created after the splash thread starts, so the build methods can be used
        // as soon as the constructor returns.
        this.blocks = new Hashtable();
        this.rootBlocks = new ArrayList ();
        this.signals = new Hashtable();
        this.registers = new Hashtable();
    }


    /**
     * Register events are passed on only when a register listener is set; otherwise they are
     * dropped with no error.
     */
    public void BitfieldValueChanged(BitfieldEvent _bitfieldValueChangedEvent) {
        if (registerListener != null) {
            registerListener.BitfieldValueChanged(_bitfieldValueChangedEvent);
        }
        
    }

    public void BitValueChanged(BitEvent bitEvent) {
        if (registerListener != null) {
            registerListener.BitValueChanged(bitEvent);
        }
    }

    public void BlockDividerDivideFactorChanged(BlockEvent event) {}
    /**
     * Unlike the bitfield and bit relays above, this has no null check on blockListener.
     */
    public void BlockMUXSourceClockChanged(BlockEvent blockEvent) {
       this.blockListener.BlockMUXSourceClockChanged(blockEvent);
    } 
    public void BlockSelected (BlockEvent blockEvent) {
        this.blockListener.BlockSelected(blockEvent);
    }



    public Bitfield buildBitfield (Register _reg, String _name, int _startBitPos, int _endBitPos, int _resetValue, String _description ) {
        return new Bitfield (_reg, _name, _startBitPos, _endBitPos, _resetValue, _description);
    }


    /**
     * Matches _type against the Block type constants; an unknown type returns null and stores
     * nothing. Compared with buildBlock(int, String), BINARYSOURCEtype is not matched here, a
     * delimit block gets no label block, and the listener is attached to the returned block even
     * when it was already stored.
     */
    public Block buildBlock(int _depth, int _type, String _name) {
        Block newBlock = null;

        if (_type == Block.CLOCKSOURCEtype) {
            newBlock = new Block_ClockSource(_name);
        } else if (_type == Block.CRYSTALtype) {
            newBlock = new Block_Crystal(_name);
        } else if (_type == Block.OSCILLATORtype) {
            newBlock = new Block_Oscillator(_name);
        } else if (_type == Block.DPLLtype) {
            newBlock = new Block_DPLL(_name);
        } else if (_type == Block.ADPLLLJtype) {
            newBlock = new Block_ADPLLLJ(_name);
        } else if (_type == Block.MUXtype) {
            newBlock = new Block_MUX(_name);
        } else if (_type == Block.SWITCHHARDtype) {
            newBlock = new Block_Switch(_name);
        } else if (_type == Block.SWITCHMANUALtype) {
            newBlock = new Block_SwitchManual(_name);
        } else if (_type == Block.SWITCHAUTOtype) {
            newBlock = new Block_SwitchAuto(_name);
        } else if (_type == Block.DIVIDERtype) {
            newBlock = new Block_Divider(_name);
        } else if (_type == Block.MODULEtype) {
            newBlock = new Block_Module(_name);
        } else if (_type == Block.PINtype) {
            newBlock = new Block_Pin(_name);
        } else if (_type == Block.DELIMITtype) {
            newBlock = new Block_Delimit(_name);
        }

        // The first block built under a name wins. For example, building "X" as MUXtype and then
        // as DIVIDERtype returns the stored MUX block, and the new divider object is discarded.
        if (newBlock != null) {
            if (!blocks.containsKey(newBlock.getName())) {
                blocks.put(newBlock.getName(), newBlock);
                rootBlocks.add(newBlock);
            } else {
                newBlock = (Block)blocks.get(newBlock.getName());
            }
            // Runs for both new and already stored blocks, so the model is always that block's
            // listener.
            newBlock.setBlockListener(this); // listen to block sparks
        }
        return newBlock;
    }

    /**
     * Unknown type codes give null and store nothing. In this variant the listener is attached
     * only when the block is stored for the first time.
     */
    public Block buildBlock(int _type, String _name) {
        Block newBlock = null;

        if (_type == Block.BINARYSOURCEtype) {
            newBlock = new Block_BinarySource(_name);
        } else if (_type == Block.CLOCKSOURCEtype) {
            newBlock = new Block_ClockSource(_name);
        } else if (_type == Block.CRYSTALtype) {
            newBlock = new Block_Crystal(_name);
        } else if (_type == Block.OSCILLATORtype) {
            newBlock = new Block_Oscillator(_name);
        } else if (_type == Block.DPLLtype) {
            newBlock = new Block_DPLL(_name);
        } else if (_type == Block.ADPLLLJtype) {
            newBlock = new Block_ADPLLLJ(_name);
        } else if (_type == Block.MUXtype) {
            newBlock = new Block_MUX(_name);
        } else if (_type == Block.SWITCHHARDtype) {
            newBlock = new Block_Switch(_name);
        } else if (_type == Block.SWITCHMANUALtype) {
            newBlock = new Block_SwitchManual(_name);
        } else if (_type == Block.SWITCHAUTOtype) {
            newBlock = new Block_SwitchAuto(_name);
        } else if (_type == Block.DIVIDERtype) {
            newBlock = new Block_Divider(_name);
        } else if (_type == Block.MODULEtype) {
            newBlock = new Block_Module(_name);
        } else if (_type == Block.PINtype) {
            newBlock = new Block_Pin(_name);
        } else if (_type == Block.DELIMITtype) {
            newBlock = new Block_Delimit(_name);

            // a delimit block also gets its own name label block
           Block labelBlock = new Block_LabelBlock("label_" + _name);
            // The block returned by setNameLabel is the one stored, so whatever the delimit block
            // gives back is what goes under its name, normally "label_" plus the delimit name.
            labelBlock = ((Block_Delimit)newBlock).setNameLabel(labelBlock);
            // The label is stored before the delimit itself is checked. If "D" is built twice, the
            // second call's label "label_D" is already taken and is not stored, and the stored "D"
            // is returned.
            if (!blocks.containsKey(labelBlock.getName())) {
                blocks.put(labelBlock.getName(), labelBlock);
                rootBlocks.add(labelBlock);
            }
        }
        if (newBlock != null) {
            if (!blocks.containsKey(newBlock.getName())) {
                blocks.put(newBlock.getName(), newBlock);
                rootBlocks.add(newBlock);
                newBlock.setBlockListener(this); // listen to block sparks
            } else {
               // A repeat name returns the stored block without calling setBlockListener on it
               // again.
               newBlock = (Block)blocks.get(newBlock.getName());
            }
        }
        return newBlock;
    }

    /**
     * Only the two subtype strings are recognised; any other string returns null, and a null
     * _subType throws NullPointerException from equals.
     */
    public Block buildClockSourceBlock(String _subType, String _name) {
        Block newBlock = null;

         if (_subType.equals("BASIC_CLOCKSOURCE")) {
              newBlock = new Block_ClockSource(_name,  Block_ClockSource.BASIC_CLOCKSOURCE_subtype);
         } else if (_subType.equals("CONFIG_CLOCKSOURCE")) {
             newBlock = new Block_ClockSource(_name,  Block_ClockSource.CONFIGURABLE_CLOCKSOURCE_subtype);
         } 

        if (newBlock != null) {
            if (!blocks.containsKey(newBlock.getName())) {
                blocks.put(newBlock.getName(), newBlock);
                rootBlocks.add(newBlock);
                newBlock.setBlockListener(this); // listen to block sparks
            } else {
               newBlock = (Block)blocks.get(newBlock.getName());
            }
        }
        return newBlock;
    }

    /**
     * Any unrecognised subtype falls back to a basic divider, so this method never returns null
     * for a non-null _subType.
     */
    public Block buildDividerBlock(String _subType, String _name) {
        Block newBlock = null;
        if (_subType.equals("BASIC_DIVIDER")) {
              newBlock = new Block_Divider(_name);
        } else if (_subType.equals("SC_MDF_DIVIDER")) {
              newBlock = new Block_Divider_MDF_SC(_name);
        } else if (_subType.equals("FOF_HC_MDF_DIVIDER")) {
              newBlock = new Block_Divider_MDF_HC_FOF(_name);
        } else {
            newBlock = new Block_Divider(_name);
        }

        if (newBlock != null) {
            if (!blocks.containsKey(newBlock.getName())) {
                blocks.put(newBlock.getName(), newBlock);
                rootBlocks.add(newBlock);
                newBlock.setBlockListener(this); // listen to block sparks
            } else {
               newBlock = (Block)blocks.get(newBlock.getName());
            }
        }
        return newBlock;

    }

    /**
     * Only MUXtype builds anything; for other types _subType is never read and null is returned.
     * An unknown subtype with MUXtype gives a basic MUX.
     */
    public Block buildMUXBlock (int _blockType, String _subType, String _name) {
        Block newBlock = null;
        if (_blockType == Block.MUXtype) {
            if (_subType.equals("BASIC_MUX")) {
                newBlock = new Block_MUX(_name);
            } else if (_subType.equals("SC_MUX")) {
                newBlock = new Block_MUX_SC(_name);
            } else if (_subType.equals("PB_HC_MUX")) {
                newBlock = new Block_MUX_HS_PB(_name);
            }
           else { /* we choose to build a basic mux */
                newBlock = new Block_MUX(_name);
            }
        }
        if (newBlock != null) {
            if (!blocks.containsKey(newBlock.getName())) {
                blocks.put(newBlock.getName(), newBlock);
                rootBlocks.add(newBlock);
                newBlock.setBlockListener(this); // listen to block sparks
            } else {
               newBlock = (Block)blocks.get(newBlock.getName());
            }
        }
        return newBlock;
    }

    /** Build a register in the CLOCK tree by controller information.
     * @param _moduleName name of the main module where the register is located ex: CM_MPU, PRM.
     * @param _name register name within its module.
     * @param _size register total size in Bits.
     * @return the new register, or the already registered one with the same name.
     */
    public Register buildRegister (String _moduleName, String _name, int _size) {
        // Fills in defaults for the longer overload: read/write "Undefined", "Cold Reset Only",
        // and -1 for both addresses.
        return buildRegister (_moduleName, _name, _size, "Undefined", "Cold Reset Only", -1, -1, "");
    }

    /**
     * A Register object is always constructed, even for a repeat name, and is then thrown away in
     * favour of the stored one. The model becomes the listener of whichever register is returned.
     */
    public Register buildRegister (String _moduleName, String _name, int _size, String rw, String _resetType, long _physicalAddress,int _offsetAddress, String _description) {
        Register newRegister = new Register(_moduleName, _name, _size, rw, _resetType, _physicalAddress, _offsetAddress,  _description);

        if (newRegister != null) {
            if (!registers.containsKey(newRegister.getName())) {
                registers.put(newRegister.getName(),newRegister);
            } else {
                newRegister = (Register)registers.get(newRegister.getName());
            }

        }
        newRegister.setRegisterListener(this);
        return newRegister;
    }


    /** Build a signal in the CLOCK tree by controller information.
     * @param _type type of signal.(Clock, Binary, ...)
     * @param _name label of the new created signal.
     * @return the new signal, the already registered one with the same name, or null for an unknown type.
     */
    public Signal buildSignal(int _type, String _name) {
        // Unknown signal types return null and nothing is stored or listened to.
        Signal newSignal = null;

        // clock signal creation
        if (_type == Signal.CLOCKtype) {
            newSignal = new Signal_Clock(_name);

            if (newSignal != null) {
                if (!signals.containsKey(newSignal.getName())) {
                    // Clock signals get a label block named "label_" plus the signal name, but
                    // only when the signal name is new. If a block with that label name already
                    // exists, the signal keeps the new label while the blocks table keeps the
                    // older block, which is then neither given a listener nor linked to the
                    // signal.
                    Block newBlock = new Block_LabelSignal ("label_"+ _name);
                    ((Signal_Clock)newSignal).setFrequencyLabel(newBlock);
                    signals.put(newSignal.getName(), newSignal);
                    if (!blocks.containsKey(newBlock.getName())) {
                        blocks.put(newBlock.getName(), newBlock);
                        rootBlocks.add(newBlock);
                        newBlock.setBlockListener(this); // listen to block sparks
                        ((Block_LabelSignal)newBlock).setAssociatedSignal(newSignal);
                    }
                } else {
                    newSignal = (Signal)signals.get(newSignal.getName());
                }
            }
         // binary signal creation
        } else if (_type == Signal.BINARYtype) {
            newSignal = new Signal_Binary(_name);
            if (newSignal != null) {
                if (!signals.containsKey(newSignal.getName())) {
                    signals.put(newSignal.getName(), newSignal);
                } else {
                    newSignal = (Signal)signals.get(newSignal.getName());
                }
            }
        }
        if (newSignal != null) {
            // The listener is attached to new and already stored signals alike.
            newSignal.setSignalListener(this);
        }
        return newSignal;
    }

    /**
     * @param _srcBlkName label of the source block.
     * @param outputID  index of the output block we're getting the signal from.
     * @param _destBlkName label of the destination block.
     * @param inputID  index of the input block where we are connecting the source signal.
     * @param _sigName label of the signal.
     */
    public void connect(String _srcBlkName, int outputID, String _destBlkName, int inputID, String _sigName) {

        // Any index below 0 selects the unindexed overloads. Those handle clock signals only, so a
        // binary signal passed with outputID or inputID of -1 is not wired on that side.
        if (outputID > -1) {
            connectSource(_srcBlkName, outputID, _sigName);
        } else {
            connectSource(_srcBlkName, _sigName);
        }
        if (inputID > -1) {
             connectDestination(_destBlkName, inputID, _sigName);
        } else {
             connectDestination(_destBlkName, _sigName);
        }

    }

    /**
     * Uses only the unindexed connect methods, so only clock signals are wired; binary signals are
     * silently skipped.
     */
    public void connect(String _srcBlkName, String _destBlkName, String _sigName) {
        connectSource(_srcBlkName, _sigName);
        connectDestination(_destBlkName, _sigName);
   }


    /**
     * If either name is not found, nothing happens. The block input is added first and then the
     * signal records the block as a destination, so both sides refer to each other.
     */
    public void connectDestination( String _destBlkName, int inputID, String _sigName) {
        Block destBlk = getBlock(_destBlkName);
        Signal signal = getSignal(_sigName);

        if ((signal != null) && (destBlk != null)) {
            if (signal.getType() == Signal.CLOCKtype) {
                destBlk.addClkInput(inputID, (Signal_Clock)signal);
                signal.addDestinationBlock(destBlk);

            } else if (signal.getType() == Signal.BINARYtype) {
                destBlk.addBinInput(inputID, (Signal_Binary)signal);
                signal.addDestinationBlock(destBlk);
            }
         }
    }

    /**
     * Only clock signals are handled; a binary signal named here is left unconnected.
     */
    public void connectDestination(String _destBlkName, String _sigName) {
        Block destBlk = getBlock(_destBlkName);
        Signal signal = getSignal(_sigName);

        if ((signal != null) && (destBlk != null)) {
            if (signal.getType() == Signal.CLOCKtype) {

                destBlk.addClkInput((Signal_Clock)signal);
                signal.addDestinationBlock(destBlk);
            }
        }
    }

    /**
     * Links the block output to the signal and makes the block the signal's source, for both clock
     * and binary signals; an unknown name on either side is a no-op.
     */
    public void connectSource(String _srcBlkName, int outputID, String _sigName) {
        Block srcBlk = getBlock(_srcBlkName);
        Signal s = getSignal(_sigName);

        if ((s != null) && (srcBlk != null)) {
            if (s.getType() == Signal.CLOCKtype) {
                srcBlk.addClkOutput(outputID, (Signal_Clock)s);
                s.setSourceBlock(srcBlk);

            } else if (s.getType() == Signal.BINARYtype) {
                srcBlk.addBinaryOutput(outputID, (Signal_Binary)s);

                s.setSourceBlock(srcBlk);
            }
        }
    }

    /**
     * Unindexed counterpart of connectSource: it wires clock signals only.
     */
    public void connectSource(String _srcBlkName, String _sigName) {
        Block srcBlk = getBlock(_srcBlkName);
        Signal s = getSignal(_sigName);
        if ((s != null) && (srcBlk != null)) {
            if (s.getType() == Signal.CLOCKtype) {
                srcBlk.addClkOutput((Signal_Clock)s);

                s.setSourceBlock(srcBlk);
            }
        }
    }

    /**
     * Returns null when the register is missing; in that case getRegister has already printed an
     * error message.
     */
    public Bitfield getBitfield(String _registerName, String _bitfieldName) {
        Register register = this.getRegister(_registerName);
        if (register != null) {
            return register.getBitfield(_bitfieldName);
        }
        return null;
    }

    public Block getBlock(String _name) {
        return (Block)blocks.get(_name);
    }


    /**
     * @return blocks a list of all clock blocks (root, pm, multiplexer.)
     */
    public ArrayList getBlocks() {
        ArrayList blocksList = new ArrayList();
        Iterator itorBlocksKey = blocks.keySet().iterator();
        while (itorBlocksKey.hasNext()) {
            Block block = (Block)blocks.get(itorBlocksKey.next());
            blocksList.add(block);
        }
        return blocksList;
    }


    /**
     * @return clocks a list of all clocks in the clock tree.
     */
    public ArrayList getClocks() {
       // Filters the signals table down to CLOCKtype signals; binary signals are left out. Order
       // follows Hashtable iteration.
       ArrayList clocksList = new ArrayList();
       Iterator itorSignalsKey = signals.keySet().iterator();
       while (itorSignalsKey.hasNext()) {
            Signal signal = (Signal)signals.get(itorSignalsKey.next());
            if (signal.getType() == Signal.CLOCKtype) {
                clocksList.add(signal);
            }
       }
       return clocksList;
    }

    public String getCTTVersion() {
        return CTTVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }


    /**
     * Collects blocks whose type is LABELSIGNALtype or LABELBLOCKtype, in Hashtable iteration
     * order.
     */
    public ArrayList getLabelBlocks() {
        ArrayList blocksList = new ArrayList();
        Iterator itorBlocksKey = blocks.keySet().iterator();
        while (itorBlocksKey.hasNext()) {
            Block block = (Block)blocks.get(itorBlocksKey.next());
            // block types 14 and 15 are the label blocks
            if ((block.getType() == Block.LABELSIGNALtype) || (block.getType() == Block.LABELBLOCKtype)) {
                blocksList.add(block);
            }
        }
        return blocksList;
    }


    public String getModelVersion() {
        return modelVersion;
    }

    /** get the list of all blocks not in the sent in parameters
     *
     * @param _blocks blocks to leave out
     * @return all other blocks of the model
     */
    public ArrayList getOtherBlocks(ArrayList _blocks) {
        // Starts from a new copy made by getBlocks and removes each given block by equals. A null
        // or empty argument returns every block.
        ArrayList otherBlocks = getBlocks();
        if ((_blocks != null) && (_blocks.size() > 0)) {
            for (int i=0; i < _blocks.size(); i++) {
                Block block = (Block) _blocks.get(i);
                        otherBlocks.remove(block);
            }
        } else {
            return otherBlocks;
        }

        return otherBlocks;
    }


    /** Get all used registers in the model */
    public ArrayList getPRCM_usedRegisters() {
        // The break adds a register once even when several of its bitfields affect blocks;
        // registers with no bitfields are never added.
        ArrayList usedRegisters = new ArrayList();

        // Go through all registers:
        Iterator itorRegistersKey = registers.keySet().iterator();
        while (itorRegistersKey.hasNext()) {
            Register register = (Register)registers.get(itorRegistersKey.next());

            // Check if any bitfield has an impacted block
            ArrayList bitfields = register.getBitfields();
            for (int i=0; i < bitfields.size(); i++) {
                if (((Bitfield)bitfields.get(i)).hasEffectedBlocks()) {
                    // only use it where a bitfield effects a block
                    usedRegisters.add(register);
                    break;
                }
            }

        }
        return usedRegisters;
    }


    /**
     * Accepts either a plain register name or the "MODULE. NAME" form produced by
     * getRegisterNames. A null _name throws NullPointerException.
     */
    public Register getRegister(String _name) {

        String registerName = _name;
        // The text is cut at the first space, not at ". ". "CM_MPU. CLKSEL" becomes "CLKSEL", but
        // "A B. C" becomes "B. C".
        if (registerName.contains(". ")) {
            int index = registerName.indexOf(" ");
            registerName = registerName.substring(index+1, registerName.length());
        }
        Register reg = (Register) registers.get(registerName);
        if (reg == null) {
            System.out.println("ERROR-> ClockTree: " + _name + " Regsiter not found");
        }
        return reg;
    }

    /**
     * The two getRegisters calls return the same table, so size matches the enumeration length.
     */
    public String[] getRegisterNames() {
        int size = this.getRegisters().size();
        String[] registerNames = new String[size];
        Enumeration registers = this.getRegisters().elements();
        // Fills the array from the end, so the first enumerated register lands in the last slot.
        // With three registers e0, e1, e2, they go to indices 2, 1, 0.
        for (int i= (size-1); i>-1;i--) {
            Register currReg = (Register) registers.nextElement();
            String registerName = currReg.getModuleName() +  ". " + currReg.getName();
            registerNames[i] = registerName;
        }
        return registerNames;
    }

    public Hashtable getRegisters() {
        return registers;
    }

    public Signal getSignal(String _name) {
        return (Signal)signals.get(_name);
    }

    /**
     * @return signals a list of all signals (clock, binary, ..) in the clock tree model.
     */
    public ArrayList getSignals() {
        ArrayList signalsList = new ArrayList();
        Iterator itorSignalsKey = signals.keySet().iterator();
        while (itorSignalsKey.hasNext()) {
            Signal signal = (Signal)signals.get(itorSignalsKey.next());
            signalsList.add(signal);
        }
        return signalsList;
    }

    public String getViewVersion() {
        return viewVersion;
    }

    /** Issues a global cold reset to all registers, then to all blocks.
     *
     */
    public void globalColdReset() {
        // Registers are reset before blocks, so any block reset that reads register state already
        // sees reset values.
        globalResetRegisters(GLOBALCOLDRESET);
        globalResetBlocks(GLOBALCOLDRESET);
    }
   
    /**
     * The count is read once and the enumeration is advanced exactly that many times; this relies
     * on the table not changing size while the loop runs.
     */
    private void globalResetBlocks(int _resetType) {
        int size = this.blocks.size();

        Enumeration blockElements = this.blocks.elements();
        for (int i=0; i<size; i++) {
            Block currBlock = (Block) blockElements.nextElement();

            if (_resetType == GLOBALCOLDRESET) {
                currBlock.coldReset();
            } else if (_resetType == GLOBALWARMRESET) {
                currBlock.warmReset();
            }
        }
    }

    private void globalResetRegisters(int _resetType) {
        int size = this.registers.size();

        Enumeration registerElements = this.registers.elements();
        for (int i=0; i<size; i++) {
            Register currReg = (Register) registerElements.nextElement();

            if (_resetType == GLOBALCOLDRESET) {
                currReg.coldReset();
            } else if (_resetType == GLOBALWARMRESET) {
                currReg.warmReset();
            }
        }
    }


    /** Issues a global warm reset to all registers, then to all blocks.
     */
    public void globalWarmReset() {
        globalResetRegisters(GLOBALWARMRESET);
        globalResetBlocks(GLOBALWARMRESET);      
    }

  

    /**
     * No null check: selecting a register before a register listener is set throws
     * NullPointerException.
     */
    public void RegisterSelected(RegisterEvent newRegisterSelectedEvent) {
        registerListener.RegisterSelected(newRegisterSelectedEvent);
    }
    /**
     * Storing a CTTListener in a BlockListener field compiles only because CTTListener is a
     * subtype of BlockListener; the same holds for setSignalListener.
     */
    private void setBlockListener(CTTListener listener) {
        this.blockListener = listener;
    }

    /**
     * One object receives block, signal and register events. This is the only public way to set
     * the block and signal listeners.
     */
    public void setClockTreeModelListener(CTTListener listener) {
        this.setBlockListener(listener);
        this.setSignalListener(listener);
        this.setRegisterListener(listener);
    }

    public void setDeviceName(String _name) {
        deviceName = _name;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    /**
     * Public, unlike the block and signal setters, so the register listener can be replaced on its
     * own after setClockTreeModelListener.
     */
    public void setRegisterListener(RegisterListener listener) {
        this.registerListener = listener;
    }

    private void setSignalListener(CTTListener listener) {
        this.signalListener = listener;
    }

    public void setViewVersion(String viewVersion) {
        this.viewVersion = viewVersion;
    }

    public void SignalBinaryToggledHIGH(SignalEvent signalEvent) {
        if (signalListener!= null ) {
            signalListener.SignalBinaryToggledHIGH(signalEvent);
        }
    }

    public void SignalBinaryToggledLOW(SignalEvent signalEvent) {
        if (signalListener!= null ) {
            signalListener.SignalBinaryToggledLOW(signalEvent);
        }
    }

    public void SignalClockFrequencyChangement(SignalEvent signalEvent) {
       if (signalListener!= null ) {
        signalListener.SignalClockFrequencyChangement(signalEvent);
       }
    }

    public void SignalClockToggledOFF(SignalEvent signalEvent) {
       if (signalListener!= null ) {
        signalListener.SignalClockToggledOFF(signalEvent);
       }
    }

    public void SignalClockToggledON(SignalEvent signalEvent) {
       if (signalListener!= null ) {
        signalListener.SignalClockToggledON(signalEvent);
       }
    }

    /**
     * Unlike the other signal relays, this has no null check on signalListener.
     */
    public void SignalSelected(SignalEvent signalEvent) {
        signalListener.SignalSelected(signalEvent);
    }

    /**
     * Calls update on each block in getBlocks order, which is Hashtable order, so no particular
     * upstream-to-downstream order is guaranteed.
     */
    public void update() {
        ArrayList blks = getBlocks();
        for (int i=0; i < blks.size(); i++) {
            Block blk = (Block)blks.get(i);
            blk.update();
        }
    }

    public void UpdateBlockController(BlockEvent _blockEvent) {
        if (blockListener != null) {
           blockListener.UpdateBlockController(_blockEvent);
        }
    }

    public void UpdateBlockView(BlockEvent _blockEvent) {
       if (blockListener != null) {
        blockListener.UpdateBlockView(_blockEvent);
       }
    }

    /**
     * Blocks are removed in a second pass because removing from rootBlocks while iterating over it
     * would throw ConcurrentModificationException. Only clock inputs count, so a block with just
     * binary inputs stays. Removed blocks are never added back, so this belongs after all connect
     * calls.
     */
    public void updateRootBlocks() {

        ArrayList removeBlocks = new ArrayList();
        Iterator itorBlocks = rootBlocks.iterator();
        while (itorBlocks.hasNext()) {
            Block blk = (Block)itorBlocks.next();
            if (blk.getClkInputs().size() != 0) {
                removeBlocks.add(blk);
            }
        }

        itorBlocks = removeBlocks.iterator();
        while (itorBlocks.hasNext()) {
            rootBlocks.remove(itorBlocks.next());
        }
        rootBlocks.trimToSize();
    }

    public void UpdateSignalController(SignalEvent _signalEvent) {
        if (signalListener != null) {
            signalListener.UpdateSignalController(_signalEvent);
         }
    }


}
