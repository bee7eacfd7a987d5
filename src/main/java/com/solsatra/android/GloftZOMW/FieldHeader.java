package com.solsatra.android.GloftZOMW;

/**
 * Field descriptor for NetworkByteOrderStream.encodeHeader. type must fit in 5 bits and lengthCode
 * must be between 1 and 8 for the header to fit in one byte.
 */
final class FieldHeader {
    public int lengthCode = 0;
    public int type = 0;
    
    public FieldHeader() {
        super();
    }
}
