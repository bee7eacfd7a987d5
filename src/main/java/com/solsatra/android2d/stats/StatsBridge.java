/*
 * Gives static access to a single AnalyticsManager. init creates the instance and the engine only
 * on its first call; later calls return that instance and ignore the new keys. Every other method
 * forwards to the engine, so init must run first.
 */
package com.solsatra.android2d.stats;

import com.solsatra.android.GloftZOMW.AnalyticsManager;

public final class StatsBridge extends Bridge {

    protected StatsBridge()
    {

    }

    private static StatsBridge instance = null;

    /**
     * Null until init runs; each forwarding method dereferences it.
     */
    private static AnalyticsManager engine = null;

    // The event type is always sent as 51909.
    public static void sendEvent(int type, Object[] value)
    {
        engine.sendEvent(51909, value);
    }

    public static void setServerKey(String key)
    {
        AnalyticsManager.setServerKey(key);
    }

    /**
     * Returns null before init; callers check this before sending events.
     */
    public static StatsBridge getInstance()
    {
        return instance;
    }

    /**
     * Only the first call's keys are used, because later calls find instance already set.
     */
    public static StatsBridge init(String key0, String key1, String key2, String key3)
    {
        if (instance == null)
        {
            instance = new StatsBridge();
            engine = AnalyticsManager.create(key0, key1, key2, key3);
        }
        return instance;
    }

    public static void sendEvents(int type, String[] value)
    {
        engine.sendEvents(type, value);
    }

    public static void pause()
    {
        engine.pause();
    }

    public static void resume()
    {
        engine.resume();
    }

    public static int getStatus()
    {
        return engine.getStatus();
    }
}
