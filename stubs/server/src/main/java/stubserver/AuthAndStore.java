/*
 * Stand-in shop backend (see StubServer): captcha image, login, isBusiness and the store itself
 * (get, create, modify, name check, open/closed, freight, store categories).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

import static stubserver.StubServer.*;

final class AuthAndStore {

    /** Segments of a seven-segment digit as lines (x1, y1, x2, y2) in units of width and half height. */
    private static final int[][] SEGMENTS = {{0, 0, 1, 0}, {1, 0, 1, 1}, {1, 1, 1, 2}, {0, 2, 1, 2}, {0, 1, 0, 2}, {0, 0, 0, 1}, {0, 1, 1, 1}};
    /** Lit segments of each digit 0-9, one bit per entry of SEGMENTS. */
    private static final int[] DIGITS = {63, 6, 91, 79, 102, 109, 125, 7, 127, 111};

    private final StubServer s;
    private final SecureRandom random = new SecureRandom();

    AuthAndStore(StubServer s) {
        this.s = s;
        s.on("GET /api/captcha", this::captcha);
        s.on("POST /api/business/login", this::login);
        s.on("GET /api/store/isBusiness", r -> ok(s.storeOf(s.account(r)) != null));
        s.on("GET /api/store", r -> {
            JsonObject store = s.storeOf(s.account(r));
            return ok(store == null ? null : s.storeView(store));
        });
        s.on("POST /api/store", this::create);
        s.on("PUT /api/store", this::modify);
        s.on("GET /api/store/check_name", r -> ok(taken(r.str("name"), r.lng("storeId"))));
        s.on("GET /api/store/isOpen", r -> {
            s.store(r).addProperty("isOpen", r.bool("isOpen"));
            return ok(r.bool("isOpen") ? "店铺已开始营业" : "店铺已暂停营业", null);
        });
        s.on("GET /api/store/isOpenStatus", r -> ok(bool(s.store(r), "isOpen")));
        s.on("GET /api/store/storeFreight", r -> ok(str(s.store(r), "freight")));
        s.on("GET /api/storeCategory/list", r -> {
            List<JsonObject> all = s.table("storeCategories");
            return ok(obj("content", page(all, r, "pageNumber"), "totalElements", all.size()));
        });
    }

    /** A PNG with a new 4-digit code drawn in it; the code replaces any earlier one of this id. */
    private Object captcha(StubServer.Req r) {
        String id = r.str("captchaId");
        if (id.isEmpty()) throw new Fail(201, "缺少验证码编号");
        String code = String.format("%04d", random.nextInt(10000));
        s.captchas.put(id, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF4F1EA));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int i = 0; i < 4; i++) {
            int x = 12 + i * 22, y = 7 + random.nextInt(4), w = 13, h = 12;
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            for (int seg = 0; seg < 7; seg++) {
                int[] l = SEGMENTS[seg];
                if ((DIGITS[code.charAt(i) - '0'] & (1 << seg)) != 0) g.drawLine(x + l[0] * w, y + l[1] * h, x + l[2] * w, y + l[3] * h);
            }
        }
        g.dispose();
        return new Binary("image/png", png(image));
    }

    private Object login(StubServer.Req r) {
        String code = s.captchas.get(r.str("captchaId"));
        if (code == null || !code.equals(r.str("captcha").trim())) throw new Fail(201, "验证码错误");
        JsonObject account = s.table("accounts").stream()
                .filter(a -> str(a, "username").equals(r.str("username").trim())).findFirst().orElse(null);
        if (account == null || !str(account, "password").equals(r.str("password"))) throw new Fail(201, "用户名或密码错误");
        if (lng(account, "isEnabled") == 0) throw new Fail(201, "该账号已被停用");
        s.captchas.remove(r.str("captchaId"));
        String token = UUID.randomUUID().toString().replace("-", "");
        account.addProperty("token", token);
        return ok("登录成功", obj("token", token, "id", account.get("id"), "parentShopId", account.get("parentShopId")));
    }

    /** True when another user's store already has this name. */
    private boolean taken(String name, long exceptUserId) {
        return s.table("stores").stream().anyMatch(st -> str(st, "name").equals(name.trim()) && lng(st, "userId") != exceptUserId);
    }

    private long category(StubServer.Req r) {
        if (s.find("storeCategories", r.lng("storeCategoryId")) == null) throw new Fail(201, "请选择店铺分类");
        return r.lng("storeCategoryId");
    }

    private Object create(StubServer.Req r) {
        JsonObject account = s.account(r);
        if (lng(account, "parentShopId") != 0) throw new Fail(201, "店员不能创建店铺");
        if (s.storeOf(account) != null) throw new Fail(201, "您已创建过店铺");
        String name = r.str("name").trim();
        if (name.isEmpty()) throw new Fail(201, "请输入店铺名称");
        if (taken(name, lng(account, "id"))) throw new Fail(201, "店铺名已被占用");
        s.table("stores").add(obj("id", s.nextId("stores"), "userId", account.get("id"), "name", name,
                "mobile", r.str("mobile"), "email", r.str("email"), "address", r.str("address"),
                "storeCategoryId", category(r), "fsvx", r.str("fsvx"), "qrCodeURL", r.str("qrCodeURL"),
                "storeImage", r.str("storeImage"), "freight", "0.00", "isOpen", true, "flow", 0, "quota", 0, "quotaLink", ""));
        return ok("店铺创建成功", null);
    }

    /** PUT carries no token: the store is named by id. */
    private Object modify(StubServer.Req r) {
        JsonObject store = s.find("stores", r.lng("id"));
        if (store == null) throw new Fail(201, "店铺不存在");
        if (r.in.has("name") && r.str("name").isBlank()) throw new Fail(201, "请输入店铺名称");
        if (r.has("name") && taken(r.str("name"), lng(store, "userId"))) throw new Fail(201, "店铺名已被占用");
        if (r.in.has("storeCategoryId")) store.addProperty("storeCategoryId", category(r));
        for (String key : List.of("name", "mobile", "address", "fsvx", "email", "storeImage", "qrCodeURL")) {
            if (r.in.has(key)) store.addProperty(key, r.str(key).trim());
        }
        return ok("店铺资料修改成功", null);
    }
}
