/*
 * Reads an input stream on its own thread and appends each received unit as a new byte array to
 * the queue shared with its owner, synchronizing on that queue and pausing 300 ms after each.
 * Unframed, a unit is whatever one read of up to 2048 bytes returns; framed, reads pile up in a
 * growing buffer that is split into messages by a big-endian 16-bit length prefix. The running
 * flag, set in start, is cleared here on end of stream or a read error and by the owner to stop;
 * read errors mark the owner failed unless it is finished.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import java.io.InputStream;
import java.util.Vector;

final class StreamReaderThread extends Thread {
	private int readPos;
	private int lastReadCount;
	boolean running;
	private byte[] buffer;
	private final ConnectionThread owner;
	private InputStream input;
	private Vector queue;
	private byte[] readChunk;
	private boolean framed;
	private ConnectionThread errorSink;

	public StreamReaderThread(ConnectionThread connectionThread,
			InputStream inputStream, Vector vector, boolean z,
			ConnectionThread connectionThread2) {
		super();
		this.owner = connectionThread;
		this.input = inputStream;
		this.queue = vector;
		this.readChunk = new byte[2048];
		this.framed = z;
		this.errorSink = connectionThread2;
	}

	// big-endian 16-bit length prefix, or -1 once the stream has stopped
	private int readShort() {
		while (this.running && this.buffer.length - this.readPos < 2) {
			fillBuffer();
		}
		if (!this.running) {
			return -1;
		}
		int readPos = this.readPos;
		this.readPos = readPos + 1;
		// The result is a signed short: bytes 0x01 0x2C give 300, a first byte of 0x80 or more
		// gives a negative length that run skips, and 0xFF 0xFF gives -1, which run treats as a
		// stop.
		readPos = (short) (((short) ((this.buffer[readPos] & 255) << 8)) | (this.buffer[this.readPos++] & 255));
		return (short) readPos;
	}

	private void fillBuffer() {
		// Stays -2 when read throws, so running is still cleared below even when the owner's
		// finished flag keeps the error from being reported.
		this.lastReadCount = -2;
		try {
			if (this.framed) {
				this.lastReadCount = this.input.read(this.readChunk, 0, 2048);
			} else {
				this.lastReadCount = this.input.read(this.readChunk, 0, 2048);
			}
		} catch (Exception e) {
			if (!this.owner.finished) {
				this.owner.failed = true;
				this.errorSink.lastError = e;
				this.running = false;
			}
		}
		if (this.lastReadCount < 0) {
			this.running = false;
		} else if (this.lastReadCount != 0) {
			if (this.framed) {
				// Joins the unread tail with the new bytes and restarts at 0: 3 unread bytes plus
				// a 100-byte read make a 103-byte buffer.
				byte[] bArr = new byte[(this.lastReadCount + this.buffer.length)
						- this.readPos];
				System.arraycopy(this.buffer, this.readPos, bArr, 0,
						this.buffer.length - this.readPos);
				System.arraycopy(this.readChunk, 0, bArr, this.buffer.length
						- this.readPos, this.lastReadCount);
				this.readPos = 0;
				this.buffer = bArr;
			}
			Thread.yield();
		}
	}

	private byte[] readBytes(int i) {
		while (this.running && this.buffer.length - this.readPos < i) {
			fillBuffer();
		}
		// Fewer than i bytes here means the stream stopped first.
		if (this.buffer.length - this.readPos < i) {
			return null;
		}
		byte[] bArr = new byte[i];
		System.arraycopy(this.buffer, this.readPos, bArr, 0, i);
		this.readPos += i;
		return bArr;
	}

	@Override
	public final void run() {
		this.buffer = new byte[0];
		this.readPos = 0;
		while (this.running) {
			byte[] bArr;
			if (this.framed) {
				int readShort = readShort();
				if (readShort == -1) {
					this.running = false;
					continue;
				}
				if (readShort <= 0) {
					continue;
				}
				bArr = readBytes(readShort);
				if (bArr == null) {
					continue;
				}
			} else {
				fillBuffer();
				if (this.lastReadCount <= 0) {
					continue;
				}
				bArr = new byte[this.lastReadCount];
				System.arraycopy(this.readChunk, 0, bArr, 0,
						this.lastReadCount);
			}
			synchronized (this.queue) {
				this.queue.addElement(bArr);
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public final void start() {
		// Set before the thread starts so the loop in run and the owner's send loop both see it as
		// true from the outset.
		this.running = true;
		super.start();
	}
}
