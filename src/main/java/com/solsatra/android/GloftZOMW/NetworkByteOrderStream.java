/*
 * Encodes values into a binary stream held in one static ByteArrayOutputStream, set by the
 * constructor and shared by all instances, so creating an instance redirects every later write.
 * Each field written by writeInt, writeType and writeString starts with a header byte from
 * encodeHeader, followed for ints by a varint and for strings by a varint length and the UTF-8
 * bytes. writeVarint, writeDouble and writeFloat take their target stream as a parameter.
 */
package com.solsatra.android.GloftZOMW;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class NetworkByteOrderStream {
    /**
     * Null until an instance is built; writeByte, writeInt, writeType and writeString throw
     * NullPointerException before then.
     */
    public static ByteArrayOutputStream stream;
    
    static {
        NetworkByteOrderStream.stream = null;
    }
    
    public NetworkByteOrderStream(ByteArrayOutputStream byte_stream) {
        super();
        NetworkByteOrderStream.stream = byte_stream;
    }
    
    /**
     * Type goes in the bits above the low three and lengthCode minus one in the low three: type 17
     * with lengthCode 4 gives 136 | 3 = 139, stored as the byte 0x8B. Types of 32 or more lose
     * their high bits in the cast.
     */
    public static byte encodeHeader(FieldHeader field) {
        return ((byte)(field.type << 3 | field.lengthCode - 1));
    }
    
    public static void writeByte(byte value) {
        NetworkByteOrderStream.stream.write(value);
    }
    
    /**
     * ByteBuffer defaults to big-endian, so the 8 bytes go most significant first; any exception
     * is only printed.
     */
    public static void writeDouble(double value, ByteArrayOutputStream bytes) {
        try {
            bytes.write(ByteBuffer.allocate(8).putDouble(value).array());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same as writeDouble but with the 4 big-endian bytes of a float.
     */
    public static void writeFloat(float value, ByteArrayOutputStream bytes) {
        try {
            bytes.write(ByteBuffer.allocate(4).putFloat(value).array());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes 7 bits per byte, low bits first, and sets bit 128 while more bytes follow; for
     * example, 300 is written as 0xAC 0x02. A negative value is written as its unsigned 32-bit pattern.
     */
    public static void writeVarint(int value, ByteArrayOutputStream bytes) {
        // Zero needs an explicit byte because the loop below would write nothing.
        if(value == 0) {
            bytes.write(0);
        }
        else {
            while(value != 0) {
                int by = value & 127;
                // The unsigned shift lets negative values reach zero, after at most five bytes.
                value >>>= 7;
                if(value != 0) {
                    by |= 128;
                }
                
                bytes.write(by);
            }
        }
    }
    
    /**
     * With var true the header has type 8 and the value is an unsigned varint; otherwise type 7
     * and a sign-and-magnitude varint. Both use lengthCode 4.
     */
    public final void writeInt(int value, boolean var) {
        FieldHeader field_header = new FieldHeader();
        if(var) {
            field_header.type = 8;
        }
        else {
            field_header.type = 7;
        }
        
        field_header.lengthCode = 4;
        byte header = NetworkByteOrderStream.encodeHeader(field_header);
        NetworkByteOrderStream.stream.write(header);
        if(var) {
            NetworkByteOrderStream.writeVarint(value, NetworkByteOrderStream.stream);
        }
        else {
            ByteArrayOutputStream out = NetworkByteOrderStream.stream;
            if(value == 0) {
                out.write(0);
            }
            else if(value == Integer.MIN_VALUE) {
                out.write(64);
            }
            else {
                boolean negative = false;
                if(value < 0) {
                    value = -value;
                    negative = true;
                }
                
                // The first byte holds 6 value bits and the sign flag, the following ones 7 value bits
                boolean first = true;
                // For -100 the magnitude is 100: the first byte is 36 | 64 (sign) | 128 (more) =
                // 0xE4, leaving 1, which is written as 0x01.
                while(value > 0) {
                    int by;
                    if(first) {
                        by = value & 63;
                        value >>= 6;
                        if(negative) {
                            by |= 64;
                        }
                    }
                    else {
                        by = value & 127;
                        value >>= 7;
                    }
                    
                    if(value > 0) {
                        by |= 128;
                    }
                    
                    out.write(by);
                    first = false;
                }
            }
        }
    }
    
    /**
     * Writes only a header byte with the given type and no payload.
     */
    public final void writeType(int value) {
        FieldHeader field_header = new FieldHeader();
        field_header.type = value;
        field_header.lengthCode = 4;
        byte header = NetworkByteOrderStream.encodeHeader(field_header);
        NetworkByteOrderStream.stream.write(header);
    }
    
    public final void writeString(String value) {
        FieldHeader field_header = new FieldHeader();
        field_header.type = 17;
        field_header.lengthCode = 4;
        byte header = NetworkByteOrderStream.encodeHeader(field_header);
        NetworkByteOrderStream.stream.write(header);
        // The prefix is String.length(), a count of UTF-16 chars; for text outside ASCII it
        // differs from the UTF-8 byte count, e.g. "é" gives prefix 1 followed by 2 bytes.
        NetworkByteOrderStream.writeVarint(value.length(), NetworkByteOrderStream.stream);
        try {
            NetworkByteOrderStream.stream.write(value.getBytes("UTF-8"));
        }
        catch(IOException io) {
            Logger.logDebug("NetworkByteOrderStream:ToBinary<string>: Exception when write bytes array!");
            io.printStackTrace();
        }
    }
}
