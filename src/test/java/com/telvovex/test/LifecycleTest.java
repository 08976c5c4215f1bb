package com.telvovex.test;

import static com.telvovex.example.ExampleGame.app;
import static com.telvovex.example.ExampleGame.await;
import static com.telvovex.example.ExampleGame.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import com.telvovex.example.ExampleGame.Heard;
import com.telvovex.plugin.core.NoxPluginThirdWrapperAdapter;
import com.telvovex.plugin.log.crash.CrashFileStorage;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.sdk.NoxSDKPlatform;
import com.telvovex.sdk.NoxStatus;
import com.telvovex.sdk.export.entity.KSUserEntity;
import com.telvovex.sdk.ui.ball.controller.FloatWindowManager;
import com.telvovex.sdk.ui.ball.service.FloatWindowService;
import com.telvovex.sdk.ui.common.activity.NoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest extends SdkTestBase {

    private void loginAsRegisteredUser() throws Exception {
        KSUserEntity user = new KSUserEntity();
        user.setUserName("ball");
        user.setPassword("pw");
        send(com.telvovex.sdk.user.account.AccountRequest.registerUsername(
                com.telvovex.sdk.ConcreteNoxSDKPlatform.getCurrent().getPayContext()), user);
        Heard<KSUserEntity> login = new Heard<>("login");
        NoxSDKPlatform.getInstance().noxLogin(user, login::finish);
        assertEquals(NoxStatus.STATE_LOGIN_SUCCESS, login.last().getStatus());
    }

    private static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private static boolean ballShown() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View ball = FloatWindowManager.getInstance().getBall();
        return ball != null && ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(ball);
    }

    @Test
    public void theBallShowsOnResumeWithThePermissionAndGoesOnPause() throws Exception {
        startGame(true);
        init(app());
        loginAsRegisteredUser();
        shadowOf((AppOpsManager) game.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), game.getPackageName(), AppOpsManager.MODE_ALLOWED);
        NoxSDKPlatform.getInstance().noxResume();
        Intent open = nextService();
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class, open).create().startCommand(0, 1);
        assertTrue(ballShown());
        assertTrue(FloatWindowService.IS_SERVICE_RUNNING);
        FloatWindowManager.getInstance().getBall().performClick();
        assertEquals(NoxActivity.SCREEN_CENTER, nextStartedActivity(true).getStringExtra(NoxActivity.EXTRA_SCREEN));

        NoxSDKPlatform.getInstance().noxPause();
        service.withIntent(nextService()).startCommand(0, 2);
        assertFalse(ballShown());
        NoxSDKPlatform.getInstance().noxDestroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
        service.destroy();
        assertFalse(FloatWindowService.IS_SERVICE_RUNNING);
    }

    @Test
    public void withoutThePermissionNoBallIsStarted() throws Exception {
        startGame(true);
        init(app());
        loginAsRegisteredUser();
        shadowOf((AppOpsManager) game.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), game.getPackageName(), AppOpsManager.MODE_ERRORED);
        NoxSDKPlatform.getInstance().noxResume();
        assertNull(nextService());
    }

    @Test
    public void anUncaughtExceptionIsPostedAtTheNextInitAndCleared() throws Exception {
        startGame(true);
        init(app());
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File crash = new File(game.getFilesDir(), "loading_crash.log");
        assertTrue(crash.exists());
        clearSdk();
        int before = server.getLogEntries().size();
        init(app());
        await(() -> server.getLogEntries().stream().skip(before).anyMatch(e -> e.contains("boom")));
        await(() -> !crash.exists());
        assertTrue(CrashFileStorage.getInstance(game).readLog() == null);
    }

    static class RecordingWrapper extends NoxPluginThirdWrapperAdapter {
        final List<String> calls = new ArrayList<>();

        @Override
        public void wrapperOnCreate(Activity activity, android.os.Bundle state) {
            calls.add("create");
        }

        @Override
        public void wrapperOnPause(Activity activity) {
            calls.add("pause");
        }

        @Override
        public void wrapperOnResume(Activity activity) {
            calls.add("resume");
        }
    }

    @Test
    public void theWrapperSeesTheHostActivitysLifecycle() throws Exception {
        RecordingWrapper wrapper = new RecordingWrapper();
        Field cached = DeviceJsonUtils.class.getDeclaredField("thirdWrapper");
        cached.setAccessible(true);
        cached.set(null, wrapper);
        startGame(true);
        init(app());
        assertEquals(game.getClass().getName(), wrapper.getWrapperActivity());
        // An activity of the game's class started after init runs under the SDK's Instrumentation.
        Robolectric.buildActivity(game.getClass()).setup().pause();
        assertEquals(List.of("create", "resume", "pause"), wrapper.calls);
        cached.set(null, null);
    }
}
