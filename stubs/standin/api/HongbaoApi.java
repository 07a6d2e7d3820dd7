// Stand-in for the app's API server (see ApiServer): red packets grabbed with diamonds in rounds
// (a pool per round, winners, ranks), small red packets, red-packet cash withdrawal, diamonds from
// videos, drumsticks (earned by approved tasks, opened for diamonds), steps for beans, invites.
package standin.api;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class HongbaoApi {
    private final ApiServer s;
    private final Random random = new Random();
    /** Every grab: {uid, cents, round, seconds}. */
    private final List<long[]> grabs = new ArrayList<>();
    private final Map<Long, Integer> poolLeft = new HashMap<>();

    HongbaoApi(ApiServer s) {
        this.s = s;
        s.route("get_hongbao_page_data.php", this::page);
        s.route("get_hongbao_endtime.php", this::endtime);
        s.route("get_hongbao_shengyu.php", this::pool);
        s.route("qiang_hongbao.php", this::grab);
        s.route("qiang_hongbao_xiao.php", this::grabSmall);
        s.route("get_hongbao_rank.php", this::rank);
        s.route("get_hongbao_day_lucky.php", this::dayLucky);
        s.route("get_hongbao_dajiashouqi.php", this::everyone);
        s.route("get_hongbao_tikuan_list.php", this::cashOptions);
        s.route("submit_hongbao_tikuan.php", this::cashOut);
        s.route("get_djs_vedio_to_diamond_times.php", this::videoDiamond);
        s.route("reward_video_todiamond.php", this::rewardVideoDiamond);
        s.route("get_jitui_page.php", this::jituiPage);
        s.route("get_jitui_page_mingxi.php", this::jituiPackets);
        s.route("submit_hongbao_jitui.php", this::openJitui);
        s.route("submit_today_bushu.php", r -> steps(r, false));
        s.route("submit_today_bushu_to_jindou.php", r -> steps(r, true));
        s.route("get_invite_list.php", this::invitees);
        s.route("get_chilren_jiedan_list.php", this::inviteEarnings);
        s.route("get_invite_earn_jindou_new.php", this::invitePage);
    }

    private long round() {
        return s.now() / s.setting("hongbao_round_seconds");
    }

    private int left(long round) {
        return poolLeft.getOrDefault(round, s.setting("hongbao_pool_cents"));
    }

    static String yuan(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    /** Today's (0) or yesterday's (1) haul per user, biggest first: {uid, cents}. */
    private List<long[]> hauls(int daysAgo) {
        String day = s.day(s.now() - 86400L * daysAgo);
        Map<Long, Long> sum = new HashMap<>();
        for (long[] g : grabs)
            if (s.day(g[3]).equals(day))
                sum.merge(g[0], g[1], Long::sum);
        List<long[]> list = new ArrayList<>();
        sum.forEach((uid, cents) -> list.add(new long[]{uid, cents}));
        list.sort((a, b) -> Long.compare(b[1], a[1]));
        return list;
    }

    private Object page(ApiServer.Req r) {
        Model.User u = r.user;
        Map<String, Object> m = ApiServer.ok();
        m.put("advs", s.config.getAsJsonArray("advs"));
        List<long[]> today = hauls(0);
        m.put("scrba1", today.isEmpty() ? "每轮红包池" + yuan(s.setting("hongbao_pool_cents")) + "元，钻石越多抢得越多" : s.user("" + today.get(0)[0]).nickname + " 今日已抢" + yuan(today.get(0)[1]) + "元");
        m.put("scrba2", "每" + s.setting("hongbao_round_seconds") / 60 + "分钟一轮，红包可提现");
        m.put("flashdes", "红包雨进行中");
        m.put("hongbao_rule_url", "http://app.example/hongbao_rule.html");
        m.put("vip_tequan", "会员每日额外领取3个小红包");
        if (u == null)
            return m;
        if (u.isVip(s.now()) && u.count(s.day(), "vip_xiao") == 0) {
            u.add(s.day(), "vip_xiao", 1);
            u.hongbaoXiao += 3;
        }
        m.put("isvip", u.isVip(s.now()) ? 1 : 0);
        m.put("hongbao", yuan(u.hongbaoCents));
        m.put("diamond", u.diamond);
        int rank = 0;
        for (int i = 0; i < today.size(); i++)
            if (("" + today.get(i)[0]).equals(u.uid))
                rank = i + 1;
        m.put("paiming", rank == 0 || rank > 100 ? "100外" : "" + rank);
        m.put("hongbao_xiao", "" + u.hongbaoXiao);
        return m;
    }

    private Object endtime(ApiServer.Req r) {
        Map<String, Object> m = ApiServer.ok();
        int roundSeconds = s.setting("hongbao_round_seconds");
        m.put("sertime", (int) s.now());
        m.put("endtime_hb", (int) ((round() + 1) * roundSeconds));
        m.put("th_hold_endtime", 0);
        m.put("tehongendtime", (int) ((s.now() / 3600 + 1) * 3600));
        m.put("showjihui", r.user != null && r.user.hongbaoXiao > 0 ? 1 : 0);
        return m;
    }

    private Object pool(ApiServer.Req r) {
        long round = round();
        long[] best = null, first = null;
        for (long[] g : grabs)
            if (g[2] == round) {
                first = first == null ? g : first;
                best = best == null || g[1] > best[1] ? g : best;
            }
        List<Object> list = new ArrayList<>();
        for (long[] g : grabs)
            if (g[2] == round) {
                Map<String, Object> row = new HashMap<>();
                Model.User w = s.user("" + g[0]);
                row.put("username", w == null ? "" : w.nickname);
                row.put("hongbao", yuan(g[1]));
                row.put("type", g == best ? 0 : g == first ? 1 : 2);
                list.add(row);
            }
        Map<String, Object> m = ApiServer.ok();
        m.put("hongbao_sy", yuan(left(round)));
        m.put("list", list);
        return m;
    }

    private void won(Model.User u, long cents) {
        long round = round();
        poolLeft.put(round, (int) (left(round) - cents));
        u.hongbaoCents += cents;
        grabs.add(new long[]{Long.parseLong(u.uid), cents, round, s.now()});
    }

    /** A grab with diamonds: the more diamonds, the bigger the share of this round's pool. */
    private Object grab(ApiServer.Req r) {
        Model.User u = r.need();
        int cost = r.i("diamond");
        boolean known = false;
        for (JsonElement e : s.settingList("hongbao_costs"))
            known |= e.getAsInt() == cost;
        if (!known)
            return ApiServer.fail(1, "请选择钻石数量");
        if (u.diamond < cost)
            return ApiServer.fail(1, "钻石不足");
        long left = left(round());
        if (left <= 0)
            return ApiServer.fail(1, "本轮红包已抢完，请等待下一轮");
        u.diamond -= cost;
        long cents = Math.min(left, Math.max(1, cost * (50 + random.nextInt(100)) / 100));
        won(u, cents);
        int place = 0, beaten = 0, others = 0;
        for (long[] g : grabs)
            if (g[2] == round()) {
                place++;
                if (g[0] != Long.parseLong(u.uid)) {
                    others++;
                    beaten += g[1] < cents ? 1 : 0;
                }
            }
        Map<String, Object> m = ApiServer.ok();
        m.put("hitdes", "恭喜抢到" + yuan(cents) + "元");
        m.put("dijida", "第" + place + "个抢到");
        m.put("beatnum", "击败了" + (others == 0 ? 100 : beaten * 100 / others) + "%的用户");
        return m;
    }

    private Object grabSmall(ApiServer.Req r) {
        Model.User u = r.need();
        if (u.hongbaoXiao <= 0)
            return ApiServer.fail(1, "无小红包可用");
        u.hongbaoXiao--;
        long cents = 1 + random.nextInt(20);
        won(u, cents);
        Map<String, Object> m = ApiServer.ok();
        m.put("hitdes", "小红包：" + yuan(cents) + "元");
        return m;
    }

    private Map<String, Object> userRow(Model.User w, String haul) {
        Map<String, Object> row = new HashMap<>();
        row.put("username", w == null ? "已注销用户" : w.nickname);
        row.put("icon", w == null ? "" : w.imgurl);
        row.put("viptype", w != null && w.isVip(s.now()) ? w.viptype : 0);
        row.put("hongbao", haul);
        return row;
    }

    private Object rank(ApiServer.Req r) {
        List<Object> list = new ArrayList<>();
        List<long[]> hauls = hauls(r.i("type") == 1 ? 1 : 0);
        for (int i = 0; i < hauls.size() && i < 100; i++) {
            Map<String, Object> row = userRow(s.user("" + hauls.get(i)[0]), yuan(hauls.get(i)[1]) + "元");
            row.put("rank", "" + (i + 1));
            list.add(row);
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("list", list);
        m.put("rank_prize_url", "http://app.example/hongbao_rank_prize.html");
        return m;
    }

    /** Each day's biggest haul of the last week. */
    private Object dayLucky(ApiServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            List<long[]> hauls = hauls(d);
            if (hauls.isEmpty())
                continue;
            Map<String, Object> row = userRow(s.user("" + hauls.get(0)[0]), yuan(hauls.get(0)[1]) + "元");
            row.put("datetime", s.day(s.now() - 86400L * d));
            list.add(row);
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("list", list);
        return m;
    }

    /** The latest grabs of everyone. */
    private Object everyone(ApiServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (int i = grabs.size() - 1; i >= 0 && list.size() < 50; i--) {
            Map<String, Object> row = userRow(s.user("" + grabs.get(i)[0]), yuan(grabs.get(i)[1]) + "元");
            row.put("datetime", s.time(grabs.get(i)[3]));
            list.add(row);
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("list", list);
        m.put("hongbao_sy", yuan(left(round())));
        return m;
    }

    /** The cash-out amounts of red-packet money; canzhihuan 1 when the balance covers it. */
    private Object cashOptions(ApiServer.Req r) {
        Model.User u = r.need();
        List<Object> list = new ArrayList<>();
        int id = 0;
        for (JsonElement e : s.settingList("hongbao_tikuan")) {
            Map<String, Object> row = new HashMap<>();
            row.put("id", ++id);
            row.put("money", e.getAsInt() + "元");
            row.put("canzhihuan", u.hongbaoCents >= e.getAsInt() * 100 ? 1 : 0);
            row.put("status", "");
            row.put("datetime", "");
            list.add(row);
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("list", list);
        m.put("tikuan_des", "红包余额满1元可提现，提现到微信零钱，1个工作日内到账。");
        m.put("tips_duihuan", "当前红包余额" + yuan(u.hongbaoCents) + "元");
        return m;
    }

    private Object cashOut(ApiServer.Req r) {
        Model.User u = r.need();
        int i = r.i("id");
        if (i < 1 || i > s.settingList("hongbao_tikuan").size())
            return ApiServer.fail(1, "请选择提现金额");
        int cents = s.settingList("hongbao_tikuan").get(i - 1).getAsInt() * 100;
        if (u.hongbaoCents < cents)
            return ApiServer.fail(1, "红包余额不足");
        u.hongbaoCents -= cents;
        Model.Record rec = new Model.Record();
        rec.id = s.id();
        rec.createtime = s.time(s.now());
        rec.money = yuan(cents) + "元";
        rec.status = "红包提现处理中";
        u.tikuans.add(0, rec);
        Map<String, Object> m = ApiServer.ok("提现申请成功，1个工作日内到账");
        m.put("hongbao", yuan(u.hongbaoCents));
        return m;
    }

    /** Diamonds for a video: a few times a day, ten minutes apart (status 1 = may watch now). */
    private Map<String, Object> videoDiamond(ApiServer.Req r) {
        Model.User u = r.need();
        long wait = Math.max(0, u.lastVideoDiamond + 600 - s.now());
        boolean used = u.count(s.day(), "video_diamond") >= s.setting("video_diamond_daily");
        Map<String, Object> m = ApiServer.ok();
        m.put("desc", "看视频赚" + s.setting("video_diamond") + "钻石(" + u.count(s.day(), "video_diamond") + "/" + s.setting("video_diamond_daily") + ")");
        m.put("status", !used && wait == 0 ? 1 : 0);
        m.put("sertime", (int) s.now());
        m.put("endtime", (int) (s.now() + wait));
        m.put("clicktip", used ? "今日看视频赚钻石次数已用完" : "倒计时结束才能看视频赚钻石");
        return m;
    }

    private Object rewardVideoDiamond(ApiServer.Req r) {
        Model.User u = r.need();
        Map<String, Object> state = videoDiamond(r);
        if ((int) state.get("status") != 1)
            return ApiServer.fail(1, (String) state.get("clicktip"));
        u.add(s.day(), "video_diamond", 1);
        u.lastVideoDiamond = s.now();
        u.diamond += s.setting("video_diamond");
        Map<String, Object> m = ApiServer.ok("获得" + s.setting("video_diamond") + "钻石");
        m.put("diamond", s.setting("video_diamond"));
        return m;
    }

    private Object jituiPage(ApiServer.Req r) {
        Map<String, Object> m = ApiServer.ok();
        List<Object> list = new ArrayList<>();
        for (Model.Task t : s.tasks.tasks)
            if (s.tasks.open(t) && list.size() < 20 && (r.user == null || !t.owner.equals(r.user.uid)))
                list.add(s.tasks.row(t, r.user));
        m.put("list", list);
        m.put("wecha", "kefu_standin");
        m.put("hot_tips", "加客服微信kefu_standin，获取热门高价任务推送。");
        m.put("gonglue_zjd", "http://app.example/gonglue_zhuanjindou.html");
        m.put("jitui_hb_num", r.user == null ? 0 : r.user.jitui + r.user.jituiInvite);
        m.put("limit_duihuan", "每" + s.setting("steps_per_jindou") + "步兑1豆豆，每天最多" + s.setting("steps_jindou_daily") + "豆豆");
        return m;
    }

    private Object jituiPackets(ApiServer.Req r) {
        Model.User u = r.need();
        List<Object> list = new ArrayList<>();
        String range = s.setting("jitui_diamond_min") + "~" + s.setting("jitui_diamond_max") + "钻石";
        String[][] kinds = {{"1", "接单鸡腿", "" + u.jitui}, {"2", "邀请鸡腿", "" + u.jituiInvite}};
        for (String[] k : kinds) {
            Map<String, Object> row = new HashMap<>();
            row.put("type", k[0]);
            row.put("name", k[1]);
            row.put("num", Integer.parseInt(k[2]));
            row.put("diamond", range);
            row.put("jindou", range);
            list.add(row);
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("list", list);
        m.put("jitui_desc", "每完成一单任务得一个鸡腿，好友完成任务您也得鸡腿。鸡腿可开红包得钻石，钻石可以去“抢红包”。");
        return m;
    }

    private Object openJitui(ApiServer.Req r) {
        Model.User u = r.need();
        boolean invite = r.s("type").equals("2");
        if ((invite ? u.jituiInvite : u.jitui) <= 0)
            return ApiServer.fail(1, "没鸡腿了，快去接单加个鸡腿！");
        if (invite)
            u.jituiInvite--;
        else
            u.jitui--;
        int n = s.setting("jitui_diamond_min") + random.nextInt(s.setting("jitui_diamond_max") - s.setting("jitui_diamond_min") + 1);
        u.diamond += n;
        Map<String, Object> m = ApiServer.ok();
        m.put("diamond", n);
        return m;
    }

    /**
     * Steps: todaybushu is the device's counter since boot; the first report of a day is its base
     * (a lower counter means a reboot). Every 100 steps beyond what was exchanged is a bean, up to
     * the daily cap.
     */
    private Object steps(ApiServer.Req r, boolean exchange) {
        Model.User u = r.need();
        int counter = r.i("todaybushu");
        if (!u.stepDay.equals(s.day()) || counter < u.stepBase) {
            if (!u.stepDay.equals(s.day()))
                u.stepExchanged = 0;
            u.stepDay = s.day();
            u.stepBase = u.stepBase < 0 || counter < u.stepBase ? 0 : counter;
        }
        int per = s.setting("steps_per_jindou");
        int steps = counter - u.stepBase - u.stepExchanged;
        int beans = Math.min(steps / per, s.setting("steps_jindou_daily") - u.count(s.day(), "step_jindou"));
        Map<String, Object> m = ApiServer.ok();
        if (exchange) {
            if (beans <= 0)
                return ApiServer.fail(1, "步数不够兑换");
            u.stepExchanged += beans * per;
            u.add(s.day(), "step_jindou", beans);
            s.jindou(u, beans, "步数兑换");
            m.put("message", "兑换成功");
            m.put("jindou", beans);
            steps -= beans * per;
            beans = 0;
        }
        m.put("bushu_kdh", Math.max(0, steps));
        m.put("jindou_kdh", Math.max(0, beans));
        return m;
    }

    private Object invitees(ApiServer.Req r) {
        Model.User u = r.need();
        List<Model.User> mine = new ArrayList<>();
        for (Model.User x : s.users.values())
            if (x.inviter == u)
                mine.add(0, x);
        return s.page(ApiServer.ok(), mine, r, x -> Integer.parseInt(x.uid), x -> {
            Map<String, Object> row = new HashMap<>();
            row.put("createtime", s.time(x.createtime));
            row.put("nickname", x.nickname);
            row.put("jindou", "+" + s.setting("invite_reward"));
            return row;
        });
    }

    private Object inviteEarnings(ApiServer.Req r) {
        Model.User u = r.need();
        List<long[]> list = new ArrayList<>(u.inviteRewards);
        java.util.Collections.reverse(list);
        return s.page(ApiServer.ok(), list, r, x -> (int) x[0], x -> {
            Map<String, Object> row = new HashMap<>();
            row.put("createtime", s.time(x[1]));
            row.put("jindou", "+" + x[2]);
            return row;
        });
    }

    private Object invitePage(ApiServer.Req r) {
        Model.User u = r.need();
        int invited = 0;
        for (Model.User x : s.users.values())
            if (x.inviter == u)
                invited++;
        Map<String, Object> m = ApiServer.ok();
        m.put("up_list", List.of("<b>邀请好友，双方得豆豆</b>", "好友填写您的邀请码<font color='#FA3C3F'>" + u.invitecode + "</font>，您得" + s.setting("invite_reward") + "豆豆"));
        m.put("down_list", List.of("好友每完成一单任务，您再得其收益的10%", "已邀请" + invited + "人"));
        List<Object> table = new ArrayList<>();
        String[][] rows = {{"邀请人数", "奖励"}, {"1人", s.setting("invite_reward") + "豆豆"}, {"好友接单", "收益的10%"}};
        for (String[] row : rows) {
            Map<String, Object> t = new HashMap<>();
            t.put("row_data", List.of(row));
            table.add(t);
        }
        m.put("table_list", table);
        m.put("share_img_url", "share/" + u.invitecode + ".png");
        m.put("share_title", "一起做任务赚豆豆");
        m.put("share_content", "填写我的邀请码" + u.invitecode + "领新人奖励");
        m.put("share_url", "http://app.example/invite.html?code=" + u.invitecode);
        m.put("hongbao_jihui", "");
        m.put("doudou_fanli", "");
        m.put("doudou_kedui", "");
        return m;
    }
}
