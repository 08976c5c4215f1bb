package com.telvovex.test;

import static com.telvovex.example.ExampleGame.await;
import static com.telvovex.example.ExampleGame.placePlugin;
import static com.telvovex.example.ExampleGame.startServer;

import com.telvovex.example.ExampleGame;
import com.telvovex.example.ExampleGame.Heard;
import com.telvovex.example.ExampleGameActivity;
import com.telvovex.plugin.core.NoxPluginLoaderFactory;
import com.telvovex.plugin.log.LogAgent;
import com.telvovex.plugin.log.crash.CrashCollector;
import com.telvovex.plugin.log.crash.CrashFileStorage;
import com.telvovex.plugin.log.crash.CrashHandler;
import com.telvovex.plugin.task.result.TaskResult;
import com.telvovex.plugin.util.callback.Callback;
import com.telvovex.sdk.NoxSDKPlatform;
import com.telvovex.sdk.NoxStatus;
import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSBaseEntity;
import com.telvovex.sdk.user.account.BaseRequest;
import com.telvovex.stub.NoxServerStub;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starts the server stand-in and the example game for each test, and clears the SDK's static
 * state after it.
 */
public abstract class SdkTestBase {
    private final ExampleGame host = new ExampleGame();
    protected static final byte[] PLUGIN = "plugin v1".getBytes();
    protected NoxServerStub server;
    protected ActivityController<ExampleGameActivity> controller;
    protected ExampleGameActivity game;

    protected void startGame(boolean withPlugin) throws Exception {
        server = startServer(PLUGIN);
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        if (withPlugin) placePlugin(game, PLUGIN);
    }

    protected int init(KSAppEntity app) throws Exception {
        Heard<KSAppEntity> init = new Heard<>("init");
        NoxSDKPlatform.init(app, game, init::finish);
        int status = init.last().getStatus();
        game.sdkReady = status == NoxStatus.STATE_INIT_SUCCESS;
        return status;
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static TaskResult send(BaseRequest request, KSBaseEntity entity) throws Exception {
        AtomicReference<TaskResult> result = new AtomicReference<>();
        request.send(entity, new Callback<KSBaseEntity>() {
            @Override
            public void onResult(TaskResult r) {
                result.set(r);
            }

            @Override
            public void onComplete() {
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @After
    public void stopServerAndClearSdk() throws Exception {
        if (server != null) server.stop();
        clearSdk();
    }

    /** Clears what init left in NoxSDKPlatform, as in a new process. */
    protected void clearSdk() throws Exception {
        for (String name : new String[]{"platform", "loader", "agent", "sdk", "noxContext"}) {
            Field f = NoxSDKPlatform.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field status = NoxSDKPlatform.class.getDeclaredField("initStatus");
        status.setAccessible(true);
        status.set(null, NoxStatus.STATE_INIT_NO_INIT);
        host.restoreHostInstrumentation();
        clear(CrashCollector.class, "isInit", false);
        clear(CrashFileStorage.class, "instance", null);
        clear(CrashHandler.class, "instance", null);
        clear(LogAgent.class, "instance", null);
        Field wrapped = NoxPluginLoaderFactory.class.getDeclaredField("activityWrapped");
        wrapped.setAccessible(true);
        wrapped.set(null, false);
    }
}
