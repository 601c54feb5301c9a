/*
 * Runs the main looper from inside a posted task, so a throwable thrown while a message is handled
 * unwinds into this catch. A throwable that CrashGuard treats as ignorable is logged, and the loop
 * starts again. Any other throwable has the guard's frame stripped and is rethrown, so the crash
 * proceeds as usual.
 */
package com.common.walker;

import android.os.Looper;
import android.util.Log;

public final class MainLooperGuard implements Runnable {
    @Override
    public void run() {
        // Keeps the main looper running after ignorable crashes.
        while (true) {
            try {
                while (true) {
                    Looper.loop();
                }
            } catch (Throwable e) {
                if (!CrashGuard.INSTANCE.checkIgnorableForMainLooper(e)) {
                    CrashGuard.INSTANCE.removeCrashGuardElement(e, this);
                    // Trimming here is not wrapped in a try, so an exception thrown by the
                    // trimming would replace the original throwable.
                    throw e;
                }
                Log.i(CrashGuard.TAG, "Main thread Throwable ignored: " + e);
                try {
                    CrashGuard.INSTANCE.removeCrashGuardElement(e, this);
                } catch (Exception ignored) {
                    // Trimming the stack trace is best effort only.
                }
            }
        }
    }
}
