package com.solsatra.android.GloftZOMW;

public class NetworkConfig
{
    public static int maxConnections = 99;
    /**
     * The values below appear to be milliseconds. requestTimeout is copied once into
     * NetworkRequest.timeout when that class loads, so changing it later has no effect there.
     */
    public static int connectTimeout = 5000;
    public static int maxEvents = 20;
    public static int retryLimit = 3;
    public static boolean DEBUG = false;
    public static int readTimeout = 30000;
    public static int retryDelay = 3000;
    public static int requestTimeout = 5000;
    public static boolean verbose = false;
    public static boolean logEnabled = false;
    public static int sessionTimeout = 60;

}
