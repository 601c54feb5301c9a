package stubserver;

import java.util.Map;

/**
 * One API request as the handlers see it: its parameters (query and form body, the first value of
 * each name), the identity it resolved to and the address the client reached the server at.
 */
final class Call {
    final Store store;
    final String path;
    final Map<String, String> params;
    /** Scheme, host and port as the client used them, for URLs handed back (media, APK, pages). */
    final String base;
    /** The logged-in user, or null for a visitor. */
    Store.User user;
    /** The user's account, or the visitor's by device id; null on routes that need no identity. */
    Store.Account account;

    Call(Store store, String path, Map<String, String> params, String base) {
        this.store = store;
        this.path = path;
        this.params = params;
        this.base = base;
    }

    String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    boolean has(String name) {
        return params.containsKey(name) && !params.get(name).trim().isEmpty();
    }

    int integer(String name, int fallback) {
        try {
            return has(name) ? Integer.parseInt(str(name)) : fallback;
        } catch (NumberFormatException e) {
            throw new ApiError(4004, "参数错误：" + name);
        }
    }

    int requireInt(String name) {
        if (!has(name)) {
            throw new ApiError(4004, "缺少参数：" + name);
        }
        return integer(name, 0);
    }

    Store.User requireUser() {
        if (user == null) {
            throw new ApiError(ApiError.LOGIN_REQUIRED, "请先登录");
        }
        return user;
    }

    /** The device id the request came from (device_id, else imei_device_id, else imei). */
    String deviceId() {
        for (String key : new String[]{"device_id", "imei_device_id", "imei"}) {
            if (has(key)) {
                return str(key);
            }
        }
        return "";
    }
}
