/*
 * Applies a task-completion response on the UI thread, reaching the fragment and token through the
 * callback that created it.
 */
package com.velmero.walker.page.exercise;

import android.widget.Toast;

import com.velmero.walker.data.reponse.TaskDoneResponse;

public class TaskDoneRunnable implements Runnable {
    public final TaskDoneCallback callback;
    public final TaskDoneResponse response;

    public TaskDoneRunnable(TaskDoneCallback callback, TaskDoneResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // On code "0" it refreshes the task list with status "1", loads the sport-list ad and
        // shows a fixed reminder; any other code shows the server's message.
        if ("0".equals(this.response.getCode())) {
            this.callback.fragment.loadTaskList(this.callback.token, "1");
            this.callback.fragment.loadSportList();
            Toast.makeText(this.callback.fragment.getActivity(), "做完运动不要忘记领取金币哦", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this.callback.fragment.getActivity(), this.response.getMsg(), Toast.LENGTH_LONG).show();
    }
}
