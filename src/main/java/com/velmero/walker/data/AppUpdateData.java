/*
 * Carries an app upgrade response as plain strings that Gson fills from JSON. The keys
 * "is_need_upgrade" and "apk_url" map to isNeedUpgrade and apkUrl, and coins, title and content
 * are matched by their field names. Nothing is parsed or checked here, so the upgrade flag and the
 * coin amount stay text, and any key absent from the response leaves its field null. The getters
 * and setters only read and write the public fields.
 */
package com.velmero.walker.data;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * @description 应用升级数据
 */

public class AppUpdateData implements INoProGuard {
    //是否需要升级
    @SerializedName(value = "is_need_upgrade")
    public String isNeedUpgrade;
    //升级url
    @SerializedName(value = "apk_url")
    public String apkUrl;
    //升级金币
    public String coins;
    //升级标题
    public String title;
    //升级内容
    public String content;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getCoins() {
        return coins;
    }

    public String getContent() {
        return content;
    }

    public String getIsNeedUpgrade() {
        return isNeedUpgrade;
    }

    public String getTitle() {
        return title;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsNeedUpgrade(String isNeedUpgrade) {
        this.isNeedUpgrade = isNeedUpgrade;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
