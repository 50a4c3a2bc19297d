/*
 * Stand-in shop backend (see StubServer): clerks (staff accounts of the store: list, add, update,
 * enable and disable), store invitations (link, quota, records), members (list and search, edit)
 * and the WeChat Pay merchant settings (wxSecrekey).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import static stubserver.StubServer.*;

final class ClerksAndMembers {

    private final StubServer s;

    ClerksAndMembers(StubServer s) {
        this.s = s;
        s.on("POST /api/clerk/findClertList", r -> {
            long store = lng(s.store(r), "id");
            return accounts(r, a -> lng(a, "parentShopId") == store);
        });
        s.on("POST /api/clerk/findLinkList", r -> {
            long store = lng(s.store(r), "id");
            return accounts(r, a -> lng(a, "inviterStoreId") == store);
        });
        s.on("POST /api/clerk/addClert", this::addClerk);
        s.on("POST /api/clerk/updateClert", this::updateClerk);
        s.on("POST /api/clerk/applyQuotaLink", r -> {
            JsonObject store = s.store(r);
            if (str(store, "quotaLink").isEmpty()) {
                store.addProperty("quotaLink", s.baseUrl() + "/invite/" + UUID.randomUUID().toString().substring(0, 8));
            }
            return ok(str(store, "quotaLink"));
        });
        s.on("POST /api/clerk/addApplyQuota", r -> {
            JsonObject store = s.store(r);
            if (r.lng("quota") < 1) throw new Fail(201, "请输入正确的名额数量");
            store.addProperty("quota", lng(store, "quota") + r.lng("quota"));
            return ok("名额申请成功", null);
        });
        s.on("POST /api/clerk/findQuotaLink", r -> {
            JsonObject store = s.store(r);
            return ok(obj("quota", String.valueOf(lng(store, "quota")), "quotalink", str(store, "quotaLink")));
        });
        // MemberManagement posts keyWord in JSON, MsgGrounSend gets keyword in the query
        s.on("POST /api/business/share/status", this::members);
        s.on("GET /api/business/share/status", this::members);
        s.on("POST /api/business/HyManage", r -> {
            JsonObject member = s.mine("members", r.lng("memberStorId"), s.store(r), "会员");
            for (String key : List.of("name", "mobile", "wx", "remark")) if (r.in.has(key)) member.addProperty(key, r.str(key).trim());
            return ok("会员信息已保存", null);
        });
        s.on("GET /api/wxSecrekey", r -> {
            long store = lng(s.store(r), "id");
            return ok(s.table("wxSecrekeys").stream().filter(k -> lng(k, "storeId") == store).findFirst()
                    .map(k -> without(k, "storeId")).orElse(null));
        });
        s.on("POST /api/wxSecrekey", r -> {
            JsonObject store = s.store(r);
            if (s.table("wxSecrekeys").stream().anyMatch(k -> lng(k, "storeId") == lng(store, "id"))) throw new Fail(201, "收款配置已存在");
            JsonObject key = obj("id", s.nextId("wxSecrekeys"), "storeId", store.get("id"));
            s.table("wxSecrekeys").add(merchant(key, r));
            return ok("提交成功，请等待审核", null);
        });
        s.on("PUT /api/wxSecrekey", r -> {
            merchant(s.mine("wxSecrekeys", r.lng("id"), s.store(r), "收款配置"), r);
            return ok("修改成功，请等待审核", null);
        });
    }

    /** Sets the merchant number and key; a changed setting waits for audit again (0). */
    private static JsonObject merchant(JsonObject key, StubServer.Req r) {
        if (r.str("mchId").isBlank() || r.str("key").isBlank()) throw new Fail(201, "请填写商户号和密钥");
        key.addProperty("mchId", r.str("mchId").trim());
        key.addProperty("key", r.str("key").trim());
        key.addProperty("audit", 0);
        return key;
    }

    /** HttpModel.clerkList: {pageNum, pageSize, size, list} of accounts, without password and token. */
    private Object accounts(StubServer.Req r, Predicate<JsonObject> which) {
        List<JsonObject> rows = newest(s.table("accounts").stream().filter(which).toList(), "id").stream()
                .map(a -> without(a, "password", "token")).toList();
        JsonObject payload = pageOf(rows, r);
        payload.addProperty("size", String.valueOf(rows.size()));
        return ok(payload);
    }

    private boolean usernameTaken(String username, long exceptId) {
        return s.table("accounts").stream().anyMatch(a -> str(a, "username").equals(username) && lng(a, "id") != exceptId);
    }

    private Object addClerk(StubServer.Req r) {
        JsonObject store = s.store(r);
        String username = r.str("username").trim();
        if (username.isEmpty() || r.str("encodedPassword").isEmpty()) throw new Fail(201, "请输入账号和密码");
        if (usernameTaken(username, 0)) throw new Fail(201, "该账号已存在");
        s.table("accounts").add(obj("id", s.nextId("accounts"), "dtype", "Clerk", "username", username,
                "password", r.str("encodedPassword"), "name", r.str("name").trim(), "mobile", r.str("mobile").trim(),
                "email", r.str("email").trim(), "parentShopId", store.get("id"), "isEnabled", 1));
        return ok("店员添加成功", null);
    }

    /** Sent without a token: the clerk is named by id; a disabled clerk's login ends. */
    private Object updateClerk(StubServer.Req r) {
        JsonObject clerk = s.find("accounts", r.lng("id"));
        if (clerk == null || lng(clerk, "parentShopId") == 0) throw new Fail(201, "店员不存在");
        if (r.has("username") && usernameTaken(r.str("username").trim(), lng(clerk, "id"))) throw new Fail(201, "该账号已存在");
        for (String key : List.of("name", "mobile", "email", "username")) if (r.has(key)) clerk.addProperty(key, r.str(key).trim());
        if (r.has("encodedPassword")) clerk.addProperty("password", r.str("encodedPassword"));
        if (r.has("isEnabled")) {
            clerk.addProperty("isEnabled", r.lng("isEnabled") == 1 ? 1 : 0);
            if (r.lng("isEnabled") != 1) clerk.remove("token");
        }
        if (r.has("name")) return ok("店员信息已保存", null);
        return ok(r.lng("isEnabled") == 1 ? "店员已启用" : "店员已停用", null);
    }

    private Object members(StubServer.Req r) {
        String word = (r.in.has("keyWord") ? r.str("keyWord") : r.str("keyword")).trim();
        List<JsonObject> rows = s.ofStore("members", s.store(r)).stream()
                .filter(m -> str(m, "name").contains(word) || str(m, "mobile").contains(word) || str(m, "wx").contains(word)).toList();
        return ok(page(rows, r, "pageNum"));
    }
}
