// Stand-in for the app's API server (see ApiServer): accounts, sessions, profile, messages,
// uploads, feedback, the update check, the diamond gift and the Alipay orders.
package standin.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class AccountApi {
    private final ApiServer s;
    private final Random random = new Random();
    /** Pending Alipay orders: out_trade_no -> {uid, kind, productid}. */
    private final Map<String, String[]> orders = new HashMap<>();

    AccountApi(ApiServer s) {
        this.s = s;
        s.route("get_property.php", s::property);
        s.route("login_getverifycode.php", this::sendCode);
        s.route("login_phone.php", this::loginPhone);
        s.route("login_wecha.php", this::loginWechat);
        s.route("logout.php", this::logout);
        s.route("get_userinfor.php", this::userInfo);
        s.route("submit_userinfor.php", this::submitUserInfo);
        s.route("upload_picture.php", this::upload);
        s.route("submit_feedback.php", this::feedback);
        s.route("get_mymsg_list.php", this::messages);
        s.route("get_unread_msg.php", this::unread);
        s.route("submit_advdata.php", this::device);
        s.route("newversion.php", this::newVersion);
        s.route("get_libao_zuanshi.php", this::diamondGift);
        s.route("reward_todiamond.php", this::rewardDiamond);
        s.route("chongzhi/getalipayorderinfor_jindou.php", r -> order(r, "jindou"));
        s.route("chongzhi/getalipayorderinfor_vip.php", r -> order(r, "vip"));
        s.route("chongzhi/alipay_notify.php", this::paid);
    }

    private Object sendCode(ApiServer.Req r) {
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}"))
            return ApiServer.fail(1, "手机号码格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("[API stand-in] SMS code for " + phone + ": " + code);
        return ApiServer.ok("验证码已发送");
    }

    private Object loginPhone(ApiServer.Req r) {
        String phone = r.s("phone");
        String code = s.smsCodes.get(phone);
        if (code == null || !code.equals(r.s("verifycode")))
            return ApiServer.fail(1, "验证码错误");
        s.smsCodes.remove(phone);
        Model.User u = null;
        for (Model.User x : s.users.values())
            if (phone.equals(x.phone))
                u = x;
        if (u == null) {
            u = newUser();
            u.phone = phone;
            u.nickname = "用户" + phone.substring(7);
        }
        return session(u);
    }

    /** The WeChat auth code is the WeChat user's openid and a one-time part. */
    private Object loginWechat(ApiServer.Req r) {
        String code = r.s("code");
        int dot = code.indexOf('.');
        if (dot < 3 || s.usedAuthCodes.contains(code))
            return ApiServer.fail(1, "授权码无效");
        s.usedAuthCodes.add(code);
        // Takes the openid straight from the code without calling WeChat; in WeChat's OAuth
        // protocol the code is opaque and yields the openid only when exchanged at its
        // access-token endpoint.
        String openid = code.substring(0, dot);
        Model.User u = null;
        for (Model.User x : s.users.values())
            if (openid.equals(x.openid))
                u = x;
        if (u == null) {
            u = newUser();
            u.openid = openid;
            u.nickname = "微信用户" + openid.substring(openid.length() - 4);
        }
        return session(u);
    }

    private Model.User newUser() {
        Model.User u = new Model.User();
        u.uid = "" + (100000 + s.id());
        u.invitecode = Integer.toString(Integer.parseInt(u.uid) * 7 + 13, 36).toUpperCase();
        u.createtime = s.now();
        s.users.put(u.uid, u);
        s.jindou(u, s.setting("new_user_jindou"), "新用户奖励");
        s.msg(u, 0, "欢迎加入！已赠送新用户奖励" + s.setting("new_user_jindou") + "豆豆。");
        return u;
    }

    private Object session(Model.User u) {
        u.sid = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> m = ApiServer.ok("登录成功");
        m.put("uid", u.uid);
        m.put("sid", u.sid);
        return m;
    }

    /** Cancels the account: it and its session are gone. */
    private Object logout(ApiServer.Req r) {
        Model.User u = r.need();
        s.users.remove(u.uid);
        u.sid = "";
        return ApiServer.ok("帐号已注销");
    }

    private Object userInfo(ApiServer.Req r) {
        Model.User u = r.need();
        Map<String, Object> m = ApiServer.ok();
        m.put("username", u.nickname);
        m.put("invitecode", u.invitecode);
        m.put("imgurl", u.imgurl);
        m.put("jindou", u.jindou);
        m.put("diamond", u.diamond);
        m.put("hongbao", String.format("%.2f", u.hongbaoCents / 100.0));
        m.put("viptype", u.isVip(s.now()) ? u.viptype : 0);
        m.put("tuikuan_money", u.tuikuanMoney);
        return m;
    }

    private Object submitUserInfo(ApiServer.Req r) {
        Model.User u = r.need();
        if (r.s("nickname").length() > 12)
            return ApiServer.fail(1, "昵称不能超过12个字");
        if (r.s("nickname").length() > 0)
            u.nickname = r.s("nickname");
        if (r.s("imgurl").length() > 0) {
            if (!s.files.containsKey(r.s("imgurl")))
                return ApiServer.fail(1, "头像图片不存在");
            u.imgurl = r.s("imgurl");
        }
        return ApiServer.ok("修改成功");
    }

    /** Stores the picture and answers its path, which the server then serves. */
    private Object upload(ApiServer.Req r) {
        String part = r.files.containsKey("image") ? "image" : "file";
        byte[] data = r.files.get(part);
        if (data == null || data.length == 0)
            return ApiServer.fail(1, "没有收到图片");
        String name = r.fileNames.get(part);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String path = "upload/" + s.id() + ext;
        s.files.put(path, data);
        Map<String, Object> m = ApiServer.ok();
        m.put("imgpath", path);
        return m;
    }

    private Object feedback(ApiServer.Req r) {
        Model.User u = r.need();
        if (r.s("content").trim().isEmpty())
            return ApiServer.fail(1, "请填写反馈内容");
        for (String img : r.s("imgs").split(","))
            if (!img.isEmpty() && !s.files.containsKey(img))
                return ApiServer.fail(1, "图片不存在");
        Map<String, String> f = new HashMap<>(r.p);
        f.put("uid", u.uid);
        s.feedback.add(f);
        return ApiServer.ok("感谢您的反馈，我们会尽快处理");
    }

    /** One page of messages; the ones sent are marked read afterwards. */
    private Object messages(ApiServer.Req r) {
        Model.User u = r.need();
        return s.page(ApiServer.ok(), u.msgs, r, x -> x.id, x -> {
            Map<String, Object> row = new HashMap<>();
            row.put("content", x.content);
            row.put("type", x.type);
            row.put("unread", x.unread);
            row.put("createtime", x.createtime);
            x.unread = 0;
            return row;
        });
    }

    private Object unread(ApiServer.Req r) {
        Map<String, Object> m = ApiServer.ok();
        int n = 0;
        if (r.user != null)
            for (Model.Msg x : r.user.msgs)
                n += x.unread;
        m.put("unread", n);
        return m;
    }

    private Object device(ApiServer.Req r) {
        s.devices.add(new HashMap<>(r.p));
        return ApiServer.ok();
    }

    /** A newer release of the package, when the server has one. */
    private Object newVersion(ApiServer.Req r) {
        JsonElement release = s.config.getAsJsonObject("server").getAsJsonObject("releases").get(r.s("packagename"));
        Map<String, Object> m = ApiServer.ok();
        if (release == null) {
            m.put("flag", 0);
            m.put("message", r.p.containsKey("ctype") ? "" : "已是最新版本");
            return m;
        }
        JsonObject o = release.getAsJsonObject();
        m.put("flag", 1);
        m.put("content", o.get("content").getAsString());
        m.put("url", o.get("url").getAsString());
        return m;
    }

    /** The daily diamond gift: offered until taken today. */
    private Object diamondGift(ApiServer.Req r) {
        Model.User u = r.need();
        if (u.count(s.day(), "diamond_gift") > 0)
            return ApiServer.fail(1, "今日礼包已领取");
        int n = s.setting("gift_diamond");
        Map<String, Object> m = ApiServer.ok();
        m.put("title", "钻石礼包");
        m.put("content", "看一段视频即可领取" + n + "钻石，钻石可用于抢红包。");
        m.put("buttondes", "看视频领取");
        m.put("type", 1);
        m.put("content_double", "恭喜您获得" + n + "钻石！");
        return m;
    }

    private Object rewardDiamond(ApiServer.Req r) {
        Model.User u = r.need();
        if (r.i("diamond_fromtype") != 1)
            return ApiServer.fail(1, "未知的奖励");
        if (u.count(s.day(), "diamond_gift") > 0)
            return ApiServer.fail(1, "今日礼包已领取");
        u.add(s.day(), "diamond_gift", 1);
        u.diamond += s.setting("gift_diamond");
        return ApiServer.ok();
    }

    /** An Alipay order string for a bean pack or a membership; paid by the notify below. */
    private Object order(ApiServer.Req r, String kind) {
        Model.User u = r.need();
        String money = null;
        for (JsonElement e : kind.equals("jindou") ? s.config.getAsJsonArray("product_price") : vipMonths())
            if (e.getAsJsonObject().get("productid").getAsString().equals(r.s("productid")))
                money = e.getAsJsonObject().get("money").getAsString();
        if (money == null)
            return ApiServer.fail(1, "商品不存在");
        String tradeNo = "T" + s.id() + System.currentTimeMillis();
        orders.put(tradeNo, new String[]{u.uid, kind, r.s("productid")});
        String biz = "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + money + "\",\"subject\":\"" + kind + "\"}";
        String notify = "http://127.0.0.1:" + s.port + "/chongzhi/alipay_notify.php";
        Map<String, Object> m = ApiServer.ok();
        // Unlike an Alipay order string, this one has a fixed app_id and no sign, sign_type,
        // timestamp or version fields.
        m.put("content", "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&notify_url=" + URLEncoder.encode(notify, StandardCharsets.UTF_8));
        return m;
    }

    private com.google.gson.JsonArray vipMonths() {
        com.google.gson.JsonArray all = new com.google.gson.JsonArray();
        for (JsonElement v : s.config.getAsJsonArray("vip_month"))
            for (JsonElement month : v.getAsJsonObject().getAsJsonArray("months")) {
                JsonObject o = month.getAsJsonObject().deepCopy();
                o.addProperty("viptype", v.getAsJsonObject().get("viptype").getAsInt());
                all.add(o);
            }
        return all;
    }

    /** The payment service's notice of a paid trade: the beans or the membership are granted once. */
    private Object paid(ApiServer.Req r) {
        // No Alipay signature is verified here: any POST that names a pending out_trade_no with
        // trade_status TRADE_SUCCESS grants the goods, whereas Alipay signs each notice for the
        // merchant to check.
        String[] order = orders.remove(r.s("out_trade_no"));
        if (order == null || !r.s("trade_status").equals("TRADE_SUCCESS"))
            return "fail";
        Model.User u = s.user(order[0]);
        if (u == null)
            return "fail";
        if (order[1].equals("jindou")) {
            for (JsonElement e : s.config.getAsJsonArray("product_price"))
                if (e.getAsJsonObject().get("productid").getAsString().equals(order[2])) {
                    s.jindou(u, e.getAsJsonObject().get("jindou").getAsInt(), "购买豆豆");
                    u.tuikuanMoney += e.getAsJsonObject().get("money").getAsFloat();
                }
        } else {
            for (JsonElement e : vipMonths()) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("productid").getAsString().equals(order[2])) {
                    u.viptype = o.get("viptype").getAsInt();
                    u.vipUntil = Math.max(u.vipUntil, s.now()) + 30L * 86400 * o.get("month").getAsInt();
                }
            }
        }
        return "success";
    }
}
