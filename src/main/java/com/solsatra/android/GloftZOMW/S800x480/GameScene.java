package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public final class GameScene extends World implements Entity
{

    public GameScene()
    {
        super();
        int layerTotal = getLayerCount();
        // linked[a][b] chooses which layer pairs are collision-tested in update. It is sized from
        // getLayerCount, 26.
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
        // This sentinel marks "no touch" and is restored by resetTouch.
        touchX = -19870226;
        touchY = -19870226;
        touchMode = 0;
        current = this;
    }

    @Override
    public final Entity acquireEntity()
    {
        Entity entity = null;
        // Search starts at the cursor and wraps to the front, a round-robin over freePool that
        // avoids rescanning recently handed-out slots.
        int i = freeCursor;
        for(; i < freePoolSize; i++)
        {
            entity = freePool[i];
            if(!((Entity)entity).isActive())
            {
                freeCursor = i + 1;
                return entity;
            }
        }

        for(int j = 0; j < freeCursor; j++)
        {
            entity = freePool[j];
            if(!((Entity)entity).isActive())
            {
                freeCursor = j;
                return entity;
            }
        }

        // When every slot is active, the last scanned entry is reset and reused anyway. This path
        // assumes freePool is non-empty, and the resulting entity is left null otherwise.
        entity.reset();
        ((Entity)entity).init();
        return entity;
    }

    @Override
    public final void buildIndex()
    {
        // loadTime first holds the start timestamp and is turned into a duration at the end.
        loadTime = System.currentTimeMillis();
        int i = 0;
        // First pass only counts the layer-17 nodes, so the arrays below can be sized exactly. A
        // node with a links array follows its per-layer slot, and one without uses next.
        for(Entity2 entity2 = layers[17]; entity2 != null; entity2 = entity2.links == null ? entity2.next : entity2.links[(entity2.slots[17] << 1) + 1])
            i++;

        entityCount = i;
        // This is the triangular count n(n-1)/2, one slot per unordered pair and matching
        // pairIndex; for n = 4 that is 6 slots. Zero or one entity gives an empty table.
        pairData = new byte[(entityCount * (entityCount - 1)) >> 1][];
        pairValues = new int[(entityCount * (entityCount - 1)) >> 1];
        // Every pair starts as unreachable until setPairData stores a value.
        for(int k = 0; k < pairValues.length; k++)
            pairValues[k] = MovableUnit.unreachable;

        entities = new Entity[entityCount];
        Entity2 entity2_1 = layers[17];
        for(int l = 0; entity2_1 != null; entity2_1 = entity2_1.links == null ? entity2_1.next : entity2_1.links[(entity2_1.slots[17] << 1) + 1])
        {
            Entity entity = (Entity)entity2_1;
            // An entity's index is its position in layer-17 order; pairIndex and getPoolEntry
            // depend on this numbering.
            entity.setIndex(l);
            entities[l] = entity;
            l++;
        }

        // prepare runs only after every entity has an index, so it may look up other entities and
        // pairs.
        for(Entity2 entity2_2 = layers[17]; entity2_2 != null; entity2_2 = entity2_2.links == null ? entity2_2.next : entity2_2.links[(entity2_2.slots[17] << 1) + 1])
            ((Entity)entity2_2).prepare();

        loadTime = System.currentTimeMillis() - loadTime;
    }

    @Override
    public final void buildTiles()
    {
        int i = getWorldWidth();
        int j = getWorldHeight();
        // Tile counts round up with one extra tile. For a width of 1000 and a tileWidth of 256
        // that gives (1000 + 256) / 256 = 4 columns, and an exact multiple also gets one extra.
        int k = (i + tileWidth) / tileWidth;
        int l = (tileHeight + j) / tileHeight;
        for(int i1 = 0; i1 < k; i1++)
        {
            for(int j1 = 0; j1 < l; j1++)
            {
                Entity tile = (Entity)createEntity(6);
                tile.setBounds(tileWidth * i1, tileHeight * j1, tileWidth, tileHeight);
                insertNode((Entity2)tile, 7);
            }

        }

        Entity entity = null;
        Entity2 entity1;
        // The next node is read before merging, because mergeSorted rewires child and sibling
        // links. The merged tree's root is stored in layer 8.
        for(Entity entity2 = (Entity)layers[7]; entity2 != null; entity2 = (Entity)entity1)
        {
            entity1 = ((Entity2)entity2).links == null ? ((Entity2)entity2).next : ((Entity2)entity2).links[(((Entity2)entity2).slots[7] << 1) + 1];
            entity = mergeSorted(entity, entity2);
        }

        Entity2 entity3;
        for(Entity entity2_1 = (Entity)layers[7]; entity2_1 != null; entity2_1 = (Entity)entity3)
        {
            entity3 = ((Entity2)entity2_1).links == null ? ((Entity2)entity2_1).next : ((Entity2)entity2_1).links[(((Entity2)entity2_1).slots[7] << 1) + 1];
            entity2_1.onTreeBuilt();
        }

        // Layer 8 holds only the root of the sibling/child tree, not a plain list; flushPending
        // and updateTimers walk it through getSibling.
        layers[8] = (Entity2)entity;
    }

    @Override
    public final void clearEntities()
    {
        for(int i = 0; i < idlePool.length; i++)
            ((Entity)idlePool[i]).resetState();

        for(int j = 0; j < entityPool.length; j++)
            ((Entity)entityPool[j]).resetState();

        for(int k = 0; k < freePool.length; k++)
            ((Entity)freePool[k]).resetState();

        for(int l = 0; l < spawnPool.length; l++)
            ((Entity)spawnPool[l]).resetState();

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
        for(Entity2 entity2 = layers[i]; entity2 != null; entity2 = nextNode)
        {
            nextNode = entity2.links == null ? entity2.next : entity2.links[(entity2.slots[i] << 1) + 1];
            ((Entity)entity2).resetState();
        }

        super.clearList(i);
    }

    private void collideGroups(int i, int j)
    {
        // Either direction counts as linked, and entities from layer i always call collide on
        // those from layer j.
        if(linked[i][j] || linked[j][i])
        {
            Entity2 entity2 = layers[i];
            while(entity2 != null) 
            {
                Entity2 entity2_1 = layers[j];
                Entity entity = (Entity)entity2;
                for(; entity2_1 != null; entity2_1 = entity2_1.links == null ? entity2_1.next : entity2_1.links[(entity2_1.slots[j] << 1) + 1])
                    entity.collide((Entity)entity2_1);

                entity2 = entity2.links == null ? entity2.next : entity2.links[(entity2.slots[i] << 1) + 1];
            }
        }
    }

    private void collideSelf(int i)
    {
        if(linked[i][i])
        {
            for(Entity2 entity2 = layers[i]; entity2 != null; entity2 = entity2.links == null ? entity2.next : entity2.links[(entity2.slots[i] << 1) + 1])
            {
                // The inner walk starts after the outer node, so each unordered pair within the
                // layer is tested once and no node is tested against itself.
                Entity2 entity2_1 = entity2.links == null ? entity2.next : entity2.links[(entity2.slots[i] << 1) + 1];
                Entity entity = (Entity)entity2;
                for(; entity2_1 != null; entity2_1 = entity2_1.links == null ? entity2_1.next : entity2_1.links[(entity2_1.slots[i] << 1) + 1])
                    entity.collide((Entity)entity2_1);

            }

        }
    }

    @Override
    public final Entity createEntity(int type)
    {
        Entity entity = null;
        switch(type)
        {
        case 0:
            entity = new ZombieGameScene(this);
            break;

        case 1:
            entity = new Layout(this);
            break;

        case 2:
            entity = new Layout8(this);
            break;

        case 3:
            entity = new LevelScreen(this);
            break;

        case 4:
            entity = new Layout2(this);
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
        ((Entity)entity).init();
        return entity;
    }

    /**
     * This merges entity1 into the tree rooted at entity: a node that comes later goes under the
     * child, and one that comes earlier becomes the new parent.
     */
    private Entity mergeSorted(Entity entity, Entity entity1)
    {
        if(entity == null)
            entity = entity1;
        else
        if(entity1 != null && entity1.isSortable())
        {
            boolean flag = false;
            Entity entity2 = (Entity)entity1;
            int i = entity2.getX();
            int j = entity2.getY();
            // Nodes whose position lies outside the world are left out of the tree and the root is
            // returned unchanged.
            if(!flag && (!Core.toolkit.inRange(i, 0, getWorldWidth()) || !Core.toolkit.inRange(j, 0, getWorldHeight())))
                flag = true;
            if(!flag)
            {
                int ai[] = Core.toolkit.scratchRect(0);
                int ai1[] = Core.toolkit.scratchRect(1);
                entity1.getBounds(ai);
                entity.getBounds(ai1);
                if(Core.toolkit.isBefore(ai, ai1))
                    entity.setChild(mergeSorted(entity.getChild(), entity1));
                else
                if(Core.toolkit.isBefore(ai1, ai))
                {
                    // When the new node precedes the root, the root's sibling chain is detached
                    // first. This lets the old root become a child of entity1 while its former
                    // siblings are merged back at the top level.
                    Entity entity3 = entity.getSibling();
                    entity.setSibling(null);
                    entity1.setChild(mergeSorted(entity1.getChild(), entity));
                    entity = mergeSorted(entity3, entity1);
                } else
                {
                    // Neither node precedes the other, so they are placed as siblings.
                    entity.setSibling(mergeSorted(entity.getSibling(), entity1));
                }
            }
        }
        return entity;
    }

    private void loadEntities(byte abyte0[])
    {
        int i = 0;
        // Each record is a header of five shorts followed by a payload of k shorts, so k + 5
        // shorts (2 * (k + 5) bytes) are consumed per record; the loop assumes the buffer ends
        // exactly on a record boundary.
        while(i < abyte0.length)
        {
            // the record length is the fifth little-endian short of its header
            int k = (abyte0[i + 8 + 1] & 0xff) << 8 | abyte0[i + 8] & 0xff;
            short aword0[] = new short[k + 5];
            for(int l = 0; l < k + 5; l++)
            {
                // Shorts are read little-endian: the low byte comes first and is masked to avoid
                // sign extension, and the high byte keeps its sign.
                aword0[l] = (short)(abyte0[i + 1] << 8 | abyte0[i] & 0xff);
                i += 2;
            }
            Entity entity = null;
            short word1 = aword0[0];
            // The first short is the record type. Some types create an entity that reads the whole
            // record, while others only feed static tables and add nothing to layer 7.
            switch(word1)
            {
            default:
                break;

            case 1:
            case 2:
            case 63:
            case 68:
                entity = (Entity)createEntity(3);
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
                entity = (Entity)createEntity(6);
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
                entity = (Entity)createEntity(4);
                break;

            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
                Layout3.loadConfig(word1, aword0);
                break;

            case 55:
                entity = (Entity)createEntity(2);
                break;

            // This type is a layer-6 entity that also bumps entityCount, while the sibling types
            // mapped to 6 do not.
            case 59:
                entity = (Entity)createEntity(6);
                entityCount++;
                break;

            // Types 49 and 50 are counted in eventCount; countActiveActors and updateEndedPieces
            // later test for these same kinds.
            case 50:
            case 49:
                eventCount++;
                entity = (Entity)createEntity(8);
                break;

            case 14:
                Layout.setPathTable(aword0);
                break;

            case 15:
                Layout.setActionTable(aword0);
                break;

            // The scene keeps the created controller in the static levelController; many later
            // methods dereference it without a null check, so the level data must contain this
            // record.
            case 5:
                entity = (Entity)createEntity(0);
                levelController = (ZombieGameScene)entity;
                break;

            case 73:
                LevelScreen.loadTimerValues(aword0);
                break;

            case 6:
                entity = (Entity)createEntity(1);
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
                Layout2.copyStats(aword0);
                break;
            }
            // Entities get their parameters before they are linked into layer 7, so anything
            // walking layer 7 sees them fully configured.
            if(entity != null)
            {
                entity.readParams(aword0);
                addNode((Entity2)entity, 7);
            }
        }
    }

    // index into the triangular table holding one entry per unordered pair of entities
    private int pairIndex(int i, int j)
    {
        // A pair of an entity with itself has no slot; callers treat -1 as "no entry".
        if(i == j)
            return -1;
        // The indices are swapped so that j is always the smaller; the table is symmetric in (i,
        // j).
        if(i <= j)
        {
            int k = j;
            j = i;
            i = k;
        }
        return entityCount * j - (((j + 1) * j) >> 1) + (i - j - 1);
    }

    private static void runTransition(int i, int j, int k)
    {
        Entity logger = Core.instance;
        new StringBuffer("CALLING TRANSITION IN/OUT ? ").append(i);
        logger.debugPrint();
        Entity logger1 = Core.instance;
        new StringBuffer("CALLING TRANSITION EFFECT ").append(j);
        logger1.debugPrint();
        Core.screen.startTransition(i, j, k);
    }

    @Override
    public final int countActiveActors()
    {
        Entity2 currentNode = layers[7];
        Entity result[] = new Entity[10];
        int resultIdx = 0;
        Entity2 nextNode;
        for(; currentNode != null; currentNode = nextNode)
        {
            nextNode = currentNode.nextIn(7);
            if(currentNode.kind == 50 || currentNode.kind == 49)
            {
                Entity actor = (Entity)currentNode;
                ((Entity)currentNode).resetState();
                if(actor.isEnded())
                {
                    ((Entity)currentNode).finish();
                    result[resultIdx] = actor;
                    resultIdx++;
                }
            }
        }

        return resultIdx;
    }

    @Override
    public final int getElapsed()
    {
        return elapsed;
    }

    @Override
    public final int getEventCount()
    {
        return eventCount;
    }

    @Override
    public final Entity[] getEndedPieces()
    {
        return endedPieces;
    }

    @Override
    public final Entity getEntity(int i)
    {
        return (Entity) getLayerNode(i);
    }

    @Override
    public final Entity getPoolEntry(int i)
    {
        return entities[i];
    }

    @Override
    public final int getEntityCount()
    {
        return entities.length;
    }

    @Override
    public final Entity nextIdleEntity()
    {
        Entity result = null;
        // Search begins just after the last returned slot so the idle entries rotate. When all are
        // busy, the last one examined is returned even though it is busy.
        int idleIterator = idleCursor + 1;
        for(; idleIterator < idlePool.length; idleIterator++)
        {
            result = idlePool[idleIterator];
            if(!((Entity) (result)).isBusy())
            {
                idleCursor = idleIterator;
                return result;
            }
        }

        int searchIdx = 0;
        for(; searchIdx < idleCursor; searchIdx++)
        {
            result = idlePool[searchIdx];
            if(!((Entity) (result)).isBusy())
            {
                idleCursor = searchIdx;
                return result;
            }
        }

        return result;
    }

    @Override
    public final void handleEvent(int evtId, int entityId)
    {
        switch(evtId)
        {
        case 102:
            findById(entityId).hide();
            break;

        case 601:
            selected = findById(entityId);
            if(selected != null)
            {
                selected.select();
                insertNode((Entity2)selected, 16);
            }
            break;

        default:
            break;
        }
    }

    private Entity findById(int i)
    {
        for(int idx = 0; idx < sprites.length; idx++)
            if(i == sprites[idx].getId())
                return sprites[idx];

        return null;
    }

    @Override
    public final Entity findAt(int ax, int ay)
    {
        return (Entity)findEntityAt(ax, ay);
    }

    private void flushPending()
    {
        for(Entity entity = (Entity)layers[8]; entity != null; entity = entity.getSibling())
        {
            if(entity.isExpired())
                entity.remove();
        }

    }

    @Override
    public final void freezeAll()
    {
        flushPending();
        for(Entity2 entity2 = layers[7]; entity2 != null; entity2 = entity2.links == null ? entity2.next : entity2.links[(entity2.slots[7] << 1) + 1])
        {
            boolean logged = false;
            // Entities whose type was recorded in eventLog keep running while everything else
            // freezes; type -1 never matches.
            for(int i = 0; i < eventLogCount; i++)
            {
                int type = entity2.getTypeId();
                if(type == eventLog[i] && type != -1)
                {
                    logged = true;
                    break;
                }
            }

            if(!logged)
                ((Entity)entity2).freeze();
        }

        ((Actor)camera).freeze();
    }

    @Override
    public final void unfreezeAll()
    {
        flushPending();
        for(Entity2 entity2 = layers[7]; entity2 != null; entity2 = entity2.links == null ? entity2.next : entity2.links[(entity2.slots[7] << 1) + 1])
            ((Entity)entity2).unfreeze();

        ((Actor)camera).unfreeze();
        hitCount = 0;
    }

    @Override
    public final byte[] getPairData(int i, int j)
    {
        int k = pairIndex(i, j);
        if(k >= 0)
            return pairData[k];
        else
            return null;
    }

    @Override
    public final int getPairValue(int i, int j)
    {
        int k = pairIndex(i, j);
        if(k >= 0)
            return pairValues[k];
        else
            return 0;
    }

    @Override
    public final int getTileAt(int i, int j)
    {
        // Rounding the fixed-point value to whole units and then shifting by tileShift gives the
        // tile column. With shift 5, x = 70000 gives 68 units and column 2.
        int k = i + 512 >> 10 >> tileShiftX;
        int l = j + 512 >> 10 >> tileShiftY;
        int i1 = 0;
        // Points off the map or with no map loaded read as tile 0.
        if(tileData != null && k >= 0 && l >= 0 && k < mapWidth && l < mapHeight)
            i1 = tileData[k + l * mapWidth];
        return i1;
    }

    @Override
    public final int getTileMask(int ai[])
    {
        int mask = 0;
        // Each tile type sets bit 1 << type. Any covered cell off the map makes the result -1 (all
        // bits), so callers read it as blocked by everything.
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

    @Override
    public final void replaceTiles(int ai[], byte newTile, byte oldTile)
    {
        // Strictly positive width and height are needed here, unlike getTileMask, which accepts a
        // zero-size rect.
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

    @Override
    public final void findTilePath(int fromX, int fromY, int toX, int toY, int areaX, int areaY, int areaW, int areaH, short path[])
    {
        int targetX = toX + 512 >> 10 >> tileShiftX;
        int targetY = toY + 512 >> 10 >> tileShiftY;
        int startX = fromX + 512 >> 10 >> tileShiftX;
        int startY = fromY + 512 >> 10 >> tileShiftY;
        // path[0] holds the count of shorts in use, followed by x,y pairs. When the target tile is
        // already on the path, the existing path is kept.
        for(int idx = 1; idx <= path[0]; idx += 2)
        {
            if(path[idx] == targetX && path[idx + 1] == targetY)
                return;
        }

        // maxUpdates caps how many path searches run per frame, and update resets the counter each
        // frame. Once over the cap the path is emptied instead of recomputed.
        if(maxUpdates <= updateCounter)
        {
            path[0] = 0;
        } else
        {
            updateCounter++;
            Entity tools = Core.toolkit;
            int left = areaX + 512 >> 10 >> tileShiftX;
            int top = areaY + 512 >> 10 >> tileShiftY;
            int width = areaW + 512 >> 10 >> tileShiftX;
            int height = areaH + 512 >> 10 >> tileShiftY;
            // The search window is clamped so it stays inside the map. For example, with a map 20
            // wide and a window 8 wide, the left edge is held in 0..12.
            int clampedX = tools.clamp(left, 0, mapWidth - width);
            int clampedY = tools.clamp(top, 0, mapHeight - height);
            tools.computePath(startX, startY, targetX, targetY, clampedX, clampedY, tools.clamp(width, 0, mapWidth - clampedX), tools.clamp(height, 0, mapHeight - clampedY), path);
            // convert linear cell indices into tile column and row
            for(int idx = 1; idx <= path[0]; idx += 2)
            {
                // Cells are masked to unsigned, so indices above 32767 still decode correctly.
                int cell = path[idx] & 0xffff;
                path[idx + 1] = (short)(cell / mapWidth);
                path[idx] = (short)(cell % mapWidth);
            }
        }
    }

    @Override
    public final int tileToX(int i)
    {
        // This returns the fixed-point centre of tile i. With shift 5, tile 2 gives (64 + 16) <<
        // 10. The shift must be at least 1.
        return (i << tileShiftX) + (1 << tileShiftX - 1) << 10;
    }

    @Override
    public final int tileToY(int i)
    {
        return (i << tileShiftY) + (1 << tileShiftY - 1) << 10;
    }

    @Override
    public final int getTouchMode()
    {
        return touchMode;
    }

    @Override
    public final int getTouchX()
    {
        return touchX;
    }

    @Override
    public final int getTouchY()
    {
        return touchY;
    }

    @Override
    public final void resetTouch()
    {
        touchX = -19870226;
        touchY = -19870226;
        touchMode = 0;
    }

    @Override
    public final int getTypeId()
    {
        return 6;
    }

    @Override
    public final int getLayerCount()
    {
        return 26;
    }

    @Override
    public final Entity getSelf()
    {
        return self;
    }

    @Override
    public final int[] getLayerTypes()
    {
        return layerOrder;
    }

    @Override
    public final Entity getCamera()
    {
        return camera;
    }

    @Override
    public final int getWorldWidth()
    {
        // The world size is in fixed-point units: tiles times tile size, shifted by 10.
        return mapWidth << tileShiftX << 10;
    }

    @Override
    public final int getWorldHeight()
    {
        return mapHeight << tileShiftY << 10;
    }

    @Override
    public final boolean hasBonus()
    {
        return MenuScreen.currentScreen.getSaveData()[5] > 0;
    }

    @Override
    public final boolean hasNearbyTarget(int ax, int ay)
    {
        for(Entity2 g = layers[20]; g != null; g = g.links == null ? g.next : g.links[(g.slots[20] << 1) + 1])
        {
            if(((Entity)g).isThreat())
            {
                Entity entity = (Entity)g;
                if(Core.toolkit.distance(entity.getX() - ax, entity.getY() - ay) < proximityRange)
                    return true;
            }
        }

        return false;
    }

    @Override
    public final void incrementHits()
    {
        this.hitCount++;
    }

    @Override
    public final int getHitCount()
    {
        return hitCount;
    }

    @Override
    public final void incrementTurns()
    {
        turnCount++;
    }

    @Override
    public final int getTurnCount()
    {
        return turnCount;
    }

    private void initPool()
    {
        entityPool = new Entity[poolSize];
        for(int i = 0; i < poolSize; i++)
            entityPool[i] = (Entity)createEntity(1);

    }

    @Override
    public final boolean isTimeUp()
    {
        return timeLeft < 0;
    }

    private void linkPair(int i, int j)
    {
        linked[i][j] = true;
        linked[j][i] = true;
    }

    @Override
    public final void releaseResources()
    {
        super.releaseResources();
        camera = null;
        initialData = null;
        pendingData = null;
        if(sprites != null)
        {
            for(int i = 0; i < sprites.length; i++)
                if(sprites[i] != null)
                {
                    sprites[i].release();
                    sprites[i] = null;
                }

            sprites = null;
        }
        pickedSprite = null;
        Core.screen.releaseTransitions();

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

    @Override
    public final void loadData(byte abyte0[])
    {
        loadEntities(abyte0);
    }

    @Override
    public final void loadSprites()
    {
        sprites = SpriteLoader.load(pendingData, this, 7);
        pendingData = null;
    }

    @Override
    public final void loadLevel()
    {
        resetTouch();
        eventCount = 0;
        turnCount = 0;
        hitCount = 0;
        elapsed = 0;
        ZombieGameScene.levelCounter = 0;
        ZombieGameScene.levelScore = 0;
        ZombieGameScene.levelTime = 0;
        ZombieGameScene.levelBonus = 0;
        // initialData must be set first. Level entities are loaded before the pools so that they
        // come first in layer 7.
        loadEntities(initialData);
        worldMap = (Entity)createEntity(3);
        worldMap.initBackground();
        idlePool = new Entity[initialPoolSize];
        for(int i = 0; i < initialPoolSize; i++)
            idlePool[i] = (Entity)createEntity(5);

        spawnPool = new Entity[spawnPoolSize];
        for(int j = 0; j < spawnPoolSize; j++)
            spawnPool[j] = (Entity)createEntity(9);

        initPool();
        hud = (ActorBar)createEntity(3);
        hud.initHud();
        freePool = new Entity[freePoolSize];
        for(int k = 0; k < freePoolSize; k++)
        {
            freePool[k] = (Entity)createEntity(4);
            ((Entity2)freePool[k]).startLevel();
        }

        short flags = MenuScreen.currentScreen.getSaveData()[4];
        // Bit l of save slot 4 enables channel l. This must run before setChannelFlag, which reads
        // channelEnabled.
        for(int l = 0; l < 9; l++)
            channelEnabled[l] = (1 << l & flags) != 0;

        setChannelFlag(0, 0);
        setChannelFlag(1, 15);
        setChannelFlag(2, 0);
        setChannelFlag(3, 0);
        setChannelFlag(6, 0);
        setChannelFlag(8, 0);
        initialData = null;
    }

    @Override
    public final void recordEvent(int i)
    {
        // Events of the controller's own type are not logged. eventLog holds 100 entries with no
        // bound check on the count.
        if(i != levelController.getTypeId())
            this.eventLog[eventLogCount++] = i;
    }

    @Override
    public final void spawnBurst(int i, int j)
    {
        int ai[] = camera.getViewRect();
        for(int k = 0; k < i; k++)
        {
            ((Entity)createEntity(4)).spawnAt(Core.toolkit.random(ai[0], ai[2]), Core.toolkit.random(ai[1], ai[3]), defaultLimit, j);
        }

    }

    @Override
    public final void onEntityAdded(int i)
    {
        activeCount++;
        channelActive[i]++;
    }

    @Override
    public final void onEntityRemoved(int i)
    {
        activeCount--;
        channelActive[i]--;
        // Counts are clamped at zero so extra remove calls cannot drive them negative. A clamped
        // total also makes the controller re-evaluate its target.
        if(channelActive[i] < 0)
            channelActive[i] = 0;
        if(activeCount < 0)
        {
            activeCount = 0;
            levelController.updateTarget();
        }
    }

    @Override
    public final void onMessage(int i, int j, int k)
    {
        switch(i)
        {
        case 101:
            findById(j).releaseAll(k);
            return;

        case 159:
            ((Entity)getLayerNode(j)).setReady(k != 0);
            return;

        case 121:
            runTransition(j, k, -1);
            return;

        // 150 is forwarded as message 114, which has no case here and so does nothing.
        case 150:
            onMessage(114, j, k);
            return;

        case 127:
            ZombieGameScene.handleSignal();
            return;

        case 160:
            ((Entity)getLayerNode(j)).setStateCode(k);
            return;
        }
        return;
    }

    @Override
    public final void onCommand(int i, int j, int k, int l)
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

    @Override
    public final void onMenuEvent(int i)
    {
        switch(i)
        {
        case 161:
            // The ended pieces are cleared and then the menu updates, just as it does for 162.
            endedPieces = null;
            // fall through

        case 162:
            MenuScreen.currentScreen.updateMenu();
            break;

        default:
            break;
        }
    }

    @Override
    public final void queueEntity(Entity entity)
    {
        removeNode((Entity2)entity, 16);
    }

    @Override
    public final void notifyNear(Entity entity)
    {
        for(Entity2 g = layers[20]; g != null; g = g.links == null ? g.next : g.links[(g.slots[20] << 1) + 1])
            if(BaseUnit.distanceBetween(entity, (Entity)g) < attackRange)
                ((Entity)g).alert();

    }

    @Override
    public final void notifyNearOther(Entity entity)
    {
        for(Entity2 g = layers[20]; g != null; g = g.links == null ? g.next : g.links[(g.slots[20] << 1) + 1])
            if(BaseUnit.distanceBetween(entity, (Entity)g) < attackRange)
                ((Entity)g).relax();

    }

    @Override
    public final Entity nearestEntity(int ax, int ay)
    {
        // Only entities closer than nearestLimit count, and null means none is in range.
        int i = nearestLimit;
        Entity result = null;
        for(int idx = 0; idx < entities.length; idx++)
        {
            Entity entity = entities[idx];
            int j = ax - ((Entity) (entity)).getX();
            int k = ay - ((Entity) (entity)).getY();
            int dist = Core.toolkit.distance(j, k);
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
        camera.setLocked(false);
        pixelBuffer = layoutB;
    }

    @Override
    public final void restoreLayout()
    {
        pixelBuffer = layoutA;
        camera.setLocked(true);
    }

    @Override
    public final Entity nextSpareEntity()
    {
        Entity result = null;

        // This uses the same rotating search as nextIdleEntity, over spawnPool; it can return a
        // busy entity when none are free.
        int spareIterator = spawnCursor + 1;
        for(; spareIterator < spawnPool.length; spareIterator++)
        {
            result = spawnPool[spareIterator];
            if(!((Entity)result).isBusy())
            {
                spawnCursor = spareIterator;
                return result;
            }
        }

        int innerIdx = 0;
        for(; innerIdx < spawnCursor; innerIdx++)
        {
            result = spawnPool[innerIdx];
            if(!((Entity)result).isBusy())
            {
                spawnCursor = innerIdx;
                return result;
            }
        }

        return result;
    }

    @Override
    public final int pickSpawnSlot()
    {
        // In hard mode the cap passes through toolkit.adjust. Up to three random channels are
        // tried, and -1 means none has room.
        int i = maxActive;
        if(levelController.hardMode)
            i = Core.toolkit.adjust(maxActive, searchDepth);
        if(activeCount < i)
        {
            for(int j = 0; j < 3; j++)
            {
                int k = Core.toolkit.random(0, 9);
                if(channelActive[k] < channelCounts[k])
                    return k;
            }

        }
        return -1;
    }

    @Override
    public final void reinitialize()
    {
        running = false;
        finished = false;
        // releaseResources also drops the camera, so a new one is created afterward.
        releaseResources();
        camera = new Walker(this);
    }

    @Override
    public final void refreshActors()
    {
        Entity2 nextNode;
        for(Entity2 entity2 = layers[0]; entity2 != null; entity2 = nextNode)
        {
            nextNode = entity2.nextIn(0);
            ((Entity)entity2).refreshActors();
        }

    }

    @Override
    public final void sendCommand(int i, int j, int k, boolean flag)
    {
        if(hud != null && (lastCommand != 12 || flag))
        {
            lastCommand = 12;
            hud.showMessage(12, j, k);
        }
    }

    @Override
    public final void setCapacity(int i)
    {
        // The capacity is capped at GameStats.maxUnits.
        maxActive = i <= GameStats.maxUnits ? i : GameStats.maxUnits;
    }

    @Override
    public final void setChannelFlag(int i, int j)
    {
        // Disabled channels get a count of zero, so pickSpawnSlot never picks them.
        if(channelEnabled[i])
            channelCounts[i] = j;
        else
            channelCounts[i] = 0;
    }

    @Override
    public final void setGroupIndex(int i)
    {
        Core.groupIndex = i;
    }

    @Override
    public final void setInitialData(byte abyte0[])
    {
        initialData = abyte0;
    }

    @Override
    public final void setPairData(int i, int j, int k, byte abyte0[])
    {
        int index = pairIndex(i, j);
        if(index >= 0)
        {
            pairValues[index] = k;
            pairData[index] = abyte0;
        }
    }

    @Override
    public final void setPendingData(byte abyte0[])
    {
        pendingData = abyte0;
    }

    @Override
    public final void setTileMap(byte abyte0[], int i, int j, int k, int l)
    {
        tileData = abyte0;
        mapWidth = i;
        mapHeight = j;
        tileShiftX = k;
        tileShiftY = l;
        tileScanIndex = 0;
    }

    @Override
    public final void setTouchState(int x, int y, int mode)
    {
        touchX = x;
        touchY = y;
        touchMode = mode;
    }

    @Override
    public final void showSprite(int i, int j, int k, int l)
    {
        if(j > 0)
        {
            pickedSprite = (Entity)findEntityAt(j, 7);
            if(pickedSprite != null)
            {
                int j1 = ((Entity)pickedSprite).getInfoX();
                int k1 = ((Entity)pickedSprite).getInfoY();
                MenuScreen.currentScreen.showInfo(i, l, j1, k1);
            }
        }
    }

    @Override
    public final void spawnProjectile(int projMode, int x, int y, int targetIdx, int extraParam)
    {
        short[] pData = new short[17];
        pData[0] = 6;
        // Serials are offset by 20000, which keeps spawned ids apart from smaller ids in the level
        // data.
        pData[1] = (short) (eventSerial++ + 20000);
        // World coordinates carry 10 fractional bits; adding 512 rounds to the nearest whole unit,
        // so 1536 becomes 2.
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

        Entity tmpEntity = null;
        // This is a round-robin search of entityPool starting after poolCursor. If every entry is
        // active, tmpEntity ends as the last one checked and is respawned anyway.
        int spawnIdx = poolCursor + 1;
        while (true) {
            if (spawnIdx >= entityPool.length) {
                int searchIdx = 0;
                while (searchIdx < poolCursor) {
                    tmpEntity = entityPool[searchIdx];
                    if (!((Entity) tmpEntity).isActive()) {
                        poolCursor = searchIdx;
                        break;
                    }
                    searchIdx++;
                }
                break;
            }
            tmpEntity = entityPool[spawnIdx];
            if (!((Entity) tmpEntity).isActive()) {
                poolCursor = spawnIdx;
                break;
            }
            spawnIdx++;
        }

        tmpEntity.spawn(pData, extraParam);
    }

    @Override
    public final void startLevel()
    {
        clearEntities();
        Entity2 entity2 = layers[7];
        Entity2 entity2_1;
        for(; entity2 != null; entity2 = entity2_1)
        {
            entity2.startLevel();
            entity2_1 = entity2.links == null ? entity2.next : entity2.links[(entity2.slots[7] << 1) + 1];
        }

        // With no target the level is immediately treated as ended.
        Entity entity = levelController.updateTarget();
        levelController.setTarget(entity);
        if(entity == null)
            updateEndedPieces();
        running = true;
        finished = true;
        camera.startLevel();
        updateHud();
        resumeGame();
        MenuScreen.currentScreen.onLevelStart();
        onCommand(121, 0, 2, 10);
        maxUpdates = 1;
        Core.toolkit.setPathMap(mapWidth, mapHeight, tileData);
        layerEnabled[2] = true;
        layerEnabled[21] = true;
        layerEnabled[1] = true;
        transformScratch = initialLayers;
        layerVisible[0] = true;
        layerVisible[2] = true;
        layerVisible[14] = true;
        layerVisible[16] = true;
        pixelBuffer = layoutA;
        // Each pair linked here also appears in pairSequence, the order update uses.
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
        initPool();
        for(int i = 0; i < channelActive.length; i++)
            channelActive[i] = 0;

        if(hasBonus())
        {
            for(Entity2 nextEnt = layers[7]; nextEnt != null; nextEnt = nextEnt.links == null ? nextEnt.next
                    : nextEnt.links[(nextEnt.slots[7] << 1) + 1])
                if(nextEnt.kind == 50)
                    ((Entity)nextEnt).applyBonus();

        }
    }

    @Override
    public final void updateEndedPieces()
    {
        Entity2 entity2 = layers[7];
        Entity piecesResult[] = new Entity[10];
        int numPieces = 0;
        Entity2 entity2_2;
        for(; entity2 != null; entity2 = entity2_2)
        {
            entity2_2 = entity2.links == null ? entity2.next : entity2.links[(entity2.slots[7] << 1) + 1];
            if(entity2.kind == 50 || entity2.kind == 49)
            {
                Entity entity = (Entity)entity2;
                ((Entity)entity2).resetState();
                if(entity.isEnded())
                {
                    ((Entity)entity2).finish();
                    piecesResult[numPieces] = entity;
                    numPieces++;
                }
            }
        }

        // timeLeft gets a 5000 countdown that updateTimers reduces, and isTimeUp turns true once
        // it drops below zero.
        timeLeft = 5000;
        if(numPieces > 0)
        {
            // endedPieces is left unchanged when nothing ended; at most 10 pieces fit in the
            // temporary array.
            endedPieces = new Entity[numPieces];
            System.arraycopy(piecesResult, 0, endedPieces, 0, numPieces);
        }
        MenuScreen.currentScreen.onLevelEnd();
    }

    @Override
    public final void notifyLevelEnd()
    {
        MenuScreen.currentScreen.onLevelEnd();
    }

    @Override
    public final void resumeGame()
    {
        running = true;
        Core.onResume();
    }

    @Override
    public final void stopRunning()
    {
        running = false;
    }

    @Override
    public final void stopGame()
    {
        running = false;
        finished = false;
        releaseResources();
        endedPieces = null;
    }

    @Override
    public final void pause()
    {
        super.pause();
        boolean active = Core.active;
    }

    @Override
    public final void updateActors()
    {
        Entity2 nextNode;
        for(Entity2 entity2 = layers[0]; entity2 != null; entity2 = nextNode)
        {
            nextNode = entity2.links == null ? entity2.next : entity2.links[(entity2.slots[0] << 1) + 1];
            if(entity2.kind == 50 || entity2.kind == 49)
                ((Entity)entity2).resetState();
        }

    }

    @Override
    public final void updateCollectibles()
    {
        Entity2 entity = layers[0];
        for(; entity != null; entity = entity.links == null ? entity.next : entity.links[(entity.slots[0] << 1) + 1])
            if(entity.kind == 68)
                ((Entity)entity).resetState();

    }

    public final void updateHazards()
    {
        Entity2 entity2 = layers[4];
        for(; entity2 != null; entity2 = entity2.links == null ? entity2.next : entity2.links[(entity2.slots[4] << 1) + 1])
        {
            Entity entity = levelController.updateTarget();
            if(((Entity)entity2).isActive() && (entity == null || !entity.isTargeting((Entity)entity2)))
            {
                ((Entity)entity2).stop();
                ((Entity)entity2).clearTarget();
            }
        }

    }

    @Override
    public final void updateHud()
    {
        hud.resetState();
    }

    @Override
    public final void updateTimers()
            throws bd
    {
        timeLeft = timeLeft - frameDelta;
        // Layer 21 is cleared on every tick before the timers run.
        layers[21] = null;
        for(Entity entity = (Entity)layers[8]; entity != null; entity = entity.getSibling())
            entity.updateTimer();

        super.updateTimers();
        elapsed = elapsed + frameDelta;
    }

    @Override
    public final void update()
            throws bd
    {
        if(!running)
        {
            return;
        }
        updateCounter = 0;
        super.update();
        updateTime = System.currentTimeMillis();
        if(updateOrder != null)
        {
            // updateOrder holds (a, b) layer pairs and is walked from the end. A pair with a equal
            // to b means self-collision within that layer.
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
            // Without an explicit order every layer pair is tested. The self loop starts at
            // layerCount and stops before 0.
            for(int k = layerCount; k > 0; k--)
                collideSelf(k);
            for(int k = layerCount - 1; k >= 0; k--)
            {
                for(int l = k - 1; l >= 0; l--)
                    collideGroups(k, l);

            }

        }
        updateTime = System.currentTimeMillis() - updateTime;
        this.camera.updateCamera();
        Entity camera = this.camera;
        Entity view = (Entity)camera;
        ((Entity)worldMap).moveTo(view.getX() - (camera.getWidth() >> 1), view.getY() - (camera.getHeight() >> 1));

        // rebuild layer 1 as the visible layer-0 nodes sorted by key; the cached
        // root, left and right nodes are search hints that shorten the insertion walk
        Entity2 node = layers[0];
        Entity2 head = null;
        for(; node != null; node = node.links == null ? node.next : node.links[(node.slots[0] << 1) + 1])
        {
            if(!((Entity)node).isVisible())
                continue;
            removeNode(node, 1);
            if(head == null)
            {
                head = node;
            } else
            {
                int sortKey = ((Entity)node).getSortKey();
                if(sortKey >= ((Entity)head).getSortKey())
                {
                    int key = ((Entity)node).getSortKey();
                    Entity2 root = rootNode;
                    Entity2 start;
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
                                    nextKey = ((Entity)rightNode).getSortKey();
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
                                leftNode = root.prevIn(1);
                                if(leftNode != null)
                                    prevKey = ((Entity)leftNode).getSortKey();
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

                        // The balance counters shift the root and left/right hints one step toward
                        // where recent inserts landed, which shortens later walks.
                        if(leftBalance >= 2)
                        {
                            rootNode = root.links == null ? root.next : root.links[(root.slots[1] << 1) + 1];
                            headKey = ((Entity)rootNode).getSortKey();
                            leftBalance = 0;
                        } else
                        if(leftBalance <= -2)
                        {
                            rootNode = root.prevIn(1);
                            headKey = ((Entity)rootNode).getSortKey();
                            leftBalance = 0;
                        }

                        if(leftNode != null)
                        {
                            if(rightBalance >= 3)
                            {
                                leftNode = leftNode.links == null ? leftNode.next
                                        : leftNode.links[(leftNode.slots[1] << 1) + 1];
                                if(leftNode != null)
                                    prevKey = ((Entity)leftNode).getSortKey();
                                rightBalance = rightBalance - 3;
                            } else
                            if(rightBalance < 0)
                            {
                                leftNode = leftNode.prevIn(1);
                                if(leftNode != null)
                                    prevKey = ((Entity)leftNode).getSortKey();
                                rightBalance++;
                            }
                        }

                        if(rightNode != null)
                        {
                            if(balanceCount > 0)
                            {
                                rightNode = rightNode.links == null ? rightNode.next
                                        : rightNode.links[(rightNode.slots[1] << 1) + 1];
                                balanceCount--;
                                if(rightNode != null)
                                    nextKey = ((Entity)rightNode).getSortKey();
                            } else
                            if(balanceCount <= -3)
                            {
                                rightNode = rightNode.prevIn(1);
                                balanceCount = balanceCount + 3;
                                if(rightNode != null)
                                    nextKey = ((Entity)rightNode).getSortKey();
                            }
                        }
                    } else
                    {
                        rootNode = node;
                        leftNode = null;
                        rightNode = null;
                        headKey = ((Entity)rootNode).getSortKey();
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
                        if(sortKey < ((Entity)start).getSortKey())
                        {
                            Entity2 before = start.prevIn(1);
                            if(before != null)
                                before.setNext(node, 1);
                            node.setPrev(before, 1);
                            start.setPrev(node, 1);
                            node.setNext(start, 1);
                            break;
                        }
                        following = start.links == null ? start.next : start.links[(start.slots[1] << 1) + 1];
                        if(following == null)
                        {
                            start.setNext(node, 1);
                            node.setPrev(start, 1);
                            break;
                        }
                    }
                } else
                {
                    node.setNext(head, 1);
                    head.setPrev(node, 1);
                    head = node;
                }
            }
        }

        // The hints are cleared so the next frame starts fresh and never follows nodes that may
        // have left the list.
        layers[1] = head;
        rootNode = null;
        leftNode = null;
        rightNode = null;
    }

    public static int tileWidth;
    public static int nearestLimit;
    public static int tileHeight;
    public static int proximityRange;
    public static int attackRange;
    public static Entity current;
    public static int defaultLimit;
    public static ZombieGameScene levelController;
    public static long updateTime = 0L;
    public static long loadTime = 0L;
    private static int layerOrder[]
            = {0, 1, 2, 2, 2, 2, 2, 4, 3, 2, 2, 2, 2, 2, 2, 2, 0, 2, 2, 2, 2, 5, 2, 2, 2, 2};
    private static int pairSequence[]
            = {9, 4, 24, 18, 10, 3, 9, 11, 11, 4, 11, 3, 4, 3, 3, 12, 4, 4, 4, 18, 3, 23, 3, 22, 23, 22, 3, 24};
    private static int initialLayers[] = {2, 1, 21};
    private static int layoutA[] = {2, 0, 16, 14};
    private static int layoutB[] = {2, 14, 3, 4, 12, 9, 18};
    private static int colorPalette[] = {16777215, 16776960, 0, 65535, 0, 255, 65280, 16711680, 34952, 8913032,
            136, 34816, 8912896, 16746632, 8978312, 16777096, 16746751, 8978431, 8978312, 8978295, 8978278, 8978261,
            8978244, 8978227, 8978210, 8978193, 16746496, 8974079, 8969727, 8965375, 8961023, 8956671, 8952319,
            8947967, 8943615, 8939263
    };
    private int updateCounter;
    private int headKey;
    private int prevKey;
    private int nextKey;
    private int leftBalance;
    private int rightBalance;
    private Entity worldMap;
    private int tileScanIndex;
    private int tileShiftX;
    private int tileShiftY;
    private int maxUpdates;
    private Entity idlePool[];
    private Entity selected;
    private Entity spawnPool[];
    private Entity camera;
    private Entity2 rootNode;
    private Entity2 leftNode;
    private Entity2 rightNode;
    private Entity entityPool[];
    private Entity freePool[];
    private ActorBar hud;
    private Entity endedPieces[];
    private int balanceCount;
    private byte tileData[] = null;
    private int mapWidth = 0;
    private int mapHeight = 0;
    private int[] updateOrder = null;
    private boolean linked[][];
    private Entity self;
    private byte initialData[];
    private byte pendingData[];
    private int elapsed;
    private Entity sprites[];
    private Entity pickedSprite;
    private int hitCount;
    private int turnCount;
    private int eventCount;
    private int entityCount;
    private Entity entities[];
    private byte pairData[][];
    private int pairValues[];
    private int initialPoolSize;
    private int activeCount;
    private int poolCursor;
    private int spawnCursor;
    private int idleCursor;
    private int spawnPoolSize;
    public int poolSize;
    private int freePoolSize;
    private int freeCursor;
    private int eventLog[];
    private int eventLogCount;
    private int lastCommand;
    int maxActive;
    private int searchDepth;
    private boolean channelEnabled[];
    private int channelCounts[];
    private int channelActive[];
    private int timeLeft;
    private int eventSerial;
    private int touchX;
    private int touchY;
    private int touchMode;
}
