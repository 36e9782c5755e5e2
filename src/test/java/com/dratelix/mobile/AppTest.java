package com.dratelix.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.activity.WelcomeActivity;
import com.dratelix.mobile.utils.CodeUtils;
import com.dratelix.mobile.utils.UtilsSP;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import mall.MallServer;

/** Starts the server replacement, points the app at it and runs the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MEMBER = "13800000001";
    protected static final String PASSWORD = "mall1234";
    protected static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MallServer.start(0);
        System.setProperty("mall.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** WelcomeActivity with the terms answered (0 accept, 1 refuse), after its splash. */
    protected ActivityController<WelcomeActivity> welcome(int answer) {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        controller.get().onWindowFocusChanged(true);
        PopupWindow terms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (terms != null && terms.isShowing()) {
            terms.getContentView().findViewById(answer == 0 ? R.id.tv_call : R.id.tv_cancle).performClick();
        }
        idle(3000);
        return controller;
    }

    /** The app from its launcher to MainActivity's home tab. */
    protected MainActivity startApp() {
        WelcomeActivity welcome = welcome(0).get();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertTrue("WelcomeActivity opens MainActivity", intent != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(500);
        return main;
    }

    /** Logs the seeded member in through the my tab's login screen, as a user does. */
    protected void login(MainActivity main) {
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        ((EditText) main.findViewById(R.id.et_name)).setText(MEMBER);
        ((EditText) main.findViewById(R.id.et_password)).setText(PASSWORD);
        ((EditText) main.findViewById(R.id.et_pic)).setText(CodeUtils.getInstance(main).getCode());
        ((CheckBox) main.findViewById(R.id.cb_privacy)).setChecked(true);
        main.findViewById(R.id.btn_login).performClick();
        UtilsSP prefs = new UtilsSP(main);
        waitFor("login", () -> !prefs.getStringData("login_name").isEmpty());
        idle(500);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: server replies come on other threads. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
