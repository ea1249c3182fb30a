/*
 * Declares an empty interface with no methods or constants.
 */
package com.tornetro.android.service;

public interface IClientCache {

}
