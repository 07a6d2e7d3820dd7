// Stand-in for the app's API server (see ApiServer): the card market and the credit and points
// ranks. Publishing a listing pays a deposit (fee x quantity); an order pays the fee x quantity.
// Order statuses: 0 awaiting delivery, 1 delivered, 2 received (the owner earns the fee), 3
// receipt rejected, 4 cancel asked, 5 cancelled (fee back), 6 appealed, 7 overdue (fee back and the
// deposit of those units to the receiver). Delisting returns the deposit of the other units.
package standin.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CardApi {
    private final ApiServer s;
    final List<Model.Listing> listings = new ArrayList<>();
    final List<Model.Order> orders = new ArrayList<>();
    private static final String[] CANCEL_TYPES = {"货品缺货", "受赠人信息有误", "其他原因"};

    CardApi(ApiServer s) {
        this.s = s;
        s.route("get_dingzeng_list.php", this::list);
        s.route("get_card_market_data.php", this::marketData);
        s.route("submit_zengsong.php", this::publish);
        s.route("get_dingzeng_data.php", this::detail);
        s.route("do_xiazengsong.php", this::order);
        s.route("submit_jubao_huopin.php", this::report);
        s.route("get_my_yaozeng_daishenhe_num.php", this::myListingBadges);
        s.route("get_my_yaozeng_list.php", this::myListings);
        s.route("submit_yaozeng_status.php", this::delist);
        s.route("get_my_yaozeng_shenhe_status_list.php", this::listingOrders);
        s.route("get_my_yaozeng_daichuli_num.php", this::listingBadges);
        s.route("submit_zengding_status.php", this::orderStatus);
        s.route("get_my_shouzeng_daichuli_num.php", this::receivedBadge);
        s.route("get_my_shouzeng_status_list.php", this::received);
        s.route("get_xinyu_jifen_data.php", this::credit);
        s.route("get_jifen_rank.php", r -> rank(r, false));
        s.route("get_xinyu_rank.php", r -> rank(r, true));
    }

    private Model.Listing listing(int id) {
        for (Model.Listing l : listings)
            if (l.id == id)
                return l;
        throw new ApiServer.Fail(1, "货品不存在");
    }

    private Model.Order orderOf(String id) {
        for (Model.Order o : orders)
            if (("" + o.id).equals(id))
                return o;
        throw new ApiServer.Fail(1, "赠单不存在");
    }

    /** Units ordered and not given back (cancelled or overdue orders return theirs). */
    private int ordered(Model.Listing l) {
        int n = 0;
        for (Model.Order o : orders)
            if (o.listingId == l.id && o.status != 5 && o.status != 7)
                n += o.num;
        return n;
    }

    /** Orders past their delivery deadline become overdue: the receiver gets the fee back and the deposit of the units. */
    private void expire() {
        for (Model.Order o : orders)
            if (o.status == 0 && o.deadline < s.now()) {
                Model.Listing l = listing(o.listingId);
                o.status = 7;
                Model.User rec = s.user(o.receiver);
                if (rec != null) {
                    s.jindou(rec, o.num * l.price, "赠单超时退回答谢金");
                    s.jindou(rec, o.num * l.price, "货主违约赔付");
                }
            }
    }

    int waitingDelivery(Model.User u) {
        expire();
        int n = 0;
        for (Model.Order o : orders)
            if (o.status == 0 && listing(o.listingId).owner.equals(u.uid))
                n++;
        return n;
    }

    private String cardName(int type) {
        for (JsonElement e : s.config.getAsJsonArray("list_card"))
            if (e.getAsJsonObject().get("card_type").getAsInt() == type)
                return e.getAsJsonObject().get("card_name").getAsString();
        throw new ApiServer.Fail(1, "货品类型不存在");
    }

    private Map<String, Object> row(Model.Listing l) {
        Model.User owner = s.user(l.owner);
        Map<String, Object> m = new HashMap<>();
        m.put("cm_id", l.id);
        m.put("uicon", owner == null ? "" : owner.imgurl);
        m.put("card_type_name", l.cardName);
        m.put("product_name", l.productName);
        m.put("daizeng_num", "" + (l.num - ordered(l)));
        m.put("num", l.num);
        m.put("price", "" + l.price);
        m.put("jiaohuo_qixian", l.timeJiaohuo + "内交货");
        return m;
    }

    private Object list(ApiServer.Req r) {
        expire();
        List<Model.Listing> shown = new ArrayList<>();
        for (int i = listings.size() - 1; i >= 0; i--) {
            Model.Listing l = listings.get(i);
            if (l.status == 1 && l.cardType == r.i("card_type") && l.num > ordered(l))
                shown.add(l);
        }
        return s.page(ApiServer.ok(), shown, r, l -> l.id, this::row);
    }

    private List<Object> keyValues(String[][] pairs) {
        List<Object> list = new ArrayList<>();
        for (String[] p : pairs) {
            Map<String, Object> kv = new HashMap<>();
            kv.put("key", p[0]);
            kv.put("value", p[1]);
            list.add(kv);
        }
        return list;
    }

    private Object marketData(ApiServer.Req r) {
        Map<String, Object> m = ApiServer.ok();
        int type = r.i("card_type");
        m.put("card_name", cardName(type));
        m.put("card_product_name_list", type == 1001 ? keyValues(new String[][]{{"11", "移动话费50元"}, {"12", "联通话费50元"}, {"13", "电信话费50元"}})
                : type == 1002 ? keyValues(new String[][]{{"21", "视频月卡"}, {"22", "视频季卡"}}) : new ArrayList<>());
        m.put("time_jiaohuo_list", keyValues(new String[][]{{"24", "24小时"}, {"48", "48小时"}, {"72", "72小时"}}));
        m.put("time_youxiao_list", keyValues(new String[][]{{"3", "3天"}, {"7", "7天"}, {"30", "30天"}}));
        m.put("shanghuo_bikan_url", "http://app.example/shanghuo_bikan.html");
        m.put("fabu_desc", "发布货品需缴保证金，保证金（豆豆）=可赠数量×答谢金；受赠人确认收货后您即收入答谢金，货品下架时退回未违约部分的保证金。如货主交货违约，保证金将赔付给受赠者。");
        return m;
    }

    private Object publish(ApiServer.Req r) {
        Model.User u = r.need();
        String name = cardName(r.i("card_type"));
        int fee = r.i("daxiejin"), num = r.i("kezeng_num");
        if (num < 1)
            return ApiServer.fail(1, "可赠数量最少为1");
        if (fee < s.setting("card_min_fee"))
            return ApiServer.fail(1, "答谢金最少为" + s.setting("card_min_fee") + "豆豆");
        if (r.s("product_name").trim().isEmpty())
            return ApiServer.fail(1, "货品名称需填写");
        if (!r.s("time_jiaohuo").matches("24|48|72") || !r.s("time_youxiao").matches("3|7|30"))
            return ApiServer.fail(1, "请选择交货期限和有效时间");
        if (u.jindou < fee * num) {
            Map<String, Object> m = ApiServer.fail(1005, "豆豆不足以缴纳保证金");
            m.put("jindouyue", u.jindou);
            return m;
        }
        Model.Listing l = new Model.Listing();
        l.id = s.id();
        l.owner = u.uid;
        l.cardType = r.i("card_type");
        l.cardName = name;
        l.productName = r.s("product_name");
        l.productId = r.s("product_id");
        l.price = fee;
        l.num = num;
        l.status = 1;
        l.jiaohuoSeconds = r.i("time_jiaohuo") * 3600;
        l.timeJiaohuo = r.s("time_jiaohuo") + "小时";
        l.timeYouxiao = r.s("time_youxiao") + "天";
        l.createtime = s.now();
        s.jindou(u, -fee * num, "货品保证金：" + l.productName);
        listings.add(l);
        Map<String, Object> m = ApiServer.ok("发布成功");
        m.put("taskid", l.id);
        m.put("jindouyue", u.jindou);
        return m;
    }

    /** A listing to order; random=1 gives another one on the shelf. */
    private Object detail(ApiServer.Req r) {
        expire();
        Model.Listing l = listing(r.i("cm_id"));
        if (r.i("random") == 1) {
            List<Model.Listing> others = new ArrayList<>();
            for (Model.Listing x : listings)
                if (x.status == 1 && x.id != l.id && x.num > ordered(x))
                    others.add(x);
            if (!others.isEmpty())
                l = others.get(new java.util.Random().nextInt(others.size()));
        }
        Map<String, Object> m = row(l);
        m.putAll(ApiServer.ok());
        m.put("xiading_desc", "下单即支付答谢金，货主须在" + l.timeJiaohuo + "内交货，超时未交货答谢金全额退回并获得同等豆豆赔付。");
        m.put("phone", r.user == null ? "" : r.user.phone);
        m.put("alipay_tips", "请填写正确的收货帐号，填错导致无法交货由您自行负责。");
        m.put("dingqian_bikan_url", "http://app.example/dingqian_bikan.html");
        m.put("shouhuo_id", keyValues(new String[][]{{"1", "手机号"}, {"2", "支付宝帐号"}, {"3", "QQ号"}}));
        return m;
    }

    private Object order(ApiServer.Req r) {
        Model.User u = r.need();
        expire();
        Model.Listing l = listing(r.i("cm_id"));
        int num = r.i("num");
        if (l.owner.equals(u.uid))
            return ApiServer.fail(1, "不能下订自己的货品");
        if (l.status != 1)
            return ApiServer.fail(1, "货品已下架");
        if (num < 1)
            return ApiServer.fail(1, "下订数量要求大于0");
        if (num > l.num - ordered(l))
            return ApiServer.fail(1, "待赠数量不足");
        if (r.s("shouhuo_id").trim().isEmpty() || !r.s("shouhuo_type").matches("[123]"))
            return ApiServer.fail(1, "收货帐号必填");
        if (u.jindou < num * l.price) {
            Map<String, Object> m = ApiServer.fail(1005, "豆豆不足");
            m.put("jindouyue", u.jindou);
            return m;
        }
        Model.Order o = new Model.Order();
        o.id = s.id();
        o.listingId = l.id;
        o.num = num;
        o.receiver = u.uid;
        o.phone = r.s("phone");
        o.shouhuoType = r.s("shouhuo_type");
        o.shouhuoId = r.s("shouhuo_id");
        o.createtime = s.now();
        o.deadline = s.now() + l.jiaohuoSeconds;
        s.jindou(u, -num * l.price, "下订货品：" + l.productName);
        orders.add(o);
        Model.User owner = s.user(l.owner);
        if (owner != null)
            s.msg(owner, 0, "您的货品“" + l.productName + "”有新的赠单，请在" + l.timeJiaohuo + "内交货。");
        Map<String, Object> m = ApiServer.ok("下订成功");
        m.put("jindouyue", u.jindou);
        return m;
    }

    private Object report(ApiServer.Req r) {
        Model.User u = r.need();
        listing(r.i("cm_id"));
        if (r.s("type").isEmpty())
            return ApiServer.fail(1, "选择举报原因");
        Map<String, String> rep = new HashMap<>(r.p);
        rep.put("what", "listing");
        rep.put("from", u.uid);
        s.reports.add(rep);
        return ApiServer.ok("投诉成功，平台将尽快处理");
    }

    /** An order the owner has to act on: deliver (0) or answer a rejection (3). */
    private boolean ownerTodo(Model.Order o) {
        return o.status == 0 || o.status == 3;
    }

    private int todo(Model.Listing l) {
        int n = 0;
        for (Model.Order o : orders)
            if (o.listingId == l.id && ownerTodo(o))
                n++;
        return n;
    }

    private List<Model.Listing> mine(Model.User u, String tab) {
        List<Model.Listing> list = new ArrayList<>();
        for (int i = listings.size() - 1; i >= 0; i--) {
            Model.Listing l = listings.get(i);
            if (l.owner.equals(u.uid) && (tab == null || tab.equals(l.status == 1 ? "1" : "2")))
                list.add(l);
        }
        return list;
    }

    private Object myListingBadges(ApiServer.Req r) {
        Model.User u = r.need();
        expire();
        int doing = 0, finish = 0;
        for (Model.Listing l : mine(u, null)) {
            if (l.status == 1)
                doing += todo(l);
            else
                finish += todo(l);
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("num_doing", doing);
        m.put("num_finish", finish);
        return m;
    }

    private int count(Model.Listing l, int... statuses) {
        int n = 0;
        for (Model.Order o : orders)
            if (o.listingId == l.id)
                for (int st : statuses)
                    n += o.status == st ? o.num : 0;
        return n;
    }

    private Object myListings(ApiServer.Req r) {
        Model.User u = r.need();
        expire();
        List<Model.Listing> list = mine(u, r.s("status"));
        int undone = 0;
        for (Model.Listing l : list)
            undone += todo(l);
        Map<String, Object> m = ApiServer.ok();
        m.put("undonum", undone);
        return s.page(m, list, r, l -> l.id, l -> {
            Map<String, Object> row = new HashMap<>();
            row.put("cm_id", l.id);
            row.put("product_name", l.productName);
            row.put("card_type_img", "static/card_" + l.cardType + ".png");
            row.put("card_type_name", l.cardName);
            row.put("createtime", s.time(l.createtime));
            row.put("nums", l.num);
            row.put("num_undo", l.num - ordered(l));
            row.put("num_yixiadan", ordered(l));
            row.put("num_daijiaohuo", count(l, 0));
            row.put("num_daishouhuo", count(l, 1));
            row.put("num_yishouhuo", count(l, 2));
            row.put("num_jushouhuo", count(l, 3));
            row.put("num_quxiaozhong", count(l, 4));
            row.put("num_dingdanquxiao", count(l, 5));
            row.put("num_jiufendan", count(l, 6));
            row.put("num_chaoshiweijiaohuo", count(l, 7));
            row.put("isfahuo", ordered(l) > 0 || count(l, 5, 7) > 0 ? 1 : 0);
            row.put("isxiajia", l.status == 1 ? 1 : 0);
            return row;
        });
    }

    /** Delisting: only with no order still open; the deposit of every unit not defaulted comes back. */
    private Object delist(ApiServer.Req r) {
        Model.User u = r.need();
        expire();
        Model.Listing l = listing(r.i("cm_id"));
        if (!l.owner.equals(u.uid) || r.i("status") != 3)
            return ApiServer.fail(1, "不能操作该货品");
        if (l.status != 1)
            return ApiServer.fail(1, "货品已下架");
        if (count(l, 0, 1, 3, 4, 6) > 0)
            return ApiServer.fail(1, "有未完成的赠单，暂不能下架");
        l.status = 3;
        s.jindou(u, (l.num - count(l, 7)) * l.price, "下架退回保证金：" + l.productName);
        return ApiServer.ok("已下架");
    }

    /** The owner's tab of an order (config my_yaozeng_shenhe_status). */
    private static String ownerTab(int status) {
        return status == 0 || status == 4 ? "0" : status == 1 ? "1" : status == 2 ? "2" : status == 3 || status == 6 ? "3" : "4";
    }

    /** The receiver's tab of an order (config my_shouzheng_status). */
    private static String receiverTab(int status) {
        return status == 0 ? "0" : status == 1 || status == 4 ? "1" : status == 5 || status == 7 ? "3" : "2";
    }

    private static String statusText(int status) {
        return new String[]{"待交货", "已交货，待确认收货", "已完成", "受赠人拒收", "取消申请中", "已取消", "申诉处理中", "超时未交货"}[status];
    }

    private String account(Model.Order o) {
        return new String[]{"", "手机号：", "支付宝：", "QQ："}[Integer.parseInt(o.shouhuoType)] + o.shouhuoId;
    }

    private Object listingOrders(ApiServer.Req r) {
        Model.User u = r.need();
        expire();
        Model.Listing l = listing(r.i("cm_id"));
        if (!l.owner.equals(u.uid))
            return ApiServer.fail(1, "不能查看该货品");
        List<Model.Order> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--)
            if (orders.get(i).listingId == l.id && ownerTab(orders.get(i).status).equals(r.s("status")))
                list.add(orders.get(i));
        return s.page(ApiServer.ok(), list, r, o -> o.id, o -> {
            Model.User rec = s.user(o.receiver);
            Map<String, Object> row = new HashMap<>();
            row.put("do_id", "" + o.id);
            row.put("icon", rec == null ? "" : rec.imgurl);
            row.put("username", rec == null ? "已注销用户" : rec.nickname);
            row.put("xiading_num", "x" + o.num);
            row.put("createtime", s.time(o.createtime));
            row.put("shouhuo_id", account(o));
            row.put("copy_id", o.shouhuoId);
            row.put("status_zd", statusText(o.status));
            row.put("time_end_second", o.status == 0 ? (int) Math.max(0, o.deadline - s.now()) : 0);
            row.put("can_jiaohuo", o.status == 0 ? 1 : 0);
            row.put("can_quxiao_dingdan", o.status == 0 ? 1 : 0);
            row.put("can_wufajiaohuo_shensu", o.status == 0 ? 1 : 0);
            row.put("can_jushou_shensu", o.status == 3 ? 1 : 0);
            return row;
        });
    }

    private Object listingBadges(ApiServer.Req r) {
        r.need();
        expire();
        Model.Listing l = listing(r.i("cm_id"));
        Map<String, Object> m = ApiServer.ok();
        m.put("num_daijiaohuo", count(l, 0));
        m.put("num_jushoudan", count(l, 3));
        return m;
    }

    /** Moves an order: the owner 0 deliver, 1 ask to cancel, 2/3 appeal; the receiver 4 receive, 5 reject, 6/7 answer a cancel. */
    private Object orderStatus(ApiServer.Req r) {
        Model.User u = r.need();
        expire();
        Model.Order o = orderOf(r.s("do_id"));
        Model.Listing l = listing(o.listingId);
        boolean owner = l.owner.equals(u.uid), receiver = o.receiver.equals(u.uid);
        Model.User rec = s.user(o.receiver), own = s.user(l.owner);
        int to = r.i("status");
        int fee = o.num * l.price;
        if (owner && to == 0 && o.status == 0) {
            o.status = 1;
            if (rec != null)
                s.msg(rec, 0, "货品“" + l.productName + "”已交货，请确认收货。");
        } else if (owner && to == 1 && o.status == 0) {
            int type = r.i("cancletype");
            if (type < 1 || type > CANCEL_TYPES.length)
                return ApiServer.fail(1, "请选择取消原因");
            o.cancletype = type;
            o.status = 4;
        } else if (owner && (to == 2 && o.status == 0 || to == 3 && o.status == 3)) {
            if (r.s("type_shensu").isEmpty())
                return ApiServer.fail(1, "选择申诉原因");
            if (r.s("type_shensu").equals("2") && (r.s("content").length() < 5 || r.s("content").length() > 60))
                return ApiServer.fail(1, "申诉原因需5到60个字");
            for (String img : r.s("path_imgs").split(","))
                if (!img.isEmpty() && !s.files.containsKey(img))
                    return ApiServer.fail(1, "图证不存在");
            o.appealContent = r.s("content");
            o.appealImgs = r.s("path_imgs");
            o.status = 6;
        } else if (receiver && to == 4 && o.status == 1) {
            o.status = 2;
            if (own != null)
                s.jindou(own, fee, "答谢金收入：" + l.productName);
        } else if (receiver && to == 5 && o.status == 1) {
            o.status = 3;
            if (own != null)
                s.msg(own, 0, "受赠人拒收了货品“" + l.productName + "”，如有异议请申诉。");
        } else if (receiver && to == 6 && o.status == 4) {
            o.status = 5;
            s.jindou(u, fee, "赠单取消退回答谢金");
        } else if (receiver && to == 7 && o.status == 4) {
            o.status = 0;
        } else {
            return ApiServer.fail(1, "当前状态不能进行该操作");
        }
        return ApiServer.ok("操作成功");
    }

    private int receiverTodo(Model.User u) {
        int n = 0;
        for (Model.Order o : orders)
            if (o.receiver.equals(u.uid) && (o.status == 1 || o.status == 4))
                n++;
        return n;
    }

    private Object receivedBadge(ApiServer.Req r) {
        Model.User u = r.need();
        expire();
        Map<String, Object> m = ApiServer.ok();
        m.put("num_doing", receiverTodo(u));
        return m;
    }

    private Object received(ApiServer.Req r) {
        Model.User u = r.need();
        expire();
        List<Model.Order> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--)
            if (orders.get(i).receiver.equals(u.uid) && receiverTab(orders.get(i).status).equals(r.s("status")))
                list.add(orders.get(i));
        Map<String, Object> m = ApiServer.ok();
        m.put("num_daichuli", receiverTodo(u));
        return s.page(m, list, r, o -> o.id, o -> {
            Model.Listing l = listing(o.listingId);
            Model.User own = s.user(l.owner);
            Map<String, Object> row = new HashMap<>();
            row.put("cm_id", l.id);
            row.put("do_id", "" + o.id);
            row.put("username", own == null ? "已注销用户" : own.nickname);
            row.put("icon", own == null ? "" : own.imgurl);
            row.put("cancle_type", o.status == 4 ? "货主申请取消：" + CANCEL_TYPES[o.cancletype - 1] : "");
            row.put("xiading_num", "x" + o.num);
            row.put("card_type", l.cardName);
            row.put("product_name", l.productName);
            row.put("createtime", s.time(o.createtime));
            row.put("jindou", o.num * l.price + "豆豆");
            row.put("status_shouzeng", statusText(o.status));
            row.put("daojishi", o.status == 0 ? (int) Math.max(0, o.deadline - s.now()) : 0);
            row.put("can_tongyiquxiaodingdan", o.status == 4 ? 1 : 0);
            row.put("can_butongyiquxiao", o.status == 4 ? 1 : 0);
            row.put("can_querenshouhuo", o.status == 1 ? 1 : 0);
            row.put("can_jujueshouhuo", o.status == 1 ? 1 : 0);
            return row;
        });
    }

    /** The week (Monday-based) a moment falls in. */
    private long week(long seconds) {
        return (seconds + 3 * 86400L) / (7 * 86400L);
    }

    /** Points: 10 a task passed in the week. Credit: 100, plus 2 a submission approved and 5 an order delivered in the week. */
    private int score(Model.User u, long week, boolean credit) {
        int n = credit ? 100 : 0;
        for (Model.DoTask d : s.tasks.dotasks) {
            if (d.reviewtime == 0 || week(d.reviewtime) != week || d.status != 2 && d.status != 34)
                continue;
            if (!credit && d.worker.equals(u.uid))
                n += 10;
            if (credit && s.tasks.task(d.taskId).owner.equals(u.uid))
                n += 2;
        }
        if (credit)
            for (Model.Order o : orders)
                if (o.status == 2 && week(o.createtime) == week && listing(o.listingId).owner.equals(u.uid))
                    n += 5;
        return n;
    }

    private List<Object[]> ranking(long week, boolean credit) {
        List<Object[]> list = new ArrayList<>();
        for (Model.User u : s.users.values())
            list.add(new Object[]{u, score(u, week, credit)});
        list.sort((a, b) -> (int) b[1] - (int) a[1]);
        return list;
    }

    private Object credit(ApiServer.Req r) {
        Model.User u = r.need();
        Map<String, Object> m = ApiServer.ok();
        for (boolean credit : new boolean[]{false, true}) {
            List<Object[]> list = ranking(week(s.now()), credit);
            int place = 0;
            for (int i = 0; i < list.size(); i++)
                if (list.get(i)[0] == u)
                    place = i;
            int mine = (int) list.get(place)[1];
            String name = credit ? "xinyu" : "jifen";
            m.put(name, mine);
            m.put(name + "_rank", place + 1);
            m.put(name + "_pre", place == 0 ? 0 : (int) list.get(place - 1)[1] - mine);
        }
        return m;
    }

    /** The top 100 of this week (type 0) or last week (type 1). */
    private Object rank(ApiServer.Req r, boolean credit) {
        List<Object[]> list = ranking(week(s.now()) - (r.i("type") == 1 ? 1 : 0), credit);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.size() && i < 100; i++) {
            Model.User u = (Model.User) list.get(i)[0];
            Map<String, Object> row = new HashMap<>();
            row.put("rank", "" + (i + 1));
            row.put("userid", u.uid);
            row.put("username", u.nickname);
            row.put("icon", u.imgurl);
            row.put("viptype", u.isVip(s.now()) ? u.viptype : 0);
            row.put(credit ? "xinyu" : "jifen", list.get(i)[1]);
            rows.add(row);
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("list", rows);
        m.put("rank_prize_url", "http://app.example/rank_prize.html");
        return m;
    }
}
