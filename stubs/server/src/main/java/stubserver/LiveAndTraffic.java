/*
 * Stand-in shop backend (see StubServer): live rooms (create, list, get, start, online count,
 * update, delete), their records, the store's traffic balance, and traffic purchase. wxPay is a
 * billing stand-in: it answers the fields of a WeChat PayReq, computed and signed with a local key,
 * and never marks a purchase paid.
 */
package stubserver;

import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.StubServer.*;

final class LiveAndTraffic {

    private final StubServer s;
    private final SecureRandom random = new SecureRandom();

    LiveAndTraffic(StubServer s) {
        this.s = s;
        s.on("POST /api/vile", this::create);
        s.on("POST /api/vile/list", r -> ok(newest(s.ofStore("liveRooms", s.store(r)), "id").stream().map(this::view).toList()));
        s.on("POST /api/vile/getById", r -> ok(view(s.mine("liveRooms", r.lng("id"), s.store(r), "直播间"))));
        s.on("POST /api/vile/start", this::start);
        s.on("POST /api/vile/online", r ->
                ok(obj("online", String.valueOf(lng(s.mine("liveRooms", r.lng("id"), s.store(r), "直播间"), "online")))));
        s.on("POST /api/vile/update", r -> {
            JsonObject room = s.mine("liveRooms", r.lng("id"), s.store(r), "直播间");
            for (String key : List.of("wxNumber", "wxStatus", "productIds")) if (r.in.has(key)) room.addProperty(key, r.str(key));
            return ok("直播间已更新", null);
        });
        s.on("POST /api/vile/delete", r -> {
            s.table("liveRooms").remove(s.mine("liveRooms", r.lng("id"), s.store(r), "直播间"));
            return ok("直播间已删除", null);
        });
        s.on("POST /api/vile/getLiveRecord", r -> ok(newest(s.ofStore("liveRecords", s.store(r)), "createTime")));
        s.on("POST /api/vile/deleteLive", r -> {
            s.table("liveRecords").remove(s.mine("liveRecords", r.lng("id"), s.store(r), "直播记录"));
            return ok("直播记录已删除", null);
        });
        s.on("POST /api/vile/deleteLiveRecord", this::end);
        s.on("POST /api/vile/employFlow", r -> {
            long megabytes = lng(s.store(r), "flow");
            return megabytes > 0 ? ok(String.valueOf(megabytes)) : answer(201, "流量已用完，请购买流量", "流量已用完");
        });
        s.on("POST /api/business/orderFlow", r -> {
            JsonObject store = s.store(r);
            if (r.lng("flow") < 1) throw new Fail(201, "购买流量最少大于1GB");
            String sn = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (1000 + s.nextId("flowOrders"));
            s.table("flowOrders").add(obj("id", s.nextId("flowOrders"), "sn", sn, "storeId", store.get("id"),
                    "flow", r.lng("flow"), "paid", false, "createTime", System.currentTimeMillis()));
            return ok(sn);
        });
        s.on("POST /api/flow/payment/wxPay", this::wxPay);
    }

    /** BroadCastSystemModel / GetByIdModel: the stream's URLs follow from its id and this server. */
    private JsonObject view(JsonObject room) {
        JsonObject v = without(room, "password", "online");
        String stream = str(room, "streamId"), host = s.baseUrl().replaceFirst("^http://", "");
        v.addProperty("roomId", stream);
        v.addProperty("businessId", lng(room, "storeId"));
        v.addProperty("pushUrl", "rtmp://" + host + "/live/" + stream);
        v.addProperty("playUrlRtmp", "rtmp://" + host + "/live/" + stream);
        v.addProperty("playUrlFlv", s.baseUrl() + "/live/" + stream + ".flv");
        v.addProperty("playUrlHls", s.baseUrl() + "/live/" + stream + ".m3u8");
        v.addProperty("platUrlUdp", "");
        return v;
    }

    /** Form params from CreateBroadCast; status "3" = not started, "1" = live. */
    private Object create(StubServer.Req r) {
        JsonObject store = s.store(r);
        if (r.str("title").isBlank()) throw new Fail(201, "请输入直播标题");
        long id = s.nextId("liveRooms");
        JsonObject room = obj("id", id, "storeId", store.get("id"), "title", r.str("title").trim(), "roomImage", r.str("roomImage"),
                "productIds", r.str("productIds"), "password", r.str("password"), "isName", r.str("isName"),
                "isAddress", r.str("isAddress"), "status", r.has("status") ? r.str("status") : "3",
                "createTime", System.currentTimeMillis(), "startLiveTime", "", "streamId", "live_" + lng(store, "id") + "_" + id,
                "taskId", "", "wxNumber", "", "wxStatus", "", "online", 0);
        s.table("liveRooms").add(room);
        JsonObject v = view(room);
        JsonObject liveurl = obj("id", String.valueOf(id), "streamId", v.get("streamId"), "roomImage", v.get("roomImage"), "appname", "live");
        for (String key : List.of("pushUrl", "playUrlRtmp", "playUrlFlv", "playUrlHls", "platUrlUdp")) liveurl.add(key, v.get(key));
        return ok("直播间创建成功", obj("id", String.valueOf(id), "liveurl", liveurl));
    }

    /** Goes live and opens a record of this broadcast. */
    private Object start(StubServer.Req r) {
        JsonObject store = s.store(r);
        JsonObject room = s.mine("liveRooms", r.lng("id"), store, "直播间");
        long now = System.currentTimeMillis(), recordId = s.nextId("liveRecords");
        String taskId = "task_" + lng(room, "id") + "_" + recordId;
        room.addProperty("status", r.has("status") ? r.str("status") : "1");
        room.addProperty("startLiveTime", now);
        room.addProperty("taskId", taskId);
        s.table("liveRecords").add(obj("id", recordId, "rId", room.get("id"), "storeId", store.get("id"),
                "streamId", room.get("streamId"), "taskId", taskId, "createTime", now, "startTime", now,
                "luEndTime", "", "luVideoURL", "", "roomImage", room.get("roomImage"), "title", room.get("title")));
        return ok("直播已开始", obj("id", String.valueOf(lng(room, "id")), "streamId", room.get("streamId"), "taskId", taskId));
    }

    /** Sent when the broadcaster leaves: closes the record of this stream and task. */
    private Object end(StubServer.Req r) {
        JsonObject store = s.store(r);
        JsonObject record = s.ofStore("liveRecords", store).stream()
                .filter(x -> str(x, "streamId").equals(r.str("streamId")) && str(x, "taskId").equals(r.str("taskId")))
                .findFirst().orElseThrow(() -> new Fail(201, "直播记录不存在"));
        record.addProperty("luEndTime", System.currentTimeMillis());
        record.addProperty("luVideoURL", s.baseUrl() + "/files/" + str(record, "taskId") + ".mp4");
        JsonObject room = s.find("liveRooms", lng(record, "rId"));
        if (room != null) {
            room.addProperty("status", "3");
            room.addProperty("online", 0);
        }
        return ok("直播已结束", null);
    }

    /** The fields of a WeChat PayReq for one unpaid traffic order. */
    private Object wxPay(StubServer.Req r) {
        JsonObject store = s.store(r);
        JsonObject order = s.ofStore("flowOrders", store).stream().filter(o -> str(o, "sn").equals(r.str("sn")))
                .findFirst().orElseThrow(() -> new Fail(201, "订单不存在"));
        if (bool(order, "paid")) throw new Fail(201, "订单已支付");
        JsonObject pay = sub(s.settings, "wxPay");
        String key = str(pay, "key"), appid = str(pay, "appid"), mchId = str(pay, "mchId");
        // The prepay_id is made here from an HMAC of the order's sn under the local key, whereas
        // WeChat Pay issues prepay ids from its own order service. So one order gets the same
        // prepay_id on every call, while its nonce and timestamp change each time.
        String prepayId = "wx" + hmac(key, "prepay:" + str(order, "sn")).substring(0, 30);
        byte[] nonceBytes = new byte[16];
        random.nextBytes(nonceBytes);
        String nonce = HexFormat.of().formatHex(nonceBytes);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = hmac(key, "appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mchId
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp).toUpperCase();
        return ok(obj("appid", appid, "mch_id", mchId, "prepay_id", prepayId, "nonce_str", nonce, "timestamp", timestamp,
                "package", "Sign=WXPay", "sign", sign, "trade_type", "APP",
                "return_code", "SUCCESS", "return_msg", "OK", "result_code", "SUCCESS"));
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(text.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
