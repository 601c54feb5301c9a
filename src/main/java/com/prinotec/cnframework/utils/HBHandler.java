/*
 * Delivers messages to a callback held through a weak reference, so a queued message does not keep
 * the callback's owner reachable. handleMessage forwards each message to the callback while the
 * callback is still reachable, and drops the message, or any null message, once it is not.
 */
package com.prinotec.cnframework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class HBHandler extends Handler {
    public final WeakReference<IHandler> weakReference;

    public interface IHandler {
        void handleMessage(Message message);
    }

    public HBHandler(Looper looper, IHandler handler) {
        super(looper);
        if (looper == null) {
            Intrinsics.checkParameterIsNotNull(looper, "looper");
            throw null;
        }
        if (handler == null) {
            Intrinsics.checkParameterIsNotNull(handler, "handler");
            throw null;
        }
        this.weakReference = new WeakReference<>(handler);
    }

    /**
     * Uses Handler's no-looper constructor, which binds the handler to the Looper of the calling
     * thread.
     */
    public HBHandler(IHandler handler) {
        if (handler == null) {
            Intrinsics.checkParameterIsNotNull(handler, "handler");
            throw null;
        }
        this.weakReference = new WeakReference<>(handler);
    }

    public void handleMessage(Message message) {
        IHandler handler = this.weakReference.get();
        if (handler != null && message != null) {
            handler.handleMessage(message);
        }
    }
}
