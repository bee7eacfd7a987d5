/*
 * Keeps a screen-sized rectangle centred on a point that trails the level controller. initialize
 * snaps that point to the controller. After that, each update does one of two things. In moving
 * mode it steers the single PathFollower in a fixed facing. Otherwise it builds a follow target,
 * keeps it inside a slot-6 region, pushes it out of mode-1 slot-13 entities and clamps it to world
 * limits, then glides or snaps toward it. The ready flag gates all of update, and active gates the
 * targeting step; setMode, pause and resume flip these flags.
 */
package com.solsatra.android.GloftZOMW.S800x480;

public final class Gate implements Entity, Stateful, Widget
{
	/**
	 * Indices 0 and 1 hold the item width and height; indices 2 and 3 hold half the screen width
	 * and height, which updateBounds uses as the rectangle's half-extents.
	 */
	private int[] size;
	private int posX;
	private int posY;
	private World world;
	/**
	 * Vertical coordinate, passed as the middle argument of setPosition; posY holds the
	 * ground-plane z.
	 */
	private int depth;
	public boolean moving;
	private int duration;
	/**
	 * Direction code passed to startDirection; setMode and the slot-15 scan both map inputs 0..3
	 * to 6, 2, 4, 0.
	 */
	private int facing;
	
	/**
	 * These statics are shared by every instance; the constructor reads the item and screen sizes,
	 * so they must be set before any Gate is built.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int itemHeight;
	public static int itemWidth;
	public static int yOffset;
	public static int unusedFlag;
	public static int stepHeight;
	public static int stepWidth;
	public static int speed;
	public static int spareCount;
	public static int baseDepth;
	
	/**
	 * True after update only if every driver reported idle.
	 */
	private boolean dirty = false;
	private PathFollower[] drivers;
	boolean active = true;
	/**
	 * Rectangle left, top, right, bottom around the position, rebuilt by updateBounds at the end
	 * of each ready update and on resume.
	 */
	private int[] bounds;
	
	private boolean ready;
	/**
	 * Allowed range for the centre: min x, min z, max x, max z, filled by initialize.
	 */
	private int[] limits ;
	/**
	 * Slot-6 entity whose area the follow target is currently kept inside; null until found, and
	 * cleared by initialize.
	 */
	private MovableUnit anchor;
	
	/**
	 * The world is stored uncast, but initialize and update cast it to GameScene and World, so it
	 * must be both.
	 */
	public Gate( World index )
	{
	    world = index;
	    size = new int[4];
	    bounds = new int[4];
	    ready = false;
	    drivers = new PathFollower[] { new PathFollower( this ) };
	    limits = new int[4];
	    ready = true;
	    int width = itemWidth;
	    int height = itemHeight;
	    size[0] = width;
	    size[1] = height;
	    width = screenWidth;
	    height = screenHeight;
	    // Example: an 800x480 screen gives half-extents 400 and 240.
	    size[2] = width >> 1;
	    size[3] = height >> 1;
	}
	
	/**
	 * Resets each driver so that no half-finished move carries over after a snap or a pause.
	 */
	private void refreshChildren()
	{
	 if( drivers != null )
	 {
	  for(int i = 0; i < drivers.length; ++i)
	  {
	  	drivers[i].reset();
	  }
	 }
	}
	
	/**
	 * Example: position (1000, 600) with half-extents 400 and 240 gives bounds (600, 360, 1400,
	 * 840).
	 */
	private void updateBounds()
	{
		int[] extent = size;
		int width = extent[2];
		int height = extent[3];
		extent = bounds;
		extent[0] = posX - width;
		extent[1] = posY - height;
		extent[2] = posX + width;
		extent[3] = posY + height;
	}
	
	/**
	 * Uses the item size, not the screen half-extents, so the origin is the top-left of an
	 * item-sized box centred on the position. The y argument is subtracted so that height lifts
	 * the point upward. Example: posX 1000 and width 800 put the left edge at 600, so x 650 maps
	 * to 50.
	 */
	public final void toLocal(int x, int y, int z, int[] out)
	{
		int[] size = this.size;
		int width = size[0];
		int height = size[1];
		out[0] = x - ( posX - ( width >> 1 ) );
		out[1] = z - ( posY - ( height >> 1 ) ) - y;
	}

	@Override
	public final void setMode( boolean moving, int direction, int duration )
	{
		this.moving = moving;
		// A direction outside 0..3 leaves the previous facing in place while still updating moving
		// and duration.
		switch( direction )
		{
		    case 0 :
		        facing = 6;
		        break;
		    case 1 :
		        facing = 2;
		        break;
		    case 2 :
		        facing = 4;
		        break;
		    case 3 :
		        facing = 0;
		        break;
		}
		this.duration = duration;
		ready = true;
	}

	public final void onKey( int keyCode, boolean state, int playerIndex )
	{
	}
	

	public final void onEvent( int index )
	{
	}

	public final void onTick( int delta )
	{
	}

	@Override
	public final void onStart()
	{
	}

	/**
	 * Resume and pause both re-run initialize, so the position snaps back to the controller either
	 * way; initialize does nothing while active is false.
	 */
	@Override
	public final void onResume()
	{
		initialize();
	}

	@Override
	public final void onPause()
	{
		initialize();
	}

	public final void onLoad()
	{
	}

	public final void onFocus( boolean focused )
	{
	}

	public final void onPaint()
	{
	}
	
	public final int getPriority()
	{
	 return 0;
	}

	public final int[] getTouchArea()
	{
		return null;
	}

	public final boolean isBusy()
	{
	 return false;
	}

	public final boolean isDone()
	{
		return false;
	}

	public final void stop()
	{
		moving = false;
	}

	/**
	 * Clearing active stops the targeting step in update, but update still ticks the drivers,
	 * which is why they are reset here.
	 */
	public final void pause()
	{
	 active = false;
	 refreshChildren();
	}

	public final void resume()
	{
	 active = true;
	 updateBounds();
	}

	public final void setLocked( boolean locked )
	{
	}

	public final void setHidden( boolean hidden )
	{
	}

	public final void setSelected( boolean selected )
	{
	}

	/**
	 * Requires a non-null level controller and a world that is a GameScene.
	 */
	public final void initialize()
	{
		if(active)
		{
			moving = false;
			BaseObject agent = GameScene.levelController;
			anchor = null;
			setPosition( agent.posX, baseDepth, agent.posZ - yOffset ); 
			// Placeholder bounds; they are replaced on the next updateBounds.
			bounds[0] = bounds[1] = bounds[2] = bounds[3] = -19870226;
			ready = true;
			// Keeps the centre half an item inside each edge. Example: world width 2000 and item
			// width 800 give an x range of 400 to 1600.
			limits[0] = 0+(size[0]>>1);
			limits[1] = 0+(size[1]>>1);
			limits[2] = ((GameScene) world).getWorldWidth()-(size[0]>>1);
			limits[3] = ((GameScene) world).getWorldHeight()-(size[1]>>1);
		}
	}
	
	@Override
	public final int getPosX()
	{
		return posX;
	}

	public final int getPosZ()
	{
		return posY;
	}

	/**
	 * update does nothing until ready is set; setMode, setReady, initialize and the constructor
	 * set it.
	 */
	public final void update()
	{
		MovableUnit entity;
		if ( ready )
		{
			if ( active )
			{
				BaseUnit agent = GameScene.levelController;
				if ( moving )
				{
					// Re-issued on every tick while moving; a facing changed by the loop below
					// takes effect on the next tick.
					drivers[0].startDirection( facing, duration );
					// Walks the slot-15 list, following the child link for slot 15 when it exists
					// and nextLink otherwise.
					for( Entity2 e = ((World) world).slots[15]; e != null; )
					{
						if( e.typeId == 54  )
						{
							entity = (MovableUnit) e;
							if (GameScene2.engine.intersects(entity.getRect(), bounds))
							{
								// Any typeId-54 entity overlapping the rectangle redirects the
								// facing from its phase, and the last overlapping one in the list
								// wins.
								switch( entity.getPhase() )
								{
								case 0 :
									facing = 6;
									break;
								case 1 :
									facing = 2;
									break;
								case 2 :
									facing = 4;
									break;
								case 3 :
									facing = 0;
									break;
								}
							}
						}
						e = e.childLinks != null ? e.childLinks[ 1 + ( e.slotIndex[15] << 1 ) ] : e.nextLink;
					}
				}
				else
				{
					// Follow mode: the base target is the controller position raised by yOffset on
					// the z axis.
					int mx = ( agent ).getPosX();
					int my = ( agent ).getPosZ();
					my -= yOffset;
					
 					int px;
					int py;
					px = posX;
					py = posY;
				
					// target is later read only at index 0 (x) and index 2 (z).
					int[] target = GameScene2.engine.getColorBank( 0 );
					GameScene2.engine.setRect( target, mx, depth, my, 0 );
					if( GameScene.levelController.isInVehicle() )
					{
						ZombieGameScene actor = ( ZombieGameScene ) GameScene.levelController;
						int centerX = actor.posX;
						int centerY = actor.posZ;
						int stepXoffset = stepWidth; 
						int stepYOffset = stepHeight;
						// Headings 0..15 step around a circle: 0 is +x, 4 is +z, 8 is -x and 12 is
						// -z. The divisors 3 to 6 set how far along each axis. Example: heading 2
						// moving forward with stepWidth 300 and stepHeight 150 gives centre +100/5
						// = +60 in x and +150/5 = +30 in z. A heading outside 0..15 keeps the base
						// target.
						int driveSection = actor.effectId2;
						// Shift the target along the vehicle's heading, depending on the sign of its speed
						switch ( driveSection )
						{
							case 0:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{
									target[0] = centerX+stepXoffset/3;									
									target[2] = centerY;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX-stepXoffset/3;									
									target[2] = centerY;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 1:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{
									target[0] = centerX+stepXoffset/4;									
									target[2] = centerY+stepYOffset/6;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX-stepXoffset/4;									
									target[2] = centerY-stepYOffset/6;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 2:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{
									target[0] = centerX+stepXoffset/5;									
									target[2] = centerY+stepYOffset/5;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX-stepXoffset/5;									
									target[2] = centerY-stepYOffset/5;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 3:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{
									
									target[0] = centerX+stepXoffset/6;									
									target[2] = centerY+stepYOffset/4;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									
									target[0] = centerX-stepXoffset/6;									
									target[2] = centerY-stepYOffset/4;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 4:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{	
									target[0] = centerX;									
									target[2] = centerY+stepYOffset/3;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX;									
									target[2] = centerY-stepYOffset/3;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 5:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{	
									target[0] = centerX-stepXoffset/6;									
									target[2] = centerY+stepYOffset/4;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX+stepXoffset/6;									
									target[2] = centerY-stepYOffset/4;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 6:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{	
									target[0] = centerX-stepXoffset/5;									
									target[2] = centerY+stepYOffset/5;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX+stepXoffset/5;									
									target[2] = centerY-stepYOffset/5;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 7:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{
									
									target[0] = centerX-stepXoffset/4;									
									target[2] = centerY+stepYOffset/6;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									
									target[0] = centerX+stepXoffset/4;									
									target[2] = centerY-stepYOffset/6;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 8:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{									
									target[0] = centerX-stepXoffset/3;									
									target[2] = centerY;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX+stepXoffset/3;									
									target[2] = centerY;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 9:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{									
									target[0] = centerX-stepXoffset/4;									
									target[2] = centerY-stepYOffset/6;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX+stepXoffset/4;									
									target[2] = centerY+stepYOffset/6;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 10:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{
									target[0] = centerX-stepXoffset/5;									
									target[2] = centerY-stepYOffset/5;									
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX+stepXoffset/5;									
									target[2] = centerY+stepYOffset/5;									
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 11:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{	
									target[0] = centerX-stepXoffset/6;									
									target[2] = centerY-stepYOffset/4;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX+stepXoffset/6;									
									target[2] = centerY+stepYOffset/4;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 12:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{	
									target[0] = centerX;									
									target[2] = centerY-stepYOffset/3;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX;									
									target[2] = centerY+stepYOffset/3;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 13:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{
									
									target[0] = centerX+stepXoffset/6;									
									target[2] = centerY-stepYOffset/4;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									
									target[0] = centerX-stepXoffset/6;									
									target[2] = centerY+stepYOffset/4;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 14:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{
									target[0] = centerX+stepXoffset/5;									
									target[2] = centerY-stepYOffset/5;	
									
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									target[0] = centerX-stepXoffset/5;									
									target[2] = centerY+stepYOffset/5;									
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
							case 15:
								if ( actor.getCurrentSpeed() > 0 )//forward
								{
									
									target[0] = centerX+stepXoffset/4;									
									target[2] = centerY-stepYOffset/6;
								}	
								else if( actor.getCurrentSpeed() < 0 )
								{
									
									target[0] = centerX-stepXoffset/4;									
									target[2] = centerY+stepYOffset/6;
								}
								else
								{
									target[0] = centerX;									
									target[2] = centerY;
								}
								break;
						}
					}
					// When an alternate actor exists, it clamps the target before the region
					// checks below.
					MovableUnit alt = (MovableUnit) GameScene.levelController.getAltActor();
					if( alt != null )
					{
					 alt.clampToBounds( this, target );
					}
					// The slot-6 list is searched only when the current anchor no longer contains
					// the target.
					if( ( anchor == null ) || !anchor.containsPoint( target ) )
					{
						MovableUnit probe = null;
						World index = world;
						Entity2 it = index.slots[6];
						// Takes the first slot-6 entity that contains the target, in list order.
						while( ( it != null ) && ( probe == null ) )
						{
							MovableUnit ent = (MovableUnit) it;
							probe = ent.containsPoint( target ) ? ent : probe;
							it = ( it.childLinks == null ) ? it.nextLink : it.childLinks[1 + ( it.slotIndex[6] << 1 )];
						}
						// If no region contains the target, the target is clamped into the old
						// anchor, or into the first slot-6 entity if there was no anchor yet.
						if( probe != null )
						{
							anchor = probe;
						}
						else if( anchor == null )
						{
							anchor = (MovableUnit) index.slots[6];
							if( anchor != null )
							{
								anchor.clampToBounds( this, target );
							}
						}
						else
						{
							anchor.clampToBounds( this, target );
						}
					}
					int width = target[0];
					int height = target[2];
					width -= size[0] / 2;
					height -= size[1] / 2;
					// Item-sized box centred on the target; it is not rebuilt after a push, so
					// later slot-13 entities are tested against the unpushed box.
					int[] aabb = new int[] { width, height, width + size[0], height + size[1] };
					// From here, width and height hold the controller position. It picks which
					// side of each obstacle the target is pushed to.
					width = GameScene.levelController.posX;
					height = GameScene.levelController.posZ;
					// Push the target out of overlapping layer-13 entities of kind 1
					Entity2 races = world.slots[13];
					while( races != null )
					{
						MovableUnit entity1 = (MovableUnit) races;
						// The link is advanced before the body runs, so the loop moves on even
						// when this entity is skipped.
						races = ( races.childLinks == null ) ? races.nextLink : races.childLinks[1 + ( races.slotIndex[13] << 1 )];
						int[] bounds = entity1.getRect();
						if( GameScene2.engine.intersects( aabb, bounds ) && ( entity1.getMode() == 1 ) )
						{
							// The controller's zone relative to the obstacle: 0 right, 1 right and
							// past bounds[3], 2 past bounds[3], 3 left and past bounds[3], 4 left,
							// 5 left and before bounds[1], 6 before bounds[1], 7 right and before
							// bounds[1]. If the controller is inside the rectangle, the zone stays
							// -1 and nothing is pushed.
							int edgeCase = -1;
							if( width < bounds[0] )
							{
								edgeCase = 4;
								if( height < bounds[1] )
								{
									edgeCase = 5;
								}
								else if( height > bounds[3] )
								{
									edgeCase = 3;
								}
							}
							else if( width > bounds[2] )
							{
								edgeCase = 0;
								if( height < bounds[1] )
								{
									edgeCase = 7;
								}
								else if( height > bounds[3] )
								{
									edgeCase = 1;
								}
							}
							else if( height < bounds[1] )
							{
								edgeCase = 6;
							}
							else if( height > bounds[3] )
							{
								edgeCase = 2;
							}
							switch( edgeCase )
							{
								case 0 :
									target[0] = bounds[2] + ( size[0] / 2 );
									break;
								case 1 :
									// For corner zones, the push uses the axis where the box edge
									// is closer to the obstacle edge.
									if( GameScene2.engine.abs( aabb[0] - bounds[2] ) < GameScene2.engine.abs( aabb[1] - bounds[3] ) )
									{
										target[0] = bounds[2] + ( size[0] / 2 );
									}
									else
									{
										target[2] = bounds[3] + ( size[1] / 2 );
									}
									break;
								case 2 :
									target[2] = bounds[3] + ( size[1] / 2 );
									break;
								case 3 :
									if( GameScene2.engine.abs( aabb[2] - bounds[0] ) < GameScene2.engine.abs( aabb[1] - bounds[3] ) )
									{
										target[0] = bounds[0] - ( size[0] / 2 );
									}
									else
									{
										target[2] = bounds[3] + ( size[1] / 2 );
									}
									break;
								case 4 :
									target[0] = bounds[0] - ( size[0] / 2 );
									break;
								case 5 :
									if( GameScene2.engine.abs( aabb[2] - bounds[0] ) < GameScene2.engine.abs( aabb[3] - bounds[1] ) )
									{
										target[0] = bounds[0] - ( size[0] / 2 );
									}
									else
									{
										target[2] = bounds[1] - ( size[1] / 2 );
									}
									break;
								case 6 :
									target[2] = bounds[1] - ( size[1] / 2 );
									break;
								case 7 :
									if( GameScene2.engine.abs( aabb[0] - bounds[2] ) < GameScene2.engine.abs( aabb[3] - bounds[1] ) )
									{
										target[0] = bounds[2] + ( size[0] / 2 );
									}
									else
									{
										target[2] = bounds[1] - ( size[1] / 2 );
									}
									break;
							}
						}
					}
					// The clamp to limits comes last, so it overrides both the region and the
					// obstacle pushes.
					int tx = target[0];
					int ty = target[2];
					int cx = GameScene2.engine.clamp( tx, limits[0], limits[2] );
					int cy = GameScene2.engine.clamp( ty, limits[1], limits[3] );
					int dist2 = speed;
					// Past one frame of travel at this speed the follower glides; within it, the position may
					// snap directly.
					int area = GameScene2.engine.mul( dist2, world.frameResult );
					dist2 = GameScene2.engine.distance( px - cx, py - cy );
					// Far case: glide. A stationary vehicle glides at twice the distance; a moving
					// one glides at speed/8 plus the vehicle's absolute speed. Example: speed 80
					// and vehicle speed -25 give 10 + 25 = 35.
					if( dist2 > area )
					{
						if( ((Entity2) agent).typeId == 5 && GameScene.levelController.isInVehicle() )
						{
							if(GameScene.levelController.getCurrentSpeed() == 0)
							{								
								dist2 = (dist2<<1)+GameScene2.engine.abs( GameScene.levelController.getCurrentSpeed() );
							}
							else
							{
								dist2 = speed;
								dist2 = (dist2>>3)+GameScene2.engine.abs( GameScene.levelController.getCurrentSpeed() );
							}
							drivers[0].startMove( cx, cy, dist2, true );						
						}
						else
						{							
							drivers[0].startMove( cx, cy, speed, true );
						}
					}
					else
					{
						if( ((Entity2) agent).typeId == 5 && GameScene.levelController.isInVehicle() )
						{
							// Near case with a slow vehicle, within plus or minus speed/8: keep
							// gliding, and snap only once the distance is under area/8. A faster
							// vehicle, or no vehicle, snaps at once.
							if(GameScene.levelController.getCurrentSpeed()<=(speed>>3)&&GameScene.levelController.getCurrentSpeed()>=-(speed>>3))
							{								
								drivers[0].startMove( cx, cy, (speed>>3)+GameScene2.engine.abs( GameScene.levelController.getCurrentSpeed() ), true );
								if(dist2<(area>>3))
								{
									setPosition( cx, baseDepth, cy );
									refreshChildren();
								}
							}
							else
							{
								setPosition( cx, baseDepth, cy );
								refreshChildren();
							}
						}
						else
						{
							// A snap moves straight to the clamped target at baseDepth and resets
							// the drivers.
							setPosition( cx, baseDepth, cy );
							refreshChildren();
						}
					}					
				}
			}
			// This block runs whenever ready is set, even while paused, so drivers keep updating
			// after pause.
			if( drivers != null )
			{
				int i = 0;
				dirty = true;
				for( ; i < drivers.length; )
				{
					drivers[i].update();
					dirty &= drivers[i].idle;
					++i;
				}
			}
			updateBounds();
		}
	}
	
	/**
	 * Returns the internal array itself; callers see later updates and can alter it.
	 */
	public final int[] getBounds()
	{
		return bounds;
	}
	
	public final int getWidth()
	{
	    return size[0];
	}

	public final int getHeight()
	{
	    return size[1];
	}

	
	public final int getOriginX()
	{
		return posX;
	}
	
	/**
	 * Returns depth, while getPosZ, getOriginY and getBaseY return the ground-plane z held in
	 * posY.
	 */
	@Override
	public final int getPosY()
	{
	    return depth;
	}

	public final int getOriginY()
	{
	    return posY;
	}

	public final int getBaseX()
	{
		return posX;
	}

	public final int getBaseY()
	{
		return posY;
	}

	public final void setReady( boolean readyState )
	{
	    ready = readyState;
	}

	/**
	 * The argument order is x, depth, z; the names pz and py are swapped relative to the fields
	 * they set.
	 */
	@Override
	public final void setPosition( int px, int pz, int py )
	{
	    posX = px;
	    depth = pz;
	    posY = py;
	}

	public final void place( int px, int pz, int py )
	{
		setPosition( px, pz, py );
	}
	
	public final void attach( BaseUnit entity )
	{
	}
 	
	public final void clearDirty()
	{
	    dirty = false;
	}
	
	public final World getWorld()
	{
	    return world;
	}

	/**
	 * Sets x and ground-plane z, and resets depth to zero.
	 */
	public final void setPositionXY( int x, int y )
	{
	    setPosition( x, 0, y );
	}

	public final void onFrameEnd()
	{
	}

	public final void onMoveStarted()
	{
	}
}
