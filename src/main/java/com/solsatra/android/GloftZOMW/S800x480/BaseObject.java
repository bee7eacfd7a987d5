/*
 * Base for world objects that keep a world position (posX, posY, posZ), a copy of the previous
 * position and a draw depth, on top of SpriteNode's drawing. Each updateTick saves the last
 * position and depth. If the object is enabled, it then counts slot timers down, runs the
 * superclass tick and, when childUpdates is set, steps the path followers and updateLogic.
 * flushCache projects the position through the camera into pixels before the superclass flush.
 * reset disables the object, while resetAll, updateState and deactivate enable it again.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public abstract class BaseObject extends SpriteNode
  implements Entity, Widget
{
  protected BaseObject[] children = null;
  int[] slots;
  boolean ready = false;
  boolean childUpdates = false;
  int lastX;
  int lastY;
  int lastZ;
  int posX = 0; int posY = 0; int posZ = 0;
  byte tier = 0;
  private int depth = -1;
  protected PathFollower[] followers;

  /**
   * Objects start disabled and not dirty until one of the enabling calls runs.
   */
  public BaseObject(World world)
  {
    super(world);
    this.enabled = false;
    setDirty(false);
    this.frameIndex = ((short)GameScene2.unitScale);
  }

  public void setTier(int tier) {
    this.tier = ((byte)tier); } 
  @Override
  public void reset() { this.ready = false;
    this.enabled = false;
    setDirty(false);
    resetState(); } 
  @Override
  public void clear() {
    super.clear();
    if (this.followers != null) {
      for (int i = 0; i < this.followers.length; i++) {
        this.followers[i].host = null;
        this.followers[i] = null;
      }
      this.followers = null;
    }
  } 
  @Override
  public void resetAll() { 
    this.ready = true;
    this.enabled = true;
    setDirty(true);
    onActivate();
  } 
  @Override
  public void init() {
    // Subclasses supply followers through createFollowers, which returns null by default; the
    // followers are reset before submit so none carries old movement.
    this.followers = createFollowers();
    onActiveChanged();
    submit();
  } 
  @Override
  public int getPosX() {
    return this.posX; } 
  @Override
  public int getPosZ() {
    return this.posZ; } 
  public void resetState() {
  }

  public abstract void onActivate();

  public final void allocateChildren(int count) {
    this.children = new BaseObject[count]; } 
  public final BaseObject getChild(int i) {
    // Returns null when no children were allocated; otherwise i must lie within the allocated
    // count.
    return this.children == null ? null : this.children[i]; } 
  // -19870226 marks an unused slot.
  public final void allocateSlots(int count) {
    // A count of zero or less leaves slots as it was, which may be null.
    if (count > 0) {
      this.slots = new int[count];
      for (int i = 0; i < this.slots.length; i++)
        this.slots[i] = -19870226;
    }
  }

  public abstract int[] getBounds();

  public final void setChild(BaseObject e, int i) {
    this.children[i] = e; } 
  /** GameConstants' (setSlot, 8 lines) and Layout's (attachSlot, 4 lines) name for setChild. */
  public final void setSlot(Entity2 e, int i) {
    setChild((BaseObject) e, i); }
  public final void attachSlot(Entity2 e, int i) {
    setChild((BaseObject) e, i); }
  protected PathFollower[] createFollowers() {
    return null; } 
  @Override
  public void deactivate() {
    // After the superclass deactivation, the followers are reset and the object is enabled, marked
    // dirty and run through onActivate again.
    super.deactivate();
    onActiveChanged();
    this.enabled = true;
    setDirty(true);
    onActivate();
  } 
  /**
   * Returns true whenever stateData[0] is 3; otherwise it reports whether this object's bounds
   * overlap the camera view's bounds, using the engine's intersects.
   */
  public boolean checkCollision() {
    if (this.stateData[0] == 3)
      return true;
    Gate view = ((GameScene)this.world).getCamera();
    int[] bounds = getBounds();
    return GameScene2.engine.intersects(bounds, view.getBounds());
  }

  public final int getRenderOffset() {
    return this.depth; } 
  @Override
  protected void flushCache() {
    syncToScreen();
    super.flushCache();
  } 
  @Override
  protected void updateTick() throws bd {
    // The last position and depth are taken first, so they hold start-of-tick values even for a
    // disabled object.
    saveLast();
    if (this.enabled) {
      shiftSlots();
      super.updateTick();
      if (this.childUpdates) {
        if (this.followers != null) {
          // autoSubmit ends true only if every follower is idle after its update; an empty
          // follower array leaves it true.
          this.autoSubmit = true;
          for (int i = 0; i < this.followers.length; i++) {
            this.followers[i].update();
            this.autoSubmit &= this.followers[i].idle;
          }
        }
        updateLogic();
      }
    }
  } 
  public final boolean isActivated() {
    return this.ready; } 
  public final int getX() {
    return this.posX; } 
  public final int getY() {
    return this.posY; } 
  public final int getZ() {
    return this.posZ; } 
  public final int getLastX() {
    return this.lastX; } 
  public final int getLastZ() {
    return this.lastZ; } 
  public final Entity getOwner() {
    return (Entity)this.world; } 
  public final void clearAutoSubmit() {
    this.autoSubmit = false; } 
  public void updateLogic()
    throws bd {
  }

  // Activation (Layout3's shots, GameConstants.syncActive): ready, enabled and drawn again.
  public void updateState() {
    this.ready = true;
    this.enabled = true;
    setDirty(true);
  }

  @Override
  public final void setActive(boolean active)
  {
    super.setActive(active);
    onActiveChanged();
  }

  public final void syncToScreen()
  {
    if (this.stateData[0] == 3) {
      // A tile layer (the world map) is placed by the world point at the view's top-left corner
      // (GameScene.update), which is its scroll position, not projected.
      setPixelPosition(this.posX, this.posZ);
      return;
    }
    // The engine's colour bank 0 serves as the output array for toLocal; its first two entries
    // receive the pixel x and y.
    int[] arr = GameScene2.engine.getColorBank(0);
    ((GameScene)this.world).getCamera().toLocal(this.posX, this.posY, this.posZ, arr);
    setPixelPosition(arr[0], arr[1]);
  }
  protected final void saveLast() {
    this.lastX = this.posX;
    this.lastY = this.posY;
    this.lastZ = this.posZ;
    // Depth puts tier in the bits from 20 upward and adds posZ rounded to units of 1024; for
    // example, tier 1 and posZ 2048 give 1048576 + (2560 >> 10) = 1048578.
    this.depth = ((this.tier << 20) + (this.posZ + 512 >> 10));
  }
  protected final void shiftSlots() {
    if (this.slots != null) {
      // Each used slot drops by the world's frameResult, so 100 becomes 84 when frameResult is 16;
      // nothing clamps the value at zero.
      int delta = this.world.frameResult;
      for (int i = this.slots.length - 1; i >= 0; i--)
        if (this.slots[i] != -19870226)
          this.slots[i] -= delta;
    }
  }

  protected final void clearChildren()
  {
    if (this.children != null)
      for (int i = 0; i < this.children.length; i++)
        this.children[i] = null;
  }

  @Override
  public final void onActiveChanged()
  {
    if (this.followers != null)
      for (int i = 0; i < this.followers.length; i++)
        this.followers[i].reset();
  }

  /** GameConstants' name for onActiveChanged (stops every follower; 10 lines there). */
  public final void stopMoving()
  {
    onActiveChanged();
  }

  /** Layout's name for onActiveChanged (12 lines there, e.g. held in place while its status bar shows). */
  public final void clearAnimState()
  {
    onActiveChanged();
  }

  public void onAttach(Entity h)
  {
  }

  /**
   * Setting the last position too means last and current agree until the next tick, so no motion
   * from the old spot shows; setLocation keeps the old last values.
   */
  public final void setPositionAll(int x, int y, int z)
  {
    this.posX = x;
    this.lastX = x;
    this.posY = y;
    this.lastY = y;
    this.posZ = z;
    this.lastZ = z;
  }

  public final void setLocation(int x, int y, int z)
  {
    this.posX = x;
    this.posY = y;
    this.posZ = z;
  }

  public final World getWorld() {
    return this.world;
  }

  public final int getPosY() {
    return this.posY;
  }

  public void setPosition(int x, int y, int z) {
    setLocation(x, y, z);
  }

  public void onMoveStarted() {
  }

  public void setCoordsRaw(int x, int y, int z)
  {
    this.posX = x;
    this.posY = y;
    this.posZ = z;
  }

  /**
   * The second argument becomes posZ, posY keeps its value, and the last position is overwritten
   * as well.
   */
  public void setPosition(int x, int y)
  {
    setPositionAll(x, this.posY, y);
  }
}
