/*
 * Carries a code string and a message string in public fields, filled by the constructor and
 * readable or replaceable through plain getters and setters.
 */
package com.velmero.walker.event;

import com.velmero.walker.util.INoProGuard;

/**
 * 响应事件
 *
 */
public class ResponseEvent implements INoProGuard {
    public String mCode;
    public String mMsg;

    public ResponseEvent(String mCode, String mMsg) {
        this.mCode = mCode;
        this.mMsg = mMsg;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public String getmMsg() {
        return mMsg;
    }

    public void setmMsg(String mMsg) {
        this.mMsg = mMsg;
    }
}
