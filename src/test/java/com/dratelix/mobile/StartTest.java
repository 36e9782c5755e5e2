package com.dratelix.mobile;

import static org.junit.Assert.assertNotNull;

import com.dratelix.mobile.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void acceptTermsOpensHome() {
        MainActivity main = startApp();
        assertNotNull(main);
    }

    @Test
    public void loginWorks() {
        MainActivity main = startApp();
        login(main);
    }
}
