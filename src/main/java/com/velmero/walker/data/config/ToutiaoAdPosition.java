/*
 * Holds ad-slot code IDs that Gson reads from JSON: one String per slot in a DEBUG group and in a
 * RELEASE group, except the release inter-dialog slot, which is a nested ReleaseInterDialogCodeId
 * carrying four keys. Each key in @SerializedName equals its field name, so the object can be
 * filled either by Gson or by the setters. initAdCodeId is the only method that does more than get
 * or set. It hands the RELEASE values to static methods of a_2 in a fixed order and never reads
 * the DEBUG fields, so it has to run after the object is populated.
 */
package com.velmero.walker.data.config;

import b.e.a.h.f.a_2;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class ToutiaoAdPosition implements INoProGuard {

    /**
     * The DEBUG-group fields are reached only through their getters and setters; initAdCodeId does
     * not read any of them.
     */
    @SerializedName("DEBUG_BANNER_CODE_ID")
    public String DEBUG_BANNER_CODE_ID;
    @SerializedName("DEBUG_EXERCISE_BANNER_CODE_ID")
    public String DEBUG_EXERCISE_BANNER_CODE_ID;
    @SerializedName("DEBUG_MAIN_BANNER_CODE_ID")
    public String DEBUG_MAIN_BANNER_CODE_ID;
    @SerializedName("DEBUG_MAIN_DIALOG_BANNER_CODE_ID")
    public String DEBUG_MAIN_DIALOG_BANNER_CODE_ID;
    @SerializedName("DEBUG_INTER_DIALOG_CODE_ID")
    public String DEBUG_INTER_DIALOG_CODE_ID;
    @SerializedName("DEBUG_SPLASH_CODE_ID")
    public String DEBUG_SPLASH_CODE_ID;
    @SerializedName("DEBUG_REWARD_CODE_ID")
    public String DEBUG_REWARD_CODE_ID;
    /**
     * Gson matches the literal string in the annotation, spelling included. Changing that string
     * changes which JSON key fills the field, while renaming only the field does not.
     */
    @SerializedName("DEBUG_DIALOG_FLOAW_CODE_ID")
    public String DEBUG_DIALOG_FLOAW_CODE_ID;
    /**
     * The key carries the same extra letter as the field name, so the JSON must use exactly this
     * spelling.
     */
    @SerializedName("DEBUGH_FULL_SCREEN_CODE_ID")
    public String DEBUGH_FULL_SCREEN_CODE_ID;

    @SerializedName("RELEASE_BANNER_CODE_ID")
    public String RELEASE_BANNER_CODE_ID;
    @SerializedName("RELEASE_EXERCISE_BANNER_CODE_ID")
    public String RELEASE_EXERCISE_BANNER_CODE_ID;
    @SerializedName("RELEASE_MAIN_BANNER_CODE_ID")
    public String RELEASE_MAIN_BANNER_CODE_ID;
    @SerializedName("RELEASE_MAIN_DIALOG_BANNER_CODE_ID")
    public String RELEASE_MAIN_DIALOG_BANNER_CODE_ID;
    /**
     * Unlike its sibling fields, this slot is read from a JSON object into
     * ReleaseInterDialogCodeId rather than from a string. initAdCodeId reads four keys from it.
     */
    @SerializedName("RELEASE_INTER_DIALOG_CODE_ID")
    public ReleaseInterDialogCodeId RELEASE_INTER_DIALOG_CODE_ID;
    @SerializedName("RELEASE_SPLASH_CODE_ID")
    public String RELEASE_SPLASH_CODE_ID;
    @SerializedName("RELEASE_REWARD_CODE_ID")
    public String RELEASE_REWARD_CODE_ID;
    @SerializedName("RELEASE_DIALOG_FLOAW_CODE_ID")
    public String RELEASE_DIALOG_FLOAW_CODE_ID;
    @SerializedName("RELEASE_FULL_SCREEN_CODE_ID")
    public String RELEASE_FULL_SCREEN_CODE_ID;


    public String getDEBUG_BANNER_CODE_ID() {
        return DEBUG_BANNER_CODE_ID;
    }

    public String getDEBUG_EXERCISE_BANNER_CODE_ID() {
        return DEBUG_EXERCISE_BANNER_CODE_ID;
    }

    public String getDEBUG_MAIN_BANNER_CODE_ID() {
        return DEBUG_MAIN_BANNER_CODE_ID;
    }

    public String getDEBUG_MAIN_DIALOG_BANNER_CODE_ID() {
        return DEBUG_MAIN_DIALOG_BANNER_CODE_ID;
    }

    public String getDEBUG_INTER_DIALOG_CODE_ID() {
        return DEBUG_INTER_DIALOG_CODE_ID;
    }

    public String getDEBUG_SPLASH_CODE_ID() {
        return DEBUG_SPLASH_CODE_ID;
    }

    public String getDEBUG_REWARD_CODE_ID() {
        return DEBUG_REWARD_CODE_ID;
    }

    public String getDEBUG_DIALOG_FLOAW_CODE_ID() {
        return DEBUG_DIALOG_FLOAW_CODE_ID;
    }

    public String getDEBUGH_FULL_SCREEN_CODE_ID() {
        return DEBUGH_FULL_SCREEN_CODE_ID;
    }

    public String getRELEASE_BANNER_CODE_ID() {
        return RELEASE_BANNER_CODE_ID;
    }

    public String getRELEASE_EXERCISE_BANNER_CODE_ID() {
        return RELEASE_EXERCISE_BANNER_CODE_ID;
    }

    public String getRELEASE_MAIN_BANNER_CODE_ID() {
        return RELEASE_MAIN_BANNER_CODE_ID;
    }

    public String getRELEASE_MAIN_DIALOG_BANNER_CODE_ID() {
        return RELEASE_MAIN_DIALOG_BANNER_CODE_ID;
    }

    /**
     * Returns the stored reference itself, so edits made through it are what initAdCodeId later
     * reads.
     */
    public ReleaseInterDialogCodeId getRELEASE_INTER_DIALOG_CODE_ID() {
        return RELEASE_INTER_DIALOG_CODE_ID;
    }

    public String getRELEASE_SPLASH_CODE_ID() {
        return RELEASE_SPLASH_CODE_ID;
    }

    public String getRELEASE_REWARD_CODE_ID() {
        return RELEASE_REWARD_CODE_ID;
    }

    public String getRELEASE_DIALOG_FLOAW_CODE_ID() {
        return RELEASE_DIALOG_FLOAW_CODE_ID;
    }

    public String getRELEASE_FULL_SCREEN_CODE_ID() {
        return RELEASE_FULL_SCREEN_CODE_ID;
    }

    public void setDEBUG_BANNER_CODE_ID(String DEBUG_BANNER_CODE_ID) {
        this.DEBUG_BANNER_CODE_ID = DEBUG_BANNER_CODE_ID;
    }

    public void setDEBUG_EXERCISE_BANNER_CODE_ID(String DEBUG_EXERCISE_BANNER_CODE_ID) {
        this.DEBUG_EXERCISE_BANNER_CODE_ID = DEBUG_EXERCISE_BANNER_CODE_ID;
    }

    public void setDEBUG_MAIN_BANNER_CODE_ID(String DEBUG_MAIN_BANNER_CODE_ID) {
        this.DEBUG_MAIN_BANNER_CODE_ID = DEBUG_MAIN_BANNER_CODE_ID;
    }

    public void setDEBUG_MAIN_DIALOG_BANNER_CODE_ID(String DEBUG_MAIN_DIALOG_BANNER_CODE_ID) {
        this.DEBUG_MAIN_DIALOG_BANNER_CODE_ID = DEBUG_MAIN_DIALOG_BANNER_CODE_ID;
    }

    public void setDEBUG_INTER_DIALOG_CODE_ID(String DEBUG_INTER_DIALOG_CODE_ID) {
        this.DEBUG_INTER_DIALOG_CODE_ID = DEBUG_INTER_DIALOG_CODE_ID;
    }

    public void setDEBUG_SPLASH_CODE_ID(String DEBUG_SPLASH_CODE_ID) {
        this.DEBUG_SPLASH_CODE_ID = DEBUG_SPLASH_CODE_ID;
    }

    public void setDEBUG_REWARD_CODE_ID(String DEBUG_REWARD_CODE_ID) {
        this.DEBUG_REWARD_CODE_ID = DEBUG_REWARD_CODE_ID;
    }

    public void setDEBUG_DIALOG_FLOAW_CODE_ID(String DEBUG_DIALOG_FLOAW_CODE_ID) {
        this.DEBUG_DIALOG_FLOAW_CODE_ID = DEBUG_DIALOG_FLOAW_CODE_ID;
    }

    public void setDEBUGH_FULL_SCREEN_CODE_ID(String DEBUGH_FULL_SCREEN_CODE_ID) {
        this.DEBUGH_FULL_SCREEN_CODE_ID = DEBUGH_FULL_SCREEN_CODE_ID;
    }

    public void setRELEASE_BANNER_CODE_ID(String RELEASE_BANNER_CODE_ID) {
        this.RELEASE_BANNER_CODE_ID = RELEASE_BANNER_CODE_ID;
    }

    public void setRELEASE_EXERCISE_BANNER_CODE_ID(String RELEASE_EXERCISE_BANNER_CODE_ID) {
        this.RELEASE_EXERCISE_BANNER_CODE_ID = RELEASE_EXERCISE_BANNER_CODE_ID;
    }

    public void setRELEASE_MAIN_BANNER_CODE_ID(String RELEASE_MAIN_BANNER_CODE_ID) {
        this.RELEASE_MAIN_BANNER_CODE_ID = RELEASE_MAIN_BANNER_CODE_ID;
    }

    public void setRELEASE_MAIN_DIALOG_BANNER_CODE_ID(String RELEASE_MAIN_DIALOG_BANNER_CODE_ID) {
        this.RELEASE_MAIN_DIALOG_BANNER_CODE_ID = RELEASE_MAIN_DIALOG_BANNER_CODE_ID;
    }

    public void setRELEASE_INTER_DIALOG_CODE_ID(ReleaseInterDialogCodeId RELEASE_INTER_DIALOG_CODE_ID) {
        this.RELEASE_INTER_DIALOG_CODE_ID = RELEASE_INTER_DIALOG_CODE_ID;
    }

    public void setRELEASE_SPLASH_CODE_ID(String RELEASE_SPLASH_CODE_ID) {
        this.RELEASE_SPLASH_CODE_ID = RELEASE_SPLASH_CODE_ID;
    }

    public void setRELEASE_REWARD_CODE_ID(String RELEASE_REWARD_CODE_ID) {
        this.RELEASE_REWARD_CODE_ID = RELEASE_REWARD_CODE_ID;
    }

    public void setRELEASE_DIALOG_FLOAW_CODE_ID(String RELEASE_DIALOG_FLOAW_CODE_ID) {
        this.RELEASE_DIALOG_FLOAW_CODE_ID = RELEASE_DIALOG_FLOAW_CODE_ID;
    }

    public void setRELEASE_FULL_SCREEN_CODE_ID(String RELEASE_FULL_SCREEN_CODE_ID) {
        this.RELEASE_FULL_SCREEN_CODE_ID = RELEASE_FULL_SCREEN_CODE_ID;
    }


    /**
     * Passes each RELEASE value to a_2 as it stands, with no null or empty checks. The one
     * exception is RELEASE_INTER_DIALOG_CODE_ID, whose getters are called, so it must be non-null.
     * If it is null, a NullPointerException is thrown after the banner, splash and reward IDs have
     * been passed but before the last two.
     */
    public void initAdCodeId(){
        a_2.a(RELEASE_BANNER_CODE_ID);
        a_2.b(RELEASE_EXERCISE_BANNER_CODE_ID);
        a_2.f(RELEASE_MAIN_BANNER_CODE_ID);
        a_2.e(RELEASE_MAIN_DIALOG_BANNER_CODE_ID);

        a_2.h(RELEASE_SPLASH_CODE_ID);
        a_2.g(RELEASE_REWARD_CODE_ID);

        // The four inter-dialog keys go through the two-argument a_2.a with positions 0 to 3: key1
        // at 0 up to key4 at 3. The one-argument a_2.a above takes the banner ID instead.
        a_2.a(RELEASE_INTER_DIALOG_CODE_ID.getKey1(), 0);
        a_2.a(RELEASE_INTER_DIALOG_CODE_ID.getKey2(), 1);
        a_2.a(RELEASE_INTER_DIALOG_CODE_ID.getKey3(), 2);
        a_2.a(RELEASE_INTER_DIALOG_CODE_ID.getKey4(), 3);

        // These two are passed last, after all four inter-dialog keys.
        a_2.c(RELEASE_DIALOG_FLOAW_CODE_ID);
        a_2.d(RELEASE_FULL_SCREEN_CODE_ID);
    }
}
