package com.telvovex.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import static com.telvovex.example.ExampleGame.app;
import static com.telvovex.example.ExampleGame.await;
import static com.telvovex.example.ExampleGame.placePlugin;

import com.telvovex.example.ExampleGame.Heard;
import com.telvovex.plugin.loader.SdkLoader;
import com.telvovex.sdk.NoxSDKPlatform;
import com.telvovex.sdk.NoxStatus;
import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSConsumeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestBase {

    @Test
    public void initLoadsThePluginAndARepeatReportsTheStoredStatus() throws Exception {
        assertThrows(IllegalStateException.class, NoxSDKPlatform::getInstance);
        startGame(true);
        assertEquals(NoxStatus.STATE_INIT_SUCCESS, init(app()));
        assertEquals(NoxStatus.STATE_INIT_SUCCESS, NoxSDKPlatform.getInstance().getStatus());
        await(() -> server.getLogEntries().stream().anyMatch(e -> e.contains("\"bcode\":\"80\"")));
        Heard<KSAppEntity> repeat = new Heard<>("repeat");
        NoxSDKPlatform.init(app(), game, repeat::finish);
        assertEquals(NoxStatus.STATE_INIT_SUCCESS, repeat.last().getStatus());
    }

    @Test
    public void withoutADownloadedPluginTheUnverifiedAssetRouteFailsAndARepeatRetries() throws Exception {
        startGame(false);
        assertEquals(NoxStatus.STATE_INIT_FAILED, init(app()));
        assertEquals(NoxStatus.STATE_INIT_NO_INIT, NoxSDKPlatform.getInstance().getStatus());
        placePlugin(game, PLUGIN);
        assertEquals(NoxStatus.STATE_INIT_SUCCESS, init(app()));
    }

    @Test
    public void aRefusedAuthorizeFailsInitAndAConsumeHearsTheStatus() throws Exception {
        startGame(true);
        KSAppEntity app = app();
        app.setAppKey("wrong");
        assertEquals(NoxStatus.STATE_INIT_FAILED, init(app));
        Heard<KSConsumeEntity> consume = new Heard<>("consume");
        NoxSDKPlatform.getInstance().noxConsume(new KSConsumeEntity(), consume::finish);
        assertEquals(NoxStatus.STATE_INIT_FAILED, consume.last().getStatus());
    }

    @Test
    public void aNewerPluginIsDownloadedAndLoaded() throws Exception {
        startGame(true);
        byte[] newer = "plugin v2".getBytes();
        server.setPlugin(newer);
        assertEquals(NoxStatus.STATE_INIT_SUCCESS, init(app()));
        assertArrayEquals(newer, Files.readAllBytes(SdkLoader.getDownloadFile(game).toPath()));
    }

    @Test
    public void aFailedLoaderCheckStillInitsWithTheCurrentPlugin() throws Exception {
        startGame(true);
        server.setPlugin(null);
        assertEquals(NoxStatus.STATE_INIT_SUCCESS, init(app()));
    }
}
