/*
 * Holds the helpers behind the main-looper guard. installForMainLooper posts a MainLooperGuard at
 * the front of the main queue. That guard calls checkIgnorableForMainLooper to decide whether a
 * throwable escaping the loop is swallowed. It calls removeCrashGuardElement to drop its own frame
 * from the stack trace before logging or rethrowing.
 */
package com.common.walker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CrashGuard {
    public static final CrashGuard INSTANCE = new CrashGuard();
    public static final String TAG = "CrashGuard";

    /**
     * Returns true for throwables that may be swallowed on the main looper
     * (missing WebView packages).
     */
    final boolean checkIgnorableForMainLooper(Throwable e) {
        if (e != null) {
            String message = e.getMessage();
            if (message != null) {
                boolean result;
                // Compares the simple class name rather than using instanceof, so only a throwable
                // whose class is literally named RuntimeException matches, not its subclasses. A
                // null throwable or a null message returns false.
                if ("RuntimeException".equals(e.getClass().getSimpleName()) && message.contains("Package not found: com.google.android.webview")) {
                    result = true;
                } else if ("RuntimeException".equals(e.getClass().getSimpleName())) {
                    if (message.contains("Package not found: com.huawei.webview")) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                if (result) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the first stack frame belonging to the guard object's class from the
     * throwable and all of its causes.
     */
    final void removeCrashGuardElement(Throwable throwable, Object guard) {
        // Causes are trimmed first, depth first. The check that a cause differs from its throwable
        // stops the recursion on a throwable that is its own cause.
        if (throwable != null) {
            if (throwable.getCause() != null && throwable.getCause() != throwable) {
                removeCrashGuardElement(throwable.getCause(), guard);
            }
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            StackTraceElement[] elements = Arrays.copyOf(stackTrace, stackTrace.length);
            List<StackTraceElement> elementList = elements.length > 0 ? Arrays.asList(elements) : Collections.<StackTraceElement>emptyList();
            // Arrays.asList is fixed-size and would throw on remove, so the frames are copied into
            // an ArrayList.
            List<StackTraceElement> traceList = new ArrayList<>(elementList);
            Iterator<StackTraceElement> it = traceList.iterator();
            while (it.hasNext()) {
                StackTraceElement stackTraceElement = it.next();
                if (TextUtils.equals(guard.getClass().getName(), stackTraceElement.getClassName())) {
                    traceList.remove(stackTraceElement);
                    Log.i(TAG, throwable + " removed trace at " + stackTraceElement);
                    // Stopping right after the remove is needed: going on with the iterator after
                    // a direct list.remove would throw ConcurrentModificationException. It also
                    // limits the removal to the first matching frame.
                    break;
                }
            }
            StackTraceElement[] array = traceList.toArray(new StackTraceElement[traceList.size()]);
            throwable.setStackTrace(array);
        }
    }

    public static final void installForMainLooper() {
        // Posting at the front makes the guard run before other queued messages, so later crashes
        // on the main thread unwind into its nested loop.
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new MainLooperGuard());
    }
}
