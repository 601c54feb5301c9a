/*
 * Describes one wheel slot as Gson reads it. Four fields come from snake_case keys
 * ("wheel_position", "task_type", "is_open_ads", "task_id"), while the titles, coins, seconds and
 * url are matched by their camelCase field names. Every field is a String, including the
 * number-like coins and seconds and the isOpenAds flag, so a caller must convert them and handle
 * null when a key is absent. wheelPosition is held apart from the "1th" to "8th" key the item sits
 * under in BigWheelData, and nothing here checks that the two agree.
 */
package com.velmero.walker.data;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * @description 转盘内部单个item数据
 */

public class BigWheelDataItem implements INoProGuard {
    //转盘位置
    @SerializedName("wheel_position")
    public String wheelPosition;
    //小标题
    public String smallTitle;
    //中标题
    public String middleTitle;
    //大标题
    public String bigTitle;
    //金币
    public String coins;
    //任务类型
    @SerializedName("task_type")
    public String taskType;
    //是否广告开关
    @SerializedName("is_open_ads")
    public String isOpenAds;
    //秒数
    public String seconds;
    //url
    public String url;
    //task_id
    @SerializedName("task_id")
    public String taskId;


    public String getBigTitle() {
        return bigTitle;
    }

    public String getCoins() {
        return coins;
    }

    public String getIsOpenAds() {
        return isOpenAds;
    }

    public String getMiddleTitle() {
        return middleTitle;
    }

    /**
     * Returns the text as received; Integer.parseInt throws NumberFormatException on it if it is
     * null or not a whole number.
     */
    public String getSeconds() {
        return seconds;
    }

    public String getSmallTitle() {
        return smallTitle;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getUrl() {
        return url;
    }

    public String getWheelPosition() {
        return wheelPosition;
    }

    public void setBigTitle(String bigTitle) {
        this.bigTitle = bigTitle;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setIsOpenAds(String isOpenAds) {
        this.isOpenAds = isOpenAds;
    }

    public void setMiddleTitle(String middleTitle) {
        this.middleTitle = middleTitle;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWheelPosition(String wheelPosition) {
        this.wheelPosition = wheelPosition;
    }
}
