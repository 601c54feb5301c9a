package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Withdrawal (the options, paying out, the records), the news feed and the upgrade check.
 */
final class Cash {
    /** How many reward videos the withdraw page asks for before the first withdrawal. */
    static final int VIDEO_NUM_FOR_CASH = 2;
    /** A withdrawal shows as under review this long, then as paid. */
    static final int REVIEW_SECONDS = 120;
    static final int NEWS_PAGE_SIZE = 10;
    final String LATEST_VERSION = System.getProperty("stubserver.latestVersion", "6.0.6");

    /** One withdraw option: its amount in yuan (the name the app sends back), cash type, once only, newcomer only. */
    static final class Option {
        final String name;
        final int cashType;
        final boolean once;
        final boolean newcomer;

        Option(String name, int cashType, boolean once, boolean newcomer) {
            this.name = name;
            this.cashType = cashType;
            this.once = once;
            this.newcomer = newcomer;
        }

        int cost() {
            return new BigDecimal(name).multiply(BigDecimal.valueOf(TaskCatalog.RATE)).setScale(0, RoundingMode.HALF_UP).intValueExact();
        }
    }

    static final List<Option> OPTIONS = Arrays.asList(
            new Option("0.3", 1, true, true),
            new Option("1", 1, false, false),
            new Option("5", 1, false, false),
            new Option("10", 1, false, false),
            new Option("20", 1, false, false),
            new Option("50", 1, false, false));

    private final Store store;
    private final TaskCatalog tasks;
    private final List<Data.News> news;
    private final Deque<String> notices = new ArrayDeque<>();
    private long nextRecordId = 1;

    Cash(Store store, TaskCatalog tasks, List<Data.News> news) {
        this.store = store;
        this.tasks = tasks;
        this.news = news;
    }

    private String money(int coins) {
        return String.format("%.2f", coins / (double) TaskCatalog.RATE);
    }

    private boolean allowed(Store.Account a, Option o) {
        return a.coins >= o.cost()
                && !(o.once && a.usedOnceOptions.contains(o.name))
                && !(o.newcomer && tasks.dotThreeStatus(a) != 2);
    }

    /** POST /api/cash-config, /api/taskVisitor/cashConfig. */
    Object cashConfig(Call c) {
        Store.Account a = c.account;
        List<Obj> list = new ArrayList<>();
        for (Option o : OPTIONS) {
            list.add(new Obj().with("name", o.name).with("cash_type", o.cashType).with("is_once", o.once ? 1 : 0)
                    .with("is_can_cash", allowed(a, o) ? 1 : 0).with("coins", o.cost()));
        }
        List<String> notice = new ArrayList<>(notices);
        // -Dstubserver.newcomerNotice=false leaves the notices empty until someone withdraws
        if (notice.isEmpty() && !"false".equals(System.getProperty("stubserver.newcomerNotice"))) {
            notice.add("新人满0.3元即可提现，" + TaskCatalog.RATE + "金币=1元");
        }
        return new Obj()
                .with("money", new Obj().with("rate", TaskCatalog.RATE).with("coins", a.coins).with("money", money(a.coins)))
                .with("cash_list", list)
                .with("notice", notice)
                .with("videoNumForCash", VIDEO_NUM_FOR_CASH);
    }

    private Option option(String payment, int cashType) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(payment);
        } catch (NumberFormatException e) {
            return null;
        }
        for (Option o : OPTIONS) {
            if (new BigDecimal(o.name).compareTo(amount) == 0 && o.cashType == cashType) {
                return o;
            }
        }
        return null;
    }

    /** POST /api/pay: 8003 without a bound WeChat account, 8008 when this option is not open to the caller. */
    Object pay(Call c) {
        Store.User user = c.requireUser();
        Option o = option(c.str("payment"), c.integer("cash_type", 1));
        if (o == null) {
            throw new ApiError(ApiError.BAD_PARAMETER, "提现金额不存在");
        }
        if (user.weixinId.isEmpty()) {
            throw new ApiError(ApiError.WEIXIN_NOT_BOUND, "为了您的资金安全，提现需要先绑定微信");
        }
        Store.Account a = user.account;
        if (o.once && a.usedOnceOptions.contains(o.name)) {
            throw new ApiError(ApiError.CASH_REFUSED, o.name + "元仅限提现一次，请选择其他金额");
        }
        if (o.newcomer && tasks.dotThreeStatus(a) != 2) {
            throw new ApiError(ApiError.CASH_REFUSED, "新人提现倒计时结束后才能提现哦~");
        }
        if (a.coins < o.cost()) {
            throw new ApiError(ApiError.CASH_REFUSED, "金币不足，多走走再来提现吧~");
        }
        store.credit(a, -o.cost(), "withdraw " + o.name);
        Store.WithdrawRecord r = new Store.WithdrawRecord();
        r.id = nextRecordId++;
        r.payment = o.name;
        r.cashType = o.cashType;
        r.cost = o.cost();
        r.createdAt = store.now();
        a.withdrawRecords.add(r);
        if (o.once) {
            a.usedOnceOptions.add(o.name);
        }
        if (o.newcomer) {
            a.dotThreeUsed = true;
        }
        a.hasWithdrawn = true;
        notices.addFirst(user.nickName.charAt(0) + "**" + user.id % 100 + " 成功提现" + o.name + "元");
        while (notices.size() > 10) {
            notices.removeLast();
        }
        return new Reply("提现申请已提交，预计1-3个工作日到账", new Obj().with("coins", a.coins).with("payment", o.name));
    }

    private String time(long millis, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(millis).atZone(store.zone));
    }

    /** POST /api/pay/history: an array of the caller's withdrawals, newest first. */
    Object payHistory(Call c) {
        Store.User user = c.requireUser();
        List<Obj> list = new ArrayList<>();
        for (Store.WithdrawRecord r : user.account.withdrawRecords) {
            long paidAt = r.createdAt + REVIEW_SECONDS * 1000L;
            boolean paid = store.now() >= paidAt;
            list.add(0, new Obj()
                    .with("id", r.id)
                    .with("title", "微信提现")
                    .with("date", time(r.createdAt, "yyyy-MM-dd HH:mm"))
                    .with("money", r.payment + "元")
                    .with("operation", paid ? "已到账" : "审核中")
                    .with("payment", r.payment)
                    .with("cash_type", r.cashType)
                    .with("coins", r.cost)
                    .with("status", paid ? 1 : 0)
                    .with("created_at", time(r.createdAt, "yyyy-MM-dd HH:mm:ss"))
                    .with("payment_time", paid ? time(paidAt, "yyyy-MM-dd HH:mm:ss") : ""));
        }
        return list;
    }

    /** GET /api/news/list?page=N (1-based). */
    Object newsList(Call c) {
        int page = c.integer("page", 1);
        int totalPage = (news.size() + NEWS_PAGE_SIZE - 1) / NEWS_PAGE_SIZE;
        List<Obj> list = new ArrayList<>();
        for (int i = (page - 1) * NEWS_PAGE_SIZE; page >= 1 && i < Math.min(news.size(), page * NEWS_PAGE_SIZE); i++) {
            Data.News n = news.get(i);
            list.add(new Obj()
                    .with("id", n.id)
                    .with("title", n.title)
                    .with("time", n.time)
                    .with("src", n.src)
                    .with("views", String.valueOf(n.views + store.newsViews.getOrDefault(String.valueOf(n.id), 0)))
                    .with("coverImgUrl", c.base + "/static/news_" + n.id + ".png")
                    .with("url", c.base + "/news/" + n.id));
        }
        return new Obj().with("page", page).with("totalPage", totalPage).with("list", list);
    }

    Data.News newsItem(int id) {
        for (Data.News n : news) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** GET /api/upgrade: the latest version when the caller's (the version parameter) is older. */
    Object upgrade(Call c) {
        boolean need = compareVersions(c.str("version"), LATEST_VERSION) < 0;
        return new Obj()
                .with("is_need_upgrade", need ? 1 : 0)
                .with("version", LATEST_VERSION)
                .with("description", "1. 步数统计更准确\n2. 修复已知问题")
                .with("apk_url", c.base + "/download/walker-" + LATEST_VERSION + ".apk")
                .with("apk_size", Media.apk(LATEST_VERSION).length);
    }
}
