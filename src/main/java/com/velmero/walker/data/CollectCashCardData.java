/*
 * Holds a three-step cash card status as Gson reads it from JSON. Each step has an info text and a
 * completion flag under "stepN_info" and "stepN_complete", alongside the cash score, a can-cash
 * flag, a position and two tip texts. cashScore, isCanCash and the six step fields use snake_case
 * keys, whereas position, expireTips, isAllComplete and cashTips are matched by their camelCase
 * names. Every value, the flags included, is a String, so checks against expected flag values are
 * string comparisons, and a key absent from the response leaves its field null.
 */
package com.velmero.walker.data;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class CollectCashCardData implements INoProGuard {
    //提现分数
    @SerializedName(value = "cash_score")
    public String cashScore;
    //是否可以提现
    @SerializedName(value = "is_can_cash")
    public String isCanCash;
    //位置
    public String position;
    //过期提示
    public String expireTips;
    //是否全部完成
    public String isAllComplete;
    //提现的注意事项
    public String cashTips;
    //第一步提示语信息
    @SerializedName(value = "step1_info")
    public String step1Info;
    //第二步提示语信息
    @SerializedName(value = "step2_info")
    public String step2Info;
    //第三步提示语信息
    @SerializedName(value = "step3_info")
    public String step3Info;
    //第一步是否完成
    @SerializedName(value = "step1_complete")
    public String step1Complete;
    //第二步是否完成
    @SerializedName(value = "step2_complete")
    public String step2Complete;
    //第三步是否完成
    @SerializedName(value = "step3_complete")
    public String step3Complete;

    public String getCashScore() {
        return cashScore;
    }

    public String getCashTips() {
        return cashTips;
    }

    public String getExpireTips() {
        return expireTips;
    }

    /**
     * isAllComplete is its own JSON value and is not computed from step1Complete through
     * step3Complete, so the four hold whatever the response sent, even if they disagree.
     */
    public String getIsAllComplete() {
        return isAllComplete;
    }

    /**
     * Read from the key "is_can_cash"; nothing here ties it to cashScore or to the step flags.
     */
    public String getIsCanCash() {
        return isCanCash;
    }

    public String getPosition() {
        return position;
    }

    public String getStep1Complete() {
        return step1Complete;
    }

    public String getStep1Info() {
        return step1Info;
    }

    public String getStep2Complete() {
        return step2Complete;
    }

    public String getStep2Info() {
        return step2Info;
    }

    public String getStep3Complete() {
        return step3Complete;
    }

    public String getStep3Info() {
        return step3Info;
    }

    public void setCashScore(String cashScore) {
        this.cashScore = cashScore;
    }

    public void setCashTips(String cashTips) {
        this.cashTips = cashTips;
    }

    public void setExpireTips(String expireTips) {
        this.expireTips = expireTips;
    }

    public void setIsAllComplete(String isAllComplete) {
        this.isAllComplete = isAllComplete;
    }

    public void setIsCanCash(String isCanCash) {
        this.isCanCash = isCanCash;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStep1Complete(String step1Complete) {
        this.step1Complete = step1Complete;
    }

    public void setStep1Info(String step1Info) {
        this.step1Info = step1Info;
    }

    public void setStep2Complete(String step2Complete) {
        this.step2Complete = step2Complete;
    }

    public void setStep2Info(String step2Info) {
        this.step2Info = step2Info;
    }

    public void setStep3Complete(String step3Complete) {
        this.step3Complete = step3Complete;
    }

    public void setStep3Info(String step3Info) {
        this.step3Info = step3Info;
    }
}
