package com.solsatra.android.GloftZOMW;

public final class EmptyArrays
{
  /**
   * Shared zero-length arrays; being empty, they can be handed out without copying.
   */
  public static final int[] emptyIntsA = new int[0];
  public static final int[] emptyIntsB = new int[0];
  public static final int[] emptyIntsC = new int[0];
  public static final String[] emptyStrings = new String[0];
}
