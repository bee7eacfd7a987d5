/*
 * Keeps one doubly linked list of Entity2 per slot, with the heads in slots and per-slot ready and
 * dirty flags. insert appends, pushFront prepends and unlink removes; all three follow next links
 * taken from childLinks when an entity has them and from nextLink otherwise. update, if enabled,
 * scales the frame delta into frameResult and destroys the entities of ready slots, or of the
 * slots pixelBuffer lists. tick, if dirty, updates the entities of dirty slots. The script hooks
 * are empty defaults.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public abstract class World implements Entity
{
    public boolean dirty;
    public boolean enabled;
    /**
     * When non-null, lists the slot indices processReady destroys, visited last to first, in place
     * of scanning slotReady.
     */
    int[] pixelBuffer;
    /**
     * Plays the same role for processDirty: when non-null, its slot indices replace the slotDirty
     * scan.
     */
    int[] transformScratch;
    private int timeout;
    int frameResult;
    public boolean[] slotDirty;
    public boolean[] slotReady;
    Entity2[] slots;
    protected int slotCount;
    
    public abstract int getType();
    
    public abstract int getSlotCount();
    
    public abstract int[] getIndices();

    /**
     * Script commands (ActionScript ops) go to the world a script runs in: one to four values,
     * handled by the scenes that take commands.
     */
    public void postMessage(final int id) {
    }

    public void postMessage(final int id, final int a) {
    }

    public void postMessage(final int id, final int a, final int b) {
    }

    public void postMessage(final int id, final int a, final int b, final int c) {
    }

    /** The world that receives the commands of scripts bound to this one. */
    /** A free sprite for a script's sprite track; scenes that run such scripts supply it. */
    public SpriteNode createNode() {
        return null;
    }

    public World getCommandSink() {
        return this;
    }

    /** Called when a script bound to this world has run all its tracks. */
    public void onScriptFinished(final ActionScript script) {
    }
    
    /**
     * getSlotCount is called from this constructor, before any subclass field initializer runs, so
     * it must not depend on subclass instance fields. The slot array and both flag arrays are
     * sized from its result.
     */
    public World() {
        this.frameResult = 0;
        this.timeout = GameScene2.unitScale;
        this.slotCount = this.getSlotCount();
        this.slots = new Entity2[this.slotCount];
        this.slotReady = new boolean[this.slotCount];
        this.slotDirty = new boolean[this.slotCount];
    }
    
    public final void insert(final Entity2 entity2, final int n) {
        if (n >= 0 && entity2 != null) {
            // Removing the entity from slot n first means inserting an entity already in the list
            // moves it to the tail instead of linking it twice.
            this.unlink(entity2, n);
            if (this.slots[n] == null) {
                this.slots[n] = entity2;
            }
            else {
                Entity2 entity3;
                // Walks to the last entity. The three calls after the loop then set the tail's
                // next to the new entity, the new entity's previous to the tail, and its next to
                // null.
                for (entity3 = this.slots[n]; ((entity3.childLinks == null) ? entity3.nextLink : entity3.childLinks[(entity3.slotIndex[n] << 1) + 1]) != null; entity3 = ((entity3.childLinks == null) ? entity3.nextLink : entity3.childLinks[(entity3.slotIndex[n] << 1) + 1])) {}
                entity3.unlinkChild(entity2, n);
                entity2.linkChild(entity3, n);
                entity2.unlinkChild(null, n);
            }
        }
    }
    
    public final void pushFront(final Entity2 entity2, final int n) {
        if (n >= 0 && entity2 != null) {
            this.unlink(entity2, n);
            if (this.slots[n] == null) {
                this.slots[n] = entity2;
            }
            else {
                // The old head's previous becomes the entity and the entity's next becomes the old
                // head; then the head moves to the entity, a constant-time prepend.
                this.slots[n].linkChild(entity2, n);
                entity2.unlinkChild(this.slots[n], n);
                this.slots[n] = entity2;
            }
        }
    }
    
    public final void unlink(final Entity2 entity2, final int n) {
        if (n < 0 || entity2 == null) {
            return;
        }
        // Next entity in this slot's list: taken from the per-slot link array if present, else the shared link
        final Entity2 entity3 = (entity2.childLinks == null) ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[n] << 1) + 1];
        // Removing the head moves the head to the successor; for example, list A-B-C with A
        // removed starts at B.
        if (entity2 == this.slots[n]) {
            this.slots[n] = entity3;
        }
        // The predecessor's next skips to the successor, and the successor's previous goes back to
        // the predecessor. Both links of the removed entity are then cleared so a later insert
        // starts fresh.
        if (entity2.getLink(n) != null) {
            entity2.getLink(n).unlinkChild(entity3, n);
        }
        if (entity3 != null) {
            entity3.linkChild(entity2.getLink(n), n);
        }
        entity2.linkChild(null, n);
        entity2.unlinkChild(null, n);
    }
    
    public final void disableSlot(final int n) {
        Entity2 entity2;
        for (entity2 = this.slots[n]; entity2 != null; entity2 = ((entity2.childLinks == null) ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[n] << 1) + 1])) {
            entity2.setActive(false);
        }
    }
    
    public final Entity2 findInSlot(final int n, final int n2, final int n3) {
        if (n2 < 0) {
            return null;
        }
        for (Entity2 nextLink = this.slots[n2]; nextLink != null; nextLink = ((nextLink.childLinks == null) ? nextLink.nextLink : nextLink.childLinks[(nextLink.slotIndex[n2] << 1) + 1])) {
            // Both must match: n is compared with getType and n3 with typeId.
            if (nextLink.typeId == n3 && nextLink.getType() == n) {
                return nextLink;
            }
        }
        return null;
    }
    
    public final Entity2 findByType(final int n, final int n2) {
        // A negative type or slot returns null before slots is indexed.
        if (n2 < 0 || n < 0) {
            return null;
        }
        for (Entity2 nextLink = this.slots[n2]; nextLink != null; nextLink = ((nextLink.childLinks == null) ? nextLink.nextLink : nextLink.childLinks[(nextLink.slotIndex[n2] << 1) + 1])) {
            if (nextLink.getType() == n) {
                return nextLink;
            }
        }
        return null;
    }
    
    /**
     * Only drops the head reference. Unlike clearList, it leaves the entities' links and the
     * slot's ready and dirty flags as they are.
     */
    public void clearSlot(final int n) {
        this.slots[n] = null;
    }
    
    public final Entity2 findFirst(final int n) {
        Entity2 byType = null;
        // Scans slots in index order, so the match in the lowest-numbered slot wins; returns null
        // when no slot holds the type.
        for (int i = 0; i < this.slotCount; ++i) {
            byType = this.findByType(n, i);
            if (byType != null) {
                return byType;
            }
        }
        return byType;
    }
    
    public final Entity2 findAny(final int n) {
        Entity2 inSlot = null;
        for (int i = 0; i < this.slotCount; ++i) {
            // Passes 999 as the typeId, so only entities with typeId 999 and type n are found.
            inSlot = this.findInSlot(n, i, 999);
            if (inSlot != null) {
                return inSlot;
            }
        }
        return inSlot;
    }
    
    protected void processReady() throws bd {
        if (this.pixelBuffer != null) {
            for (int i = this.pixelBuffer.length - 1; i >= 0; --i) {
                this.destroySlot(this.pixelBuffer[i]);
            }
        }
        else {
            for (int j = 0; j < this.slotCount; ++j) {
                if (this.slotReady[j]) {
                    this.destroySlot(j);
                }
            }
        }
    }
    
    protected void processDirty() {
        if (this.transformScratch != null) {
            for (int i = this.transformScratch.length - 1; i >= 0; --i) {
                this.tickSlot(this.transformScratch[i]);
            }
        }
        else {
            for (int j = 0; j < this.slotCount; ++j) {
                if (this.slotDirty[j]) {
                    this.tickSlot(j);
                }
            }
        }
    }
    
    public final void tick() {
        if (this.dirty) {
            this.processDirty();
        }
    }
    
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    public void update() throws bd {
        if (this.enabled) {
            // frameResult is the engine's product of the frame delta and timeout, which was set
            // from GameScene2.unitScale at construction. It is recomputed on each enabled update
            // before processReady runs.
            this.frameResult = GameScene2.engine.mul(GameScene2.frameDelta, this.timeout);
            this.processReady();
        }
    }
    
    protected void clearList(final int n) {
        Entity2 next;
        for (Entity2 nextLink = this.slots[n]; nextLink != null; nextLink = next) {
            // The successor is read before clear() so the walk still advances if clear changes
            // this entity's links. destroySlot and tickSlot read it early for the same reason.
            next = ((nextLink.childLinks == null) ? nextLink.nextLink : nextLink.childLinks[(nextLink.slotIndex[n] << 1) + 1]);
            nextLink.clear();
        }
        this.slots[n] = null;
        this.slotReady[n] = false;
        this.slotDirty[n] = false;
    }
    
    public void clearAll() {
        for (int i = 0; i < this.slots.length; ++i) {
            this.clearList(i);
        }
    }
    
    private void destroySlot(final int n) throws bd {
        Entity2 next;
        for (Entity2 nextLink = this.slots[n]; nextLink != null; nextLink = next) {
            next = ((nextLink.childLinks == null) ? nextLink.nextLink : nextLink.childLinks[(nextLink.slotIndex[n] << 1) + 1]);
            nextLink.destroy();
        }
    }
    
    protected boolean isSlotReady(final int n) {
        return this.slotReady[n];
    }
    
    private void tickSlot(final int n) {
        Entity2 next;
        for (Entity2 entity2 = this.slots[n]; entity2 != null; entity2 = next) {
            next = ((entity2.childLinks == null) ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[n] << 1) + 1]);
            entity2.update();
        }
    }
}
