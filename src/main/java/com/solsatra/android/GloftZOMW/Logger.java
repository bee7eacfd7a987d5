/*
 * Sends log output to the Android log under one tag, with debug and verbose gates read from
 * NetworkConfig, and keeps named files flat in the app's files folder. File helpers log failures
 * and report them as false or null instead of throwing. Event data is zlib-compressed from one
 * byte stream into another, and values are encrypted through the AnalyticsManager instance with
 * its shared cipher key.
 */
package com.solsatra.android.GloftZOMW;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.Deflater;

import com.solsatra.android.wrapper.GameWrapper;

import org.json.JSONArray;

/**
 * Tracking helpers: log output, the files of the event store (in the app's files folder),
 * the zlib compression of the event stream and the encryption of event values.
 */
public final class Logger
{
    /**
     * Every log method writes under this single tag, so one filter catches all tracking output.
     */
    private static final String TAG = "GLOT";

    public static void log(String msg)
    {
        Log.i(TAG, msg);
    }

    public static void logDebug(String msg)
    {
        if (NetworkConfig.DEBUG)
            Log.d(TAG, msg);
    }

    public static void logInfo(String msg, int level)
    {
        // A level of 0 or below always logs; a level 1 message logs only when verbose is on.
        if (NetworkConfig.verbose || level <= 0)
            Log.i(TAG, msg);
    }

    public static void logNetwork(String msg)
    {
        Log.i(TAG, msg);
    }

    public static void logWarning(String msg)
    {
        Log.w(TAG, msg);
    }

    public static void logError(String msg)
    {
        Log.e(TAG, msg);
    }

    public static void logException(Throwable e)
    {
        Log.e(TAG, "" + e, e);
    }

    private static File file(String name)
    {
        // Each file helper resolves its name here, against the files folder of the context
        // GameWrapper returns.
        Context context = GameWrapper.getContext();
        return new File(context.getFilesDir(), name);
    }

    public static boolean writeFile(String name, byte[] data)
    {
        try
        {
            // An existing file is overwritten; close sits in finally so the stream is released
            // even when write fails.
            FileOutputStream out = new FileOutputStream(file(name));
            try { out.write(data); } finally { out.close(); }
            return true;
        }
        catch (Exception e)
        {
            logException(e);
            return false;
        }
    }

    public static boolean writeFile(String name, String text)
    {
        // getBytes with no charset uses the platform default encoding.
        return writeFile(name, text.getBytes());
    }

    /** Returns null when the file is missing or unreadable. */
    public static byte[] readFile(String name)
    {
        File f = file(name);
        // A missing file yields null without logging, while a read error is logged before
        // returning null.
        if (!f.exists())
            return null;
        try
        {
            FileInputStream in = new FileInputStream(f);
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads in 4 KB chunks until end of stream, so a 10000-byte file takes reads of
                // 4096, 4096 and 1808 bytes.
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
                return out.toByteArray();
            }
            finally { in.close(); }
        }
        catch (Exception e)
        {
            logException(e);
            return null;
        }
    }

    public static boolean fileExists(String name)
    {
        return file(name).exists();
    }

    public static boolean deleteFile(String name)
    {
        // False when the file is absent or cannot be removed.
        return file(name).delete();
    }

    public static boolean saveFile(String name, byte[] data)
    {
        return writeFile(name, data);
    }

    public static byte[] loadFile(String name)
    {
        return readFile(name);
    }

    /** The UTF-8 text of data from offset on. */
    public static String bytesToString(byte[] data, int offset)
    {
        try
        {
            // An offset past the end gives a negative length, which throws; the exception is
            // logged and null is returned.
            return new String(data, offset, data.length - offset, "UTF-8");
        }
        catch (Exception e)
        {
            logException(e);
            return null;
        }
    }

    public static String decodeString(byte[] data, int offset)
    {
        return bytesToString(data, offset);
    }

    /** An event value as the events server reads it, encrypted with the shared cipher key. */
    public static String encrypt(String value)
    {
        return AnalyticsManager.getInstance().encrypt(value, AnalyticsManager.cipherKey);
    }

    /** zlib-compresses the bytes of in into out. */
    public static void compress(ByteArrayOutputStream in, ByteArrayOutputStream out)
    {
        Deflater deflater = new Deflater();
        deflater.setInput(in.toByteArray());
        // finish marks the input complete, so deflate keeps writing until the whole stream with
        // its trailer is out; without it finished would never turn true.
        deflater.finish();
        byte[] buffer = new byte[4096];
        while (!deflater.finished())
        {
            int n = deflater.deflate(buffer);
            out.write(buffer, 0, n);
        }
        // end frees the deflater's native memory at once instead of waiting for garbage
        // collection.
        deflater.end();
    }

    /** Removes the element at index from the array itself and returns the array. */
    public static JSONArray removeElement(JSONArray array, int index)
    {
        array.remove(index);
        return array;
    }
}
