/*
 * Computes a SHA-1 hash over text fed in pieces and returns it as lower-case hex; reset must run
 * first, since it creates the digest that update and getDigest share.
 */
package com.solsatra.android.GloftZOMW;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A running SHA-1 digest given out as lower-case hex.
 */
public final class KeyManager
{
    private static MessageDigest digest;

    public static void reset()
    {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void update(String text, String encoding) throws UnsupportedEncodingException
    {
        // A null encoding falls back to UTF-8, and an unknown encoding name throws before any
        // bytes are added.
        digest.update(text.getBytes(encoding == null ? "UTF-8" : encoding));
    }

    public static String getDigest()
    {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest())
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        return hex.toString();
    }
}
