package com.dratelix.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.activity.WelcomeActivity;
import com.dratelix.mobile.database.DBManager;
import com.dratelix.mobile.http.BaseHttpClientRequest;
import com.dratelix.mobile.utils.CodeUtils;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.UtilsSP;
import com.dratelix.mobile.view.DialogUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mall.MallServer;

/** Starts the server replacement, points the app at it and runs the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MEMBER = "13800000001";
    protected static final String PASSWORD = "mall1234";
    protected static MallServer server;
    private final List<ActivityController<MainActivity>> activities = new ArrayList<>();

    /** Each test: a new server from the seed data, and no app state left from the test before. */
    @Before
    public void freshServerAndApp() throws Exception {
        server = MallServer.start(0);
        System.setProperty("mall.server", "http://127.0.0.1:" + server.port());
        // A reply whose delivery the end of a test dropped never finishes its request, and the static
        // request queue holds back every later request to the same address behind it.
        Field queue = BaseHttpClientRequest.class.getDeclaredField("mInstance");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((BaseHttpClientRequest) queue.get(null)).getRequestQueue().stop();
        }
        queue.set(null, null);
        // UtilsSP, DBManager and LoadingD keep the last test's application in static fields
        Field instance = UtilsSP.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DBManager.instance = null;
        Field dialog = LoadingD.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
    }

    /** Closes the test's activities: left open, their broadcast receivers would answer the next test's app. */
    @After
    public void closeAppAndServer() throws Exception {
        for (ActivityController<?> activity : activities) {
            activity.pause().stop().destroy();
        }
        activities.clear();
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mInstance");
        receivers.setAccessible(true);
        receivers.set(null, null);
        server.stop();
    }

    /** WelcomeActivity with the terms answered (0 accept, 1 refuse), after its splash. */
    protected ActivityController<WelcomeActivity> welcome(int answer) {
        PopupWindow shown = popup();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        controller.get().onWindowFocusChanged(true);
        PopupWindow terms = popup();
        if (terms != null && terms != shown && terms.isShowing()) {
            terms.getContentView().findViewById(answer == 0 ? R.id.tv_call : R.id.tv_cancle).performClick();
        }
        idle(3000);
        return controller;
    }

    /** The app from its launcher to MainActivity's home tab. */
    protected MainActivity startApp() {
        WelcomeActivity welcome = welcome(0).get();
        if (server.member(MEMBER).has("LastLoginTime")) {
            // the server knows this device: the welcome screen signs in silently
            UtilsSP prefs = new UtilsSP(welcome);
            waitFor("silent sign-in", () -> prefs.getLong("SessionIDTime", 0L) != 0);
        }
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertTrue("WelcomeActivity opens MainActivity", intent != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activities.add(controller);
        MainActivity main = controller.get();
        // the home tab is added once the version check has answered (or its update dialog is closed)
        waitFor("home tab", () -> !main.listFragment.isEmpty() || ShadowDialog.getLatestDialog() instanceof DialogUpdate);
        idle(500);
        return main;
    }

    /**
     * Logs the seeded member in through the my tab's login screen, as a user does; where the server
     * already knows this device from an earlier login, the start has signed in and no login shows.
     */
    protected void login(MainActivity main) {
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        if (main.findViewById(R.id.et_name) == null) {
            return;
        }
        ((EditText) main.findViewById(R.id.et_name)).setText(MEMBER);
        ((EditText) main.findViewById(R.id.et_password)).setText(PASSWORD);
        ((EditText) main.findViewById(R.id.et_pic)).setText(CodeUtils.getInstance(main).getCode());
        ((CheckBox) main.findViewById(R.id.cb_privacy)).setChecked(true);
        main.findViewById(R.id.btn_login).performClick();
        UtilsSP prefs = new UtilsSP(main);
        waitFor("login", () -> !prefs.getStringData("login_name").isEmpty());
        idle(500);
    }

    /** The text of the app's last toast (ToastCustom), "" when none showed. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: server replies come on other threads. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected View view(MainActivity activity, int id) {
        return activity.findViewById(id);
    }
}
