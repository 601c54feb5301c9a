package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Coins and tasks: the balance, the check-in cycle, the task and sport lists, the random coin
 * bubbles, the step exchange, the newcomer red packet and the one claim endpoint (fetch-coin) with
 * its doubling.
 *
 * <p>The numbers below are the app's (com.common.walker.modules.earn.TaskId / TaskType /
 * TaskStatus, value) and the server uses the same:
 * <pre>
 * TaskType               TaskId                        TaskStatus
 *  CHECK_IN             1  CHECK_IN                1    TODO             0
 *  EVERY_DAY            2  NEWER_RED_PACKAGE       2    CAN_GET          1
 *  NEWER_RED_PAPER      3  STEP_WITHDRAW_COINS     3    DONE             2
 *  MUSIC                4  RANDOM_COINS            4    WAITING_TODO     3
 *  STEP_WITHDRAW_COINS  5  MUSIC                   5    WAITING_CAN_GET  4 (never sent)
 *  RANDOM_COINS         6  SHARE_TO_FRIEND        10    CD               5
 *  UNKNOWN             -1  INVITE_FRIEND          11    UNKNOWN         -1
 *                          BIND_WEIXIN            12
 *                          INPUT_INVITE_CODE      13
 *                          WATCH_VIDEO_AD         14
 *                          FIRST_TIME_WITHDRAW    15
 *                          SPORT_DRINK 20, SPORT_SWIM 21, SPORT_SETUP_PUSHUP 22,
 *                          SPORT_WALK 23, SPORT_RUN 24;  UNKNOWN -1
 * </pre>
 * Every task of the task list and the sport list has type EVERY_DAY; which of them start over each
 * day is the catalogue's (daily below). Claimable rows are CAN_GET; a started sport counts down in
 * WAITING_TODO, a cool-down in CD.
 *
 * <p>UserInfo's JSON keys (com.common.walker.UserInfo, /api/userinfo): nick_name, avatar,
 * invitation_code, weixin_id ("" until WeChat is bound for withdrawal), double_coins_mode_enable
 * (1 while on), double_coins_mode_seconds.
 */
final class TaskCatalog {
    static final int TYPE_CHECK_IN = 1;
    static final int TYPE_EVERY_DAY = 2;
    static final int TYPE_NEWER_RED_PAPER = 3;
    static final int TYPE_MUSIC = 4;
    static final int TYPE_STEP_WITHDRAW_COINS = 5;
    static final int TYPE_RANDOM_COINS = 6;

    static final int ID_CHECK_IN = 1;
    static final int ID_NEWER_RED_PACKAGE = 2;
    static final int ID_STEP_WITHDRAW_COINS = 3;
    static final int ID_RANDOM_COINS = 4;
    static final int ID_MUSIC = 5;
    static final int ID_SHARE_TO_FRIEND = 10;
    static final int ID_INVITE_FRIEND = 11;
    static final int ID_BIND_WEIXIN = 12;
    static final int ID_INPUT_INVITE_CODE = 13;
    static final int ID_WATCH_VIDEO_AD = 14;
    static final int ID_FIRST_TIME_WITHDRAW = 15;
    static final int ID_SPORT_DRINK = 20;
    static final int ID_SPORT_SWIM = 21;
    static final int ID_SPORT_SETUP_PUSHUP = 22;
    static final int ID_SPORT_WALK = 23;
    static final int ID_SPORT_RUN = 24;

    static final int TODO = 0;
    static final int CAN_GET = 1;
    static final int DONE = 2;
    static final int WAITING_TODO = 3;
    static final int CD = 5;

    /** Coins per yuan. */
    static final int RATE = 10000;
    static final int STEPS_PER_COIN = 10;
    static final int LIMITED_RANDOM_COINS = 300;
    /** A doubled claim pays the claim this many times in all. */
    static final int DOUBLE_MULTIPLE = 2;
    static final int[] CHECK_IN_COINS = {100, 120, 150, 200, 250, 300, 500};
    static final int RED_PACKET_COINS = 3000;
    static final int DOUBLE_MODE_SECONDS = 1800;
    static final int NEWCOMER_CASH_SECONDS = Integer.getInteger("stubserver.newcomerCashSeconds", 600);
    static final int BUBBLE_RESPAWN_SECONDS = 600;
    static final int MAX_DAILY_EXCHANGE_STEPS = 100000;
    /** Every third claim that can be doubled asks the client to offer the video when its alert closes. */
    static final int SHOW_VIDEO_EVERY = 3;

    /** One task of the task list or the sport list. */
    static final class Def {
        final int id;
        final String title;
        final String desc;
        final int coins;
        final int doneCount;
        final boolean daily;
        final int durationSeconds;
        final int cooldownSeconds;
        final boolean doublable;

        Def(int id, String title, String desc, int coins, int doneCount, boolean daily, int durationSeconds, int cooldownSeconds, boolean doublable) {
            this.id = id;
            this.title = title;
            this.desc = desc;
            this.coins = coins;
            this.doneCount = doneCount;
            this.daily = daily;
            this.durationSeconds = durationSeconds;
            this.cooldownSeconds = cooldownSeconds;
            this.doublable = doublable;
        }
    }

    static final List<Def> TASKS = Arrays.asList(
            new Def(ID_SHARE_TO_FRIEND, "分享到朋友圈", "每天分享一次到朋友圈", 200, 0, true, 0, 0, true),
            new Def(ID_WATCH_VIDEO_AD, "看视频赚金币", "每天10次，每次间隔5分钟", 100, 10, true, 0, 300, false),
            new Def(ID_INVITE_FRIEND, "邀请好友", "好友填写你的邀请码，每位奖励一次", 1000, 10, false, 0, 0, true),
            new Def(ID_BIND_WEIXIN, "绑定微信", "绑定微信，提现直接到账", 300, 0, false, 0, 0, true),
            new Def(ID_INPUT_INVITE_CODE, "填写邀请码", "填写好友的邀请码", 500, 0, false, 0, 0, true),
            new Def(ID_FIRST_TIME_WITHDRAW, "首次提现", "完成一次提现", 500, 0, false, 0, 0, true));

    static final List<Def> SPORTS = Arrays.asList(
            new Def(ID_SPORT_DRINK, "喝水打卡", "每天8杯水，每杯间隔1小时", 20, 8, true, 30, 3600, true),
            new Def(ID_SPORT_SETUP_PUSHUP, "俯卧撑", "每组2分钟，每天3组", 50, 3, true, 120, 1800, true),
            new Def(ID_SPORT_WALK, "散步", "每次10分钟，每天2次", 80, 2, true, 600, 3600, true),
            new Def(ID_SPORT_RUN, "跑步", "每天跑步15分钟", 150, 1, true, 900, 0, true),
            new Def(ID_SPORT_SWIM, "游泳", "每天游泳20分钟", 200, 1, true, 1200, 0, true));

    private final Store store;
    /** Music's claims (the double of a right answer, the red packet) come through fetch-coin. */
    Games games;

    TaskCatalog(Store store) {
        this.store = store;
    }

    static int rollBubble(Random random) {
        return 10 + random.nextInt(41);
    }

    static Def find(int id) {
        for (Def d : TASKS) {
            if (d.id == id) {
                return d;
            }
        }
        for (Def d : SPORTS) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    static boolean isSport(Def d) {
        return SPORTS.contains(d);
    }

    static int expectedType(int id) {
        switch (id) {
            case ID_CHECK_IN:
                return TYPE_CHECK_IN;
            case ID_NEWER_RED_PACKAGE:
                return TYPE_NEWER_RED_PAPER;
            case ID_STEP_WITHDRAW_COINS:
                return TYPE_STEP_WITHDRAW_COINS;
            case ID_RANDOM_COINS:
                return TYPE_RANDOM_COINS;
            case ID_MUSIC:
                return TYPE_MUSIC;
            default:
                return TYPE_EVERY_DAY;
        }
    }

    boolean doubleModeOn(Store.Account a) {
        return a.doubleModeUntil > store.now();
    }

    /** Task rewards are doubled while the double-coins mode is on. */
    int boosted(Store.Account a, int coins) {
        return doubleModeOn(a) ? coins * 2 : coins;
    }

    /** The newcomer 0.3 yuan withdrawal: 1 counting down, 2 ready, 3 used. */
    int dotThreeStatus(Store.Account a) {
        if (a.dotThreeUsed) {
            return 3;
        }
        return dotThreeRemaining(a) == 0 ? 2 : 1;
    }

    int dotThreeRemaining(Store.Account a) {
        return store.secondsUntil(a.createdAt + NEWCOMER_CASH_SECONDS * 1000L);
    }

    // ---- /api/user/coins, /api/taskVisitor/userCoins

    Object coinsInfo(Call c) {
        Store.Account a = c.account;
        return new Obj()
                .with("rate", RATE)
                .with("coins", a.coins)
                .with("money", String.format("%.2f", a.coins / (double) RATE))
                .with("stepToCoinsRate", String.valueOf(STEPS_PER_COIN))
                .with("limitedRandomCoins", LIMITED_RANDOM_COINS)
                .with("dotThreeCashStatus", dotThreeStatus(a))
                .with("dotThreeCashFullSeconds", NEWCOMER_CASH_SECONDS)
                .with("dotThreeCashRemainingSeconds", dotThreeRemaining(a));
    }

    // ---- task and sport lists

    /** status, seconds and up_count of one task for this caller, from its state and the clock. */
    private int[] view(Call c, Def d) {
        Store.Account a = c.account;
        Store.TaskState t = a.task(d.id, store.today(), d.daily);
        long now = store.now();
        switch (d.id) {
            case ID_SHARE_TO_FRIEND:
                return new int[]{t.claimed ? DONE : TODO, 0, 0};
            case ID_WATCH_VIDEO_AD:
                if (t.upCount >= d.doneCount) {
                    return new int[]{DONE, 0, t.upCount};
                }
                if (t.cooldownUntil > now) {
                    return new int[]{CD, store.secondsUntil(t.cooldownUntil), t.upCount};
                }
                return new int[]{TODO, 0, t.upCount};
            case ID_INVITE_FRIEND: {
                int up = Math.min(a.invitees, d.doneCount);
                if (a.inviteesClaimed >= d.doneCount) {
                    return new int[]{DONE, 0, up};
                }
                return new int[]{a.invitees > a.inviteesClaimed ? CAN_GET : TODO, 0, up};
            }
            case ID_BIND_WEIXIN:
                return new int[]{t.claimed ? DONE : c.user != null && !c.user.weixinId.isEmpty() ? CAN_GET : TODO, 0, 0};
            case ID_INPUT_INVITE_CODE:
                return new int[]{t.claimed ? DONE : a.inviteCodeEntered ? CAN_GET : TODO, 0, 0};
            case ID_FIRST_TIME_WITHDRAW:
                return new int[]{t.claimed ? DONE : a.hasWithdrawn ? CAN_GET : TODO, 0, 0};
            default:
                // a sport: started -> WAITING_TODO until its duration has passed -> CAN_GET;
                // claimed -> CD for the rest, until done_count times are done today
                if (t.upCount >= d.doneCount) {
                    return new int[]{DONE, 0, t.upCount};
                }
                if (t.startedAt > 0) {
                    long end = t.startedAt + d.durationSeconds * 1000L;
                    return end > now ? new int[]{WAITING_TODO, store.secondsUntil(end), t.upCount} : new int[]{CAN_GET, 0, t.upCount};
                }
                if (t.cooldownUntil > now) {
                    return new int[]{CD, store.secondsUntil(t.cooldownUntil), t.upCount};
                }
                return new int[]{TODO, 0, t.upCount};
        }
    }

    private List<Obj> list(Call c, List<Def> defs) {
        List<Obj> out = new ArrayList<>();
        for (Def d : defs) {
            int[] v = view(c, d);
            out.add(new Obj()
                    .with("id", d.id)
                    .with("task_type", TYPE_EVERY_DAY)
                    .with("status", v[0])
                    .with("big_title", d.title)
                    .with("small_title", d.desc)
                    .with("is_double", d.doublable ? 1 : 0)
                    .with("coins", boosted(c.account, d.coins))
                    .with("seconds", v[1])
                    .with("done_count", d.doneCount)
                    .with("up_count", v[2]));
        }
        return out;
    }

    Object taskList(Call c) {
        return list(c, TASKS);
    }

    Object sportList(Call c) {
        return list(c, SPORTS);
    }

    /** /api/task/done: starts a sport. */
    Object taskDone(Call c) {
        int id = c.requireInt("task_id");
        Def d = find(id);
        if (d == null || !isSport(d)) {
            throw new ApiError(ApiError.BAD_PARAMETER, "该任务不能开始");
        }
        checkType(c, id);
        int[] v = view(c, d);
        switch (v[0]) {
            case DONE:
                throw new ApiError(ApiError.ALREADY_DONE, "今天的" + d.title + "已经完成啦~");
            case WAITING_TODO:
                throw new ApiError(ApiError.ALREADY_DONE, "运动进行中，完成后再来领取奖励");
            case CAN_GET:
                throw new ApiError(ApiError.ALREADY_DONE, "请先领取上次运动的奖励");
            case CD:
                throw new ApiError(ApiError.NOT_YET, "休息一下，" + v[1] / 60 + "分钟后再来");
            default:
                break;
        }
        c.account.task(id, store.today(), d.daily).startedAt = store.now();
        return new Obj().with("task_id", id).with("seconds", d.durationSeconds);
    }

    private void checkType(Call c, int id) {
        if (c.requireInt("task_type") != expectedType(id)) {
            throw new ApiError(ApiError.BAD_PARAMETER, "任务类型不对");
        }
    }

    // ---- check-in

    /** {streak counted today, today's day of the 7-day cycle, signed today (1/0)}. */
    private int[] cycle(Store.Account a) {
        LocalDate today = store.today();
        boolean signedToday = today.equals(a.lastSignDate);
        boolean alive = signedToday || today.minusDays(1).equals(a.lastSignDate);
        int streak = alive ? a.signStreak : 0;
        int current = signedToday ? (streak - 1) % CHECK_IN_COINS.length + 1 : streak % CHECK_IN_COINS.length + 1;
        return new int[]{streak, current, signedToday ? 1 : 0};
    }

    Object checkList(Call c) {
        Store.Account a = c.account;
        int[] cy = cycle(a);
        boolean doubledToday = store.today().equals(a.doubledSignDate);
        List<Obj> days = new ArrayList<>();
        for (int day = 1; day <= CHECK_IN_COINS.length; day++) {
            boolean signed = day < cy[1] || day == cy[1] && cy[2] == 1;
            days.add(new Obj()
                    .with("task_id", ID_CHECK_IN)
                    .with("task_type", TYPE_CHECK_IN)
                    .with("sign_day", day)
                    .with("isSign", signed ? 1 : 0)
                    .with("coins", CHECK_IN_COINS[day - 1])
                    .with("is_double", day == cy[1] && !doubledToday ? 1 : 0));
        }
        return new Obj().with("sign_info", days).with("sign_days", cy[0]).with("current_day", cy[1]);
    }

    /** /api/sign/create: today's check-in, paying that day's coins as the list shows them. */
    Object signCreate(Call c) {
        Store.Account a = c.account;
        if (c.requireInt("task_id") != ID_CHECK_IN || c.requireInt("task_type") != TYPE_CHECK_IN) {
            throw new ApiError(ApiError.BAD_PARAMETER, "签到任务不对");
        }
        if (c.integer("is_double", 0) == 1) {
            return checkInDouble(c);
        }
        int day = c.requireInt("sign_day");
        int[] cy = cycle(a);
        if (cy[2] == 1) {
            throw new ApiError(ApiError.ALREADY_DONE, "今天已经签到过了，明天再来吧~");
        }
        if (day != cy[1]) {
            throw new ApiError(ApiError.BAD_PARAMETER, "今天是第" + cy[1] + "天的签到");
        }
        a.signStreak = cy[0] + 1;
        a.lastSignDate = store.today();
        int coins = CHECK_IN_COINS[day - 1];
        store.credit(a, coins, "check-in day " + day);
        return new Obj().with("coins", a.coins).with("incr_coins", coins).with("sign_day", day).with("sign_days", a.signStreak);
    }

    private Object checkInDouble(Call c) {
        Store.Account a = c.account;
        int day = c.requireInt("sign_day");
        int[] cy = cycle(a);
        if (cy[2] == 0 || day != cy[1]) {
            throw new ApiError(ApiError.NOT_YET, "签到后才能翻倍哦~");
        }
        if (store.today().equals(a.doubledSignDate)) {
            throw new ApiError(ApiError.ALREADY_DONE, "今天的签到奖励已经翻倍过了");
        }
        a.doubledSignDate = store.today();
        int extra = CHECK_IN_COINS[day - 1] * (DOUBLE_MULTIPLE - 1);
        store.credit(a, extra, "check-in double day " + day);
        return reply(a, extra, false);
    }

    // ---- random coin bubbles

    Object randomCoins(Call c) {
        Store.Account a = c.account;
        List<Obj> bubbles = new ArrayList<>();
        for (int pos = 0; pos < 4; pos++) {
            if (a.bubbleAvailableAt[pos] <= store.now()) {
                int coins = boosted(a, a.bubbleCoins[pos]);
                bubbles.add(new Obj()
                        .with("taskId", ID_RANDOM_COINS).with("taskType", TYPE_RANDOM_COINS)
                        .with("coins", coins).with("position", pos).with("status", 0).with("doubleCoinsEnable", 1)
                        .with("task_id", ID_RANDOM_COINS).with("task_type", TYPE_RANDOM_COINS).with("is_double", 1));
            }
        }
        return new Obj().with("list", bubbles);
    }

    // ---- the newcomer red packet

    Object isRedPackageFetched(Call c) {
        return new Obj().with("isFetched", redPacketFetched(c) ? 1 : 0);
    }

    private boolean redPacketFetched(Call c) {
        return c.account.redPacketFetched || store.redPacketDevices.contains(c.deviceId());
    }

    // ---- /api/task/fetch-coin, /api/taskVisitor/fetchCoin

    Object fetchCoin(Call c) {
        int id = c.requireInt("task_id");
        checkType(c, id);
        boolean dbl = c.integer("is_double", 0) == 1;
        switch (id) {
            case ID_STEP_WITHDRAW_COINS:
                return steps(c, dbl);
            case ID_RANDOM_COINS:
                return bubble(c, dbl);
            case ID_CHECK_IN:
                if (!dbl) {
                    throw new ApiError(ApiError.BAD_PARAMETER, "请在签到列表签到");
                }
                return checkInDouble(c);
            case ID_MUSIC:
                return games.musicClaim(c, dbl);
            case ID_NEWER_RED_PACKAGE:
                return redPacket(c, dbl);
            default:
                return dbl ? doubleClaim(c.account, "task:" + id) : task(c, id);
        }
    }

    private Object steps(Call c, boolean dbl) {
        Store.Account a = c.account;
        int steps = c.requireInt("steps");
        if (dbl) {
            return doubleClaim(a, "steps:" + steps);
        }
        int coins = steps / STEPS_PER_COIN;
        if (coins < 1) {
            throw new ApiError(ApiError.BAD_PARAMETER, "步数不够兑换金币，继续加油~");
        }
        LocalDate today = store.today();
        int exchanged = a.exchangedSteps.getOrDefault(today, 0);
        if (exchanged + steps > MAX_DAILY_EXCHANGE_STEPS) {
            throw new ApiError(ApiError.ALREADY_DONE, "今天的步数兑换已达上限，明天再来吧~");
        }
        a.exchangedSteps.put(today, exchanged + steps);
        // the device counted at least the steps it has exchanged
        a.reportedSteps.merge(today, exchanged + steps, Math::max);
        int incr = boosted(a, coins);
        store.credit(a, incr, "steps " + steps);
        return claimed(a, "steps:" + steps, incr, true);
    }

    private Object bubble(Call c, boolean dbl) {
        Store.Account a = c.account;
        int pos = c.requireInt("position");
        if (pos < 0 || pos > 3) {
            throw new ApiError(ApiError.BAD_PARAMETER, "金币气泡不存在");
        }
        if (dbl) {
            return doubleClaim(a, "bubble:" + pos);
        }
        if (a.bubbleAvailableAt[pos] > store.now()) {
            throw new ApiError(ApiError.NOT_YET, "金币气泡还没出现，稍后再来~");
        }
        int incr = boosted(a, a.bubbleCoins[pos]);
        a.bubbleAvailableAt[pos] = store.now() + BUBBLE_RESPAWN_SECONDS * 1000L;
        a.bubbleCoins[pos] = rollBubble(store.random);
        store.credit(a, incr, "bubble " + pos);
        return claimed(a, "bubble:" + pos, incr, true);
    }

    private Object redPacket(Call c, boolean dbl) {
        Store.Account a = c.account;
        if (dbl) {
            throw new ApiError(ApiError.BAD_PARAMETER, "新人红包不能翻倍");
        }
        if (redPacketFetched(c)) {
            throw new ApiError(ApiError.ALREADY_DONE, "新人红包已经领过了");
        }
        a.redPacketFetched = true;
        if (!c.deviceId().isEmpty()) {
            store.redPacketDevices.add(c.deviceId());
        }
        store.credit(a, RED_PACKET_COINS, "newcomer red packet");
        return reply(a, RED_PACKET_COINS, false);
    }

    private Object task(Call c, int id) {
        Store.Account a = c.account;
        Def d = find(id);
        if (d == null) {
            throw new ApiError(ApiError.BAD_PARAMETER, "任务不存在");
        }
        Store.TaskState t = a.task(id, store.today(), d.daily);
        int[] v = view(c, d);
        if (v[0] == DONE) {
            throw new ApiError(ApiError.ALREADY_DONE, d.daily ? "今天的" + d.title + "奖励已经领过了" : d.title + "的奖励已经领过了");
        }
        if (v[0] == CD) {
            throw new ApiError(ApiError.NOT_YET, "休息一下，" + (v[1] + 59) / 60 + "分钟后再来");
        }
        switch (id) {
            case ID_SHARE_TO_FRIEND:
                // reported by the client after WeChat confirmed the share
                t.claimed = true;
                break;
            case ID_WATCH_VIDEO_AD:
                // claimed from TODO after the reward video
                t.upCount++;
                t.cooldownUntil = t.upCount < d.doneCount ? store.now() + d.cooldownSeconds * 1000L : 0;
                break;
            case ID_INVITE_FRIEND:
                if (v[0] != CAN_GET) {
                    throw new ApiError(ApiError.NOT_YET, "还没有新的好友填写你的邀请码");
                }
                a.inviteesClaimed++;
                break;
            case ID_BIND_WEIXIN:
            case ID_INPUT_INVITE_CODE:
            case ID_FIRST_TIME_WITHDRAW:
                if (v[0] != CAN_GET) {
                    throw new ApiError(ApiError.NOT_YET, "先完成任务再来领取奖励");
                }
                t.claimed = true;
                break;
            default:
                if (v[0] == WAITING_TODO) {
                    throw new ApiError(ApiError.NOT_YET, "运动还没结束，再坚持一下~");
                }
                if (v[0] != CAN_GET) {
                    throw new ApiError(ApiError.NOT_YET, "先开始运动吧~");
                }
                t.upCount++;
                t.startedAt = 0;
                t.cooldownUntil = t.upCount < d.doneCount ? store.now() + d.cooldownSeconds * 1000L : 0;
                break;
        }
        int incr = boosted(a, d.coins);
        store.credit(a, incr, "task " + id);
        return claimed(a, "task:" + id, incr, d.doublable);
    }

    /** The answer to a first claim; a claim that can be doubled is remembered for its double. */
    private Obj claimed(Store.Account a, String key, int incr, boolean doublable) {
        if (!doublable) {
            return reply(a, incr, false);
        }
        a.lastClaims.put(key, new Store.Claim(store.today(), incr));
        a.doublableClaims++;
        return reply(a, incr, true).with("isShowVideo", a.doublableClaims % SHOW_VIDEO_EVERY == 0 ? 1 : 0);
    }

    /** Pays today's last claim of this kind once more, once. */
    private Object doubleClaim(Store.Account a, String key) {
        Store.Claim claim = a.lastClaims.get(key);
        if (claim == null || !store.today().equals(claim.date) || claim.doubled) {
            throw new ApiError(ApiError.ALREADY_DONE, "没有可以翻倍的奖励");
        }
        claim.doubled = true;
        int extra = claim.incr * (DOUBLE_MULTIPLE - 1);
        store.credit(a, extra, "double " + key);
        return reply(a, extra, false);
    }

    /** coins is the new balance, incr_coins what this claim paid. */
    Obj reply(Store.Account a, int incr, boolean doublable) {
        return new Obj()
                .with("coins", a.coins)
                .with("incr_coins", incr)
                .with("fragment", "0")
                .with("is_double", doublable ? 1 : 0)
                .with("coinsMultiple", String.valueOf(DOUBLE_MULTIPLE))
                .with("isShowVideo", 0);
    }
}
