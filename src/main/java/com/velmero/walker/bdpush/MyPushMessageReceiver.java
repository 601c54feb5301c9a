/*
 * Receives callbacks from the push service through its receiver base class and reacts to them. A
 * successful bind stores the channel id in PushChannelStore. A clicked notification is appended,
 * with a time stamp, to the shared LogHolder.log text before MainActivity is started. The message,
 * arrival and click callbacks each try to read the optional "mykey" entry from the custom-content
 * JSON, and a parse failure there is caught and printed rather than thrown. The tag and unbind
 * callbacks write to the Android log; the one piece of shared state is the static LogHolder.log,
 * which updateContent changes.
 */
package com.velmero.walker.bdpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import shared.walker.core.common.LogHolder;
import shared.walker.core.util.PushChannelStore;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.velmero.walker.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = MyPushMessageReceiver.class
            .getSimpleName();

    /**
     * 绑定请求的结果回调。绑定成功时保存 channel id。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        // Only error code 0 counts as success; on any other code this method saves nothing, so it
        // does not touch a channel id stored by an earlier bind.
        if (errorCode == 0) {
            // 绑定成功
            Log.d(TAG, "绑定成功");
            PushChannelStore.save(channelId, null);
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);

        // 读取自定义内容中的 mykey
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
            try {
                // The JSONObject constructor throws JSONException for text that is not a JSON
                // object, such as plain words or a JSON array, and the catch below keeps that
                // exception inside the callback.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                // isNull is true both when the key is missing and when it holds JSON null, so {}
                // and {"mykey":null} leave myvalue null while {"mykey":"a"} sets it to "a".
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                // The stack trace is printed and the callback then returns normally.
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(TAG, notifyString);

        // 读取自定义内容中的 mykey
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after the JSON step whether or not parsing succeeded, because the catch block falls
        // through; the logged notification text is what gets passed on, not the parsed value.
        updateContent(context, notifyString);
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context             上下文
     * @param errorCode           错误码
     * @param successTags         设置成功的tag
     * @param failTags            设置失败的tag
     * @param requestId           请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        // errorCode is written into the log text but not branched on, so a failed tag call takes
        // the same path as a successful one.
        Log.d(TAG, responseString);
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context             上下文
     * @param errorCode           错误码
     * @param successTags         成功删除的tag
     * @param failTags            删除失败的tag
     * @param requestId           请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码
     * @param tags       当前应用设置的所有tag。
     * @param requestId  请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
    }

    /**
     * 解绑的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示解绑定成功
     * @param requestId  请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);
        // On success this only logs; the channel id saved by onBind is not cleared here.
        if (errorCode == 0) {
            // 解绑定成功
            Log.d(TAG, "解绑成功");
        }
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(TAG, notifyString);

        // 读取自定义内容中的 mykey
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
            try {
                // The parsing is the same as in onMessage, but arrival does not call
                // updateContent, so of the notification callbacks only a click reaches
                // LogHolder.log and opens MainActivity.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将带时间戳的内容追加到日志文本中，并打开主界面。
     *
     * @param context       上下文
     * @param content       推送的消息
     */
    public final void updateContent(Context context, String content) {
        Log.d(TAG, "updateContent");
        // Concatenating onto "" turns the current LogHolder.log value into a new String, which is
        // extended locally and written back in one assignment below.
        String logText = "" + LogHolder.log;

        // The newline separator is added only when there is earlier text, so the first entry has
        // no leading blank line.
        if (!logText.equals("")) {
            logText += "\n";
        }

        // HH is the 24-hour clock, and the fields are joined with hyphens, so a click at 2:05:09
        // PM gives "14-05-09: " followed by the content. No date is included, so entries from
        // different days can be told apart only by their order.
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        logText += sdf.format(new Date());
        logText += ": ";
        logText += content;

        // Writes the whole accumulated text back to the static field, keeping earlier entries, so
        // the text grows by one entry per call and is not trimmed here.
        LogHolder.log = logText;

        Intent notifyIntent = new Intent();
        notifyIntent.setClass(context.getApplicationContext(),
                MainActivity.class);
        // Starting an activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK, and Android rejects the call without it.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(notifyIntent);
    }
}
