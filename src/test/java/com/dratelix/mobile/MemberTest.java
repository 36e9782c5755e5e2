/*
 * Robolectric tests that drive the member screens of MainActivity by clicking views, then check
 * both what the screen shows and what the fake server's member record holds. Most tests start the
 * app and sign in through the base class, open a screen from the my tab, and wait on conditions
 * with waitFor, with idle pauses letting screen changes settle. Static helpers find views: top and
 * page read the fragment at index 0 of listFragment, row scans a list's laid-out children for a
 * label, and rows reads the adapter's item count. For sharing, the application's WeChat API is
 * swapped for a recording proxy, so requests are checked without the WeChat app.
 */
package com.dratelix.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.application.MyApplication;
import com.dratelix.mobile.fragment.AddressEditFragment;
import com.dratelix.mobile.fragment.BaseFragment;
import com.dratelix.mobile.fragment.CreatePurchaseFragment;
import com.dratelix.mobile.fragment.DepositDetailFragment;
import com.dratelix.mobile.fragment.InviteFriendsFragment;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Member jobs: addresses, deposits, purchase requests, coupons, invitations and sharing. */
@Config(qualifiers = "w360dp-h2000dp")
public class MemberTest extends AppTest {

    /** The app started and the member signed in, on the my tab. */
    private MainActivity loggedIn() {
        MainActivity main = startApp();
        login(main);
        return main;
    }

    /**
     * The tests treat the fragment at index 0 of listFragment as the screen now showing, so every
     * page check below rests on that ordering.
     */
    private static BaseFragment top(MainActivity main) {
        return main.listFragment.get(0);
    }

    private static View page(MainActivity main) {
        return top(main).getView();
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
     * is not found, which fails the test at the lookup.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /** The row of a list whose view `id` reads `value`, or null. */
    private static View row(View list, int id, String value) {
        // Only children the ViewGroup holds right now are searched, so in a RecyclerView an
        // off-screen row is not found and null comes back; the tall screen set by @Config lets
        // more rows be laid out at once.
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Children without this id give null and are skipped rather than failing the search.
            TextView t = group.getChildAt(i).findViewById(id);
            if (t != null && value.equals(t.getText().toString())) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Counts adapter items, not laid-out children, so it can reach the expected count before row
     * can see the rows; the tests follow it with idle or a waitFor on row.
     */
    private static int rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * ShadowToast.reset clears the recorded toasts, so a later expectToast with the same text
     * cannot pass on this one.
     */
    private void expectToast(String message) {
        waitFor("toast " + message, () -> message.equals(toast()));
        ShadowToast.reset();
    }

    /** Taps the row `name` of a popup's list, laying the list out first as the screen would. */
    private void pick(ListView list, String name) {
        // Until it is measured and laid out the popup's list has no child views for row to scan;
        // the exact 1000 by 3000 pixel size gives room for many rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        View r = row(list, R.id.tv_content, name);
        assertNotNull(name + " offered", r);
        r.findViewById(R.id.tv_content).performClick();
    }

    /** A pull on a SwipeRefreshLayout: its refresh listener runs. */
    private void pull(View swipe) throws Exception {
        // Calls the listener directly, so no gesture or refresh animation runs; getDeclaredField
        // throws NoSuchFieldException if the SwipeRefreshLayout in use has no field of this name,
        // and an unset listener gives a NullPointerException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /**
     * Reads the fake server's member record, not the screen, so it shows what the app saved; it
     * returns null once an address is gone, which the delete step relies on.
     */
    private JsonObject address(String id) {
        for (JsonElement a : server.member(MEMBER).getAsJsonArray("Addresses")) {
            if (a.getAsJsonObject().get("ID").getAsString().equals(id)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private int addressCount() {
        return server.member(MEMBER).getAsJsonArray("Addresses").size();
    }

    @Test
    public void addressesAddMakeDefaultDelete() throws Exception {
        // Opens the address list, checks the count line and review states, adds an address through
        // the form and area picker, makes it default, then deletes it.
        MainActivity main = loggedIn();
        int before = addressCount();
        main.findViewById(R.id.ll_address).performClick();
        waitFor("address list", () -> rows(page(main), R.id.recycler_view) == before);
        idle(300);
        View list = page(main).findViewById(R.id.recycler_view);
        // With before = 3 the line must read 已有3个，还可添加7个: the free slots are counted against a
        // limit of ten.
        assertEquals("已有" + before + "个，还可添加" + (10 - before) + "个", text(page(main), R.id.tv_num));
        View pending = row(list, R.id.tv_name, "王强");
        // Review states come from fixture rows: a pending row shows 审核中, and a rejected one shows
        // 未通过 with a remark that starts with the service reply prefix.
        assertEquals("·审核中", text(pending, R.id.tv_status));
        assertEquals("·未通过", text(row(list, R.id.tv_name, "赵六"), R.id.tv_status));
        assertTrue(text(row(list, R.id.tv_name, "赵六"), R.id.tv_remark).startsWith("客服回复："));

        page(main).findViewById(R.id.tv_add).performClick();
        idle(300);
        assertTrue(top(main) instanceof AddressEditFragment);
        View form = page(main);
        waitFor("areas", () -> text(form, R.id.tv_area).length() > 0);
        // An empty form must be refused with the contact-required toast before any field is
        // filled.
        form.findViewById(R.id.btn_save).performClick();
        expectToast("请填写联系人");
        type(form, R.id.et_contacts, "周新");
        type(form, R.id.et_phone, "13500000009");
        type(form, R.id.et_addressdetail, "松岭路100号");
        form.findViewById(R.id.tv_address).performClick();
        // One ListView serves each level of the picker and is reloaded after each pick, so each
        // waitFor checks the first entry of the next level before the next pick.
        PopupWindow picker = popup();
        ListView areas = picker.getContentView().findViewById(R.id.listview);
        waitFor("provinces", () -> first(areas).equals("山东省"));
        pick(areas, "山东省");
        waitFor("cities", () -> first(areas).equals("青岛市"));
        pick(areas, "青岛市");
        waitFor("districts", () -> first(areas).equals("市南区"));
        // Picking the district closes the popup and writes the three names joined by spaces into
        // the address field.
        pick(areas, "崂山区");
        assertFalse(picker.isShowing());
        assertEquals("山东省 青岛市 崂山区", text(form, R.id.tv_address));
        form.findViewById(R.id.btn_save).performClick();
        expectToast("操作成功");
        assertEquals(before + 1, addressCount());
        // The new address is appended to the server array, so index before holds it.
        JsonObject added = server.member(MEMBER).getAsJsonArray("Addresses").get(before).getAsJsonObject();
        assertEquals("周新", added.get("ReceiveMan").getAsString());
        assertEquals("370212", added.get("ReceiveAreaID").getAsString());

        // A pull reloads the list so the new address appears as a row.
        pull(page(main).findViewById(R.id.swipe_container));
        waitFor("list with the new address", () -> row(list, R.id.tv_name, "周新") != null);
        // A pending address cannot be made default: tapping its checkbox only brings the review
        // toast.
        row(list, R.id.tv_name, "王强").findViewById(R.id.cb_check).performClick();
        expectToast("地址审核中");
        row(list, R.id.tv_name, "周新").findViewById(R.id.cb_check).performClick();
        // The old default's checkbox clearing shows the list reloaded after the change; on the
        // server AD0001 then loses IsDefault and the new address gains it.
        waitFor("the list reloaded", () -> !((CheckBox) row(list, R.id.tv_name, "张明").findViewById(R.id.cb_check)).isChecked());
        assertTrue(address(added.get("ID").getAsString()).get("IsDefault").getAsBoolean());
        assertFalse(address("AD0001").get("IsDefault").getAsBoolean());

        row(list, R.id.tv_name, "周新").findViewById(R.id.tv_delete).performClick();
        PopupWindow confirm = popup();
        assertEquals("确定删除吗?", text(confirm.getContentView(), R.id.tv_content));
        // In this confirm popup tv_call is the button that accepts the delete.
        confirm.getContentView().findViewById(R.id.tv_call).performClick();
        expectToast("删除成功");
        assertNull(address(added.get("ID").getAsString()));
        // Both must hold: the row gone and the item count back to before.
        waitFor("list without it", () -> row(list, R.id.tv_name, "周新") == null && rows(page(main), R.id.recycler_view) == before);
    }

    private static String first(ListView list) {
        // Gives an empty string while the adapter is empty, so a waitFor can poll it without
        // throwing; items are cast to AddressModel.
        return list.getAdapter().getCount() == 0 ? "" : ((AddressModel) list.getAdapter().getItem(0)).getAreaName();
    }

    @Test
    public void editAddress() throws Exception {
        // Changes only the contact of address AD0002 and checks that nothing else it stores
        // changes.
        MainActivity main = loggedIn();
        int before = addressCount();
        main.findViewById(R.id.ll_address).performClick();
        waitFor("address list", () -> rows(page(main), R.id.recycler_view) == before);
        idle(300);
        View list = page(main).findViewById(R.id.recycler_view);
        // The deep copy holds the values from before the save, so later changes to the server
        // record cannot alter what is expected.
        JsonObject old = address("AD0002").deepCopy();
        row(list, R.id.tv_name, "李华").findViewById(R.id.tv_edit).performClick();
        idle(300);
        assertTrue("the edit screen opens", top(main) instanceof AddressEditFragment);
        View form = page(main);
        // The form counts as loaded once the latest dialog has closed; this assumes a dialog has
        // been shown, as getLatestDialog is otherwise null.
        waitFor("areas", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(old.get("ReceiveMobile").getAsString(), text(form, R.id.et_phone));
        assertEquals(old.get("ReceiveAddr").getAsString(), text(form, R.id.et_addressdetail));
        // The stored area shows as province, city and district run together, unlike the picker's
        // spaced form.
        assertEquals("山东省青岛市崂山区", text(form, R.id.tv_address));
        type(form, R.id.et_contacts, "李华华");
        form.findViewById(R.id.btn_save).performClick();
        expectToast("操作成功");
        assertEquals("the edit keeps the count", before, addressCount());
        JsonObject edited = address("AD0002");
        // Only ReceiveMan changes in the copy, so the loop proves the other three fields survived
        // the save unchanged.
        old.addProperty("ReceiveMan", "李华华");
        for (String key : new String[]{"ReceiveMan", "ReceiveMobile", "ReceiveAreaID", "ReceiveAddr"}) {
            assertEquals(key, old.get(key), edited.get(key));
        }
        pull(page(main).findViewById(R.id.swipe_container));
        waitFor("edited row", () -> row(list, R.id.tv_name, "李华华") != null);
    }

    @Test
    public void depositRefundFromAnItem() {
        // Opens the deposit list, checks the totals, refunds one of the two deposit units of an
        // item and checks the return record filed on the server.
        MainActivity main = loggedIn();
        main.findViewById(R.id.ll_deposit).performClick();
        waitFor("deposits", () -> rows(page(main), R.id.recycler_view) == 1);
        assertEquals("押金品数量：2", text(page(main), R.id.tv_num));
        assertEquals("押金总额：￥60.0", text(page(main), R.id.tv_price));
        View order = ((ViewGroup) page(main).findViewById(R.id.recycler_view)).getChildAt(0);
        RecyclerView items = order.findViewById(R.id.recycler_view);
        // The order card loads its items into a nested RecyclerView; more than one child and a
        // filled address area mean the card is complete, and child index 1 is the item refunded.
        waitFor("the order's items", () -> items.getChildCount() > 1 && text(order, R.id.tv_address_area).length() > 0);
        assertEquals("O2401010005", text(order, R.id.tv_order_number));
        items.getChildAt(1).findViewById(R.id.tv_refound).performClick();
        idle(300);
        assertTrue("the refund screen opens", top(main) instanceof DepositDetailFragment);
        View refund = page(main);
        assertEquals("最多可退数量2", text(refund, R.id.tv_num));
        // Plus must not take the count past the maximum of 2; one minus then leaves 1, the Qty
        // checked on the filed record.
        refund.findViewById(R.id.tv_add).performClick();
        assertEquals("no more than the deposit count", "2", text(refund, R.id.tv_nums));
        refund.findViewById(R.id.tv_minus).performClick();
        refund.findViewById(R.id.btn_commit).performClick();
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        expectToast("操作成功");
        JsonObject back = null;
        // The loop keeps the last match, so if several records exist for OD0008 the last one in
        // the array is checked.
        for (JsonElement b : server.member(MEMBER).getAsJsonArray("BackRecords")) {
            if ("OD0008".equals(b.getAsJsonObject().get("OrderDetailID").getAsString())) {
                back = b.getAsJsonObject();
            }
        }
        assertNotNull("a deposit refund was filed", back);
        assertEquals("3", back.get("BackType").getAsString());
        assertEquals(1, back.get("Qty").getAsInt());
        // After the commit the refund screen is no longer in front.
        assertFalse(top(main) instanceof DepositDetailFragment);
    }

    @Test
    public void purchaseRequestsByState() {
        MainActivity main = loggedIn();
        // The expected list length is every request the server holds for the member, whatever its
        // state.
        int all = server.member(MEMBER).getAsJsonArray("Needs").size();
        main.findViewById(R.id.ll_purchase).performClick();
        waitFor("requests", () -> rows(page(main), R.id.recycler_view) == all);
        View list = page(main).findViewById(R.id.recycler_view);
        idle(300);
        assertEquals("·已提交", text(row(list, R.id.tv_name, "采购办公用纸"), R.id.tv_status));
        assertEquals("·已反馈", text(row(list, R.id.tv_name, "节日福利采购"), R.id.tv_status));
        assertEquals("·已取消", text(row(list, R.id.tv_name, "桶装水长期供应"), R.id.tv_status));
        // The tv_all filter opens a popup; choosing feedback leaves just the one fixture request
        // in that state and relabels the filter.
        page(main).findViewById(R.id.tv_all).performClick();
        popup().getContentView().findViewById(R.id.tv_feedback).performClick();
        waitFor("feedback only", () -> rows(page(main), R.id.recycler_view) == 1);
        idle(300);
        assertEquals("已反馈", text(page(main), R.id.tv_all));
        assertNotNull(row(list, R.id.tv_name, "节日福利采购"));
        row(list, R.id.tv_name, "节日福利采购").performClick();
        idle(300);
        View detail = page(main);
        assertTrue(top(main) instanceof CreatePurchaseFragment);
        assertEquals("·已反馈", text(detail, R.id.et_status));
        assertEquals("已安排客户经理联系您，报价单已发送至邮箱", text(detail, R.id.tv_return_content));
        // A request that has feedback shows the reply and hides its cancel button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancle).getVisibility());
    }

    @Test
    public void publishAndCancelPurchaseRequest() {
        // Fills the request form, which is refused until a date is set, publishes it, then cancels
        // it from its detail screen.
        MainActivity main = loggedIn();
        int before = server.member(MEMBER).getAsJsonArray("Needs").size();
        main.findViewById(R.id.ll_purchase).performClick();
        waitFor("requests", () -> rows(page(main), R.id.recycler_view) == before);
        page(main).findViewById(R.id.tv_create).performClick();
        idle(300);
        View form = page(main);
        type(form, R.id.et_title, "采购纸杯");
        type(form, R.id.et_contacts, "张明");
        type(form, R.id.et_phone, "13800000001");
        type(form, R.id.et_demand, "一次性纸杯 10箱");
        form.findViewById(R.id.btn_create).performClick();
        expectToast("请选择日期");
        form.findViewById(R.id.tv_date).performClick();
        // The picker is driven through the dialog itself: updateDate takes a month counted from 0,
        // then the positive button applies it.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("2030-01-15", text(form, R.id.tv_date));
        form.findViewById(R.id.btn_create).performClick();
        expectToast("发布成功");
        // The published request is appended, so index before holds it.
        JsonObject need = server.member(MEMBER).getAsJsonArray("Needs").get(before).getAsJsonObject();
        assertEquals("采购纸杯", need.get("NeedTitle").getAsString());
        View list = page(main).findViewById(R.id.recycler_view);
        waitFor("the list shows it", () -> row(list, R.id.tv_name, "采购纸杯") != null);

        row(list, R.id.tv_name, "采购纸杯").performClick();
        idle(300);
        View detail = page(main);
        assertEquals("·已提交", text(detail, R.id.et_status));
        detail.findViewById(R.id.btn_cancle).performClick();
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        expectToast("取消成功");
        // Cancelling marks the record with DelFlag instead of removing it, and the list still
        // shows the row, labelled cancelled.
        String id = need.get("ID").getAsString();
        for (JsonElement n : server.member(MEMBER).getAsJsonArray("Needs")) {
            if (n.getAsJsonObject().get("ID").getAsString().equals(id)) {
                assertTrue(n.getAsJsonObject().get("DelFlag").getAsBoolean());
            }
        }
        waitFor("shown cancelled", () -> row(list, R.id.tv_name, "采购纸杯") != null
                && "·已取消".equals(text(row(list, R.id.tv_name, "采购纸杯"), R.id.tv_status)));
    }

    private static View coupons(MainActivity main, int tab) {
        // setCurrentItem without smooth scroll moves the pager at once, so scrollX already sits at
        // the chosen page.
        ViewPager pager = page(main).findViewById(R.id.pager);
        pager.setCurrentItem(tab, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pager children are not kept in tab order, so the page showing is the one whose left
            // edge equals the scroll; null comes back if none is laid out yet.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                // The list takes new rows at its next layout, which the refresh circle's end
                // animation brings on a device and which Robolectric never runs.
                View list = pager.getChildAt(i).findViewById(R.id.recycler_view);
                list.requestLayout();
                shadowOf(Looper.getMainLooper()).idle();
                return list;
            }
        }
        return null;
    }

    @Test
    public void couponsByState() {
        MainActivity main = loggedIn();
        main.findViewById(R.id.ll_coupuon).performClick();
        // rows looks the list up by id under a root, so it is given the list's parent; the usable
        // tab must hold exactly one coupon.
        waitFor("usable coupons", () -> coupons(main, 0) != null && rows((View) coupons(main, 0).getParent(), R.id.recycler_view) == 1);
        idle(300);
        assertNotNull(row(coupons(main, 0), R.id.tv_title, "新人满99减10元券"));
        // Each later tab is checked by finding its coupon row, each call switching the pager and
        // relaying out that page.
        waitFor("used coupons", () -> row(coupons(main, 1), R.id.tv_title, "无门槛5元券") != null);
        waitFor("expired coupons", () -> row(coupons(main, 2), R.id.tv_title, "满200减20元券") != null);
    }

    /** The home view tagged with the link model titled `title`. */
    private static View link(View root, String title) {
        // Searches depth first, parent before children, and returns the first view whose
        // product_tag tag is a HomeBaseModel with this title.
        Object tag = root.getTag(R.string.product_tag);
        if (tag instanceof HomeBaseModel && title.equals(((HomeBaseModel) tag).getTitle())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = link(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Records the requests the app hands to the WeChat SDK (the WeChat app itself is absent here). */
    private static List<BaseReq> wechat() {
        List<BaseReq> sent = new ArrayList<>();
        // The real API is kept so every other call passes through to it; only sendReq is recorded,
        // and the proxy returns the Boolean from add, true, as its result.
        IWXAPI sdk = MyApplication.getSelf().api;
        MyApplication.getSelf().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") ? sent.add((BaseReq) args[0]) : method.invoke(sdk, args));
        return sent;
    }

    /** Chooses 微信好友 in the share popup now showing: the loading closes once the share is handed to WeChat. */
    private void shareToFriend() {
        // Tapping the friend icon must close the share popup and show a loading dialog at once;
        // the share counts as done when that dialog closes.
        PopupWindow share = popup();
        assertTrue("the share popup shows", share.isShowing());
        share.getContentView().findViewById(R.id.iv_haoyou).performClick();
        assertFalse(share.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor("the share to end", () -> !loading.isShowing());
    }

    @Test
    public void invitationResultsRulesCodeAndShare() throws Exception {
        // Opens the invitation screen from its home link, then checks the pictures, results, rules
        // popup, QR code and the friend share.
        MainActivity main = loggedIn();
        main.findViewById(R.id.navigation_home).performClick();
        waitFor("home page", () -> link(main.findViewById(R.id.tabs_container), "邀请有礼") != null);
        link(main.findViewById(R.id.tabs_container), "邀请有礼").performClick();
        idle(300);
        assertTrue(top(main) instanceof InviteFriendsFragment);
        View invite = page(main);
        // server.pictures lists the paths the app requested; all four images must have been
        // fetched.
        waitFor("its pictures from the server", () -> server.pictures().containsAll(Arrays.asList("/O2O/Static/ShareRegister/1.png",
                "/O2O/Static/ShareRegister/2.png", "/O2O/Static/ShareRegister/3.png", "/O2O/Static/ShareRegister/4.png")));
        // Two invited and one who ordered; rows show masked phone numbers, and the one without a
        // finished order shows that in its time field.
        waitFor("results", () -> "2人".equals(text(invite, R.id.tv_yiyaoqing)));
        assertEquals("1人", text(invite, R.id.tv_xiadan));
        idle(300);
        View list = invite.findViewById(R.id.recycler_view);
        assertNotNull(row(list, R.id.tv_phone, "139****0021"));
        assertEquals("订单未完成", text(row(list, R.id.tv_phone, "139****0022"), R.id.tv_time));

        // The rules come from the rule file in the background: the popup shows them once read.
        waitFor("rules", () -> {
            // Each poll taps the rules button again, so the popup is reopened until the loaded
            // text appears in it.
            invite.findViewById(R.id.tv_rule).performClick();
            return text(popup().getContentView(), R.id.tv_message).startsWith("1. 分享您的专属邀请链接或二维码给好友；");
        });
        popup().getContentView().findViewById(R.id.btn_cancle).performClick();

        // The expected share link ends with the member's server ID; the QR code and the WeChat
        // share must both carry exactly this text.
        String link = "https://mcg.store.example/views/users/goregister.html?sharememberid="
                + server.member(MEMBER).get("ID").getAsString();
        waitFor("QR code", () -> {
            invite.findViewById(R.id.iv_code).performClick();
            return popup().isShowing();
        });
        // The QR picture is read back from the popup and decoded with ZXing: its pixels become a
        // luminance source, HybridBinarizer turns them into black and white, and decode throws if
        // no code is found, failing the test.
        Bitmap qr = ((BitmapDrawable) ((ImageView) popup().getContentView().findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))));
        assertEquals(link, read.getText());
        popup().getContentView().findViewById(R.id.btn_cancle).performClick();

        // Recording starts before the share is tapped, so only this share's requests are in the
        // list.
        List<BaseReq> sent = wechat();
        invite.findViewById(R.id.iv_share).performClick();
        shareToFriend();
        // The first recorded request must be a web page message sent to a chat session,
        // WXSceneSession.
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void shareFromHomeSearchHeader() {
        // No sign-in: the header's share icon is on the home page of a fresh start.
        MainActivity main = startApp();
        waitFor("home page", () -> main.findViewById(R.id.iv_top_right) != null);
        List<BaseReq> sent = wechat();
        main.findViewById(R.id.iv_top_right).performClick();
        shareToFriend();
        // the header's share only builds the logo picture and closes its loading: nothing is handed to WeChat
        assertTrue(sent.isEmpty());
    }
}
