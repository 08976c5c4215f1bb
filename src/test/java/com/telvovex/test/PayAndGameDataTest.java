package com.telvovex.test;

import static com.telvovex.example.ExampleGame.app;
import static com.telvovex.example.ExampleGame.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telvovex.example.ExampleGame.Heard;
import com.telvovex.sdk.INoxLogAgent;
import com.telvovex.sdk.NoxSDKPlatform;
import com.telvovex.sdk.NoxStatus;
import com.telvovex.sdk.export.entity.KSConsumeEntity;
import com.telvovex.sdk.export.entity.KSPointLogEntity;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Pay and game data through NoxSDKPlatform, from the example game.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAndGameDataTest extends SdkTestBase {
    private NoxSDKPlatform sdk;

    @Before
    public void initSdk() throws Exception {
        startGame(true);
        assertEquals(NoxStatus.STATE_INIT_SUCCESS, init(app()));
        sdk = NoxSDKPlatform.getInstance();
    }

    @After
    public void unpaid() {
        com.unionpay.UPPayAssistEx.setPaidForTest(false);
    }

    /** Log posts run in parallel: waits for the entry that holds the fragment. */
    private String logEntryWith(String... fragments) throws Exception {
        java.util.function.Predicate<String> all = e -> java.util.Arrays.stream(fragments).allMatch(e::contains);
        await(() -> server.getLogEntries().stream().anyMatch(all));
        return server.getLogEntries().stream().filter(all).findFirst().get();
    }

    @Test
    public void anUnpaidConsumeIsCancelledAndAPaidOneSucceeds() throws Exception {
        KSConsumeEntity consume = new KSConsumeEntity();
        consume.setOrderId("o1");
        Heard<KSConsumeEntity> unpaid = new Heard<>("unpaid");
        sdk.noxConsume(consume, unpaid::finish);
        assertEquals(NoxStatus.STATE_CONSUME_CANCEL, unpaid.last().getStatus());

        com.unionpay.UPPayAssistEx.setPaidForTest(true);
        Heard<KSConsumeEntity> paid = new Heard<>("paid");
        sdk.noxConsume(consume, new KSUserRoleEntity(), paid::finish);
        assertEquals(NoxStatus.STATE_CONSUME_SUCCESS, paid.last().getStatus());
        assertEquals("o1", paid.last().getData().getOrderId());
    }

    @Test
    public void roleAndEntryReportTheRoleOrAnError() throws Exception {
        KSUserRoleEntity role = new KSUserRoleEntity();
        role.setRoleId("r1");
        Heard<KSUserRoleEntity> created = new Heard<>("create");
        sdk.noxCreateRole(role, created::finish);
        assertEquals(NoxStatus.STATE_CREATE_ROLE_SUCCESS, created.last().getStatus());
        assertEquals("r1", created.last().getData().getRoleId());
        Heard<KSUserRoleEntity> entered = new Heard<>("entry");
        sdk.noxEntryGame(null, entered::finish);
        assertEquals(NoxStatus.STATE_ENTRY_GAME_ERROR, entered.last().getStatus());
    }

    @Test
    public void gameInfoGameLogAndLogAgentCallsArriveAtTheLogPoint() throws Exception {
        sdk.noxSendGameInfo("s1", "Server", "r1", "Hero", "7", "on", "mage");
        logEntryWith("gameRoleGrade=7###roleStatus=on###roleAttribute=mage");

        KSPointLogEntity entry = new KSPointLogEntity();
        entry.setEventId("boss");
        Heard<KSPointLogEntity> logged = new Heard<>("gameLog");
        sdk.gameLog(KSPointLogEntity.NoxLogType.PAY, entry, logged::finish);
        assertEquals(NoxStatus.STATE_LOG_FINISH, logged.last().getStatus());
        JSONObject posted = new JSONObject(logEntryWith("\"eventId\":\"boss\""));
        assertEquals("PAY", posted.getString("type"));
        assertEquals("boss", posted.getString("eventId"));

        INoxLogAgent agent = sdk.getLogAgent();
        String seq = agent.missionStart("m1");
        assertNotNull(seq);
        agent.missionCompleted("m1", seq);
        logEntryWith("\"bcode\":\"missionCompleted\"", "missionId=m1###seq=" + seq);
        agent.levelUp(12);
        logEntryWith("level=12");
        KSUserRoleEntity role = new KSUserRoleEntity();
        role.setRoleName("Hero");
        agent.roleInfoChanged(role);
        logEntryWith("roleName=Hero");
        assertEquals("b1", agent.battleStart("arena", "b1"));
        agent.dealSale("i1", "2", 30, "gold", "b1", 1);
        logEntryWith("itemPrice=30###currency=gold");
    }

    @Test
    public void exitAndVersionAnswer() throws Exception {
        Heard<String> exit = new Heard<>("exit");
        sdk.noxExit(exit::finish);
        assertEquals(NoxStatus.STATE_EXIT_SUCCESS, exit.last().getStatus());
        assertEquals("4.5", sdk.getVersion());
    }
}
