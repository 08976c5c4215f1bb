package com.telvovex.test;

import static com.telvovex.example.ExampleGame.app;
import static com.telvovex.example.ExampleGame.await;
import static com.telvovex.example.ExampleGame.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovex.example.ExampleGame.Heard;
import com.telvovex.plugin.core.PluginContext;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.sdk.ConcreteNoxSDKPlatform;
import com.telvovex.sdk.NoxSDKPlatform;
import com.telvovex.sdk.NoxStatus;
import com.telvovex.sdk.export.entity.KSUserEntity;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.account.AccountRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account calls of NoxSDKPlatform, from the example game, through the plugin platform.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SdkTestBase {
    private NoxSDKPlatform sdk;
    private KSUserEntity guest;

    @Before
    public void initAndMakeAGuest() throws Exception {
        startGame(true);
        assertEquals(NoxStatus.STATE_INIT_SUCCESS, init(app()));
        sdk = NoxSDKPlatform.getInstance();
        guest = (KSUserEntity) DeviceJsonUtils.parseJson(send(AccountRequest.generateGuest(
                ConcreteNoxSDKPlatform.getCurrent().getPayContext()), null).getData(), KSUserEntity.class);
    }

    private static KSUserEntity user(String name, String password) {
        KSUserEntity u = new KSUserEntity();
        u.setUserName(name);
        u.setPassword(password);
        return u;
    }

    private NoxActivity openedScreen() throws Exception {
        Intent intent = nextStartedActivity(true);
        assertEquals(NoxActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NoxActivity.class, intent).setup().get();
    }

    private static LinearLayout content(NoxActivity screen) {
        return (LinearLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void loginWithAGuestAccountAndAWrongPassword() throws Exception {
        Heard<KSUserEntity> wrong = new Heard<>("wrong");
        sdk.noxLogin(user(guest.getUserName(), "nope"), wrong::finish);
        assertEquals(1117, wrong.last().getStatus());
        assertFalse(sdk.noxCheckLogin());

        Heard<KSUserEntity> login = new Heard<>("login");
        sdk.noxLogin(user(guest.getUserName(), guest.getPassword()), login::finish);
        assertEquals(NoxStatus.STATE_LOGIN_SUCCESS, login.last().getStatus());
        assertEquals(guest.getUserName(), login.last().getData().getUserName());
        assertTrue(sdk.noxCheckLogin());
    }

    @Test
    public void aStoppedServerIsANetworkError() throws Exception {
        server.stop();
        Heard<KSUserEntity> login = new Heard<>("login");
        sdk.noxLogin(user(guest.getUserName(), guest.getPassword()), login::finish);
        assertEquals(NoxStatus.STATE_NETWORK_ERROR, login.last().getStatus());
    }

    @Test
    public void theLoginScreenRejectsAnEmptyFieldAndLogsIn() throws Exception {
        Heard<KSUserEntity> login = new Heard<>("screen");
        sdk.noxLogin(login::finish);
        NoxActivity screen = openedScreen();
        assertTrue(screen.getBaseContext() instanceof PluginContext);
        LinearLayout form = content(screen);
        ((EditText) form.getChildAt(0)).setText(guest.getUserName());
        Button submit = (Button) form.getChildAt(2);
        submit.performClick();
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        ((EditText) form.getChildAt(1)).setText(guest.getPassword());
        submit.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(NoxStatus.STATE_LOGIN_SUCCESS, login.last().getStatus());
    }

    @Test
    public void switchAndLogoutReachTheirRegisteredListeners() throws Exception {
        Heard<KSUserEntity> switched = new Heard<>("switched");
        Heard<KSUserEntity> loggedOut = new Heard<>("loggedOut");
        sdk.registerSwitchAccountListener(switched::finish);
        sdk.registerLogoutListener(loggedOut::finish);
        Heard<KSUserEntity> sw = new Heard<>("switch");
        sdk.noxSwitchAccount(user(guest.getUserName(), guest.getPassword()), sw::finish);
        assertEquals(NoxStatus.STATE_LOGIN_SUCCESS, sw.last().getStatus());
        assertSame(sw.last(), switched.last());
        assertTrue(sdk.noxCheckLogin());

        String uid = sw.last().getData().getUid();
        assertNotNull(uid);
        Heard<KSUserEntity> logout = new Heard<>("logout");
        sdk.noxDirectLogout(logout::finish);
        assertEquals(NoxStatus.STATE_LOGOUT_SUCCESS, logout.last().getStatus());
        assertEquals(uid, logout.last().getData().getUid());
        assertEquals(guest.getUserName(), logout.last().getData().getUserName());
        assertSame(logout.last(), loggedOut.last());
        assertFalse(sdk.noxCheckLogin());
        assertNull(ConcreteNoxSDKPlatform.getCurrent().getUser().getAccessToken());
    }

    @Test
    public void userCenterShowsTheAccountAndBindPhoneBindsIt() throws Exception {
        Heard<KSUserEntity> login = new Heard<>("login");
        sdk.noxLogin(user(guest.getUserName(), guest.getPassword()), login::finish);
        login.last();
        String phone = "13700000000";
        Heard<KSUserEntity> bound = new Heard<>("bind");
        sdk.noxBindTel(phone, bound::finish);
        await(() -> nextStartedActivity(false) != null);
        LinearLayout form = content(openedScreen());
        ((EditText) form.getChildAt(0)).setText(server.getValidateCode(phone));
        form.getChildAt(1).performClick();
        assertEquals(0, bound.last().getStatus());

        sdk.noxUserCenter();
        String shown = ((TextView) content(openedScreen()).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains(guest.getUserName()) && shown.contains(phone));
    }
}
