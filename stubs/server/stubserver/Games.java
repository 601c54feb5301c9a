package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The luck draw (eight cells of coins or phone fragments), the step matches (one period a day) and
 * the song guessing (rounds over a small catalogue).
 */
final class Games {
    private final Store store;
    private final TaskCatalog tasks;
    private final List<Data.Song> songs;

    Games(Store store, TaskCatalog tasks, List<Data.Song> songs) {
        this.store = store;
        this.tasks = tasks;
        this.songs = songs;
    }

    // ---- luck draw

    static final int FREE_DRAWS_PER_DAY = 3;
    static final int VIDEO_DRAWS_PER_DAY = 10;
    static final int VIDEO_DRAW_COOLDOWN_SECONDS = 300;
    static final BigDecimal FRAGMENT_GOAL = BigDecimal.TEN;
    /** The eight cells in spin order: type (1 coins, 2 fragment), coins, fragment, weight. */
    private static final int[] CELL_TYPE = {1, 2, 1, 2, 1, 2, 1, 2};
    private static final int[] CELL_COINS = {1000, 0, 2000, 0, 3000, 0, 4000, 0};
    private static final String[] CELL_FRAGMENT = {"0", "0.1", "0", "0.2", "0", "0.5", "0", "1"};
    private static final int[] CELL_WEIGHT = {40, 25, 15, 10, 5, 3, 1, 1};

    private void drawDay(Store.Account a) {
        LocalDate today = store.today();
        if (!today.equals(a.drawDate)) {
            a.drawDate = today;
            a.drawsUsed = 0;
            a.videoDraws = 0;
            a.nextVideoDrawAt = 0;
        }
    }

    private int lotteryCount(Store.Account a) {
        drawDay(a);
        return FREE_DRAWS_PER_DAY + a.videoDraws - a.drawsUsed;
    }

    static String amount(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    /** GET /api/task/prizeList(ByAuth). */
    Object prizeList(Call c) {
        Store.Account a = c.account;
        int count = lotteryCount(a);
        List<Obj> cells = new ArrayList<>();
        for (int i = 0; i < CELL_TYPE.length; i++) {
            cells.add(new Obj().with("position", i + 1).with("coins", CELL_COINS[i]).with("fragment", CELL_FRAGMENT[i])
                    .with("taskId", 0).with("taskType", 0).with("type", CELL_TYPE[i]));
        }
        return new Obj()
                .with("list", cells)
                .with("lotteryCount", Math.max(0, count))
                .with("seconds", count > 0 ? 0 : store.secondsUntil(a.nextVideoDrawAt))
                .with("fragment", amount(a.fragments));
    }

    /** POST /api/task/fetchPrize(ByAuth): one draw. */
    Object fetchPrize(Call c) {
        Store.Account a = c.account;
        int count = lotteryCount(a);
        if (count <= 0) {
            throw new ApiError(ApiError.ALREADY_DONE, "抽奖次数用完了，明天再来吧~");
        }
        boolean fragmentsOpen = a.fragments.compareTo(FRAGMENT_GOAL) < 0;
        int total = 0;
        for (int i = 0; i < CELL_TYPE.length; i++) {
            total += CELL_TYPE[i] == 2 && !fragmentsOpen ? 0 : CELL_WEIGHT[i];
        }
        int pick = store.random.nextInt(total);
        int cell = 0;
        for (int i = 0; i < CELL_TYPE.length; i++) {
            int w = CELL_TYPE[i] == 2 && !fragmentsOpen ? 0 : CELL_WEIGHT[i];
            if (pick < w) {
                cell = i;
                break;
            }
            pick -= w;
        }
        a.drawsUsed++;
        if (count - 1 <= 0) {
            a.nextVideoDrawAt = store.now() + VIDEO_DRAW_COOLDOWN_SECONDS * 1000L;
        }
        String who = c.user != null ? c.user.nickName.charAt(0) + "**" + c.user.id % 100
                : "游客**" + lastChars(c.deviceId(), 2);
        Obj reply = new Obj().with("type", CELL_TYPE[cell]).with("position", cell + 1);
        if (CELL_TYPE[cell] == 1) {
            store.credit(a, CELL_COINS[cell], "luck draw");
            reply.with("coins", a.coins).with("incrCoins", CELL_COINS[cell]).with("incrFragment", "0");
            lamp(who + " 抽中 " + CELL_COINS[cell] + "金币");
        } else {
            BigDecimal add = new BigDecimal(CELL_FRAGMENT[cell]);
            a.fragments = a.fragments.add(add).min(FRAGMENT_GOAL);
            reply.with("coins", a.coins).with("incrCoins", 0).with("incrFragment", CELL_FRAGMENT[cell]);
            lamp(who + " 抽中 华为碎片X" + CELL_FRAGMENT[cell]);
        }
        return reply.with("fragment", amount(a.fragments)).with("lotteryCount", count - 1);
    }

    private static String lastChars(String text, int n) {
        return text.length() <= n ? text : text.substring(text.length() - n);
    }

    private void lamp(String line) {
        store.prizeLamp.addFirst(line);
        while (store.prizeLamp.size() > 20) {
            store.prizeLamp.removeLast();
        }
    }

    /** GET /api/task/prizeLamp: recent results of every player. */
    Object prizeLamp(Call c) {
        return new ArrayList<>(store.prizeLamp);
    }

    /** POST /api/task/prizeWatchVideo: a draw for a reward video, once the cool-down is over. */
    Object prizeWatchVideo(Call c) {
        Store.Account a = c.account;
        int count = lotteryCount(a);
        if (count > 0) {
            throw new ApiError(ApiError.ALREADY_DONE, "还有抽奖次数，先去抽奖吧~");
        }
        if (store.secondsUntil(a.nextVideoDrawAt) > 0) {
            throw new ApiError(ApiError.NOT_YET, "倒计时结束后才能看视频抽奖");
        }
        if (a.videoDraws >= VIDEO_DRAWS_PER_DAY) {
            throw new ApiError(ApiError.NOT_YET, "今天的视频抽奖次数用完了，明天再来吧~");
        }
        a.videoDraws++;
        return new Obj().with("lotteryCount", lotteryCount(a));
    }

    // ---- matches

    static final int[] MATCH_TARGET = {0, 1000, 3000};
    static final int[] MATCH_SIGN_UP_COINS = {0, 100, 200};
    /** Share weight of each type in its period's pool. */
    static final int[] MATCH_WEIGHT = {0, 1, 3};
    /** Each entry adds this much to its period's pool, on top of the base. */
    static final int[] MATCH_POOL_SHARE = {0, 500, 1500};
    static final int MATCH_POOL_BASE = 5000;
    private static final DateTimeFormatter PERIOD = DateTimeFormatter.BASIC_ISO_DATE;

    private Store.Period period(LocalDate day) {
        return store.periods.computeIfAbsent(day.format(PERIOD), id -> new Store.Period(id, day));
    }

    private int pool(Store.Period p) {
        int pool = MATCH_POOL_BASE;
        for (Store.Entry e : p.entries) {
            pool += MATCH_POOL_SHARE[e.type];
        }
        return pool;
    }

    private int steps(Store.Entry e) {
        return e.user.account.reportedSteps.getOrDefault(e.period.day, 0);
    }

    /** Settles every period whose day is over: entries whose steps met their target share the pool by weight. */
    private void settle() {
        LocalDate today = store.today();
        for (Store.Period p : store.periods.values()) {
            if (p.settled || !p.day.isBefore(today)) {
                continue;
            }
            int weights = 0;
            for (Store.Entry e : p.entries) {
                e.steps = steps(e);
                e.achieved = e.steps >= MATCH_TARGET[e.type];
                if (e.achieved) {
                    weights += MATCH_WEIGHT[e.type];
                    p.achievers++;
                }
            }
            int pool = pool(p);
            for (Store.Entry e : p.entries) {
                e.reward = e.achieved ? pool * MATCH_WEIGHT[e.type] / weights : 0;
            }
            p.settled = true;
        }
    }

    /** 1 joined, 2 walking today, 3 target met today, 4 reward waiting, 5 reward taken, 6 target missed. */
    private int status(Store.Entry e) {
        if (e.claimed) {
            return 5;
        }
        if (e.period.settled) {
            return e.achieved ? 4 : 6;
        }
        LocalDate today = store.today();
        if (today.isBefore(e.period.day)) {
            return 1;
        }
        return steps(e) >= MATCH_TARGET[e.type] ? 3 : 2;
    }

    private Store.Entry latest(Store.User user) {
        Store.Entry latest = null;
        for (Store.Period p : store.periods.values()) {
            for (Store.Entry e : p.entries) {
                if (e.user == user) {
                    latest = e;
                }
            }
        }
        return latest;
    }

    /** The reward of an entry of this type if every entrant met the target (the caller's own entry counted as this type). */
    private int estimate(Store.Period p, int type, Store.Entry own) {
        int weights = MATCH_WEIGHT[type];
        int pool = MATCH_POOL_BASE + MATCH_POOL_SHARE[type];
        for (Store.Entry e : p.entries) {
            if (e != own) {
                weights += MATCH_WEIGHT[e.type];
                pool += MATCH_POOL_SHARE[e.type];
            }
        }
        return pool * MATCH_WEIGHT[type] / weights;
    }

    /** GET /api/user/challenge, /api/taskVisitor/challenge. */
    Object matchInfo(Call c) {
        settle();
        Store.Entry e = c.user == null ? null : latest(c.user);
        int status = e == null ? 0 : status(e);
        boolean active = status >= 1 && status <= 4;
        Store.Period shown = active ? e.period : period(store.today().plusDays(1));
        Store.Entry own = active ? e : null;
        return new Obj()
                .with("signUpCoinsTypeOne", MATCH_SIGN_UP_COINS[1])
                .with("signUpCoinsTypeTwo", MATCH_SIGN_UP_COINS[2])
                .with("successCoinsTypeOne", active && e.period.settled ? e.reward : estimate(shown, 1, own))
                .with("successCoinsTypeTwo", active && e.period.settled ? e.reward : estimate(shown, 2, own))
                .with("status", status)
                .with("type", e == null ? 0 : e.type)
                .with("period", shown.id)
                .with("totalCoins", pool(shown))
                .with("userCount", shown.entries.size())
                .with("steps", e == null || !active ? 0 : steps(e));
    }

    /** POST /api/user/signUpChallenge: an entry in tomorrow's period, with the sign-up bonus. */
    Object joinMatch(Call c) {
        Store.User user = c.requireUser();
        int type = c.requireInt("type");
        if (type != 1 && type != 2) {
            throw new ApiError(ApiError.BAD_PARAMETER, "比赛类型不对");
        }
        settle();
        Store.Entry last = latest(user);
        int status = last == null ? 0 : status(last);
        if (status == 4) {
            throw new ApiError(ApiError.ALREADY_DONE, "请先领取上一期的奖励");
        }
        if (status >= 1 && status <= 3) {
            throw new ApiError(ApiError.ALREADY_DONE, "已经报名了，比赛结束后再来报名吧~");
        }
        Store.Entry e = new Store.Entry();
        e.user = user;
        e.type = type;
        e.period = period(store.today().plusDays(1));
        e.period.entries.add(e);
        store.credit(user.account, MATCH_SIGN_UP_COINS[type], "match sign-up " + e.period.id);
        return new Obj().with("coins", user.account.coins).with("incr_coins", MATCH_SIGN_UP_COINS[type]).with("period", e.period.id);
    }

    /** POST /api/user/reportSteps: today's total steps of the device (visitors too). */
    Object reportSteps(Call c) {
        int steps = c.requireInt("steps");
        if (steps < 0) {
            throw new ApiError(ApiError.BAD_PARAMETER, "步数不对");
        }
        int stored = c.account.reportedSteps.merge(store.today(), steps, Math::max);
        return new Obj().with("steps", stored);
    }

    /** GET /api/user/challengeList: the user's settled entries and totals. */
    Object challengeList(Call c) {
        Store.User user = c.requireUser();
        settle();
        List<Obj> list = new ArrayList<>();
        int total = 0;
        int count = 0;
        int bestCoins = 0;
        int bestSteps = 0;
        for (Store.Period p : store.periods.values()) {
            for (Store.Entry e : p.entries) {
                if (e.user != user) {
                    continue;
                }
                count++;
                int steps = p.settled ? e.steps : steps(e);
                bestSteps = Math.max(bestSteps, steps);
                if (!p.settled) {
                    continue;
                }
                total += e.reward;
                bestCoins = Math.max(bestCoins, e.reward);
                list.add(0, new Obj().with("period", p.id).with("totalCoins", pool(p)).with("totalUserCount", p.achievers)
                        .with("coins", e.reward).with("status", e.achieved ? 2 : 1).with("steps", steps));
            }
        }
        return new Obj().with("list", list).with("totalCoinCount", total).with("signUpCount", count)
                .with("mostHighCoins", bestCoins).with("mostHighSteps", bestSteps);
    }

    /** POST /api/user/fetchChallengeCoins: the settled reward of the latest entry. */
    Object fetchChallengeCoins(Call c) {
        Store.User user = c.requireUser();
        settle();
        Store.Entry e = latest(user);
        if (e == null || status(e) != 4) {
            throw new ApiError(ApiError.ALREADY_DONE, "没有可以领取的比赛奖励");
        }
        e.claimed = true;
        store.credit(user.account, e.reward, "match reward " + e.period.id);
        return new Obj().with("coins", user.account.coins).with("incr_coins", e.reward);
    }

    // ---- music

    static final int MUSIC_TARGET = 5;
    static final int MUSIC_RIGHT_COINS = 50;
    static final int MUSIC_RED_PACKET_COINS = 500;

    private Data.Song song(Store.Account a) {
        return songs.get((a.musicPoint - 1) % songs.size());
    }

    private String musicUrl(Call c, Data.Song s) {
        return c.base + "/music/" + s.id + ".wav";
    }

    /** GET /api/music/queryOne: the round's progress and the current song with its choices. */
    Object queryOne(Call c) {
        Store.Account a = c.account;
        Data.Song s = song(a);
        List<String> answers = new ArrayList<>();
        answers.add(s.name);
        answers.addAll(s.decoys);
        Collections.shuffle(answers, new Random(a.musicPoint * 7919L + s.id));
        return new Obj()
                .with("successNum", a.musicSuccess)
                .with("pointNum", a.musicPoint)
                .with("target", MUSIC_TARGET)
                .with("targetOffset", Math.max(0, MUSIC_TARGET - a.musicSuccess))
                .with("round", a.musicRound)
                .with("music", new Obj().with("id", s.id).with("musicUrl", musicUrl(c, s)).with("answerList", answers));
    }

    /** POST /api/music/commit(ByAuth): answer is the MD5 of the chosen name; a wrong answer clears the round's right answers until revived. */
    Object commit(Call c) {
        Store.Account a = c.account;
        int id = c.requireInt("id");
        if (c.requireInt("task_id") != TaskCatalog.ID_MUSIC || c.requireInt("task_type") != TaskCatalog.TYPE_MUSIC) {
            throw new ApiError(ApiError.BAD_PARAMETER, "猜歌任务不对");
        }
        Data.Song s = song(a);
        if (id != s.id) {
            throw new ApiError(ApiError.BAD_PARAMETER, "歌曲已更新，请刷新后再猜");
        }
        boolean right = Data.md5(s.name.trim()).equalsIgnoreCase(c.str("answer"));
        a.musicPoint++;
        a.musicWrongId = null;
        String next = musicUrl(c, song(a));
        if (!right) {
            a.musicWrongId = id;
            a.musicSavedSuccess = a.musicSuccess;
            a.musicSuccess = 0;
            return new Obj().with("isRight", 0).with("coins", 0).with("nextMusicUrl", next).with("answer", s.name);
        }
        a.musicSuccess++;
        int incr = tasks.boosted(a, MUSIC_RIGHT_COINS);
        store.credit(a, incr, "music right " + s.id);
        a.musicLastRight = new Store.Claim(store.today(), incr);
        return new Obj().with("isRight", 1).with("coins", incr)
                .with("coinsMultiple", String.valueOf(TaskCatalog.DOUBLE_MULTIPLE)).with("nextMusicUrl", next);
    }

    /** POST /api/music/revive: after a reward video, gives back the right answers the last wrong one cleared. */
    Object revive(Call c) {
        Store.Account a = c.account;
        int id = c.requireInt("id");
        if (a.musicWrongId == null || a.musicWrongId != id) {
            throw new ApiError(ApiError.ALREADY_DONE, "没有需要复活的歌曲");
        }
        a.musicWrongId = null;
        a.musicSuccess = a.musicSavedSuccess;
        return new Obj().with("successNum", a.musicSuccess);
    }

    /** fetch-coin MUSIC (always a double): the red packet of a finished round, or the double of the last right answer. */
    Object musicClaim(Call c, boolean dbl) {
        Store.Account a = c.account;
        if (!dbl) {
            throw new ApiError(ApiError.BAD_PARAMETER, "猜歌奖励在答对时发放");
        }
        Store.Claim last = a.musicLastRight;
        boolean rightPending = last != null && store.today().equals(last.date) && !last.doubled;
        if (c.integer("is_music_red_package", 0) == 1 || !rightPending) {
            if (a.musicSuccess < MUSIC_TARGET) {
                throw new ApiError(ApiError.NOT_YET, "还需要猜对" + (MUSIC_TARGET - a.musicSuccess) + "首歌，才能领取红包哦~");
            }
            a.musicSuccess = 0;
            a.musicRound++;
            a.musicLastRight = null;
            store.credit(a, MUSIC_RED_PACKET_COINS, "music red packet");
            return tasks.reply(a, MUSIC_RED_PACKET_COINS, false);
        }
        last.doubled = true;
        int extra = last.incr * (TaskCatalog.DOUBLE_MULTIPLE - 1);
        store.credit(a, extra, "music double");
        return tasks.reply(a, extra, false);
    }
}
