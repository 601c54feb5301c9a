/*
 * Groups the eight slots of the wheel, each a BigWheelDataItem that Gson reads from the JSON keys
 * "1th" through "8th" exactly as written. A slot whose key is missing stays null. The slots are
 * separate fields rather than a list, so code that walks the wheel in order must call the eight
 * getters one by one. The getters and setters below are arranged alphabetically by name, not in
 * wheel order.
 */
package com.velmero.walker.data;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * @description 转盘实体类
 */

public class BigWheelData implements INoProGuard {
    //第一个item
    @SerializedName("1th")
    public BigWheelDataItem oneItem;
    //第二个item
    @SerializedName("2th")
    public BigWheelDataItem secondItem;
    //第三个item
    @SerializedName("3th")
    public BigWheelDataItem thirdItem;
    //第四个item
    @SerializedName("4th")
    public BigWheelDataItem fourthItem;
    //第五个item
    @SerializedName("5th")
    public BigWheelDataItem fifthItem;
    //第六个item
    @SerializedName("6th")
    public BigWheelDataItem sixthItem;
    //第七个item
    @SerializedName("7th")
    public BigWheelDataItem seventhItem;
    //第八个item
    @SerializedName("8th")
    public BigWheelDataItem eighthItem;

    /**
     * Slot from the key "8th", the last of the eight; null when the response lacks it.
     */
    public BigWheelDataItem getEighthItem() {
        return eighthItem;
    }

    public BigWheelDataItem getFifthItem() {
        return fifthItem;
    }

    public BigWheelDataItem getFourthItem() {
        return fourthItem;
    }

    /**
     * Slot from the key "1th", the first position on the wheel.
     */
    public BigWheelDataItem getOneItem() {
        return oneItem;
    }

    public BigWheelDataItem getSecondItem() {
        return secondItem;
    }

    public BigWheelDataItem getSeventhItem() {
        return seventhItem;
    }

    public BigWheelDataItem getSixthItem() {
        return sixthItem;
    }

    public BigWheelDataItem getThirdItem() {
        return thirdItem;
    }

    public void setEighthItem(BigWheelDataItem eighthItem) {
        this.eighthItem = eighthItem;
    }

    public void setFifthItem(BigWheelDataItem fifthItem) {
        this.fifthItem = fifthItem;
    }

    public void setFourthItem(BigWheelDataItem fourthItem) {
        this.fourthItem = fourthItem;
    }

    public void setOneItem(BigWheelDataItem oneItem) {
        this.oneItem = oneItem;
    }

    public void setSecondItem(BigWheelDataItem secondItem) {
        this.secondItem = secondItem;
    }

    public void setSeventhItem(BigWheelDataItem seventhItem) {
        this.seventhItem = seventhItem;
    }

    public void setSixthItem(BigWheelDataItem sixthItem) {
        this.sixthItem = sixthItem;
    }

    public void setThirdItem(BigWheelDataItem thirdItem) {
        this.thirdItem = thirdItem;
    }
}
