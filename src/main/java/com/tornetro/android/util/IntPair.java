package com.tornetro.android.util;

/**
 * Simple class which stores a pair of integers.
 */
public class IntPair {
  /**
   * Both fields are public and mutable; callers read and write them directly.
   */
  public int num1;
  public int num2;
  
  public IntPair( int num1, int num2) {
    this.num1 = num1;
    this.num2 = num2;
  }
}
