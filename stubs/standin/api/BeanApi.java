// Stand-in for the app's API server (see ApiServer): earning beans (the earn list, rewards,
// invite code, check-in, lucky wheel, bean tree) and spending them (withdrawal, refund), with the
// ledger.
package standin.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BeanApi {
    private final ApiServer s;
    /** The wheel's awards by pid, each with its type. */
    private final Map<Integer, Integer> awardTypes = new HashMap<>();

    BeanApi(ApiServer s) {
        this.s = s;
        for (JsonElement e : s.config.getAsJsonArray("awards"))
            awardTypes.put(e.getAsJsonObject().get("pid").getAsInt(), e.getAsJsonObject().get("type").getAsInt());
        s.route("get_earnjindou_type.php", this::earnList);
        s.route("reward_tojindou.php", this::reward);
        s.route("submit_invitecode.php", this::inviteCode);
        s.route("get_koulinghb_wumenkan.php", this::kouling);
        s.route("get_checkin_list.php", this::checkinList);
        s.route("checkin_tojindou.php", this::checkin);
        s.route("getprizestatus_ex.php", this::wheel);
        s.route("submithitprize_new.php", this::spin);
        s.route("getzhongjindoudata.php", this::tree);
        s.route("zhongjindou_jiaoshui.php", this::water);
        s.route("getjiaoshuihis.php", this::waterings);
        s.route("get_tikuan_money_list.php", this::tikuanBoxes);
        s.route("submit_tikuan.php", this::tikuan);
        s.route("get_mytikuan_list.php", r -> records(r, r.need().tikuans));
        s.route("get_tuikuan_tips.php", this::tuikuanTips);
        s.route("submit_tuikuan.php", this::tuikuan);
        s.route("get_mytuikuan_list.php", r -> records(r, r.need().tuikuans));
        s.route("get_jindou_list.php", this::ledger);
    }

    private JsonObject earn(int type) {
        for (JsonElement e : s.settingList("earn"))
            if (e.getAsJsonObject().get("type").getAsInt() == type)
                return e.getAsJsonObject();
        throw new ApiServer.Fail(1, "未知的奖励");
    }

    /** Seconds until the next video of type 1 may be watched (60 s apart). */
    private int videoWait(Model.User u) {
        return (int) Math.max(0, u.lastVideo + 60 - s.now());
    }

    /** Whether the user has used up an earn job for today (or for good: the invite code, the follow). */
    private boolean done(Model.User u, JsonObject e) {
        int type = e.get("type").getAsInt(), limit = e.get("limit").getAsInt();
        if (limit == 0 || u == null)
            return false;
        if (type == 2)
            return u.inviter != null;
        if (type == 10)
            return u.count("ever", "10") >= limit;
        return u.count(s.day(), "" + type) >= limit || type == 1 && videoWait(u) > 0;
    }

    private Object earnList(ApiServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : s.settingList("earn")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> row = new HashMap<>();
            row.put("type", o.get("type").getAsInt());
            row.put("name", o.get("name").getAsString());
            row.put("des", o.get("des").getAsString());
            row.put("jindou", o.get("jindou").getAsInt() > 0 ? "+" + o.get("jindou").getAsInt() : "");
            row.put("btn", o.get("btn").getAsString());
            row.put("icon", "static/earn_" + Math.abs(o.get("type").getAsInt()) + ".png");
            boolean finished = done(r.user, o);
            row.put("isfinish", finished ? 1 : 0);
            row.put("miaoshu_djs", finished && o.get("type").getAsInt() == 1 && r.user != null ? videoWait(r.user) : 0);
            list.add(row);
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("list", list);
        m.put("advs", s.config.getAsJsonArray("advs"));
        m.put("share_img_url", r.user == null ? "static/share.png" : "share/" + r.user.invitecode + ".png");
        return m;
    }

    /** A reward of the earn list (video 1/8, login 3, shares 4/5, follow 10), once within its limit. */
    private Object reward(ApiServer.Req r) {
        Model.User u = r.need();
        int type = r.i("jindou_fromtype");
        if (type != 1 && type != 3 && type != 4 && type != 5 && type != 8 && type != 10)
            return ApiServer.fail(1, "未知的奖励");
        JsonObject e = earn(type);
        if (done(u, e))
            return ApiServer.fail(1, type == 1 && videoWait(u) > 0 ? "请" + videoWait(u) + "秒后再看" : "今日次数已用完");
        u.add(type == 10 ? "ever" : s.day(), "" + type, 1);
        if (type == 1)
            u.lastVideo = s.now();
        int n = e.get("jindou").getAsInt();
        s.jindou(u, n, e.get("name").getAsString());
        Map<String, Object> m = ApiServer.ok();
        m.put("jindou", n);
        return m;
    }

    private Object inviteCode(ApiServer.Req r) {
        Model.User u = r.need();
        if (u.inviter != null)
            return ApiServer.fail(1, "您已填写过邀请码");
        Model.User inviter = null;
        for (Model.User x : s.users.values())
            if (x.invitecode.equalsIgnoreCase(r.s("invitecode").trim()))
                inviter = x;
        if (inviter == null)
            return ApiServer.fail(1, "邀请码不存在");
        if (inviter == u)
            return ApiServer.fail(1, "不能填写自己的邀请码");
        u.inviter = inviter;
        int n = earn(2).get("jindou").getAsInt();
        s.jindou(u, n, "填写邀请码");
        s.jindou(inviter, s.setting("invite_reward"), "邀请好友：" + u.nickname);
        inviter.inviteRewards.add(new long[]{s.id(), s.now(), s.setting("invite_reward")});
        s.msg(inviter, 0, "好友" + u.nickname + "填写了您的邀请码，您获得" + s.setting("invite_reward") + "豆豆。");
        Map<String, Object> m = ApiServer.ok("填写成功");
        m.put("jindou", n);
        return m;
    }

    private Object kouling(ApiServer.Req r) {
        Model.User u = r.need();
        Map<String, Object> m = ApiServer.ok();
        m.put("gongzhonghao", "standin_hongbao");
        m.put("kouling", "HB" + u.invitecode);
        m.put("content", "1、复制公众号并在微信中搜索关注；\n2、复制口令发送给公众号；\n3、公众号回复红包，点开即可领取。");
        return m;
    }

    private int hour() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(s.now() * 1000);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    private long dayStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(s.now() * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** Today's check-in slots: 0 not open yet (count down to it), 3 open, 1 done, 2 missed. */
    private Object checkinList(ApiServer.Req r) {
        List<Object> list = new ArrayList<>();
        int i = 0;
        for (JsonElement e : s.settingList("checkin_slots")) {
            JsonObject slot = e.getAsJsonObject();
            i++;
            int start = slot.get("start").getAsInt(), end = slot.get("end").getAsInt();
            boolean done = r.user != null && r.user.count(s.day(), "slot" + i) > 0;
            Map<String, Object> row = new HashMap<>();
            row.put("id", i);
            row.put("checkin_today_num", i);
            row.put("jindou", slot.get("jindou").getAsInt());
            row.put("status", done ? 1 : hour() < start ? 0 : hour() < end ? 3 : 2);
            row.put("endtime", (int) (dayStart() + start * 3600L));
            row.put("sertime", (int) s.now());
            list.add(row);
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("list", list);
        Model.User u = r.user;
        m.put("checkin_jindou", u == null ? 0 : u.count("ever", "checkin_jindou"));
        m.put("checkin_times", u == null ? 0 : u.count("ever", "checkin_times"));
        m.put("checkin_today_jindou", u == null ? 0 : u.count(s.day(), "checkin_jindou"));
        m.put("checkin_today_times", u == null ? 0 : u.count(s.day(), "checkin_times"));
        m.put("tips", "每天" + list.size() + "个签到时段，错过不补");
        return m;
    }

    /** checktype 0: a slot of the list (checkid = its id), open now and not yet done; checktype 2: the daily check-in. */
    private Object checkin(ApiServer.Req r) {
        Model.User u = r.need();
        int n;
        if (r.i("checktype") == 2) {
            JsonObject e = earn(9);
            if (done(u, e))
                return ApiServer.fail(1, "今天已签到");
            u.add(s.day(), "9", 1);
            n = e.get("jindou").getAsInt();
        } else {
            int id = r.i("checkid");
            if (id < 1 || id > s.settingList("checkin_slots").size())
                return ApiServer.fail(1, "签到任务不存在");
            JsonObject slot = s.settingList("checkin_slots").get(id - 1).getAsJsonObject();
            if (u.count(s.day(), "slot" + id) > 0)
                return ApiServer.fail(1, "已签到");
            if (hour() < slot.get("start").getAsInt() || hour() >= slot.get("end").getAsInt())
                return ApiServer.fail(1, "不在签到时间内");
            u.add(s.day(), "slot" + id, 1);
            n = slot.get("jindou").getAsInt();
        }
        for (String scope : new String[]{"ever", s.day()}) {
            u.add(scope, "checkin_jindou", n);
            u.add(scope, "checkin_times", 1);
        }
        s.jindou(u, n, "签到奖励");
        Map<String, Object> m = ApiServer.ok("签到成功");
        m.put("jindou", n);
        return m;
    }

    private int wheelMax(Model.User u) {
        return s.setting(u.isVip(s.now()) ? "wheel_daily_vip" : "wheel_daily");
    }

    private Object wheel(ApiServer.Req r) {
        Model.User u = r.need();
        Map<String, Object> m = ApiServer.ok();
        m.put("chounum", u.count(s.day(), "spins"));
        m.put("allnum_new", wheelMax(u));
        m.put("big_small", u.isVip(s.now()) ? 1 : 0);
        m.put("showbanneradv", 1);
        m.put("dzp_desc", "每天" + wheelMax(u) + "次抽奖机会，每次间隔" + s.setting("wheel_gap_seconds") + "秒");
        m.put("tips", "看视频即可抽奖，奖品实时到账");
        return m;
    }

    /** The award the app drew: checked against the wheel, the daily spins, the gap, and each prize's daily cap. */
    private Object spin(ApiServer.Req r) {
        Model.User u = r.need();
        int pid = r.i("pid"), type = r.i("type");
        if (!awardTypes.containsKey(pid) || awardTypes.get(pid) != type)
            return ApiServer.fail(1, "奖品不存在");
        if (u.count(s.day(), "spins") >= wheelMax(u))
            return ApiServer.fail(1, "今天抽奖机会已经用完");
        if (s.now() - u.lastSpin < s.setting("wheel_gap_seconds"))
            return ApiServer.fail(1, s.setting("wheel_gap_seconds") + "秒间隔时间未到，请稍等");
        u.lastSpin = s.now();
        u.add(s.day(), "spins", 1);
        String message = "";
        if (type != 2) {
            JsonElement cap = s.config.getAsJsonObject("server").getAsJsonObject("wheel_prize_daily_max").get("" + pid);
            if (cap != null && u.count(s.day(), "prize" + pid) >= cap.getAsInt()) {
                message = "今日该奖品已抽完，本次不计奖";
            } else {
                u.add(s.day(), "prize" + pid, 1);
                int n = s.config.getAsJsonObject("server").getAsJsonObject("wheel_prizes").get("" + pid).getAsInt();
                if (type == 0)
                    s.jindou(u, n, "幸运转盘");
                else
                    u.diamond += n;
            }
        }
        Map<String, Object> m = ApiServer.ok(message);
        m.put("chounum", u.count(s.day(), "spins"));
        m.put("big_small", u.isVip(s.now()) ? 1 : 0);
        return m;
    }

    /** The bean tree: one watering a day grows it a stage; a missed day withers it (said once); the last stage pays. */
    private Object tree(ApiServer.Req r) {
        Model.User u = r.need();
        String fail = "";
        String last = u.waterings.isEmpty() ? "" : s.day(u.waterings.get(0));
        if (u.treeLevel > 0 && !last.equals(s.day()) && !last.equals(s.day(s.now() - 86400))) {
            u.treeLevel = 0;
            fail = "您有一天忘记浇水，豆豆树枯萎了，已为您重新种下。";
        }
        int stages = s.setting("tree_stages");
        boolean watered = u.count(s.day(), "water") > 0;
        Map<String, Object> m = ApiServer.ok();
        m.put("btnidx", watered ? 1 : 0);
        m.put("treeidx", Math.min(u.treeLevel, stages - 1));
        m.put("enddesc", "再浇水" + (stages - u.treeLevel) + "次即可收获");
        m.put("lineone", "已连续浇水" + u.treeLevel + "天");
        m.put("linetwo", "成熟可得" + s.setting("tree_jindou") + "豆豆");
        m.put("btndes", watered ? "今日已浇水" : "看视频浇水");
        m.put("faildesc", fail);
        m.put("helpdesc", "每天看一次视频为豆豆树浇水，连续浇水" + stages + "天豆豆树成熟，可收获" + s.setting("tree_jindou") + "豆豆。中断一天豆豆树会枯萎。");
        return m;
    }

    private Object water(ApiServer.Req r) {
        Model.User u = r.need();
        if (u.count(s.day(), "water") > 0)
            return ApiServer.fail(1, "您今天已浇过水了，明天再来");
        u.add(s.day(), "water", 1);
        u.waterings.add(0, s.now());
        u.treeLevel++;
        Map<String, Object> m = ApiServer.ok();
        m.put("jiaoshuistatus", 1);
        m.put("content", "");
        if (u.treeLevel >= s.setting("tree_stages")) {
            u.treeLevel = 0;
            s.jindou(u, s.setting("tree_jindou"), "豆豆树收获");
            m.put("content", "恭喜！豆豆树成熟，收获" + s.setting("tree_jindou") + "豆豆，已为您种下新的豆豆树。");
        }
        return m;
    }

    private Object waterings(ApiServer.Req r) {
        Model.User u = r.need();
        List<Object> list = new ArrayList<>();
        for (long t : u.waterings.subList(0, Math.min(20, u.waterings.size()))) {
            Map<String, Object> row = new HashMap<>();
            String[] dt = s.time(t).split(" ");
            row.put("date", dt[0]);
            row.put("time", dt[1]);
            list.add(row);
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("list", list);
        return m;
    }

    private boolean firstOnly(JsonObject box, Model.User u) {
        return box.get("shouci").getAsInt() == 1 && !u.tikuans.isEmpty();
    }

    /** The withdrawal amounts; a first-withdrawal-only amount is closed after the first one. */
    private Object tikuanBoxes(ApiServer.Req r) {
        Model.User u = r.need();
        List<Object> list = new ArrayList<>();
        boolean checked = false;
        for (JsonElement e : s.settingList("tikuan")) {
            JsonObject box = e.getAsJsonObject();
            Map<String, Object> row = new HashMap<>();
            boolean disabled = firstOnly(box, u);
            row.put("productid", box.get("productid").getAsInt());
            row.put("desc", box.get("money").getAsString() + "元");
            row.put("isshouci", box.get("shouci").getAsInt());
            row.put("is_disable", disabled ? 1 : 0);
            row.put("is_check", !disabled && !checked ? 1 : 0);
            checked |= !disabled;
            list.add(row);
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("list", list);
        m.put("yue", "" + u.jindou);
        m.put("hyjdfl", u.isVip(s.now()) ? "会员接单返利已开启" : "开通会员接单多得10%豆豆");
        m.put("tikuan_des", "10000豆豆=1元，提现通过微信公众号领取；" + s.setting("tikuan_review_from") + "元及以上需人工审核。");
        m.put("disable_desc", "该金额仅限首次提现");
        return m;
    }

    private Model.Record record(List<Model.Record> list, String money, String status, int statusT) {
        Model.Record rec = new Model.Record();
        rec.id = s.id();
        rec.createtime = s.time(s.now());
        rec.money = money + "元";
        rec.status = status;
        rec.statusT = statusT;
        list.add(0, rec);
        return rec;
    }

    private Object tikuan(ApiServer.Req r) {
        Model.User u = r.need();
        JsonObject box = null;
        for (JsonElement e : s.settingList("tikuan"))
            if (e.getAsJsonObject().get("productid").getAsInt() == r.i("productid"))
                box = e.getAsJsonObject();
        if (box == null)
            return ApiServer.fail(1, "请选择提现金额");
        if (firstOnly(box, u))
            return ApiServer.fail(1, "该金额仅限首次提现");
        String money = box.get("money").getAsString();
        s.jindou(u, -box.get("jindou").getAsInt(), "提现" + money + "元");
        Map<String, Object> m = ApiServer.ok("提现申请成功");
        if (Float.parseFloat(money) >= s.setting("tikuan_review_from")) {
            record(u.tikuans, money, "审核中", 1);
            m.put("content_tips", "提现申请已提交，人工审核后1-3个工作日到账。");
            return m;
        }
        Model.Record rec = record(u.tikuans, money, "待领取", 0);
        rec.kouling = "TX" + rec.id;
        m.put("list", List.of("1、微信扫描下方二维码关注公众号", "2、在公众号发送口令：" + rec.kouling, "3、点开公众号回复的红包即可到账"));
        m.put("barcode", "static/gzh_qrcode.png");
        m.put("kouling", rec.kouling);
        return m;
    }

    private Object records(ApiServer.Req r, List<Model.Record> list) {
        return s.page(ApiServer.ok(), list, r, x -> x.id, x -> {
            Map<String, Object> row = new HashMap<>();
            row.put("createtime", x.createtime);
            row.put("money", x.money);
            row.put("kouling", x.kouling);
            row.put("status", x.status);
            row.put("status_t", x.statusT);
            return row;
        });
    }

    /** A refund is of bought beans not yet used: more than 5 yuan, at most what was paid, at 10000 beans a yuan. */
    private float refund(ApiServer.Req r, Model.User u) {
        float money;
        try {
            money = Float.parseFloat(r.s("money"));
        } catch (NumberFormatException e) {
            throw new ApiServer.Fail(1, "金额格式错误");
        }
        if (money <= 5)
            throw new ApiServer.Fail(1, "单次退款金额需大于5元");
        if (money > u.tuikuanMoney)
            throw new ApiServer.Fail(1, "输入金额不可大于可退金额");
        if (u.jindou < money * 10000)
            throw new ApiServer.Fail(1, "豆豆不足，已使用的豆豆不能退款");
        return money;
    }

    private Object tuikuanTips(ApiServer.Req r) {
        Model.User u = r.need();
        float money = refund(r, u);
        Map<String, Object> m = ApiServer.ok();
        m.put("content", "退款" + r.s("money") + "元将扣除" + (int) (money * 10000) + "豆豆，退款原路返回支付宝，确认退款吗？");
        return m;
    }

    private Object tuikuan(ApiServer.Req r) {
        Model.User u = r.need();
        float money = refund(r, u);
        s.jindou(u, -(int) (money * 10000), "退款" + r.s("money") + "元");
        u.tuikuanMoney -= money;
        record(u.tuikuans, r.s("money"), "退款中", 1);
        return ApiServer.ok("退款申请已提交");
    }

    private Object ledger(ApiServer.Req r) {
        Model.User u = r.need();
        return s.page(ApiServer.ok(), u.ledger, r, x -> x.id, x -> {
            Map<String, Object> row = new HashMap<>();
            row.put("name", x.name);
            row.put("createtime", x.createtime);
            row.put("jindou", x.jindou);
            return row;
        });
    }
}
