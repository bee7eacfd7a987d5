package com.solsatra.android.GloftZOMW;

/**
 * Text form of a key, in the project's base32 alphabet.
 */
public final class HashEncoder
{
    public static String encode(byte[] data)
    {
        return new String(new Base32Encoder().encode(data));
    }
}
