package stubserver;

/** A success answer whose message is not the plain default (the app shows it, as after /api/pay). */
final class Reply {
    final String msg;
    final Object data;

    Reply(String msg, Object data) {
        this.msg = msg;
        this.data = data;
    }
}
