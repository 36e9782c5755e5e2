/*
 * Server replacement of the shop backend, for tests and tries: the shopping operations (pages and
 * page scripts, categories, search, product detail, favourites, reviews, cart, checkout, orders,
 * logistics, after-sales, order invoices, deposits, payment requests), each computed from MallState.
 * Payment never completes here: an order stays unpaid.
 */
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static mall.MallState.*;

class MallShop {
    private static final Map<String, String> STATES = new HashMap<>();

    static {
        STATES.put("N", "未付款");
        STATES.put("P", "付款成功");
        STATES.put("S", "已发货");
        STATES.put("R", "已完成");
        STATES.put("C", "已取消");
        STATES.put("B", "已整单退货");
    }

    private final MallState st;

    MallShop(MallState st) {
        this.st = st;
        for (JsonObject m : st.members) {
            for (JsonObject o : list(m, "Orders")) {
                seedOrder(m, o);
            }
        }
    }

    /** Completes a seeded order: address snapshot, freight, line defaults. */
    private void seedOrder(JsonObject m, JsonObject o) {
        receiver(o, find(m, "Addresses", "ID", s(o, "AddressID")));
        for (JsonObject line : list(o, "Lines")) {
            if (!line.has("OldQty")) {
                line.addProperty("OldQty", d(line, "Qty"));
            }
        }
        if (!o.has("SendFee")) {
            o.addProperty("SendFee", freight(s(o, "SupplierID"), goods(o)));
        }
        arr(o, "Logistics");
    }

    private static void receiver(JsonObject o, JsonObject a) {
        for (String k : new String[]{"ReceiveMan", "ReceiveMobile", "ReceiveAreaID", "ReceiveAddr"}) {
            o.addProperty(k, s(a, k));
        }
        o.addProperty("AddressID", s(a, "ID"));
    }

    JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            case "/page/getpage": return cmsPage(p);
            case "/product/baseproductinfolistgetfromids": return productsByIds(p.getOrDefault("ProductId", ""));
            case "/product/productdayhotsaleinfoget": return dayHotSale(p);
            case "/product/baseproductpricegetbyproductids": return prices(p);
            case "/product/productrecommend": return recommend(p);
            case "/product/baseclassget": return ok(st.data.getAsJsonArray("categories").deepCopy());
            case "/product/searchproduct": return search(p);
            case "/product/productpageinfoget": return detail(p);
            case "/product/baseproductwebpageinfogetfromproductid": return description(p);
            case "/product/baseproductgetfromid": return stock(p);
            case "/product/productreviewsget": return reviews(p);
            case "/user/memberfollowproductget": return isFavorite(p);
            case "/user/memberaddcollectionproduct": return favorite(p, true);
            case "/user/membercancelcollectionproduct": return favorite(p, false);
            case "/user/membercollectionproductgetfrommemberid": return favorites(p);
            case "/cart/cartqty": return cartQty(p);
            case "/cart/addcart": return addCart(p);
            case "/cart/modifycart": return modifyCart(p);
            case "/cart/cartget": return cart(p);
            case "/cart/modifyflagcart": return deleteCart(p);
            case "/cart/addcartbyorder": return buyAgain(p);
            case "/order/getorder": return preview(p);
            case "/order/saveorder": return saveOrder(p);
            case "/order/getordermasterlist": return orders(p);
            case "/order/ordermasterdel": return cancelOrder(p);
            case "/order/orderreceived": return receiveOrder(p);
            case "/order/orderlogisticsinformation": return logistics(p);
            case "/order/getorderstatuscountfrommemberid": return orderCounts(p);
            case "/order/getorderbackproduct": return backRecords(p);
            case "/order/backproductadd": return backLine(p);
            case "/order/backproductaddbyorder": return backOrder(p);
            case "/product/orderreviewsadd": return addReview(p);
            case "/order/getorderinvocesupplierfrommemberid": return invoiceSuppliers(p);
            case "/order/addorderinvoice": return requestInvoices(p);
            case "/user/memberdepositproductlistgetmemberid": return deposits(p);
            case "/order/orderpayinfoget": return payInfo(p);
            case "/order/orderpaystatusget": return payStatus(p);
            case "/order/uppaytnget": return unionPayTn(p);
            default: return null;
        }
    }

    // ---- catalogue ----

    JsonObject productJson(JsonObject p) {
        JsonObject sp = st.supplier(s(p, "SupplierID"));
        List<String> path = st.classPath(s(p, "ClassID"));
        String img = image(p);
        boolean self = b(sp, "IsLiQun");
        return obj("ID", s(p, "ID"), "ProductID", s(p, "ID"), "ProductName", s(p, "ProductName"), "DisplayName", s(p, "DisplayName"),
                "KeyWord", s(p, "KeyWord"), "ClassID", s(p, "ClassID"), "ClassName", s(st.classes.get(s(p, "ClassID")), "ClassName"),
                "TopClassID", path.isEmpty() ? "" : path.get(0), "BrandID", s(p, "BrandID"), "BrandName", s(st.brands.get(s(p, "BrandID")), "BrandName"),
                "SupplierID", s(p, "SupplierID"), "SupplierName", s(sp, "SupplierName"), "SupplierDisplayName", s(sp, "SupplierDisplayName"),
                "MainSupplierID", s(p, "SupplierID"), "MainSupplierName", s(sp, "SupplierName"),
                "MemberPrice", num(d(p, "MemberPrice")), "PromotionPrice", num(d(p, "PromotionPrice")), "Stock", num(d(p, "Stock")),
                "ProductStock", num(d(p, "Stock")), "IsSell", s(p, "IsSell"), "IsHaveStock", d(p, "Stock") > 0 ? "Y" : "N",
                "UnitName", s(p, "UnitName"), "Unit", s(p, "UnitName"), "PackSize", num(d(p, "PackSize")), "IsMastPack", b(p, "IsMastPack"),
                "MinQty", num(d(p, "MinQty")), "MaxQty", num(d(p, "MaxQty")), "SaleCount", (int) d(p, "SaleCount"), "Weight", s(p, "Weight"),
                "Image2", img, "Image3", img, "OImage", img, "HeadImageURL", img, "ProductImageURL", img, "PromotionImageURL", "",
                "IsLiqun", self, "IsLiQun", self, "TitleInfo", s(p, "TitleInfo"));
    }

    /** Products that are listed: not deposit add-ons. */
    private List<JsonObject> listed() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.products.values()) {
            if (!b(p, "Deposit")) {
                out.add(p);
            }
        }
        return out;
    }

    private static boolean sellable(JsonObject p) {
        return "Y".equals(s(p, "IsSell")) && d(p, "Stock") > 0;
    }

    private JsonArray productArray(List<JsonObject> products) {
        JsonArray a = new JsonArray();
        for (JsonObject p : products) {
            a.add(productJson(p));
        }
        return a;
    }

    private List<JsonObject> byIds(String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : new LinkedHashSet<>(Arrays.asList(ids.split("[|,]")))) {
            JsonObject p = st.product(id);
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    private JsonObject productsByIds(String ids) {
        return ok(productArray(byIds(ids)));
    }

    /** The page script of a page id, product items filled from the catalogue; null when there is none. */
    String pageScript(String id) {
        JsonElement e = st.data.getAsJsonObject("pageScripts").get(id);
        for (int k = 0; e != null && e.isJsonPrimitive() && k < 5; k++) {
            e = st.data.getAsJsonObject("pageScripts").get(e.getAsString());
        }
        if (e == null || !e.isJsonObject()) {
            return null;
        }
        JsonObject page = e.getAsJsonObject().deepCopy();
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject block : list(page, "PageContent")) {
            for (JsonObject item : list(block, "Detail")) {
                JsonObject p = st.product(s(item, "ProductID"));
                if (p == null) {
                    continue;
                }
                ids.add(s(p, "ID"));
                for (Map.Entry<String, JsonElement> f : productJson(p).entrySet()) {
                    if (!item.has(f.getKey())) {
                        item.add(f.getKey(), f.getValue());
                    }
                }
            }
        }
        if (s(page, "ProductIDs").isEmpty()) {
            page.addProperty("ProductIDs", String.join("|", ids));
        }
        for (String k : new String[]{"PageName", "PromotionIDs", "BackgroundColor", "BackgroundImageURL", "SupplierName"}) {
            if (!page.has(k)) {
                page.addProperty(k, "");
            }
        }
        return GSON.toJson(page);
    }

    private JsonObject cmsPage(Map<String, String> p) {
        JsonObject page = st.data.getAsJsonObject("cmsPages").getAsJsonObject(p.getOrDefault("PageId", "").trim());
        JsonArray links = page == null ? new JsonArray() : arr(page, "Links").deepCopy();
        JsonArray products = new JsonArray();
        if (page != null) {
            for (JsonObject item : list(page, "Products")) {
                JsonObject out = item.deepCopy();
                JsonObject prod = st.product(s(item, "ProductID"));
                if (prod != null) {
                    out.addProperty("ProductName", s(prod, "ProductName"));
                    out.addProperty("DisplayName", s(prod, "DisplayName"));
                    for (String k : new String[]{"OImage", "Image2", "Image3"}) {
                        out.addProperty(k, image(prod));
                    }
                }
                products.add(out);
            }
        }
        JsonObject r = obj("Success", 1, "Result", "");
        r.add("Links", links);
        r.add("Products", products);
        return r;
    }

    private JsonObject dayHotSale(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject hot = st.data.getAsJsonObject("dayHotSale");
        for (String top : p.getOrDefault("TopClassIDs", "").split("[|,]")) {
            if (hot.has(top)) {
                for (JsonElement id : hot.getAsJsonArray(top)) {
                    JsonObject prod = st.product(id.getAsString());
                    if (prod != null && sellable(prod)) {
                        rows.add(prod);
                    }
                }
            }
        }
        JsonObject r = new JsonObject();
        r.add("DayHotSaleProduct", productArray(rows));
        return ok(r);
    }

    private JsonObject prices(Map<String, String> p) {
        JsonArray a = new JsonArray();
        for (JsonObject prod : byIds(p.getOrDefault("productId", ""))) {
            a.add(obj("ProductID", s(prod, "ID"), "MemberPrice", num(d(prod, "MemberPrice")), "PromotionPrice", num(d(prod, "PromotionPrice"))));
        }
        return ok(a);
    }

    private List<JsonObject> bestSellers(String classId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject prod : listed()) {
            if (sellable(prod) && st.inClass(prod, classId)) {
                rows.add(prod);
            }
        }
        rows.sort(Comparator.comparingDouble((JsonObject x) -> d(x, "SaleCount")).reversed());
        return rows;
    }

    private JsonObject recommend(Map<String, String> p) {
        List<JsonObject> hot = new ArrayList<>();
        for (String top : p.getOrDefault("TopClassIDs", "").split("[|,]")) {
            hot.addAll(bestSellers(top.trim()));
        }
        JsonArray classProduct = new JsonArray();
        for (String c : new LinkedHashSet<>(Arrays.asList(p.getOrDefault("ClassIDs", "").split("[|,]")))) {
            if (st.classes.containsKey(c.trim())) {
                JsonObject group = new JsonObject();
                group.add("ProductList", productArray(bestSellers(c.trim())));
                classProduct.add(group);
            }
        }
        JsonObject r = new JsonObject();
        r.add("HotSaleProduct", productArray(hot));
        r.add("ClassProduct", classProduct);
        return ok(r);
    }

    private JsonObject search(Map<String, String> p) {
        String classId = p.getOrDefault("ClassID", "").trim();
        String display = p.getOrDefault("DisplayClassID", "").trim();
        display = display.length() > 14 ? display.substring(0, 14) : display;
        JsonElement displayClasses = display.isEmpty() ? null : st.data.getAsJsonObject("displayClasses").get(display);
        String keyword = p.getOrDefault("KeyWord", "").trim().toLowerCase(Locale.ROOT);
        String[] words = keyword.split("\\s+");
        List<JsonObject> base = new ArrayList<>();
        for (JsonObject prod : listed()) {
            if (!classId.isEmpty() && !st.inClass(prod, classId)) continue;
            if (!display.isEmpty() && (displayClasses == null || !inAny(prod, displayClasses.getAsJsonArray()))) continue;
            if ("1".equals(p.get("IsLiqun")) && !b(st.supplier(s(prod, "SupplierID")), "IsLiQun")) continue;
            if (!p.getOrDefault("SupplierID", "").isEmpty() && !p.get("SupplierID").equals(s(prod, "SupplierID"))) continue;
            String text = (s(prod, "ProductName") + " " + s(prod, "DisplayName") + " " + s(prod, "KeyWord") + " "
                    + s(st.brands.get(s(prod, "BrandID")), "BrandName") + " " + s(st.classes.get(s(prod, "ClassID")), "ClassName")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all || s(prod, "ProductName").toLowerCase(Locale.ROOT).replace(" ", "").contains(keyword.replace(" ", ""))) {
                base.add(prod);
            }
        }
        // the filter pop-up offers what the found goods have
        Map<String, JsonObject> classList = new LinkedHashMap<>();
        Map<String, JsonObject> brandList = new LinkedHashMap<>();
        Set<String> valueIds = new LinkedHashSet<>();
        for (JsonObject prod : base) {
            JsonObject c = st.classes.get(s(prod, "ClassID"));
            classList.put(s(c, "ID"), obj("ID", s(c, "ID"), "ClassName", s(c, "ClassName"), "FID", st.classParent.get(s(c, "ID"))));
            JsonObject br = st.brands.get(s(prod, "BrandID"));
            brandList.put(s(br, "ID"), obj("ID", s(br, "ID"), "BrandName", s(br, "BrandName")));
            for (JsonElement pv : arr(prod, "Properties")) {
                valueIds.add(pv.getAsString().split(",")[1]);
            }
        }
        JsonArray props = new JsonArray();
        JsonArray values = new JsonArray();
        for (JsonObject prop : list(st.data, "properties")) {
            boolean used = false;
            for (JsonObject v : list(prop, "Values")) {
                if (valueIds.contains(s(v, "ID"))) {
                    used = true;
                    values.add(obj("ID", s(v, "ID"), "PropertyID", s(prop, "ID"), "ValueName", s(v, "ValueName")));
                }
            }
            if (used) {
                props.add(obj("ID", s(prop, "ID"), "PropertyName", s(prop, "PropertyName")));
            }
        }
        // chosen brand, properties (any value of each chosen property) and price range
        Map<String, Set<String>> chosen = new HashMap<>();
        for (String pair : p.getOrDefault("Property", "").split("_")) {
            String[] pv = pair.split(",");
            if (pv.length == 2) {
                chosen.computeIfAbsent(pv[0].trim(), k -> new LinkedHashSet<>()).add(pair.trim().replace(" ", ""));
            }
        }
        String brand = p.getOrDefault("BrandID", "").trim();
        double min = toDouble(p.getOrDefault("MinPrice", ""));
        double max = toDouble(p.getOrDefault("MaxPrice", ""));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject prod : base) {
            if (!brand.isEmpty() && !Arrays.asList(brand.split("[|,]")).contains(s(prod, "BrandID"))) continue;
            if (min > 0 && price(prod) < min || max > 0 && price(prod) > max) continue;
            boolean match = true;
            for (Set<String> any : chosen.values()) {
                boolean one = false;
                for (JsonElement pv : arr(prod, "Properties")) {
                    one |= any.contains(pv.getAsString());
                }
                match &= one;
            }
            if (match) {
                rows.add(prod);
            }
        }
        String key = p.getOrDefault("OrderKey", "").toUpperCase(Locale.ROOT);
        Comparator<JsonObject> order = null;
        if ("SALETOTAL".equals(key)) order = Comparator.comparingDouble(x -> d(x, "SaleCount"));
        if ("ADDTIME".equals(key)) order = Comparator.comparingDouble(x -> d(x, "AddTime"));
        if ("MEMBERPRICE".equals(key)) order = Comparator.comparingDouble(MallState::price);
        if (order != null) {
            rows.sort("DESC".equalsIgnoreCase(p.get("OrderBy")) ? order.reversed() : order);
        }
        int total = rows.size();
        rows = page(rows, toInt(p.getOrDefault("PageIndex", "1"), 1), toInt(p.getOrDefault("PageSize", "10"), 10));
        JsonObject r = obj("Success", 1, "Result", "", "TotalCount", total);
        r.add("ProductList", productArray(rows));
        r.add("ClassList", array(new ArrayList<>(classList.values())));
        r.add("BrandList", array(new ArrayList<>(brandList.values())));
        r.add("ClassProperty", props);
        r.add("ClassPropertyValue", values);
        return r;
    }

    private boolean inAny(JsonObject prod, JsonArray classIds) {
        for (JsonElement c : classIds) {
            if (st.inClass(prod, c.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The detail replies are sent without a Success key, so the app does not cache stock and prices. */
    private static JsonObject fresh(JsonObject result) {
        JsonObject r = new JsonObject();
        r.add("Result", result);
        return r;
    }

    private JsonObject detail(Map<String, String> p) {
        JsonObject prod = st.product(p.get("ID"));
        if (prod == null) {
            return fail("商品不存在或已下架");
        }
        JsonObject r = productJson(prod);
        JsonArray images = new JsonArray();
        images.add(image(prod));
        images.add("img/product/" + s(prod, "ID") + "_2.png");
        r.add("ProductImage", images);
        JsonArray gifts = new JsonArray();
        if (prod.has("Gift")) {
            JsonObject g = prod.getAsJsonObject("Gift");
            gifts.add("每买" + num(d(g, "PerQty")) + s(prod, "UnitName") + "赠" + s(g, "Name") + "1个");
        }
        r.add("PromotionGiftList", gifts);
        JsonArray discounts = new JsonArray();
        if (prod.has("Discount")) {
            discounts.add(discount(prod));
        }
        r.add("PromotionProductDiscountList", discounts);
        return fresh(r);
    }

    private JsonObject description(Map<String, String> p) {
        JsonObject prod = st.product(p.get("ProductID"));
        if (prod == null) {
            return fail("商品不存在");
        }
        List<String> specs = new ArrayList<>();
        for (JsonElement pv : arr(prod, "Properties")) {
            for (JsonObject prop : list(st.data, "properties")) {
                JsonObject v = find(prop, "Values", "ID", pv.getAsString().split(",")[1]);
                if (v != null && pv.getAsString().startsWith(s(prop, "ID") + ",")) {
                    specs.add(s(prop, "PropertyName") + "：" + s(v, "ValueName"));
                }
            }
        }
        String html = "<div style=\"padding:8px\"><h3>" + s(prod, "ProductName") + "</h3><p>品牌：" + s(st.brands.get(s(prod, "BrandID")), "BrandName")
                + "</p><p>" + String.join("<br>", specs) + "</p><p>单位：" + s(prod, "UnitName") + "　重量：" + s(prod, "Weight") + "kg</p><p>"
                + s(prod, "TitleInfo") + "</p></div>";
        return ok(obj("ProductContent", html, "TitleInfo", s(prod, "TitleInfo")));
    }

    private JsonObject stock(Map<String, String> p) {
        JsonObject prod = st.product(p.get("ProductID"));
        return prod == null ? fail("商品不存在") : fresh(obj("ID", s(prod, "ID"), "ProductStock", num(d(prod, "Stock")), "Stock", num(d(prod, "Stock"))));
    }

    private JsonObject reviews(Map<String, String> p) {
        JsonObject prod = st.product(p.getOrDefault("ProductID", p.get("ID")));
        if (prod == null) {
            return fail("商品不存在");
        }
        List<JsonObject> rows = list(prod, "Reviews");
        rows.sort(Comparator.comparingLong((JsonObject x) -> l(x, "UpdateTime")).reversed());
        JsonArray out = new JsonArray();
        int pageNo = toInt(p.getOrDefault("PageNo", p.getOrDefault("pageNo", "1")), 1);
        int size = toInt(p.getOrDefault("PageSize", p.getOrDefault("pageSize", "10")), 10);
        for (JsonObject x : page(rows, pageNo, size)) {
            JsonObject c = x.deepCopy();
            c.addProperty("UpdateTime", netDate(l(x, "UpdateTime")));
            out.add(c);
        }
        JsonObject r = obj("Success", 1, "Result", "", "TotalCount", rows.size());
        r.add("ModelList", out);
        return r;
    }

    // ---- favourites ----

    private JsonObject isFavorite(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject prod = st.product(p.get("ProductID"));
        return prod != null && arr(m, "Favorites").contains(new JsonPrimitive(s(prod, "ID"))) ? fresh(obj("ProductID", s(prod, "ID")))
                : fail("未收藏");
    }

    private JsonObject favorite(Map<String, String> p, boolean add) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject prod = st.product(p.get("ProductID"));
        if (prod == null) {
            return fail("商品不存在");
        }
        JsonPrimitive id = new JsonPrimitive(s(prod, "ID"));
        JsonArray fav = arr(m, "Favorites");
        fav.remove(id);
        if (add) {
            fav.add(id);
        }
        return ok(add ? "收藏成功" : "已取消收藏");
    }

    private JsonObject favorites(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        List<JsonObject> rows = new ArrayList<>();
        JsonArray fav = arr(m, "Favorites");
        for (int k = fav.size() - 1; k >= 0; k--) {
            JsonObject prod = st.product(fav.get(k).getAsString());
            if (prod != null) {
                rows.add(prod);
            }
        }
        JsonObject r = obj("Success", 1, "Result", "", "TotalCount", rows.size());
        r.add("ProductList", productArray(page(rows, toInt(p.getOrDefault("PageNo", "1"), 1), toInt(p.getOrDefault("PageSize", "10"), 10))));
        return r;
    }

    // ---- cart ----

    private JsonObject depositLine(JsonObject m, JsonObject main) {
        for (JsonObject line : list(m, "Cart")) {
            if (s(line, "DepositMainCartID").equals(s(main, "ID"))) {
                return line;
            }
        }
        return null;
    }

    /** Sets a main line's quantity and keeps its deposit add-on line in step. */
    private void setQty(JsonObject m, JsonObject line, double qty) {
        line.addProperty("Qty", qty);
        String depositId = s(st.product(s(line, "ProductID")), "DepositProductID");
        if (!depositId.isEmpty()) {
            JsonObject dep = depositLine(m, line);
            if (dep == null) {
                dep = obj("ID", st.nextId("CT"), "ProductID", depositId, "DepositMainCartID", s(line, "ID"), "DepositMainProductID", s(line, "ProductID"));
                arr(m, "Cart").add(dep);
            }
            dep.addProperty("Qty", qty);
        }
    }

    private static JsonObject cartReply(JsonObject line) {
        JsonArray a = new JsonArray();
        a.add(obj("ID", s(line, "ID"), "ProductID", s(line, "ProductID"), "Qty", num(d(line, "Qty"))));
        JsonObject r = new JsonObject();
        r.add("MemberCart", a);
        return ok(r);
    }

    private static double cartCount(JsonObject m) {
        double n = 0;
        for (JsonObject line : list(m, "Cart")) {
            n += d(line, "Qty");
        }
        return n;
    }

    private JsonObject cartQty(Map<String, String> p) {
        JsonObject m = st.member(p);
        return m == null ? noLogin() : obj("Success", 1, "Result", "", "Count", num(cartCount(m)));
    }

    /** Adds to the member's line of that product; the reply names the line, or the reason it failed. */
    private Object add(JsonObject m, String productId, double qty) {
        JsonObject prod = st.product(productId);
        if (prod == null || b(prod, "Deposit")) {
            return "商品不存在";
        }
        if (!"Y".equals(s(prod, "IsSell"))) {
            return s(prod, "DisplayName") + " 已下架";
        }
        if (qty <= 0) {
            return "请输入购买数量";
        }
        JsonObject line = null;
        for (JsonObject x : list(m, "Cart")) {
            if (s(x, "ProductID").equals(s(prod, "ID")) && s(x, "DepositMainCartID").isEmpty()) {
                line = x;
            }
        }
        double total = qty + (line == null ? 0 : d(line, "Qty"));
        if (total > d(prod, "Stock")) {
            return "当前库存剩余" + num(d(prod, "Stock")) + s(prod, "UnitName");
        }
        if (line == null) {
            line = obj("ID", st.nextId("CT"), "ProductID", s(prod, "ID"));
            arr(m, "Cart").add(line);
        }
        setQty(m, line, total);
        return line;
    }

    private JsonObject addCart(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        Object r = add(m, p.get("ProductID"), toDouble(p.getOrDefault("ProductQty", "")));
        return r instanceof JsonObject ? cartReply((JsonObject) r) : fail((String) r);
    }

    private JsonObject modifyCart(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject line = find(m, "Cart", "ID", p.getOrDefault("CartID", ""));
        if (line == null || !s(line, "DepositMainCartID").isEmpty()) {
            return fail("购物车中没有该商品");
        }
        JsonObject prod = st.product(s(line, "ProductID"));
        double qty = toDouble(p.getOrDefault("ProductQty", ""));
        if (qty <= 0) {
            return fail("购买数量不能小于1");
        }
        if (d(prod, "Stock") < 1 || !"Y".equals(s(prod, "IsSell"))) {
            return fail(s(prod, "DisplayName") + " 已售罄");
        }
        setQty(m, line, Math.min(qty, d(prod, "Stock")));
        return cartReply(line);
    }

    private JsonObject lineJson(JsonObject line) {
        JsonObject prod = st.product(s(line, "ProductID"));
        JsonObject r = productJson(prod);
        r.addProperty("ID", s(line, "ID"));
        r.add("MemberPrice", GSON.toJsonTree(num(price(prod))));
        r.addProperty("PromotionPrice", 0);
        r.add("Qty", GSON.toJsonTree(num(d(line, "Qty"))));
        r.addProperty("DepositMainCartID", s(line, "DepositMainCartID"));
        r.addProperty("DepositMainProductID", s(line, "DepositMainProductID"));
        return r;
    }

    private JsonObject cart(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject line : list(m, "Cart")) {
            String sid = s(st.product(s(line, "ProductID")), "SupplierID");
            JsonObject g = groups.get(sid);
            if (g == null) {
                g = obj("ID", sid, "SupplierDisplayName", s(st.supplier(sid), "SupplierDisplayName"), "IsThreeToOne", "");
                groups.put(sid, g);
            }
            arr(g, "MemberCart").add(lineJson(line));
        }
        JsonArray self = new JsonArray();
        JsonArray others = new JsonArray();
        for (Map.Entry<String, JsonObject> g : groups.entrySet()) {
            (b(st.supplier(g.getKey()), "IsLiQun") ? self : others).add(g.getValue());
        }
        JsonObject r = obj("Success", 1, "Result", "");
        r.add("SupplierCart", self);
        r.add("SupplierCartN", others);
        return r;
    }

    private void removeLines(JsonObject m, List<String> ids) {
        JsonArray keep = new JsonArray();
        for (JsonObject line : list(m, "Cart")) {
            if (!ids.contains(s(line, "ID")) && !ids.contains(s(line, "DepositMainCartID"))) {
                keep.add(line);
            }
        }
        m.add("Cart", keep);
    }

    private JsonObject deleteCart(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        List<String> ids = idList(p.getOrDefault("CartIDS", ""));
        int before = arr(m, "Cart").size();
        removeLines(m, ids);
        return arr(m, "Cart").size() < before ? ok("删除成功") : fail("购物车中没有这些商品");
    }

    private JsonObject buyAgain(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject o = order(m, p.get("OrderID"));
        if (o == null) {
            return fail("订单不存在");
        }
        List<String> missing = new ArrayList<>();
        for (JsonObject line : list(o, "Lines")) {
            if (s(line, "DepositMainProductID").isEmpty() && !(add(m, s(line, "ProductID"), d(line, "OldQty")) instanceof JsonObject)) {
                missing.add(s(st.product(s(line, "ProductID")), "DisplayName"));
            }
        }
        return missing.size() == list(o, "Lines").stream().filter(x -> s(x, "DepositMainProductID").isEmpty()).count()
                ? fail("商品已下架或库存不足") : ok(missing.isEmpty() ? "已加入购物车" : "部分商品无法购买：" + String.join("、", missing));
    }

    // ---- checkout ----

    /** The ids of a list sent as a|b or a,b; none for an empty one. */
    private static List<String> idList(String ids) {
        List<String> out = new ArrayList<>(Arrays.asList(ids.split("[|,]")));
        out.removeIf(String::isEmpty);
        return out;
    }

    /** The chosen cart lines with the deposit lines of chosen main lines. */
    private List<JsonObject> chosen(JsonObject m, String ids) {
        List<String> want = idList(ids);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : list(m, "Cart")) {
            if (want.contains(s(line, "ID")) || want.contains(s(line, "DepositMainCartID"))) {
                out.add(line);
            }
        }
        return out;
    }

    private double freight(String supplierId, double goods) {
        JsonObject sp = st.supplier(supplierId);
        return goods < d(sp, "FreeSendAmount") || d(sp, "FreeSendAmount") <= 0 ? d(sp, "SendFee") : 0;
    }

    /** The product's discount, as its details and the order confirmation show it. */
    private static String discount(JsonObject prod) {
        JsonObject dc = prod.getAsJsonObject("Discount");
        return "满" + num(d(dc, "Qty")) + s(prod, "UnitName") + "享" + num(d(dc, "Rate") * 10) + "折";
    }

    /** Unit price of a line of this quantity: the buyer's price, less the product's discount once the line reaches its quantity. */
    private static double linePrice(JsonObject prod, double qty) {
        JsonObject dc = prod.has("Discount") ? prod.getAsJsonObject("Discount") : null;
        return dc != null && qty >= d(dc, "Qty") ? Math.round(price(prod) * d(dc, "Rate") * 100) / 100.0 : price(prod);
    }

    /** Goods value a coupon's threshold is measured on: all goods, or those of the top class its range names. */
    private double couponBase(JsonObject c, List<JsonObject> lines) {
        double sum = 0;
        for (JsonObject line : lines) {
            JsonObject prod = st.product(s(line, "ProductID"));
            List<String> path = st.classPath(s(prod, "ClassID"));
            String top = path.isEmpty() ? "" : s(st.classes.get(path.get(0)), "ClassName");
            if (!st.classes.values().stream().anyMatch(x -> s(x, "ClassName").equals(s(c, "UseRange"))) || top.equals(s(c, "UseRange"))) {
                sum += linePrice(prod, d(line, "Qty")) * d(line, "Qty");
            }
        }
        return sum;
    }

    private boolean usable(JsonObject c, List<JsonObject> lines) {
        return !b(c, "UseFlag") && !MallOps.expired(c) && l(c, "BeginTime") <= now() && couponBase(c, lines) >= toDouble(s(c, "UseAmount"))
                && couponBase(c, lines) > 0;
    }

    private JsonObject preview(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        List<JsonObject> lines = chosen(m, p.getOrDefault("CartIds", ""));
        if (lines.isEmpty()) {
            return fail("请选择要结算的商品");
        }
        JsonArray cart = new JsonArray();
        Map<String, JsonObject> suppliers = new LinkedHashMap<>();
        JsonArray gifts = new JsonArray();
        JsonArray discounts = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject prod = st.product(s(line, "ProductID"));
            String sid = s(prod, "SupplierID");
            JsonObject l = lineJson(line);
            l.addProperty("Price", l.get("MemberPrice").getAsDouble());
            l.addProperty("TaxRate", s(prod, "TaxRate"));
            cart.add(l);
            JsonObject g = suppliers.get(sid);
            if (g == null) {
                JsonObject sp = st.supplier(sid);
                g = obj("ID", sid, "SupplierDisplayName", s(sp, "SupplierDisplayName"), "SupplierName", s(sp, "SupplierName"),
                        "IsLiQun", b(sp, "IsLiQun"), "Qty", 0.0, "Total", 0.0);
                suppliers.put(sid, g);
            }
            if (s(line, "DepositMainCartID").isEmpty()) {
                g.addProperty("Qty", d(g, "Qty") + d(line, "Qty"));
            }
            g.addProperty("Total", d(g, "Total") + linePrice(prod, d(line, "Qty")) * d(line, "Qty"));
            if (linePrice(prod, d(line, "Qty")) < price(prod)) {
                discounts.add(obj("PromotionGiftName", s(prod, "DisplayName") + " " + discount(prod), "Qty", "" + num(d(line, "Qty")), "Image3", image(prod)));
            }
            if (prod.has("Gift") && (int) (d(line, "Qty") / d(prod.getAsJsonObject("Gift"), "PerQty")) > 0) {
                JsonObject gift = prod.getAsJsonObject("Gift");
                gifts.add(obj("PromotionGiftName", s(gift, "Name"), "Qty", "" + (int) (d(line, "Qty") / d(gift, "PerQty")), "Image3", s(gift, "Image")));
            }
        }
        JsonArray groups = new JsonArray();
        for (JsonObject g : suppliers.values()) {
            groups.add(obj("ID", s(g, "ID"), "SupplierDisplayName", s(g, "SupplierDisplayName"), "SupplierName", s(g, "SupplierName"),
                    "IsLiQun", b(g, "IsLiQun"), "TotalQty", "" + num(d(g, "Qty")), "TotalPrice", num(d(g, "Total"))));
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject c : list(m, "Coupons")) {
            if (usable(c, lines)) {
                coupons.add(MallOps.couponJson(m, c));
            }
        }
        String invoiceId = "";
        String invoiceType = "";
        for (JsonObject o : ordersNewestFirst(m)) {
            if (!s(o, "InvoiceID").isEmpty()) {
                invoiceId = s(o, "InvoiceID");
                invoiceType = "" + (int) d(o, "InvoiceType");
                break;
            }
        }
        JsonObject r = obj("InvoiceID", invoiceId, "InvoiceType", invoiceType);
        r.add("OrderMemberCart", cart);
        r.add("OrderSupplier", groups);
        r.add("GiftTokenList", coupons);
        r.add("PromotionGiftDetailList", gifts);
        r.add("PromotionProductDiscountList", discounts);
        return ok(r);
    }

    private static Map<String, String> jsonMap(String text) {
        Map<String, String> out = new HashMap<>();
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                out.put(e.getKey(), clean(e.getValue().getAsString()));
            }
        } catch (Exception e) {
            // no remarks
        }
        return out;
    }

    private JsonObject saveOrder(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        List<JsonObject> lines = chosen(m, p.getOrDefault("cartIDS", ""));
        if (lines.isEmpty()) {
            return fail("请选择要结算的商品");
        }
        JsonObject address = find(m, "Addresses", "ID", p.getOrDefault("MemberReceiver[ID]", ""));
        if (address == null || !"o".equals(s(address, "AuditState"))) {
            return fail("请选择有效的收货地址");
        }
        for (JsonObject line : lines) {
            JsonObject prod = st.product(s(line, "ProductID"));
            if (!"Y".equals(s(prod, "IsSell")) || d(line, "Qty") > d(prod, "Stock")) {
                return fail(s(prod, "DisplayName") + " 库存不足，当前库存" + num(d(prod, "Stock")) + s(prod, "UnitName"));
            }
        }
        JsonObject coupon = null;
        if (!p.getOrDefault("GiftTokenID", "").isEmpty()) {
            coupon = find(m, "Coupons", "ID", p.get("GiftTokenID"));
            if (coupon == null || !usable(coupon, lines)) {
                return fail("所选优惠券不可用");
            }
        }
        Map<String, String> orderRemarks = jsonMap(p.getOrDefault("OrderRemarks", ""));
        Map<String, String> productRemarks = jsonMap(p.getOrDefault("ProductRemarks", ""));
        boolean firstOrder = arr(m, "Orders").size() == 0;
        String payId = "PAY" + new SimpleDateFormat("yyMMdd", Locale.ROOT).format(new Date()) + st.nextId("");
        Map<String, JsonObject> bySupplier = new LinkedHashMap<>();
        Map<String, String> lineIds = new HashMap<>();   // cart line -> order line, to link deposits
        for (JsonObject line : lines) {
            JsonObject prod = st.product(s(line, "ProductID"));
            String sid = s(prod, "SupplierID");
            JsonObject o = bySupplier.get(sid);
            if (o == null) {
                o = obj("OrderID", "O" + new SimpleDateFormat("yyMMdd", Locale.ROOT).format(new Date()) + st.nextId(""), "OrderPayID", payId,
                        "SupplierID", sid, "State", "N", "InvoiceType", toInt(p.getOrDefault("InvoiceType", "0"), 0),
                        "InvoiceID", clean(p.get("InvoiceID")), "Invoiced", false, "CreateTime", now(), "MemberRemark", orderRemarks.getOrDefault(sid, ""),
                        "SendFee", 0, "DiscountMoney", 0, "OutStockAddPrice", 0, "IsOutStockAddPricePay", false, "Logistics", new JsonArray());
                receiver(o, address);
                bySupplier.put(sid, o);
            }
            String id = st.nextId("OD");
            lineIds.put(s(line, "ID"), id);
            arr(o, "Lines").add(obj("ID", id, "ProductID", s(prod, "ID"), "Qty", d(line, "Qty"), "OldQty", d(line, "Qty"), "Price", linePrice(prod, d(line, "Qty")),
                    "BackQty", 0, "PreBackQty", 0, "IsReviews", b(prod, "Deposit"), "Remark", productRemarks.getOrDefault(s(prod, "ID"), ""),
                    "DepositMainProductID", s(line, "DepositMainProductID"), "DepositMainCartID", s(line, "DepositMainCartID")));
            prod.addProperty("Stock", d(prod, "Stock") - d(line, "Qty"));
            prod.addProperty("SaleCount", d(prod, "SaleCount") + d(line, "Qty"));
        }
        List<String> created = new ArrayList<>();
        for (JsonObject o : bySupplier.values()) {
            for (JsonObject ol : list(o, "Lines")) {
                if (lineIds.containsKey(s(ol, "DepositMainCartID"))) {
                    ol.addProperty("DepositMainCartID", lineIds.get(s(ol, "DepositMainCartID")));
                }
            }
            if (coupon != null) {
                o.addProperty("DiscountMoney", Math.min(d(coupon, "Balance"), goods(o)));
                o.addProperty("GiftTokenID", s(coupon, "ID"));
                coupon.addProperty("UseFlag", true);
                coupon.addProperty("UseTime", now());
                coupon.addProperty("OrderID", s(o, "OrderID"));
                coupon = null;
            }
            arr(m, "Orders").add(o);
            created.add(s(o, "OrderID"));
        }
        removeLines(m, new ArrayList<>(lineIds.keySet()));
        JsonObject inviter = st.memberById(s(m, "InvitedBy"));
        if (firstOrder && inviter != null) {
            for (JsonObject i : list(inviter, "Invites")) {
                if (s(i, "Mobile").equals(s(m, "Mobile")) && !b(i, "Ordered")) {
                    i.addProperty("Ordered", true);
                    i.addProperty("ShareGiftTokenTime", now());
                    arr(inviter, "Coupons").add(obj("ID", st.nextId("CP"), "GiftTokenName", "邀请有礼10元券", "Amount", 10, "Balance", 10,
                            "UseAmount", "0", "UseRange", "全场通用", "UseType", 0, "BeginTime", now(), "EndTime", now() + 30 * DAY,
                            "UseFlag", false, "UseTime", "", "Cost", "0"));
                }
            }
        }
        return ok(created.get(0));
    }

    // ---- orders ----

    static double goods(JsonObject o) {
        double sum = 0;
        for (JsonObject line : list(o, "Lines")) {
            sum += d(line, "Qty") * d(line, "Price");
        }
        return Math.round(sum * 100) / 100.0;
    }

    private static boolean paid(JsonObject o) {
        return "PSRB".contains(s(o, "State"));
    }

    private List<JsonObject> ordersNewestFirst(JsonObject m) {
        List<JsonObject> rows = list(m, "Orders");
        rows.sort(Comparator.comparingLong((JsonObject o) -> l(o, "CreateTime")).reversed());
        return rows;
    }

    private JsonObject order(JsonObject m, String id) {
        for (JsonObject o : list(m, "Orders")) {
            if (s(o, "OrderID").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static long invoiceWindowStart() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -3);
        return c.getTimeInMillis();
    }

    private JsonObject orderJson(JsonObject m, JsonObject o) {
        JsonObject sp = st.supplier(s(o, "SupplierID"));
        JsonArray lines = new JsonArray();
        double count = 0;
        double weight = 0;
        for (JsonObject line : list(o, "Lines")) {
            JsonObject prod = st.product(s(line, "ProductID"));
            String img = image(prod);
            if (s(line, "DepositMainProductID").isEmpty()) {
                count += d(line, "Qty");
            }
            weight += toDouble(s(prod, "Weight")) * d(line, "Qty");
            JsonObject l = obj("ID", s(line, "ID"), "OrderNo", s(o, "OrderID"), "ProductID", s(prod, "ID"), "DisplayName", s(prod, "DisplayName"),
                    "ProductName", s(prod, "ProductName"), "Price", num(d(line, "Price")), "MemberPrice", num(d(line, "Price")),
                    "Qty", num(d(line, "Qty")), "OldQty", "" + num(d(line, "OldQty")), "TaxRate", s(prod, "TaxRate"),
                    "BackQty", num(d(line, "BackQty")), "PreBackQty", num(d(line, "PreBackQty")), "IsReviews", b(line, "IsReviews"),
                    "Remark", s(line, "Remark"), "DepositMainProductID", s(line, "DepositMainProductID"), "SupplierID", s(o, "SupplierID"),
                    "Image3", img, "ProductImage", obj("OImage", img), "Unit", obj("UnitName", s(prod, "UnitName")));
            lines.add(l);
        }
        double goods = goods(o);
        double due = goods + d(o, "SendFee") - d(o, "DiscountMoney") - d(o, "OutStockAddPrice");
        boolean eInvoice = (int) d(o, "InvoiceType") == 1 && "RB".contains(s(o, "State"));
        long received = l(o, "ReceiveTime");
        JsonObject r = obj("ID", s(o, "OrderID"), "OrderID", s(o, "OrderID"), "MemberID", s(m, "ID"), "SupplierID", s(o, "SupplierID"),
                "SupplierName", s(sp, "SupplierName"), "SupplierDisplayName", s(sp, "SupplierDisplayName"), "IsLiQun", b(sp, "IsLiQun"),
                "OrderState", STATES.get(s(o, "State")), "InvoiceType", (int) d(o, "InvoiceType"), "InvoiceState", b(o, "Invoiced") ? "Y" : "N",
                "EInvoiceURL", eInvoice ? "https://mall.example/EInvoice/" + s(o, "OrderID") + ".pdf" : "",
                "ReceiveMan", s(o, "ReceiveMan"), "ReceiveMobile", s(o, "ReceiveMobile"), "ReceiveAreaID", s(o, "ReceiveAreaID"),
                "ReceiveAddr", s(o, "ReceiveAddr"), "ReceiverAddrID", s(o, "AddressID"),
                "ProductPrice", money(goods), "SendFee", money(d(o, "SendFee")), "DiscountMoney", money(d(o, "DiscountMoney")),
                "GiftTokenAmount", num(d(o, "DiscountMoney")), "OutStockAddPrice", money(d(o, "OutStockAddPrice")),
                "IsOutStockAddPricePay", b(o, "IsOutStockAddPricePay"), "PayMoney", money(paid(o) ? due : 0), "ReceiveTimeType", 0,
                "CreateTime", netDate(l(o, "CreateTime")), "PayTime", netDate(l(o, "PayTime")), "OrderPayID", s(o, "OrderPayID"),
                "ProductCount", "" + num(count), "TotalQty", "" + num(count), "TotalPrice", num(goods), "TotleWeight", "" + num(weight),
                "MemberRemark", s(o, "MemberRemark"),
                "RemainingInvoiceTime", "" + (received > 0 ? Math.max(0, (received - invoiceWindowStart()) / DAY) : 0));
        r.add("Product", lines);
        return r;
    }

    /** Received, consolidated-invoice (types 3 and 4) orders within the three-month window. */
    private boolean invoiceable(JsonObject o, String type) {
        int t = (int) d(o, "InvoiceType");
        return "R".equals(s(o, "State")) && (type.isEmpty() ? t == 3 || t == 4 : ("" + t).equals(type)) && l(o, "ReceiveTime") >= invoiceWindowStart();
    }

    private JsonObject orders(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        List<JsonObject> rows = new ArrayList<>();
        String id = p.getOrDefault("OrderID", "");
        String type = p.getOrDefault("OrderType", "0");
        for (JsonObject o : ordersNewestFirst(m)) {
            String state = s(o, "State");
            boolean keep;
            if (p.containsKey("OrderInvoiceState")) {
                String states = p.getOrDefault("OrderState", "");
                keep = (states.isEmpty() || states.contains("\"" + state + "\"")) && invoiceable(o, p.getOrDefault("invoiceType", "").trim())
                        && (p.getOrDefault("SupplierID", "").isEmpty() || p.get("SupplierID").equals(s(o, "SupplierID")))
                        && ("Y".equals(p.get("OrderInvoiceState")) == b(o, "Invoiced"))
                        && l(o, "ReceiveTime") >= parseDay(p.getOrDefault("OrderReceiveBeginTime", ""))
                        && l(o, "CreateTime") >= parseDay(p.getOrDefault("BeginDate", ""));
            } else if (!id.isEmpty() || "-1".equals(p.get("pageNo"))) {
                keep = id.equals(s(o, "OrderID")) || id.equals(s(o, "OrderPayID"));
            } else {
                keep = "0".equals(type) || "1".equals(type) && "N".equals(state) || "2".equals(type) && "P".equals(state)
                        || "3".equals(type) && "C".equals(state) || "4".equals(type) && "S".equals(state) || "5".equals(type) && "RB".contains(state);
            }
            if (keep) {
                rows.add(o);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : page(rows, toInt(p.getOrDefault("pageNo", "1"), 1), toInt(p.getOrDefault("pageSize", "10"), 10))) {
            out.add(orderJson(m, o));
        }
        JsonObject r = obj("Success", 1, "Result", "", "TotalCount", rows.size());
        r.add("ModelList", out);
        return r;
    }

    private JsonObject cancelOrder(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject o = order(m, p.get("OrderID"));
        if (o == null || !"N".equals(s(o, "State"))) {
            return fail(o == null ? "订单不存在" : "订单当前状态不能取消");
        }
        o.addProperty("State", "C");
        for (JsonObject line : list(o, "Lines")) {
            JsonObject prod = st.product(s(line, "ProductID"));
            prod.addProperty("Stock", d(prod, "Stock") + d(line, "Qty"));
            prod.addProperty("SaleCount", d(prod, "SaleCount") - d(line, "Qty"));
        }
        JsonObject c = find(m, "Coupons", "ID", s(o, "GiftTokenID"));
        if (c != null && !MallOps.expired(c)) {
            c.addProperty("UseFlag", false);
            c.addProperty("UseTime", "");
        }
        return ok("订单已取消");
    }

    private JsonObject receiveOrder(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject o = order(m, p.get("OrderID"));
        if (o == null || !"S".equals(s(o, "State"))) {
            return fail(o == null ? "订单不存在" : "订单尚未发货，不能确认收货");
        }
        o.addProperty("State", "R");
        o.addProperty("ReceiveTime", now());
        arr(o, "Logistics").add(obj("InfoTime", now(), "InfoContent", "已签收，签收人：" + s(o, "ReceiveMan"), "OperName", s(o, "ReceiveMan"),
                "OperTel", s(o, "ReceiveMobile")));
        return ok("已确认收货");
    }

    private JsonObject logistics(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject o = order(m, p.get("OrderID"));
        List<JsonObject> rows = o == null ? new ArrayList<>() : list(o, "Logistics");
        if (rows.isEmpty()) {
            return fail("暂无物流信息");
        }
        rows.sort(Comparator.comparingLong((JsonObject x) -> l(x, "InfoTime")).reversed());
        JsonArray out = new JsonArray();
        int k = rows.size();
        for (JsonObject x : rows) {
            out.add(obj("ID", s(o, "OrderID") + "-" + k--, "BillNo", "WL" + s(o, "OrderID").substring(1), "InfoTime", isoTime(l(x, "InfoTime")),
                    "InfoType", "", "OperName", s(x, "OperName"), "OperTel", s(x, "OperTel"), "InfoContent", s(x, "InfoContent"),
                    "CreateTime", dateTime(l(x, "InfoTime"))));
        }
        return ok(out);
    }

    private JsonObject orderCounts(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        int[] n = new int[128];
        for (JsonObject o : list(m, "Orders")) {
            n[s(o, "State").charAt(0)]++;
        }
        return ok(obj("NoPayOrder", n['N'], "NoOutStockOrder", n['P'], "NoReceivedOrder", n['P'] + n['S'], "EndOrder", n['R'] + n['B'],
                "CancelOrder", n['C']));
    }

    // ---- after-sales and reviews ----

    private JsonObject[] orderLine(JsonObject m, String lineId) {
        for (JsonObject o : list(m, "Orders")) {
            JsonObject line = find(o, "Lines", "ID", lineId);
            if (line != null) {
                return new JsonObject[]{o, line};
            }
        }
        return null;
    }

    private static double returnable(JsonObject line) {
        return d(line, "Qty") - d(line, "BackQty") - d(line, "PreBackQty");
    }

    private void addBack(JsonObject m, JsonObject o, JsonObject line, double qty, String type, String remark) {
        line.addProperty("PreBackQty", d(line, "PreBackQty") + qty);
        arr(m, "BackRecords").add(obj("ID", st.nextId("BK"), "OrderID", s(o, "OrderID"), "OrderDetailID", s(line, "ID"),
                "ProductID", s(line, "ProductID"), "Qty", qty, "Price", d(line, "Price"), "BackType", type, "MemberRemark", clean(remark),
                "State", "N", "ReturnTime", now()));
    }

    private JsonObject backRecords(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        String lineId = p.getOrDefault("OrderDetailID", "");
        String id = p.getOrDefault("ID", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : list(m, "BackRecords")) {
            if ((lineId.isEmpty() || lineId.equals(s(x, "OrderDetailID"))) && (id.isEmpty() || id.equals(s(x, "ID")))) {
                rows.add(x);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject x) -> l(x, "ReturnTime")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject x : page(rows, toInt(p.getOrDefault("pageNo", "1"), 1), toInt(p.getOrDefault("PageSize", "10"), 10))) {
            JsonObject prod = st.product(s(x, "ProductID"));
            out.add(obj("ID", s(x, "ID"), "OrderID", s(x, "OrderID"), "OrderDetailID", s(x, "OrderDetailID"), "ProductID", s(x, "ProductID"),
                    "DisplayName", s(prod, "DisplayName"), "ProductName", s(prod, "ProductName"), "Image3", image(prod),
                    "Price", money(d(x, "Price")), "Qty", "" + num(d(x, "Qty")), "MemberRemark", s(x, "MemberRemark"), "State", s(x, "State"),
                    "ReturnTime", netDate(l(x, "ReturnTime"))));
        }
        JsonObject r = obj("Success", 1, "Result", "", "TotalCount", rows.size());
        r.add("ModelList", out);
        return r;
    }

    private JsonObject backLine(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject[] ol = orderLine(m, p.getOrDefault("OrderDetailID", ""));
        if (ol == null) {
            return fail("订单商品不存在");
        }
        boolean deposit = "3".equals(p.get("BackType"));
        if (deposit != !s(ol[1], "DepositMainProductID").isEmpty()) {
            return fail(deposit ? "该商品不是押金" : "押金请在我的押金中申请退还");
        }
        if (!(deposit ? "R".equals(s(ol[0], "State")) : "PSR".contains(s(ol[0], "State")))) {
            return fail("订单当前状态不能申请退货");
        }
        double qty = toDouble(p.getOrDefault("Qty", ""));
        if (qty <= 0 || qty > returnable(ol[1])) {
            return fail("可退数量为" + num(Math.max(0, returnable(ol[1]))));
        }
        addBack(m, ol[0], ol[1], qty, p.getOrDefault("BackType", ""), p.get("MemberRemark"));
        return ok("申请已提交");
    }

    private JsonObject backOrder(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject o = order(m, p.get("OrderID"));
        if (o == null || !"PR".contains(s(o, "State"))) {
            return fail(o == null ? "订单不存在" : "订单当前状态不能整单退货");
        }
        int n = 0;
        for (JsonObject line : list(o, "Lines")) {
            if (returnable(line) > 0) {
                addBack(m, o, line, returnable(line), p.getOrDefault("BackType", ""), p.get("MemberRemark"));
                n++;
            }
        }
        if (n == 0) {
            return fail("该订单已全部申请退货");
        }
        o.addProperty("State", "B");
        return ok("申请已提交");
    }

    private JsonObject addReview(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonObject[] ol = orderLine(m, p.get("OrderDetailID"));
        if (ol == null || !"RB".contains(s(ol[0], "State"))) {
            return fail(ol == null ? "订单商品不存在" : "确认收货后才能评价");
        }
        if (b(ol[1], "IsReviews")) {
            return fail("该商品已评价");
        }
        if (clean(p.get("Reviews")).isEmpty()) {
            return fail("请填写评价内容");
        }
        ol[1].addProperty("IsReviews", true);
        JsonObject prod = st.product(s(ol[1], "ProductID"));
        arr(prod, "Reviews").add(obj("ID", st.nextId("RV"), "OrderID", s(ol[0], "OrderID"), "OrderDetailID", s(ol[1], "ID"),
                "ProductID", s(prod, "ID"), "MemberID", s(m, "ID"), "Reviews", clean(p.get("Reviews")),
                "Stars", "" + Math.max(0, Math.min(5, toInt(p.get("Stars"), 0))), "State", "Y", "AuditMan", "", "DelFlag", "false",
                "UpdateTime", now()));
        return ok("评论成功");
    }

    // ---- order invoices and deposits ----

    private JsonObject invoiceSuppliers(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        Map<String, JsonObject> bySupplier = new LinkedHashMap<>();
        for (JsonObject o : ordersNewestFirst(m)) {
            if (invoiceable(o, p.getOrDefault("invoiceType", "").trim()) && !b(o, "Invoiced")) {
                String sid = s(o, "SupplierID");
                JsonObject x = bySupplier.computeIfAbsent(sid, k -> obj("SupplierID", sid, "SupplierName", s(st.supplier(sid), "SupplierName"), "Num", 0));
                x.addProperty("Num", x.get("Num").getAsInt() + 1);
            }
        }
        JsonObject r = obj("Success", 1, "Result", "");
        r.add("SupplierIdNums", array(new ArrayList<>(bySupplier.values())));
        return r;
    }

    private JsonObject requestInvoices(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        int n = 0;
        for (String id : p.getOrDefault("OrderIDS", "").split("[|,]")) {
            JsonObject o = order(m, id.trim());
            if (o != null && invoiceable(o, "") && !b(o, "Invoiced")) {
                o.addProperty("Invoiced", true);
                o.addProperty("InvoiceTime", now());
                n++;
            }
        }
        return n == 0 ? fail("没有可开票的订单") : ok("已提交" + n + "个订单的开票申请");
    }

    private JsonObject deposits(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : ordersNewestFirst(m)) {
            for (JsonObject line : list(o, "Lines")) {
                if ("R".equals(s(o, "State")) && !s(line, "DepositMainProductID").isEmpty() && returnable(line) > 0) {
                    JsonObject prod = st.product(s(line, "ProductID"));
                    out.add(obj("ID", s(line, "ID"), "MemberID", s(m, "ID"), "OrderID", s(o, "OrderID"), "OrderDetailID", s(line, "ID"),
                            "ProductID", s(prod, "ID"), "DisplayName", s(prod, "DisplayName"), "ProductName", s(prod, "ProductName"),
                            "Qty", (int) returnable(line), "Price", num(d(line, "Price")), "ReceiveAreaID", s(o, "ReceiveAreaID"),
                            "SupplierID", s(o, "SupplierID"), "SupplierName", s(st.supplier(s(o, "SupplierID")), "SupplierName"),
                            "CreateTime", netDate(l(o, "CreateTime"))));
                }
            }
        }
        return ok(out);
    }

    // ---- payment (never completes: orders stay unpaid) ----

    /** The unpaid orders paid together with this order id or pay id. */
    private List<JsonObject> payGroup(JsonObject m, String id) {
        String payId = id;
        for (JsonObject o : list(m, "Orders")) {
            if (s(o, "OrderID").equals(id)) {
                payId = s(o, "OrderPayID");
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(m, "Orders")) {
            if (s(o, "OrderPayID").equals(payId) && "N".equals(s(o, "State"))) {
                out.add(o);
            }
        }
        return out;
    }

    private static String payId(Map<String, String> p) {
        return p.getOrDefault("OrderID", p.getOrDefault("OrderPayID", "")).trim();
    }

    private JsonObject payInfo(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        List<JsonObject> group = payGroup(m, payId(p));
        if (group.isEmpty()) {
            return fail("订单已支付或已取消");
        }
        JsonArray detail = new JsonArray();
        double total = 0;
        List<String> ids = new ArrayList<>();
        for (JsonObject o : group) {
            double due = goods(o) + d(o, "SendFee") - d(o, "DiscountMoney");
            total += due;
            ids.add(s(o, "OrderID"));
            detail.add(obj("ID", s(o, "OrderID"), "OrderPayID", s(o, "OrderPayID"), "OrderID", s(o, "OrderID"), "OrderPrice", money(due),
                    "IsOutStockAddPrice", "N", "CreateTime", dateTime(l(o, "CreateTime")), "PayFlag", "N", "DelFlag", "N"));
        }
        JsonObject r = obj("Success", 1, "Result", "");
        r.add("OrderPayDetail", detail);
        r.add("OrderPayMaster", obj("ID", s(group.get(0), "OrderPayID"), "OrderPayID", s(group.get(0), "OrderPayID"), "OrderID", String.join("|", ids),
                "OrderPrice", money(total), "PayPrice", money(total), "IsOutStockAddPrice", "N", "CreateTime", dateTime(l(group.get(0), "CreateTime")),
                "PayID", "", "PayTime", "", "PayFlag", "N", "DelFlag", "N"));
        r.add("BasePayList", st.data.getAsJsonArray("payTypes").deepCopy());
        return r;
    }

    private JsonObject payStatus(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        String id = payId(p);
        for (JsonObject o : list(m, "Orders")) {
            if (s(o, "OrderID").equals(id) || s(o, "OrderPayID").equals(id)) {
                return ok(paid(o) ? "已支付" : "C".equals(s(o, "State")) ? "已取消" : "未支付");
            }
        }
        return fail("订单不存在");
    }

    private JsonObject unionPayTn(Map<String, String> p) {
        JsonObject m = st.member(p);
        if (m == null) {
            return noLogin();
        }
        List<JsonObject> group = payGroup(m, payId(p));
        if (group.isEmpty()) {
            return fail("订单已支付或已取消");
        }
        String tn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + st.digits(7);
        for (JsonObject o : group) {
            o.addProperty("PayTN", tn);
        }
        return ok(tn);
    }
}
