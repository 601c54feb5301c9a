/*
 * Receives the result of a task-completion request for ExerciseFragment and passes it to the UI
 * thread as a TaskDoneRunnable. Failures and results that arrive after the fragment has detached
 * are dropped.
 */
package com.velmero.walker.page.exercise;

import android.app.Activity;

import com.velmero.walker.net.TaskDoneApi;

import com.velmero.walker.data.reponse.TaskDoneResponse;

public class TaskDoneCallback implements TaskDoneApi.Callback {
    public final ExerciseFragment fragment;
    public final String token;

    public TaskDoneCallback(ExerciseFragment fragment, String token) {
        this.fragment = fragment;
        this.token = token;
    }

    @Override
    public void onSuccess(TaskDoneResponse response) {
        Activity fragmentActivity = this.fragment.getActivity();
        if (fragmentActivity == null) {
            return;
        }
        // The runnable reaches the fragment and token through this callback.
        fragmentActivity.runOnUiThread(new TaskDoneRunnable(this, response));
    }

    @Override
    public void onFailure() {
    }
}
