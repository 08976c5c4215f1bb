package com.telvovex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.telvovex.plugin.loader.SdkLoader;
import com.telvovex.plugin.task.result.TaskResult;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.plugin.util.callback.Callback;
import com.telvovex.sdk.ConcreteNoxSDKPlatform;
import com.telvovex.sdk.export.entity.KSBaseEntity;
import com.telvovex.sdk.user.account.AccountRequest;
import com.telvovex.plugin.task.ApiRequestTask;
import com.telvovex.sdk.INoxLogAgent;
import com.telvovex.sdk.NoxSDKPlatform;
import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSConsumeEntity;
import com.telvovex.sdk.export.entity.KSPointLogEntity;
import com.telvovex.sdk.export.entity.KSUserEntity;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;
import com.telvovex.sdk.export.listener.NoxEvent;
import com.telvovex.sdk.export.listener.NoxEventListener;
import com.telvovex.stub.NoxServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The example game, run under Robolectric (the README's start command): it starts the server
 * stand-in, places a plugin where the loader check downloads it, calls init and then each
 * NoxSDKPlatform call once, and prints what each listener heard.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "example-key";

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A listener that prints and keeps the events it hears. */
    public static class Heard<T> implements NoxEventListener<T> {
        public final List<NoxEvent<T>> events = new ArrayList<>();
        private final String name;

        public Heard(String name) {
            this.name = name;
        }

        @Override
        public void finish(NoxEvent<T> event) {
            Object data = event.getData();
            System.out.println(name + ": status=" + event.getStatus() + " data="
                    + (data == null || data instanceof String ? data : DeviceJsonUtils.objectToJson(data)));
            events.add(event);
        }

        public NoxEvent<T> last() throws Exception {
            await(() -> !events.isEmpty());
            return events.get(events.size() - 1);
        }
    }

    private static Instrumentation hostInstrumentation;

    /**
     * init swaps the process's Instrumentation for the SDK's; Robolectric's tear-down needs its own
     * back, which the host puts back at the end.
     */
    public static void keepHostInstrumentation() {
        hostInstrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    /**
     * The next activity the game started: Robolectric records it with the game's own
     * Instrumentation, not the SDK's that init installed.
     */
    public static Intent nextStartedActivity(boolean remove) throws Exception {
        Method next = ShadowInstrumentation.class.getDeclaredMethod(remove ? "getNextStartedActivity" : "peekNextStartedActivity");
        next.setAccessible(true);
        return (Intent) next.invoke(shadowOf(hostInstrumentation));
    }

    @After
    public void restoreHostInstrumentation() throws Exception {
        if (hostInstrumentation != null) {
            Field field = ActivityThread.class.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            field.set(RuntimeEnvironment.getActivityThread(), hostInstrumentation);
        }
    }

    public static NoxServerStub startServer(byte[] plugin) throws Exception {
        NoxServerStub server = new NoxServerStub();
        server.registerApp(APP_ID, APP_KEY);
        server.setPlugin(plugin);
        System.setProperty(ApiRequestTask.SERVER_PROPERTY, server.url());
        keepHostInstrumentation();
        return server;
    }

    public static KSAppEntity app() {
        KSAppEntity app = new KSAppEntity();
        app.setAppId(APP_ID);
        app.setAppKey(APP_KEY);
        app.setAppName("Example Game");
        return app;
    }

    public static void placePlugin(ExampleGameActivity game, byte[] plugin) throws Exception {
        FileOutputStream out = new FileOutputStream(SdkLoader.getDownloadFile(game));
        out.write(plugin);
        out.close();
    }

    @Test
    public void run() throws Exception {
        byte[] plugin = "example plugin 1".getBytes();
        NoxServerStub server = startServer(plugin);
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity game = controller.get();
        placePlugin(game, plugin);

        Heard<KSAppEntity> init = new Heard<>("init");
        NoxSDKPlatform.init(app(), game, init::finish);
        init.last();
        game.sdkReady = true;
        NoxSDKPlatform sdk = NoxSDKPlatform.getInstance();
        System.out.println("getStatus: " + sdk.getStatus() + ", getVersion: " + sdk.getVersion());

        KSUserEntity name = new KSUserEntity();
        name.setUserName("player1");
        name.setPassword("secret1");
        Heard<Object> registered = new Heard<>("registerUsername");
        // An account made through the plugin's register request, as its own screens would.
        AccountRequest.registerUsername(ConcreteNoxSDKPlatform.getCurrent().getPayContext())
                .send(name, new Callback<KSBaseEntity>() {
                    @Override
                    public void onResult(TaskResult result) {
                        registered.finish(new NoxEvent<>(result.getCode(), result.getData()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        registered.last();

        Heard<KSUserEntity> login = new Heard<>("noxLogin");
        sdk.noxLogin(name, login::finish);
        login.last();
        System.out.println("noxCheckLogin: " + sdk.noxCheckLogin());
        sdk.registerLogoutListener(new Heard<KSUserEntity>("registered logout listener")::finish);
        sdk.registerSwitchAccountListener(new Heard<KSUserEntity>("registered switch listener")::finish);
        Heard<KSUserEntity> switched = new Heard<>("noxSwitchAccount");
        sdk.noxSwitchAccount(name, switched::finish);
        switched.last();
        sdk.noxLogin(new Heard<KSUserEntity>("noxLogin (screen)")::finish);
        sdk.noxUserCenter();
        Heard<KSUserEntity> bind = new Heard<>("noxBindTel");
        sdk.noxBindTel("13600000000", bind::finish);
        List<String> screens = new ArrayList<>();
        await(() -> {
            for (Intent screen; (screen = nextStartedActivity(true)) != null; ) screens.add(screen.getStringExtra("screen"));
            return screens.size() == 3;
        });
        System.out.println("screens opened: " + screens);
        controller.pause().resume();

        KSUserRoleEntity role = new KSUserRoleEntity();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        Heard<KSUserRoleEntity> created = new Heard<>("noxCreateRole");
        sdk.noxCreateRole(role, created::finish);
        Heard<KSUserRoleEntity> entered = new Heard<>("noxEntryGame");
        sdk.noxEntryGame(role, entered::finish);

        KSConsumeEntity consume = new KSConsumeEntity();
        consume.setOrderId("order-1");
        Heard<KSConsumeEntity> paid = new Heard<>("noxConsume");
        sdk.noxConsume(consume, paid::finish);
        paid.last();
        Heard<KSConsumeEntity> paidWithRole = new Heard<>("noxConsume (role)");
        sdk.noxConsume(consume, role, paidWithRole::finish);
        paidWithRole.last();

        sdk.noxSendGameInfo("s1", "Server 1", "r1", "Hero", "10", "online", "warrior");
        KSPointLogEntity entry = new KSPointLogEntity();
        entry.setEventId("tutorial_done");
        Heard<KSPointLogEntity> logged = new Heard<>("gameLog");
        sdk.gameLog(KSPointLogEntity.NoxLogType.EVENT, entry, logged::finish);
        logged.last();
        sdk.gameLog(KSPointLogEntity.NoxLogType.EVENT, entry);
        INoxLogAgent agent = sdk.getLogAgent();
        System.out.println("getLogAgent().missionStart: " + agent.missionStart("m1"));

        Heard<KSUserEntity> logout = new Heard<>("noxLogout");
        sdk.noxLogout(logout::finish);
        sdk.noxDirectLogout(new Heard<KSUserEntity>("noxDirectLogout")::finish);
        System.out.println("noxCheckLogin: " + sdk.noxCheckLogin());
        Heard<String> exit = new Heard<>("noxExit");
        sdk.noxExit(exit::finish);
        await(() -> server.getLogEntries().size() >= 4);
        System.out.println("log entries at the stand-in: " + server.getLogEntries().size());
        controller.pause().stop().destroy();
        server.stop();
    }
}
