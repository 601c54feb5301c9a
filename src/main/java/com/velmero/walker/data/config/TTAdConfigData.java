/*
 * Declares no fields or methods of its own beyond the marker interface.
 */
package com.velmero.walker.data.config;

import com.velmero.walker.util.INoProGuard;

public class TTAdConfigData implements INoProGuard {
}
