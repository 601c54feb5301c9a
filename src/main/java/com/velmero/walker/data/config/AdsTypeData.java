/*
 * Maps each named ad placement to its own AdSceneData, read by Gson from keys such as
 * alert_dialog, double_btn, index_bottom or open_scene. All nine placements share one settings
 * type, so each carries its own switch, kind list, per-source data and rotation flag, and
 * getIsNeedRound on any of them follows only that placement's switch. A placement key absent from
 * the JSON leaves its getter returning null. Each key maps to a field through @SerializedName, so
 * adding a placement means adding a field, its annotation, and a getter and setter.
 */
package com.velmero.walker.data.config;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class AdsTypeData implements INoProGuard {

    @SerializedName("alert_dialog")
    public AdSceneData alertDialog;

    @SerializedName("close_alert_dialog")
    public AdSceneData closeAlertDialog;

    @SerializedName("double_btn")
    public AdSceneData doubleBtn;

    /**
     * This key names a whole scene, unlike insert_scene in AdTypeListData, which names an ad kind
     * within a scene.
     */
    @SerializedName("random_insert_scene")
    public AdSceneData randomInsertScene;

    @SerializedName("index_bottom")
    public AdSceneData indexBottom;

    @SerializedName("sport_list")
    public AdSceneData sportList;

    @SerializedName("my_bottom")
    public AdSceneData myBottom;

    @SerializedName("open_scene")
    public AdSceneData openScene;

    @SerializedName("sport_bottom")
    public AdSceneData sportBottom;

    public AdSceneData getAlertDialog() {
        return alertDialog;
    }

    public AdSceneData getCloseAlertDialog() {
        return closeAlertDialog;
    }

    public AdSceneData getDoubleBtn() {
        return doubleBtn;
    }

    public AdSceneData getIndexBottom() {
        return indexBottom;
    }

    public AdSceneData getMyBottom() {
        return myBottom;
    }

    public AdSceneData getOpenScene() {
        return openScene;
    }

    public AdSceneData getRandomInsertScene() {
        return randomInsertScene;
    }

    public AdSceneData getSportBottom() {
        return sportBottom;
    }

    public AdSceneData getSportList() {
        return sportList;
    }

    public void setAlertDialog(AdSceneData alertDialog) {
        this.alertDialog = alertDialog;
    }

    public void setCloseAlertDialog(AdSceneData closeAlertDialog) {
        this.closeAlertDialog = closeAlertDialog;
    }

    public void setDoubleBtn(AdSceneData doubleBtn) {
        this.doubleBtn = doubleBtn;
    }

    public void setIndexBottom(AdSceneData indexBottom) {
        this.indexBottom = indexBottom;
    }

    public void setMyBottom(AdSceneData myBottom) {
        this.myBottom = myBottom;
    }

    public void setOpenScene(AdSceneData openScene) {
        this.openScene = openScene;
    }

    public void setRandomInsertScene(AdSceneData randomInsertScene) {
        this.randomInsertScene = randomInsertScene;
    }

    public void setSportBottom(AdSceneData sportBottom) {
        this.sportBottom = sportBottom;
    }

    public void setSportList(AdSceneData sportList) {
        this.sportList = sportList;
    }
}
