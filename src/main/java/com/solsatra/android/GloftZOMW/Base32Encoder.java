package com.solsatra.android.GloftZOMW;

/**
 * Custom base32 encoder implementation
 */
public class Base32Encoder {
    /**
     * A 32-symbol alphabet, so each character carries 5 bits.
     */
    private final char[] alphabet =
            "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();

    /**
     * Encodes binary data as Base32 text using the instance's internal alphabet,
     * padding the last group with '=' characters.
     * @param in   binary data to convert, must not be null. Must not be longer than 1342177271 bytes.
     */
    public final char[] encode(byte[] in) {
        // The length cap keeps (length + 4) / 5 * 8 within int range.
        assert in != null;
        assert in.length <= 1342177271;
     
        // Every started 5-byte group becomes 8 characters. For example, 7 bytes give (7+4)/5*8 =
        // 16 characters.
        int resultArraySize = (in.length + 4) / 5 * 8;
        char[] output = new char[resultArraySize];
        int x = 0;
        int i = 0;
        // The loop runs while a full 5-byte group remains, and leaves i at the start of a tail of
        // 0 to 4 bytes.
        for (; i + 4 < in.length; i += 5) {
            //collect 5 bytes into a 40-bit int
            long l = (long) (in[i] & 255) << 32;
            l |= (long) (in[i + 1] & 255) << 24;
            l |= (long) (in[i + 2] & 255) << 16;
            l |= (long) (in[i + 3] & 255) << 8;
            l |= (long) (in[i + 4] & 255);

            //write out 8 characters
            output[x++] = alphabet[(int) (l >> 35) & 31];
            output[x++] = alphabet[(int) (l >> 30) & 31];
            output[x++] = alphabet[(int) (l >> 25) & 31];
            output[x++] = alphabet[(int) (l >> 20) & 31];
            output[x++] = alphabet[(int) (l >> 15) & 31];
            output[x++] = alphabet[(int) (l >> 10) & 31];
            output[x++] = alphabet[(int) (l >> 5) & 31];
            output[x++] = alphabet[(int) l & 31];
        }
        //deal with remaining characters
        if ((i + 4) == in.length) {
            //data length is 4 bytes + a multiple of 5, we need to write 7
            //characters and 1 pad character
            long l = (long) (in[i] & 255) << 32;
            l |= (long) (in[i + 1] & 255) << 24;
            l |= (long) (in[i + 2] & 255) << 16;
            l |= (long) (in[i + 3] & 255) << 8;
            //output 7 characters and 1 pad character
            output[x++] = alphabet[(int) (l >> 35) & 31];
            output[x++] = alphabet[(int) (l >> 30) & 31];
            output[x++] = alphabet[(int) (l >> 25) & 31];
            output[x++] = alphabet[(int) (l >> 20) & 31];
            output[x++] = alphabet[(int) (l >> 15) & 31];
            output[x++] = alphabet[(int) (l >> 10) & 31];
            output[x++] = alphabet[(int) (l >> 5) & 31];
            output[x] = '=';
        } else if ((i + 3) == in.length) {
            //data length is 3 bytes + a multiple of 5, we need to write 5
            //characters and 3 pad characters
            long l = (long) (in[i] & 255) << 32;
            l |= (long) (in[i + 1] & 255) << 24;
            l |= (long) (in[i + 2] & 255) << 16;
            //output 5 characters and 3 pad characters
            output[x++] = alphabet[(int) (l >> 35) & 31];
            output[x++] = alphabet[(int) (l >> 30) & 31];
            output[x++] = alphabet[(int) (l >> 25) & 31];
            output[x++] = alphabet[(int) (l >> 20) & 31];
            output[x++] = alphabet[(int) (l >> 15) & 31];
            output[x++] = '=';
            output[x++] = '=';
            output[x] = '=';
        } else if ((i + 2) == in.length) {
            //data length is 2 bytes + a multiple of 5, we need to write 4
            //characters and 4 pad characters
            long l = (long) (in[i] & 255) << 32;
            l |= (long) (in[i + 1] & 255) << 24;
            //output 4 characters and 4 pad characters
            output[x++] = alphabet[(int) (l >> 35) & 31];
            output[x++] = alphabet[(int) (l >> 30) & 31];
            output[x++] = alphabet[(int) (l >> 25) & 31];
            output[x++] = alphabet[(int) (l >> 20) & 31];
            output[x++] = '=';
            output[x++] = '=';
            output[x++] = '=';
            output[x] = '=';
        } else if ((i + 1) == in.length) {
            //data length is 1 byte + a multiple of 5, we need to write 2
            //characters and 6 padding characters
            long l = (long) (in[i] & 255) << 32;
            //output 2 characters and 6 pad characters
            output[x++] = alphabet[(int) (l >> 35) & 31];
            output[x++] = alphabet[(int) (l >> 30) & 31];

            output[x++] = '=';
            output[x++] = '=';
            output[x++] = '=';
            output[x++] = '=';
            output[x++] = '=';
            output[x] = '=';
        }

        return output;
    }

}
