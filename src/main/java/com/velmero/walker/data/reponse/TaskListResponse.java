/*
 * Gson target for a reply carrying a code, a message, a count and a list of TaskData, exposed
 * through plain getters and setters.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.task.TaskData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskListResponse implements INoProGuard {

    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * No annotation, so the JSON key must be count; the value is held as a String and is not
     * checked against the list size.
     */
    public String count;
    /**
     * The annotation maps the JSON key data onto this differently named field; it is null, not
     * empty, when the key is missing.
     */
    @SerializedName("data")
    public List<TaskData> taskDataList;

    public String getCode() {
        return code;
    }

    public String getCount() {
        return count;
    }

    public String getMsg() {
        return msg;
    }

    public List<TaskData> getTaskDataList() {
        return taskDataList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTaskDataList(List<TaskData> taskDataList) {
        this.taskDataList = taskDataList;
    }
}
