// Stand-in for the app's API server (see ApiServer): tasks. Publishing pays danshu x price beans
// into the task; a worker signs up, submits proof pictures and the helper nickname; the publisher
// approves (the worker earns the price), rejects (the slot opens again), the worker may ask for a
// re-review and then appeal. Sign-up statuses: 0 proof due, 1 submitted, 2 passed, 3 rejected,
// 33 re-review asked, 34 re-review passed, 35 re-review rejected, 4 appealed, 6 settled.
package standin.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class TaskApi {
    private final ApiServer s;
    final List<Model.Task> tasks = new ArrayList<>();
    final List<Model.DoTask> dotasks = new ArrayList<>();
    /** Tasks each user has hidden from their own lists. */
    private final Map<String, Set<Integer>> hidden = new HashMap<>();
    private final Random random = new Random();

    TaskApi(ApiServer s) {
        this.s = s;
        s.route("get_task_list.php", this::list);
        s.route("get_task.php", this::detail);
        s.route("do_task.php", this::doTask);
        s.route("submit_taskhide.php", this::hide);
        s.route("submit_jubao.php", r -> report(r, "task"));
        s.route("submit_jubao_shenhe.php", r -> report(r, "submission"));
        s.route("submit_task.php", this::publish);
        s.route("get_task_fabu_sucess_tips.php", this::publishTips);
        s.route("get_zhiding_data.php", this::pinData);
        s.route("submit_zhiding.php", this::pin);
        s.route("get_undotask_num.php", this::undoneCount);
        s.route("get_dotask_finish_num.php", this::finishedToday);
        s.route("get_dotask_tips.php", this::tips);
        s.route("get_myjiedan_list.php", this::myAccepted);
        s.route("get_mytask_daishenhe_num.php", this::myTaskBadges);
        s.route("get_mytask_list.php", this::myTasks);
        s.route("get_mytask_statuslist.php", this::submissions);
        s.route("submit_dotask_status.php", this::review);
        s.route("get_butongguo_shenhe_tips.php", this::rejectTips);
        s.route("get_task_link_times.php", this::link);
    }

    // ---- lookups ----

    Model.Task task(int id) {
        for (Model.Task t : tasks)
            if (t.id == id)
                return t;
        throw new ApiServer.Fail(1, "任务不存在");
    }

    Model.DoTask dotask(int id) {
        for (Model.DoTask d : dotasks)
            if (d.id == id)
                return d;
        throw new ApiServer.Fail(1, "订单不存在");
    }

    Model.DoTask signUp(Model.Task t, Model.User u) {
        if (u != null)
            for (Model.DoTask d : dotasks)
                if (d.taskId == t.id && d.worker.equals(u.uid))
                    return d;
        return null;
    }

    /** Orders taken: every sign-up that is not (yet) finally rejected. */
    int donum(Model.Task t) {
        int n = 0;
        for (Model.DoTask d : dotasks)
            if (d.taskId == t.id && d.status != 3 && d.status != 35)
                n++;
        return n;
    }

    boolean open(Model.Task t) {
        return t.endtime > s.now() && donum(t) < t.num;
    }

    /** The publishing type of the settings: a leaf of the "list" tree, after the types above it. */
    List<JsonObject> typePath(int type) {
        for (JsonElement top : s.config.getAsJsonArray("list")) {
            List<JsonObject> path = find(top.getAsJsonObject(), type);
            if (path != null) {
                path.add(0, top.getAsJsonObject());
                return path;
            }
        }
        return null;
    }

    private List<JsonObject> find(JsonObject node, int type) {
        for (JsonElement c : node.getAsJsonArray("childs")) {
            JsonObject child = c.getAsJsonObject();
            List<JsonObject> path = child.get("type").getAsInt() == type && child.getAsJsonArray("childs").size() == 0
                    ? new ArrayList<>() : find(child, type);
            if (path != null) {
                path.add(0, child);
                return path;
            }
        }
        return null;
    }

    /** How the worker's step one works (Activity_DoTask's btntype) for a task. */
    static int btntype(Model.Task t) {
        switch (t.type) {
            case 1019: case 1038: return 2;
            case 1020: case 1039: case 1042: return 1;
            case 1021: return 0;
            case 1040: return 6;
            case 1041: return 5;
            case 123: return 3;
            default: return t.contentType == 2 ? 1 : t.contentType == 1 ? 2 : 0;
        }
    }

    String priceM(int price) {
        return String.format("%.2f元", price / 10000.0);
    }

    Map<String, Object> row(Model.Task t, Model.User viewer) {
        Model.User owner = s.user(t.owner);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("taskid", t.id);
        m.put("btntype", btntype(t));
        m.put("uicon", owner == null ? "" : owner.imgurl);
        m.put("is_you", owner != null && owner.isVip(s.now()) ? 1 : 0);
        m.put("taskname", t.taskname);
        m.put("tasktype", t.typename);
        m.put("num", t.num);
        m.put("donum", donum(t));
        m.put("price", "" + t.price);
        m.put("price_m", priceM(t.price));
        m.put("dotask_time", t.doMinutes > 0 ? t.doMinutes + "分钟" : "");
        m.put("shouyi_lv", t.price >= 1000 ? 0 : t.price >= 500 ? 1 : 2);
        Model.DoTask d = signUp(t, viewer);
        m.put("tag", d != null && d.status == 0 ? "3" : t.pinnedUntil > s.now() ? "2" : "");
        return m;
    }

    /** Open tasks of a channel (0 = all; a type covers the types below it), pinned ones first. */
    private Object list(ApiServer.Req r) {
        int channel = r.i("task_type");
        Set<Integer> hid = r.user == null ? new HashSet<>() : hidden.getOrDefault(r.user.uid, new HashSet<>());
        List<Model.Task> shown = new ArrayList<>();
        for (Model.Task t : tasks)
            if (open(t) && !hid.contains(t.id) && (channel == 0 || t.ancestors.contains(channel)))
                shown.add(t);
        shown.sort((a, b) -> Boolean.compare(b.pinnedUntil > s.now(), a.pinnedUntil > s.now()) != 0
                ? Boolean.compare(b.pinnedUntil > s.now(), a.pinnedUntil > s.now()) : b.id - a.id);
        // Paged by position: lastid is the number of rows already sent (pinning reorders ids).
        int from = r.i("lastid");
        List<Object> rows = new ArrayList<>();
        for (int i = from; i < shown.size() && rows.size() < ApiServer.PAGE; i++)
            rows.add(row(shown.get(i), r.user));
        Map<String, Object> m = ApiServer.ok();
        m.put("list", rows);
        m.put("lastid", from + rows.size());
        m.put("hasnextpage", from + rows.size() < shown.size() ? 1 : 0);
        return m;
    }

    /** One task as the worker (or, for their own task, the publisher) sees it; random=1 picks another open task. */
    private Object detail(ApiServer.Req r) {
        Model.Task t;
        if (r.i("random") == 1) {
            List<Model.Task> pick = new ArrayList<>();
            for (Model.Task x : tasks)
                if (open(x) && x.id != r.i("taskid") && (r.user == null || !x.owner.equals(r.user.uid) && signUp(x, r.user) == null))
                    pick.add(x);
            if (pick.isEmpty())
                return ApiServer.fail(1, "暂时没有其他任务了");
            t = pick.get(random.nextInt(pick.size()));
        } else {
            t = task(r.i("taskid"));
        }
        Map<String, Object> m = row(t, r.user);
        m.putAll(ApiServer.ok());
        m.put("taskid", "" + t.id);
        m.put("task_type", t.type);
        m.put("step_one_btntype", btntype(t));
        m.put("userid_task", t.owner);
        m.put("step_one_title", t.stepA.isEmpty() ? "按要求完成助力" : t.stepA);
        m.put("step_one_content", t.content);
        m.put("step_one_kouling_content", t.kouling);
        m.put("step_package", "");
        m.put("step_two_title", t.stepB.isEmpty() ? "上传完成验证图" : t.stepB);
        m.put("step_two_content", t.stepA);
        m.put("step_three_title", "上传完成验证图");
        m.put("step_three_desc", t.stepThree);
        m.put("step_four_desc", t.stepFour);
        m.put("shilitu_path", t.yanzhengtupath);
        m.put("shilitu_path_er", t.yanzhengtupathTwo);
        m.put("shilitu_path_san", t.yanzhengtupathThree);
        m.put("platform", t.platform);
        m.put("app_name", t.appName);
        m.put("app_market_name", t.appMarketName);
        m.put("market_type", t.marketType);
        m.put("market_keyword", t.marketKeyword);
        m.put("market_keyword_pos", t.marketKeywordPos);
        m.put("keyword", t.marketKeyword);
        m.put("do_course_url", "");
        m.put("zhiding_price", s.config.get("zhiding_price").getAsInt());
        Set<Integer> hid = r.user == null ? new HashSet<>() : hidden.getOrDefault(r.user.uid, new HashSet<>());
        m.put("status_hide", hid.contains(t.id) ? 1 : 0);
        boolean own = r.user != null && t.owner.equals(r.user.uid);
        m.put("can_hot_top", own && open(t) ? 1 : 0);
        Model.DoTask d = signUp(t, r.user);
        m.put("task_status", d == null ? 0 : d.status == 0 ? 1 : 2);
        m.put("task_status_desc", d != null ? (d.status == 0 ? "提交验证" : statusDes(d.status))
                : open(t) ? (own ? "置顶推荐" : "报名任务") : t.endtime <= s.now() ? "任务已结束" : "任务已满");
        if (d != null) {
            m.put("yanzhengtu_path", d.img);
            m.put("yanzhengtu_path_er", d.imgEr);
            m.put("yanzhengtu_path_san", d.imgSan);
        }
        return m;
    }

    static String statusDes(int status) {
        switch (status) {
            case 0: return "待提交";
            case 1: return "审核中";
            case 2: return "已通过";
            case 3: return "未通过";
            case 33: return "重审中";
            case 34: return "重审通过";
            case 35: return "重审未通过";
            case 4: return "申诉中";
            default: return "纠纷已处理";
        }
    }

    /** type 0: sign up; type 1: submit the proof pictures and the helper nickname. */
    private Object doTask(ApiServer.Req r) {
        Model.User u = r.need();
        Model.Task t = task(r.i("taskid"));
        Model.DoTask d = signUp(t, u);
        if (r.i("type") == 0) {
            if (t.owner.equals(u.uid))
                return ApiServer.fail(1, "不能报名本人发出的任务");
            if (d != null)
                return ApiServer.fail(1, "您已报名该任务");
            if (!open(t))
                return ApiServer.fail(1, "任务已满或已结束");
            d = new Model.DoTask();
            d.id = s.id();
            d.taskId = t.id;
            d.worker = u.uid;
            d.createtime = s.now();
            dotasks.add(d);
            return ApiServer.ok("报名成功，请按要求完成任务并上传验证图");
        }
        if (d == null || d.status != 0)
            return ApiServer.fail(1, "当前状态不能提交");
        int needed = t.type >= 1038 && t.type <= 1040 ? 3 : t.type == 1041 ? 2 : 1;
        String[] imgs = {r.s("yanzhengtupath"), r.s("yanzhengtupath_er"), r.s("yanzhengtupath_san")};
        for (int i = 0; i < needed; i++)
            if (!s.files.containsKey(imgs[i]))
                return ApiServer.fail(1, "请上传验证图");
        if (r.s("input_zhuli_nickname").trim().isEmpty())
            return ApiServer.fail(1, "请输入助力的昵称");
        d.img = imgs[0];
        d.imgEr = needed > 1 ? imgs[1] : "";
        d.imgSan = needed > 2 ? imgs[2] : "";
        d.nickname = r.s("input_zhuli_nickname");
        d.status = 1;
        d.submittime = s.now();
        d.record.add(s.time(s.now()) + " 提交验证图");
        Model.User owner = s.user(t.owner);
        if (owner != null)
            s.msg(owner, 1, "您的任务“" + t.taskname + "”有新的提交待审核。");
        return ApiServer.ok("提交成功，等待审核");
    }

    private Object hide(ApiServer.Req r) {
        Model.User u = r.need();
        Model.Task t = task(r.i("taskid"));
        Set<Integer> hid = hidden.computeIfAbsent(u.uid, k -> new HashSet<>());
        if (r.i("status") == 1)
            hid.add(t.id);
        else
            hid.remove(t.id);
        return ApiServer.ok(r.i("status") == 1 ? "已隐藏，该任务不再出现在您的列表中" : "已恢复显示");
    }

    private Object report(ApiServer.Req r, String what) {
        Model.User u = r.need();
        if (what.equals("task"))
            task(r.i("taskid"));
        else
            dotask(r.i("dotaskid"));
        if (r.s("type").isEmpty())
            return ApiServer.fail(1, "请选择原因");
        Map<String, String> rep = new HashMap<>(r.p);
        rep.put("what", what);
        rep.put("from", u.uid);
        s.reports.add(rep);
        return ApiServer.ok(what.equals("task") ? "举报成功，平台将尽快处理" : "投诉已提交，平台将尽快处理");
    }

    private boolean hasKey(String list, String key) {
        for (JsonElement e : s.config.getAsJsonArray(list))
            if (e.getAsJsonObject().get("key").getAsString().equals(key))
                return true;
        return false;
    }

    /** submit_task.php: checks the form as the screens do, then pays danshu x price from the beans. */
    private Object publish(ApiServer.Req r) {
        Model.User u = r.need();
        List<JsonObject> path = typePath(r.i("tasktype"));
        if (path == null)
            return ApiServer.fail(1, "任务类型错误");
        JsonObject type = path.get(path.size() - 1);
        int price = r.i("price"), danshu = r.i("danshu");
        if (!hasKey("prices", r.s("price")) || price < type.get("price_min").getAsInt())
            return ApiServer.fail(1, "任务价格错误");
        if (!hasKey("times", r.s("time")))
            return ApiServer.fail(1, "任务有效时长错误");
        if (danshu < 10)
            return ApiServer.fail(1, "任务单数不能小于10");
        if (type.get("needtaskname").getAsInt() == 1 && (r.s("taskname").isEmpty() || r.s("taskname").length() > 12))
            return ApiServer.fail(1, "请输入任务名称");
        int ptype = type.get("ptype").getAsInt();
        for (String img : new String[]{r.s("yanzhengtupath"), r.s("yanzhengtupath_two"), r.s("yanzhengtupath_three")})
            if (!img.isEmpty() && !s.files.containsKey(img))
                return ApiServer.fail(1, "验证图不存在");
        if ((ptype == 124 || ptype == 125) && !u.isVip(s.now()))
            return ApiServer.fail(1031, "发布该类任务需开通会员");
        int cost = danshu * price;
        if (u.jindou < cost) {
            Map<String, Object> m = ApiServer.fail(1005, "豆豆不足");
            m.put("jindouyue", u.jindou);
            return m;
        }
        Model.Task t = new Model.Task();
        t.id = s.id();
        t.owner = u.uid;
        t.type = type.get("type").getAsInt();
        t.ptype = ptype;
        for (JsonObject node : path)
            t.ancestors.add(node.get("type").getAsInt());
        t.typename = type.get("taskname").getAsString();
        t.taskname = r.s("taskname").isEmpty() ? t.typename : r.s("taskname");
        t.contentType = type.get("content_type").getAsInt();
        t.price = price;
        t.num = danshu;
        t.isrefuse = r.i("isrefuse");
        t.minutes = r.i("time");
        t.doMinutes = r.i("time_minute_dotask");
        t.content = r.s("content");
        t.yanzhengtupath = r.s("yanzhengtupath").isEmpty() ? type.get("task_step_two_zyturl").getAsString() : r.s("yanzhengtupath");
        t.yanzhengtupathTwo = r.s("yanzhengtupath_two");
        t.yanzhengtupathThree = r.s("yanzhengtupath_three");
        t.stepA = r.s("step_a_desc");
        t.stepB = r.s("step_b_desc");
        t.stepThree = r.s("step_three_desc");
        t.stepFour = r.s("step_four_desc");
        t.kouling = r.s("step_one_kouling_content");
        t.platform = r.p.getOrDefault("platform", "-1");
        t.appName = r.s("app_name");
        t.appMarketName = r.s("app_market_name");
        t.marketType = r.s("market_type");
        t.marketKeyword = r.s("market_keyword");
        t.marketKeywordPos = r.s("market_keyword_pos");
        t.productname = r.s("productname");
        t.createtime = s.now();
        t.endtime = s.now() + 60L * t.minutes;
        s.jindou(u, -cost, "发布任务：" + t.taskname);
        u.lastPublishCost = cost;
        tasks.add(t);
        Map<String, Object> m = ApiServer.ok("发布成功");
        m.put("taskid", t.id);
        m.put("jindouyue", u.jindou);
        m.put("task_num", danshu);
        m.put("task_price", price);
        return m;
    }

    private Object publishTips(ApiServer.Req r) {
        Model.User u = r.need();
        int cost = u.lastPublishCost;
        Map<String, Object> m = ApiServer.ok();
        m.put("jindou", "" + u.jindou);
        m.put("jindou_xh", cost);
        m.put("zhiding_price", s.config.get("zhiding_price").getAsInt());
        m.put("line_xiaohao_desc", "本次发布消耗" + cost + "豆豆，剩余" + u.jindou + "豆豆");
        m.put("shuoming_desc", "任务审核通过后即展示在任务大厅，置顶推荐可让任务排在最前面，更快完成。");
        return m;
    }

    /** The pin dialog's data: the price of one pin (an hour at the top) and the beans held. */
    private Object pinData(ApiServer.Req r) {
        Model.User u = r.need();
        Model.Task t = task(r.i("taskid"));
        Map<String, Object> m = ApiServer.ok();
        m.put("need_doudou_danci", s.setting("pin_price"));
        m.put("zhiding_danci_desc", s.setting("pin_price") + "豆豆/次，置顶1小时");
        m.put("my_doudou", u.jindou);
        m.put("endtime_zhiding", (int) Math.max(0, t.pinnedUntil));
        return m;
    }

    private Object pin(ApiServer.Req r) {
        Model.User u = r.need();
        Model.Task t = task(r.i("taskid"));
        if (!t.owner.equals(u.uid))
            return ApiServer.fail(1, "只能置顶自己发布的任务");
        if (t.price < s.config.get("zhiding_price").getAsInt())
            return ApiServer.fail(1, "任务单价至少" + s.config.get("zhiding_price").getAsInt() + "豆豆/单方可置顶");
        s.jindou(u, -s.setting("pin_price"), "任务置顶：" + t.taskname);
        t.pinnedUntil = Math.max(t.pinnedUntil, s.now()) + 3600;
        return ApiServer.ok("置顶成功");
    }

    private Object undoneCount(ApiServer.Req r) {
        Map<String, Object> m = ApiServer.ok();
        int n = 0;
        if (r.user != null)
            for (Model.DoTask d : dotasks)
                if (d.worker.equals(r.user.uid) && d.status == 0)
                    n++;
        m.put("nums", n);
        m.put("nums_fahuo", r.user == null ? 0 : s.cards.waitingDelivery(r.user));
        return m;
    }

    private Object finishedToday(ApiServer.Req r) {
        Model.User u = r.need();
        Map<String, Object> m = ApiServer.ok();
        m.put("dotask_finish_num", u.count(s.day(), "tasks_passed"));
        return m;
    }

    /** The latest approvals, for the ticker on the home tab. */
    private Object tips(ApiServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (int i = dotasks.size() - 1; i >= 0 && list.size() < 5; i--) {
            Model.DoTask d = dotasks.get(i);
            Model.User w = s.user(d.worker);
            if ((d.status == 2 || d.status == 34) && w != null) {
                Map<String, Object> m = new HashMap<>();
                m.put("tips", w.nickname + " 完成任务获得" + task(d.taskId).price + "豆豆");
                m.put("icon", w.imgurl);
                list.add(m);
            }
        }
        Map<String, Object> m = ApiServer.ok();
        m.put("list", list);
        return m;
    }

    /** The worker's tab of a sign-up status (config mydotask_status). */
    static String workerTab(int status) {
        return status == 0 ? "0" : status == 2 || status == 34 || status == 6 ? "2" : status == 3 || status == 35 ? "3" : "1";
    }

    private Object myAccepted(ApiServer.Req r) {
        Model.User u = r.need();
        List<Model.DoTask> mine = new ArrayList<>();
        for (int i = dotasks.size() - 1; i >= 0; i--)
            if (dotasks.get(i).worker.equals(u.uid) && workerTab(dotasks.get(i).status).equals(r.s("status")))
                mine.add(dotasks.get(i));
        Map<String, Object> m = ApiServer.ok();
        m.put("viptype", u.isVip(s.now()) ? u.viptype : 0);
        m.put("buttom_desc", "没有更多了");
        return s.page(m, mine, r, d -> d.id, d -> {
            Model.Task t = task(d.taskId);
            Model.User owner = s.user(t.owner);
            Map<String, Object> row = new HashMap<>();
            row.put("task_id", t.id);
            row.put("task_doid", d.id);
            row.put("btntype", btntype(t));
            row.put("icon", owner == null ? "" : owner.imgurl);
            row.put("username", owner == null ? "" : owner.nickname);
            row.put("task_pname", t.typename);
            row.put("task_name", t.taskname);
            row.put("createtime", s.time(d.createtime));
            row.put("task_jindou", t.price + "豆豆");
            row.put("price_m", priceM(t.price));
            row.put("statusdes", statusDes(d.status));
            row.put("istijiao", d.status == 0 ? 1 : 0);
            row.put("dotask_status", d.status);
            row.put("isshensu", d.status == 35 ? 1 : 0);
            row.put("showshenhe_jl", d.record.size() > 1 ? 1 : 0);
            row.put("shenhe_jl", d.record);
            return row;
        });
    }

    private int pending(Model.Task t) {
        int n = 0;
        for (Model.DoTask d : dotasks)
            if (d.taskId == t.id && (d.status == 1 || d.status == 33))
                n++;
        return n;
    }

    /** A publisher's tab: "1" running, "2" ended (full or expired). */
    private String ownerTab(Model.Task t) {
        return open(t) ? "1" : "2";
    }

    private Object myTaskBadges(ApiServer.Req r) {
        Model.User u = r.need();
        int doing = 0, finish = 0;
        for (Model.Task t : tasks)
            if (t.owner.equals(u.uid)) {
                if (ownerTab(t).equals("1"))
                    doing += pending(t);
                else
                    finish += pending(t);
            }
        Map<String, Object> m = ApiServer.ok();
        m.put("num_doing", doing);
        m.put("num_finish", finish);
        return m;
    }

    private Object myTasks(ApiServer.Req r) {
        Model.User u = r.need();
        List<Model.Task> mine = new ArrayList<>();
        for (int i = tasks.size() - 1; i >= 0; i--)
            if (tasks.get(i).owner.equals(u.uid) && ownerTab(tasks.get(i)).equals(r.s("status")))
                mine.add(tasks.get(i));
        return s.page(ApiServer.ok(), mine, r, t -> t.id, t -> {
            Map<String, Object> row = row(t, u);
            row.put("statusdes", open(t) ? "进行中" : "已结束");
            row.put("createtime", s.time(t.createtime));
            row.put("num_daishenhe", pending(t));
            return row;
        });
    }

    /** The publisher's review tab of a sign-up status (config mytask_shenhe_status). */
    static String ownerReviewTab(int status) {
        return status == 1 || status == 33 ? "1" : status == 2 || status == 34 ? "2" : status == 3 || status == 35 ? "3" : status == 0 ? "" : "4";
    }

    private Object submissions(ApiServer.Req r) {
        Model.User u = r.need();
        Model.Task t = task(r.i("taskid"));
        if (!t.owner.equals(u.uid))
            return ApiServer.fail(1, "只能审核自己发布的任务");
        List<Model.DoTask> list = new ArrayList<>();
        for (int i = dotasks.size() - 1; i >= 0; i--)
            if (dotasks.get(i).taskId == t.id && ownerReviewTab(dotasks.get(i).status).equals(r.s("status")))
                list.add(dotasks.get(i));
        Map<String, Object> m = ApiServer.ok();
        m.put("task_type", t.type);
        return s.page(m, list, r, d -> d.id, d -> {
            Model.User w = s.user(d.worker);
            Map<String, Object> row = new HashMap<>();
            row.put("task_doid", d.id);
            row.put("dotask_status", d.status);
            row.put("icon", w == null ? "" : w.imgurl);
            row.put("username", w == null ? "已注销用户" : w.nickname);
            row.put("nickname_zhuli", d.nickname);
            row.put("createtime", s.time(d.submittime));
            row.put("text", statusDes(d.status));
            row.put("chushen_btg_liyou", d.rejectReason);
            row.put("shensu_date", d.shensuDate);
            row.put("shensu_liyou", d.shensuLiyou);
            row.put("shensu_tuzheng", d.shensuImgs);
            row.put("yanzhengtu_img", d.img);
            row.put("yanzhengtu_img_er", d.imgEr);
            row.put("yanzhengtu_img_san", d.imgSan);
            row.put("chongshen_ti_date", d.chongshenTiDate);
            row.put("chongshen_ti_liyou", d.chongshenTiLiyou);
            row.put("chongshen_ti_tuzheng", d.chongshenTiImgs);
            row.put("chongshen_date", d.chongshenDate);
            row.put("chongshen_liyou", d.chongshenLiyou);
            row.put("chongshen_tuzheng", d.chongshenImgs);
            return row;
        });
    }

    private String imgs(ApiServer.Req r, boolean required) {
        String imgs = r.s("imgs");
        List<String> list = imgs.isEmpty() ? new ArrayList<>() : Arrays.asList(imgs.split(","));
        if (required && list.isEmpty())
            throw new ApiServer.Fail(1, "请至少上传一张图证。");
        for (String img : list)
            if (!s.files.containsKey(img))
                throw new ApiServer.Fail(1, "图证不存在");
        return imgs;
    }

    private void reason(ApiServer.Req r, int min, int max) {
        int n = r.s("content").length();
        if (n < min)
            throw new ApiServer.Fail(1, "文字少于" + min + "字，请补充更多内容。");
        if (n > max)
            throw new ApiServer.Fail(1, "文字不能超过" + max);
    }

    /**
     * Moves a sign-up on. Publisher: 2 approve, 3 reject (type, content), 34 approve the re-review,
     * 35 reject it (content, imgs). Worker: 33 ask for a re-review (content, imgs), 4 appeal.
     */
    private Object review(ApiServer.Req r) {
        Model.User u = r.need();
        Model.DoTask d = dotask(r.i("dotask_id"));
        Model.Task t = task(d.taskId);
        Model.User worker = s.user(d.worker);
        boolean owner = t.owner.equals(u.uid), isWorker = d.worker.equals(u.uid);
        int to = r.i("status");
        String now = s.time(s.now());
        if (owner && to == 2 && d.status == 1 || owner && to == 34 && d.status == 33) {
            d.status = to;
            if (to == 34) {
                d.chongshenDate = now;
                d.chongshenLiyou = "重审通过";
            }
            d.record.add(now + " " + statusDes(to));
            d.reviewtime = s.now();
            pay(d, t, worker);
            return ApiServer.ok("审核通过");
        }
        if (owner && to == 3 && d.status == 1) {
            if (r.s("type").isEmpty())
                return ApiServer.fail(1, "选择不通过原因");
            if (r.s("type").equals("105") || r.s("type").equals("107"))
                reason(r, 5, 60);
            String label = label("shenhe_butongguo", r.s("type"));
            d.rejectReason = r.s("content").isEmpty() ? label : label + "：" + r.s("content");
            d.status = 3;
            d.record.add(now + " 初审不通过：" + d.rejectReason);
            if (worker != null)
                s.msg(worker, 2, "您提交的任务“" + t.taskname + "”未通过审核：" + d.rejectReason);
            return ApiServer.ok("已提交审核结果");
        }
        if (owner && to == 35 && d.status == 33) {
            reason(r, 5, 200);
            d.chongshenImgs = imgs(r, true);
            d.chongshenLiyou = r.s("content");
            d.chongshenDate = now;
            d.status = 35;
            d.record.add(now + " 重审不通过：" + d.chongshenLiyou);
            if (worker != null)
                s.msg(worker, 2, "您的任务“" + t.taskname + "”重审未通过，如有异议可申诉。");
            return ApiServer.ok("已提交重审结果");
        }
        if (isWorker && to == 33 && d.status == 3) {
            reason(r, 5, 200);
            d.chongshenTiImgs = imgs(r, true);
            d.chongshenTiLiyou = r.s("content");
            d.chongshenTiDate = now;
            d.status = 33;
            d.record.add(now + " 提请重审：" + d.chongshenTiLiyou);
            Model.User o = s.user(t.owner);
            if (o != null)
                s.msg(o, 1, "任务“" + t.taskname + "”有接单人提请重审。");
            return ApiServer.ok("已提请重审");
        }
        if (isWorker && to == 4 && d.status == 35) {
            reason(r, 5, 200);
            d.shensuImgs = imgs(r, false);
            d.shensuLiyou = r.s("content");
            d.shensuDate = now;
            d.status = 4;
            d.record.add(now + " 申诉：" + d.shensuLiyou);
            return ApiServer.ok("申诉已提交，平台将尽快仲裁");
        }
        return ApiServer.fail(1, "当前状态不能进行该操作");
    }

    String label(String list, String key) {
        for (JsonElement e : s.config.getAsJsonArray(list))
            if (e.getAsJsonObject().get("key").getAsString().equals(key))
                return e.getAsJsonObject().get("value").getAsString();
        throw new ApiServer.Fail(1, "原因不存在");
    }

    /** An approval pays the worker the price, a drumstick, and the inviter a tenth. */
    private void pay(Model.DoTask d, Model.Task t, Model.User worker) {
        if (worker == null)
            return;
        s.jindou(worker, t.price, "完成任务：" + t.taskname);
        worker.add(s.day(), "tasks_passed", 1);
        worker.jitui++;
        s.msg(worker, 2, "您提交的任务“" + t.taskname + "”已审核通过，获得" + t.price + "豆豆。");
        if (worker.inviter != null) {
            int share = t.price / 10;
            s.jindou(worker.inviter, share, "下级接单奖励");
            worker.inviter.inviteRewards.add(new long[]{s.id(), s.now(), share});
            worker.inviter.jituiInvite++;
        }
    }

    /** The warning before a reject: a worker with a record of approvals is likely honest. */
    private Object rejectTips(ApiServer.Req r) {
        Model.DoTask d = dotask(r.i("dotask_id"));
        int passed = 0;
        for (Model.DoTask x : dotasks)
            if (x.worker.equals(d.worker) && (x.status == 2 || x.status == 34))
                passed++;
        Map<String, Object> m = ApiServer.ok();
        m.put("content", passed >= 3 ? "该接单人已通过" + passed + "单任务，信誉良好。请确认其提交确实不合格，恶意不通过将影响您的信誉。" : "");
        return m;
    }

    /** Review mode: the link a task is done at; each call counts a visit. */
    private Object link(ApiServer.Req r) {
        Model.Task t = task(r.i("taskid"));
        t.clicks++;
        Map<String, Object> m = ApiServer.ok();
        m.put("task_url", t.content.startsWith("http") ? t.content : "http://app.example/task_" + t.id + ".html");
        return m;
    }
}
