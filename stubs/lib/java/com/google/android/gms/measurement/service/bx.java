/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the measurement hub: context, clock, a worker for posted tasks, a log, per-app settings.
 */
package com.google.android.gms.measurement.service;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class bx {
	public final Context mContext;
	public final Clock Ep = new Clock();
	private final Tasks tasks = new Tasks();
	private final Monitor monitor = new Monitor();
	private final Settings settings = new Settings();

	public bx(Context context) {
		this.mContext = context;
	}

	public Tasks sy() {
		return tasks;
	}

	public Monitor sz() {
		return monitor;
	}

	public Settings sw() {
		return settings;
	}

	public static final class Clock {
		public long currentTimeMillis() {
			return System.currentTimeMillis();
		}
	}

	/** Runs posted tasks one after another on a worker thread. */
	public static final class Tasks {
		private final ExecutorService worker = Executors.newSingleThreadExecutor();

		public void b(Runnable task) {
			worker.execute(task);
		}
	}

	public static final class Monitor {
		public final Level OW = new Level();

		public static final class Level {
			public void cv(String message) {
				Log.w("Measurement", message);
			}

			public void m(String message, Object value) {
				Log.w("Measurement", message + ": " + value);
			}
		}
	}

	/** Settings per app and key; a missing one reads as null. */
	public static final class Settings {
		private final Map values = new HashMap();

		public synchronized String L(String app, String key) {
			return (String) values.get(app + "/" + key);
		}
	}
}
