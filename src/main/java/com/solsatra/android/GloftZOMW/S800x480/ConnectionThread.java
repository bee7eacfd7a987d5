/*
 * Keeps a connection opened from a URL string and moves byte arrays through it on a background
 * thread. enqueueSend adds to a send queue, takeReceived pops from a received queue that a
 * StreamReaderThread fills, and each queue is guarded by synchronizing on itself. run opens the
 * connection, then its output and input streams; a failure at any step sets failed and sometimes
 * lastError, and failures after the connection exists also run closeStreams. The loop writes at
 * most one queued array per 300 ms pass and ends when the reader stops, a write throws, or
 * finished is set with nothing left to send.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class ConnectionThread extends Thread {
	/**
	 * Set from the exception that made run, or the reader thread through its error sink, give up.
	 */
	public Exception lastError;
	/**
	 * Set by the caller to ask for an orderly end: run stops once the send queue is empty, and
	 * read exceptions after it is set are not reported as failures.
	 */
	public boolean finished;
	private javax.microedition.a.g connection;
	private InputStream inputStream;
	private OutputStream outputStream;
	public boolean failed;
	private Vector receivedQueue;
	private Vector sendQueue;
	private String url;
	private boolean closed;
	private boolean running;
	private StreamReaderThread reader;

	public ConnectionThread(String str) {
		this.connection = null;
		this.inputStream = null;
		this.outputStream = null;
		this.failed = false;
		this.receivedQueue = new Vector();
		this.sendQueue = new Vector();
		this.url = str;
		this.closed = false;
	}

	/**
	 * Clears the reader's flag first so its loop ends, then closes each handle in its own try so
	 * one failing close does not skip the rest; emptying both queues drops any unsent and unread
	 * arrays.
	 */
	private void closeStreams() {
		if (this.reader != null) {
			this.reader.running = false;
		}
		try {
			if (this.inputStream != null) {
				this.inputStream.close();
			}
		} catch (Exception e) {
		}
		try {
			if (this.outputStream != null) {
				this.outputStream.close();
			}
		} catch (Exception e2) {
		}
		try {
			if (this.connection != null) {
				this.connection.close();
			}
		} catch (Exception e3) {
		}
		this.inputStream = null;
		this.outputStream = null;
		this.connection = null;
		synchronized (this.sendQueue) {
			while (this.sendQueue.size() > 0) {
				this.sendQueue.removeElementAt(0);
			}
		}
		synchronized (this.receivedQueue) {
			while (this.receivedQueue.size() > 0) {
				this.receivedQueue.removeElementAt(0);
			}
		}
	}

	public final void startConnection() {
		if (!this.running) {
			try {
				new Thread(this).start();
			} catch (Exception e) {
			}
		}
	}

	public final void enqueueSend(byte[] bArr) {
		synchronized (this.sendQueue) {
			this.sendQueue.addElement(bArr);
		}
	}

	/**
	 * Returns null when nothing has arrived; arrays come out in the order the reader queued them.
	 */
	public final byte[] takeReceived() {
		byte[] bArr = null;
		synchronized (this.receivedQueue) {
			if (this.receivedQueue.size() > 0) {
				bArr = (byte[]) this.receivedQueue.firstElement();
				this.receivedQueue.removeElementAt(0);
			}
		}
		return bArr;
	}

	@Override
	public final void run() {
		this.running = false;
		this.failed = false;
		try {
			this.connection = (javax.microedition.a.g) android.support.v4.content.a.f(this.url);
			if (this.connection == null) {
				this.failed = true;
				return;
			}
		} catch (Exception e) {
			this.failed = true;
			this.lastError = e;
			return;
		}
		this.outputStream = null;
		try {
			this.outputStream = this.connection.tR();
			if (this.outputStream == null) {
				this.failed = true;
				closeStreams();
				return;
			}
		} catch (Exception e2) {
			this.failed = true;
			this.lastError = e2;
			closeStreams();
			return;
		}
		this.inputStream = null;
		try {
			this.inputStream = this.connection.tQ();
			if (this.inputStream == null) {
				this.failed = true;
				closeStreams();
				return;
			}
		} catch (Exception e3) {
			this.failed = true;
			this.lastError = e3;
			closeStreams();
			return;
		}
		// Set only once all three handles exist, and cleared again by any step that stops the
		// loop.
		this.running = true;
		this.reader = new StreamReaderThread(this, this.inputStream,
				this.receivedQueue, false, this);
		new StringBuffer("receive_").append((String) null);
		this.reader.start();
		while (this.running && this.reader.running) {
			byte[] bArr = null;
			synchronized (this.sendQueue) {
				if (this.sendQueue.size() > 0) {
					bArr = (byte[]) this.sendQueue.firstElement();
					this.sendQueue.removeElementAt(0);
				} else if (this.finished) {
					this.running = false;
				}
			}
			if (bArr == null) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e4) {
				}
			} else {
				try {
					this.outputStream.write(bArr);
				} catch (Exception e5) {
					this.failed = true;
					this.lastError = e5;
					this.running = false;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e6) {
				}
			}
		}
		this.running = false;
		closeStreams();
	}
}
