package com.velmero.walker.util;

/** Marks classes whose members keep their names through obfuscation (Gson models, events). */
public interface INoProGuard {
}
