/*
 * Stand-in shop backend (see StubServer): marketing activities. activityType 0 = coupon,
 * 1 = big wheel, 2 = smash egg, 3 = recommend-with-gift (its sharers and their orders); winners of
 * the lotteries; closing an activity; the SMS sent to members (recorded, not delivered).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.StubServer.*;

final class Marketing {

    private static final int COUPON = 0, WHEEL = 1, EGG = 2, SHARE = 3;

    private final StubServer s;

    Marketing(StubServer s) {
        this.s = s;
        s.on("POST /api/activity/findCouponActivity", r -> {
            JsonObject store = s.store(r);
            return ok(pageOf(activities(store, COUPON).stream().map(a -> coupon(a, store)).toList(), r));
        });
        s.on("POST /api/activity/findShareActivity", r -> ok(pageOf(activities(s.store(r), SHARE).stream().map(this::lottery).toList(), r)));
        s.on("POST /api/activity/findEggActivity", r -> ok(pageOf(activities(s.store(r), EGG).stream().map(this::lottery).toList(), r)));
        s.on("POST /api/activity/findWheelActivity", r -> ok(pageOf(activities(s.store(r), WHEEL).stream().map(this::lottery).toList(), r)));
        s.on("POST /api/activity/saveCoupon", this::saveCoupon);
        s.on("POST /api/activity/saveShare", r -> save(r, SHARE, date(r.str("startTime"), "活动时间"), date(r.str("endTime"), "活动时间")));
        s.on("POST /api/activity/saveLuckyDraw", r -> {
            int type = r.num("activityType", -1);
            if (type != WHEEL && type != EGG) throw new Fail(201, "活动类型有误");
            return save(r, type, date(r.str("startTime"), "活动时间"), date(r.str("endTime"), "活动时间"));
        });
        s.on("POST /api/activity/close", r -> {
            s.mine("activities", r.lng("id"), s.store(r), "活动").addProperty("activityState", "1");
            return ok("活动已关闭", null);
        });
        s.on("POST /api/activity/findWinner", r -> {
            JsonObject activity = s.mine("activities", r.lng("activityId"), s.store(r), "活动");
            return ok(pageOf(newest(of("winners", activity), "winTime"), r));
        });
        s.on("POST /api/activity/recommend", this::sharers);
        s.on("POST /api/activity/recommendDetail", r -> {
            JsonObject activity = s.mine("activities", r.lng("activityId"), s.store(r), "活动");
            List<JsonObject> rows = newest(sharedOrders(activity, r.lng("sharedMemberId")), "createdDate");
            return ok(page(rows, r, "pageNum").stream().map(s.orders::view).toList());
        });
        s.on("POST /api/business/sms/send", r -> {
            JsonObject store = s.store(r);
            if (r.str("content").isBlank()) throw new Fail(201, "请输入短信内容");
            if (r.arr("mobiles").isEmpty()) throw new Fail(201, "请选择接收短信的会员");
            s.table("sms").add(obj("id", s.nextId("sms"), "storeId", store.get("id"), "content", r.str("content"),
                    "mobiles", r.arr("mobiles"), "createTime", System.currentTimeMillis()));
            return ok("短信已发送", null);
        });
    }

    private List<JsonObject> activities(JsonObject store, int type) {
        return newest(s.ofStore("activities", store).stream().filter(a -> lng(a, "activityType") == type).toList(), "id");
    }

    private List<JsonObject> of(String table, JsonObject activity) {
        return s.table(table).stream().filter(row -> lng(row, "activityId") == lng(activity, "id")).toList();
    }

    private List<JsonObject> sharedOrders(JsonObject activity, long memberId) {
        return s.table("orders").stream().filter(o -> lng(o, "activityId") == lng(activity, "id") && lng(o, "sharedMemberId") == memberId).toList();
    }

    /** ActivitysListModel.list */
    private JsonObject coupon(JsonObject a, JsonObject store) {
        JsonObject t = sub(a, "ticket");
        return obj("id", a.get("id"), "businessName", store.get("name"), "activityName", a.get("activityName"),
                "ticketId", t.get("id"), "ticketType", str(t, "ticketType"), "price", lng(t, "price"), "discount", str(t, "discount"),
                "threshold", str(t, "threshold"), "thresholdPrice", lng(t, "thresholdPrice"), "validityType", str(t, "validityType"),
                "startTime", a.get("startTime"), "endTime", a.get("endTime"), "day", str(t, "day"), "count", str(t, "count"),
                "remain", String.valueOf(lng(t, "count") - lng(t, "received")), "del", "0",
                "sendType", str(a, "sendType"), "activityState", str(a, "activityState"));
    }

    /** SmashEggListModel.list (smash egg, big wheel and recommend-with-gift) */
    private JsonObject lottery(JsonObject a) {
        JsonObject t = sub(a, "ticket"), setting = sub(a, "setting");
        return obj("id", a.get("id"), "activityName", a.get("activityName"), "startTime", a.get("startTime"),
                "endTime", a.get("endTime"), "activityState", str(a, "activityState"), "del", "0",
                "ticketId", t.get("id"), "ticketName", str(t, "ticketName"), "img", str(t, "img"), "count", str(t, "count"),
                "explain", str(t, "explain"), "probability", str(setting, "probability"),
                "winningNumber", String.valueOf(of("winners", a).size()),
                "settingPO", obj("dayMax", str(setting, "dayMax"), "probability", str(setting, "probability")));
    }

    private Object saveCoupon(StubServer.Req r) {
        JsonObject t = r.obj("ticket");
        if (lng(t, "count") < 1) throw new Fail(201, "请输入发放张数");
        if (lng(t, "validityType") == 1) {
            if (lng(t, "day") < 1) throw new Fail(201, "请输入活动天数");
            return save(r, COUPON, startOfToday(), startOfToday() + lng(t, "day") * 86_400_000L);
        }
        return save(r, COUPON, date(str(t, "startTime"), "活动时间"), date(str(t, "endTime"), "活动时间"));
    }

    /** Keeps the activity as sent: name, times, setting, the ticket (prize or coupon) and coupon options. */
    private Object save(StubServer.Req r, int type, long start, long end) {
        JsonObject store = s.store(r);
        if (r.str("activityName").isBlank()) throw new Fail(201, "请输入活动名称");
        if (end < start) throw new Fail(201, "结束时间不能小于开始时间");
        long ticketId = s.table("activities").stream().mapToLong(a -> lng(sub(a, "ticket"), "id")).max().orElse(0) + 1;
        JsonObject ticket = r.obj("ticket").deepCopy();
        ticket.addProperty("id", ticketId);
        ticket.addProperty("received", 0);
        JsonObject activity = obj("id", s.nextId("activities"), "storeId", store.get("id"), "activityType", type,
                "activityName", r.str("activityName").trim(), "startTime", start, "endTime", end, "activityState", "0",
                "createTime", System.currentTimeMillis(), "ticket", ticket, "setting", r.obj("setting"));
        if (type == COUPON) {
            activity.addProperty("sendType", r.str("sendType"));
            activity.addProperty("must", r.str("must"));
        }
        s.table("activities").add(activity);
        return ok("活动创建成功", null);
    }

    /** ShareWinListModel.payload: each sharer with the amount of the paid orders they brought. */
    private Object sharers(StubServer.Req r) {
        JsonObject store = s.store(r);
        JsonObject activity = s.mine("activities", r.lng("activityId"), store, "活动");
        JsonArray out = new JsonArray();
        for (JsonObject sharer : page(newest(of("sharers", activity), "createTime"), r, "pageNum")) {
            JsonObject member = s.ofStore("members", store).stream()
                    .filter(m -> lng(m, "memberId") == lng(sharer, "sharedMemberId")).findFirst().orElse(new JsonObject());
            double amount = sharedOrders(activity, lng(sharer, "sharedMemberId")).stream().filter(Orders::paid).mapToDouble(Orders::amount).sum();
            JsonObject row = without(sharer, "storeId");
            row.addProperty("businessId", lng(store, "id"));
            row.addProperty("amount", money(amount));
            row.addProperty("name", str(member, "name"));
            row.addProperty("mobile", str(member, "mobile"));
            out.add(row);
        }
        return ok(out);
    }
}
