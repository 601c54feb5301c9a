package com.common.walker.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.walker.SplashActivity;
import com.common.walker.UserInfoManager;
import com.common.walker.WalkerApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import stubserver.StubServer;

/**
 * The device part of the start command's host (Android hosts this app, here Robolectric does): it
 * starts the backend replacement on 127.0.0.1 and points the app at it (system property
 * walker.baseUrl), starts the ":work" process part as Android starts that process, opens the launcher
 * activity and each activity that it starts in turn, and takes the user's input: a view id name to
 * tap (in the dialog showing, else the top activity; id#N taps the N-th such view from 0, in screen
 * order), id=text to type, back, home, steps=N (N steps through the step sensor), wait=S (S seconds on
 * the main looper and the backend's clock), open=ClassName[,KEY=value...] (start a declared activity
 * by intent). It reads the screen back: visible texts, the dialog, the last toast, the notifications.
 */
public class Device {
    private static StubServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private float stepCounter;
    /** After the home key, until the next launch: the app's screens are stopped. */
    private boolean background;
    /** The intents for other apps' activities (the installer, the permission dialog, ...), which are not opened here. */
    public final List<Intent> handedOut = new ArrayList<>();

    /** The backend replacement with fresh state, on the port that the app was pointed at first. */
    public static StubServer server() throws Exception {
        int port = 0;
        if (server != null) {
            port = server.getPort();
            server.stop();
        }
        server = StubServer.start(port);
        System.setProperty("walker.baseUrl", "http://127.0.0.1:" + server.getPort());
        System.setProperty("walker.apkBaseUrl", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    /** A user's launch of the app from its icon, after Android has started the app's processes. */
    public static Device launch() throws Exception {
        Device device = new Device();
        Application app = RuntimeEnvironment.getApplication();
        // the device plays media files: each lasts a short while
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0) {{
            // at its end a looping file starts again from 0; Robolectric's own restart schedules the
            // next end twice, so the queue would double at each loop
            events.clear();
            scheduleEventAtOffset(200, (player, shadow) -> {
                if (player.isLooping()) {
                    shadow.setCurrentPosition(0);
                    try {
                        Field start = ShadowMediaPlayer.class.getDeclaredField("startTime");
                        start.setAccessible(true);
                        start.setLong(shadow, SystemClock.uptimeMillis());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    shadow.doStop();
                    shadow.invokeCompletionListener();
                }
            });
        }});
        // a new process: the user's state is read again from the stored settings
        UserInfoManager.token = "";
        UserInfoManager.userInfo = null;
        UserInfoManager.coins = 0;
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        skipCrashGuard();
        device.startWorkProcess(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        device.stack.push(Robolectric.buildActivity(SplashActivity.class, launcher).setup());
        device.settle();
        return device;
    }

    /** Does what the user does (see the class comment), then lets the app answer. */
    public Device input(String... args) throws Exception {
        for (String arg : args) {
            step(arg.trim());
            settle();
        }
        return this;
    }

    /** WalkerApplication.onCreate in process "<package>:work", with the device's step sensor. */
    private void startWorkProcess(Application app) throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        setProcess(am, app.getPackageName() + ":work");
        WalkerApplication work = new WalkerApplication();
        work.attachBaseContext(app.getBaseContext());
        work.onCreate();
        skipCrashGuard();
        setProcess(am, app.getPackageName());
        Field instance = WalkerApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, app);
        com.prinotec.cnframework.HBApplication.context = app;
        com.prinotec.cnframework.HBApplication.application = app;
    }

    /**
     * CrashGuard posts a nested Looper.loop() to the main thread. On a device that loop takes over the
     * main thread; here the host's own thread drives the main looper, so the nested loop would never
     * return: the posted loop is taken off the queue before it runs.
     */
    public static void skipCrashGuard() throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        head.setAccessible(true);
        Field next = Message.class.getDeclaredField("next");
        next.setAccessible(true);
        for (Message message = (Message) head.get(queue); message != null; message = (Message) next.get(message)) {
            if (message.getCallback() instanceof com.common.walker.MainLooperGuard) {
                message.getTarget().removeCallbacks(message.getCallback());
                return;
            }
        }
    }

    private static void setProcess(ActivityManager am, String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = name;
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    private void step(String arg) throws Exception {
        Activity top = top();
        if (arg.equals("back")) {
            Dialog dialog = dialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
        } else if (arg.equals("home")) {
            // the system tells the receivers of the home key, then every started screen of the app is stopped
            top.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            idle();
            stopStarted();
            background = true;
        } else if (arg.startsWith("steps=")) {
            deliverSteps(Integer.parseInt(arg.substring(6)));
        } else if (arg.startsWith("wait=")) {
            // the phone's clock and the backend's move on together
            long millis = (long) (Double.parseDouble(arg.substring(5)) * 1000);
            server.advanceSeconds(Math.round(millis / 1000.0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            // the alarms that came due meanwhile go off (the wall clock, as the backend's, is the real one plus the waits)
            ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                if (alarm.getTriggerAtMs() <= (wall ? server.now() : SystemClock.elapsedRealtime())) {
                    alarms.fireAlarm(alarm);
                }
            }
        } else if (arg.startsWith("open=")) {
            String[] parts = arg.substring(5).split(",");
            Intent intent = new Intent().setComponent(new ComponentName(top.getPackageName(), parts[0]));
            for (int i = 1; i < parts.length; i++) {
                String[] kv = parts[i].split("=", 2);
                intent.putExtra(kv[0], kv[1]);
            }
            top.startActivity(intent);
        } else if (arg.contains("=")) {
            String[] kv = arg.split("=", 2);
            ((EditText) find(kv[0])).setText(kv[1]);
        } else {
            String[] nth = arg.split("#", 2);
            View view = nth.length > 1 ? find(nth[0], Integer.parseInt(nth[1])) : find(arg);
            if (!view.performClick() && view.getParent() instanceof View) {
                ((View) view.getParent()).performClick();
            }
        }
    }

    private void deliverSteps(int count) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detector = sensors.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        stepCounter += count;
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {stepCounter})
                .setTimestamp(System.nanoTime()).build(), counter);
        for (int i = 0; i < count; i++) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(detector, new float[] {1f})
                    .setTimestamp(System.nanoTime()).build(), detector);
        }
    }

    public View find(String idName) {
        Activity top = top();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        Dialog dialog = dialog();
        View view = null;
        if (dialog != null && dialog.getWindow() != null) {
            view = dialog.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            view = top.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top.getClass().getSimpleName());
        }
        return view;
    }

    /**
     * The n-th view (from 0) with this id name, in the order that the dialog showing (else the top
     * screen) shows them; a list is scrolled to it as a finger would.
     */
    public View find(String idName, int n) {
        Activity top = top();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        List<View> found = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), id, n, found);
        }
        if (found.size() <= n) {
            found.clear();
            collect(top.getWindow().getDecorView(), id, n, found);
        }
        if (found.size() <= n) {
            throw new IllegalArgumentException("no view " + idName + "#" + n + " on " + top.getClass().getSimpleName());
        }
        View view = found.get(n);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()));
        return view;
    }

    private static void collect(View view, int id, int n, List<View> found) {
        if (found.size() > n || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof RecyclerView) {
            // row by row: a row off the screen is laid out once the list is scrolled to it
            RecyclerView list = (RecyclerView) view;
            for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount() && found.size() <= n; position++) {
                if (list.findViewHolderForAdapterPosition(position) == null) {
                    list.scrollToPosition(position);
                    shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
                }
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
                if (row != null) {
                    collect(row.itemView, id, n, found);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, n, found);
            }
        }
    }

    /** Lets background calls answer and the main looper run, then follows started and finished activities. */
    private void settle() throws InterruptedException {
        for (int round = 0; round < 30; round++) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                startActivity(next);
                continue;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                // as Android does: the screen below comes back before the finished one stops
                ActivityController<? extends Activity> done = stack.pop();
                if (!background) {
                    done.pause();
                    if (!stack.isEmpty()) {
                        stack.peek().restart().resume();
                    }
                    done.stop();
                }
                done.destroy();
            }
            // a finished screen below the top (the screens that a logout closes) is destroyed too
            ActivityController<? extends Activity> top = stack.peek();
            for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> done = it.next();
                if (done != top && done.get().isFinishing()) {
                    it.remove();
                    if (started(done)) {
                        done.pause().stop();
                    }
                    done.destroy();
                }
            }
            Thread.sleep(50);
        }
        idle();
    }

    /**
     * Runs the main looper until nothing is due. Each frame moves the clock on by the frame delay, so an
     * animation that never ends (a looping Lottie view) would keep the looper busy for ever; after 10 s
     * of such frames the choreographer waits for the clock, as a device's idle main thread waits for the
     * next vsync, and each later call lets one frame pass.
     */
    private static void idle() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        if (ShadowChoreographer.isPaused()) {
            looper.idleFor(ShadowChoreographer.getFrameDelay());
            return;
        }
        long start = SystemClock.uptimeMillis();
        while (!looper.isIdle()) {
            if (SystemClock.uptimeMillis() - start > 10000) {
                ShadowChoreographer.setPaused(true);
            }
            looper.runOneTask();
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("(not opened here: " + intent + ")");
            handedOut.add(intent);
            String other = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
            if (other != null && !other.equals(RuntimeEnvironment.getApplication().getPackageName())
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                // another app's task comes to the front (WeChat): the app's screens are stopped
                stopStarted();
            }
            return;
        }
        // as Android does: the new screen starts before the one below stops
        ActivityController<? extends Activity> below = !stack.isEmpty() && !stack.peek().get().isFinishing()
                && started(stack.peek()) ? stack.peek().pause() : null;
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    private static boolean started(ActivityController<? extends Activity> controller) {
        return ((androidx.lifecycle.LifecycleOwner) controller.get()).getLifecycle().getCurrentState()
                .isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
    }

    private void stopStarted() {
        for (ActivityController<? extends Activity> controller : stack) {
            if (started(controller)) {
                controller.pause().stop();
            }
        }
    }

    /** The text of the view with this id name (see find). */
    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public void report() throws Exception {
        Activity top = top();
        System.out.println("== screen: " + (top == null ? "(none)" : top.getClass().getName()));
        if (top != null) {
            top.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            printTexts(top.getWindow().getDecorView());
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("== dialog: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
        // the status bar: each notification that the app has posted
        Application app = RuntimeEnvironment.getApplication();
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("== notification:");
            for (String text : texts(notification)) {
                System.out.println("  " + text);
            }
        }
        if (top != null) {
            File png = new File(System.getProperty("host.png", "target/screen.png"));
            View decor = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            if (dialog != null) {
                View dialogView = dialog.getWindow().getDecorView();
                canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
        }
    }

    /** The visible texts of the dialog showing, else of the top screen. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = dialog();
        // a frame is drawn first, so that scrolls (a tab's page) reach where the screen shows them
        top().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        collect(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), texts, false);
        return texts;
    }

    /** The texts of a posted notification's (big) custom view, as the status bar shows them. */
    public static List<String> texts(Notification notification) {
        Application app = RuntimeEnvironment.getApplication();
        RemoteViews custom = notification.bigContentView != null ? notification.bigContentView : notification.contentView;
        List<String> texts = new ArrayList<>();
        collect(custom.apply(app, new android.widget.FrameLayout(app)), texts, true);
        return texts;
    }

    private static void printTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, false);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    /** The texts of the views shown on the screen, or of a view that no window holds (detached). */
    private static void collect(View view, List<String> texts, boolean detached) {
        if (detached ? view.getVisibility() != View.VISIBLE : !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && (detached || view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            String name = "";
            try {
                name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            } catch (android.content.res.Resources.NotFoundException e) {
                // a view id made at run time has no name
            }
            texts.add(name + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, detached);
            }
        }
    }
}
