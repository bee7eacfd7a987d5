/*
 * A unit whose applyState resets it, records mode 0, 1 or 2 in lastSlot, and sets that mode's size
 * and one-shot animation. Each tick, updateTimers calls resetState once isReady holds in any of
 * those modes. Activation unlinks the unit from world list 2, and deactivation inserts it there.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public final class StateUnit
  extends BaseUnit
  implements Entity
{
  public StateUnit(World paramWorld)
  {
    super(paramWorld);
  }
  
  protected final void updateTimers()
    throws bd
  {
    super.updateTimers();
    switch (this.lastSlot)
    {
    case 0: 
    case 1: 
    case 2: 
      if (isReady()) {
        resetState();
      }
      break;
    default: 
      break;
    }
  }
  
  public final void onDeactivate()
  {
    this.world.insert(this, 2);
  }
  
  public final void onActivate()
  {
    this.world.unlink(this, 2);
  }
  
  public final void applyState(int paramInt)
  {
    updateState();
    // Modes outside 0 to 2 are still recorded, but they get no size or animation and are ignored
    // by updateTimers.
    this.lastSlot = ((byte)paramInt);
    switch (paramInt)
    {
    case 0: 
      setSize(1, 1);
      playOnce(17, false, GameScene2.unitScale);
      break;
    case 1: 
      setSize(2, 20);
      playOnce(0, false, GameScene2.unitScale);
      break;
    case 2: 
      setSize(2, 21);
      playOnce(0, false, GameScene2.unitScale);
      break;
    default: 
      break;
    }
  }
}
