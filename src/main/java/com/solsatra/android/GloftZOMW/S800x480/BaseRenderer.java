/*
 * A* search over a w-by-h window of a larger blocked-cell map whose row stride is mapStride and
 * whose top-left cell is (ox, oy). init stores the map, costs, neighbour count and block mask, and
 * allocates the 800-cell working arrays, so it must come before findPath, and the window may hold
 * at most 800 cells. findPath keeps the open cells in a doubly linked list sorted by gCost + hCost
 * and marks closed cells with gCost -1. It leaves the route in path as map indices from goal back
 * to start.
 */
package com.solsatra.android.GloftZOMW.S800x480;

/** Grid path finder (A*) with an open list kept sorted by total cost. */
class BaseRenderer
{
  private int neighborCount;
  private byte[] blocked;
  private int mapStride;
  private int blockMask;
  private int turnPenalty;
  private int straightCost;
  private int diagonalCost;
  public short[] path;
  private short[] cameFrom;
  private short[] openPrev;
  private short[] openNext;
  private short[] gCost;
  private short[] hCost;
  private int openHead;
  private int pathLength;
  private boolean ready = false;
  // Offsets (dx, dy): four straight neighbours, then four diagonal ones.
  private static int[] NEIGHBORS = {
    0, -1, 
    0, 1, 
    -1, 0, 
    1, 0, 
    -1, -1, 
    1, -1, 
    -1, 1, 
    1, 1 };

  /**
   * Walks from the head and inserts before the first cell whose score is strictly higher, so a
   * cell with an equal score goes behind the existing ones; on an empty list the cell simply
   * becomes the head.
   */
  private void insertOpen(int index)
  {
    if (this.openHead != -1) {
      int score = this.gCost[index] + this.hCost[index];
      for (int n = this.openHead; n != -1; n = this.openNext[n]) {
        if (score < this.gCost[n] + this.hCost[n]) {
          if (this.openPrev[n] == -1)
            this.openHead = index;
          else
            this.openNext[this.openPrev[n]] = ((short)index);
          this.openPrev[index] = this.openPrev[n];
          this.openNext[index] = ((short)n);
          this.openPrev[n] = ((short)index);
          break;
        }
        if (this.openNext[n] == -1) {
          this.openNext[n] = ((short)index);
          this.openPrev[index] = ((short)n);
          break;
        }
      }
    }
    else {
      this.openHead = index;
    }
  }

  /**
   * A cell that is in no list and is not the head is left unchanged, which is what happens to the
   * start cell on the first pass.
   */
  private void removeOpen(int i) {
    if (this.openNext[i] != -1)
      this.openPrev[this.openNext[i]] = this.openPrev[i];
    if (this.openHead == i)
      this.openHead = this.openNext[i];
    else if (this.openPrev[i] != -1)
      this.openNext[this.openPrev[i]] = this.openNext[i];
    this.openPrev[i] = -1;
    this.openNext[i] = -1;
  }
  public BaseRenderer() {
  }

  public void findPath(int startX, int startY, int startDir, int goalX, int goalY, int ox, int oy, int w, int h)
  {
    DrawUtil.checkState();
    int dir = startDir;
    for (int i = 0; i < 800; i++) {
      this.cameFrom[i] = -1;
      this.openPrev[i] = -1;
      this.openNext[i] = -1;
      this.gCost[i] = 0;
      this.hCost[i] = 0;
      this.path[i] = 0;
    }
    this.openHead = -1;
    // Start and goal are turned into window coordinates; wi and hi are the goal's column and row
    // inside the window.
    int index = (startY - oy) * w + (startX - ox);
    int hi = goalY - oy;
    int wi = goalX - ox;
    while (index != -1) {
      removeOpen(index);
      int cost = this.gCost[index];
      // A gCost of -1 marks the cell closed, so later neighbour scans skip it.
      this.gCost[index] = -1;
      this.hCost[index] = -1;
      int x = index % w;
      int y = index / w;
      if ((x == wi) && (y == hi))
        break;
      for (int n = 0; n < this.neighborCount; n++) {
        int nx = x + NEIGHBORS[(n << 1)];
        int ny = y + NEIGHBORS[(n << 1) + 1];
        if ((nx >= 0) && (nx < w) && (ny >= 0) && (ny < h))
        {
          int idx = nx + ny * w;
          if (this.gCost[idx] != -1)
          {
            int cst = this.straightCost;
            if (n >= 4) {
              cst = this.diagonalCost;
              // A diagonal step is allowed only if both adjacent straight cells are free.
              x = index % w;
              y = index / w;
              if (n == 4) {
                if ((this.blocked[(x - 1 + ox + (y + oy) * this.mapStride)] & this.blockMask) != 0)
                  continue;
                if ((this.blocked[(x + ox + (y - 1 + oy) * this.mapStride)] & this.blockMask) != 0)
                  continue;
              }
              else if (n == 5)
              {
                if ((this.blocked[(x + 1 + ox + (y + oy) * this.mapStride)] & this.blockMask) != 0)
                  continue;
                if ((this.blocked[(x + ox + (y - 1 + oy) * this.mapStride)] & this.blockMask) != 0)
                  continue;
              }
              else if (n == 6)
              {
                if ((this.blocked[(x - 1 + ox + (y + oy) * this.mapStride)] & this.blockMask) != 0)
                  continue;
                if ((this.blocked[(x + ox + (y + 1 + oy) * this.mapStride)] & this.blockMask) != 0)
                  continue;
              }
              else if (n == 7)
              {
                if ((this.blocked[(x + 1 + ox + (y + oy) * this.mapStride)] & this.blockMask) != 0)
                  continue;
                if ((this.blocked[(x + ox + (y + 1 + oy) * this.mapStride)] & this.blockMask) != 0)
                  continue;
              }
            }

            if ((this.blocked[(nx + ox + (ny + oy) * this.mapStride)] & this.blockMask) == 0)
            {
              // The g cost is the current cell's cost plus the step cost, plus turnPenalty unless
              // n equals dir. Because dir is always 0 to 3 after the first expansion, diagonal
              // steps pay the penalty from then on. Costs are stored as short, so totals must stay
              // within 32767.
              int tc = (dir == n ? 0 : this.turnPenalty) + cost + cst;
              int ax = Math.abs(nx - wi);
              int ay = Math.abs(ny - hi);
              int th;
              if (this.neighborCount == 4) {
                th = (ax + ay) * this.straightCost;
              }
              else
              {
                // With eight neighbours the estimate is octile distance; for example, ax 5 and ay
                // 2 with diagonalCost 14 and straightCost 10 give 14*2 + 10*3 = 58.
                if (ax > ay)
                  th = this.diagonalCost * ay + this.straightCost * (ax - ay);
                else
                  th = this.diagonalCost * ax + this.straightCost * (ay - ax);
              }
              // A cell with no list links that is not the head has never been opened, since closed
              // cells were already skipped by the gCost check.
              if ((this.openPrev[idx] == -1) && (this.openNext[idx] == -1) && (this.openHead != idx))
              {
                this.cameFrom[idx] = ((short)index);
                this.gCost[idx] = ((short)tc);
                this.hCost[idx] = ((short)th);
                insertOpen(idx);
              } else if (this.gCost[idx] > tc) {
                this.cameFrom[idx] = ((short)index);
                this.gCost[idx] = ((short)tc);
                removeOpen(idx);
                insertOpen(idx);
              }
            }
          }
        }
      }
      index = this.openHead;
      if (index != -1) {
        // dir becomes the direction of the step into the next cell to expand: 3 for +x, 2 for -x,
        // 1 for +y and 0 for -y, matching the first four NEIGHBORS entries; a diagonal step counts
        // as its x direction.
        int cameFromIndex = this.cameFrom[index];
        if (index % w != cameFromIndex % w)
          dir = index % w > cameFromIndex % w ? 3 : 2;
        else if (index / w != cameFromIndex / w)
          dir = index / w > cameFromIndex / w ? 1 : 0;
        else
          dir = 0;
      }
    }
    // An open list that empties before the goal is reached gives pathLength -1; otherwise the walk
    // ends at the start, whose cameFrom stays -1 because it is closed first.
    if (index == -1) {
      this.pathLength = -1;
    } else {
      this.pathLength = 0;
      while (index != -1) {
        int px = index % w + ox;
        int py = index / w + oy;
        this.path[(this.pathLength++)] = ((short)(px + py * this.mapStride));
        index = this.cameFrom[index];
      }
      // The count includes the start cell, so one is taken off: adjacent start and goal give two
      // entries and pathLength 1, with path[pathLength] holding the start.
      this.pathLength -= 1;
    }
  }

  public void init(int mapWidth, int mapHeight, byte[] blockedData, int strt, int diag, int turn, int neigh, int mask)
  {
    DrawUtil.checkState();
    this.mapStride = mapWidth;
    this.blocked = blockedData;
    this.straightCost = strt;
    this.diagonalCost = diag;
    this.turnPenalty = turn;
    this.neighborCount = neigh;
    this.blockMask = mask;
    this.cameFrom = new short[800];
    this.openPrev = new short[800];
    this.openNext = new short[800];
    this.gCost = new short[800];
    this.hCost = new short[800];
    this.openHead = -1;
    this.path = new short[800];
    this.pathLength = -1;
    this.ready = true;
  }
}
