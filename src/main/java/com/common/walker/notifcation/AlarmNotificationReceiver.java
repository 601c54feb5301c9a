/*
 * Broadcast receiver that posts the alarm notification through the shared
 * WalkerNotificationManager whenever it receives any intent with a non-null context.
 */
package com.common.walker.notifcation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AlarmNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        WalkerNotificationManager.INSTANCE.sendAlarmNotification(context);
    }
}
