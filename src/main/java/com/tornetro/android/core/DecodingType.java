package com.tornetro.android.core;

/**
 * 
 * The Enum DecodingType.
 */
public enum DecodingType {
	
	/**
	 * Sample size by repeated halving, so it is always a power of two.
	 */
	FAST, 
 /**
  * Sample size by whole-number division, so it can be any integer of 1 or more.
  */
 MEMORY_SAVING
	}
