// Stand-in for the app's API server (see ApiServer): the in-memory records it keeps.
package standin.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Model {
    /** A signed-up user: balances, ledger, messages and the per-day counters of the earn jobs. */
    static class User {
        String uid, sid = "", phone = "", openid = "", nickname, imgurl = "", invitecode;
        User inviter;
        int jindou, diamond, viptype;
        long vipUntil;
        int hongbaoCents, hongbaoXiao, jitui, jituiInvite;
        float tuikuanMoney;
        long createtime;
        final List<Ledger> ledger = new ArrayList<>();
        final List<Msg> msgs = new ArrayList<>();
        final List<Record> tikuans = new ArrayList<>(), tuikuans = new ArrayList<>();
        final List<long[]> inviteRewards = new ArrayList<>();
        final List<Long> waterings = new ArrayList<>();
        /** Per-day counters: key "day:what" -> count. */
        final Map<String, Integer> daily = new HashMap<>();
        long lastVideo, lastVideoDiamond, lastSpin;
        int stepBase = -1, stepExchanged;
        String stepDay = "";
        int treeLevel, lastPublishCost;

        int count(String day, String what) {
            return daily.getOrDefault(day + ":" + what, 0);
        }

        void add(String day, String what, int n) {
            daily.merge(day + ":" + what, n, Integer::sum);
        }

        boolean isVip(long now) {
            return viptype > 0 && vipUntil > now;
        }
    }

    static class Ledger {
        int id;
        String name, createtime, jindou;
    }

    static class Msg {
        int id, type, unread = 1;
        String content, createtime;
    }

    /** A withdrawal or refund. */
    static class Record {
        int id, statusT;
        String createtime, money, kouling = "", status;
    }

    /** A published task. */
    static class Task {
        int id, type, ptype, num, donum, price, hide, contentType, isrefuse, minutes, doMinutes;
        String owner, taskname, typename, content = "", yanzhengtupath = "", yanzhengtupathTwo = "",
                yanzhengtupathThree = "", stepA = "", stepB = "", stepThree = "", stepFour = "", kouling = "",
                platform = "-1", appName = "", appMarketName = "", marketType = "", marketKeyword = "",
                marketKeywordPos = "", productname = "";
        long createtime, pinnedUntil, endtime;
        int clicks;
        final List<Integer> ancestors = new ArrayList<>();
    }

    /** A sign-up of a worker to a task, with the proofs and the reviews. */
    static class DoTask {
        int id, taskId, status;
        String worker, nickname = "", img = "", imgEr = "", imgSan = "";
        String rejectReason = "", shensuDate = "", shensuLiyou = "", shensuImgs = "";
        String chongshenTiDate = "", chongshenTiLiyou = "", chongshenTiImgs = "";
        String chongshenDate = "", chongshenLiyou = "", chongshenImgs = "";
        long createtime, submittime, reviewtime;
        final List<String> record = new ArrayList<>();
    }

    /** A card listing and its stock. */
    static class Listing {
        int id, cardType, num, price, status;
        String owner, productName, productId, cardName, timeJiaohuo, timeYouxiao;
        int jiaohuoSeconds;
        long createtime;
    }

    /** An order on a listing. */
    static class Order {
        int id, listingId, num, status, cancletype;
        String receiver, phone, shouhuoType, shouhuoId, appealContent = "", appealImgs = "";
        long createtime, deadline;
    }
}
