/*
 * MIDlet entry point. The framework's resume hook ap builds PlatformUtil once per process. On its
 * first run, ap sizes the 800x480 screen, allocates buffers and the 1000-entry state arrays, seeds
 * the random generator from the clock and starts the game thread. Every ap call ends with
 * platform.update(), and the pause hook ao calls platform.pause(), so ap must run before ao.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import java.util.Random;

public class GloftZOMW extends javax.microedition.midlet.d
{

	private static PlatformUtil platform;
	public static GloftZOMW instance;
	
	public GloftZOMW()
	{
		instance = this;
	}

	public static GameScene2 createRoot() {
		return new GameScene2();
	}
	
	@Override
	protected final void ao()
	{
		platform.pause();
	}
	
	@Override
	protected final void ap()
	{
		if ( platform == null )
		{
			platform = new PlatformUtil( this, javax.microedition.b.p.b(this) );
			com.solsatra.android2d.stats.StatsBridge.init(getString(com.solsatra.android.GloftZOMW.R.string.tracking_ggid), com.solsatra.android.wrapper.GameWrapper.getClientID(), getProperty("MIDlet-Version"), getString(com.solsatra.android.GloftZOMW.R.string.tracking_config_key));
			
			// first start: set up the shared state and start the game thread
			if ( platform.initState < 0 )
			{
				platform.screenWidth = 800;
				platform.screenHeight = 480;
				platform.bufferA = new byte[ platform.bufferSize ];
				platform.bufferB = new byte[ platform.bufferSize ];
				platform.bufOffset = 0;
				
				// The 1000-entry arrays are made only when flagsA is still null, while slotE is
				// zeroed on every first start.
				if( platform.flagsA == null )
				{
					platform.slotC = new int[1000];
					platform.slotF = new int[1000];
					platform.slotG = new int[1000];
					platform.slotB = new int[1000];
					platform.slotD = new int[1000];
					platform.slotA = new int[1000];
					platform.slotE = new int[1000];
					platform.flagsA = new boolean[1000];
					platform.flagsB = new boolean[1000];
					platform.enabledFlags = new boolean[1000];
				}
				
				for (int i = 0; i < 1000; i++)
					platform.slotE[i] = 0;
				
				long seed = System.currentTimeMillis();
				if ( platform.random == null)
					platform.random = new Random( seed );
				else
					platform.random.setSeed( seed );
				
				// initState becomes 0 before the thread starts, so later calls to ap skip this
				// setup.
				platform.initState = 0;
				new Thread( platform ).start();
			}
		}
		platform.update();
	}
	
}
