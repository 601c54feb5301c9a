/*
 * Shows a long, centered toast whose content is an inflated custom layout, with the caller's text
 * placed in that layout's description view. A new Toast and view are built on every call.
 */
package com.common.walker.modules.music;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.walker.R;

public final class MusicToastHelper {
    public static final MusicToastHelper INSTANCE = new MusicToastHelper();

    public static final void showMusicWatchVideoSuccessText(String text, Context context) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        // With a null parent, the layout's root gets no layout params from a parent, and the toast
        // hosts the view directly.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_music_watch_video_success, null);
        TextView textView = view.findViewById(R.id.desc2);
        textView.setText(text);
        toast.setView(view);
        toast.show();
    }
}
