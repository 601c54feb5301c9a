/*
 * Holds one coin-reward entry that Gson reads from JSON, with each JSON key bound to a field
 * through @SerializedName. Every value is kept as a raw String, so a numeric or flag value such as
 * coins or isDouble must be parsed before it is used in arithmetic or tests. The getters and
 * setters only read and write the public fields, with no checks, so a key missing from the JSON
 * leaves its field null.
 */
package com.velmero.walker.data.activecoins;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class ActiveCoinData implements INoProGuard {
    @SerializedName("coins")
    public String coins;

    @SerializedName("is_double")
    public String isDouble;//是否可双倍金币

    @SerializedName("position")
    public String position;

    @SerializedName("status")
    public String status;//双倍金币是否点过

    @SerializedName("task_id")
    public String taskId;

    @SerializedName("task_type")
    public String taskType;

    public String getCoins() {
        return coins;
    }

    public String getIsDouble() {
        return isDouble;
    }

    public String getPosition() {
        return position;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setIsDouble(String isDouble) {
        this.isDouble = isDouble;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
}
