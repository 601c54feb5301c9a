package stubserver;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * The backend replacement's whole state, in memory: visitors by device id, users by token, login
 * key, WeChat id and invitation code, the match periods, the luck-draw ticker and the clock. Every
 * handler runs while holding this object's monitor.
 */
final class Store {

    /** Days that a daily counter belongs to are dates of this zone (system zone unless stubserver.tz). */
    final ZoneId zone = ZoneId.of(System.getProperty("stubserver.tz", ZoneId.systemDefault().getId()));
    /** Shift of the server clock against the system clock; tests move it to reach cool-downs and day rollovers. */
    long offsetMillis = Long.getLong("stubserver.clockOffsetSeconds", 0L) * 1000L;

    final Map<String, Account> visitors = new HashMap<>();
    final Map<String, User> usersByToken = new HashMap<>();
    final Map<String, User> usersByLogin = new HashMap<>();
    final Map<String, User> usersByWeixin = new HashMap<>();
    final Map<String, User> usersByInvitation = new HashMap<>();
    /** Devices on which the newcomer red packet was claimed, so logging in or out cannot claim it twice. */
    final Set<String> redPacketDevices = new HashSet<>();
    /** Match periods by challenge day (yyyyMMdd). */
    final Map<String, Period> periods = new TreeMap<>();
    /** Latest luck-draw results, newest first. */
    final Deque<String> prizeLamp = new ArrayDeque<>();
    final Map<String, Integer> newsViews = new HashMap<>();
    final List<String> adReports = new ArrayList<>();
    final Random random = new Random(Long.getLong("stubserver.seed", System.nanoTime()));
    long nextUserId = 10001;

    long now() {
        return System.currentTimeMillis() + offsetMillis;
    }

    LocalDate today() {
        return Instant.ofEpochMilli(now()).atZone(zone).toLocalDate();
    }

    /** Remaining whole seconds until deadline, never negative. */
    int secondsUntil(long deadline) {
        long ms = deadline - now();
        return ms <= 0 ? 0 : (int) ((ms + 999) / 1000);
    }

    Account visitor(String deviceId) {
        return visitors.computeIfAbsent(deviceId, d -> new Account(this, "visitor " + d, d));
    }

    /** Adds delta coins to the account and writes the ledger line. */
    void credit(Account a, int delta, String reason) {
        a.coins += delta;
        a.ledger.add(new LedgerEntry(now(), delta, reason, a.coins));
    }

    /** One identity's coins and progress: a visitor's (by device id) or a user's. */
    static final class Account {
        final String name;
        String deviceId;
        final long createdAt;
        int coins;
        final List<LedgerEntry> ledger = new ArrayList<>();

        boolean redPacketFetched;
        boolean dotThreeUsed;
        boolean hasWithdrawn;
        final Set<String> usedOnceOptions = new HashSet<>();
        final List<WithdrawRecord> withdrawRecords = new ArrayList<>();

        long doubleModeUntil;

        int signStreak;
        LocalDate lastSignDate;
        LocalDate doubledSignDate;

        final Map<Integer, TaskState> tasks = new HashMap<>();
        /** The last claim of each kind, kept so that the same claim can be doubled once. */
        final Map<String, Claim> lastClaims = new HashMap<>();
        int doublableClaims;

        final int[] bubbleCoins = new int[4];
        final long[] bubbleAvailableAt = new long[4];

        final Map<LocalDate, Integer> reportedSteps = new HashMap<>();
        final Map<LocalDate, Integer> exchangedSteps = new HashMap<>();

        LocalDate drawDate;
        int drawsUsed;
        int videoDraws;
        long nextVideoDrawAt;
        BigDecimal fragments = BigDecimal.ZERO;

        int musicPoint = 1;
        int musicSuccess;
        int musicRound = 1;
        Integer musicWrongId;
        int musicSavedSuccess;
        Claim musicLastRight;

        boolean inviteCodeEntered;
        int invitees;
        int inviteesClaimed;

        final List<String> feedback = new ArrayList<>();
        final Map<String, String> guard = new HashMap<>();
        String pushToken;

        Account(Store store, String name, String deviceId) {
            this.name = name;
            this.deviceId = deviceId;
            this.createdAt = store.now();
            for (int i = 0; i < 4; i++) {
                bubbleCoins[i] = TaskCatalog.rollBubble(store.random);
                bubbleAvailableAt[i] = createdAt;
            }
        }

        TaskState task(int id, LocalDate today, boolean daily) {
            TaskState t = tasks.computeIfAbsent(id, k -> new TaskState());
            if (daily && !today.equals(t.date)) {
                t.date = today;
                t.upCount = 0;
                t.startedAt = 0;
                t.cooldownUntil = 0;
                t.claimed = false;
            }
            if (t.date == null) {
                t.date = today;
            }
            return t;
        }
    }

    /** A logged-in account: made at WeChat login from the code the WeChat stand-in issued. */
    static final class User {
        long id;
        String token;
        String loginKey;
        String weixinId = "";
        String nickName;
        String avatarPath;
        String invitationCode;
        String inviterCode;
        boolean destroyed;
        Account account;
    }

    static final class TaskState {
        LocalDate date;
        int upCount;
        long startedAt;
        long cooldownUntil;
        boolean claimed;
    }

    static final class Claim {
        final LocalDate date;
        final int incr;
        boolean doubled;

        Claim(LocalDate date, int incr) {
            this.date = date;
            this.incr = incr;
        }
    }

    static final class LedgerEntry {
        final long time;
        final int delta;
        final String reason;
        final int balance;

        LedgerEntry(long time, int delta, String reason, int balance) {
            this.time = time;
            this.delta = delta;
            this.reason = reason;
            this.balance = balance;
        }
    }

    static final class WithdrawRecord {
        long id;
        String payment;
        int cashType;
        int cost;
        long createdAt;
    }

    /** One match day: entrants sign up the day before and walk on that day. */
    static final class Period {
        final String id;
        final LocalDate day;
        final List<Entry> entries = new ArrayList<>();
        boolean settled;
        int achievers;

        Period(String id, LocalDate day) {
            this.id = id;
            this.day = day;
        }
    }

    static final class Entry {
        User user;
        Period period;
        int type;
        int steps;
        boolean achieved;
        int reward;
        boolean claimed;
    }
}
