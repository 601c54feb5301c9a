/*
 * Holds the tengxun ad position ids parsed by Gson: seven single ids under upper-case keys and a
 * TengxunRewardVideoCodeId holding four reward-video ids. initCodeId reads the fields at call time
 * and hands each id to a static method on c_2, so calling it before Gson fills the object passes
 * nulls. The JSON keys are spelled INTERACATION and REEARD, and the annotations must keep those
 * spellings for the values to bind.
 */
package com.velmero.walker.data.config;

import b.e.a.k.c_2;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class TengxunAdPostion implements INoProGuard {

    @SerializedName("SPLASH_POS_ID")
    public String SPLASH_POS_ID;

    @SerializedName("NATIVE_EXPRESS_MAIN_POS_ID")
    public String NATIVE_EXPRESS_MAIN_POS_ID;

    @SerializedName("NATIVE_EXPRESS_MAIN_DIALOG_POS_ID")
    public String NATIVE_EXPRESS_MAIN_DIALOG_POS_ID;

    @SerializedName("NATIVE_EXPRESS_MY_POS_ID")
    public String NATIVE_EXPRESS_MY_POS_ID;

    @SerializedName("NATIVE_EXPRESS_EXERCISE_POS_ID")
    public String NATIVE_EXPRESS_EXERCISE_POS_ID;

    @SerializedName("NATIVE_INTERACATION_POS_ID")
    public String NATIVE_INTERACATION_POS_ID;

    @SerializedName("NATIVE_FLOW_POS_ID")
    public String NATIVE_FLOW_POS_ID;

    /**
     * Bound from a nested JSON object whose four ids are read through getKey1 to getKey4 in
     * initCodeId.
     */
    @SerializedName("REEARD_VIDEO_AD_POS_ID_ARRAY")
    public TengxunRewardVideoCodeId REEARD_VIDEO_AD_POS_ID_ARRAY;

    public String getNATIVE_EXPRESS_EXERCISE_POS_ID() {
        return NATIVE_EXPRESS_EXERCISE_POS_ID;
    }

    public String getNATIVE_EXPRESS_MAIN_DIALOG_POS_ID() {
        return NATIVE_EXPRESS_MAIN_DIALOG_POS_ID;
    }

    public String getNATIVE_EXPRESS_MAIN_POS_ID() {
        return NATIVE_EXPRESS_MAIN_POS_ID;
    }

    public String getNATIVE_EXPRESS_MY_POS_ID() {
        return NATIVE_EXPRESS_MY_POS_ID;
    }

    public String getNATIVE_FLOW_POS_ID() {
        return NATIVE_FLOW_POS_ID;
    }

    public String getNATIVE_INTERACATION_POS_ID() {
        return NATIVE_INTERACATION_POS_ID;
    }

    public TengxunRewardVideoCodeId getREEARD_VIDEO_AD_POS_ID_ARRAY() {
        return REEARD_VIDEO_AD_POS_ID_ARRAY;
    }

    public String getSPLASH_POS_ID() {
        return SPLASH_POS_ID;
    }

    /**
     * Passes the seven single ids to c_2.g, b, f, c, a, e and d in turn, then the four reward ids
     * through the two-argument c_2.a in key order, getKey1 with 0 up to getKey4 with 3.
     * REEARD_VIDEO_AD_POS_ID_ARRAY is used without a null check, so a config lacking that key
     * throws NullPointerException at the first reward call, after the seven single ids have
     * already been passed.
     */
    public void initCodeId() {

        c_2.g(SPLASH_POS_ID);

        c_2.b(NATIVE_EXPRESS_MAIN_POS_ID);
        c_2.f(NATIVE_EXPRESS_MAIN_DIALOG_POS_ID);
        c_2.c(NATIVE_EXPRESS_MY_POS_ID);
        c_2.a(NATIVE_EXPRESS_EXERCISE_POS_ID);
        c_2.e(NATIVE_INTERACATION_POS_ID);
        c_2.d(NATIVE_FLOW_POS_ID);
        // reward video ids, stored by slot index 0..3
        c_2.a(REEARD_VIDEO_AD_POS_ID_ARRAY.getKey1(), 0);
        c_2.a(REEARD_VIDEO_AD_POS_ID_ARRAY.getKey2(), 1);
        c_2.a(REEARD_VIDEO_AD_POS_ID_ARRAY.getKey3(), 2);
        c_2.a(REEARD_VIDEO_AD_POS_ID_ARRAY.getKey4(), 3);

    }

    public void setNATIVE_EXPRESS_EXERCISE_POS_ID(String NATIVE_EXPRESS_EXERCISE_POS_ID) {
        this.NATIVE_EXPRESS_EXERCISE_POS_ID = NATIVE_EXPRESS_EXERCISE_POS_ID;
    }

    public void setNATIVE_EXPRESS_MAIN_DIALOG_POS_ID(String NATIVE_EXPRESS_MAIN_DIALOG_POS_ID) {
        this.NATIVE_EXPRESS_MAIN_DIALOG_POS_ID = NATIVE_EXPRESS_MAIN_DIALOG_POS_ID;
    }

    public void setNATIVE_EXPRESS_MAIN_POS_ID(String NATIVE_EXPRESS_MAIN_POS_ID) {
        this.NATIVE_EXPRESS_MAIN_POS_ID = NATIVE_EXPRESS_MAIN_POS_ID;
    }

    public void setNATIVE_EXPRESS_MY_POS_ID(String NATIVE_EXPRESS_MY_POS_ID) {
        this.NATIVE_EXPRESS_MY_POS_ID = NATIVE_EXPRESS_MY_POS_ID;
    }

    public void setNATIVE_FLOW_POS_ID(String NATIVE_FLOW_POS_ID) {
        this.NATIVE_FLOW_POS_ID = NATIVE_FLOW_POS_ID;
    }

    public void setNATIVE_INTERACATION_POS_ID(String NATIVE_INTERACATION_POS_ID) {
        this.NATIVE_INTERACATION_POS_ID = NATIVE_INTERACATION_POS_ID;
    }

    public void setREEARD_VIDEO_AD_POS_ID_ARRAY(TengxunRewardVideoCodeId REEARD_VIDEO_AD_POS_ID_ARRAY) {
        this.REEARD_VIDEO_AD_POS_ID_ARRAY = REEARD_VIDEO_AD_POS_ID_ARRAY;
    }

    /**
     * Setters change only this object; ids already handed to c_2 by initCodeId stay as they were
     * until initCodeId runs again.
     */
    public void setSPLASH_POS_ID(String SPLASH_POS_ID) {
        this.SPLASH_POS_ID = SPLASH_POS_ID;
    }
}
