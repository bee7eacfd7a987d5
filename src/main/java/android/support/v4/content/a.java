/*
 * Static helpers plus one small object that maps files to content URIs. The largest group reads
 * and writes Parcel fields framed by an int header: the field id sits in the low 16 bits and the
 * payload size in the high 16 bits, or the high half is 0xffff and the size follows in the next
 * int. Writers emit headers through c, or through the i and j pair when the size is known only
 * afterwards; readers call a(Parcel, int) for the size and then read or skip exactly that many
 * bytes. The remaining helpers are argument and thread checks, the XXTEA block routines, a
 * reflective text dump of bf objects, storage-volume discovery, identifier derivation, a fixed
 * JSON event table and connection creation by name prefix. An instance holds an authority string
 * and a name-to-directory map, and roots must be registered through a(String, File) before a(File)
 * or a(Uri) can map anything.
 */
package android.support.v4.content;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.solsatra.android.GloftZOMW.Start;
import com.solsatra.android.GloftZOMW.HashEncoder;
import com.solsatra.android.GloftZOMW.KeyManager;
import com.solsatra.android.GloftZOMW.AppLog;
import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.PrefsStore;
import com.google.android.gms.analytics.b.i;
import com.google.android.gms.b.b.a.b;
import com.google.android.gms.b.b.as;
import com.google.android.gms.c.bf;
import com.google.android.gms.c.h;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import javax.microedition.a.c;
import javax.microedition.a.d;

/**
 * Every static member works without an instance; only the constructor, the two fields and the
 * three path-mapping methods at the end use instance state.
 */
public class a {

    /**
     * Authority written into every URI built by a(File); a(Uri) never compares it, so a URI with a
     * different authority is still resolved by its path alone.
     */
    final String e_2;
    /**
     * Root name to canonical directory, filled only by a(String, File); both mapping methods cast
     * entries to String keys and File values, so any other content fails there with
     * ClassCastException.
     */
    final HashMap f = new HashMap();

    /**
     * Starts with no roots registered; the authority is stored as given, with no null or empty
     * check.
     */
    public a(String s) {
        e_2 = s;
    }

    /**
     * Reads an object header at the current position and returns the position just past that
     * object's payload, so fields can be read until the position reaches the returned value. The
     * size is read before the low half is validated, so an extended header consumes its extra size
     * int even when it then fails the check. Example: a header at position 0 with inline size 24
     * leaves the position at 4, so end is 28, and 28 must not exceed dataSize().
     */
    public static int a(Parcel parcel)
    {
        int header = parcel.readInt();
        int size = a(parcel, header);
        // start is taken after the size is read, so for an extended header the extra size int
        // already lies before it and is not counted in the payload.
        int start = parcel.dataPosition();
        // Only the low 16 bits are compared with the fixed tag; the high half carries the size and
        // may hold any value.
        if ((0xffff & header) != 20293)
        {
            int hexLength = String.valueOf(Integer.toHexString(header)).length();
            StringBuilder stringbuilder = new StringBuilder(hexLength + 22);
            stringbuilder.append("Expected object header. Got 0x").append(Integer.toHexString(header));
            throw new b(stringbuilder.toString(), parcel);
        }
        // end < start catches a negative size or one that overflows int when added to start; end >
        // dataSize() catches a size longer than the bytes actually present. Either case throws b
        // carrying the parcel.
        int end = start + size;
        if (end < start || end > parcel.dataSize())
        {
            StringBuilder stringbuilder1 = new StringBuilder(54);
            stringbuilder1.append("Size read is invalid start=").append(start).append(" end=").append(end);
            throw new b(stringbuilder1.toString(), parcel);
        } else
        {
            return end;
        }
    }

    // The size is packed into the upper half of the header unless it is marked as following in the next int
    public static int a(Parcel parcel, int header)
    {
        // Example: header 0x00180005 gives size 0x0018 = 24 without reading further; header
        // 0xffff0005 makes the method read the next int as the size and advances the parcel by 4.
        // The mask after the shift drops sign bits, so an inline size here is always 0 to 65534.
        if ((header & 0xffff0000) != 0xffff0000)
            return header >> 16 & 0xffff;
        else
            return parcel.readInt();
    }

    /**
     * Reads a nested Parcelable field. Size 0 yields null without calling the creator; otherwise
     * the creator reads from the current position, and the position is then forced to start +
     * size.
     */
    public static Parcelable a(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = a(parcel, header);
        int start = parcel.dataPosition();
        Parcelable parcelable;
        if (size == 0) {
            parcelable = null;
        } else {
            parcelable = (Parcelable) creator.createFromParcel(parcel);
            // Without this reposition, a creator that consumes fewer bytes than were framed would
            // leave the next header to be read from inside this payload.
            parcel.setDataPosition(start + size);
        }
        return parcelable;
    }

    public static as a(Object obj)
    {
        return new as(obj, (byte)0);
    }

    /**
     * Returns depth stack frames of the current thread, each formatted as class.method:line and
     * followed by a space, so the result ends in a space whenever depth is positive. Once the
     * trace runs out, each remaining slot yields the bottom-of-stack marker instead, so the result
     * always holds exactly depth entries.
     */
    public static String a(int unused, int depth) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StringBuffer stringBuffer = new StringBuffer();
        String s = null;
        // limit is computed once from depth; a depth of 0 or less runs no iterations and returns
        // an empty string.
        for(int index = 3, limit = depth+3; index < limit; index++) {
            if((index + 4) >= stackTraceElements.length) {
                s = "<bottom of call stack>";
            } else {
                // The slot read is the loop counter plus 4 and the counter starts at 3, so the
                // first frame reported is slot 7 and slots 0 to 6 are never reported; with depth 2
                // the slots read are 7 and 8.
                StackTraceElement stackTraceElement = stackTraceElements[index+4];
                s = stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber();
            }
            stringBuffer.append(s).append(" ");
        }
        return stringBuffer.toString();
    }

    /**
     * Returns the name of the running app process whose pid matches, or null when the system
     * returns no list or no entry matches. The service is looked up by the literal name
     * "activity", and only processes the platform lets this caller see are searched.
     */
    public static String a(Context context, int pid) {
        List processes = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if(processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : (List<ActivityManager.RunningAppProcessInfo>) processes) {
                if (process.pid == pid)
                    return process.processName;
            }
        }
        return null;
    }

    /**
     * Builds a tag string: the decimal form of a long with the process id shifted into the upper
     * 32 bits and ORed with the lock's identity hash, followed by s when s is non-empty. Example:
     * pid 1234 and a positive identity hash of 5 give 1234 * 2^32 + 5 = 5299989643269, and s
     * "sync" makes the result 5299989643269sync.
     */
    public static String a(PowerManager.WakeLock wakeLock, String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(((long) android.os.Process.myPid() << 32) | (long) System.identityHashCode(wakeLock)));
        sb.append((s == null || TextUtils.isEmpty(s))?"":s);
        return sb.toString();
    }

    /**
     * Returns the text produced by the recursive a(String, Object, StringBuffer, StringBuffer),
     * starting with a null name so the top-level object's fields print at zero indent without an
     * enclosing name and angle brackets. A null proto gives the empty string, and either
     * reflection failure becomes a one-line error text instead of propagating to the caller.
     */
    public static String a(bf proto) {
        String result = "";
        if(proto != null) {
            StringBuffer sb = new StringBuffer();
            try {
                a(null, proto, new StringBuffer(), sb);
                result = sb.toString();
            } catch (IllegalAccessException e) {
                result = "Error printing proto: " + e.getMessage();
            } catch (InvocationTargetException e) {
                result = "Error printing proto: " + e.getMessage();
            }
        }
        return result;
    }

    /**
     * Returns s unchanged when it holds at least one character; null or empty throws
     * IllegalArgumentException with a fixed message, so the call can sit inside an assignment.
     */
    public static String a(String s) {
        if(TextUtils.isEmpty(s)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return s;
    }

    /**
     * Appends index to prefix, e.g. ("slot", 3) gives "slot3". An index of zero or less passes the
     * fixed message and prefix to i.d and yields an empty string instead of throwing, so callers
     * must handle an empty result.
     */
    public static String a(String prefix, int index) {
        if(index <= 0) {
            i.d("index out of range for prefix", prefix);
            return "";
        }
        return prefix + index;
    }

    /**
     * Same check as a(String), but the message comes from the caller; a null message becomes the
     * text "null" through String.valueOf.
     */
    public static String a(String s, Object errorMessage) {
        if(TextUtils.isEmpty(s)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return s;
    }

    // Writable storage roots that appear both in /proc/mounts and vold.fstab, with duplicate contents dropped
    public static Map a() {
        // Both lists are seeded with the same default path, so that path always survives the
        // intersection below, whatever the two files contain or even when neither exists.
        Map map = new HashMap(10);
        List<String> mounts = new ArrayList<String>(10);
        List<String> fstab = new ArrayList<String>(10);
        mounts.add("/mnt/sdcard");
        fstab.add("/mnt/sdcard");
        try {
            // In /proc/mounts each line holds space-separated fields with the mount point second,
            // and only block devices under the vold prefix are taken. A matching line without a
            // second field throws; the outer catch prints the trace and the rest of the file is
            // not read, though the finally block still closes the scanner.
            File file = new File("/proc/mounts");
            if(file.exists()) {
                Scanner scanner = new Scanner(file);
                try {
                while(scanner.hasNext()) {
                    String line = scanner.nextLine();
                    if(line.startsWith("/dev/block/vold/")) {
                        String[] fields = line.split(" ");
                        String mountPoint = fields[1];
                        // The default path is left out here because it was already added when the
                        // list was seeded, which keeps it from appearing twice.
                        if(!mountPoint.equals("/mnt/sdcard"))
                            mounts.add(mountPoint);
                    }
                }
                } finally {
                    scanner.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // In vold.fstab the dev_mount lines carry the mount point as the third space-separated
            // field, and any text from a colon on is cut, so "/mnt/ext:auto" becomes "/mnt/ext". A
            // missing file leaves this list holding only the default entry.
            File file = new File("/system/etc/vold.fstab");
            if(file.exists()) {
                Scanner scanner = new Scanner(file);
                try {
                while(scanner.hasNext()) {
                    String line = scanner.nextLine();
                    if(line.startsWith("dev_mount")) {
                        String[] fields = line.split(" ");
                        String mountPoint = fields[2];
                        if(mountPoint.contains(":")) {
                            mountPoint = mountPoint.substring(0, mountPoint.indexOf(":"));
                        }

                        if(!mountPoint.equals("/mnt/sdcard")) {
                            fstab.add(mountPoint);
                        }
                    }
                }
                } finally {
                    scanner.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps only mount points also listed in fstab. After a removal the index is decremented
        // so the following increment revisits the same slot, which now holds the next element;
        // without it, each element right after a removed one would be skipped unchecked.
        int index = 0;
        while(index < mounts.size()) {
            if(!fstab.contains(mounts.get(index))) {
                mounts.remove(index);
                index--;
            }
            index++;
        }
        // The fstab list has no further use once the intersection is done.
        fstab.clear();
        // content records a signature of each accepted directory's listing, so two mount points
        // that show the same files, such as one volume reached through two paths, add only one map
        // entry.
        List<String> content = new ArrayList<String>(10);
        for (String mount : mounts) {
            File file = new File(mount);
            // Only existing, writable directories count. The signature joins each child's name
            // hash and length, e.g. "[12345:100, ]" for one child, and a null listing gives "[]";
            // it depends on the order listFiles returns.
            if(file.exists() && file.isDirectory() && file.canWrite()) {
                File[] listFiles = file.listFiles();
                String directoryContents = "[";
                if(listFiles != null) {
                    for (File listFile : listFiles) {
                        directoryContents += listFile.getName().hashCode() + ":" + listFile.length() + ", ";
                    }
                }
                directoryContents += "]";
                // A directory whose signature was already seen is skipped entirely, so its path
                // never appears as a map value.
                if(!content.contains(directoryContents)) {
                    // Keys follow acceptance order because the suffix is the map size before
                    // insertion: the first directory is "sdCard", the second "externalSdCard", and
                    // later ones "sdCard_2", "sdCard_3" and so on.
                    String key = "sdCard_" + map.size();
                    if(map.size() == 0)
                        key = "sdCard";
                    else if(map.size() == 1)
                        key = "externalSdCard";
                    content.add(directoryContents);
                    map.put(key, file);
                }
            }
        }
        mounts.clear();
        // When nothing qualified, the platform's external storage directory is stored under
        // "sdCard", so the returned map is never empty; that fallback is not checked for existence
        // or writability.
        if(map.isEmpty()) {
            File file = Environment.getExternalStorageDirectory();
            map.put("sdCard", file);
        }
        return map;
    }

    /**
     * Reads a header's size and requires it to equal expected; the fixed-width readers c, d and e
     * in this class rely on it. A mismatch throws b with both sizes, the actual size also shown in
     * hex. With an extended header the extra size int is consumed before the comparison.
     */
    public static void a(Parcel parcel, int header, int expected) {
        int size = a(parcel, header);
        if (size != expected) {
            StringBuilder sb = new StringBuilder(46);
            sb.append("Expected size ").append(expected).append(" got ").append(size).append(" (0x").append(Integer.toHexString(size)).append(")");
            throw new b(sb.toString(), parcel);
        }
    }

    /**
     * Writes a long field as an inline header of size 8 followed by the 8-byte value, the layout
     * e(Parcel, int) reads back.
     */
    public static void a(Parcel parcel, int id, long value) {
        c(parcel, id, 8);
        parcel.writeLong(value);
    }

    /**
     * Writes the bundle as a field only when it is non-null; a null bundle writes nothing at all,
     * so a reader never sees that id and must treat the missing field as null. The size is filled
     * in by j once the bundle's length is known.
     */
    public static void a(Parcel parcel, int id, Bundle bundle, boolean flag) {
        if (bundle != null) {
            int start = i(parcel, id);
            parcel.writeBundle(bundle);
            j(parcel, start);
        }
    }

    /**
     * Same framing as the Bundle writer, applied to a binder reference; g(Parcel, int) reads it
     * back.
     */
    public static void a(Parcel parcel, int id, IBinder iBinder, boolean flag) {
        if (iBinder != null) {
            int start = i(parcel, id);
            parcel.writeStrongBinder(iBinder);
            j(parcel, start);
        }
    }

    /**
     * Writes a nested Parcelable framed by i and j, passing flags on to writeToParcel; a(Parcel,
     * int, Parcelable.Creator) reads it back and jumps to the framed end.
     */
    public static void a(Parcel parcel, int id, Parcelable parcelable, int flags, boolean flag) {
        if (parcelable != null) {
            int start = i(parcel, id);
            parcelable.writeToParcel(parcel, flags);
            j(parcel, start);
        }
    }

    /**
     * String field read back by f(Parcel, int); a null string is omitted rather than written as a
     * null value.
     */
    public static void a(Parcel parcel, int id, String str, boolean flag) {
        if (str != null) {
            int start = i(parcel, id);
            parcel.writeString(str);
            j(parcel, start);
        }
    }

    /**
     * Booleans travel as a 4-byte int holding 1 or 0, matching c(Parcel, int), which reads any
     * non-zero value as true.
     */
    public static void a(Parcel parcel, int id, boolean value) {
        c(parcel, id, 4);
        int intValue;
        if(value) {
            intValue = 1;
        } else {
            intValue = 0;
        }
        parcel.writeInt(intValue);
    }

    /**
     * Writes an array field: the element count, then for each element either 0 for null or an int
     * holding the element's byte length followed by its bytes. A null array writes nothing; an
     * empty array writes only the count 0 inside the frame.
     */
    public static void a(Parcel parcel, int id, Parcelable[] parcelables, int flags, boolean flag) {
        if (parcelables != null) {
            int start = i(parcel, id);
            int elementCount = parcelables.length;
            parcel.writeInt(elementCount);
            for(int index = 0; index < elementCount; index++) {
                Parcelable parcelable = parcelables[index];
                if (parcelable == null) {
                    parcel.writeInt(0);
                } else {
                    // m is where the length int goes and n where the element's bytes start. The 1
                    // written first only reserves the slot and is overwritten with p - n, e.g. an
                    // element taking 20 bytes leaves 20 there; the position then returns to p so
                    // writing continues after the element.
                    int m = parcel.dataPosition();
                    parcel.writeInt(1);
                    int n = parcel.dataPosition();
                    parcelable.writeToParcel(parcel, flags);
                    int p = parcel.dataPosition();
                    parcel.setDataPosition(m);
                    parcel.writeInt(p - n);
                    parcel.setDataPosition(p);
                }
            }
            j(parcel, start);
        }
    }

    /**
     * Appends a text dump of obj to out. A bf object becomes a block of its fields, wrapped as
     * name < ... > with two extra spaces of indent when it has a name; anything else becomes one
     * name: value line at the current indent. indent is shared and mutated through the recursion,
     * so each block records its length first and restores it on exit. A null obj prints nothing,
     * so unset fields and null array entries are left out.
     */
    public static void a(String name, Object obj, StringBuffer indent, StringBuffer out)
            throws IllegalAccessException, InvocationTargetException
    {
        if(obj == null)
            return;
        else if(obj instanceof bf)
        {
            int length = indent.length();
            if(name != null)
            {
                // Field names pass through d, which turns camelCase into lower snake case, e.g.
                // fooBar becomes foo_bar.
                out.append(indent).append(d(name)).append(" <\n");
                indent.append("  ");
            }
            // getFields returns public fields, inherited ones included, in an order the JDK does
            // not specify, so the line order of a dump can differ between runtimes.
            Class cls = obj.getClass();
            Field fields[] = cls.getFields();
            int fieldCount = fields.length;
            for(int fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++)
            {
                Field field = fields[fieldIndex];
                // The tests below use the java.lang.reflect.Modifier bit values 1 (PUBLIC) and 8
                // (STATIC); the field cachedSize and any name starting or ending with an
                // underscore are treated as internal.
                int modifiers = field.getModifiers();
                String fieldName = field.getName();
                // only public, non-static fields that are not internal
                if("cachedSize".equals(fieldName) || (modifiers & 1) != 1 || (modifiers & 8) == 8 || fieldName.startsWith("_") || fieldName.endsWith("_"))
                {
                    continue;
                }
                Class fieldType = field.getType();
                Object value = field.get(obj);
                // Byte arrays are passed whole so they print as one escaped string; other arrays
                // print one line or block per element under the repeated field name, and a null
                // array counts as length 0.
                if(fieldType.isArray())
                {
                    if(fieldType.getComponentType() == Byte.TYPE)
                    {
                        a(fieldName, value, indent, out);
                    } else
                    {
                        int count = value != null ? Array.getLength(value) : 0;
                        for(int k = 0; k < count; k++)
                            a(fieldName, Array.get(value, k), indent, out);

                    }
                } else
                {
                    a(fieldName, value, indent, out);
                }
            }

            // Accessor-style properties come next: for each public method whose name starts with
            // set, the property prints only when a no-argument hasX method exists and returns
            // true, and its value comes from getX. A missing hasX or getX skips the property
            // silently, the Boolean cast assumes hasX returns a boolean, and an exception thrown
            // inside either call reaches the caller as InvocationTargetException.
            Method methods[] = cls.getMethods();
            int methodCount = methods.length;
            for(int methodIndex = 0; methodIndex < methodCount; methodIndex++)
            {
                Method method = methods[methodIndex];
                String methodName = method.getName();
                if(methodName.startsWith("set"))
                {
                    String property = methodName.substring(3);
                    try
                    {
                        Method hasMethod = cls.getMethod("has" + property, new Class[0]);
                        if(!((Boolean)hasMethod.invoke(obj, new Object[0])))
                            continue;
                    }
                    catch(NoSuchMethodException e) {
                        continue;
                    }
                    try
                    {
                        Method getMethod = cls.getMethod("get" + property, new Class[0]);
                        // The property name is taken exactly as written after set, so setUserName
                        // prints as user_name once d converts it.
                        a(property, getMethod.invoke(obj, new Object[0]), indent, out);
                    }
                    catch(NoSuchMethodException e) { }
                }
            }

            // Restoring the saved length drops the two spaces added on entry, so the closing
            // bracket lines up with the opening name.
            if(name != null)
            {
                indent.setLength(length);
                out.append(indent).append(">\n");
            }
        } else
        {
            // Leaf values: strings are quoted and escaped, byte arrays go through a(byte[],
            // StringBuffer), and anything else is appended through its toString.
            String s = d(name);
            out.append(indent).append(s).append(": ");
            if(obj instanceof String)
            {
                String text = (String)obj;
                // Strings longer than 200 characters are cut to 200 plus "[...]" unless they start
                // with http, e.g. a 250-character note prints 200 characters and the marker.
                // Truncation happens before escaping, so the escaped text can still exceed 200
                // characters.
                if(!text.startsWith("http") && text.length() > 200)
                    text = text.substring(0, 200) + "[...]";
                text = e(text);
                out.append("\"").append(text).append("\"");
            } else
            if(obj instanceof byte[])
                a((byte[])obj, out);
            else
                out.append(obj);
            out.append("\n");
        }
    }

    /**
     * Throws IllegalArgumentException with no message when flag is false and returns normally
     * otherwise, so a precondition check fits on one line.
     */
    public static void a(boolean flag)
    {
        if(!flag)
        {
            throw new IllegalArgumentException();
        } else
        {
            return;
        }
    }

    /**
     * Like a(boolean), but throws IllegalStateException with String.valueOf(obj) as the message,
     * so a null obj gives the text "null".
     */
    public static void a(boolean flag, Object obj)
    {
        if(!flag)
        {
            throw new IllegalStateException(String.valueOf(obj));
        } else
        {
            return;
        }
    }

    /**
     * Appends the bytes as a quoted literal: backslash and double quote get a backslash in front,
     * printable ASCII 32 to 126 is copied as is, and every other byte becomes a backslash and
     * three octal digits. A null array appends an empty pair of quotes.
     */
    public static void a(byte bytes[], StringBuffer stringbuffer)
    {
body:
        {
            if(bytes == null)
            {
                stringbuffer.append("\"\"");
                break body;
            }
            stringbuffer.append('"');
            for(int index = 0; index < bytes.length; index++)
            {
                // Masking with 0xff maps negative bytes to 128 to 255 before the range tests, so
                // byte -1 becomes 255 and prints as \377, while byte 10 prints as \012.
                int value = bytes[index] & 0xff;
                if(value != 92 && value != 34)
                {
                    if(value >= 32 && value < 127)
                    {
                        stringbuffer.append((char)value);
                    } else
                    {
                        stringbuffer.append(String.format("\\%03o", new Object[] {
                            Integer.valueOf(value)
                        }));
                    }
                } else
                {
                    stringbuffer.append('\\').append((char)value);
                }
            }

            stringbuffer.append('"');
        }
    }

    /**
     * True when the running platform's API level is at least sdk, e.g. sdk 21 on a level 23 device
     * gives true and sdk 24 gives false.
     */
    public static boolean a(int sdk)
    {
        return android.os.Build.VERSION.SDK_INT >= sdk;
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are unequal, and otherwise
     * obj.equals(obj1) decides, so only the first argument's equals method is consulted.
     */
    public static boolean a(Object obj, Object obj1)
    {
        return obj == obj1 || obj != null && obj.equals(obj1);
    }

    // XXTEA encryption of the block in place
    public static int[] a(int h[], int key[])
    {
        // Works in place and returns the same array. key must hold at least 4 ints because every
        // key index is taken with & 3, and arrays of length 0 or 1 come back unchanged. The cycle
        // count is 52 / length + 6, so 2 ints get 32 cycles and 4 ints get 19.
        if(h == null)
            return null;
        int n = h.length - 1;
        if(n > 0)
        {
            // z starts as the last word, so the first word's update mixes in its wrapped-around
            // neighbour; each updated word then serves as z for the next position.
            int z = h[n];
            int rounds = 52 / (n + 1) + 6;
            int sum = 0;
            while(rounds-- > 0)
            {
                // sum moves by a fixed step each cycle with int wraparound, and e takes bits 2 and
                // 3 of sum to choose which key word pairs with which position in this cycle.
                sum -= 1640531527;
                int e = sum >>> 2 & 3;
                int p;
                for(p = 0; p < n; p++)
                {
                    int y = h[p + 1];
                    z = ((z ^ key[p & 3 ^ e]) + (y ^ sum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) + h[p];
                    h[p] = z;
                }
                // After the inner loop p equals n, so the last word is mixed with the
                // wrapped-around first word and key[n & 3 ^ e].
                int y = h[0];
                z = ((key[p & 3 ^ e] ^ z) + (y ^ sum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) + h[n];
                h[n] = z;
            }
        }
        return h;
    }

    /**
     * Returns obj when it is non-null and otherwise throws NullPointerException with a fixed
     * message, letting a null check and an assignment share one expression.
     */
    public static Object b(Object obj)
    {
        if(obj == null)
            throw new NullPointerException("null reference");
        else
            return obj;
    }

    /**
     * Variant whose exception message is String.valueOf(obj1), so a null message object gives the
     * text "null".
     */
    public static Object b(Object obj, Object obj1)
    {
        if(obj == null)
            throw new NullPointerException(String.valueOf(obj1));
        else
            return obj;
    }

    /**
     * Derives an identifier string whose source depends on GameWrapper.getIdMode(): mode 2 returns
     * a value already stored in PrefsStore or else creates and stores one, mode 1 starts from
     * GameWrapper.getDeviceId, and any other mode starts from the secure android_id setting with
     * fallbacks. The source plus the game name is digested by KeyManager, reshaped according to
     * the mode and encoded by HashEncoder. Returns null when the digest or encoding step throws
     * UnsupportedEncodingException.
     */
    public static String b() {
        String deviceId = "";

        int hd_idfv = GameWrapper.getIdMode();
        String packageName = AppLog.getContext().getPackageName();
        // gameName is the package name from character 21 on, so the package name must be at least
        // 21 characters long or substring throws; the same suffix builds the preference key and is
        // appended to the source string below.
        String gameName = packageName.substring(21, packageName.length());

        String fed_anon_key = gameName + "_fed_anon_name";

        // Mode 2 caches its result: PrefsStore is initialised on demand with the AppLog context,
        // and a non-empty stored value is returned at once, so the random digits added below are
        // drawn only on the first derivation.
        if(hd_idfv == 2){
            if(PrefsStore.getContext() == null) {
                PrefsStore.init(AppLog.getContext());
            }

            String hd_idfv_str = PrefsStore.getString(fed_anon_key);
            if(hd_idfv_str != null && !hd_idfv_str.equals(""))
            {
                return hd_idfv_str;
            }
            deviceId = GameWrapper.getDeviceId(Start.instance);
        } else if(hd_idfv == 1) {
            // Mode 1 keeps nothing between calls, so each call recomputes from the device id; only
            // mode 2 stores its result.
            deviceId = GameWrapper.getDeviceId(Start.instance);
        } else {
            String str = "";

            if(str.equals("")) {
                if(AppLog.getContext() != null) {
                    // The secure setting is rejected when null, when equal to one specific
                    // literal, or when shorter than 15 characters, and each rejection leaves the
                    // empty string so the fallbacks below take over. Without an AppLog context the
                    // setting is not read at all.
                    str = Settings.Secure.getString(AppLog.getContext().getContentResolver(), "android_id");
                    if(str == null || str.equals("9774d56d682e549c"))
                    {
                        str = "";
                    }
                    else if(str.length() < 15)
                    {
                        str = "";
                    }
                } else {
                    str = "";
                }
            }

            // Fallbacks run in this order, serial, then secondary id, then tertiary id, and each
            // runs only while the result so far is still empty.
            if(str.equals(""))
            {
                str = GameWrapper.getSerial();
            }
            if(str.equals(""))
            {
                str = GameWrapper.getSecondaryId();
            }
            if(str.equals(""))
            {
                str = GameWrapper.getTertiaryId();
            }

            deviceId = str;
        }

        // The game name is appended in every mode, so two games on one device derive different
        // values from the same source.
        deviceId +=  gameName;

        // reset is called before update on each derivation, and only the first 16 characters of
        // getDigest() are kept, so the digest must be at least that long or substring throws.
        KeyManager.reset();
        try {
            KeyManager.update(deviceId, null);

            String key = KeyManager.getDigest().substring(0, 16);
            // Mode 1 prefixes android_ to the 16 digest characters; mode 0 and any other mode use
            // them as they are.
            if(hd_idfv == 1)
            {
                key = "android_" + key;
            }
            else if(hd_idfv == 2)
            {
                // Mode 2 builds android_v2_, the game name and an underscore, then ten random
                // decimal digits, then an underscore and characters 8 to 15 of the digest; game
                // "abc" gives android_v2_abc_ plus ten digits, an underscore and eight digest
                // characters. Because of the random digits the result has to be stored, since
                // recomputing would give a different value.
                String test = "android_v2_" + gameName + "_";
                int count = 10;
                Random random = new java.util.Random();
                String text = "0123456789";
                for(int j = 0; j < count; j++)
                {
                    test += text.charAt(random.nextInt(text.length()));
                }
                String test_2 = key.substring(8);
                key = test + "_" + test_2;
            }

            // getBytes uses the platform default charset before HashEncoder.encode. Afterwards
            // only mode 0 is cut to 16 characters, so modes other than 0, 1 and 2 keep the full
            // encoded length.
            deviceId = HashEncoder.encode(key.getBytes());
            if(hd_idfv == 2) {
                // Stored under the game-specific key so the next call returns it through the early
                // exit above.
                PrefsStore.putString(fed_anon_key, deviceId);
            } else if(hd_idfv == 0 && deviceId.length() > 16) {
                deviceId = deviceId.substring(0, 16);
            }
        } catch(UnsupportedEncodingException e) {
            // Any UnsupportedEncodingException from the digest or encoding steps turns the whole
            // result into null for the caller.
            deviceId = null;
        }
        return deviceId;
    }

    /**
     * Skips a field the reader does not handle: it reads the size and moves past the payload, so
     * the following header is read from the right position.
     */
    public static void b(Parcel parcel, int header) {
        int size = a(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /**
     * Like a(Parcel, int, int) but takes an already-decoded size instead of a header, so it reads
     * nothing from the parcel; the parcel only travels into the exception.
     */
    public static void b(Parcel parcel, int size, int expected) {
        if (size != expected) {
            StringBuilder sb = new StringBuilder(46);
            sb.append("Expected size ").append(expected).append(" got ").append(size).append(" (0x").append(Integer.toHexString(size)).append(")");
            throw new b(sb.toString(), parcel);
        }
    }

    /**
     * Throws IllegalStateException with s unless called on the main looper's thread; a thread with
     * no looper also fails, because myLooper() then returns null.
     */
    public static void b(String s) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(s);
        }
    }

    /**
     * Throws IllegalArgumentException with String.valueOf(messageObj) as the message when flag is
     * false, and returns normally otherwise.
     */
    public static void b(boolean flag, Object messageObj)
    {
        if(!flag)
        {
            throw new IllegalArgumentException(String.valueOf(messageObj));
        } else
        {
            return;
        }
    }

    /**
     * True only when the package is known to this context's PackageManager and bit 0x200000 of its
     * ApplicationInfo.flags is set; an unknown package gives false instead of throwing.
     */
    public static boolean b(Context context, String packageName) {
        boolean result;
        ApplicationInfo appInfo;
        PackageManager pm = context.getPackageManager();
        result = false;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch(PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        if(appInfo != null && (appInfo.flags & 0x200000) != 0) {
            result = true;
        }
        return result;
    }

    // XXTEA decryption of the block in place
    public static int[] b(int h[], int key[])
    {
        // Inverse of a(int[], int[]), which needs the same key and the same array length; it runs
        // in place and returns the same array, and arrays shorter than 2 come back unchanged.
        if(h == null)
            return null;
        int n = h.length - 1;
        if(n > 0)
        {
            int y = h[0];
            // sum starts at the cycle count times the per-cycle step, the value encryption ends on
            // after int wraparound, and moves back one step per cycle until it reaches 0. For a
            // 2-int block that is 32 cycles, the same number encryption ran.
            for(int sum = (52 / (n + 1) + 6) * -1640531527; sum != 0; sum -= -1640531527)
            {
                int e = sum >>> 2 & 3;
                int p;
                // Words are restored from last to first, the reverse of encryption's order, each
                // using the already-restored right neighbour y and the still-encrypted left
                // neighbour z.
                for(p = n; p > 0; p--)
                {
                    int z = h[p - 1];
                    y = h[p] - ((y ^ sum) + (z ^ key[p & 3 ^ e]) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
                    h[p] = y;
                }
                // After the loop p is 0, so the first word is restored with the last word as its
                // left neighbour, and y keeps the restored first word for the next cycle's
                // wrap-around.
                int z = h[n];
                y = h[0] -= (key[p & 3 ^ e] ^ z) + (y ^ sum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4);
            }
        }
        return h;
    }

    /**
     * Reads an array field through Parcel.createTypedArray with the given creator; size 0 gives
     * null, and otherwise the position is set to the framed end no matter how much was consumed.
     */
    public static Object[] b(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = a(parcel, header);
        int start = parcel.dataPosition();
        Object[] array;
        if (size == 0) {
            array = null;
        } else {
            array = parcel.createTypedArray(creator);
            parcel.setDataPosition(start + size);
        }
        return array;
    }

    /**
     * Returns the configuration string of the 800x480 ScreenConfig class when
     * GameWrapper.screenInfo contains that text anywhere, and null for any other screen; a null
     * screenInfo throws NullPointerException.
     */
    public static String c() {
        if (GameWrapper.screenInfo.indexOf("800x480") >= 0) {
            return com.solsatra.android.GloftZOMW.S800x480.ScreenConfig.getConfig();
        }
        return null;
    }

    /**
     * Writes a field header whose size is known. Sizes below 65535 fit in the upper half, e.g. id
     * 3 with size 8 writes 0x00080003; 65535 and above write id | 0xffff0000 followed by the size,
     * e.g. 70000 takes two ints. Sending 65535 itself through the long form keeps 0xffff free as
     * the marker a(Parcel, int) checks for. id must fit in 16 bits, since higher bits would be
     * ORed into the size half.
     */
    public static void c(Parcel parcel, int id, int size) {
        if (size >= 65535) {
            parcel.writeInt(id | 0xffff0000);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(id | size << 16);
        }
    }

    /**
     * Mirror of b(String): throws IllegalStateException with message when called on the main
     * looper's thread, for work that must run on another thread.
     */
    public static void c(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Reads a boolean field: the framed size must be exactly 4, and any non-zero int counts as
     * true.
     */
    public static boolean c(Parcel parcel, int header) {
        a(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /**
     * Reads an int field written by d(Parcel, int, int); a framed size other than 4 throws b.
     */
    public static int d(Parcel parcel, int header) {
        a(parcel, header, 4);
        return parcel.readInt();
    }

    /**
     * Delegates to e(), which builds the event table afresh on each call.
     */
    public static String d() {
        return e();
    }

    /**
     * Converts camelCase to lower snake case: the first character is lowercased without an
     * underscore, and each later uppercase letter becomes an underscore plus its lowercase form,
     * e.g. cachedSizeValue gives cached_size_value and URL gives u_r_l. An empty string gives an
     * empty string, and null throws NullPointerException.
     */
    public static String d(String s) {
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < s.length(); index++) {
            char ch = s.charAt(index);
            if (index == 0) {
                buffer.append(Character.toLowerCase(ch));
            } else if (Character.isUpperCase(ch)) {
                buffer.append('_').append(Character.toLowerCase(ch));
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    /**
     * Writes an int field as an inline header of size 4 followed by the value.
     */
    public static void d(Parcel parcel, int id, int value) {
        c(parcel, id, 4);
        parcel.writeInt(value);
    }

    /**
     * Reads a long field written by a(Parcel, int, long); a framed size other than 8 throws b.
     */
    public static long e(Parcel parcel, int header) {
        a(parcel, header, 8);
        return parcel.readLong();
    }


    /**
     * Builds a fixed JSON document: an object under "events" whose keys are numeric event ids,
     * each holding a display name, optional "batch_size" or "prio" values and a "params" array.
     * Each param entry carries n, p, k and a type of dimension, stringDimension or metric, plus
     * metric_type for metrics and, for some, "encrypt":"yes". It takes no input and rebuilds the
     * same contents on every call.
     */
    public static String e()
    {
        String s = "";
        s = "";
        // Brackets and braces are appended one piece at a time, so each event block must close its
        // params array and its object before the comma and key of the next; dropping any piece
        // leaves the whole string unparsable.
        s = (new StringBuilder()).append(s).append("{\"events\":").toString();
        s = (new StringBuilder()).append(s).append("{").toString();
        s = (new StringBuilder()).append(s).append("\"51916\":{\"name\":\"Ban Event\"").toString();
        s = (new StringBuilder()).append(s).append(",\"batch_size\":1000").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":2271,\"p\":\"ban_action\",\"k\":\"1r3\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51806\":{\"name\":\"IAP Pack Purchased\"").toString();
        s = (new StringBuilder()).append(s).append(",\"prio\":1").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":2878,\"p\":\"country_code\",\"k\":\"27y\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":408,\"p\":\"currency_code\",\"k\":\"bc\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":2460,\"p\":\"iap_action\",\"k\":\"1wc\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1339,\"p\":\"pack_name\",\"k\":\"117\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1441,\"p\":\"price_paid\",\"k\":\"141\",\"type\":\"metric\",\"metric_type\":\"float\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1442,\"p\":\"price_promo_percentage\",\"k\":\"142\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4355,\"p\":\"promoted_game\",\"k\":\"3cz\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1460,\"p\":\"purchase_location\",\"k\":\"14k\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1470,\"p\":\"quantity_promo_percentage\",\"k\":\"14u\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3625,\"p\":\"store_certificate\",\"k\":\"2sp\",\"type\":\"stringDimension\",\"encrypt\":\"yes\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":2877,\"p\":\"transaction_id\",\"k\":\"27x\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        // The Java literal "\\/" puts a backslash and slash into the string, a valid JSON escape
        // that parsers read as a plain slash.
        s = (new StringBuilder()).append(s).append(",\"51917\":{\"name\":\"Launch\\/Resume from Push Notifications\"").toString();
        s = (new StringBuilder()).append(s).append(",\"prio\":1").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":1402,\"p\":\"pn_type\",\"k\":\"12y\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"205737\":{\"name\":\"Trials\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5444,\"p\":\"trials_number\",\"k\":\"478\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"187101\":{\"name\":\"User Demographics Info\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":4771,\"p\":\"user_age\",\"k\":\"3oj\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5670,\"p\":\"user_gender\",\"k\":\"4di\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51909\":{\"name\":\"Visit Screen\"").toString();
        s = (new StringBuilder()).append(s).append(",\"batch_size\":1000").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":6627,\"p\":\"feed_type\",\"k\":\"543\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5804,\"p\":\"igp_type\",\"k\":\"4h8\",\"type\":\"stringDimension\"}").toString();
        // Param definitions such as promoted_game repeat with the same n and k in several events;
        // editing one copy does not change the others.
        s = (new StringBuilder()).append(s).append(",{\"n\":4355,\"p\":\"promoted_game\",\"k\":\"3cz\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6628,\"p\":\"promoted_list\",\"k\":\"544\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6626,\"p\":\"promoted_position\",\"k\":\"542\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1618,\"p\":\"screen_from\",\"k\":\"18y\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1620,\"p\":\"screen_to\",\"k\":\"190\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"168904\":{\"name\":\"Zoro Event\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":4138,\"p\":\"dim_info\",\"k\":\"36y\",\"type\":\"stringDimension\",\"encrypt\":\"yes\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"229216\":{\"name\":\"[Ads Agency] Complete View\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5979,\"p\":\"ad_request_uuid\",\"k\":\"4m3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4590,\"p\":\"ads_location\",\"k\":\"3ji\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":216,\"p\":\"campaign_id\",\"k\":\"60\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3672,\"p\":\"creative_id\",\"k\":\"2u0\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"219670\":{\"name\":\"[Ads Agency] Server Request (ADSERREQ)\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5979,\"p\":\"ad_request_uuid\",\"k\":\"4m3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4590,\"p\":\"ads_location\",\"k\":\"3ji\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5985,\"p\":\"gdid\",\"k\":\"4m9\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"219671\":{\"name\":\"[Ads Agency] Server Tag Sent (ADSERTAGSENT)\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5979,\"p\":\"ad_request_uuid\",\"k\":\"4m3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4590,\"p\":\"ads_location\",\"k\":\"3ji\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6064,\"p\":\"cached_ad_id\",\"k\":\"4og\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":216,\"p\":\"campaign_id\",\"k\":\"60\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3672,\"p\":\"creative_id\",\"k\":\"2u0\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5985,\"p\":\"gdid\",\"k\":\"4m9\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6065,\"p\":\"ignore_cache_reason\",\"k\":\"4oh\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"235898\":{\"name\":\"[AdsManager] Display ADs Failed\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5979,\"p\":\"ad_request_uuid\",\"k\":\"4m3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5980,\"p\":\"ad_type\",\"k\":\"4m4\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4590,\"p\":\"ads_location\",\"k\":\"3ji\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6471,\"p\":\"error_type\",\"k\":\"4zr\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":653,\"p\":\"event_type\",\"k\":\"i5\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6756,\"p\":\"pointcut_identifier\",\"k\":\"57o\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1457,\"p\":\"provider\",\"k\":\"14h\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"235899\":{\"name\":\"[AdsManager] Downloaded Ads\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5979,\"p\":\"ad_request_uuid\",\"k\":\"4m3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5980,\"p\":\"ad_type\",\"k\":\"4m4\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4590,\"p\":\"ads_location\",\"k\":\"3ji\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":653,\"p\":\"event_type\",\"k\":\"i5\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6756,\"p\":\"pointcut_identifier\",\"k\":\"57o\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1457,\"p\":\"provider\",\"k\":\"14h\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"235900\":{\"name\":\"[AdsManager] Request Ad from CRM\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5979,\"p\":\"ad_request_uuid\",\"k\":\"4m3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5980,\"p\":\"ad_type\",\"k\":\"4m4\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4590,\"p\":\"ads_location\",\"k\":\"3ji\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":653,\"p\":\"event_type\",\"k\":\"i5\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6756,\"p\":\"pointcut_identifier\",\"k\":\"57o\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1457,\"p\":\"provider\",\"k\":\"14h\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"235901\":{\"name\":\"[AdsManager] View Ads\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5979,\"p\":\"ad_request_uuid\",\"k\":\"4m3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5980,\"p\":\"ad_type\",\"k\":\"4m4\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3658,\"p\":\"ads_interaction\",\"k\":\"2tm\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4590,\"p\":\"ads_location\",\"k\":\"3ji\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":653,\"p\":\"event_type\",\"k\":\"i5\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6756,\"p\":\"pointcut_identifier\",\"k\":\"57o\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1457,\"p\":\"provider\",\"k\":\"14h\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51927\":{\"name\":\"[CELib] Time Limited Events - Actions\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":3347,\"p\":\"tle_actions\",\"k\":\"2kz\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":2901,\"p\":\"tle_event_id\",\"k\":\"28l\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3517,\"p\":\"tle_event_status\",\"k\":\"2pp\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3516,\"p\":\"tle_event_version\",\"k\":\"2po\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"176672\":{\"name\":\"[ETS] Errors\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":3656,\"p\":\"error_id\",\"k\":\"2tk\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4460,\"p\":\"error_msg\",\"k\":\"3fw\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51852\":{\"name\":\"[Gaia] CRM Config Downloaded\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":217,\"p\":\"campaign_list\",\"k\":\"61\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"180437\":{\"name\":\"[Gaia] Display GLAds from CRM\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5563,\"p\":\"action_id\",\"k\":\"4aj\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5980,\"p\":\"ad_type\",\"k\":\"4m4\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4555,\"p\":\"fatigue_group\",\"k\":\"3ij\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3777,\"p\":\"pointcut_arguments\",\"k\":\"2wx\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1403,\"p\":\"pointcut_id\",\"k\":\"12z\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3778,\"p\":\"priority\",\"k\":\"2wy\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4554,\"p\":\"tags\",\"k\":\"3ii\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51855\":{\"name\":\"[Gaia] Get CRM Reward\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5563,\"p\":\"action_id\",\"k\":\"4aj\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3777,\"p\":\"pointcut_arguments\",\"k\":\"2wx\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1403,\"p\":\"pointcut_id\",\"k\":\"12z\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1577,\"p\":\"reward_amount\",\"k\":\"17t\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1583,\"p\":\"reward_name\",\"k\":\"17z\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"211453\":{\"name\":\"[Gaia] History and bookmarks\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5590,\"p\":\"content_type\",\"k\":\"4ba\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5588,\"p\":\"keywords\",\"k\":\"4b8\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5589,\"p\":\"limit_days\",\"k\":\"4b9\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5587,\"p\":\"urls\",\"k\":\"4b7\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"221908\":{\"name\":\"[Gaia] Mercury Gift Reward\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5563,\"p\":\"action_id\",\"k\":\"4aj\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6047,\"p\":\"mercury_action\",\"k\":\"4nz\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6048,\"p\":\"mercury_error\",\"k\":\"4o0\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3777,\"p\":\"pointcut_arguments\",\"k\":\"2wx\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1403,\"p\":\"pointcut_id\",\"k\":\"12z\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1577,\"p\":\"reward_amount\",\"k\":\"17t\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1583,\"p\":\"reward_name\",\"k\":\"17z\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"119453\":{\"name\":\"[Game Options] Device Specs\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":530,\"p\":\"device_id\",\"k\":\"eq\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":830,\"p\":\"gpu\",\"k\":\"n2\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":871,\"p\":\"height_px\",\"k\":\"o7\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1141,\"p\":\"manufacturer\",\"k\":\"vp\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1159,\"p\":\"max_cpu_freq\",\"k\":\"w7\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1215,\"p\":\"model\",\"k\":\"xr\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1266,\"p\":\"no_cores\",\"k\":\"z6\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1942,\"p\":\"total_mem\",\"k\":\"1hy\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":2080,\"p\":\"width_px\",\"k\":\"1ls\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"119456\":{\"name\":\"[Game Options] FPS Report\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":2833,\"p\":\"cc_p\",\"k\":\"26p\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":321,\"p\":\"client_id\",\"k\":\"8x\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":352,\"p\":\"config_version\",\"k\":\"9s\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":2834,\"p\":\"cp_name\",\"k\":\"26q\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":2835,\"p\":\"cpu_p\",\"k\":\"26r\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":530,\"p\":\"device_id\",\"k\":\"eq\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":700,\"p\":\"fps_average\",\"k\":\"jg\",\"type\":\"metric\",\"metric_type\":\"float\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":701,\"p\":\"fps_max\",\"k\":\"jh\",\"type\":\"metric\",\"metric_type\":\"float\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":702,\"p\":\"fps_min\",\"k\":\"ji\",\"type\":\"metric\",\"metric_type\":\"float\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":2836,\"p\":\"gpu_p\",\"k\":\"26s\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1141,\"p\":\"manufacturer\",\"k\":\"vp\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":2837,\"p\":\"mem_p\",\"k\":\"26t\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1215,\"p\":\"model\",\"k\":\"xr\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"119455\":{\"name\":\"[Game Options] Profile Slider Update\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":321,\"p\":\"client_id\",\"k\":\"8x\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":352,\"p\":\"config_version\",\"k\":\"9s\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":530,\"p\":\"device_id\",\"k\":\"eq\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1141,\"p\":\"manufacturer\",\"k\":\"vp\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1215,\"p\":\"model\",\"k\":\"xr\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1448,\"p\":\"profile_used\",\"k\":\"148\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51922\":{\"name\":\"[GLOT] App Details\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":591,\"p\":\"download_code\",\"k\":\"gf\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":901,\"p\":\"igp_code\",\"k\":\"p1\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3203,\"p\":\"injected_igp\",\"k\":\"2gz\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6163,\"p\":\"target_sdk\",\"k\":\"4r7\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51885\":{\"name\":\"[GLOT] Errors\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":4691,\"p\":\"error_reason\",\"k\":\"3mb\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":646,\"p\":\"error_tracker_id\",\"k\":\"hy\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5183,\"p\":\"event_or_package_uuid\",\"k\":\"3zz\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":816,\"p\":\"glot_revision\",\"k\":\"mo\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51936\":{\"name\":\"[GLOT] Install Referral\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":3765,\"p\":\"utm_campaign\",\"k\":\"2wl\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3764,\"p\":\"utm_content\",\"k\":\"2wk\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3762,\"p\":\"utm_medium\",\"k\":\"2wi\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3761,\"p\":\"utm_source\",\"k\":\"2wh\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3763,\"p\":\"utm_term\",\"k\":\"2wj\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51856\":{\"name\":\"[GLOT] Launch\\/Resume\"").toString();
        s = (new StringBuilder()).append(s).append(",\"prio\":1").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":2465,\"p\":\"channel_id\",\"k\":\"1wh\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":393,\"p\":\"crash_detection\",\"k\":\"ax\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":591,\"p\":\"download_code\",\"k\":\"gf\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":901,\"p\":\"igp_code\",\"k\":\"p1\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1054,\"p\":\"launch_type\",\"k\":\"ta\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1883,\"p\":\"time_between_sessions\",\"k\":\"1gb\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1891,\"p\":\"time_spent\",\"k\":\"1gj\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51905\":{\"name\":\"[GLOT] User's Device\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":6893,\"p\":\"billing_system\",\"k\":\"5bh\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":248,\"p\":\"carrier\",\"k\":\"6w\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":614,\"p\":\"d_country\",\"k\":\"h2\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6602,\"p\":\"d_device_family\",\"k\":\"53e\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":615,\"p\":\"d_lang\",\"k\":\"h3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":616,\"p\":\"d_name\",\"k\":\"h4\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":2209,\"p\":\"encr\",\"k\":\"1pd\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6879,\"p\":\"fed_billing_profile_name\",\"k\":\"5b3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":765,\"p\":\"fw\",\"k\":\"l9\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":815,\"p\":\"glot_rev\",\"k\":\"mn\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1023,\"p\":\"jb\",\"k\":\"sf\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6673,\"p\":\"limit_ad_tracking\",\"k\":\"55d\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"222356\":{\"name\":\"[Glads] Asset Download (ADCACHEDLD)\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":6064,\"p\":\"cached_ad_id\",\"k\":\"4og\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6069,\"p\":\"dld_result\",\"k\":\"4ol\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6068,\"p\":\"dld_time\",\"k\":\"4ok\",\"type\":\"metric\",\"metric_type\":\"float\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"222353\":{\"name\":\"[Glads] Cache Request (ADCACHEREQ)\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":6188,\"p\":\"cached_count\",\"k\":\"4rw\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6067,\"p\":\"request_status\",\"k\":\"4oj\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"209318\":{\"name\":\"[Glads] Display ADs Failed\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5979,\"p\":\"ad_request_uuid\",\"k\":\"4m3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4590,\"p\":\"ads_location\",\"k\":\"3ji\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5574,\"p\":\"glads_error_reason\",\"k\":\"4au\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5982,\"p\":\"time_from_dld\",\"k\":\"4m6\",\"type\":\"metric\",\"metric_type\":\"float\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5981,\"p\":\"time_from_req\",\"k\":\"4m5\",\"type\":\"metric\",\"metric_type\":\"float\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"219672\":{\"name\":\"[Glads] Start AD Loading (ADCLISTADOW)\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5979,\"p\":\"ad_request_uuid\",\"k\":\"4m3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4590,\"p\":\"ads_location\",\"k\":\"3ji\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6064,\"p\":\"cached_ad_id\",\"k\":\"4og\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"219666\":{\"name\":\"[Glads] Start AD Request (ADCLIREQ)\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5979,\"p\":\"ad_request_uuid\",\"k\":\"4m3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4590,\"p\":\"ads_location\",\"k\":\"3ji\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"165062\":{\"name\":\"[Glads] View Ads\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5979,\"p\":\"ad_request_uuid\",\"k\":\"4m3\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3664,\"p\":\"additional_params\",\"k\":\"2ts\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3658,\"p\":\"ads_interaction\",\"k\":\"2tm\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":6064,\"p\":\"cached_ad_id\",\"k\":\"4og\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":216,\"p\":\"campaign_id\",\"k\":\"60\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3672,\"p\":\"creative_id\",\"k\":\"2u0\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":925,\"p\":\"interrupt_reason\",\"k\":\"pp\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3673,\"p\":\"location_id\",\"k\":\"2u1\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5982,\"p\":\"time_from_dld\",\"k\":\"4m6\",\"type\":\"metric\",\"metric_type\":\"float\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5981,\"p\":\"time_from_req\",\"k\":\"4m5\",\"type\":\"metric\",\"metric_type\":\"float\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1891,\"p\":\"time_spent\",\"k\":\"1gj\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"209296\":{\"name\":\"[Glads] Volume on Video Ads\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5486,\"p\":\"volume_level\",\"k\":\"48e\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":5485,\"p\":\"volume_record_point\",\"k\":\"48d\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"187089\":{\"name\":\"[Online Framework] App Check\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":4768,\"p\":\"app_count\",\"k\":\"3og\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4769,\"p\":\"app_list\",\"k\":\"3oh\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"225261\":{\"name\":\"[Online Framework] SSID Changes\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":6280,\"p\":\"ssid_info\",\"k\":\"4ug\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51854\":{\"name\":\"[Pop-Up Lib] Clicks on CRM Popup\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5563,\"p\":\"action_id\",\"k\":\"4aj\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":320,\"p\":\"click_type\",\"k\":\"8w\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3780,\"p\":\"click_type_redirection\",\"k\":\"2x0\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3777,\"p\":\"pointcut_arguments\",\"k\":\"2wx\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1403,\"p\":\"pointcut_id\",\"k\":\"12z\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1412,\"p\":\"popup_id\",\"k\":\"138\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1413,\"p\":\"popup_type\",\"k\":\"139\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4355,\"p\":\"promoted_game\",\"k\":\"3cz\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"171435\":{\"name\":\"[Pop-Up Lib] CRM Cross Promo Install \"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5563,\"p\":\"action_id\",\"k\":\"4aj\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":320,\"p\":\"click_type\",\"k\":\"8w\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3780,\"p\":\"click_type_redirection\",\"k\":\"2x0\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4354,\"p\":\"host_game\",\"k\":\"3cy\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3777,\"p\":\"pointcut_arguments\",\"k\":\"2wx\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1403,\"p\":\"pointcut_id\",\"k\":\"12z\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1412,\"p\":\"popup_id\",\"k\":\"138\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1413,\"p\":\"popup_type\",\"k\":\"139\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":4355,\"p\":\"promoted_game\",\"k\":\"3cz\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append(",\"51853\":{\"name\":\"[Pop-Up Lib] Display CRM Popup\"").toString();
        s = (new StringBuilder()).append(s).append(",\"params\":").toString();
        s = (new StringBuilder()).append(s).append("[").toString();
        s = (new StringBuilder()).append(s).append("{\"n\":5563,\"p\":\"action_id\",\"k\":\"4aj\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3779,\"p\":\"offline\",\"k\":\"2wz\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3777,\"p\":\"pointcut_arguments\",\"k\":\"2wx\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1403,\"p\":\"pointcut_id\",\"k\":\"12z\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1412,\"p\":\"popup_id\",\"k\":\"138\",\"type\":\"stringDimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":1413,\"p\":\"popup_type\",\"k\":\"139\",\"type\":\"dimension\"}").toString();
        s = (new StringBuilder()).append(s).append(",{\"n\":3778,\"p\":\"priority\",\"k\":\"2wy\",\"type\":\"metric\",\"metric_type\":\"int\"}").toString();
        s = (new StringBuilder()).append(s).append("]").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        // The first closing brace ends the "events" object and the second ends the outer document.
        s = (new StringBuilder()).append(s).append("}").toString();
        s = (new StringBuilder()).append(s).append("}").toString();
        return s;
    }

    /**
     * Escapes text for a double-quoted dump: control characters, anything above the tilde, and
     * both quote characters become backslash-u plus four lowercase hex digits, so a double quote
     * becomes backslash-u0022 and é becomes backslash-u00e9. Characters beyond U+FFFF are escaped
     * per UTF-16 unit, so one such character becomes two escapes.
     */
    public static String e(String s) {
        int length = s.length();
        StringBuilder buf = new StringBuilder(length);
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            if (ch < ' ' || ch > '~' || ch == '\"' || ch == '\'') {
                buf.append(String.format("\\u%04x", Integer.valueOf(ch)));
            } else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }

    /**
     * Reads a String field; size 0 gives null, and otherwise the position moves to the framed end
     * after readString.
     */
    public static String f(Parcel parcel, int header) {
        int size = a(parcel, header);
        int start = parcel.dataPosition();
        String s;
        if (size == 0) {
            s = null;
        } else {
            s = parcel.readString();
            parcel.setDataPosition(start + size);
        }
        return s;
    }

    public static javax.microedition.a.a f(String name) throws IOException {
        javax.microedition.a.a connection = null;
        if ("android://sensorinfo_JSR256_acceleration".equals(name)) {
            // The shared instance lives in the static field Uw and is created only while that
            // field is null, so later callers with this name get the same object.
            if (javax.microedition.e.a.Uw == null) {
                javax.microedition.e.a.Uw = new javax.microedition.e.a();
            }
            connection = javax.microedition.e.a.Uw;
        } else if (name.startsWith("sms:") || name.startsWith(("sms:").toUpperCase())) {
            return new javax.a.a.b(name);
        } else if (name.startsWith("http://")) {
            connection = new c(name, 3);
        } else if (name.startsWith("https://")) {
            connection = new d(name, 3);
        } else if (name.startsWith("socket://")) {
            return new javax.microedition.a.i(name);
        }
        return connection;
    }

    /**
     * True only when com.google.android.gms.b.b.e.Hi is set, h reports itself initialized and
     * h.ri() equals this process's uid; the tests short-circuit in that order, so ri() is called
     * only when the first two hold.
     */
    public static boolean f() {
        return com.google.android.gms.b.b.e.Hi && h.isInitialized() &&
                h.ri() == android.os.Process.myUid();
    }

    /**
     * Reads a binder field written by the IBinder writer; size 0 gives null, and otherwise the
     * position moves to the framed end.
     */
    public static IBinder g(Parcel parcel, int header) {
        int size = a(parcel, header);
        int start = parcel.dataPosition();
        IBinder binder;
        if (size == 0) {
            binder = null;
        } else {
            binder = parcel.readStrongBinder();
            parcel.setDataPosition(start + size);
        }
        return binder;
    }

    /**
     * Reads a Bundle field written by the Bundle writer; size 0 gives null, and otherwise the
     * position moves to the framed end after readBundle.
     */
    public static Bundle h(Parcel parcel, int header) {
        int size = a(parcel, header);
        int start = parcel.dataPosition();
        Bundle bundle;
        if (size == 0) {
            bundle = null;
        } else {
            bundle = parcel.readBundle();
            parcel.setDataPosition(start + size);
        }
        return bundle;
    }

    // Writes a header with a placeholder size; returns the position where the payload starts
    public static int i(Parcel parcel, int id) {
        // ORing in 0xffff0000 forces the extended form, whose separate size int can be patched
        // later whatever the final size turns out to be; the 0 written next is that placeholder.
        parcel.writeInt(id | 0xffff0000);
        parcel.writeInt(0);
        // The returned start is the only thing j needs, and it must be passed back unchanged once
        // the payload is written.
        int start = parcel.dataPosition();
        return start;
    }

    // Patches the placeholder size written by i(Parcel, int)
    public static void j(Parcel parcel, int start) {
        // The size slot is the 4 bytes just before start. Example: start 40 and a payload ending
        // at 96 write 56 at position 36, then the position returns to 96 so later writes append.
        // Nested i and j pairs work because each patches its own slot, as long as each j receives
        // its own i's start.
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * Parses the string form of the API level; a non-numeric value passes the message and the raw
     * text to i.d and yields 0.
     */
    public static int version() {
        int sdkVersion;
        try {
            sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            String message = "Invalid version number";
            String sysVersion = Build.VERSION.SDK;
            i.d(message, sysVersion);
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    public Uri a(File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, File> mostSpecific = null;
        Iterator iterator = f.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, File> root = (Map.Entry<String, File>) iterator.next();
            String rootPath = root.getValue().getPath();
            // Adding the separator before the prefix test keeps /data/app/cache2 from matching a
            // root at /data/app/cache. On equal lengths the root seen first is kept, and HashMap
            // iteration order is unspecified.
            if ((path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/")) && (mostSpecific == null ||
                    rootPath.length() > ((File) mostSpecific.getValue()).getPath().length())) {
                mostSpecific = root;
            }
        }

        if (mostSpecific == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String rootPath = mostSpecific.getValue().getPath();
        // Strips the root and its separator; a file equal to the root leaves an empty relative
        // path thanks to Math.min, so the URI path ends with the root name and a slash.
        if (rootPath.endsWith("/")) {
            path = path.substring(rootPath.length());
        } else {
            path = path.substring(Math.min(path.length(), rootPath.length() + 1));
        }
        // The root name is fully encoded, while the relative path keeps its slashes so the URI's
        // path segments mirror the directories.
        String encodedPath = Uri.encode(mostSpecific.getKey()) + "/" + Uri.encode(path, "/");
        return new Uri.Builder()
                .scheme("content")
                .authority(this.e_2)
                .encodedPath(encodedPath)
                .build();
    }

    /**
     * Reverse of a(File): the first segment of the encoded path names the root and everything
     * after the next slash is the relative path, each decoded separately. The path needs a second
     * slash, as in /cache/x; for /cache alone indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public File a(Uri uri) {
        String path = uri.getEncodedPath();
        int splitIndex = path.indexOf('/', 1);
        String tag = Uri.decode(path.substring(1, splitIndex));
        path = Uri.decode(path.substring(splitIndex + 1));

        // A root name that was never registered throws IllegalArgumentException naming the whole
        // URI.
        File root = (File) f.get(tag);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }

        // Canonicalising resolves dot-dot segments and symbolic links before the containment
        // check, so a path such as /cache/../../etc/x that lands outside the root raises
        // SecurityException instead of being returned.
        File file = new File(root, path);
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }

        if (!file.getPath().equals(root.getPath()) && !file.getPath().startsWith(root.getPath().endsWith("/") ? root.getPath() : root.getPath() + "/")) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }

        return file;
    }

    /**
     * Registers a root under name, replacing any earlier root with that name. The directory is
     * canonicalised once here so both mapping methods compare resolved paths; a null or empty name
     * throws, and the directory does not have to exist.
     */
    public void a(String name, File root) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Name must not be empty");
        }

        try {
            root = root.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + root, e);
        }

        f.put(name, root);
    }
}
