/*
 * Stand-in shop backend (see StubServer): products (search, detail, create, update, on and off
 * sale through isMarketable) and the store's product categories (tree by parentId, add, delete).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

final class Products {

    private final StubServer s;

    Products(StubServer s) {
        this.s = s;
        s.on("POST /api/product/business/search", this::search);
        s.on("POST /api/product/business", r -> {
            JsonObject store = s.store(r);
            JsonObject product = obj("id", s.nextId("products"), "storeId", store.get("id"), "createdDate", System.currentTimeMillis());
            fill(product, r, store);
            s.table("products").add(product);
            return ok("商品发布成功", null);
        });
        s.on("PUT /api/product/business", r -> {
            JsonObject store = s.store(r);
            fill(s.mine("products", lng(r.obj("product"), "id"), store, "商品"), r, store);
            return ok("商品修改成功", null);
        });
        s.on("GET /api/product/shop/*", this::detail);
        s.on("GET /api/StoreProductCategory/list", this::categories);
        s.on("POST /api/StoreProductCategory", this::addCategory);
        s.on("DELETE /api/StoreProductCategory", r -> {
            JsonObject category = s.find("categories", r.lng("id"));
            if (category == null) throw new Fail(201, "分类不存在");
            s.table("categories").removeIf(c -> c == category || lng(c, "parentId") == lng(category, "id"));
            return ok("删除成功", null);
        });
    }

    /** Takes what the app sends: {storeProductCategoryId, product{...}, skuList[...]}. */
    private void fill(JsonObject product, StubServer.Req r, JsonObject store) {
        JsonObject in = r.obj("product");
        if (str(in, "name").isBlank()) throw new Fail(201, "请输入商品名称");
        s.mine("categories", r.lng("storeProductCategoryId"), store, "商品分类");
        long skuId = s.table("products").stream().flatMap(p -> list(p, "skus").asList().stream())
                .mapToLong(k -> lng(k.getAsJsonObject(), "id")).max().orElse(0);
        JsonArray skus = new JsonArray();
        for (JsonElement e : r.arr("skuList")) {
            JsonObject sku = e.getAsJsonObject().deepCopy();
            sku.addProperty("id", ++skuId);
            sku.addProperty("isDefault", bool(sku, "isDefault"));
            skus.add(sku);
        }
        product.addProperty("name", str(in, "name").trim());
        product.addProperty("isMarketable", bool(in, "isMarketable"));
        product.addProperty("isDelivery", bool(in, "isDelivery"));
        product.addProperty("introduction", str(in, "introduction"));
        product.add("productImages", list(in, "productImages"));
        product.add("specificationItems", list(in, "specificationItems"));
        product.addProperty("storeProductCategoryId", r.lng("storeProductCategoryId"));
        product.add("skus", skus);
    }

    private Object search(StubServer.Req r) {
        JsonObject store = s.store(r);
        String keyWord = r.str("keyWord").trim();
        long category = r.lng("storeProductCategoryId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newest(s.ofStore("products", store), "id")) {
            if (!str(p, "name").contains(keyWord)) continue;
            if (r.has("isMarketable") && bool(p, "isMarketable") != r.bool("isMarketable")) continue;
            JsonObject own = s.find("categories", lng(p, "storeProductCategoryId"));
            if (category != 0 && (own == null || (lng(own, "id") != category && lng(own, "parentId") != category))) continue;
            JsonObject sku = defaultSku(p);
            rows.add(obj("id", p.get("id"), "name", p.get("name"), "price", sku == null ? 0 : dbl(sku, "price"),
                    "productImages", GSON.toJson(list(p, "productImages")), // the app reads this field as JSON text
                    "availableStock", list(p, "skus").asList().stream().mapToLong(k -> lng(k.getAsJsonObject(), "stock")).sum(),
                    "sales", sales(p), "status", false, "marketable", bool(p, "isMarketable")));
        }
        int size = Math.max(1, r.num("pageSize", 10));
        return ok(obj("total", (rows.size() + size - 1) / size, "page", Math.max(1, r.num("pageNum", 1)),
                "records", rows.size(), "pageSize", size, "rows", page(rows, r, "pageNum")));
    }

    /** GET /api/product/shop/{productId}, no token; an empty id is no route. */
    private Object detail(StubServer.Req r) {
        if (r.tail.isEmpty()) return null;
        JsonObject p = r.tail.matches("\\d{1,18}") ? s.find("products", Long.parseLong(r.tail)) : null;
        if (p == null) throw new Fail(201, "商品不存在");
        JsonArray skus = new JsonArray();
        for (JsonElement e : list(p, "skus")) {
            JsonObject sku = e.getAsJsonObject();
            String[] value = spec(sku).split("-", 2);
            skus.add(obj("id", sku.get("id"), "specificationValues", GSON.toJson(list(sku, "specificationValues")), // JSON text
                    "price", dbl(sku, "price"), "isDefault", bool(sku, "isDefault"), "stock", lng(sku, "stock"),
                    "gg", value[0], "px", value.length > 1 ? value[1] : ""));
        }
        JsonObject category = s.find("categories", lng(p, "storeProductCategoryId"));
        JsonObject v = without(p, "skus", "specificationItems", "storeId");
        v.addProperty("storeProductCategoryName", category == null ? "" : str(category, "name"));
        v.add("skus", skus);
        return ok(v);
    }

    private Object categories(StubServer.Req r) {
        JsonObject store = s.store(r);
        long parent = r.lng("parentId");
        JsonArray out = new JsonArray();
        for (JsonObject c : s.ofStore("categories", store)) {
            if (lng(c, "parentId") != parent) continue;
            JsonArray children = new JsonArray();
            for (JsonObject child : s.ofStore("categories", store)) {
                if (lng(child, "parentId") == lng(c, "id")) children.add(obj("id", child.get("id"), "name", child.get("name"), "imageUrl", child.get("imageUrl")));
            }
            out.add(obj("id", c.get("id"), "name", c.get("name"), "imageUrl", c.get("imageUrl"), "children", children));
        }
        return ok(out);
    }

    private Object addCategory(StubServer.Req r) {
        JsonObject store = s.store(r);
        String name = r.str("name").trim();
        long parent = r.lng("parentId");
        if (name.isEmpty()) throw new Fail(201, "请输入分类名称");
        if (parent != 0) s.mine("categories", parent, store, "上级分类");
        if (s.ofStore("categories", store).stream().anyMatch(c -> lng(c, "parentId") == parent && str(c, "name").equals(name))) {
            throw new Fail(201, "分类名称已存在");
        }
        s.table("categories").add(obj("id", s.nextId("categories"), "storeId", store.get("id"), "parentId", parent,
                "name", name, "imageUrl", r.str("imageUrl")));
        return ok("添加成功", null);
    }

    static JsonObject defaultSku(JsonObject product) {
        JsonObject first = null;
        for (JsonElement e : list(product, "skus")) {
            if (bool(e.getAsJsonObject(), "isDefault")) return e.getAsJsonObject();
            if (first == null) first = e.getAsJsonObject();
        }
        return first;
    }

    /** A sku's "type-configuration" text. */
    static String spec(JsonObject sku) {
        JsonArray values = list(sku, "specificationValues");
        return values.isEmpty() ? "" : str(values.get(0).getAsJsonObject(), "value");
    }

    /** Units sold: the quantities of this product in paid orders. */
    private long sales(JsonObject product) {
        return s.table("orders").stream().filter(Orders::paid).flatMap(o -> list(o, "orderItems").asList().stream())
                .map(JsonElement::getAsJsonObject).filter(i -> lng(i, "productId") == lng(product, "id"))
                .mapToLong(i -> lng(i, "quantity")).sum();
    }
}
