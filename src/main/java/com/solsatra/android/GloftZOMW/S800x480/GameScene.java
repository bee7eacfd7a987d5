/*
 * Runs one level of the game world. It parses a level's packed records into units and static
 * tables, keeps several pools of reusable units, and on each frame resolves collisions between
 * linked lists of units and re-sorts the shown units into draw list 1. Units live in 26 numbered
 * intrusive lists whose heads sit in the inherited slots array; a list is walked by taking
 * nextLink, or, for a node in several lists, the odd childLinks entry at that list's slot index.
 * The pools and the hud come from loadLevel, startLevel needs them and the tile map from
 * setTileMap, and the route-node tables need buildIndex. Other classes reach the running scene
 * through the static current and levelController fields, and scripts drive it through the
 * postMessage overloads.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public final class GameScene extends World implements Entity
{

    /**
     * Builds an empty scene: the linked matrix gets one row and column per list (26 by 26), the
     * touch fields start at the same values resetTouch writes, and both self and the static
     * current point at this instance.
     */
    public GameScene()
    {
        super();
        int layerTotal = getSlotCount();
        linked = new boolean[layerTotal][layerTotal];
        self = this;
        initialData = null;
        pendingData = null;
        elapsed = 0;
        sprites = null;
        pickedSprite = null;
        hitCount = 0;
        turnCount = 0;
        eventCount = 0;
        entityCount = 0;
        entities = null;
        pairData = null;
        pairValues = null;
        initialPoolSize = 40;
        activeCount = 0;
        poolCursor = 0;
        spawnCursor = 0;
        idleCursor = 0;
        spawnPoolSize = 10;
        // Pool size and the active-unit cap are read from GameStats.maxUnits once, here;
        // setCapacity can only lower maxActive to that value or below.
        poolSize = GameStats.maxUnits;
        freePoolSize = 100;
        freeCursor = 0;
        eventLog = new int[100];
        eventLogCount = 0;
        lastCommand = -1;
        maxActive = GameStats.maxUnits;
        searchDepth = 3;
        channelEnabled = new boolean[9];
        channelCounts = new int[9];
        channelActive = new int[9];
        timeLeft = 0;
        eventSerial = 0;
        touchX = -19870226;
        touchY = -19870226;
        touchMode = 0;
        current = this;
    }

    /**
     * Hands out a free-pool unit that is not active, scanning from freeCursor to the end and then
     * from 0 up to freeCursor. A hit in the first scan leaves the cursor one past the hit, while a
     * hit in the second leaves it on the hit itself: with 100 units, cursor 98 and the first free
     * unit at index 3, the cursor becomes 3. There is no separate failure result.
     */
    public final BaseUnit obtainPooled()
    {
        BaseUnit entity = null;
        int i = freeCursor;
        for(; i < freePoolSize; i++)
        {
            entity = freePool[i];
            if(!((BaseUnit)entity).isActive())
            {
                freeCursor = i + 1;
                return entity;
            }
        }

        for(int j = 0; j < freeCursor; j++)
        {
            entity = freePool[j];
            if(!((BaseUnit)entity).isActive())
            {
                freeCursor = j;
                return entity;
            }
        }

        // Reached only when every unit is active: the last unit examined (index 99 when the cursor
        // was 0) is reset, re-initialised and returned even though it was in use.
        entity.reset();
        ((BaseUnit)entity).init();
        return entity;
    }

    /**
     * Numbers the nodes of list 17 in list order and sizes the pair tables for them. With 5 nodes
     * each table gets 5 * 4 / 2 = 10 entries, one per unordered pair, and every value starts at
     * MovableUnit.unsetValue; with 0 or 1 node both tables are empty. loadTime ends up holding the
     * milliseconds the whole build took.
     */
    public final void buildIndex()
    {
        loadTime = System.currentTimeMillis();
        int i = 0;
        // The first pass only counts, because the tables and the array below need their size
        // before any node can be stored.
        for(Entity2 entity2 = slots[17]; entity2 != null; entity2 = entity2.childLinks == null ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[17] << 1) + 1])
            i++;

        entityCount = i;
        pairData = new byte[(entityCount * (entityCount - 1)) >> 1][];
        pairValues = new int[(entityCount * (entityCount - 1)) >> 1];
        for(int k = 0; k < pairValues.length; k++)
            pairValues[k] = MovableUnit.unsetValue;

        entities = new BaseUnit[entityCount];
        Entity2 entity2_1 = slots[17];
        for(int l = 0; entity2_1 != null; entity2_1 = entity2_1.childLinks == null ? entity2_1.nextLink : entity2_1.childLinks[(entity2_1.slotIndex[17] << 1) + 1])
        {
            BaseUnit entity = (BaseUnit)entity2_1;
            // Each node's route id equals its index in entities, which is how getPoolEntry,
            // nearestEntity and zoneAt find it.
            entity.setRouteId(l);
            entities[l] = entity;
            l++;
        }

        // resetPath runs in a separate pass, only after every node has its route id and the
        // entities array is complete.
        for(Entity2 entity2_2 = slots[17]; entity2_2 != null; entity2_2 = entity2_2.childLinks == null ? entity2_2.nextLink : entity2_2.childLinks[(entity2_2.slotIndex[17] << 1) + 1])
            ((BaseUnit)entity2_2).resetPath();

        loadTime = System.currentTimeMillis() - loadTime;
    }

    /**
     * Covers the world with a grid of type-6 units, each tileWidth by tileHeight, adds them to
     * list 7, then merges every list-7 unit into the bounds tree whose root is stored in slots[8].
     */
    public final void buildTiles()
    {
        int i = getWorldWidth();
        int j = getWorldHeight();
        // One more column than whole cells fit: width 1000 with tileWidth 300 gives (1000 + 300) /
        // 300 = 4 columns reaching 1200, so a partial strip at the edge is covered; an exact fit
        // such as 900 also gets 4.
        int k = (i + tileWidth) / tileWidth;
        int l = (tileHeight + j) / tileHeight;
        for(int i1 = 0; i1 < k; i1++)
        {
            for(int j1 = 0; j1 < l; j1++)
            {
                BaseUnit tile = (BaseUnit)createEntity(6);
                tile.setRegion(tileWidth * i1, tileHeight * j1, tileWidth, tileHeight);
                insert((Entity2)tile, 7);
            }

        }

        BaseUnit entity = null;
        Entity2 entity1;
        for(BaseUnit entity2 = (BaseUnit)slots[7]; entity2 != null; entity2 = (BaseUnit)entity1)
        {
            entity1 = ((Entity2)entity2).childLinks == null ? ((Entity2)entity2).nextLink : ((Entity2)entity2).childLinks[(((Entity2)entity2).slotIndex[7] << 1) + 1];
            entity = mergeSorted(entity, entity2);
        }

        Entity2 entity3;
        for(BaseUnit entity2_1 = (BaseUnit)slots[7]; entity2_1 != null; entity2_1 = (BaseUnit)entity3)
        {
            entity3 = ((Entity2)entity2_1).childLinks == null ? ((Entity2)entity2_1).nextLink : ((Entity2)entity2_1).childLinks[(((Entity2)entity2_1).slotIndex[7] << 1) + 1];
            // onEnter runs in a second walk, only after every list-7 unit has been merged into the
            // tree.
            entity2_1.onEnter();
        }

        // The tree root, not the list-7 head, is what flushPending and processReady walk through
        // getNextSibling.
        slots[8] = (Entity2)entity;
    }

    /**
     * Returns every unit of the idle, entity, free and spawn pools to its base state, empties
     * lists 9 and 4, and zeroes the active counts so pickSpawnSlot sees a full budget again. All
     * four pools must exist, which holds after loadLevel and until releaseResources nulls them.
     */
    public final void clearEntities()
    {
        for(int i = 0; i < idlePool.length; i++)
            ((BaseUnit)idlePool[i]).resetState();

        for(int j = 0; j < entityPool.length; j++)
            ((BaseUnit)entityPool[j]).resetState();

        for(int k = 0; k < freePool.length; k++)
            ((BaseUnit)freePool[k]).resetState();

        for(int l = 0; l < spawnPool.length; l++)
            ((BaseUnit)spawnPool[l]).resetState();

        clearList(9);
        clearList(4);
        activeCount = 0;
        for(int i1 = 0; i1 < channelActive.length; i1++)
            channelActive[i1] = 0;

    }

    @Override
    public final void clearList(int i)
    {
        Entity2 nextNode;
        for(Entity2 entity2 = slots[i]; entity2 != null; entity2 = nextNode)
        {
            // The next node is read before resetState runs, so the walk does not depend on the
            // unit's links after its reset.
            nextNode = entity2.childLinks == null ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[i] << 1) + 1];
            // Units only (scripts share the lists); a unit in several lists is released (clear) with the first of them.
            if(entity2 instanceof BaseUnit && ((BaseUnit)entity2).getStateData() != null)
            ((BaseUnit)entity2).resetState();
        }

        // The base class empties the list only after all units in it have been reset.
        super.clearList(i);
    }

    private void collideGroups(int i, int j)
    {
        // Only list pairs linked in either direction are tested; every unit of list i is checked
        // against every unit of list j through the list-i unit's resolveCollisions, so 3 and 4
        // units give 12 calls. Every node in both lists must be a BaseUnit.
        if(linked[i][j] || linked[j][i])
        {
            Entity2 entity2 = slots[i];
            while(entity2 != null) 
            {
                Entity2 entity2_1 = slots[j];
                BaseUnit entity = (BaseUnit)entity2;
                for(; entity2_1 != null; entity2_1 = entity2_1.childLinks == null ? entity2_1.nextLink : entity2_1.childLinks[(entity2_1.slotIndex[j] << 1) + 1])
                    entity.resolveCollisions((BaseUnit)entity2_1);

                entity2 = entity2.childLinks == null ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[i] << 1) + 1];
            }
        }
    }

    private void collideSelf(int i)
    {
        if(linked[i][i])
        {
            for(Entity2 entity2 = slots[i]; entity2 != null; entity2 = entity2.childLinks == null ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[i] << 1) + 1])
            {
                // The inner walk starts at the node after the outer one, so each unordered pair in
                // the list is tested once and no unit against itself: 4 units give 3 + 2 + 1 = 6
                // calls.
                Entity2 entity2_1 = entity2.childLinks == null ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[i] << 1) + 1];
                BaseUnit entity = (BaseUnit)entity2;
                for(; entity2_1 != null; entity2_1 = entity2_1.childLinks == null ? entity2_1.nextLink : entity2_1.childLinks[(entity2_1.slotIndex[i] << 1) + 1])
                    entity.resolveCollisions((BaseUnit)entity2_1);

            }

        }
    }

    /**
     * Maps a kind code to a new unit bound to this scene and initialises it. Codes 0 to 6, 8 and 9
     * have a class here; loadEntities, buildTiles, loadLevel, initPool, spawnBurst and createNode
     * are the callers in this class.
     */
    public final BaseUnit createEntity(int type)
    {
        BaseUnit entity = null;
        switch(type)
        {
        case 0:
            entity = new ZombieGameScene(this);
            break;

        case 1:
            entity = new Layout(this);
            break;

        case 2:
            entity = new ChaserUnit(this);
            break;

        case 3:
            entity = new LevelScreen(this);
            break;

        case 4:
            entity = new GameConstants(this);
            break;

        case 5:
            entity = new Layout3(this);
            break;

        case 6:
            entity = new MovableUnit(this);
            break;

        case 8:
            entity = new Barracks(this);
            break;

        case 9:
            entity = new StateUnit(this);
            break;

        default:
            break;
        }
        ((BaseUnit)entity).init();
        return entity;
    }

    private BaseUnit mergeSorted(BaseUnit entity, BaseUnit entity1)
    {
        // Inserts entity1 into the tree rooted at entity, where linkLeft holds a unit's first
        // child and linkRight its next sibling, and returns the root, which may change. An empty
        // tree becomes entity1; a null or unsortable entity1, or one whose position lies outside
        // 0..world size on either axis, leaves the tree as it was.
        if(entity == null)
            entity = entity1;
        else
        if(entity1 != null && entity1.isSortable())
        {
            boolean flag = false;
            BaseUnit entity2 = (BaseUnit)entity1;
            int i = entity2.getX();
            int j = entity2.getY();
            if(!flag && (!GameScene2.engine.inRange(i, 0, getWorldWidth()) || !GameScene2.engine.inRange(j, 0, getWorldHeight())))
                flag = true;
            if(!flag)
            {
                // Both bounds go into the engine's two shared banks; recursive calls refill them,
                // which does not matter here because they are read only by the contains tests
                // before any recursion.
                int ai[] = GameScene2.engine.getColorBank(0);
                int ai1[] = GameScene2.engine.getColorBank(1);
                entity1.fillBounds(ai);
                entity.fillBounds(ai1);
                // If contains(new, current) holds, entity1 goes down into entity's child subtree;
                // if contains(current, new) holds, entity is cut from its siblings, placed under
                // entity1, and entity1 takes its place in that sibling chain; otherwise entity1
                // moves on along the siblings.
                if(GameScene2.engine.contains(ai, ai1))
                    entity.linkLeft(mergeSorted(entity.getFirstChild(), entity1));
                else
                if(GameScene2.engine.contains(ai1, ai))
                {
                    BaseUnit entity3 = entity.getNextSibling();
                    entity.linkRight(null);
                    entity1.linkLeft(mergeSorted(entity1.getFirstChild(), entity));
                    // Merging entity1 into the cut-off sibling chain can make entity1 the first
                    // unit of that chain, which is why the result replaces entity as the returned
                    // root.
                    entity = mergeSorted(entity3, entity1);
                } else
                {
                    entity.linkRight(mergeSorted(entity.getNextSibling(), entity1));
                }
            }
        }
        return entity;
    }

    private void loadEntities(byte abyte0[])
    {
        int i = 0;
        // Each record is its 5-short header plus a payload, all little-endian; the first short
        // selects whether it becomes a unit or a static table. Units receive the whole record
        // through applySprite and are pushed to the front of list 7, so list 7 ends up in reverse
        // file order. The array must hold complete records, as nothing checks the lengths.
        while(i < abyte0.length)
        {
            // the record length is the fifth little-endian short of its header
            int k = (abyte0[i + 8 + 1] & 0xff) << 8 | abyte0[i + 8] & 0xff;
            // A payload of k shorts makes the record k + 5 shorts long: bytes 8 and 9 reading 0x03
            // and 0x00 give k = 3, so 8 shorts are copied and the next record starts 16 bytes
            // later.
            short aword0[] = new short[k + 5];
            for(int l = 0; l < k + 5; l++)
            {
                // The low byte is masked so it stays unsigned; the high byte's sign bits are
                // dropped by the cast to short.
                aword0[l] = (short)(abyte0[i + 1] << 8 | abyte0[i] & 0xff);
                i += 2;
            }
            BaseUnit entity = null;
            short word1 = aword0[0];
            switch(word1)
            {
            // Record types not listed create nothing, but their bytes are still consumed above, so
            // parsing continues at the next record.
            default:
                break;

            case 1:
            case 2:
            case 63:
            case 68:
                entity = (BaseUnit)createEntity(3);
                break;

            case 3:
            case 4:
            case 7:
            case 26:
            case 29:
            case 51:
            case 52:
            case 53:
            case 54:
            case 56:
            case 60:
            case 66:
            case 71:
            case 76:
            case 79:
                entity = (BaseUnit)createEntity(6);
                break;

            case 61:
            case 65:
            case 69:
            case 70:
            case 72:
            case 77:
            case 81:
            case 12:
            case 24:
            case 57:
            case 58:
                entity = (BaseUnit)createEntity(4);
                break;

            // These six record types fill Layout3 tables keyed by the type itself, and create no
            // unit.
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
                Layout3.storeTable(word1, aword0);
                break;

            case 55:
                entity = (BaseUnit)createEntity(2);
                break;

            // Type 59 makes a type-6 unit and also raises entityCount, which buildIndex later
            // overwrites with its own count of list 17.
            case 59:
                entity = (BaseUnit)createEntity(6);
                entityCount++;
                break;

            // Records of types 49 and 50 are counted in eventCount before becoming Barracks units.
            case 50:
            case 49:
                eventCount++;
                entity = (BaseUnit)createEntity(8);
                break;

            case 14:
                Layout.setPathTable(aword0);
                break;

            case 15:
                Layout.setActionTable(aword0);
                break;

            // levelController is static, so with several type-5 records the last one parsed is the
            // controller.
            case 5:
                entity = (BaseUnit)createEntity(0);
                levelController = (ZombieGameScene)entity;
                break;

            case 73:
                LevelScreen.loadTimerValues(aword0);
                break;

            case 6:
                entity = (BaseUnit)createEntity(1);
                break;

            case 39:
                Layout.setStateFrames(aword0);
                break;

            case 80:
            case 78:
            case 74:
            case 64:
            case 41:
            case 40:
            case 38:
            case 37:
            case 36:
            case 35:
                CombatUnit.loadScript(aword0);
                break;

            case 67:
                GameConstants.copyStats(aword0);
                break;
            }
            if(entity != null)
            {
                entity.applySprite(aword0);
                pushFront((Entity2)entity, 7);
            }
        }
    }

    // index into the triangular table holding one entry per unordered pair of entities
    private int pairIndex(int i, int j)
    {
        if(i == j)
            return -1;
        // Ordering the pair so i is the larger index makes (2, 5) and (5, 2) share a slot.
        if(i <= j)
        {
            int k = j;
            j = i;
            i = k;
        }
        // Rows for smaller indices before j take n * j - j * (j + 1) / 2 entries: with n = 4, pair
        // (1, 3) gives 4 - 1 + 1 = 4 and pair (2, 3) gives 8 - 3 + 0 = 5, the last of the 6 slots.
        return entityCount * j - (((j + 1) * j) >> 1) + (i - j - 1);
    }

    private static void runTransition(int i, int j, int k)
    {
        // Both engine debugLog calls run before the transition starts; the arguments reach
        // startTransition unchanged.
        GameApi logger = GameScene2.engine;
        new StringBuffer("CALLING TRANSITION IN/OUT ? ").append(i);
        logger.debugLog();
        GameApi logger1 = GameScene2.engine;
        new StringBuffer("CALLING TRANSITION EFFECT ").append(j);
        logger1.debugLog();
        GameScene2.engine.startTransition(i, j, k);
    }

    /**
     * For every mission unit (type 49 or 50) in list 7 it resets the unit's state, then calls
     * finish on each one reporting isEnded and returns how many did. updateEndedPieces performs
     * the same walk and also keeps the ended units.
     */
    public final int countActiveActors()
    {
        Entity2 currentNode = slots[7];
        BaseUnit result[] = new BaseUnit[10];
        int resultIdx = 0;
        Entity2 nextNode;
        for(; currentNode != null; currentNode = nextNode)
        {
            nextNode = currentNode.getSibling(7);
            if(currentNode.typeId == 50 || currentNode.typeId == 49)
            {
                BaseUnit actor = (BaseUnit)currentNode;
                ((BaseUnit)currentNode).resetState();
                if(actor.isEnded())
                {
                    ((BaseUnit)currentNode).finish();
                    result[resultIdx] = actor;
                    resultIdx++;
                }
            }
        }

        return resultIdx;
    }

    public final int getElapsed()
    {
        return elapsed;
    }

    public final int getEventCount()
    {
        return eventCount;
    }

    /**
     * Stays null until updateEndedPieces finds at least one ended mission; postMessage 161 and
     * stopGame clear it, and processReady reloads only while it is set.
     */
    public final BaseUnit[] getEndedPieces()
    {
        return endedPieces;
    }

    public final BaseUnit getEntity(int i)
    {
        return (BaseUnit) findFirst(i);
    }

    /**
     * Route node by the index buildIndex gave it; requires buildIndex to have run.
     */
    public final BaseUnit getPoolEntry(int i)
    {
        return entities[i];
    }

    public final int getEntityCount()
    {
        return entities.length;
    }

    public final BaseUnit nextIdleEntity()
    {
        BaseUnit result = null;
        // Round-robin over the idle pool: the scan starts just after idleCursor, runs to the end,
        // then covers 0 up to but not including the cursor, so the unit at the cursor is never
        // offered twice in a row.
        int idleIterator = idleCursor + 1;
        for(; idleIterator < idlePool.length; idleIterator++)
        {
            result = idlePool[idleIterator];
            if(!((BaseUnit) (result)).isBusy())
            {
                idleCursor = idleIterator;
                return result;
            }
        }

        int searchIdx = 0;
        for(; searchIdx < idleCursor; searchIdx++)
        {
            result = idlePool[searchIdx];
            if(!((BaseUnit) (result)).isBusy())
            {
                idleCursor = searchIdx;
                return result;
            }
        }

        // When every unit is busy this is the last one examined: with 40 units and cursor 0 it is
        // index 39, with cursor 10 it is index 9.
        return result;
    }

    /**
     * Script messages addressed to an ActionScript by id. Message 102 suspends the script and
     * needs it to exist; 601 selects it, resets it and inserts it into list 16, which queueEntity
     * later unlinks from, and does nothing when no script has that id. Other ids are ignored.
     */
    public final void postMessage(int evtId, int entityId)
    {
        switch(evtId)
        {
        case 102:
            findById(entityId).suspend();
            break;

        case 601:
            selected = findById(entityId);
            if(selected != null)
            {
                selected.reset();
                insert((Entity2)selected, 16);
            }
            break;

        default:
            break;
        }
    }

    private ActionScript findById(int i)
    {
        // Linear search of the scripts made by loadSprites; the first script with a matching id
        // wins and null means none.
        for(int idx = 0; idx < sprites.length; idx++)
            if(i == sprites[idx].getId())
                return sprites[idx];

        return null;
    }

    public final BaseUnit findAt(int ax, int ay)
    {
        return (BaseUnit)findByType(ax, ay);
    }

    private void flushPending()
    {
        // Only the top-level siblings of the bounds tree are visited; children hanging under a
        // unit are not checked.
        for(BaseUnit entity = (BaseUnit)slots[8]; entity != null; entity = entity.getNextSibling())
        {
            // The loop step still calls getNextSibling on this unit after remove has run on it.
            if(entity.isExpired())
                entity.remove();
        }

    }

    public final void freezeAll()
    {
        // Expired tree units are removed before freezing so they are not frozen.
        flushPending();
        for(Entity2 entity2 = slots[7]; entity2 != null; entity2 = entity2.childLinks == null ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[7] << 1) + 1])
        {
            boolean logged = false;
            for(int i = 0; i < eventLogCount; i++)
            {
                int type = entity2.typeId;
                // Types handed to recordEvent keep their units running; the -1 that
                // releaseResources writes over the log never exempts one.
                if(type == eventLog[i] && type != -1)
                {
                    logged = true;
                    break;
                }
            }

            if(!logged)
                ((BaseUnit)entity2).freeze();
        }

        // The camera stops with the units, and unfreezeAll resumes both.
        camera.pause();
    }

    public final void unfreezeAll()
    {
        flushPending();
        for(Entity2 entity2 = slots[7]; entity2 != null; entity2 = entity2.childLinks == null ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[7] << 1) + 1])
            ((BaseUnit)entity2).unfreeze();

        camera.resume();
        // Unfreezing covers every list-7 unit, including any exempted by freezeAll, and the hit
        // count starts again from zero.
        hitCount = 0;
    }

    /**
     * Stored bytes for an unordered pair of route ids, (3, 1) and (1, 3) sharing one slot; equal
     * ids give null. Requires buildIndex.
     */
    public final byte[] getPairData(int i, int j)
    {
        int k = pairIndex(i, j);
        if(k >= 0)
            return pairData[k];
        else
            return null;
    }

    /**
     * Equal ids give 0, while pairs never set hold MovableUnit.unsetValue from buildIndex.
     */
    public final int getPairValue(int i, int j)
    {
        int k = pairIndex(i, j);
        if(k >= 0)
            return pairValues[k];
        else
            return 0;
    }

    public final int getTileAt(int i, int j)
    {
        // Positions carry 10 fractional bits: adding 512 before the shift rounds to the nearest
        // whole unit, and the tile shift then gives the cell. With shift 4, x = 20480 becomes 20
        // and then column 1. Off the map or with no map the result is 0.
        int k = i + 512 >> 10 >> tileShiftX;
        int l = j + 512 >> 10 >> tileShiftY;
        int i1 = 0;
        if(tileData != null && k >= 0 && l >= 0 && k < mapWidth && l < mapHeight)
            i1 = tileData[k + l * mapWidth];
        return i1;
    }

    public final int getTileMask(int ai[])
    {
        int mask = 0;
        // ORs one bit per tile value found in the rectangle left, top, right, bottom in ai[0..3];
        // a rectangle holding tiles 0 and 3 gives 1 | 8 = 9. An inverted rectangle or a missing
        // map gives 0.
        if(ai[2] >= ai[0] && ai[3] >= ai[1])
        {
            int left = ai[0] + 512 >> 10 >> tileShiftX;
            int top = ai[1] + 512 >> 10 >> tileShiftY;
            int right = ai[2] + 512 >> 10 >> tileShiftX;
            int bottom = ai[3] + 512 >> 10 >> tileShiftY;
            if(tileData != null)
            {
                for(; left <= right; left++)
                {
                    for(int row = top; row <= bottom; row++)
                    {
                        // Any cell off the map sets the mask to -1, and later ORs cannot clear
                        // bits from -1, so the whole result stays -1.
                        if(left >= 0 && row >= 0 && left < mapWidth && row < mapHeight)
                            mask |= 1 << tileData[mapWidth * row + left];
                        else
                            mask = -1;
                    }
                }
            }
        }
        return mask;
    }

    public final void replaceTiles(int ai[], byte newTile, byte oldTile)
    {
        // Replaces oldTile with newTile in every cell of the rectangle and leaves other values and
        // off-map cells alone. Unlike getTileMask this needs a strictly positive width and height,
        // so a zero-size rectangle changes nothing.
        if(ai[2] > ai[0] && ai[3] > ai[1])
        {
            int left = ai[0] + 512 >> 10 >> tileShiftX;
            int top = ai[1] + 512 >> 10 >> tileShiftY;
            int right = ai[2] + 512 >> 10 >> tileShiftX;
            int bottom = ai[3] + 512 >> 10 >> tileShiftY;
            if(tileData != null)
            {
                for(; left <= right; left++)
                {
                    for(int row = top; row <= bottom; row++)
                    {
                        if(left >= 0 && row >= 0 && left < mapWidth && row < mapHeight && tileData[mapWidth * row + left] == oldTile)
                            tileData[mapWidth * row + left] = newTile;
                    }
                }
            }
        }
    }

    public final void findTilePath(int fromX, int fromY, int toX, int toY, int areaX, int areaY, int areaW, int areaH, short path[])
    {
        int targetX = toX + 512 >> 10 >> tileShiftX;
        int targetY = toY + 512 >> 10 >> tileShiftY;
        int startX = fromX + 512 >> 10 >> tileShiftX;
        int startY = fromY + 512 >> 10 >> tileShiftY;
        // path[0] counts the shorts that follow, stored as column, row pairs from index 1; a path
        // already passing through the target tile is kept unchanged.
        for(int idx = 1; idx <= path[0]; idx += 2)
        {
            if(path[idx] == targetX && path[idx + 1] == targetY)
                return;
        }

        // update resets updateCounter each frame and startLevel sets maxUpdates to 1, so one
        // search runs per frame; any further request this frame empties the path by setting its
        // count to 0, leaving the caller to ask again.
        if(maxUpdates <= updateCounter)
        {
            path[0] = 0;
        } else
        {
            updateCounter++;
            GameApi tools = GameScene2.engine;
            int left = areaX + 512 >> 10 >> tileShiftX;
            int top = areaY + 512 >> 10 >> tileShiftY;
            int width = areaW + 512 >> 10 >> tileShiftX;
            int height = areaH + 512 >> 10 >> tileShiftY;
            // The corner is clamped first so width and height can then be clamped to what remains
            // of the map: a 10-wide area at column 35 of a 40-wide map moves to column 30 and
            // keeps width 10.
            int clampedX = tools.clamp(left, 0, mapWidth - width);
            int clampedY = tools.clamp(top, 0, mapHeight - height);
            tools.findPath(startX, startY, targetX, targetY, clampedX, clampedY, tools.clamp(width, 0, mapWidth - clampedX), tools.clamp(height, 0, mapHeight - clampedY), path);
            // convert linear cell indices into tile column and row
            for(int idx = 1; idx <= path[0]; idx += 2)
            {
                // Masking to 16 bits reads the short as unsigned, so cells up to 65535 survive;
                // cell 85 on a 40-wide map becomes column 5, row 2.
                int cell = path[idx] & 0xffff;
                path[idx + 1] = (short)(cell / mapWidth);
                path[idx] = (short)(cell % mapWidth);
            }
        }
    }

    public final int tileToX(int i)
    {
        // Centre of tile column i in the same 10-bit fixed point: with shift 4, tile 3 gives (48 +
        // 8) << 10 = 57344. tileToY does the same for rows.
        return (i << tileShiftX) + (1 << tileShiftX - 1) << 10;
    }

    public final int tileToY(int i)
    {
        return (i << tileShiftY) + (1 << tileShiftY - 1) << 10;
    }

    public final int getTouchMode()
    {
        return touchMode;
    }

    public final int getTouchX()
    {
        return touchX;
    }

    public final int getTouchY()
    {
        return touchY;
    }

    public final void resetTouch()
    {
        // Restores the values the constructor sets.
        touchX = -19870226;
        touchY = -19870226;
        touchMode = 0;
    }

    public final int getType()
    {
        return 6;
    }

    public final int getSlotCount()
    {
        // One list per slot; the constructor sizes the linked matrix from this count, and
        // layerOrder has one entry for each of the 26 lists.
        return 26;
    }

    public final GameScene getSelf()
    {
        return self;
    }

    public final int[] getIndices()
    {
        return layerOrder;
    }

    public final Gate getCamera()
    {
        return camera;
    }

    public final int getWorldWidth()
    {
        // Map size in tiles scaled to fixed-point units: 40 tiles with shift 4 give 640 << 10 =
        // 655360.
        return mapWidth << tileShiftX << 10;
    }

    public final int getWorldHeight()
    {
        return mapHeight << tileShiftY << 10;
    }

    public final boolean hasBonus()
    {
        // Read from save slot 5; startLevel uses it to let Barracks refresh their units.
        return MenuScreen.currentScreen.getSaveData()[5] > 0;
    }

    public final boolean hasNearbyTarget(int ax, int ay)
    {
        // True as soon as one list-20 unit that canAct lies strictly closer than proximityRange to
        // the point.
        for(Entity2 g = slots[20]; g != null; g = g.childLinks == null ? g.nextLink : g.childLinks[(g.slotIndex[20] << 1) + 1])
        {
            if(((BaseUnit)g).canAct())
            {
                BaseUnit entity = (BaseUnit)g;
                if(GameScene2.engine.distance(entity.getX() - ax, entity.getY() - ay) < proximityRange)
                    return true;
            }
        }

        return false;
    }

    public final void incrementHits()
    {
        this.hitCount++;
    }

    public final int getHitCount()
    {
        return hitCount;
    }

    public final void incrementTurns()
    {
        turnCount++;
    }

    public final int getTurnCount()
    {
        return turnCount;
    }

    private void initPool()
    {
        // Each call allocates a new array of Layout units, so the call in startLevel replaces the
        // pool that loadLevel built.
        entityPool = new BaseUnit[poolSize];
        for(int i = 0; i < poolSize; i++)
        {
            entityPool[i] = (BaseUnit)createEntity(1);
            // free until spawnProjectile hands it out (Layout.applyConfig makes it active)
            entityPool[i].setActive(false);
        }

    }

    public final boolean isTimeUp()
    {
        // Turns true on the first frame processReady takes timeLeft below zero.
        return timeLeft < 0;
    }

    private void linkPair(int i, int j)
    {
        // Both directions are set so collideGroups finds the pair whichever list it is given
        // first.
        linked[i][j] = true;
        linked[j][i] = true;
    }

    public final void releaseResources()
    {
        // Drops everything a level owns. eventLog is overwritten with -1 instead of reallocated,
        // so it keeps its 100 entries for the next level. After this the pools, tables, hud and
        // scripts are null until loadLevel, buildIndex and loadSprites run again.
        super.clearAll();
        camera = null;
        initialData = null;
        pendingData = null;
        if(sprites != null)
        {
            for(int i = 0; i < sprites.length; i++)
                if(sprites[i] != null)
                {
                    sprites[i].clear();
                    sprites[i] = null;
                }

            sprites = null;
        }
        pickedSprite = null;
        GameScene2.engine.releaseLayers();

        for(int j = 0; j < eventLog.length; j++)
            eventLog[j] = -1;

        eventLogCount = 0;
        levelController = null;
        spawnPool = null;
        freePool = null;
        idlePool = null;
        entityPool = null;
        pairValues = null;
        pairData = null;
        entities = null;
        entityCount = 0;
        worldMap = null;
        hud = null;
        selected = null;
    }

    public final void loadData(byte abyte0[])
    {
        loadEntities(abyte0);
    }

    public final void loadSprites()
    {
        // Parses the bytes from setPendingData into the scripts findById searches; those bytes are
        // released afterwards, so each call needs fresh data.
        sprites = ActionScript.loadScripts(pendingData, this, 7);
        pendingData = null;
    }

    public final void loadLevel()
    {
        // Touch, counters and the controller's static level totals are zeroed before any record is
        // parsed.
        resetTouch();
        eventCount = 0;
        turnCount = 0;
        hitCount = 0;
        elapsed = 0;
        ZombieGameScene.levelCounter = 0;
        ZombieGameScene.levelScore = 0;
        ZombieGameScene.levelTime = 0;
        ZombieGameScene.levelBonus = 0;
        // The data from setInitialData is parsed first, so the units and tables it defines exist
        // before the pools and hud are made.
        loadEntities(initialData);
        worldMap = (BaseUnit)createEntity(3);
        worldMap.initBackground();
        idlePool = new BaseUnit[initialPoolSize];
        for(int i = 0; i < initialPoolSize; i++)
            idlePool[i] = (BaseUnit)createEntity(5);

        spawnPool = new BaseUnit[spawnPoolSize];
        for(int j = 0; j < spawnPoolSize; j++)
            spawnPool[j] = (BaseUnit)createEntity(9);

        initPool();
        hud = (ActorBar)createEntity(3);
        hud.initHud();
        freePool = new BaseUnit[freePoolSize];
        for(int k = 0; k < freePoolSize; k++)
        {
            freePool[k] = (BaseUnit)createEntity(4);
            ((BaseUnit)freePool[k]).refreshEnabled();
        }

        // Bit l of save slot 4 enables channel l: flags 5 enable channels 0 and 2 only.
        short flags = MenuScreen.currentScreen.getSaveData()[4];
        for(int l = 0; l < 9; l++)
            channelEnabled[l] = (1 << l & flags) != 0;

        // Only channel 1 gets a nonzero budget (15), and only when its bit is set; channels 4, 5
        // and 7 keep whatever budget they already had.
        setChannelFlag(0, 0);
        setChannelFlag(1, 15);
        setChannelFlag(2, 0);
        setChannelFlag(3, 0);
        setChannelFlag(6, 0);
        setChannelFlag(8, 0);
        // The level data is released, so a later loadLevel needs setInitialData again.
        initialData = null;
    }

    public final void recordEvent(int i)
    {
        // The level controller's own type is never logged; the log holds 100 entries and is
        // emptied only by releaseResources.
        if(i != levelController.typeId)
            this.eventLog[eventLogCount++] = i;
    }

    public final void spawnBurst(int i, int j)
    {
        // Creates i new type-4 units at random points inside the camera bounds, x from ai[0] to
        // ai[2] and y from ai[1] to ai[3], each given defaultLimit and j.
        int ai[] = camera.getBounds();
        for(int k = 0; k < i; k++)
        {
            ((BaseUnit)createEntity(4)).spawnAt(GameScene2.engine.random(ai[0], ai[2]), GameScene2.engine.random(ai[1], ai[3]), defaultLimit, j);
        }

    }

    public final void onEntityAdded(int i)
    {
        // Paired with onEntityRemoved; channel i must lie in 0..8.
        activeCount++;
        channelActive[i]++;
    }

    public final void onEntityRemoved(int i)
    {
        activeCount--;
        channelActive[i]--;
        // Counts are clamped at zero; a removal with no units active also makes the controller
        // pick its target again.
        if(channelActive[i] < 0)
            channelActive[i] = 0;
        if(activeCount < 0)
        {
            activeCount = 0;
            levelController.updateTarget();
        }
    }

    public final void postMessage(int i, int j, int k)
    {
        // Three-argument script messages: 101 releases a script's entries with k, 159 and 160 set
        // the ready flag or state code on the first unit found for j, 121 starts a transition with
        // third argument -1, and 127 signals the controller.
        switch(i)
        {
        case 101:
            findById(j).releaseAll(k);
            return;

        case 159:
            ((BaseUnit)findFirst(j)).setReady(k != 0);
            return;

        case 121:
            runTransition(j, k, -1);
            return;

        case 150:
            // Re-posted as 114 to this same overload, which has no case for 114, so the call
            // returns with no effect.
            postMessage(114, j, k);
            return;

        case 127:
            ZombieGameScene.handleSignal();
            return;

        case 160:
            ((BaseUnit)findFirst(j)).setStateCode(k);
            return;
        }
        return;
    }

    public final void postMessage(int i, int j, int k, int l)
    {
        switch(i)
        {
        case 121:
            runTransition(j, k, l);
            break;

        case 165:
            levelController.updateTarget();
            break;

        default:
            break;
        }
    }

    public final void postMessage(int i)
    {
        switch(i)
        {
        case 161:
            // 161 also forgets the ended missions, then refreshes the menu like 162.
            endedPieces = null;
            // fall through

        case 162:
            MenuScreen.currentScreen.updateMenu();
            break;

        default:
            break;
        }
    }

    public final void queueEntity(BaseUnit entity)
    {
        // Takes the unit out of list 16, the list postMessage 601 inserts scripts into.
        unlink((Entity2)entity, 16);
    }

    public final void notifyNear(BaseUnit entity)
    {
        // Every list-20 unit strictly within attackRange of the entity is alerted with 0;
        // notifyNearOther cancels their following instead.
        for(Entity2 g = slots[20]; g != null; g = g.childLinks == null ? g.nextLink : g.childLinks[(g.slotIndex[20] << 1) + 1])
            if(BaseUnit.distanceBetween(entity, (BaseUnit)g) < attackRange)
                ((BaseUnit)g).alertNearby(0);

    }

    public final void notifyNearOther(BaseUnit entity)
    {
        for(Entity2 g = slots[20]; g != null; g = g.childLinks == null ? g.nextLink : g.childLinks[(g.slotIndex[20] << 1) + 1])
            if(BaseUnit.distanceBetween(entity, (BaseUnit)g) < attackRange)
                ((BaseUnit)g).cancelFollow();

    }

    public final BaseUnit nearestEntity(int ax, int ay)
    {
        // Only route nodes strictly nearer than nearestLimit qualify; null when none does, and on
        // equal distances the lower index is kept.
        int i = nearestLimit;
        BaseUnit result = null;
        for(int idx = 0; idx < entities.length; idx++)
        {
            BaseUnit entity = entities[idx];
            int j = ax - ((BaseUnit) (entity)).getX();
            int k = ay - ((BaseUnit) (entity)).getY();
            int dist = GameScene2.engine.distance(j, k);
            if(dist < i)
            {
                i = dist;
                result = entity;
            }
        }

        return result;
    }

    public final void resetLayout()
    {
        // pixelBuffer switches between the two layer lists: layoutB while the camera is unlocked,
        // layoutA while it is locked, as startLevel also sets.
        camera.setLocked(false);
        pixelBuffer = layoutB;
    }

    public final void restoreLayout()
    {
        pixelBuffer = layoutA;
        camera.setLocked(true);
    }

    public final BaseUnit nextSpareEntity()
    {
        BaseUnit result = null;

        // Same round-robin as nextIdleEntity over the 10-unit spawn pool; when all are busy the
        // last unit examined is returned.
        int spareIterator = spawnCursor + 1;
        for(; spareIterator < spawnPool.length; spareIterator++)
        {
            result = spawnPool[spareIterator];
            if(!((BaseUnit)result).isBusy())
            {
                spawnCursor = spareIterator;
                return result;
            }
        }

        int innerIdx = 0;
        for(; innerIdx < spawnCursor; innerIdx++)
        {
            result = spawnPool[innerIdx];
            if(!((BaseUnit)result).isBusy())
            {
                spawnCursor = innerIdx;
                return result;
            }
        }

        return result;
    }

    public final int pickSpawnSlot()
    {
        // In hard mode the cap is at least searchDepth (3), so maxActive 0 still allows three
        // units.
        int i = maxActive;
        if(levelController.hardMode)
            i = GameScene2.engine.max(maxActive, searchDepth);
        if(activeCount < i)
        {
            // Up to three random draws; a channel is returned only while its active count is below
            // its budget, and disabled channels have budget 0, so they are never chosen. -1 means
            // the cap was reached or every draw hit a full channel.
            for(int j = 0; j < 3; j++)
            {
                int k = GameScene2.engine.random(0, 9);
                if(channelActive[k] < channelCounts[k])
                    return k;
            }

        }
        return -1;
    }

    public final void reinitialize()
    {
        // Stops updates, drops the level and gives the scene a new camera; stopGame does the same
        // without a camera and also forgets the ended missions.
        enabled = false;
        dirty = false;
        releaseResources();
        camera = new Gate(this);
    }

    public final void refreshActors()
    {
        Entity2 nextNode;
        for(Entity2 entity2 = slots[0]; entity2 != null; entity2 = nextNode)
        {
            nextNode = entity2.getSibling(0);
            ((BaseUnit)entity2).refreshSprite();
        }

    }

    public final void setCameraTarget(int i, int j, int k, boolean flag)
    {
        // HUD message 12 is shown once and repeats are suppressed unless flag forces them;
        // lastCommand is only ever set to 12 here, so after the first call only a forced call
        // shows it again.
        if(hud != null && (lastCommand != 12 || flag))
        {
            lastCommand = 12;
            hud.showMessage(12, j, k);
        }
    }

    public final void setCapacity(int i)
    {
        // Clamped to GameStats.maxUnits: a request for 50 with maxUnits 30 stores 30.
        maxActive = i <= GameStats.maxUnits ? i : GameStats.maxUnits;
    }

    public final void setChannelFlag(int i, int j)
    {
        // A disabled channel always gets budget 0 whatever j is, which keeps pickSpawnSlot from
        // choosing it.
        if(channelEnabled[i])
            channelCounts[i] = j;
        else
            channelCounts[i] = 0;
    }

    public final void setGroupIndex(int i)
    {
        GameScene2.groupIndex = i;
    }

    public final void setInitialData(byte abyte0[])
    {
        initialData = abyte0;
    }

    public final void setPairData(int i, int j, int k, byte abyte0[])
    {
        // Equal ids are ignored; otherwise both the value and the bytes go in the pair's shared
        // slot.
        int index = pairIndex(i, j);
        if(index >= 0)
        {
            pairValues[index] = k;
            pairData[index] = abyte0;
        }
    }

    public final void setPendingData(byte abyte0[])
    {
        pendingData = abyte0;
    }

    public final void setTileMap(byte abyte0[], int i, int j, int k, int l)
    {
        // Tile values are stored row-major, cell (column, row) at column + row * mapWidth; the
        // shifts give tiles 2 to the power of shift whole units across.
        tileData = abyte0;
        mapWidth = i;
        mapHeight = j;
        tileShiftX = k;
        tileShiftY = l;
        tileScanIndex = 0;
    }

    public final void setTouchState(int x, int y, int mode)
    {
        touchX = x;
        touchY = y;
        touchMode = mode;
    }

    public final void showSprite(int i, int j, int k, int l)
    {
        // Only positive j looks up a unit, through findByType(j, 7); its screen position goes to
        // the menu's info display together with i and l.
        if(j > 0)
        {
            pickedSprite = (BaseUnit)findByType(j, 7);
            if(pickedSprite != null)
            {
                int j1 = ((BaseUnit)pickedSprite).getScreenX();
                int k1 = ((BaseUnit)pickedSprite).getScreenY();
                MenuScreen.currentScreen.showInfo(i, l, j1, k1);
            }
        }
    }

    public final void spawnProjectile(int projMode, int x, int y, int targetIdx, int extraParam)
    {
        // Builds a record in the loadEntities layout: type 6 at index 0 and payload length 12 in
        // the fifth short, so 12 + 5 = 17 shorts.
        short[] pData = new short[17];
        pData[0] = 6;
        // Ids start at 20000 and rise with each spawn; x and y are rounded from fixed point to
        // whole units.
        pData[1] = (short) (eventSerial++ + 20000);
        pData[2] = (short) (x + 512 >> 10);
        pData[3] = (short) (y + 512 >> 10);
        pData[4] = 12;
        pData[8] = 1;
        pData[9] = 1;
        pData[7] = (short)projMode;
        pData[5] = 0;
        pData[12] = 0;
        pData[13] = 0;
        pData[14] = -1;
        pData[15] = -1;
        pData[16] = (short) targetIdx;

        BaseUnit tmpEntity = null;
        // Round-robin from after poolCursor to the end, then from 0 up to the cursor; if every
        // pooled unit is active, the last one examined is reconfigured anyway.
        int spawnIdx = poolCursor + 1;
        while (true) {
            if (spawnIdx >= entityPool.length) {
                int searchIdx = 0;
                while (searchIdx < poolCursor) {
                    tmpEntity = entityPool[searchIdx];
                    if (!((BaseUnit) tmpEntity).isActive()) {
                        poolCursor = searchIdx;
                        break;
                    }
                    searchIdx++;
                }
                break;
            }
            tmpEntity = entityPool[spawnIdx];
            if (!((BaseUnit) tmpEntity).isActive()) {
                poolCursor = spawnIdx;
                break;
            }
            spawnIdx++;
        }

        ((Layout) tmpEntity).applyConfig(pData, extraParam);
    }

    public final void startLevel()
    {
        // Moves a loaded level into play. It needs loadLevel (pools, hud, controller) and
        // setTileMap (the path map) to have run first.
        clearEntities();
        Entity2 entity2 = slots[7];
        Entity2 entity2_1;
        for(; entity2 != null; entity2 = entity2_1)
        {
            ((BaseUnit) entity2).refreshEnabled();
            entity2_1 = entity2.childLinks == null ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[7] << 1) + 1];
        }

        // With no mission left, nextObjective ends the level at once through updateEndedPieces.
        nextObjective();
        enabled = true;
        dirty = true;
        camera.initialize();
        onFocusCleared();
        resumeGame();
        MenuScreen.currentScreen.onLevelStart();
        // Goes through the four-argument overload, which calls runTransition(0, 2, 10).
        postMessage(121, 0, 2, 10);
        // Allows one path search per frame in findTilePath.
        maxUpdates = 1;
        GameScene2.engine.initPathMap(mapWidth, mapHeight, tileData);
        slotReady[2] = true;
        slotReady[21] = true;
        slotReady[1] = true;
        transformScratch = initialLayers;
        slotDirty[0] = true;
        slotDirty[2] = true;
        slotDirty[14] = true;
        slotDirty[16] = true;
        pixelBuffer = layoutA;
        // These calls and pairSequence name the same 14 list pairs, including list 4 with itself.
        // update walks pairSequence while collideSelf and collideGroups check linked, so a pair
        // must be in both to be tested.
        linkPair(9, 4);
        linkPair(24, 18);
        linked[4][4] = true;
        linkPair(10, 3);
        linkPair(9, 11);
        linkPair(11, 4);
        linkPair(11, 3);
        linkPair(22, 3);
        linkPair(23, 3);
        linkPair(23, 22);
        linkPair(3, 24);
        linkPair(4, 3);
        linkPair(4, 18);
        linkPair(3, 12);
        updateOrder = pairSequence;
        // Replaces the entity pool built during loadLevel with fresh inactive units.
        initPool();
        for(int i = 0; i < channelActive.length; i++)
            channelActive[i] = 0;

        // With the save's bonus each type-50 Barracks in list 7 refreshes its units.
        if(hasBonus())
        {
            for(Entity2 nextEnt = slots[7]; nextEnt != null; nextEnt = nextEnt.childLinks == null ? nextEnt.nextLink
                    : nextEnt.childLinks[(nextEnt.slotIndex[7] << 1) + 1])
                if(nextEnt.typeId == 50)
                    ((Barracks)nextEnt).refreshUnits();

        }
    }

    public final void updateEndedPieces()
    {
        // Same mission walk as countActiveActors, keeping up to 10 ended missions in a local
        // array.
        Entity2 entity2 = slots[7];
        BaseUnit piecesResult[] = new BaseUnit[10];
        int numPieces = 0;
        Entity2 entity2_2;
        for(; entity2 != null; entity2 = entity2_2)
        {
            entity2_2 = entity2.childLinks == null ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[7] << 1) + 1];
            if(entity2.typeId == 50 || entity2.typeId == 49)
            {
                BaseUnit entity = (BaseUnit)entity2;
                ((BaseUnit)entity2).resetState();
                if(entity.isEnded())
                {
                    ((BaseUnit)entity2).finish();
                    piecesResult[numPieces] = entity;
                    numPieces++;
                }
            }
        }

        // Starts the countdown that processReady watches; the next level loads on the frame it
        // falls below zero.
        timeLeft = 5000;
        // With no ended mission the previous endedPieces value is kept, which may be null.
        if(numPieces > 0)
        {
            endedPieces = new BaseUnit[numPieces];
            System.arraycopy(piecesResult, 0, endedPieces, 0, numPieces);
        }
        MenuScreen.currentScreen.onLevelEnd();
    }

    public final void notifyLevelEnd()
    {
        MenuScreen.currentScreen.onLevelEnd();
    }

    public final void resumeGame()
    {
        enabled = true;
        GameScene2.engine.requestResume();
    }

    public final void stopRunning()
    {
        enabled = false;
    }

    /** The next mission still to play becomes the objective; with none left the level has ended. */
    public final void nextObjective()
    {
        // The controller's next target becomes its objective.
        BaseUnit entity = levelController.updateTarget();
        levelController.setTarget(entity);
        if(entity == null)
            updateEndedPieces();
    }

    public final void stopGame()
    {
        enabled = false;
        dirty = false;
        releaseResources();
        endedPieces = null;
    }

    public final void pause()
    {
        // Only the base class flag is cleared; resumeGame sets enabled back to true.
        super.setEnabled(false);
        boolean active = GameScene2.pauseFlag;
    }

    public final void updateActors()
    {
        Entity2 nextNode;
        for(Entity2 entity2 = slots[0]; entity2 != null; entity2 = nextNode)
        {
            nextNode = entity2.childLinks == null ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[0] << 1) + 1];
            // Resets the state of every mission unit in list 0.
            if(entity2.typeId == 50 || entity2.typeId == 49)
                ((BaseUnit)entity2).resetState();
        }

    }

    public final void updateCollectibles()
    {
        Entity2 entity = slots[0];
        for(; entity != null; entity = entity.childLinks == null ? entity.nextLink : entity.childLinks[(entity.slotIndex[0] << 1) + 1])
            if(entity.typeId == 68)
                ((BaseUnit)entity).resetState();

    }

    public final void updateHazards()
    {
        Entity2 entity2 = slots[4];
        for(; entity2 != null; entity2 = entity2.childLinks == null ? entity2.nextLink : entity2.childLinks[(entity2.slotIndex[4] << 1) + 1])
        {
            // The target is fetched again for each unit of list 4 and must be a Barracks when not
            // null.
            BaseUnit entity = levelController.updateTarget();
            // Active units not contained in the current target Barracks, or every active unit when
            // there is no target, stop moving and stop following.
            if(((BaseUnit)entity2).isActive() && (entity == null || !((Barracks) entity).containsUnit((BaseUnit)entity2)))
            {
                ((BaseUnit)entity2).stopMoving();
                ((BaseUnit)entity2).cancelFollow();
            }
        }

    }

    public final void onFocusCleared()
    {
        // Requires the hud from loadLevel.
        hud.resetState();
    }

    public final void processReady()
            throws bd
    {
        // The next level loads only on the frame timeLeft crosses below zero: from 30 with a frame
        // of 40 it becomes -10 and 30 was not negative, so the load fires; on the following frame
        // the previous -10 already was negative. It also needs ended missions to be stored.
        timeLeft = timeLeft - frameResult;
        if (isTimeUp() && timeLeft + frameResult >= 0 && getEndedPieces() != null)
            MenuScreen.currentScreen.loadLevel();
        // List 21 starts each frame empty, before the base class update runs.
        slots[21] = null;
        // Each top-level unit of the bounds tree updates its activation; children are not visited.
        for(BaseUnit entity = (BaseUnit)slots[8]; entity != null; entity = entity.getNextSibling())
            entity.updateActivation();

        super.processReady();
        // Time accumulates only after the base update, using the same frame amount as the
        // countdown.
        elapsed = elapsed + frameResult;
    }

    @Override
    public final void update()
            throws bd
    {
        // A disabled scene skips the frame entirely, including collisions, camera and sorting.
        if(!enabled)
        {
            return;
        }
        // Resets the per-frame path-search budget that findTilePath checks.
        updateCounter = 0;
        super.update();
        updateTime = System.currentTimeMillis();
        // updateOrder, set by startLevel, is walked from its last pair to its first: (3, 24)
        // first, (9, 4) last. Equal entries test a list with itself.
        if(updateOrder != null)
        {
            for(int idx = updateOrder.length - 2; idx >= 0; idx -= 2)
            {
                int i = updateOrder[idx];
                int j = updateOrder[idx + 1];
                if(i == j)
                    collideSelf(i);
                else
                    collideGroups(i, j);
            }
        } else
        {
            // Without an order every list is tested with itself from slotCount down to 1, then
            // every pair of lists with k above l; linked still decides which of them do any work.
            for(int k = slotCount; k > 0; k--)
                collideSelf(k);
            for(int k = slotCount - 1; k >= 0; k--)
            {
                for(int l = k - 1; l >= 0; l--)
                    collideGroups(k, l);

            }

        }
        // updateTime keeps the milliseconds spent on the collision pass.
        updateTime = System.currentTimeMillis() - updateTime;
        this.camera.update();
        // The world map's end point is set to the camera origin minus half the camera size on each
        // axis.
        Gate camera = this.camera;
        Gate view = camera;
        ((LevelScreen)worldMap).setEnd(view.getOriginX() - (camera.getWidth() >> 1), view.getOriginY() - (camera.getHeight() >> 1));

        // rebuild layer 1 as the visible layer-0 nodes sorted by key; the cached
        // root, left and right nodes are search hints that shorten the insertion walk
        Entity2 node = slots[0];
        // head becomes the first node of the rebuilt list 1, kept in ascending getRenderOffset
        // order.
        Entity2 head = null;
        for(; node != null; node = node.childLinks == null ? node.nextLink : node.childLinks[(node.slotIndex[0] << 1) + 1])
        {
            // shown nodes only (SpriteNode.setVisible sets dirty; BaseUnit.isVisible is another test)
            if(!((BaseUnit)node).dirty)
                continue;
            // The node leaves its old place in list 1 before it is relinked in sorted order.
            unlink(node, 1);
            if(head == null)
            {
                head = node;
            } else
            {
                int sortKey = ((BaseUnit)node).getRenderOffset();
                // A key below the current head's goes straight to the front; others need a forward
                // walk from a start node.
                if(sortKey >= ((BaseUnit)head).getRenderOffset())
                {
                    int key = ((BaseUnit)node).getRenderOffset();
                    Entity2 root = rootNode;
                    Entity2 start;
                    // Each branch picks a start whose cached key is at most the new key (root,
                    // leftNode, rightNode or head), so the forward walk cannot pass the point
                    // where the node belongs.
                    if(root != null)
                    {
                        if(key >= headKey)
                        {
                            leftBalance++;
                            rightBalance++;
                            if(rightNode == null)
                            {
                                rightNode = root;
                                if(rightNode != null)
                                    nextKey = ((BaseUnit)rightNode).getRenderOffset();
                                balanceCount = 0;
                            }
                            if(rightNode != null)
                            {
                                if(key >= nextKey)
                                {
                                    start = rightNode;
                                    balanceCount++;
                                } else
                                {
                                    balanceCount--;
                                    start = root;
                                }
                            } else
                            {
                                start = root;
                            }
                        } else
                        {
                            leftBalance--;
                            balanceCount--;
                            if(leftNode == null)
                            {
                                leftNode = root.getLink(1);
                                if(leftNode != null)
                                    prevKey = ((BaseUnit)leftNode).getRenderOffset();
                                rightBalance = 0;
                            }
                            if(leftNode != null)
                            {
                                if(key >= prevKey)
                                {
                                    start = leftNode;
                                    rightBalance++;
                                } else
                                {
                                    rightBalance--;
                                    start = head;
                                }
                            } else
                            {
                                start = head;
                            }
                        }

                        // After two more steps on one side of the root, the root moves one node in
                        // that direction and headKey follows it.
                        if(leftBalance >= 2)
                        {
                            rootNode = root.childLinks == null ? root.nextLink : root.childLinks[(root.slotIndex[1] << 1) + 1];
                            headKey = ((BaseUnit)rootNode).getRenderOffset();
                            leftBalance = 0;
                        } else
                        if(leftBalance <= -2)
                        {
                            rootNode = root.getLink(1);
                            headKey = ((BaseUnit)rootNode).getRenderOffset();
                            leftBalance = 0;
                        }

                        // leftNode moves forward after three counted steps and back on a negative
                        // count, keeping prevKey equal to its key.
                        if(leftNode != null)
                        {
                            if(rightBalance >= 3)
                            {
                                leftNode = leftNode.childLinks == null ? leftNode.nextLink
                                        : leftNode.childLinks[(leftNode.slotIndex[1] << 1) + 1];
                                if(leftNode != null)
                                    prevKey = ((BaseUnit)leftNode).getRenderOffset();
                                rightBalance = rightBalance - 3;
                            } else
                            if(rightBalance < 0)
                            {
                                leftNode = leftNode.getLink(1);
                                if(leftNode != null)
                                    prevKey = ((BaseUnit)leftNode).getRenderOffset();
                                rightBalance++;
                            }
                        }

                        // rightNode moves forward on a positive count and back once the count
                        // reaches -3, keeping nextKey equal to its key.
                        if(rightNode != null)
                        {
                            if(balanceCount > 0)
                            {
                                rightNode = rightNode.childLinks == null ? rightNode.nextLink
                                        : rightNode.childLinks[(rightNode.slotIndex[1] << 1) + 1];
                                balanceCount--;
                                if(rightNode != null)
                                    nextKey = ((BaseUnit)rightNode).getRenderOffset();
                            } else
                            if(balanceCount <= -3)
                            {
                                rightNode = rightNode.getLink(1);
                                balanceCount = balanceCount + 3;
                                if(rightNode != null)
                                    nextKey = ((BaseUnit)rightNode).getRenderOffset();
                            }
                        }
                    } else
                    {
                        // The first node sorted through the hints this frame becomes the root,
                        // with no side hints yet, and the walk starts at the head.
                        rootNode = node;
                        leftNode = null;
                        rightNode = null;
                        headKey = ((BaseUnit)rootNode).getRenderOffset();
                        nextKey = 0;
                        prevKey = 0;
                        rightBalance = 0;
                        balanceCount = 0;
                        leftBalance = 0;
                        start = head;
                    }

                    Entity2 following;
                    for(; start != null; start = following)
                    {
                        // The comparison is strict, so a node with an equal key goes after the
                        // nodes already placed and their order is kept.
                        if(sortKey < ((BaseUnit)start).getRenderOffset())
                        {
                            Entity2 before = start.getLink(1);
                            if(before != null)
                                before.unlinkChild(node, 1);
                            node.linkChild(before, 1);
                            start.linkChild(node, 1);
                            node.unlinkChild(start, 1);
                            break;
                        }
                        following = start.childLinks == null ? start.nextLink : start.childLinks[(start.slotIndex[1] << 1) + 1];
                        // A node with the largest key so far is appended after the last node.
                        if(following == null)
                        {
                            start.unlinkChild(node, 1);
                            node.linkChild(start, 1);
                            break;
                        }
                    }
                } else
                {
                    // The node becomes the new first element of list 1.
                    node.unlinkChild(head, 1);
                    head.linkChild(node, 1);
                    head = node;
                }
            }
        }

        // The sorted list is published and the hints are cleared, so the next frame starts them
        // again from nothing.
        slots[1] = head;
        rootNode = null;
        leftNode = null;
        rightNode = null;
    }

    /**
     * Cell size of the grid buildTiles lays over the world.
     */
    public static int tileWidth;
    /**
     * Exclusive upper distance for nearestEntity.
     */
    public static int nearestLimit;
    public static int tileHeight;
    /**
     * Exclusive distances for hasNearbyTarget and for notifyNear and notifyNearOther.
     */
    public static int proximityRange;
    public static int attackRange;
    public static GameScene current;
    public static int defaultLimit;
    public static ZombieGameScene levelController;
    static Level level = new Level();
    /**
     * Milliseconds of the last collision pass and of the last buildIndex.
     */
    public static long updateTime = 0L;
    public static long loadTime = 0L;
    /**
     * One entry for each of the 26 lists, handed out by getIndices.
     */
    private static int layerOrder[]
            = {0, 1, 2, 2, 2, 2, 2, 4, 3, 2, 2, 2, 2, 2, 2, 2, 0, 2, 2, 2, 2, 5, 2, 2, 2, 2};
    /**
     * The 14 list pairs startLevel also links, read two at a time from the end by update.
     */
    private static int pairSequence[]
            = {9, 4, 24, 18, 10, 3, 9, 11, 11, 4, 11, 3, 4, 3, 3, 12, 4, 4, 4, 18, 3, 23, 3, 22, 23, 22, 3, 24};
    /**
     * Put into transformScratch by startLevel.
     */
    private static int initialLayers[] = {2, 1, 21};
    /**
     * Layer lists swapped into pixelBuffer by restoreLayout and resetLayout.
     */
    private static int layoutA[] = {2, 0, 16, 14};
    private static int layoutB[] = {2, 14, 3, 4, 12, 9, 18};
    private static int colorPalette[] = {16777215, 16776960, 0, 65535, 0, 255, 65280, 16711680, 34952, 8913032,
            136, 34816, 8912896, 16746632, 8978312, 16777096, 16746751, 8978431, 8978312, 8978295, 8978278, 8978261,
            8978244, 8978227, 8978210, 8978193, 16746496, 8974079, 8969727, 8965375, 8961023, 8956671, 8952319,
            8947967, 8943615, 8939263
    };
    /**
     * Path searches made this frame, compared against maxUpdates.
     */
    private int updateCounter;
    /**
     * Cached render keys of rootNode, leftNode and rightNode, valid only while update's sort runs.
     */
    private int headKey;
    private int prevKey;
    private int nextKey;
    /**
     * Step counters that decide when rootNode and leftNode move along list 1 during the sort.
     */
    private int leftBalance;
    private int rightBalance;
    private BaseUnit worldMap;
    private int tileScanIndex;
    /**
     * Tile size in whole units as a power of two, used by every position-to-tile conversion.
     */
    private int tileShiftX;
    private int tileShiftY;
    private int maxUpdates;
    private BaseUnit idlePool[];
    private ActionScript selected;
    private BaseUnit spawnPool[];
    private Gate camera;
    private Entity2 rootNode;
    private Entity2 leftNode;
    private Entity2 rightNode;
    private BaseUnit entityPool[];
    private BaseUnit freePool[];
    private ActorBar hud;
    private BaseUnit endedPieces[];
    private int balanceCount;
    private byte tileData[] = null;
    private int mapWidth = 0;
    private int mapHeight = 0;
    private int[] updateOrder = null;
    /**
     * Which list pairs collide, set symmetrically by linkPair; the diagonal marks a list tested
     * with itself.
     */
    private boolean linked[][];
    private GameScene self;
    private byte initialData[];
    private byte pendingData[];
    private int elapsed;
    private ActionScript sprites[];
    private BaseUnit pickedSprite;
    private int hitCount;
    private int turnCount;
    private int eventCount;
    private int entityCount;
    private BaseUnit entities[];
    /**
     * Triangular tables addressed through pairIndex, one entry per unordered pair of route nodes.
     */
    private byte pairData[][];
    private int pairValues[];
    private int initialPoolSize;
    private int activeCount;
    /**
     * Last unit handed out from entityPool, the starting point of spawnProjectile's next scan.
     */
    private int poolCursor;
    private int spawnCursor;
    private int idleCursor;
    private int spawnPoolSize;
    public int poolSize;
    private int freePoolSize;
    private int freeCursor;
    /**
     * Types exempt from freezeAll; eventLogCount is the number of entries in use.
     */
    private int eventLog[];
    private int eventLogCount;
    private int lastCommand;
    int maxActive;
    private int searchDepth;
    private boolean channelEnabled[];
    /**
     * Per-channel budget from setChannelFlag and per-channel active count from onEntityAdded and
     * onEntityRemoved.
     */
    private int channelCounts[];
    private int channelActive[];
    /**
     * Countdown lowered by frameResult in processReady and restarted at 5000 by updateEndedPieces.
     */
    private int timeLeft;
    /**
     * Added to 20000 to give each spawned projectile record its own id.
     */
    private int eventSerial;
    private int touchX;
    private int touchY;
    private int touchMode;

    /** Script op 82: puts the camera over tile (x, y). */
    public final void setCamera(int x, int y)
    {
        // Uses the tile centres from tileToX and tileToY.
        camera.setPositionXY(tileToX(x), tileToY(y));
    }

    /** Script op 105: scrolls the camera in direction 0..3 (Gate.setMode) for time ms. */
    public final void moveCamera(int direction, int time)
    {
        camera.setMode(true, direction, time);
    }

    /** Script op 106: the camera follows the player again. */
    public final void resetCamera()
    {
        camera.setMode(false, 0, 0);
    }

    /** A free sprite for a script's sprite track (ActionScript track type 1). */
    public final SpriteNode createNode()
    {
        // A type-3 unit, the same kind as the world map and the hud.
        return createEntity(3);
    }

    /** The route node (list 17, indexed by buildIndex) nearest to a ground point (x, z); null without nodes. */
    public final BaseUnit zoneAt(int x, int z)
    {
        BaseUnit best = null;
        int bestDistance = Integer.MAX_VALUE;
        // A null or empty entities array leaves the result null; on equal distances the lower
        // index is kept.
        for(int i = 0; entities != null && i < entities.length; i++)
        {
            int d = GameScene2.engine.distance(entities[i].getPosX() - x, entities[i].getPosZ() - z);
            if(d < bestDistance)
            {
                bestDistance = d;
                best = entities[i];
            }
        }
        return best;
    }

    /** Tiles 9 and 27 block every layer (see Layout.paint). */
    public final boolean isBlockedAt(int x, int z)
    {
        int tile = getTileAt(x, z);
        return tile == 9 || tile == 27;
    }

    /** Missions (record types 49 and 50) of the level, for the minimap's completion figure. */
    public final int getTotalCount()
    {
        int count = 0;
        for(Entity2 e = slots[7]; e != null; e = e.childLinks == null ? e.nextLink : e.childLinks[(e.slotIndex[7] << 1) + 1])
            if(e.typeId == 49 || e.typeId == 50)
                count++;
        return count;
    }

    /**
     * Missions counted like getTotalCount, but only those reporting isEnded.
     */
    public final int getDoneCount()
    {
        int count = 0;
        for(Entity2 e = slots[7]; e != null; e = e.childLinks == null ? e.nextLink : e.childLinks[(e.slotIndex[7] << 1) + 1])
            if((e.typeId == 49 || e.typeId == 50) && ((BaseUnit)e).isEnded())
                count++;
        return count;
    }

    /** The missions not yet ended: the minimap marks them when no objective is set. */
    public final BaseUnit[] getMapMarkers()
    {
        BaseUnit[] markers = new BaseUnit[getTotalCount() - getDoneCount()];
        int n = 0;
        // The bound on n keeps writes inside the array even if more unfinished missions are found
        // than were counted.
        for(Entity2 e = slots[7]; e != null && n < markers.length; e = e.childLinks == null ? e.nextLink : e.childLinks[(e.slotIndex[7] << 1) + 1])
            if((e.typeId == 49 || e.typeId == 50) && !((BaseUnit)e).isEnded())
                markers[n++] = (BaseUnit)e;
        return markers;
    }

    /** The unit the player is next to (ZombieGameScene.getFocus), or null. */
    public final BaseUnit getFocusEntity()
    {
        return levelController == null ? null : levelController.getFocus();
    }
}
