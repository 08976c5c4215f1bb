package com.telvovex.test;

import static com.telvovex.example.ExampleGame.app;
import static com.telvovex.example.ExampleGame.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvovex.plugin.log.LogAgent;
import com.telvovex.plugin.task.result.TaskResult;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.sdk.export.entity.KSUserEntity;
import com.telvovex.sdk.user.UserSession;
import com.telvovex.sdk.user.account.AccountRequest;
import com.telvovex.sdk.user.account.AuthorizeRequest;
import com.telvovex.sdk.user.account.TokenRequest;
import com.telvovex.sdk.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each account and token request against the server stand-in, with its code mapped.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends SdkTestBase {
    private UserSession session;

    @Before
    public void authorize() throws Exception {
        startGame(false);
        AppUtils.setAppInfo(app());
        session = new UserSession(game, app());
        TaskResult granted = send(AuthorizeRequest.authorize(session), null);
        assertEquals(0, granted.getCode());
        KSUserEntity tokens = (KSUserEntity) DeviceJsonUtils.parseJson(granted.getData(), KSUserEntity.class);
        session.getUser().setRequestToken(tokens.getRequestToken());
        session.getUser().setPublicKey(tokens.getPublicKey());
    }

    private static KSUserEntity user(String name, String password, String phone, String code) {
        KSUserEntity u = new KSUserEntity();
        u.setUserName(name);
        u.setPassword(password);
        u.setTelephone(phone);
        u.setDynamicCode(code);
        return u;
    }

    private String codeFor(String phone) throws Exception {
        assertEquals(0, send(AccountRequest.sendValidateCode(session), user(null, null, phone, null)).getCode());
        return server.getValidateCode(phone);
    }

    private KSUserEntity login(String name, String password) throws Exception {
        KSUserEntity u = user(name, password, null, null);
        u.setPublicKey(session.getUser().getPublicKey());
        TaskResult r = send(TokenRequest.accessTokenV2(session), u);
        if (r.getCode() != 0) {
            u.setUid(String.valueOf(r.getCode()));
            return u;
        }
        KSUserEntity token = (KSUserEntity) DeviceJsonUtils.parseJson(r.getData(), KSUserEntity.class);
        session.getUser().setUid(token.getUid());
        session.getUser().setAccessToken(token.getAccessToken());
        return token;
    }

    @Test
    public void authorizeMapsARefusalTo1103() throws Exception {
        AppUtils.getAppInfo(null).setAppKey("wrong");
        assertEquals(1103, send(AuthorizeRequest.authorize(session), null).getCode());
    }

    @Test
    public void registerWithCodeThenLoginAndReadTheAccount() throws Exception {
        String phone = "13800000001";
        assertEquals(0, send(AccountRequest.validateId(session), user(null, null, phone, null)).getCode());
        String code = codeFor(phone);
        assertEquals(1452, send(AccountRequest.sendValidateCode(session), user(null, null, phone, null)).getCode());
        assertEquals(1304, send(AccountRequest.registerUser(session), user(null, "pw1", phone, "000000x")).getCode());
        assertEquals(0, send(AccountRequest.registerUser(session), user(null, "pw1", phone, code)).getCode());
        assertEquals(100402, send(AccountRequest.validateId(session), user(null, null, phone, null)).getCode());

        assertEquals("1117", login(phone, "nope").getUid());
        assertEquals("1115", login("nobody", "pw1").getUid());
        login(phone, "pw1");
        TaskResult info = send(TokenRequest.userInfo(session), null);
        assertEquals(0, info.getCode());
        assertEquals(phone, new JSONObject(info.getData()).getString("userName"));
        session.getUser().setAccessToken("expired");
        assertEquals(1114, send(TokenRequest.userInfo(session), null).getCode());
    }

    @Test
    public void changeAndModifyPasswordCheckTheirCodeOrOldPassword() throws Exception {
        String phone = "13800000002";
        send(AccountRequest.registerUser(session), user(null, "old", phone, codeFor(phone)));
        assertEquals(1406, send(AccountRequest.changePassword(session), user(null, "new", phone, "bad")).getCode());
        assertEquals(1405, send(AccountRequest.changePassword(session), user(null, "new", "13899999999", "bad")).getCode());
        assertEquals("1117", login(phone, "new").getUid());
        assertEquals(0, send(AccountRequest.changePassword(session), user(null, "new", phone, codeFor(phone))).getCode());
        assertEquals(phone, login(phone, "new").getUserName());

        KSUserEntity guest = (KSUserEntity) DeviceJsonUtils.parseJson(
                send(AccountRequest.generateGuest(session), null).getData(), KSUserEntity.class);
        login(guest.getUserName(), guest.getPassword());
        KSUserEntity change = user(null, "wrong", null, null);
        change.setNewPassword("p2");
        assertEquals(100906, send(AccountRequest.modifyPassword(session), change).getCode());
        change.setPassword(guest.getPassword());
        assertEquals(0, send(AccountRequest.modifyPassword(session), change).getCode());
        assertEquals(guest.getUid(), login(guest.getUserName(), "p2").getUid());
        for (String heard : server.getRequests()) {
            String uri = heard.split(" ")[1];
            assertFalse(uri, uri.startsWith("/sso/o2/register") && uri.toLowerCase().contains("passw"));
        }
    }

    @Test
    public void bindMobileNeedsTheCodeAndAFreePhone() throws Exception {
        assertEquals(0, send(AccountRequest.registerUsername(session), user("binder", "pw", null, null)).getCode());
        assertEquals(100402, send(AccountRequest.registerUsername(session), user("binder", "pw", null, null)).getCode());
        KSUserEntity me = login("binder", "pw");
        String phone = "13800000003";
        String code = codeFor(phone);
        KSUserEntity bind = user(null, null, phone, "bad");
        bind.setUid(me.getUid());
        assertEquals(1144, send(AccountRequest.bindMobile(session), bind).getCode());
        bind.setDynamicCode(code);
        assertEquals(0, send(AccountRequest.bindMobile(session), bind).getCode());
        assertEquals(1142, send(AccountRequest.bindMobile(session), bind).getCode());
    }

    @Test
    public void tokenRequestsForSubAccountsLoginInitAndChannel() throws Exception {
        send(AccountRequest.registerUsername(session), user("sub", "pw", null, null));
        KSUserEntity me = login("sub", "pw");
        KSUserEntity sub = new KSUserEntity();
        sub.setSubUuid(me.getUid());
        assertEquals(0, send(TokenRequest.accessTokenSuper(session), sub).getCode());
        sub.setSubUuid("404");
        assertEquals(1115, send(TokenRequest.accessTokenSuper(session), sub).getCode());
        session.getAppEntity().setChannelNum("020010000000000001");
        assertEquals(0, send(TokenRequest.loginInit(session), null).getCode());
        String init = server.getRequests().stream().filter(r -> r.contains("/login/init")).findFirst().get();
        assertFalse(init, init.contains("requestToken") || init.contains("publicKey"));
        session.getUser().setAccessToken("expired");
        assertEquals(100401, send(TokenRequest.loginInit(session), null).getCode());
        assertEquals(0, send(TokenRequest.channelToken("?game=1", session), null).getCode());
    }

    @Test
    public void aLogEventArrivesAsJsonWithTheDeviceInfo() throws Exception {
        session.getAppEntity().setChannelNum("c1");
        LogAgent.getInstance(session).logEvent("81", "step=1");
        await(() -> server.getLogEntries().size() == 1);
        JSONObject entry = new JSONObject(server.getLogEntries().get(0));
        assertEquals("81", entry.getString("bcode"));
        assertTrue(entry.getString("message"), entry.getString("message").contains("model="));
        assertTrue(entry.getString("message").endsWith("###step=1"));
    }
}
