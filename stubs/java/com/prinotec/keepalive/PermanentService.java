// Stand-in for the maker's keep-alive service (com.prinotec.keepalive, not in the tree): declared
// in the manifest with android:process=":work", started by HBPermanentUtils.startKeepAlive. On
// create it tells the listener (onServiceCreate) and runs in the foreground with the listener's
// notification (id getNotificationID()); when the listener gives no notification it runs as a
// plain background service. ACTION_REFRESH_NOTIFICATION shows the listener's notification again.
// It is sticky: the system restarts it after killing it.
package com.prinotec.keepalive;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class PermanentService extends Service {
    public static final String ACTION_REFRESH_NOTIFICATION = "com.prinotec.keepalive.REFRESH_NOTIFICATION";

    public interface PermanentServiceListener {
        void onServiceCreate();

        int getNotificationID();

        Notification getForegroundNotification();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PermanentServiceListener listener = HBPermanentUtils.getListener();
        if (listener == null) {
            Log.w(HBPermanentUtils.TAG, "no listener: initKeepAlive has not run in this process");
            return;
        }
        listener.onServiceCreate();
        showNotification(listener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PermanentServiceListener listener = HBPermanentUtils.getListener();
        if (listener != null && intent != null && ACTION_REFRESH_NOTIFICATION.equals(intent.getAction())) {
            showNotification(listener);
        }
        return START_STICKY;
    }

    private void showNotification(PermanentServiceListener listener) {
        Notification notification = listener.getForegroundNotification();
        if (notification != null) {
            startForeground(listener.getNotificationID(), notification);
            if (HBPermanentUtils.isDebug()) {
                Log.d(HBPermanentUtils.TAG, "foreground with notification " + listener.getNotificationID());
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
