package com.google.android.gms.c;

/**
 * A checked exception, declared by the engine's update and logic passes.
 */
public class bd extends Exception
{
}
