/*
 * Abstract node that World threads into per-slot doubly linked lists. World calls linkChild to set
 * a node's predecessor in slot n, unlinkChild to set its successor, and getLink to read the
 * predecessor.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public abstract class Entity2
{
    public short typeId;
    protected Entity2 prevLink;
    protected Entity2 nextLink;
    /**
     * When childLinks is non-null, World reads the next entity in slot n from
     * childLinks[(slotIndex[n] << 1) + 1]; for example, slotIndex[n] = 2 gives index 5. Otherwise
     * World uses nextLink.
     */
    protected Entity2[] childLinks;
    protected int[] slotIndex;
    
    public abstract void linkChild(final Entity2 p0, final int p1);
    
    public abstract void unlinkChild(final Entity2 p0, final int p1);
    
    public abstract Entity2 getSibling(final int p0);
    
    public abstract Entity2 getLink(final int p0);
    
    public abstract void clear();
    
    public abstract void update();
    
    public abstract void setActive(final boolean p0);
    
    public abstract boolean isAlive();
    
    public abstract void reset();
    
    public abstract void destroy() throws bd;
    
    public abstract int getType();
    
    public abstract void setVisible(final boolean p0);
    
    public abstract void setEnabled(final boolean p0);
}
