/*
 * Wraps one notice string read from the JSON key "notice"; it stays null when the key is absent.
 */
package com.velmero.walker.data;

import com.velmero.walker.util.INoProGuard;

public class TextScrollData implements INoProGuard {
    //广播内容
    public String notice;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
