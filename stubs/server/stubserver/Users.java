package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Accounts: WeChat login (a user per WeChat code), WeChat binding for withdrawal, the user info,
 * the double-coins mode and its ad rates, sharing, invitation codes and the small stores
 * (feedback, health info, push token, ad reports).
 */
final class Users {
    private final Store store;
    private final TaskCatalog tasks;

    Users(Store store, TaskCatalog tasks) {
        this.store = store;
        this.tasks = tasks;
    }

    static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The WeChat account behind an auth code: a code is new each time, its last part names the WeChat user. */
    static String weixinIdFor(String code) {
        return "wx_" + sha256Hex("weixin:" + code.substring(code.lastIndexOf('-') + 1)).substring(0, 16);
    }

    /** POST /api/check-login-status: 0 for a live token (the route answers 1001 otherwise). */
    Object checkLoginStatus(Call c) {
        return new Obj().with("user_id", c.user.id);
    }

    /** POST /api/auth/weixin: finds or makes the user of this code; a new user takes over the device's visitor progress. */
    Object login(Call c) {
        String code = c.str("code");
        if (code.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAMETER, "微信授权失败");
        }
        String login = weixinIdFor(code);
        Store.User user = store.usersByLogin.get(login);
        if (user == null || user.destroyed) {
            user = new Store.User();
            user.id = store.nextUserId++;
            user.token = UUID.randomUUID().toString().replace("-", "");
            user.loginKey = login;
            user.nickName = "微信用户" + user.id % 10000;
            user.avatarPath = "/static/avatar_" + user.id + ".png";
            user.invitationCode = invitationCode(user.id);
            String device = c.deviceId();
            Store.Account visitor = device.isEmpty() ? null : store.visitors.remove(device);
            user.account = visitor != null ? visitor : new Store.Account(store, "user " + user.id, device);
            store.usersByLogin.put(login, user);
            store.usersByToken.put(user.token, user);
            store.usersByInvitation.put(user.invitationCode, user);
        }
        return new Obj().with("token", user.token).with("user_id", user.id).with("nick_name", user.nickName);
    }

    private String invitationCode(long id) {
        String code;
        long n = id * 7919L;
        do {
            code = Long.toString(n, 36).toUpperCase();
            n++;
        } while (store.usersByInvitation.containsKey(code));
        return code;
    }

    /** POST /api/userinfo, /api/taskVisitor/userinfo. */
    Object userInfo(Call c) {
        Store.Account a = c.account;
        int seconds = store.secondsUntil(a.doubleModeUntil);
        Store.User u = c.user;
        return new Obj()
                .with("user_id", u == null ? 0 : u.id)
                .with("nick_name", u == null ? "游客" : u.nickName)
                .with("avatar", u == null ? "" : c.base + u.avatarPath)
                .with("invitation_code", u == null ? "" : u.invitationCode)
                .with("weixin_id", u == null ? "" : u.weixinId)
                .with("double_coins_mode_enable", seconds > 0 ? 1 : 0)
                .with("double_coins_mode_seconds", seconds)
                .with("coins", a.coins);
    }

    /** POST /api/user/bound-weixin: binds the WeChat account of this code for withdrawal; 8090 when another user has it. */
    Object bind(Call c) {
        Store.User user = c.requireUser();
        String code = c.str("code");
        if (code.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAMETER, "微信授权失败");
        }
        String weixinId = weixinIdFor(code);
        Store.User owner = store.usersByWeixin.get(weixinId);
        if (owner != null && owner != user && !owner.destroyed) {
            throw new ApiError(ApiError.WEIXIN_TAKEN, "该微信已绑定其他账户，继续绑定将会丢失其他账户数据", new Obj().with("weixin_id", weixinId));
        }
        if (!user.weixinId.isEmpty() && !user.weixinId.equals(weixinId)) {
            throw new ApiError(ApiError.ALREADY_DONE, "已绑定其他微信");
        }
        user.weixinId = weixinId;
        store.usersByWeixin.put(weixinId, user);
        return new Obj().with("weixin_id", weixinId);
    }

    /** POST /api/user/force-bound-weixin: takes the WeChat account over; the other user is closed (its token gets 1001). */
    Object forceBind(Call c) {
        Store.User user = c.requireUser();
        String weixinId = c.str("weixin_id");
        Store.User owner = store.usersByWeixin.get(weixinId);
        if (owner == null) {
            throw new ApiError(ApiError.BAD_PARAMETER, "请重新绑定微信");
        }
        if (owner != user) {
            owner.destroyed = true;
            owner.weixinId = "";
        }
        if (!user.weixinId.isEmpty()) {
            store.usersByWeixin.remove(user.weixinId);
        }
        user.weixinId = weixinId;
        store.usersByWeixin.put(weixinId, user);
        return new Obj().with("weixin_id", weixinId);
    }

    /** POST /api/user/destroy. */
    Object destroy(Call c) {
        Store.User user = c.requireUser();
        user.destroyed = true;
        store.usersByWeixin.remove(user.weixinId);
        store.usersByLogin.remove(user.loginKey);
        return new Obj();
    }

    /** GET /api/ads/walkAdsConfig(ByAuth): percent chances of the nuisance interstitials, higher in the double-coins mode. */
    Object adsConfig(Call c) {
        boolean on = tasks.doubleModeOn(c.account);
        return new Obj()
                .with("bottom_navigation_switch", on ? 30 : 10)
                .with("close_interstitial", on ? 50 : 20)
                .with("back_to_launcher", on ? 60 : 30);
    }

    /** POST /api/user/adsSwitch, /api/taskVisitor/adsSwitch: is_open_ads 1 starts the double-coins mode, 0 ends it. */
    Object adsSwitch(Call c) {
        Store.Account a = c.account;
        int open = c.requireInt("is_open_ads");
        if (open == 1) {
            a.doubleModeUntil = store.now() + TaskCatalog.DOUBLE_MODE_SECONDS * 1000L;
        } else if (open == 0) {
            a.doubleModeUntil = 0;
        } else {
            throw new ApiError(ApiError.BAD_PARAMETER, "参数错误：is_open_ads");
        }
        int seconds = store.secondsUntil(a.doubleModeUntil);
        return new Obj().with("double_coins_mode_enable", seconds > 0 ? 1 : 0).with("double_coins_mode_seconds", seconds);
    }

    /** POST /api/user/share, /api/user/shareNoLogin: what the WeChat share shows; a user's link carries the invitation code. */
    Object share(Call c) {
        String url = c.base + "/share" + (c.user == null ? "" : "?code=" + c.user.invitationCode);
        return new Obj()
                .with("url", url)
                .with("title", "走路也能赚钱")
                .with("description", c.user == null ? "每天走一走，金币领不停" : "填写我的邀请码 " + c.user.invitationCode + "，一起走路赚金币")
                .with("img_url", c.base + "/static/share.png");
    }

    /** GET /api/app/wechatAppId, /api/wechatAppIdByAuth. */
    Object weixinAppId(Call c) {
        return new Obj().with("app_id", "wx" + sha256Hex("com.welratia.runner").substring(0, 16));
    }

    /** POST /api/send-inviter-code: the caller names who invited them, once. */
    Object sendInviteCode(Call c) {
        Store.User user = c.requireUser();
        String code = c.str("invitation_code").toUpperCase();
        if (code.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAMETER, "请填写邀请码");
        }
        if (user.account.inviteCodeEntered) {
            throw new ApiError(ApiError.ALREADY_DONE, "已经填写过邀请码了");
        }
        Store.User inviter = store.usersByInvitation.get(code);
        if (inviter == null || inviter.destroyed) {
            throw new ApiError(ApiError.BAD_PARAMETER, "邀请码不存在");
        }
        if (inviter == user) {
            throw new ApiError(ApiError.BAD_PARAMETER, "不能填写自己的邀请码");
        }
        user.inviterCode = code;
        user.account.inviteCodeEntered = true;
        inviter.account.invitees++;
        return new Obj().with("invitation_code", code);
    }

    /** POST /api/feedback/create. */
    Object feedback(Call c) {
        String content = c.str("content");
        if (content.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAMETER, "请填写反馈内容");
        }
        c.account.feedback.add(content);
        return new Obj().with("count", c.account.feedback.size());
    }

    /** POST /api/guard/save(ByAuth): the health profile. */
    Object guard(Call c) {
        for (String key : new String[]{"sex", "sportLevel", "weight", "getUpTime", "sleepTime"}) {
            c.account.guard.put(key, c.str(key));
        }
        return new Obj().with("guard", c.account.guard);
    }

    /** POST /api/reportPushToken. */
    Object pushToken(Call c) {
        String token = c.str("pushToken");
        if (token.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAMETER, "缺少参数：pushToken");
        }
        c.account.pushToken = c.str("brandType") + ":" + token;
        return new Obj();
    }

    /** POST /api/ads/reportClick, /api/ads/reportView. */
    Object adReport(Call c) {
        store.adReports.add(c.path + " placement=" + c.str("ad_placement_id") + " ad=" + c.str("ad_id")
                + " vendor=" + c.str("ad_vendor_type") + " type=" + c.str("ad_placement_type"));
        return new Obj().with("count", store.adReports.size());
    }
}
