/*
 * End-to-end Robolectric tests that drive MainActivity through the account screens. Each test
 * starts the app anew, then checks toasts, the screen on top, saved preferences and the member
 * records the test server keeps. Helpers find views inside the top screen only, set field text
 * directly, click and then idle, and wait until a toast, a screen or a text appears. Captcha and
 * SMS codes are read back from the test server, so the flows pass the real checks. A check made
 * right after a click expects an answer given without waiting for a reply; waitFor and waitToast
 * cover answers that arrive later.
 */
package com.dratelix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.activity.AgreementActivity;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.application.MyApplication;
import com.dratelix.mobile.fragment.AccountFragment;
import com.dratelix.mobile.fragment.BaseFragment;
import com.dratelix.mobile.fragment.ChangePWDFragment;
import com.dratelix.mobile.fragment.CompanyAuthFragment;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.fragment.HelpFragment;
import com.dratelix.mobile.fragment.HomeFragmentNew;
import com.dratelix.mobile.fragment.LoginFragment;
import com.dratelix.mobile.fragment.PWDForgotFragment;
import com.dratelix.mobile.fragment.PWDForgotLastFragment;
import com.dratelix.mobile.fragment.PWDForgotNextFragment;
import com.dratelix.mobile.fragment.RegisterFragment;
import com.dratelix.mobile.fragment.RegisterNextFragment;
import com.dratelix.mobile.fragment.RegisterResultFragment;
import com.dratelix.mobile.fragment.SettingFragment;
import com.dratelix.mobile.fragment.UserInformationFragment;
import com.dratelix.mobile.fragment.WebViewFragment;
import com.dratelix.mobile.utils.CodeUtils;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsSP;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


/** Log in, register, passwords, profile, settings, help and customer service. */
public class AccountTest extends AppTest {
    private MainActivity main;

    private void start() {
        main = startApp();
    }

    private BaseFragment top() {
        // Index 0 of listFragment is taken as the screen on top.
        return main.listFragment.get(0);
    }

    /** A view of the screen on top (screens stack in one container, so the activity may hold several with one id). */
    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        // The cast is unchecked. A wrong type only fails with a ClassCastException where the
        // caller uses the result.
        return (T) top().getView().findViewById(id);
    }

    private void click(int id) {
        // Idles after each click so the screen's reaction can run before the next step.
        v(id).performClick();
        idle(300);
    }

    private void type(int id, String text) {
        ((EditText) v(id)).setText(text);
    }

    private void waitToast(String text) {
        // Polls toast() until it equals the text. An older toast with the same text would also
        // match, which is why callers reset ShadowToast where that matters.
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    private void waitTop(Class<?> screen) {
        waitFor(screen.getSimpleName(), () -> screen.isInstance(top()));
    }

    private String pref(String key) {
        return new UtilsSP(main).getStringData(key);
    }

    /** The login screen, filled in and sent; picture code typed as the screen shows it unless given. */
    private void loginAs(String name, String pwd, String pic) {
        type(R.id.et_name, name);
        type(R.id.et_password, pwd);
        // With pic null, the code CodeUtils currently holds is typed, so the picture-code check
        // passes. Any other value is typed as given.
        type(R.id.et_pic, pic != null ? pic : CodeUtils.getInstance(main).getCode());
        ((CheckBox) v(R.id.cb_privacy)).setChecked(true);
        // Clears the last toast so the checks after this login see only the toast this login
        // produces.
        ShadowToast.reset();
        click(R.id.btn_login);
    }

    /** Taps the row with this text in the popup list shown last (area and type pickers). */
    private void pick(String text) {
        // Works on the popup shown last, and fails before any click if that popup is missing or
        // closed.
        PopupWindow pw = popup();
        assertTrue("picker shown", pw != null && pw.isShowing());
        ListView list = pw.getContentView().findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView. The click goes to tv_content, where
            // the pickers attach their listener.
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_content);
            if (text.equals(row.getText().toString())) {
                row.performClick();
                idle(300);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** Every text shown under this view, joined with " | ". */
    private static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        // Walks the tree depth-first in child order. EditTexts and buttons are TextViews too, so
        // their texts are included.
        if (root instanceof TextView) {
            sb.append(((TextView) root).getText()).append(" | ");
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** All views with this id under root (cards of a list, rows of a page). */
    private static List<View> views(View root, int id, List<View> out) {
        // The root itself counts, and the search goes on below a match.
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
        return out;
    }

    private void openSettings() {
        // The my tab opens the login screen when no one is logged in.
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        click(R.id.tv_setting);
        waitTop(SettingFragment.class);
    }

    @Test
    public void loginChecksCodeAndShowsServerAnswers() {
        start();
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        waitTop(LoginFragment.class);

        String code = CodeUtils.getInstance(main).getCode();
        // Tapping the picture makes CodeUtils draw a new code, so the old code no longer matches.
        click(R.id.iv_pic);
        assertNotEquals("iv_pic draws a new code", code, CodeUtils.getInstance(main).getCode());

        loginAs("", PASSWORD, null);
        // Checked right after the click, so an empty name must be refused before any request is
        // sent.
        assertEquals(main.getString(R.string.login_input_name_please), toast());
        loginAs(MEMBER, PASSWORD, "0000");
        // A wrong picture code is likewise refused at once, without waiting.
        assertEquals("验证码不正确", toast());

        loginAs(MEMBER, "wrong-password", null);
        waitToast("登录失败，请检查用户名和密码！");
        // This member is still under review: login is refused with a server message and no session
        // is saved.
        loginAs("13800000002", PASSWORD, null);
        waitToast("注册信息正在审核中");
        assertEquals("", pref("SessionID"));

        // A rejected member is sent to the result screen, but the session is still saved.
        loginAs("13800000003", PASSWORD, null);
        waitTop(RegisterResultFragment.class);
        assertEquals("注册信息未通过审核", toast());
        assertFalse("the rejected member's session is kept", pref("SessionID").isEmpty());
    }

    @Test
    public void accountSummaryShowsMemberBalanceAndOrders() {
        start();
        login(main);
        assertTrue("home tab after login", top() instanceof HomeFragmentNew);
        assertFalse(pref("SessionID").isEmpty());

        main.findViewById(R.id.navigation_my).performClick();
        // Waits until the member data has arrived, since the balance and counts are filled in
        // after the tab shows; the exact checks come after.
        waitFor("balance", () -> text(R.id.tv_money).startsWith("资金账户：￥"));
        waitFor("order counts", () -> "1".equals(text(R.id.tv_no_pay)));
        assertEquals("张明", text(R.id.tv_contact));
        assertEquals("公司:青岛示例商贸有限公司", text(R.id.tv_company));
        assertEquals("资金账户：￥10.00", text(R.id.tv_money));
        assertEquals("1", text(R.id.tv_shipped));
        assertEquals("1", text(R.id.tv_no_receive));
    }

    @Test
    public void registerTwoStepsThenWaitForReview() {
        start();
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        click(R.id.tv_left_register);
        waitTop(RegisterFragment.class);
        // The captcha is drawn by the server, so the test waits until one has been issued and its
        // picture is in place.
        waitFor("captcha picture", () -> server.lastCaptchaCode() != null && ((ImageView) v(R.id.iv_pic)).getDrawable() != null);

        String phone = "13900000009";
        type(R.id.et_phone, phone);
        // A wrong picture code brings 验证码不正确. Typing the code the server issued then lets the SMS
        // go out.
        type(R.id.et_pic, "abcd");
        click(R.id.tv_get_code);
        waitToast("验证码不正确");
        type(R.id.et_pic, server.lastCaptchaCode());
        click(R.id.tv_get_code);
        waitToast("发送成功");
        type(R.id.et_message, "x");
        click(R.id.btn_next);
        waitToast("短信验证码不正确");
        // smsCode reads the code the server sent to this phone.
        type(R.id.et_message, server.smsCode(phone));
        click(R.id.btn_next);
        waitTop(RegisterNextFragment.class);

        // The second step fills its area fields on its own before any tap; the test waits for the
        // first district to show. The account field comes prefilled with the phone.
        waitFor("areas", () -> "市南区".equals(text(R.id.tv_area)));
        assertEquals(phone, text(R.id.et_account));
        click(R.id.tv_city);
        pick("济南市");
        // Picking another city reloads the district list, so that city's first district replaces
        // the old one.
        waitFor("districts of the city", () -> "历下区".equals(text(R.id.tv_area)));
        click(R.id.tv_area);
        pick("市中区");
        click(R.id.tv_type_content);
        pick("便利店");
        type(R.id.et_company, "崂山便利店");
        type(R.id.et_address, "海尔路1号");
        type(R.id.et_contact, "王强");
        type(R.id.et_email, "wq@example.com");
        type(R.id.et_license, "92370212MA3C000009");
        type(R.id.et_pwd, "pass5678");
        type(R.id.et_pwd_confirm, "pass567");
        ((CheckBox) v(R.id.cb_privacy)).setChecked(true);
        click(R.id.btn_ok);
        // Checked on the client, so it is asserted at once.
        assertEquals("两次密码不一致", toast());
        type(R.id.et_pwd_confirm, "pass5678");
        click(R.id.btn_ok);
        waitTop(RegisterResultFragment.class);

        // The server record shows the registration as stored: not yet audited (N), company type 1
        // for the store type picked, the id of the district picked, and the contact name.
        JsonObject m = server.member(phone);
        assertEquals("N", m.get("AuditState").getAsString());
        assertEquals("1", m.get("MemberCompanyType").getAsString());
        assertEquals("370103", m.get("CompanyAreaID").getAsString());
        assertEquals("王强", m.get("LinkMan").getAsString());

        // Leaves the result screen. Logging in with the new account is then refused while its
        // review is pending.
        click(R.id.btn_ok);
        main.findViewById(R.id.navigation_my).performClick();
        waitTop(LoginFragment.class);
        loginAs(phone, "pass5678", null);
        waitToast("注册信息正在审核中");
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        start();
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        click(R.id.tv_right_forget);
        waitTop(PWDForgotFragment.class);
        waitFor("captcha picture", () -> server.lastCaptchaCode() != null && ((ImageView) v(R.id.iv_pic)).getDrawable() != null);
        type(R.id.et_phone, MEMBER);
        type(R.id.et_pic, "abcd");
        click(R.id.btn_next);
        waitToast("验证码不正确");
        type(R.id.et_pic, server.lastCaptchaCode());
        click(R.id.btn_next);
        waitTop(PWDForgotNextFragment.class);

        // The SMS code is requested on the second screen, after the picture code has passed on the
        // first.
        click(R.id.tv_get_code);
        waitToast("发送成功");
        type(R.id.et_message, server.smsCode(MEMBER));
        click(R.id.btn_next);
        waitTop(PWDForgotLastFragment.class);
        type(R.id.et_pwd, "fresh999");
        type(R.id.et_pwd_confirm, "fresh99");
        click(R.id.btn_next);
        assertEquals("两次密码不一致", toast());
        type(R.id.et_pwd_confirm, "fresh999");
        click(R.id.btn_next);
        // A successful reset returns to the login screen, and the server now holds the new
        // password.
        waitToast("修改成功，请登录");
        assertTrue(top() instanceof LoginFragment);
        assertEquals("fresh999", server.member(MEMBER).get("Pwd").getAsString());

        loginAs(MEMBER, "fresh999", null);
        // A saved session shows that the new password works.
        waitFor("session", () -> !pref("SessionID").isEmpty());
    }

    @Test
    public void changePasswordThenLogOut() {
        start();
        login(main);
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        click(R.id.tv_setting);
        click(R.id.tv_password);
        waitTop(ChangePWDFragment.class);
        type(R.id.et_password_old, "not-mine");
        type(R.id.et_password_new, "next2024");
        type(R.id.et_password_confirm, "next2024");
        click(R.id.btn_ok);
        // The server refuses a wrong old password.
        waitToast("修改失败");
        type(R.id.et_password_old, PASSWORD);
        // Clears the failure toast so the next wait sees only the new answer.
        ShadowToast.reset();
        click(R.id.btn_ok);
        waitToast("修改成功");
        waitTop(SettingFragment.class);
        assertEquals("next2024", server.member(MEMBER).get("Pwd").getAsString());

        assertEquals("退出当前账号", text(R.id.btn_exit));
        click(R.id.btn_exit);
        // tv_call confirms in the exit popup. Logging out clears SessionID and returns to the
        // login screen.
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        waitTop(LoginFragment.class);
        assertEquals("", pref("SessionID"));
        loginAs(MEMBER, "next2024", null);
        waitFor("session", () -> !pref("SessionID").isEmpty());
    }

    @Test
    public void editProfileWithCameraAvatar() throws Exception {
        start();
        login(main);
        openSettings();
        click(R.id.tv_information);
        waitTop(UserInformationFragment.class);
        waitFor("profile", () -> "张明".equals(text(R.id.et_contact)));
        assertEquals(MEMBER, text(R.id.tv_phone));

        // The test sets external storage to mounted before the tap, because the camera option
        // depends on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.tv_change);
        popup().getContentView().findViewById(R.id.tv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Plays the camera's part: writes a small JPEG to the output Uri the app asked for, then
        // returns RESULT_OK.
        writeJpeg(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle(300);
        // After the photo the app starts a crop with its own output Uri, which is answered the
        // same way.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writeJpeg(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle(300);

        type(R.id.et_contact, "张明远");
        type(R.id.et_email, "mingyuan@example.com");
        ShadowToast.reset();
        click(R.id.btn_ok);
        waitToast("修改成功");
        JsonObject m = server.member(MEMBER);
        assertEquals("张明远", m.get("LinkMan").getAsString());
        assertEquals("mingyuan@example.com", m.get("EMail").getAsString());
        // The uploaded avatar's server path starts with upload/head/ and is also saved locally
        // under headimage.
        assertTrue(m.get("HeadImage").getAsString(), m.get("HeadImage").getAsString().startsWith("upload/head/"));
        assertEquals(m.get("HeadImage").getAsString(), pref("headimage"));
    }

    private static void writeJpeg(Uri uri) throws Exception {
        // Uses the Uri path as a file path, so only file Uris work here. Parent folders are
        // created first.
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void companyDataAndFundAccount() {
        start();
        login(main);
        openSettings();
        click(R.id.tv_auth);
        waitTop(CompanyAuthFragment.class);
        // 已认证 appearing is taken as the sign that the company data has loaded.
        waitFor("company data", () -> "已认证".equals(text(R.id.tv_auth_prompt)));
        assertEquals("青岛示例商贸有限公司", text(R.id.tv_company_name));
        assertEquals("91370200MA3C000001", text(R.id.tv_ic));
        assertEquals("6222000000000001", text(R.id.tv_number));

        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        click(R.id.tv_money);
        waitTop(AccountFragment.class);
        RecyclerView list = v(R.id.recycler_view);
        // The server holds three fund movements. The test idles after they arrive so the rows are
        // bound before their texts are read.
        waitFor("movements", () -> list.getAdapter().getItemCount() == 3);
        idle(300);
        String shown = texts(list);
        // All row texts are joined so labels and amounts can be checked together; on failure the
        // message shows everything.
        assertTrue(shown, shown.contains("退单号：BK0001") && shown.contains("抵扣欠款：￥-5.0"));
        assertTrue(shown, shown.contains("资金账户垫付：￥25.0") && shown.contains("资金账户还款：￥10.0"));
        // The no-data picture stays hidden while the list has rows.
        assertEquals(View.GONE, v(R.id.iv_nodata).getVisibility());
        click(R.id.ll_top);
        assertTrue("explanation popup", popup().isShowing());
    }

    /** Records what the screens hand to the WeChat api, passing it on to the served SDK. */
    private List<Object> weChat(List<BaseReq> sent) {
        // The real api is kept so every call still reaches it.
        IWXAPI real = MyApplication.getSelf().api;
        List<Object> results = new ArrayList<>();
        // Replaces the field, so code that reads api after this goes through the proxy. Every
        // method is forwarded, and only sendReq calls are recorded, along with their return
        // values.
        MyApplication.getSelf().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    Object r = method.invoke(real, args);
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                        results.add(r);
                    }
                    return r;
                });
        return results;
    }

    @Test
    public void customerServiceOnWeChat() {
        start();
        login(main);
        List<BaseReq> sent = new ArrayList<>();
        List<Object> results = weChat(sent);

        // Five entry points are each expected to send one chat request: product detail after its
        // popup's confirm, the my tab, help, settings, and the terms page.
        openProduct();
        click(R.id.tv_kf);
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        click(R.id.tv_kefu);
        click(R.id.ll_help);
        click(R.id.ll_online);
        openSettings();
        click(R.id.tv_zhuxiao);
        click(R.id.tv_yinsi);
        // The terms page is an activity, built here from the intent that the settings tap started.
        AgreementActivity terms = Robolectric.buildActivity(AgreementActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        terms.findViewById(R.id.tv_kefu).performClick();

        assertEquals(5, sent.size());
        for (BaseReq req : sent) {
            WXOpenCustomerServiceChat.Req chat = (WXOpenCustomerServiceChat.Req) req;
            assertEquals("YOUR_CORP_ID", chat.corpId);
            assertTrue(chat.url, chat.url.startsWith("https://work.weixin.qq.com/kfid/"));
        }
        // sendReq returned false every time, since the WeChat app is not installed in the test
        // environment.
        assertEquals("the WeChat app is absent here", Collections.nCopies(5, false), results);
    }

    @Test
    public void phoneTheHotline() {
        start();
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        click(R.id.tv_kefu);
        // Even without login, tv_call in the hotline popup opens the dialer with the number from
        // R.string.kefuw.
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.kefuw), dial.getDataString());

        login(main);
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        click(R.id.ll_help);
        // Once logged in, the phone row under help dials the same number.
        click(R.id.ll_phone);
        assertEquals("tel:" + main.getString(R.string.kefuw), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpTopicsAboutAndTerms() {
        start();
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        click(R.id.tv_agreement);
        // The terms popup opens from the my tab without login, and iv_close shuts it.
        assertTrue("terms popup", popup().isShowing());
        popup().getContentView().findViewById(R.id.iv_close).performClick();

        login(main);
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        click(R.id.ll_help);
        waitTop(HelpFragment.class);
        ListView topics = v(R.id.listview);
        // Help lists 11 topics; the one at index 2 opens 售后服务 in a WebView.
        assertEquals(11, topics.getAdapter().getCount());
        topics.getAdapter().getView(2, null, topics).findViewById(R.id.tv_title).performClick();
        idle(300);
        waitTop(WebViewFragment.class);
        assertEquals("售后服务", text(R.id.tv_title));
        // the pages load from the server the setting names
        String at = "http://127.0.0.1:" + server.port();
        // The anchor selects the topic within a single help page.
        assertEquals(at + "/views/users/helpAnswer.html#shfw", shadowOf((WebView) v(R.id.webview)).getLastLoadedUrl());
        click(R.id.tv_back);
        waitTop(HelpFragment.class);

        openSettings();
        click(R.id.tv_about);
        waitTop(WebViewFragment.class);
        assertEquals(at + "/views/active/active.html?PageId=PG190601000001", shadowOf((WebView) v(R.id.webview)).getLastLoadedUrl());

        openSettings();
        click(R.id.tv_yinsi);
        Intent intent = shadowOf(main).getNextStartedActivity();
        AgreementActivity terms = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        WebView page = terms.findViewById(R.id.webview);
        assertEquals(at + "/views/newpage/view/page/index.html?pageid=PT211202000001PG220308000001", shadowOf(page).getLastLoadedUrl());
        // On the terms page, tv_call first loads the help centre into the page. Pressed again
        // there, it dials the hotline.
        terms.findViewById(R.id.tv_call).performClick();
        assertEquals(at + "/views/users/helpCenter.html", shadowOf(page).getLastLoadedUrl());
        terms.findViewById(R.id.tv_call).performClick();
        assertEquals("tel:" + main.getString(R.string.kefuw), shadowOf(terms).getNextStartedActivity().getDataString());
    }

    /** A product card of the home tab, or null while none is shown. */
    private View card() {
        // rl_content appears on other views too; only views tagged with a product id count as
        // product cards.
        for (View card : views(top().getView(), R.id.rl_content, new ArrayList<>())) {
            if (card.getTag(R.string.product_id) != null) {
                return card;
            }
        }
        return null;
    }

    private void openProduct() {
        main.findViewById(R.id.navigation_home).performClick();
        waitFor("home cards", () -> card() != null);
        card().performClick();
        waitTop(GoodDetailFragment.class);
    }

    @Test
    public void clearCacheThenRepliesAreFetchedAgain() {
        start();
        login(main);
        File cache = new File(LQConstants.FILE_CACHE);
        openProduct();
        waitFor("the product", () -> text(R.id.tv_code).startsWith("商品编码："));
        // Gives the replies time to be written to the cache before its file names are read.
        idle(500);
        List<String> cached = Arrays.asList(cache.list());

        openSettings();
        click(R.id.tv_clear_cache);
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        idle(300);
        assertEquals("清除成功", toast());
        // The label shows a size of zero after clearing, and the cache directory is removed.
        assertEquals("清除缓存(0.00M)", text(R.id.tv_clear_cache));
        assertFalse(cache.exists());

        openProduct();
        waitFor("the same replies fetched and cached again", () -> cache.list() != null && cache.list().length > 0);
        idle(500);
        // The names after fetching again must all be among the earlier ones, so the same requests
        // map to the same cache files.
        assertTrue(cached.containsAll(Arrays.asList(cache.list())));
    }
}
