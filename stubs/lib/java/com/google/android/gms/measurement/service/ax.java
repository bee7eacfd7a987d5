/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the configuration flags that al reads, with stand-in defaults.
 */
package com.google.android.gms.measurement.service;

public final class ax {
	public static final ay Os = new ay("Os", "https://measurement.example/upload");
	public static final ay OC = new ay("OC", Integer.valueOf(100));
	public static final ay OD = new ay("OD", Integer.valueOf(65536));
	public static final ay OE = new ay("OE", Integer.valueOf(65536));
	public static final ay OR = new ay("OR", Long.valueOf(1800000L));
	public static final ay OP = new ay("OP", Long.valueOf(86400000L));
	public static final ay OL = new ay("OL", Long.valueOf(43200000L));
	public static final ay Ou = new ay("Ou", Long.valueOf(10000L));
	public static final ay OA = new ay("OA", Integer.valueOf(1000));
	public static final ay OB = new ay("OB", Integer.valueOf(100000));
	public static final ay OG = new ay("OG", "https://measurement.example/config");
	public static final ay Ov = new ay("Ov", Long.valueOf(86400000L));
	public static final ay OH = new ay("OH", Long.valueOf(3600000L));
	public static final ay OJ = new ay("OJ", Long.valueOf(10000L));
	public static final ay OI = new ay("OI", Long.valueOf(3600000L));
	public static final ay OM = new ay("OM", Long.valueOf(15000L));
	public static final ay ON = new ay("ON", Long.valueOf(500L));
	public static final ay OO = new ay("OO", Integer.valueOf(6));
}
