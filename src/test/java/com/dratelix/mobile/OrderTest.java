/*
 * Drives the signed-in member's order screens in MainActivity under Robolectric, and checks both
 * what the screens show and what the test server records. Each test starts with loggedIn, then
 * moves through the screens with a few helpers: orders opens an entry of the my tab, tab switches
 * the state tab, loaded waits for the shown page's list, and row scrolls a list to the row holding
 * a given text. find reads views only from the fragment at index 0 of listFragment, so a step
 * waits for the expected fragment type before it looks up ids. order and server.member read the
 * server's data, to confirm that a click changed it.
 */
package com.dratelix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.AfterSalesDetailFragment;
import com.dratelix.mobile.fragment.BaseFragment;
import com.dratelix.mobile.fragment.CarFragment;
import com.dratelix.mobile.fragment.CommentFragment;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.fragment.LogisticsFragment;
import com.dratelix.mobile.fragment.OrderDetailFragment;
import com.dratelix.mobile.fragment.PDFFragment;
import com.dratelix.mobile.fragment.ReturnGoodsFragment;
import com.dratelix.mobile.utils.LQConstants;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The order jobs after purchase, from the my tab's order entries, against the seeded member's orders. */
public class OrderTest extends AppTest {

    /**
     * The fragment at index 0 of listFragment is taken as the shown screen, and find and most
     * checks read their views from it.
     */
    private BaseFragment top(MainActivity main) {
        return main.listFragment.get(0);
    }

    private <T extends View> T find(MainActivity main, int id) {
        // getView() is null until the fragment has a view, and this call would then throw
        // NullPointerException, so callers first wait for the fragment they expect.
        return top(main).getView().findViewById(id);
    }

    /** The page a pager shows (pages of one screen share their view ids) once its page animation has run. */
    private View page(MainActivity main) {
        // Robolectric draws no frames, so the scroll is stepped by hand: 20 rounds of idle(20),
        // each followed by computeScroll, which moves the pager's scroll on toward the selected
        // page.
        ViewPager pager = find(main, R.id.pager);
        for (int i = 0; i < 20; i++) {
            idle(20);
            pager.computeScroll();
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset; for
            // example, on a 480-pixel-wide pager showing its second page, the child laid out at
            // left 480 matches scrollX 480.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Null when no child lines up, such as before the pager has laid out its pages; list and
        // loaded take null as not ready yet.
        return null;
    }

    private RecyclerView list(MainActivity main) {
        View page = page(main);
        // Pages share view ids, so the list is looked up inside the shown page; a lookup through
        // find could return the list of another page.
        return page == null ? null : page.findViewById(R.id.recycler_view);
    }

    private void tab(MainActivity main, int index) {
        ((TabLayout) find(main, R.id.tabs_container)).getTabAt(index).select();
        // Selecting a tab moves the pager; callers then use loaded, or page, to wait for the new
        // page and its rows.
        idle(300);
    }

    /**
     * Walks the tree depth first and appends each visible TextView's text with a '|' after it; a
     * row with the texts A and B gives "A|B|". Only TextViews are tested for visibility, so the
     * children of a hidden ViewGroup are still walked.
     */
    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Scrolls the list until a row shows this text, and returns the row. */
    private View row(RecyclerView rv, String shown) {
        // Each position is scrolled to and idled so that its holder gets bound; positions not laid
        // out give a null holder and are skipped. The match is by substring, so the first row
        // whose text contains the value is returned.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            idle(100);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && text(h.itemView).contains(shown)) {
                return h.itemView;
            }
        }
        // fail throws, so the return after it is never reached and only satisfies the compiler.
        fail("no row shows " + shown);
        return null;
    }

    /** The seeded member's orders list from an entry of the my tab, waited for. */
    private RecyclerView orders(MainActivity main, int entry) {
        // The bottom bar's my item lives in the activity, so it is clicked through main; the entry
        // id belongs to the my screen, so find is used.
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        find(main, entry).performClick();
        idle(300);
        return loaded(main);
    }

    private RecyclerView loaded(MainActivity main) {
        // Ready means the shown page has a list with at least one item, so an empty tab never
        // passes; loaded is only used where rows are expected.
        waitFor("list", () -> list(main) != null && list(main).getAdapter().getItemCount() > 0);
        idle(300);
        // Looked up again rather than reusing the list from the wait, since list returns the shown
        // page's list each time it is called.
        return list(main);
    }

    private JsonObject order(String id) {
        // Scans the member's Orders array on the test server by OrderID. It returns null when the
        // id is absent, so a following get(...) would throw NullPointerException.
        for (JsonElement o : server.member(MEMBER).getAsJsonArray("Orders")) {
            if (id.equals(o.getAsJsonObject().get("OrderID").getAsString())) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    /** LoadingD keeps its dialog in a static field: a test that ends with it up breaks the next test's hideDialog. */
    @After
    public void loadingClosed() {
        // Runs after each test and passes once the latest dialog is absent or hidden.
        waitFor("loading dialog closed", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Static, so the count goes on across the tests of this class and each loggedIn call gets a
     * distinct device id.
     */
    private static int devices;

    /**
     * The app started on a device of its own, so the server (which remembers the devices the member
     * logged in on, for all tests of this class) does not log it in at the start; once the app's own
     * try to do so was answered, the member logs in through the login screen.
     */
    private MainActivity loggedIn() {
        // The pre-increment makes the first id "order-test-1", the next "order-test-2", and so on.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "order-test-" + ++devices);
        MainActivity main = startApp();
        // Only the presence of the SessionID key in this preferences file is tested, not its
        // value; it shows that the app's own login try has been answered.
        waitFor("auto login answered", () -> main.getSharedPreferences("dratelix_APP_DATA", 0).contains("SessionID"));
        login(main);
        return main;
    }

    /** The line of an order detail's supplier row that shows this product. */
    private View line(MainActivity main, String product) {
        // The outer list holds supplier rows, each with a nested list under the same recycler_view
        // id, so the lookup is done twice: first the supplier row holding the product, then the
        // line inside that row's list.
        RecyclerView lines = row(find(main, R.id.recycler_view), product).findViewById(R.id.recycler_view);
        return row(lines, product);
    }

    /** An order's detail from its row in the orders tab of this state. */
    private void detail(MainActivity main, int tab, String orderId) {
        // Starts from the all-orders entry each time, so the tab index counts from that screen's
        // tabs.
        orders(main, R.id.tv_all_order);
        tab(main, tab);
        loaded(main);
        row(list(main), orderId).findViewById(R.id.rl_content).performClick();
        // Comparing the order number keeps an earlier detail, still on top, from being taken for
        // this one.
        waitFor("detail", () -> top(main) instanceof OrderDetailFragment
                && ((TextView) find(main, R.id.tv_order_number)).getText().toString().equals(orderId));
        idle(300);
    }

    @Test
    public void ordersByStatusPagesAndDetail() {
        MainActivity main = loggedIn();
        RecyclerView all = orders(main, R.id.tv_all_order);
        // The same page view and list are held across the page changes below, and the checks on
        // them pass, so paging reloads the rows in place.
        View page = page(main);
        assertEquals(10, all.getAdapter().getItemCount());
        // tv_up shows current page over total: 10 rows on "1/2", then 1 row on "2/2", which gives
        // 11 orders in this list.
        assertEquals("1/2", ((TextView) page.findViewById(R.id.tv_up)).getText().toString());
        page.findViewById(R.id.tv_next).performClick();
        waitFor("page 2", () -> ((TextView) page.findViewById(R.id.tv_up)).getText().toString().equals("2/2"));
        assertEquals(1, all.getAdapter().getItemCount());
        assertTrue(text(row(all, "O2401010011")).contains("已取消"));
        // Clicking the page label opens a popup with one entry per page, 2 here.
        page.findViewById(R.id.tv_up).performClick();
        PopupWindow pages = popup();
        assertTrue(pages.isShowing());
        ListView numbers = pages.getContentView().findViewById(R.id.listview);
        assertEquals(2, numbers.getAdapter().getCount());
        // Position 0 is the first entry, which jumps back to page 1.
        numbers.performItemClick(null, 0, 0);
        waitFor("page 1", () -> ((TextView) page.findViewById(R.id.tv_up)).getText().toString().equals("1/2"));
        assertEquals(10, all.getAdapter().getItemCount());

        tab(main, 4);
        RecyclerView done = loaded(main);
        assertTrue(text(row(done, "O2401010004")).contains("已完成"));
        row(done, "O2401010004").findViewById(R.id.rl_content).performClick();
        // The detail's fields are filled in after the server answers, so the wait is on the
        // address text, not only on the fragment type.
        waitFor("detail", () -> top(main) instanceof OrderDetailFragment
                && ((TextView) find(main, R.id.tv_address)).getText().toString().contains("香港中路1号"));
        assertEquals("已完成", ((TextView) find(main, R.id.tv_order_status)).getText().toString());
        assertEquals("山东省青岛市市南区香港中路1号 示例大厦1201", ((TextView) find(main, R.id.tv_address)).getText().toString());
        assertEquals("集中开票增值税普通发票", ((TextView) find(main, R.id.tv_invoice)).getText().toString());
        // The whole detail's text is searched, so both product lines are found wherever their
        // supplier rows are placed.
        String shown = text(top(main).getView());
        assertTrue(shown, shown.contains("农夫山泉 550ml*24瓶") && shown.contains("金龙鱼 麦芯粉 5kg"));
        assertEquals(View.VISIBLE, find(main, R.id.tv_return_goods).getVisibility());
    }

    @Test
    public void cancelUnpaidOrder() {
        MainActivity main = loggedIn();
        // Tab 1 holds this order before payment.
        detail(main, 1, "O2401010001");
        find(main, R.id.tv_cancle_order).performClick();
        PopupWindow ask = popup();
        assertTrue(text(ask.getContentView()).contains("确定要取消订单吗？"));
        // tv_cancle dismisses the question, and the server state is then checked to still be "N".
        ask.getContentView().findViewById(R.id.tv_cancle).performClick();
        idle(300);
        assertEquals("the detail asks before it cancels", "N", order("O2401010001").get("State").getAsString());
        // The second try runs from the pending-payment list, where tv_call confirms the question
        // and the state becomes "C".
        RecyclerView unpaid = orders(main, R.id.tv_pending_payment);
        row(unpaid, "O2401010001").findViewById(R.id.tv_cancle_order).performClick();
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        waitFor("cancel", () -> "C".equals(order("O2401010001").get("State").getAsString()));
        // The list held from before the cancel is checked, so the wait shows that this list itself
        // reloads and ends up empty.
        waitFor("reload", () -> unpaid.getAdapter().getItemCount() == 0);
        // With no rows left, the page shows its no-data image.
        assertEquals(View.VISIBLE, page(main).findViewById(R.id.iv_nodata).getVisibility());
    }

    @Test
    public void confirmReceiptOfShippedOrder() {
        MainActivity main = loggedIn();
        RecyclerView shipped = orders(main, R.id.tv_tobe_received);
        View row = row(shipped, "O2401010003");
        assertTrue(text(row).contains("已发货"));
        row.findViewById(R.id.tv_confirm_receipt).performClick();
        PopupWindow confirm = popup();
        assertTrue(text(confirm.getContentView()).contains("确认收货吗？"));
        confirm.getContentView().findViewById(R.id.tv_call).performClick();
        // Confirming moves the order's server state to "R".
        waitFor("receipt", () -> "R".equals(order("O2401010003").get("State").getAsString()));
    }

    @Test
    public void buyCancelledOrderAgain() {
        MainActivity main = loggedIn();
        // Tab 5 holds this order; its products cannot be bought again, so the detail refuses with
        // a toast.
        detail(main, 5, "O2401010011");
        find(main, R.id.tv_goon).performClick();
        waitFor("refused in the detail", () -> toast().equals("商品已下架或库存不足"));
        // Clears the toasts already shown, so the next wait cannot be met by the toast from the
        // detail.
        ShadowToast.reset();
        // Back leaves the detail; loaded then finds the tab's list again.
        main.onBackPressed();
        idle(300);
        row(loaded(main), "O2401010011").findViewById(R.id.tv_goon).performClick();
        waitFor("refused in the list", () -> toast().equals("商品已下架或库存不足"));
        // Buying this order again is accepted: its products are put in the server cart and the
        // cart tab opens.
        row(loaded(main), "O2401010010").findViewById(R.id.tv_goon).performClick();
        waitFor("cart tab", () -> top(main) instanceof CarFragment);
        String cart = server.member(MEMBER).getAsJsonArray("Cart").toString();
        // The product ids are matched with their quotes, so an id cannot match inside a longer
        // one.
        assertTrue(cart, cart.contains("\"P3001\"") && cart.contains("\"P3002\""));
        waitFor("cart shows them", () -> text(top(main).getView()).contains("清风 原木抽纸 3层120抽")
                && text(top(main).getView()).contains("维达 卷纸 10卷"));
    }

    @Test
    public void trackShipment() {
        MainActivity main = loggedIn();
        orders(main, R.id.tv_all_order);
        tab(main, 4);
        // The logistics button opens the order's tracking screen, which is ready once its list
        // holds the 2 entries.
        row(loaded(main), "O2401010004").findViewById(R.id.tv_check_logistics).performClick();
        waitFor("logistics", () -> top(main) instanceof LogisticsFragment
                && ((RecyclerView) find(main, R.id.recycler_view)).getAdapter().getItemCount() == 2);
        idle(300);
        String shown = text(top(main).getView());
        assertTrue(shown, shown.contains("O2401010004") && shown.contains("已签收，签收人：张明") && shown.contains("仓库已拣货出库"));
    }

    @Test
    public void reviewProductsOfOrder() {
        MainActivity main = loggedIn();
        orders(main, R.id.tv_all_order);
        tab(main, 4);
        // This order has 2 products left to review, shown both in the list and in the tab label's
        // count.
        row(loaded(main), "O2401010009").findViewById(R.id.tv_comment).performClick();
        waitFor("to review", () -> top(main) instanceof CommentFragment && list(main) != null
                && list(main).getAdapter().getItemCount() == 2);
        idle(300);
        assertTrue(text(find(main, R.id.tabs_container)).contains("待评价(2)"));
        View product = row(list(main), "鲁花 5S压榨一级花生油 5L");
        EditText words = product.findViewById(R.id.tv_message);
        // A 3-character text is refused by the length check before anything goes to the server.
        words.setText("太短了");
        ((RatingBar) product.findViewById(R.id.rating_bar)).setRating(4);
        product.findViewById(R.id.tv_comment).performClick();
        assertTrue(toast().contains("商品评价不少于15个字！"));
        // A long enough text with a rating of 0 is refused with the rating toast, so each check is
        // tried on its own.
        words.setText("油很香，炒菜味道好，包装完好，送货也很及时。");
        ((RatingBar) product.findViewById(R.id.rating_bar)).setRating(0);
        product.findViewById(R.id.tv_comment).performClick();
        assertTrue(toast().contains("请选择评分！"));
        ((RatingBar) product.findViewById(R.id.rating_bar)).setRating(4);
        // Both checks pass, and a successful review leaves CommentFragment.
        product.findViewById(R.id.tv_comment).performClick();
        waitFor("review", () -> !(top(main) instanceof CommentFragment));
        assertTrue(toast().contains("评论成功"));
        // The rating is stored on the product as the string "4", so the check matches it with its
        // quotes.
        String reviews = server.product("P2001").getAsJsonArray("Reviews").toString();
        assertTrue(reviews, reviews.contains("油很香") && reviews.contains("\"4\""));
        // Opening the review screen again for the same order lists 1 product, and the tab label
        // counts 1.
        row(loaded(main), "O2401010009").findViewById(R.id.tv_comment).performClick();
        waitFor("one to review", () -> top(main) instanceof CommentFragment && list(main) != null
                && list(main).getAdapter().getItemCount() == 1);
        tab(main, 1);
        // The reviewed tab lists the reviewed product and not the 1.8L one, which is still waiting
        // for its review.
        waitFor("reviewed", () -> text(list(main)).contains("鲁花 5S压榨一级花生油 5L") && !text(list(main)).contains("1.8L"));
        assertTrue(text(find(main, R.id.tabs_container)).contains("待评价(1)"));

        // The review is then shown on the product page: the line's icon opens GoodDetailFragment,
        // whose second tab lists reviews.
        detail(main, 4, "O2401010009");
        line(main, "鲁花 5S压榨一级花生油 5L").findViewById(R.id.iv_icon).performClick();
        waitFor("product", () -> top(main) instanceof GoodDetailFragment
                && ((TabLayout) find(main, R.id.tab_layout)).getTabCount() == 2);
        ((TabLayout) find(main, R.id.tab_layout)).getTabAt(1).select();
        waitFor("reviews shown", () -> text(top(main).getView()).contains("油很香"));
    }

    @Test
    public void returnWholeOrder() {
        MainActivity main = loggedIn();
        detail(main, 4, "O2401010008");
        // The return button on the detail opens ReturnGoodsFragment for the whole order.
        find(main, R.id.tv_return_goods).performClick();
        idle(300);
        assertTrue(top(main) instanceof ReturnGoodsFragment);
        // Committing without a reason is refused with a toast, before the reason popup has been
        // used.
        find(main, R.id.btn_commit).performClick();
        assertTrue(toast().contains("请选择退货原因"));
        find(main, R.id.tv_select).performClick();
        View reasons = popup().getContentView();
        ((RadioButton) reasons.findViewById(R.id.cb_quality)).setChecked(true);
        // The chosen reason is written into tv_reason after the label, separated by two spaces.
        reasons.findViewById(R.id.btn_ok).performClick();
        assertEquals("退货原因  商品质量问题", ((TextView) find(main, R.id.tv_reason)).getText().toString());
        ((EditText) find(main, R.id.tv_message_business)).setText("整箱破损");
        find(main, R.id.btn_commit).performClick();
        // Committing asks first, and tv_call confirms; the order's server state then becomes "B".
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        waitFor("returned", () -> "B".equals(order("O2401010008").get("State").getAsString()));
        waitFor("back", () -> !(top(main) instanceof ReturnGoodsFragment));
        assertTrue(toast().contains("提交成功"));
        String backs = server.member(MEMBER).getAsJsonArray("BackRecords").toString();
        // A whole-order return records each of the order's lines, here OD0012 and OD0013, together
        // with the message.
        assertTrue(backs, backs.contains("OD0012") && backs.contains("OD0013") && backs.contains("整箱破损"));
    }

    @Test
    public void afterSalesOnOneLineAndFollowRequests() {
        MainActivity main = loggedIn();
        detail(main, 4, "O2401010006");
        // The after-sale button on a single line opens the same return form, limited to that line.
        TextView afterSale = line(main, "青岛啤酒 纯生 500ml*12罐").findViewById(R.id.tv_after_sale);
        assertEquals("申请售后", afterSale.getText().toString());
        afterSale.performClick();
        idle(300);
        find(main, R.id.tv_select).performClick();
        View reasons = popup().getContentView();
        ((RadioButton) reasons.findViewById(R.id.cb_7)).setChecked(true);
        reasons.findViewById(R.id.btn_ok).performClick();
        // The quantity starts at the line's 2.0. The first minus gives 1.0 and the second leaves
        // it at 1.0, so it does not go below 1.
        assertEquals("2.0", ((TextView) find(main, R.id.tv_nums)).getText().toString());
        find(main, R.id.tv_minus).performClick();
        find(main, R.id.tv_minus).performClick();
        assertEquals("1.0", ((TextView) find(main, R.id.tv_nums)).getText().toString());
        find(main, R.id.btn_commit).performClick();
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        waitFor("back", () -> !(top(main) instanceof ReturnGoodsFragment));
        assertTrue(toast().contains("提交成功"));
        String backs = server.member(MEMBER).getAsJsonArray("BackRecords").toString();
        // The record is matched as exact JSON text, so field order and the 1.0 number format are
        // both part of the check.
        assertTrue(backs, backs.contains("\"OrderDetailID\":\"OD0010\",\"ProductID\":\"P1005\",\"Qty\":1.0"));

        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        // The my tab's after-sale entry lists the requests; at least 2 are expected, the new one
        // and a refunded one.
        find(main, R.id.tv_after_sale).performClick();
        waitFor("requests", () -> ((RecyclerView) find(main, R.id.recycler_view)).getAdapter().getItemCount() >= 2);
        idle(300);
        RecyclerView requests = find(main, R.id.recycler_view);
        assertTrue(text(row(requests, "新建")).contains("O2401010006"));
        // Opening the refunded request shows its progress; the refund step's image is drawn from
        // the after_press resource.
        row(requests, "已退款").findViewById(R.id.ll_content).performClick();
        waitFor("progress", () -> top(main) instanceof AfterSalesDetailFragment);
        idle(500);
        assertEquals("包装破损", ((TextView) find(main, R.id.tv_describe)).getText().toString());
        ImageView refunded = find(main, R.id.iv_ok);
        assertEquals(R.drawable.after_press, shadowOf(refunded.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void viewElectronicInvoice() throws Exception {
        MainActivity main = loggedIn();
        // Tab 2 holds an order that has not been received, so its electronic invoice is refused
        // with a toast.
        detail(main, 2, "O2401010002");
        assertEquals("电子发票", ((TextView) find(main, R.id.tv_invoice)).getText().toString());
        find(main, R.id.tv_invoice).performClick();
        assertTrue(toast().contains("请在商品收到后再查看发票!"));

        detail(main, 4, "O2401010005");
        find(main, R.id.tv_invoice).performClick();
        idle(300);
        assertTrue(top(main) instanceof PDFFragment);
        ViewGroup pages = find(main, R.id.ll_pdf);
        waitFor("pdf", () -> pages.getChildCount() > 0);
        // the first page (595×842 points) as wide as the screen, its height in proportion
        int width = main.getResources().getDisplayMetrics().widthPixels;
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // The width is the screen width, and the height is the width times 842/595 in integer
        // division; for a 320-pixel screen that is 269440/595, which gives 452.
        assertEquals(width + "x" + width * 842 / 595, page.getWidth() + "x" + page.getHeight());
        File file = new File(LQConstants.FILE_CACHE + "downliqunshop.pdf");
        // Decoded as US-ASCII, so the PDF header and its plain text can be searched; bytes outside
        // ASCII turn into replacement characters and do not affect these checks.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Order: O2401010005"));
        // tv_right hands the invoice's web address to another activity, read here from the next
        // started intent.
        find(main, R.id.tv_right).performClick();
        assertEquals("https://mall.example/EInvoice/O2401010005.pdf", shadowOf(main).getNextStartedActivity().getDataString());
        main.onBackPressed();
        idle(300);
        assertTrue(top(main) instanceof OrderDetailFragment);
        // Leaving the PDF screen deletes the downloaded file.
        assertTrue("the downloaded invoice is removed", !file.exists());
    }

    @Test
    public void bulkInvoicing() {
        MainActivity main = loggedIn();
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        // The invoice entry lists 3 orders open for invoicing.
        find(main, R.id.ll_invoice).performClick();
        RecyclerView open = loaded(main);
        assertEquals(3, open.getAdapter().getItemCount());
        // tv_bottom opens the supplier picker, whose rows show a name and an order count in a
        // single TextView, hence the one trailing '|'.
        page(main).findViewById(R.id.tv_bottom).performClick();
        View picker = popup().getContentView();
        RecyclerView suppliers = picker.findViewById(R.id.recycler_view_brand);
        waitFor("suppliers", () -> suppliers.getAdapter().getItemCount() > 0);
        idle(300);
        assertEquals("立群自营 (2)|", text(row(suppliers, "立群自营")));
        row(suppliers, "立群自营").findViewById(R.id.tv_content).performClick();
        // Picking the supplier filters the list down to its 2 orders.
        waitFor("filtered", () -> open.getAdapter().getItemCount() == 2);
        idle(300);
        // The row is found by its amount, and checking it updates the selected count.
        row(open, "￥245.00").findViewById(R.id.cb_top).performClick();
        assertEquals("已选中1个", ((TextView) page(main).findViewById(R.id.tv_num)).getText().toString());
        page(main).findViewById(R.id.btn_apply).performClick();
        waitFor("invoiced", () -> order("O2401010004").has("Invoiced"));
        assertTrue(order("O2401010004").get("Invoiced").getAsBoolean());
        // An order that was not selected gets no Invoiced field at all.
        assertTrue(!order("O2401010008").has("Invoiced"));

        // Tab 1 lists the 2 orders already invoiced, each with its remaining invoicing time.
        tab(main, 1);
        RecyclerView done = loaded(main);
        assertEquals(2, done.getAdapter().getItemCount());
        assertTrue(text(row(done, "立群自营")).contains("剩余开票时间"));
    }
}
