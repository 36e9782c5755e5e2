/*
 * Drives the cart, add-to-cart, checkout and payment flows through the app's own screens on a
 * 3000dp-tall screen, on top of the fresh server and app start that AppTest gives each test. Each
 * test then checks both what the screen shows and the seeded member's JSON on the server (its Cart
 * and Orders arrays). The view helpers read only the top BaseFragment's visible views, walking
 * them depth-first, and join their texts with " | " so one assertion can match a run of a screen
 * in layout order. Tests begin through startApp and login, or through cart() or confirm(), because
 * the tabs, rows and popups they tap exist only after those steps. Server replies arrive on other
 * threads, so steps that wait for one use waitFor rather than a fixed idle.
 */
package com.dratelix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.BaseFragment;
import com.dratelix.mobile.model.ProductModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Cart, checkout and payment, driven through the app's screens against the server replacement. */
@Config(qualifiers = "h3000dp")
public class CartTest extends AppTest {

    // ---- what the user sees ----

    /** The screen on top: the last added of the app's fragments. */
    private Fragment top(MainActivity main) {
        // Keeps the last BaseFragment in the manager's list. Other fragments leave the choice
        // unchanged, and with none at all it returns null, which makes callers' getView() throw.
        Fragment top = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            top = f instanceof BaseFragment ? f : top;
        }
        return top;
    }

    /**
     * Depth-first, parent before children, so the output follows layout order. Any view that is
     * not VISIBLE is skipped together with its whole subtree, even where a child is itself
     * visible. An id of 0 takes every TextView, subclasses such as EditText and CheckBox included,
     * instead of matching by id.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id == 0 ? v instanceof TextView : v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The visible views with this id on the top screen, in screen order. */
    private List<View> views(View root, int id) {
        // Walks from any root, such as a popup's content view, not just the top screen.
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private List<View> views(MainActivity main, int id) {
        // Needs a top fragment whose view exists; right after a tab tap this can fail, which is
        // why callers wait before using it.
        return views(top(main).getView(), id);
    }

    private String text(View root) {
        // Every text, the last one included, is followed by " | ", and an empty TextView still
        // adds its separator. For example the texts "a", "" and "b" give "a |  | b | ", which is
        // where the double spaces in the expected strings come from.
        StringBuilder b = new StringBuilder();
        for (View v : views(root, 0)) {
            b.append(((TextView) v).getText()).append(" | ");
        }
        return b.toString();
    }

    private String screen(MainActivity main) {
        return text(top(main).getView());
    }

    /** The text of the last visible view with this id on the top screen (the bar below a list). */
    private String text(MainActivity main, int id) {
        // Takes the last match because the depth-first walk puts the bar below a list after the
        // list's rows. With no visible match, get(-1) throws.
        List<View> all = views(main, id);
        return ((TextView) all.get(all.size() - 1)).getText().toString();
    }

    /** The text of a view on the top screen, shown or not. */
    private String field(MainActivity main, int id) {
        // Unlike views, findViewById ignores visibility, so hidden or scrolled-off fields can be
        // read here.
        return ((TextView) top(main).getView().findViewById(id)).getText().toString();
    }

    private boolean popupShows(int layoutView) {
        // Only the most recent popup is checked, and it counts only while showing and holding the
        // given view, so a layout-specific id tells which popup is up.
        return popup() != null && popup().isShowing() && popup().getContentView().findViewById(layoutView) != null;
    }

    /** Texts of the app's toasts shown so far. */
    private List<String> toasts() {
        // Reads every toast shown since the test began, not just the latest, so a toast followed
        // by another can still be found. Each toast must carry the tv_toast layout or the cast
        // fails.
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.add(((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString());
        }
        return out;
    }

    /**
     * Matches a whole toast text exactly, not a part of it.
     */
    private boolean toasted(String text) {
        return toasts().contains(text);
    }

    /** The count on the cart tab. */
    private String badge(MainActivity main) {
        // The navigation's first child is its menu view, and item index 3 is the fourth tab, the
        // cart. A hidden count reads as "". The count is the sum of line quantities, deposit lines
        // included: the seed P1003 x2, P1001 x1 and P9001 x1 give 4.
        ViewGroup menu = (ViewGroup) ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(0);
        TextView count = ((ViewGroup) menu.getChildAt(3)).findViewById(R.id.tv_msg_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** The seeded member's cart lines on the server, "ProductID xQty" each. */
    private List<String> serverCart() {
        List<String> out = new ArrayList<>();
        // Qty is stored as a double and cast to int, so 3.0 reads as "P1001 x3". Lines keep the
        // server's order, which the list-string assertions rely on.
        for (JsonElement e : server.member(MEMBER).getAsJsonArray("Cart")) {
            JsonObject line = e.getAsJsonObject();
            out.add(line.get("ProductID").getAsString() + " x" + (int) line.get("Qty").getAsDouble());
        }
        return out;
    }

    /** The member's order on the server. */
    private JsonObject order(String id) {
        // Returns null when no order has that id, so a caller that chains .get on the result then
        // throws.
        for (JsonElement e : server.member(MEMBER).getAsJsonArray("Orders")) {
            if (e.getAsJsonObject().get("OrderID").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first visible view with this id whose texts show this. */
    private View row(MainActivity main, int id, String showing) {
        // The texts of the view's whole subtree are matched, so a row is found by any label inside
        // it.
        for (View v : views(main, id)) {
            if (text(v).contains(showing)) {
                return v;
            }
        }
        return null;
    }

    /** The add button of the first home card of this product. */
    private View addButton(MainActivity main, String productId) {
        for (View v : views(main, R.id.iv_add)) {
            // The product_id tag is preferred and product_tag is the fallback. Only a ProductModel
            // whose ID equals the argument counts as a match.
            Object p = v.getTag(R.string.product_id) != null ? v.getTag(R.string.product_id) : v.getTag(R.string.product_tag);
            if (p instanceof ProductModel && productId.equals(((ProductModel) p).getID())) {
                return v;
            }
        }
        return null;
    }

    /** The first home card of this product. */
    private View card(MainActivity main, String productId) {
        for (View v : views(main, R.id.rl_content)) {
            // Here the product_id tag is compared as a String with equals, whereas on the add
            // button it holds a ProductModel, so a tag of another type never matches.
            if (productId.equals(v.getTag(R.string.product_id))) {
                return v;
            }
        }
        return null;
    }

    /** The seeded member's cart tab, logged in through the app. */
    private MainActivity cart() {
        // The wait needs "小计", which only a cart line shows, so a member with an empty cart would
        // time out here.
        MainActivity main = startApp();
        login(main);
        main.findViewById(R.id.navigation_car).performClick();
        waitFor("the cart", () -> screen(main).contains("小计"));
        return main;
    }

    // ---- add to cart ----

    @Test
    public void addFromListAndFavourites() {
        MainActivity main = startApp();
        login(main);
        // a product list: the search for 桶装水 (崂山矿泉水 18.9L, already once in the cart)
        views(main, R.id.tv_search).get(0).performClick();
        // The search screen is pushed as a new fragment; until it is added, top still returns the
        // home screen.
        waitFor("the search", () -> top(main).getView().findViewById(R.id.et_search) != null);
        ((TextView) top(main).getView().findViewById(R.id.et_search)).setText("18.9L");
        top(main).getView().findViewById(R.id.btn_search).performClick();
        // The results load from the server, and their add buttons exist only once rows are bound.
        waitFor("the product list", () -> !views(main, R.id.tv_add).isEmpty());
        views(main, R.id.tv_add).get(0).performClick();
        waitFor("the cart sheet", () -> popupShows(R.id.img_close));
        // The toast is checked after the sheet shows, since the sheet appears only once the add
        // has been answered.
        assertTrue(toasted("添加购物车成功"));
        View sheet = popup().getContentView();
        assertTrue(text(sheet), text(sheet).startsWith("崂山矿泉水 18.9L 桶装 | ￥20.0桶 | 1.0桶起订 | 立群自营"));
        // The product was already once in the seeded cart, so this add makes 2 and the sheet shows
        // the cart's quantity, not the step.
        assertEquals("2", ((TextView) sheet.findViewById(R.id.tv_nums)).getText().toString());
        sheet.findViewById(R.id.tv_add).performClick();
        waitFor("the new quantity", () -> ((TextView) sheet.findViewById(R.id.tv_nums)).getText().toString().equals("3"));
        assertTrue(serverCart().contains("P1001 x3"));
        // The deposit line P9001 changes together with P1001, so both read x3 after the second
        // add.
        assertTrue("the deposit follows", serverCart().contains("P9001 x3"));
        sheet.findViewById(R.id.img_close).performClick();

        // favourites tab: 清风 抽纸 is sold in packs of 6
        main.findViewById(R.id.navigation_channel).performClick();
        waitFor("the favourites", () -> !views(main, R.id.tv_add).isEmpty());
        views(main, R.id.tv_add).get(0).performClick();
        // The server's x6 is awaited as well as the sheet, because this product's minimum and step
        // are a pack of 6.
        waitFor("the cart sheet", () -> popupShows(R.id.img_close) && serverCart().contains("P3001 x6"));
        View sheet2 = popup().getContentView();
        assertEquals("6", ((TextView) sheet2.findViewById(R.id.tv_nums)).getText().toString());
        // a minus at the minimum sends nothing and keeps the quantity for the next add
        sheet2.findViewById(R.id.tv_minus).performClick();
        // The minus before this tap sent nothing, so one add goes from 6 to 12 rather than from a
        // lowered value.
        sheet2.findViewById(R.id.tv_add).performClick();
        waitFor("one pack more", () -> ((TextView) sheet2.findViewById(R.id.tv_nums)).getText().toString().equals("12"));
        assertTrue(serverCart().contains("P3001 x12"));

        // the cart follows
        sheet2.findViewById(R.id.img_close).performClick();
        main.findViewById(R.id.navigation_car).performClick();
        waitFor("the cart", () -> screen(main).contains("清风 原木抽纸"));
        // The cart shows quantities with a decimal ("3.0") while the sheet shows whole numbers;
        // the subtotal is 3 × 20.0 = 60.0.
        assertTrue(screen(main).contains("崂山矿泉水 18.9L 桶装 | ￥20.0/桶 | 小计：￥60.0 | - | 3.0 | +"));
        // Badge total: P1003 2 + P1001 3 + P9001 3 + P3001 12 = 20.
        assertEquals("20", badge(main));
    }

    /**
     * Adds from the home cards and from a details page, tracking the cart badge from the seed's 4
     * upwards.
     */
    @Test
    public void addFromHomeCardsAndDetails() {
        MainActivity main = cart();
        assertEquals("4", badge(main));
        main.findViewById(R.id.navigation_home).performClick();
        // Both cards must be bound before tapping; they load from the server at different times.
        waitFor("the home cards", () -> addButton(main, "P2004") != null && addButton(main, "P1005") != null);
        addButton(main, "P2004").performClick();
        // A sold-out product only raises a toast; the badge and the server cart stay as they were.
        assertTrue("金龙鱼 麦芯粉 is sold out", toasted("商品已售罄"));
        addButton(main, "P1005").performClick();
        // 4 + 1 = 5 once the server has accepted the add.
        waitFor("the badge", () -> badge(main).equals("5"));
        // the fly-to-cart label (it closes itself when its animation ends)
        assertEquals("+1", ((TextView) popup().getContentView().findViewById(R.id.tv_content)).getText().toString());
        assertTrue(serverCart().contains("P1005 x1"));

        // a product's details (鲁花 5S 花生油 5L): two of them
        waitFor("its card", () -> card(main, "P2001") != null);
        card(main, "P2001").performClick();
        // The details screen is ready only when its add-to-cart button exists and the quantity
        // shows its start value "1.0".
        waitFor("the details", () -> top(main).getView().findViewById(R.id.tv_add_car) != null && text(main, R.id.tv_nums).equals("1.0"));
        top(main).getView().findViewById(R.id.tv_add).performClick();
        // The plus on the details page changes only the local quantity; nothing reaches the server
        // until tv_add_car is tapped.
        assertEquals("2.0", text(main, R.id.tv_nums));
        top(main).getView().findViewById(R.id.tv_add_car).performClick();
        waitFor("the reply", () -> toasted("添加购物车成功"));
        assertTrue(serverCart().contains("P2001 x2"));
        top(main).getView().findViewById(R.id.tv_car).performClick();
        waitFor("the cart", () -> screen(main).contains("鲁花 5S压榨一级花生油 5L"));
        // 5 + 2 = 7.
        assertEquals("7", badge(main));
    }

    // ---- the cart ----

    @Test
    public void cartNeedsLoginAndShowsSupplierGroups() {
        // Not logged in here, so the cart tab opens the login fragment instead of the cart.
        MainActivity main = startApp();
        main.findViewById(R.id.navigation_car).performClick();
        idle(300);
        assertEquals("LoginFragment", top(main).getClass().getSimpleName());
        login(main);
        // one more supplier: 鲁花 5S 花生油 from the favourites
        main.findViewById(R.id.navigation_channel).performClick();
        waitFor("the favourites", () -> views(main, R.id.tv_add).size() > 1);
        // The favourites list needs at least two rows for index 1; the first row is a different
        // product.
        views(main, R.id.tv_add).get(1).performClick();
        waitFor("the cart sheet", () -> popupShows(R.id.img_close));
        popup().getContentView().findViewById(R.id.img_close).performClick();

        main.findViewById(R.id.navigation_car).performClick();
        // Waits for the second supplier's group to show, which only the new line brings.
        waitFor("the cart", () -> screen(main).contains("鲁花粮油旗舰店"));
        String cart = screen(main);
        // Totals traced: group 1 is 72.0 + 20.0 + 30.0 deposit = 122.00, group 2 is 139.90, and
        // together they make 261.90. The counts give products per group (2 and 1, making 3), not
        // quantities.
        assertTrue(cart, cart.contains("立群自营 |  | 农夫山泉 550ml*24瓶 | ￥36.0/箱 | 小计：￥72.0 | - | 2.0 | + | 删除 |  | "
                + "崂山矿泉水 18.9L 桶装 | ￥20.0/桶 | 小计：￥20.0 | - | 1.0 | + | 空桶押金        押金：30.0*1.0 | 删除 | 共2件商品 | 共计：￥122.00 | "
                + "鲁花粮油旗舰店 |  | 鲁花 5S压榨一级花生油 5L | ￥139.9/桶 | 小计：￥139.9 | - | 1.0 | + | 删除 | 共1件商品 | 共计：￥139.90 | "));
        // Three product lines; the deposit is not counted as an item.
        assertEquals("共3件商品 合计(不含运费)：", text(main, R.id.tv_num));
        assertEquals("￥261.90", text(main, R.id.tv_total));
        assertEquals("含押金：￥30.0可退", text(main, R.id.tv_deposit));
        // 4 + 1 = 5.
        assertEquals("5", badge(main));
        for (View box : views(main, R.id.cb_check)) {
            assertTrue("every line starts chosen", ((CheckBox) box).isChecked());
        }
        // a supplier's box, off and on again: that group shows its own total, not the cart's
        views(main, R.id.cb_top).get(1).performClick();
        // The second tap turns the group back on, so every line is chosen again and the cart total
        // returns to 261.90.
        views(main, R.id.cb_top).get(1).performClick();
        idle(100);
        assertTrue(screen(main), screen(main).contains("共1件商品 | 共计：￥139.90 | "));
        assertEquals("￥261.90", text(main, R.id.tv_total));
    }

    /**
     * Unchecks and rechecks lines, changes quantities by buttons and by typing, and removes lines
     * one by one and by the title bar.
     */
    @Test
    public void chooseLinesChangeQuantitiesAndRemove() {
        MainActivity main = cart();
        // Unchecks every line, so the item count and the total both go to zero.
        main.findViewById(R.id.cb_all).performClick();
        idle(100);
        assertEquals("共0件商品 合计(不含运费)：", text(main, R.id.tv_num));
        assertEquals("￥0.00", text(main, R.id.tv_total));
        // Rechoosing the first group's box brings back its full 122.00.
        views(main, R.id.cb_top).get(0).performClick();
        idle(100);
        assertEquals("￥122.00", text(main, R.id.tv_total));
        // Unchoosing its first line (72.0) leaves 20.0 water plus 30.0 deposit = 50.00, and one
        // product.
        views(main, R.id.cb_check).get(0).performClick();
        assertEquals("共1件商品 合计(不含运费)：", text(main, R.id.tv_num));
        assertEquals("￥50.00", text(main, R.id.tv_total));

        // the water: one more, then one less
        View water = (View) views(main, R.id.tv_add).get(1).getParent();
        // The water row's plus is the second tv_add in layout order, so its parent holds that
        // row's quantity controls.
        water.findViewById(R.id.tv_add).performClick();
        // 2 × 20.0 = 40.0, and the deposit line follows to x2.
        waitFor("two", () -> serverCart().contains("P1001 x2") && text(water).contains("小计：￥40.0 | - | 2 | +"));
        assertTrue(serverCart().contains("P9001 x2"));
        water.findViewById(R.id.tv_minus).performClick();
        waitFor("one", () -> serverCart().contains("P1001 x1") && text(water).contains("- | 1 | +"));
        // at the minimum minus sends nothing, and the number pop-up refuses less
        water.findViewById(R.id.tv_minus).performClick();
        // Tapping the quantity opens the number pop-up, found by its et_content field.
        water.findViewById(R.id.tv_nums).performClick();
        assertTrue(popupShows(R.id.et_content));
        ((EditText) popup().getContentView().findViewById(R.id.et_content)).setText("0");
        // Confirming 0 is refused locally with the minimum in the toast, so the server still holds
        // x1.
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        assertTrue(toasted("最少为：1.0"));
        assertTrue(serverCart().contains("P1001 x1"));
        // a typed quantity for the other line, not chosen: the group's total stays
        String total = text(main, R.id.tv_price);
        // Captured so the later comparison shows that retyping an unchosen line does not move the
        // group total.
        assertEquals("共计：￥20.00", total);
        View other = (View) views(main, R.id.tv_add).get(0).getParent();
        other.findViewById(R.id.tv_nums).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.et_content)).setText("5");
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        // 5 × 36.0 = 180.0 on the line, while the group total stays at its captured value.
        waitFor("five", () -> serverCart().contains("P1003 x5") && text(other).contains("小计：￥180.0 | - | 5 | +"));
        assertEquals(total, text(main, R.id.tv_price));
        // lowered to the minimum itself, it is taken
        other.findViewById(R.id.tv_nums).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.et_content)).setText("1");
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        // A typed value equal to the minimum is accepted, unlike the 0 above.
        waitFor("one box", () -> serverCart().contains("P1003 x1") && text(other).contains("- | 1 | +"));

        // remove that line, then the chosen ones through the title bar
        views(main, R.id.tv_delete).get(0).performClick();
        // The first delete button belongs to the first row, which leaves only the water and its
        // deposit.
        waitFor("one line left", () -> !screen(main).contains("农夫山泉"));
        assertEquals("[P1001 x1, P9001 x1]", serverCart().toString());
        // none chosen: nothing is removed, and the reload chooses every line again
        main.findViewById(R.id.cb_all).performClick();
        // All lines were unchosen just above, so the confirmed delete carries nothing to remove.
        top(main).getView().findViewById(R.id.tv_right).performClick();
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        // The failure reloads the cart, which chooses every line again, so the select-all box ends
        // up checked.
        waitFor("the failure", () -> toasted("操作失败！") && ((CheckBox) main.findViewById(R.id.cb_all)).isChecked());
        assertEquals("[P1001 x1, P9001 x1]", serverCart().toString());
        top(main).getView().findViewById(R.id.tv_right).performClick();
        assertTrue(popupShows(R.id.tv_call));
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        // With every line chosen this time, the delete empties the cart and the empty view shows.
        waitFor("an empty cart", () -> top(main).getView().findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
        assertEquals("[]", serverCart().toString());
        // An empty cart hides the badge count, which badge reads as "".
        assertEquals("", badge(main));
    }

    // ---- checkout ----

    @Test
    public void checkoutShowsTheOrderToConfirm() {
        MainActivity main = cart();
        // Unchoosing all lines puts the total below the checkout minimum, so paying is refused and
        // the cart stays on top.
        main.findViewById(R.id.cb_all).performClick();
        main.findViewById(R.id.tv_pay).performClick();
        assertTrue(toasted("不满结算价格！"));
        assertEquals("CarFragment", top(main).getClass().getSimpleName());
        main.findViewById(R.id.cb_all).performClick();
        main.findViewById(R.id.tv_pay).performClick();
        // Waits for the address and a subtotal, which come from separate replies.
        waitFor("the order", () -> top(main).getClass().getSimpleName().equals("OrderConfirmFragment")
                && screen(main).contains("香港中路") && screen(main).contains("小计"));
        String order = screen(main);
        assertTrue(order, order.contains("订单确认 | 张明 | 13800000001 | 山东省青岛市市南区香港中路1号 示例大厦1201 | 立群自营 | "
                + "农夫山泉 550ml*24瓶 | 单价：￥36.0 | 数量：2.0 |  | 0/20 | 崂山矿泉水 18.9L 桶装 | 单价：￥20.0 | 数量：1.0 | 空桶押金        押金：30.0*1.0 |  | 0/20 | "
                + "买家留言： |  | 0/45 | 共3件商品 小计：￥114.8 | "));
        // Traced from the asserted figures: 2 × 36.0 = 72.0 less 10% is 64.80, plus 20.00 for the
        // water makes 84.80, and the 30.00 deposit brings it to 114.80.
        assertTrue(order, order.contains("发票 | 电子发票 | 优惠券 | 不使用优惠券 | 赠品 | [满折]农夫山泉 550ml*24瓶 满2箱享9折x2\n | "
                + "商品金额 | ￥84.80 | 押金 | +￥30.00 | 运费 | ￥0.00 | 优惠 | -￥0.00 | 实付款： | ￥114.80 | 提交订单"));

        // two 青岛啤酒 经典 bring a gift whose name holds quotes
        main.onBackPressed();
        // Lets the fragment pop settle before the tab tap.
        idle(300);
        main.findViewById(R.id.navigation_home).performClick();
        waitFor("its card", () -> addButton(main, "P1004") != null);
        addButton(main, "P1004").performClick();
        // Each add is awaited on the server before the next one, so the second tap really takes
        // the quantity to 2.
        waitFor("added", () -> serverCart().contains("P1004 x1"));
        addButton(main, "P1004").performClick();
        waitFor("added again", () -> serverCart().contains("P1004 x2"));
        main.findViewById(R.id.navigation_car).performClick();
        waitFor("the cart", () -> screen(main).contains("青岛啤酒 经典"));
        main.findViewById(R.id.tv_pay).performClick();
        waitFor("the order", () -> top(main).getClass().getSimpleName().equals("OrderConfirmFragment") && screen(main).contains("小计"));
        // The gift's name keeps its quotes, escaped here only for the Java string.
        assertTrue(screen(main), screen(main).contains("[满赠]\"青岛啤酒\"开瓶器x1"));
    }

    /** The order screen of the seeded cart and one 青岛啤酒 纯生 from the home page (a supplier that charges freight below 99). */
    private MainActivity confirm() {
        // Builds on cart(), so the order holds the seeded lines plus one P1005 from the home page.
        MainActivity main = cart();
        main.findViewById(R.id.navigation_home).performClick();
        waitFor("its card", () -> addButton(main, "P1005") != null);
        addButton(main, "P1005").performClick();
        waitFor("added", () -> serverCart().contains("P1005 x1"));
        main.findViewById(R.id.navigation_car).performClick();
        waitFor("the cart", () -> screen(main).contains("青岛啤酒 纯生"));
        main.findViewById(R.id.tv_pay).performClick();
        waitFor("the order", () -> top(main).getClass().getSimpleName().equals("OrderConfirmFragment")
                && screen(main).contains("香港中路") && screen(main).contains("小计"));
        return main;
    }

    /**
     * Changes the address, invoice, coupon and remarks on the order screen, then submits and
     * checks the two orders created on the server.
     */
    @Test
    public void placeOrderWithAddressInvoiceCouponAndRemarks() {
        MainActivity main = confirm();
        // another delivery address; one under review cannot be picked
        top(main).getView().findViewById(R.id.rl_address).performClick();
        waitFor("the addresses", () -> row(main, R.id.rl_content, "李华") != null);
        // An address under review raises a toast and leaves the choice unchanged.
        row(main, R.id.rl_content, "王强").performClick();
        assertTrue(toasted("地址审核中"));
        row(main, R.id.rl_content, "李华").performClick();
        waitFor("the order again", () -> screen(main).contains("山东省青岛市崂山区海尔路99号 仓库2号门"));
        assertTrue(screen(main).contains("订单确认 | 李华 | 13900000002 | "));

        // a paper invoice: VAT special, consolidated; the electronic form needs a title
        top(main).getView().findViewById(R.id.tv_invoice).performClick();
        // Waits until both invoice profiles are filled from the server, so the emptied field is
        // not refilled after it is cleared.
        waitFor("the invoice profiles", () -> top(main).getView().findViewById(R.id.et_company) != null
                && !text(main, R.id.et_company).isEmpty() && !field(main, R.id.tv_company).isEmpty());
        ((TextView) top(main).getView().findViewById(R.id.et_company)).setText("");
        // Saving the electronic form with an empty title is refused with a toast.
        top(main).getView().findViewById(R.id.btn_save).performClick();
        assertTrue(toasted("请输入公司抬头信息"));
        // The order matters: paper form, invoice kind, then the consolidated option, and only
        // after these the paper save.
        for (int id : new int[]{R.id.tv_paper, R.id.tv_invoice_z, R.id.tv_gather, R.id.btn_save_paper}) {
            top(main).getView().findViewById(id).performClick();
        }
        waitFor("the order again", () -> top(main).getClass().getSimpleName().equals("OrderConfirmFragment"));
        // The chosen invoice options come back to the order screen as one summary line.
        assertEquals("纸质发票 增值税专用发票 集中", text(main, R.id.tv_invoice));

        // the coupon 满99减10
        top(main).getView().findViewById(R.id.tv_coupon).performClick();
        waitFor("the coupons", () -> !views(main, R.id.tv_use1).isEmpty());
        // Picking the first coupon returns to the order screen with the discount applied.
        views(main, R.id.tv_use1).get(0).performClick();
        idle(300);
        assertEquals("新人满99减10元券", text(main, R.id.tv_coupon));
        assertEquals("-￥10.0", text(main, R.id.tv_discount_total));
        // The discount of 10.0 is taken off the order total.
        assertEquals("￥170.80", text(main, R.id.tv_pay_total));

        // remarks for the supplier and for one line
        ((TextView) views(main, R.id.tv_message_business).get(0)).setText("请送到门卫室");
        // The counter shows typed characters against a limit of 45; the remark has 6 characters.
        assertEquals("6/45", ((TextView) views(main, R.id.tv_words_num_business).get(0)).getText().toString());
        ((TextView) views(main, R.id.tv_message).get(0)).setText("要新日期");

        // Submitting empties the server cart and opens the pay screen for the new orders.
        top(main).getView().findViewById(R.id.tv_commit).performClick();
        waitFor("the pay screen", () -> top(main).getClass().getSimpleName().equals("PayDetailFragment") && screen(main).contains("未支付"));
        JsonObject member = server.member(MEMBER);
        assertEquals(0, member.getAsJsonArray("Cart").size());
        // One order per supplier: the last holds the P1005 line, and the one before it holds
        // everything else.
        int n = member.getAsJsonArray("Orders").size();
        JsonObject order = member.getAsJsonArray("Orders").get(n - 2).getAsJsonObject();
        JsonObject beer = member.getAsJsonArray("Orders").get(n - 1).getAsJsonObject();
        assertEquals("P1005", beer.getAsJsonArray("Lines").get(0).getAsJsonObject().get("ProductID").getAsString());
        String id = order.get("OrderID").getAsString();
        // "N" is the unpaid state, matching the pay screen's 未支付.
        assertEquals("N", order.get("State").getAsString());
        assertEquals("李华", order.get("ReceiveMan").getAsString());
        assertEquals("AD0002", order.get("AddressID").getAsString());
        assertEquals(3, order.get("InvoiceType").getAsInt());
        assertEquals("INV0001", order.get("InvoiceID").getAsString());
        assertEquals("CP0001", order.get("GiftTokenID").getAsString());
        // The coupon's 10 off is stored on the first of the two orders.
        assertEquals(10, order.get("DiscountMoney").getAsInt());
        assertEquals("请送到门卫室", order.get("MemberRemark").getAsString());
        List<String> lines = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("Lines")) {
            // A line without a remark has an empty Remark, which leaves the trailing space in the
            // expected string.
            JsonObject l = e.getAsJsonObject();
            lines.add(l.get("ProductID").getAsString() + " x" + l.get("Qty").getAsInt() + " " + l.get("Remark").getAsString());
        }
        assertEquals("[P1003 x2 要新日期, P1001 x1 , P9001 x1 ]", lines.toString());
        String pay = screen(main);
        // The pay screen lists both order ids, joined by a full-width comma, and a single amount
        // to pay.
        assertTrue(pay, pay.contains("订单支付 | 订单编号：" + id + "，" + beer.get("OrderID").getAsString() + " | 应付金额：￥170.80 | 支付状态：未支付 | 选择支付方式 | 银联支付 | 资金账户支付"));
    }

    /** Taps a pay method and hands its request to the payment host stand-in; returns that request. */
    private Intent payWith(MainActivity main, String method) {
        // Removes each earlier start-for-result with an empty loop body, so the one awaited next
        // is the pay request.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // earlier requests (the start's permission request)
        }
        ((View) row(main, R.id.tv_title, method).getParent()).findViewById(R.id.iv_icon).performClick();
        // peek leaves the request queued, so the get below removes and returns that same one.
        waitFor("the payment host", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /**
     * Pays an unpaid seeded order from the order list, where the payment is refused, and again
     * from its detail page, where it succeeds.
     */
    @Test
    public void payFromOrderListAndDetail() {
        MainActivity main = startApp();
        login(main);
        main.findViewById(R.id.navigation_my).performClick();
        waitFor("my page", () -> top(main).getView().findViewById(R.id.tv_pending_payment) != null);
        top(main).getView().findViewById(R.id.tv_pending_payment).performClick();
        // The unpaid list loads from the server, and its rows exist only once the reply arrives.
        waitFor("the unpaid orders", () -> row(main, R.id.rl_content, "O2401010001") != null);
        ((View) row(main, R.id.rl_content, "O2401010001").getParent()).findViewById(R.id.tv_pay).performClick();
        waitFor("the pay screen", () -> top(main).getClass().getSimpleName().equals("PayDetailFragment") && screen(main).contains("未支付"));
        assertTrue(screen(main), screen(main).contains("订单编号：O2401010001 | 应付金额：￥70.00 | 支付状态：未支付 | 选择支付方式 | 银联支付 | 资金账户支付"));

        // UnionPay: the payment host (a stand-in) answers that nothing was paid
        Intent request = payWith(main, "银联支付");
        // The request must carry a transaction number in its "tn" extra.
        assertTrue(request.getStringExtra("tn").length() > 10);
        // The UPPayAssistEx activity is set up with the request, and the result it sets is handed
        // back to MainActivity as that request's result.
        UPPayAssistEx host = Robolectric.buildActivity(UPPayAssistEx.class, request).setup().get();
        shadowOf(main).receiveResult(request, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        // A refused payment keeps the pay screen on top, and the order stays in state N.
        assertTrue(toasted("支付失败！"));
        assertEquals("PayDetailFragment", top(main).getClass().getSimpleName());
        assertEquals("N", order("O2401010001").get("State").getAsString());

        // the same order from its detail page; this time the test has the host answer paid
        top(main).getView().findViewById(R.id.tv_back).performClick();
        // From the list, a tap on the order's row opens its detail page.
        row(main, R.id.rl_content, "O2401010001").performClick();
        waitFor("the order detail", () -> top(main).getClass().getSimpleName().equals("OrderDetailFragment")
                && screen(main).contains("O2401010001") && top(main).getView().findViewById(R.id.tv_pay).isShown());
        top(main).getView().findViewById(R.id.tv_pay).performClick();
        waitFor("the pay screen", () -> top(main).getClass().getSimpleName().equals("PayDetailFragment") && screen(main).contains("未支付"));
        request = payWith(main, "银联支付");
        // The result is built here instead of coming from the UPPayAssistEx activity, with
        // RESULT_OK and pay_result "success".
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertTrue(toasted("支付成功！"));
        idle(300);
        // After a payment succeeds, the app moves on to the cart tab.
        assertEquals("the cart tab opens", "CarFragment", top(main).getClass().getSimpleName());
    }
}
