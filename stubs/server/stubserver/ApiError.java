package stubserver;

/**
 * A refused request: answered with this code and message and empty data ({} or [] as the route's
 * callers expect).
 */
final class ApiError extends RuntimeException {
    static final int SHOULD_LOGOUT = 1001;
    static final int LOGIN_REQUIRED = 1002;
    static final int BAD_SIGN = 1003;
    static final int ALREADY_DONE = 4001;
    static final int NOT_YET = 4002;
    static final int NOT_ENOUGH_COINS = 4003;
    static final int BAD_PARAMETER = 4004;
    static final int WEIXIN_NOT_BOUND = 8003;
    static final int CASH_REFUSED = 8008;
    static final int WEIXIN_TAKEN = 8090;

    final int code;
    /** Data sent with the refusal, when the client reads some (8090 carries weixin_id). */
    final Obj data;

    ApiError(int code, String msg) {
        this(code, msg, null);
    }

    ApiError(int code, String msg, Obj data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
