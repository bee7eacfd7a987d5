package com.solsatra.android.GloftZOMW;

public final class EmptyArrays
{
  /**
   * The agreement dialog's string ids, one per language: message (A), disagree (B), agree (C).
   */
  public static final int[] emptyIntsA = { R.string.AGREEMENT_MESSAGE };
  public static final int[] emptyIntsB = { R.string.AGREEMENT_DISAGREE };
  public static final int[] emptyIntsC = { R.string.AGREEMENT_AGREE };
  public static final String[] emptyStrings = new String[0];
}
