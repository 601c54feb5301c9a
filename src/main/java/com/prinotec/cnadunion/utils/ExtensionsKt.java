/*
 * Reports a caught exception by printing its stack trace. When the HBAdConfigManager debug flag is
 * set, it then rethrows the exception unchanged, so faults surface during development.
 */
package com.prinotec.cnadunion.utils;

import com.prinotec.cnadunion.HBAdConfigManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * @ClassName ExtensionsKt
 */
public final class ExtensionsKt {
    public static final void reportException(Throwable throwable) {
        if (throwable == null) {
            Intrinsics.checkParameterIsNotNull(throwable, "$this$reportException");
            throw null;
        }
        throwable.printStackTrace();
        if (HBAdConfigManager.INSTANCE.getDebug$library_cnadunion_release()) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException, so checked exceptions pass without a throws clause;
        // the RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
