/*
 * Runs the app's start paths against the test server under Robolectric: the terms popup and the
 * hand-off from WelcomeActivity to MainActivity, session renewal, the update dialog and APK
 * download, the double back press, the home page blocks and refresh, the recommended tabs, and the
 * five bottom tabs. Most tests take a running MainActivity from startApp and wait in showsHome
 * until the home list shows a known price. Tests that change server data (version, price) put it
 * back in a finally block, so the change does not outlast the test.
 */
package com.dratelix.mobile;

import static com.dratelix.mobile.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.activity.WelcomeActivity;
import com.dratelix.mobile.fragment.CarFragment;
import com.dratelix.mobile.fragment.CategoryNewFragment;
import com.dratelix.mobile.fragment.FavoriteFragment;
import com.dratelix.mobile.fragment.HomeFragmentNew;
import com.dratelix.mobile.fragment.LoginFragment;
import com.dratelix.mobile.fragment.MyFragment;
import com.dratelix.mobile.holder.HolderBanner;
import com.dratelix.mobile.utils.UtilsSP;
import com.dratelix.mobile.view.DialogUpdate;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

/** The start jobs: terms, splash, session and auto login, update, leaving, the home page and the five tabs. */
public class StartTest extends AppTest {

    @Test
    public void acceptTermsOpensHomeAndIsNotAskedAgain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The terms popup is looked for after the test calls the window focus callback itself.
        welcome.onWindowFocusChanged(true);
        PopupWindow terms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("terms shown on first launch", terms != null && terms.isShowing());
        // tv_call accepts the terms and closes the popup.
        terms.getContentView().findViewById(R.id.tv_call).performClick();
        assertFalse(terms.isShowing());
        UtilsSP prefs = new UtilsSP(welcome);
        // Accepting leads to an anonymous session, stored as a non-empty SessionIDRegister.
        waitFor("anonymous session", () -> !prefs.getStringData("SessionIDRegister").isEmpty());
        // Lets the splash delay pass, after which MainActivity is started and the welcome screen
        // finishes.
        idle(3000);
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Robolectric does not launch the next activity itself, so MainActivity is built from the
        // captured intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        showsHome(main);
        assertEquals("no member signed in: login banner", View.VISIBLE, view(main, R.id.rl_login).getVisibility());

        // Keeps the popup shown so far; on a second launch the check passes if no new popup
        // appeared or the latest one is hidden.
        PopupWindow shown = popup();
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        again.onWindowFocusChanged(true);
        PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("not asked again for the same version", latest == shown || !latest.isShowing());
        idle(3000);
        assertNotNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void refuseTermsFinishes() {
        WelcomeActivity welcome = welcome(1).get();
        assertTrue(welcome.isFinishing());
        assertNull("no splash, no MainActivity", shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void staySignedInLogsInAgainAfterFifteenMinutes() {
        MainActivity first = startApp();
        showsHome(first);
        login(first);
        UtilsSP prefs = new UtilsSP(first);
        String session = prefs.getStringData("SessionID");
        // Backdates the session time by 16 minutes, past the fifteen minutes after which the
        // session is renewed on the next start.
        prefs.setLong("SessionIDTime", System.currentTimeMillis() - 16 * 60 * 1000);

        MainActivity main = startApp();
        // A non-empty SessionID that differs from the saved one shows that the app logged in
        // again.
        waitFor("logged in again", () -> !prefs.getStringData("SessionID").isEmpty() && !session.equals(prefs.getStringData("SessionID")));
        TextView badge = view(main, R.id.navigation_car).findViewById(R.id.tv_msg_count);
        waitFor("cart badge", () -> badge.getVisibility() == View.VISIBLE);
        // The badge shows the sum of the server cart's Qty values as an int; lines of 2.0 and 3.0
        // give "5".
        double count = 0;
        for (JsonElement line : server.member(MEMBER).getAsJsonArray("Cart")) {
            count += line.getAsJsonObject().get("Qty").getAsDouble();
        }
        assertEquals(String.valueOf((int) count), badge.getText().toString());
        assertEquals(View.GONE, view(main, R.id.rl_login).getVisibility());
    }

    @Test
    public void updateAppOnlyForNewerVersionDownloadsAndInstalls() {
        MainActivity main = startApp();
        showsHome(main);
        assertFalse("same version: no dialog", ShadowDialog.getLatestDialog() instanceof DialogUpdate);

        // The server announces version 2 with the text "1.1.0|..."; the dialog shows the part
        // before the '|' and the part after it on separate lines.
        server.version(2, "1.1.0|修复已知问题");
        try {
            main = startApp();
            waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogUpdate && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Put back even when the wait fails.
            server.version(1, "当前已是最新版本");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.1.0\n修复已知问题", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // A final copy of main and a one-element array let the lambda read the activity and keep
        // the intent it found.
        MainActivity shown = main;
        Intent[] install = new Intent[1];
        // Each call takes the next started intent, so intents that are not ACTION_VIEW are passed
        // over until the install intent comes.
        waitFor("install intent", () -> (install[0] = shadowOf(shown).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertTrue(apk.getName().endsWith(".apk"));
        // A non-empty file shows that the APK was really downloaded before the install was
        // started.
        assertTrue("downloaded from the server", apk.length() > 0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_install).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoAndAHalfSecondsLeaves() {
        MainActivity main = startApp();
        showsHome(main);
        // The first back press only shows the exit toast; a second press right after finishes the
        // activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.string_exit), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsScriptBlocksWithLivePricesAndPullToRefreshReloads() {
        MainActivity main = startApp();
        List<String> home = showsHome(main);
        assertTrue(home.toString(), home.contains("限时抢购"));
        assertTrue(home.toString(), home.containsAll(Arrays.asList("青岛啤酒 纯生 500ml*12罐", "￥66.00", "￥72.00", "鲁花 5S压榨一级花生油 5L", "￥139.90")));
        assertTrue(home.toString(), home.contains("已售罄"));
        assertTrue("the last goods block", home.contains("青岛啤酒 经典 500ml*12罐"));
        // The popup of the day must show, with an icon, before it is closed.
        PopupWindow daily = popup();
        assertTrue("the day's popup", daily.isShowing() && daily.getContentView().findViewById(R.id.icon) != null);
        daily.getContentView().findViewById(R.id.iv_close).performClick();
        // the pictures come from the server, the block backgrounds too; the banner takes its picture's shape
        waitFor("pictures", () -> server.pictures().containsAll(Arrays.asList("/img/banner/b1.png", "/img/page/notice.png", "/img/page/flash.png")));
        RecyclerView blocks = (RecyclerView) view(main, R.id.recycler_view);
        // The banner holder is found by type among the blocks attached to the list;
        // findFirst().get() throws if none is attached.
        View banner = IntStream.range(0, blocks.getChildCount()).mapToObj(i -> blocks.getChildViewHolder(blocks.getChildAt(i)))
                .filter(h -> h instanceof HolderBanner).map(h -> ((HolderBanner) h).rl_content).findFirst().get();
        // The banner is square once width and height are equal.
        waitFor("square banner", () -> banner.getLayoutParams().height == banner.getLayoutParams().width);

        // The new price is shown with two decimals, so 33.5 appears as "￥33.50".
        server.price("P1003", 33.5);
        // Refresh replaces the list's adapter, so the adapter held here must differ from the one
        // afterwards.
        Object before = ((RecyclerView) view(main, R.id.recycler_view)).getAdapter();
        try {
            pullToRefresh(main);
            waitFor("reloaded price", () -> texts(view(main, R.id.recycler_view)).contains("￥33.50"));
        } finally {
            server.price("P1003", 36.0);
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(main, R.id.swipe_container);
        waitFor("refresh ends", () -> !swipe.isRefreshing());
        assertNotSame("a new page", before, ((RecyclerView) view(main, R.id.recycler_view)).getAdapter());
        // The same popup object stays hidden after the refresh, so it is not opened again.
        assertSame("the popup shows once a day", daily, popup());
        assertFalse(daily.isShowing());
    }

    @Test
    public void recommendTabsLoadTheirProducts() {
        MainActivity main = startApp();
        showsHome(main);
        View bottom = view(main, R.id.ll_bottom_product);
        waitFor("tab 1: script and recommended products", () -> texts(bottom).containsAll(
                Arrays.asList("青岛啤酒 经典 500ml*12罐", "维达 卷纸 10卷", "崂山矿泉水 550ml*24瓶", "￥35.00")));
        waitFor("card picture from the server", () -> server.pictures().contains("/img/product/P1004.png"));
        String[][] tabs = {{"鲁花 5S压榨一级花生油 5L", "鲁花 花生油 1.8L", "五常稻花香大米 10kg"},
                {"清风 原木抽纸 3层120抽", "维达 卷纸 10卷"},
                {"崂山矿泉水 18.9L 桶装", "崂山矿泉水 550ml*24瓶", "农夫山泉 550ml*24瓶"}};
        int[] ids = {R.id.iv_tab_2, R.id.iv_tab_3, R.id.iv_tab_4};
        // Tabs 2 to 4 must each be visible, and a click must list exactly these names in this
        // order.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, view(main, ids[i]).getVisibility());
            view(main, ids[i]).performClick();
            idle(300);
            assertEquals("tab " + (i + 2), Arrays.asList(tabs[i]), names(bottom));
        }
        view(main, R.id.iv_tab_1).performClick();
        idle(300);
        assertTrue(names(bottom).contains("青岛啤酒 经典 500ml*12罐"));
    }

    @Test
    public void fiveTabsOpenTheirScreensAndMemberOnesAskForLogin() {
        MainActivity main = startApp();
        showsHome(main);
        assertTrue(main.listFragment.get(0) instanceof HomeFragmentNew);
        Object[][] tabs = {{R.id.navigation_category, CategoryNewFragment.class}, {R.id.navigation_channel, FavoriteFragment.class},
                {R.id.navigation_car, CarFragment.class}, {R.id.navigation_my, MyFragment.class}, {R.id.navigation_home, HomeFragmentNew.class}};
        for (Object[] tab : tabs) {
            main.findViewById((Integer) tab[0]).performClick();
            idle(500);
            // favourites asks for login once the server answers that no member is signed in
            boolean asksLogin = tab[1] == CarFragment.class || tab[1] == MyFragment.class || tab[1] == FavoriteFragment.class;
            if (asksLogin) {
                // The login screen is pushed at index 0, and the tab's own screen sits below it at
                // index 1.
                waitFor("login", () -> main.listFragment.get(0) instanceof LoginFragment);
                assertNotNull(main.listFragment.get(0).getView().findViewById(R.id.btn_login));
            }
            assertTrue(tab[1] + " opened", ((Class<?>) tab[1]).isInstance(main.listFragment.get(asksLogin ? 1 : 0)));
            assertNotNull(main.listFragment.get(asksLogin ? 1 : 0).getView());
            if (asksLogin) {
                // Back removes the login screen, so the next tab starts from the tab screens
                // alone.
                main.onBackPressed();
                idle(300);
            }
        }
    }

    /** Waits for HomeFragmentNew to show the page script's product rows; returns the home texts. */
    private List<String> showsHome(MainActivity main) {
        waitFor("home products", () -> {
            RecyclerView blocks = (RecyclerView) view(main, R.id.recycler_view);
            // "￥66.00" is a price from the page script, so its presence shows the product rows are
            // bound.
            return blocks != null && texts(blocks).contains("￥66.00");
        });
        return texts(view(main, R.id.recycler_view));
    }

    private List<String> names(View bottom) {
        List<String> names = new ArrayList<>();
        RecyclerView list = bottom.findViewById(R.id.recycler_view);
        // Only attached children are read, so rows outside the visible area are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Drags the top of the home page down, as a finger pulls to refresh. */
    private void pullToRefresh(MainActivity main) {
        View page = view(main, R.id.swipe_container);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float x = at[0] + page.getWidth() / 2f;
        // The press starts 20 pixels below the top edge of the page, in the middle of its width.
        float y = at[1] + 20;
        long down = SystemClock.uptimeMillis();
        View root = main.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // 20 moves, each 40 pixels lower and 10 ms later, drag the finger 800 pixels down; the
            // release at 220 ms ends the gesture.
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + 800, 0));
        idle(500);
        // Robolectric draws no frames, so the spinner's move-to-place animation, whose end calls the
        // refresh listener, is ended here as a frame would end it
        ViewGroup swipe = (ViewGroup) page;
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // The spinner child is found by its class's simple name, and onAnimationEnd, which is
            // protected in View, is called on it through reflection.
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(swipe.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    // A reflection failure becomes an AssertionError, so the test fails instead of
                    // going on without a refresh.
                    throw new AssertionError(e);
                }
            }
        }
    }
}
