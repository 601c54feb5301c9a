package com.prinotec.cnframework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;


import kotlin.jvm.internal.Intrinsics;

public final class HBMarketUtil {
    public static final String HUAWEI_CHANNEL_ID = "004";
    public static final HBMarketUtil INSTANCE = new HBMarketUtil();
    public static final String MI_CHANNEL_ID = "010";
    public static final String OPPO_CHANNEL_ID = "001";
    public static final String PACKAGE_ALI_MARKET = "com.pp.assistant";
    public static final String PACKAGE_COOL_MARKET = "com.coolapk.market";
    public static final String PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket";
    public static final String PACKAGE_MEIZU_MARKET = "com.meizu.mstore";
    public static final String PACKAGE_MI_MARKET = "com.xiaomi.market";
    public static final String PACKAGE_OPPO_MARKET = "com.oppo.market";
    public static final String PACKAGE_QIHOO_360_MARKET = "com.qihoo.appstore";
    public static final String PACKAGE_TENCENT_MARKET = "com.tencent.android.qqdownloader";
    public static final String PACKAGE_UCWEB_MARKET = "com.UCMobile";
    public static final String PACKAGE_VIVO_MARKET = "com.bbk.appstore";
    public static final String PACKAGE_WANDOUJIA_MARKET = "com.wandoujia.phoenix2";
    public static final String PACKAGE_ZTE_MARKET = "zte.com.market";
    public static final String QIHOO_360_CHANNEL_ID = "007";
    public static final String VIVO_CHANNEL_ID = "002";

    // Maps a channel id to its market package; unknown channels fall back to the first installed known market.
    private final String getMarketPackageName(String channelId) {
        // Both public callers reject a null channelId first, which matters because a switch on a
        // null String throws NullPointerException; for example, "002" gives PACKAGE_VIVO_MARKET
        // without checking that it is installed.
        switch (channelId) {
            case OPPO_CHANNEL_ID:
                return PACKAGE_OPPO_MARKET;
            case VIVO_CHANNEL_ID:
                return PACKAGE_VIVO_MARKET;
            case HUAWEI_CHANNEL_ID:
                return PACKAGE_HUAWEI_MARKET;
            case QIHOO_360_CHANNEL_ID:
                return PACKAGE_QIHOO_360_MARKET;
            case MI_CHANNEL_ID:
                return PACKAGE_MI_MARKET;
            default:
                break;
        }
        // The fallback probes five markets in this fixed order and returns the first one
        // installed; for example, an unknown channel "099" on a device with only the OPPO and MI
        // market packages gives PACKAGE_OPPO_MARKET.
        if (HBAppInfoUtil.INSTANCE.isPackageExist(PACKAGE_HUAWEI_MARKET)) {
            return PACKAGE_HUAWEI_MARKET;
        }
        if (HBAppInfoUtil.INSTANCE.isPackageExist(PACKAGE_VIVO_MARKET)) {
            return PACKAGE_VIVO_MARKET;
        }
        if (HBAppInfoUtil.INSTANCE.isPackageExist(PACKAGE_OPPO_MARKET)) {
            return PACKAGE_OPPO_MARKET;
        }
        if (HBAppInfoUtil.INSTANCE.isPackageExist(PACKAGE_MI_MARKET)) {
            return PACKAGE_MI_MARKET;
        }
        if (HBAppInfoUtil.INSTANCE.isPackageExist(PACKAGE_QIHOO_360_MARKET)) {
            return PACKAGE_QIHOO_360_MARKET;
        }
        // Null when the channel is unknown and none of the five markets is installed.
        return null;
    }

    public final boolean existsMarket(String channelId) {
        if (channelId == null) {
            Intrinsics.checkParameterIsNotNull(channelId, "channelId");
            throw null;
        }
        String marketPackageName = getMarketPackageName(channelId);
        // For a known channel this checks that one market; for an unknown channel the fallback has
        // already picked an installed package, so the result is true unless nothing was found.
        return marketPackageName != null && HBAppInfoUtil.INSTANCE.isPackageExist(marketPackageName);
    }

    public final void gotoMarket(Context context, String channelId, String noMarketFoundText) {
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (channelId == null) {
            Intrinsics.checkParameterIsNotNull(channelId, "channelId");
            throw null;
        }
        if (noMarketFoundText == null) {
            Intrinsics.checkParameterIsNotNull(noMarketFoundText, "noMarketFoundText");
            throw null;
        }
        String marketPackageName = getMarketPackageName(channelId);
        if (marketPackageName != null && !HBAppInfoUtil.INSTANCE.isPackageExist(marketPackageName)) {
            Toast.makeText(context, noMarketFoundText, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(new StringBuilder().append("market://details?id=").append(context.getPackageName()).toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(marketPackageName);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When the availability check fails, the same toast shows instead of the activity being
        // started.
        if (HBAppInfoUtil.INSTANCE.isIntentAvailable(intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, noMarketFoundText, Toast.LENGTH_SHORT).show();
        }
    }
}
