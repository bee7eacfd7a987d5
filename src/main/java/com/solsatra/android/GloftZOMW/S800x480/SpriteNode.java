/*
 * Keeps a drawable element's state in a short array, where slot 0 holds the element kind and the
 * other slots hold position, size, tile, frame and animation values. It hands that array to
 * GameScene2.engine to draw, animate and measure the element. Positions and sizes are stored
 * divided by 1024 with rounding and multiplied back on read. updateTick paints when enabled and
 * active, then submits animation timing when autoSubmit is set; update draws the array only when
 * dirty. Child links live either in one pair of fields or in a slot-indexed array built in the
 * constructor.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

public abstract class SpriteNode extends Entity2 implements Entity
{
	World world;
	/**
	 * Shared with the engine; slot 0 is the kind (-1 none, 1 animation, 2 frame, 3, 5), and the
	 * named index constants below give the other slots.
	 */
	protected short[] stateData;
	/**
	 * Null until setBounds gets a real left value; otherwise four rounded edges handed to
	 * drawElement with stateData.
	 */
	private short[] boundsData;
	public boolean enabled;
	public boolean dirty;
	private boolean flipped;
	/**
	 * Lets updateTick call submit after paint; starts true.
	 */
	boolean autoSubmit;
	public final boolean isAlive()
	{
		return this.enabled;
	}
	public final void setEnabledFlag(boolean b)
	{
		this.enabled = b;
	}
	@Override
	public final void setEnabled(boolean b)
	{
		this.enabled = b;
	}
	public int getFrameCount()
	{
		return 0;
	}
	@Override
	public void update()
	{
		this.flushCache();
	}
	/**
	 * The link array holds two entries per frame, one for each side, so a frame count of 3 gives 6
	 * entries. With fewer than 2 frames or no indices, the single prevLink/nextLink pair is used
	 * instead.
	 */
	public SpriteNode(World world)
	{
		this.autoSubmit = true;
		this.active = true;
		this.enabled = false;
		this.dirty = false;
		this.flipped = false;
		this.world = world;
		int frameCount = world.getType();
		this.slotIndex = world.getIndices();
		if (frameCount >= 2 && this.slotIndex != null)
		{
			// two slots (left and right) per frame
			this.childLinks = new Entity2[frameCount << 1];
		}
		// Allocates the state array as kind 1's length, but leaves slot 0 at -1 so nothing draws
		// or animates yet.
		this.allocState(1);
	}
	public boolean isActive() {
        return active;
    }

    public void resetAll() {
        setActive(true);
    }

    public void deactivate() {
        setActive(false);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        onActiveChanged();
    }
    protected void onActiveChanged() {}
	@Override
	public void destroy() throws bd
	{
		this.updateTick();
	}
	/**
	 * paint depends on both enabled and active, while submit depends only on enabled and
	 * autoSubmit, so an inactive element can still advance its animation.
	 */
	protected void updateTick() throws bd
	{
		if (this.enabled)
		{
			if (this.isActive())
			{
				this.paint();
			}
			if (this.autoSubmit)
			{
				this.submit();
			}
		}
	}
	protected abstract void paint() throws bd;
	public void init()
	{
	}
	public final void setLayer(int layer)
	{
		this.stateData[SpriteNode.LAYER_INDEX] = (short)layer;
	}
	public final int getLayerSlot()
	{
		return (int)this.stateData[SpriteNode.LAYER_INDEX];
	}
	/**
	 * (x + 512) >> 10 rounds to the nearest 1024 units, so 2560 becomes 3 and 1536 becomes 2; the
	 * engine is then told of the new position.
	 */
	public final void setPixelPosition(int x, int y)
	{
		this.stateData[SpriteNode.POS_X_INDEX] = (short)(x + 512 >> 10);
		this.stateData[SpriteNode.POS_Y_INDEX] = (short)(y + 512 >> 10);
		GameScene2.engine.updatePosition(this.stateData);
	}
	// Stores the position without notifying the animation manager
	public final void storePosition(int x, int y)
	{
		this.stateData[SpriteNode.POS_X_INDEX] = (short)(x + 512 >> 10);
		this.stateData[SpriteNode.POS_Y_INDEX] = (short)(y + 512 >> 10);
	}
	public final void setDepth(int depth)
	{
		this.setLayer(depth);
	}
	/**
	 * Returns the stored value times 1024, so a stored 3 reads back as 3072, not the 2560 that was
	 * set.
	 */
	public final int getScreenX()
	{
		return this.stateData[SpriteNode.POS_X_INDEX] << 10;
	}
	public final int getScreenY()
	{
		return this.stateData[SpriteNode.POS_Y_INDEX] << 10;
	}
	/**
	 * Negative coordinates keep the old tile, but frame, alpha, layer and kind are reset to -1 in
	 * every case, so setTile(-1, 4) still leaves the element with no kind.
	 */
	public final void setTile(int tileX, int tileY)
	{
		if (tileX >= 0 && tileY >= 0)
		{
			this.stateData[SpriteNode.TILE_X_INDEX] = (short)tileX;
			this.stateData[SpriteNode.TILE_Y_INDEX] = (short)tileY;
			GameScene2.engine.markSpriteNeeded(tileX, tileY);
		}
		this.stateData[SpriteNode.FRAME_INDEX] = -1;
		this.stateData[SpriteNode.ALPHA_INDEX] = -1;
		this.stateData[SpriteNode.LAYER_INDEX] = -1;
		this.stateData[0] = -1;
	}
	public final int getTileX()
	{
		return (int)this.stateData[SpriteNode.TILE_X_INDEX];
	}
	public final int getTileY()
	{
		// Guards short state arrays, which may come from allocState with a kind whose length stops
		// before slot 7.
		if (SpriteNode.TILE_Y_INDEX >= this.stateData.length)
		{
			return -1;
		}
		return (int)this.stateData[SpriteNode.TILE_Y_INDEX];
	}
	public final int queryTile()
	{
		return GameScene2.engine.getAnimDuration(this.stateData[SpriteNode.TILE_X_INDEX], this.stateData[SpriteNode.TILE_Y_INDEX], this.stateData[SpriteNode.PARAM_INDEX]);
	}
	public final void setWidth(int width)
	{
		// Rounds like setPixelPosition, then passes the result through engine.clamp with 0 and
		// Constants.SCREEN_WIDTH before narrowing to short.
		this.stateData[SpriteNode.WIDTH_INDEX] = (short)GameScene2.engine.clamp(width + 512 >> 10, 0, Constants.SCREEN_WIDTH);
	}
	public final void setHeight(int height)
	{
		// Rounds to 1024 units and floors at zero: 300 gives 0, and -2048 gives -1536 >> 10 = -2,
		// which becomes 0.
		height = (height + 512 >> 10);
		if (height <= 0)
		{
			height = 0;
		}
		this.stateData[SpriteNode.HEIGHT_INDEX] = (short)height;
	}
	public final int getHeight()
	{
		return this.stateData[SpriteNode.HEIGHT_INDEX] << 10;
	}
	public final int getWidth()
	{
		return this.stateData[SpriteNode.WIDTH_INDEX] << 10;
	}
	public final void setTimer(int timer)
	{
		this.stateData[SpriteNode.TIMER_INDEX] = (short)timer;
	}
	public int getTimer()
	{
		return (int)this.stateData[SpriteNode.TIMER_INDEX];
	}
	/**
	 * Packs two values in one int: 0x00030007 stores layer slot 3 and tile x 7, and marks the
	 * element as kind 5.
	 */
	public final void setFrameRef(int frameRef)
	{
		this.stateData[0] = 5;
		this.stateData[SpriteNode.LAYER_INDEX] = (short)(frameRef >> 16);
		this.stateData[SpriteNode.TILE_X_INDEX] = (short)frameRef;
	}
	public void playLooped(int animIndex, boolean playForward, int animDuration)
	{
		this.playOnce(animIndex, playForward, animDuration);
	}
	public void playOnce(int animIndex, boolean forwardDirection, int animDelay)
	{
		this.startAnimation(animIndex, forwardDirection, animDelay, true);
	}
	/** GameConstants' name for playOnce (70 lines there; speed 1024 = GameScene2.tickUnit). */
	public final void playAnimation(int animIndex, boolean forwardDirection, int animDelay)
	{
		this.playOnce(animIndex, forwardDirection, animDelay);
	}
	/**
	 * Does nothing but set the kind to -1 if no tile is assigned or the index is negative, so
	 * setTile must come first. The bool argument decides whether state, timer and slot 10 restart;
	 * the finished flag is cleared either way.
	 */
	public void startAnimation(int animIndex, boolean forwardDirection, int animDelay, boolean bool)
	{
		if ((this.stateData[SpriteNode.TILE_X_INDEX] < 0) || (this.stateData[SpriteNode.TILE_Y_INDEX] < 0) || (animIndex < 0))
		{
			this.stateData[0] = (short)(-1);
			return;
		}
		this.stateData[SpriteNode.PARAM_INDEX] = (short)animIndex;
		if(bool)
		{
			this.stateData[SpriteNode.STATE_INDEX] = 0;
			this.stateData[SpriteNode.TIMER_INDEX] = (short)0;
			this.stateData[SpriteNode.DEPTH_INDEX] = (short)(-1);
		}
		this.stateData[SpriteNode.FLAG_INDEX] = (short)0;
		// Forward play stores -1 and reverse play stores 1.
		this.stateData[SpriteNode.PLAY_DIRECTION_INDEX] = (short)(forwardDirection?-1:1);
		this.stateData[0] = 1;
		// The delay is kept in the frameIndex field, which submit later multiplies by the world's
		// frame result.
		this.frameIndex = (short)animDelay;
	}
	public final void setFrame(int frameIndex)
	{
		// Same precondition as startAnimation; on success the kind becomes 2, a fixed frame, so
		// isAnimationDone reports true.
		if (((this.stateData[SpriteNode.TILE_X_INDEX] < 0) ? 1 : 0) != 0 || (this.stateData[SpriteNode.TILE_Y_INDEX] < 0) || (frameIndex < 0))
		{
			this.stateData[0] = (short)(-1);
		}
		else
		{
			this.stateData[SpriteNode.FRAME_INDEX] = (short)frameIndex;
			this.stateData[0] = (short)2;
		}
	}
	public void setFrameIndex(int frameIndex)
	{
		this.frameIndex = (short)frameIndex;
	}
	public final int getFrame() {
		return (int) this.stateData[SpriteNode.FRAME_INDEX];
	}

	public final int getParam() {
		return (int) this.stateData[SpriteNode.PARAM_INDEX];
	}

	/** The current animation under GameConstants' name (14 lines there, 9 call getParam). */
	public final int getAnimation() {
		return getParam();
	}

	public final int getFrameIndex() {
		return this.frameIndex;
	}
	public final void setAlpha(int alpha)
	{
		this.stateData[SpriteNode.ALPHA_INDEX] =(short) alpha;
	}
	/**
	 * Stores raw values without the 1024 rounding used by setWidth and setHeight, and switches the
	 * kind to 5.
	 */
	protected final void setSize(int w, int h)
	{
		this.stateData[SpriteNode.WIDTH_INDEX] =(short)w;
		this.stateData[SpriteNode.HEIGHT_INDEX] =(short)h;
		this.stateData[0] = (short)5;
	}
	public final short[] getStateData()
	{
		return this.stateData;
	}
	/**
	 * After this, any method that indexes stateData throws NullPointerException; isAnimationDone
	 * alone checks for null.
	 */
	public void clear()
	{
		this.childLinks = null;
		this.nextLink = null;
		this.prevLink = null;
		this.slotIndex = null;
		this.stateData = null;
	}
	/**
	 * drawElement receives boundsData as it stands, which may still be null.
	 */
	protected void flushCache()
	{
		if (this.dirty)
		{
			GameScene2.engine.drawElement(this.stateData, this.boundsData);
		}
	}
	public void setVisible(boolean dirty)
	{
		this.setDirty(dirty);
	}
	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}
	// -19870226 marks an unset value
	public final void setBounds(int left, int top, int right, int bottom)
	{
		// The sentinel left resets an existing bounds array to -150 on every edge but never
		// allocates one, so allocState leaves a fresh element without bounds.
		if (left == -19870226)
		{
			if (this.boundsData != null)
			{
				this.boundsData[0] = -150;
				this.boundsData[1] = -150;
				this.boundsData[2] = -150;
				this.boundsData[3] = -150;
			}
		}
		else
		{
			if (this.boundsData == null)
			{
				this.boundsData = new short[4];
			}
			this.boundsData[0] = (short)(left + 512 >> 10);
			this.boundsData[1] = (short)(top + 512 >> 10);
			this.boundsData[2] =(short)(right + 512 >> 10);
			this.boundsData[3] =(short)(bottom + 512 >> 10);
		}
	}
	/**
	 * Kind 1 asks for the animation polygon at the current timer, and kind 2 asks for the fixed
	 * frame; other kinds leave bounds as the caller passed them. Points are x,y pairs ending at
	 * the sentinel.
	 */
	public final void render(int depth, int[] bounds)
	{
		if (this.stateData[0] == 1)
		{
			GameScene2.engine.getAFramePolygon(this.stateData[SpriteNode.TILE_X_INDEX], this.stateData[SpriteNode.TILE_Y_INDEX], this.stateData[SpriteNode.PARAM_INDEX], this.stateData[SpriteNode.TIMER_INDEX], depth, bounds);
		}
		else if (this.stateData[0] == 2)
		{
			GameScene2.engine.getFramePolygon(this.stateData[SpriteNode.TILE_X_INDEX], this.stateData[SpriteNode.TILE_Y_INDEX], this.stateData[SpriteNode.FRAME_INDEX], depth, bounds);
		}

			if (bounds[0] != -19870226)
			{
				for (int i = 0; i < bounds.length; i += 2)
				{
					if (bounds[i] == -19870226)
					{
						break;
					}
					// Only the x of each pair is negated when flipped. The flipped flag follows
					// the horizontal flip bit set by setFlipX.
					if(this.flipped)
					{
						bounds[i] = -bounds[i];
					}
				}
			}

	}
	/**
	 * Needs bounds of length 4 or more, as left, top, right, bottom. Kind 1 reads the animated
	 * frame and kind 2 reads the fixed frame.
	 */
	public final void renderClipped(int[] bounds, int offsetX, int offsetY)
	{
		if (this.stateData[0] == 1)
		{
			GameScene2.engine.getAFrameBounds(this.stateData[SpriteNode.TILE_X_INDEX], this.stateData[SpriteNode.TILE_Y_INDEX], this.stateData[SpriteNode.PARAM_INDEX], this.stateData[SpriteNode.TIMER_INDEX], bounds);
		}
		else if (this.stateData[0] == 2)
		{
			GameScene2.engine.getFrameBounds(this.stateData[SpriteNode.TILE_X_INDEX], this.stateData[SpriteNode.TILE_Y_INDEX], this.stateData[SpriteNode.FRAME_INDEX], bounds);
		}
		if (bounds[0] != -19870226)
		{
			// An empty or inverted box, such as {5,0,5,8}, is replaced by four sentinels so
			// callers can test bounds[0] alone.
			if (bounds[2] > bounds[0] && bounds[3] > bounds[1])
			{
				// Bit 0 mirrors horizontally by swapping and negating, so left -10 and right 30
				// become -30 and 10, keeping left below right; bit 1 does the same for top and
				// bottom.
				if ((this.stateData[SpriteNode.DIRECTION_INDEX] & 0x1) != 0x0)
				{
					final int left = bounds[0];
					bounds[0] = -bounds[2];
					bounds[2] = -left;
				}
				if ((this.stateData[SpriteNode.DIRECTION_INDEX] & 0x2) != 0x0)
				{
					final int top = bounds[1];
					bounds[1] = -bounds[3];
					bounds[3] = -top;
				}
				// The offset is added after mirroring, so the flip happens about the element's own
				// origin.
				bounds[0] += offsetX;
				bounds[1] += offsetY;
				bounds[2] += offsetX;
				bounds[3] += offsetY;
			}
			else
			{
				bounds[0] = -19870226;
				bounds[1] = -19870226;
				bounds[2] = -19870226;
				bounds[3] = -19870226;
			}
		}
	}
	/** GameConstants' names: fillRect = renderClipped (5 lines there), getFrameRect = renderOffset (4). */
	public final void fillRect(int[] bounds, int offsetX, int offsetY)
	{
		renderClipped(bounds, offsetX, offsetY);
	}
	public final void getFrameRect(int depth, int[] bounds, int offsetX, int offsetY)
	{
		renderOffset(depth, bounds, offsetX, offsetY);
	}
	/**
	 * Same steps as renderClipped, except the engine call also takes a depth.
	 */
	public final void renderOffset(int depth, int[] bounds, int offsetX, int offsetY) {
		if (this.stateData[0] == 1)
		{
			GameScene2.engine.getAFrameRect(this.stateData[SpriteNode.TILE_X_INDEX], this.stateData[SpriteNode.TILE_Y_INDEX], this.stateData[SpriteNode.PARAM_INDEX], this.stateData[SpriteNode.TIMER_INDEX], depth, bounds);
		}
		else if (this.stateData[0] == 2)
		{
			GameScene2.engine.getFrameRect(this.stateData[SpriteNode.TILE_X_INDEX], this.stateData[SpriteNode.TILE_Y_INDEX], this.stateData[SpriteNode.FRAME_INDEX], depth, bounds);
		}
		if (bounds[0] != -19870226)
		{
			if (bounds[2] > bounds[0] && bounds[3] > bounds[1])
			{
				if ((this.stateData[SpriteNode.DIRECTION_INDEX] & 0x1) != 0x0)
				{
					final int left = bounds[0];
					bounds[0] = -bounds[2];
					bounds[2] = -left;
				}
				if ((this.stateData[SpriteNode.DIRECTION_INDEX] & 0x2) != 0x0)
				{
					final int top = bounds[1];
					bounds[1] = -bounds[3];
					bounds[3] = -top;
				}
				bounds[0] += offsetX;
				bounds[1] += offsetY;
				bounds[2] += offsetX;
				bounds[3] += offsetY;
			}
			else
			{
				bounds[0] = -19870226;
				bounds[1] = -19870226;
				bounds[2] = -19870226;
				bounds[3] = -19870226;
			}
		}
	}
	@Override
	public final void linkChild(Entity2 child, int slot)
	{
		// Without a link array, every slot shares prevLink; with one, slotIndex maps the slot to a
		// pair, and the even entry is written, so index 2 uses entry 4.
		if (this.childLinks == null)
		{
			this.prevLink = child;
		}
		else
		{
			final int index = this.slotIndex[slot];
			this.childLinks[index << 1] = child;
		}
	}
	@Override
	public final void unlinkChild(Entity2 child, int slot)
	{
		// Writes the odd entry of the pair, entry 5 for index 2, or nextLink when there is no link
		// array.
		if (this.childLinks == null)
		{
			this.nextLink = child;
		}
		else
		{
			final int index = this.slotIndex[slot];
			this.childLinks[(index << 1) + 1] = child;
		}
	}


	@Override
	public final Entity2 getLink(int child)
	{
		if (this.childLinks == null)
		{
			return this.prevLink;
		}
		final int left = this.slotIndex[child];
		return this.childLinks[left << 1];
	}
	@Override
	public final Entity2 getSibling(int child)
	{
		if (this.childLinks == null)
		{
			return this.nextLink;
		}
		final int right = this.slotIndex[child];
		return this.childLinks[(right << 1) + 1];
	}
	public final void setAutoSubmit(boolean b)
	{
		this.autoSubmit = b;
	}
	/**
	 * True for a cleared element, any kind other than 1, or a set finished flag, so submit stops
	 * updating once the flag reaches 1.
	 */
	public final boolean isAnimationDone()
	{
		return this.stateData == null || this.stateData[0] != 1 || this.stateData[SpriteNode.FLAG_INDEX] == 1;
	}
	public final void setMirrored(boolean b)
	{
		this.setFlipX(b);
	}
	/**
	 * Clears then sets bit 0 of the direction slot, leaving bit 1 alone, and keeps flipped in step
	 * for render.
	 */
	public final void setFlipX(boolean b)
	{
		this.flipped = b;
		this.stateData[SpriteNode.DIRECTION_INDEX] &= ~1;
		this.stateData[SpriteNode.DIRECTION_INDEX] |= (short)(b ? 1 : 0);

	}
	public final void setFlipY(boolean b)
	{
		// Syncs flipped with bit 0 before changing bit 1; -3 is ~2, so only bit 1 is cleared.
		this.flipped = (this.stateData[SpriteNode.DIRECTION_INDEX] & 1) != 0;
		this.stateData[SpriteNode.DIRECTION_INDEX] &= -3;
		this.stateData[SpriteNode.DIRECTION_INDEX] |= (short)(b ? 2 : 0);
	}
	protected final void allocState(int type)
	{
		// The array is reused when the length already matches, so earlier values survive. A new
		// array starts with kind -1, a full-screen size and reset bounds.
		final int length = GameScene2.engine.getStateLength(type);
		if (this.stateData == null || this.stateData.length != length)
		{
			this.stateData = new short[length];
			this.stateData[0] = (short)(-1);
			this.stateData[SpriteNode.WIDTH_INDEX] =(short) Constants.SCREEN_WIDTH;
			this.stateData[SpriteNode.HEIGHT_INDEX] =(short) Constants.SCREEN_HEIGHT;
			this.setBounds(-19870226, -19870226, -19870226, -19870226);
		}
	}
	// Makes this an element of the given kind (1 animation, 2 frame, 3 tile layer, 4 text,
	// 5 rectangle; see GameScene2.drawElement).
	public final void setActive(int kind)
	{
		this.allocState(kind);
		this.stateData[0] = (short)kind;
	}
		public final void initBackground()
	{
		this.allocState(3);
		this.stateData[0] = (short)3;
		// Slot 6 is TILE_X_INDEX, reset to 0 for kind 3.
		this.stateData[6] =(short) 0;
	}
	protected final void submit()
	{
		if (!this.isAnimationDone())
		{
			// Needs a state array of at least 20 shorts; the product of the stored delay and the
			// world's frame result goes into slot 19 before the engine advances the animation.
			this.stateData[19] = (short)GameScene2.engine.mul(this.frameIndex, this.world.frameResult);
			GameScene2.engine.updateAnim(this.stateData);
		}
	}
	/**
	 * Holds the animation delay from startAnimation or setFrameIndex, not a frame number.
	 */
	short frameIndex;
	protected boolean active;
	/**
	 * Slot numbers inside stateData; FRAME_INDEX and DEPTH_INDEX both name slot 10.
	 */
	private static final int TILE_Y_INDEX = 7;
	private static final int PARAM_INDEX = 12;
	private static final int FRAME_INDEX = 10;
	private static final int DIRECTION_INDEX = 9;
	private static final int PLAY_DIRECTION_INDEX = 14;
	private static final int ALPHA_INDEX = 8;
	private static final int TILE_X_INDEX = 6;
	private static final int POS_Y_INDEX = 2;
	private static final int POS_X_INDEX = 1;
	private static final int TIMER_INDEX = 15;
	private static final int DEPTH_INDEX = 10;
	private static final int LAYER_INDEX = 5;
	private static final int STATE_INDEX = 16;
	private static final int FLAG_INDEX = 13;
	private static final int HEIGHT_INDEX = 4;
	private static final int WIDTH_INDEX = 3;

}
