/*
 * Models a binary source whose level is the level of its first binary output. setOutputLevel and
 * toggle change that level and notify others; update and updateState do nothing.
 */
package org.ti.clockTreeTool.model;

import org.ti.clockTreeTool.event.BlockEvent;

public class Block_BinarySource extends Block{
    
    public Block_BinarySource(String _name){
        super(_name, BINARYSOURCEtype);
        setAllOutputs(Signal_Binary.LOW);
    }
    
    public boolean getOutputLevel(){
        return super.getBinaryOutputLevel(0);
    }
    
    private void setAllOutputs(boolean _level){
        for (int i=0; i<binOutputs.size(); ++i){
            Signal_Binary binSignal  = (Signal_Binary) binOutputs.get(i);
            
            if (binSignal != null){
                binSignal.setLevel(_level);
            }
        }
    }
    
    /**
     * An unchanged level returns at once, notifying no one; otherwise the listener's view and
     * controller are told before updateEffectedBlocks runs.
     */
    public void setOutputLevel(boolean _level){
        if (getOutputLevel() != _level){
            super.setBinaryOutputLevel(0, _level);
            
            if (clockTreeListener != null){
                clockTreeListener.UpdateBlockView(new BlockEvent(this));
                clockTreeListener.UpdateBlockController(new BlockEvent(this));
            }
            else {
                System.out.println("Block BinarySource: setState(): No Clock Tree Listener");
            }
            
            updateEffectedBlocks();
        }
    }
    
    public void toggle(){
        setOutputLevel(!getOutputLevel());
    }
    
    @Override
    public void update(){
    }
    
    public void updateState(){
    }
}
