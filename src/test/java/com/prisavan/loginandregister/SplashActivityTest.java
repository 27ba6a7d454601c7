package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        SelectionHolder.instance = null;
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void firstOpenLeadsFromLauncherToLoginWithAgreement() {
        Activity front = new AppRunner().launch();
        assertEquals(ChooseLoginModeActivity.class, front.getClass());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void screenStartedWithoutLauncherGoesBackToIt() {
        AppRunner runner = new AppRunner();
        runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(ChooseLoginModeActivity.class, runner.front().getClass());
    }
}
