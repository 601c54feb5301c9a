package com.prinotec.cnframework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * The callback is held only weakly, so pending messages do not keep it alive. Once it is
 * collected, messages are silently dropped.
 */
public final class HBHandler extends Handler {
    public final WeakReference<IHandler> weakReference;

    public interface IHandler {
        void handleMessage(Message message);
    }

    public HBHandler(Looper looper, IHandler iHandler) {
        super(looper);
        if (looper == null) {
            Intrinsics.checkParameterIsNotNull(looper, "looper");
            throw null;
        }
        if (iHandler == null) {
            Intrinsics.checkParameterIsNotNull(iHandler, "handler");
            throw null;
        }
        this.weakReference = new WeakReference<>(iHandler);
    }

    /**
     * The Handler default constructor binds to the calling thread's Looper. That thread must have
     * one.
     */
    public HBHandler(IHandler iHandler) {
        if (iHandler == null) {
            Intrinsics.checkParameterIsNotNull(iHandler, "handler");
            throw null;
        }
        this.weakReference = new WeakReference<>(iHandler);
    }

    public void handleMessage(Message message) {
        IHandler iHandler = this.weakReference.get();
        if (iHandler != null && message != null) {
            iHandler.handleMessage(message);
        }
    }
}
