/*
 * Stand-in shop backend (see StubServer): orders (list by status, detail, lock, shipping) and the
 * figures computed from them (counts by status, proceeds, created orders, month sales).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.StubServer.*;

final class Orders {

    private static final long LOCK_MILLIS = 10 * 60_000L;
    private static final Set<String> PAID = Set.of("PENDING_SHIPMENT", "SHIPPED", "COMPLETED");

    private final StubServer s;

    Orders(StubServer s) {
        this.s = s;
        s.on("POST /api/order/business/list", r -> {
            String status = r.str("status");
            List<JsonObject> rows = newest(s.ofStore("orders", s.store(r)), "createdDate").stream()
                    .filter(o -> status.isEmpty() || status.equals(str(o, "status"))).toList();
            return ok(page(rows, r, "pageNum").stream().map(this::view).toList());
        });
        s.on("POST /api/order/business/detail", r -> ok(view(s.mine("orders", r.lng("orderId"), s.store(r), "订单"))));
        s.on("POST /api/order/business/acquire_lock", this::lock);
        s.on("POST /api/order/business/shipping", this::ship);
        s.on("POST /api/business/order_statistic/orderStatusCount", r ->
                ok(String.valueOf(orders(r, o -> str(o, "status").equals(r.str("status"))).size())));
        s.on("POST /api/business/order_statistic/proceeds", this::proceeds);
        s.on("POST /api/business/order_statistic/OrderCount", r -> {
            List<JsonObject> created = orders(r, o -> r.bool("isAll") || lng(o, "createdDate") >= startOfToday());
            return switch (r.str("type")) {
                case "CREATE_ORDER_COUNT" -> ok(String.valueOf(created.size()));
                case "CREATE_ORDER_AMOUNT" -> ok(money(created.stream().mapToDouble(Orders::amount).sum()));
                default -> throw new Fail(201, "统计类型有误");
            };
        });
        s.on("POST /api/store/monthSales", r ->
                ok(Math.round(orders(r, o -> paid(o) && lng(o, "createdDate") >= startOfMonth()).stream().mapToDouble(Orders::amount).sum())));
    }

    static boolean paid(JsonObject order) {
        return PAID.contains(str(order, "status"));
    }

    /** Goods total: each item's price (as sold) times its quantity. */
    static double price(JsonObject order) {
        double sum = 0;
        for (JsonElement e : list(order, "orderItems")) sum += dbl(e.getAsJsonObject(), "price") * lng(e.getAsJsonObject(), "quantity");
        return Math.round(sum * 100) / 100.0;
    }

    /** What the buyer pays: goods plus freight. */
    static double amount(JsonObject order) {
        return Math.round((price(order) + dbl(order, "freight")) * 100) / 100.0;
    }

    private List<JsonObject> orders(StubServer.Req r, Predicate<JsonObject> which) {
        return s.ofStore("orders", s.store(r)).stream().filter(which).toList();
    }

    /** An order as the app reads it (OrderManagementModel, OrderDetailsModel, ShareWinOrderListModel). */
    JsonObject view(JsonObject order) {
        JsonObject v = without(order, "lock", "lockUntil", "storeId");
        JsonArray items = new JsonArray();
        for (JsonElement e : list(order, "orderItems")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = s.find("products", lng(item, "productId"));
            JsonObject product = p == null ? obj("id", item.get("productId"), "name", "", "productImages", new JsonArray())
                    : obj("id", p.get("id"), "name", p.get("name"), "isMarketable", bool(p, "isMarketable"),
                    "introduction", p.get("introduction"), "productImages", p.get("productImages"));
            items.add(obj("sn", item.get("sn"), "name", product.get("name"), "price", dbl(item, "price"),
                    "quantity", lng(item, "quantity"), "specifications", List.of(str(item, "specification")),
                    "sku", obj("price", dbl(item, "price"), "product", product)));
        }
        v.add("orderItems", items);
        v.addProperty("price", price(order));
        v.addProperty("amount", amount(order));
        JsonObject store = s.find("stores", lng(order, "storeId"));
        v.add("store", store == null ? new JsonObject() : s.storeView(store));
        return v;
    }

    private Object lock(StubServer.Req r) {
        JsonObject order = s.mine("orders", r.lng("orderId"), s.store(r), "订单");
        long now = System.currentTimeMillis();
        String token = r.str("token"), holder = str(order, "lock");
        if (!holder.isEmpty() && !holder.equals(token) && lng(order, "lockUntil") > now) {
            throw new Fail(201, "订单正在被他人处理，请稍后再试");
        }
        order.addProperty("lock", token);
        order.addProperty("lockUntil", now + LOCK_MILLIS);
        return ok("订单已锁定", null);
    }

    /** Needs the order's lock, taken by the same token; PENDING_SHIPMENT becomes SHIPPED. */
    private Object ship(StubServer.Req r) {
        JsonObject order = s.mine("orders", r.lng("orderId"), s.store(r), "订单");
        if (!str(order, "status").equals("PENDING_SHIPMENT")) throw new Fail(201, "该订单不是待发货状态");
        if (!str(order, "lock").equals(r.str("token")) || lng(order, "lockUntil") < System.currentTimeMillis()) {
            throw new Fail(201, "请先锁定订单");
        }
        JsonArray shipped = list(r.obj("orderShippingDTO"), "orderShippingItems");
        if (shipped.isEmpty()) throw new Fail(201, "请选择发货商品");
        for (JsonElement e : shipped) {
            JsonObject line = e.getAsJsonObject();
            boolean known = list(order, "orderItems").asList().stream().map(JsonElement::getAsJsonObject)
                    .anyMatch(i -> str(i, "sn").equals(str(line, "sn")) && lng(line, "quantity") >= 1 && lng(line, "quantity") <= lng(i, "quantity"));
            if (!known) throw new Fail(201, "发货商品有误");
        }
        order.addProperty("status", "SHIPPED");
        order.add("shipping", shipped.deepCopy());
        order.addProperty("shippingDate", System.currentTimeMillis());
        order.remove("lock");
        order.remove("lockUntil");
        return ok("发货成功", null);
    }

    /**
     * Paid orders' amounts, today (isAll false) or in all; isRecorded true counts completed orders
     * only (credited), false the paid ones not completed yet.
     */
    private Object proceeds(StubServer.Req r) {
        boolean all = r.bool("isAll"), byRecord = r.has("isRecorded"), recorded = r.bool("isRecorded");
        List<JsonObject> rows = orders(r, o -> paid(o) && (all || lng(o, "createdDate") >= startOfToday())
                && (!byRecord || recorded == str(o, "status").equals("COMPLETED")));
        String sum = money(rows.stream().mapToDouble(Orders::amount).sum());
        JsonObject answer = ok(sum);
        answer.addProperty("countOrder", rows.size()); // OrderProfit reads these two beside payload
        answer.addProperty("countPrice", sum);
        return answer;
    }
}
