package com.telvovex.sdk;

import com.telvovex.plugin.info.DeviceInfoProvider;
import com.telvovex.plugin.log.LogAgent;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;

import java.util.UUID;

/**
 * The plugin's log agent, created by class name and reached through NoxLogAgentProxy. Each call
 * is posted to the log point as an event named after it, its arguments as name=value.
 */
public class ConcreteNoxLogAgent implements INoxLogAgent {
    private DeviceInfoProvider session;

    /**
     * @param payContext what the platform's getPayContext returns: its session
     */
    public void init(Object payContext) {
        session = (DeviceInfoProvider) payContext;
    }

    private void post(String event, Object... namesAndValues) {
        StringBuilder info = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            info.append(i == 0 ? "" : "###").append(namesAndValues[i]).append('=').append(namesAndValues[i + 1]);
        }
        LogAgent.getInstance(session).logEvent(event, info.toString());
    }

    @Override
    public void levelUp(int level) {
        post("levelUp", "level", level);
    }

    @Override
    public void vipLevelUp(int vipLevel) {
        post("vipLevelUp", "vipLevel", vipLevel);
    }

    @Override
    public void roleInfoChanged(KSUserRoleEntity roleInfo) {
        post("roleInfoChanged", "roleId", roleInfo.getRoleId(), "roleName", roleInfo.getRoleName(),
                "roleLevel", roleInfo.getRoleLevel(), "serverId", roleInfo.getServerId());
    }

    @Override
    public void itemGain(String itemId, String itemName, String type, int number) {
        post("itemGain", "itemId", itemId, "itemName", itemName, "type", type, "number", number);
    }

    @Override
    public void itemUse(String itemId, String itemName, String type, int number) {
        post("itemUse", "itemId", itemId, "itemName", itemName, "type", type, "number", number);
    }

    @Override
    public void balanceBuy(String currency, String itemId, String itemName, String payAccount, String type, int number) {
        post("balanceBuy", "currency", currency, "itemId", itemId, "itemName", itemName, "payAccount", payAccount,
                "type", type, "number", number);
    }

    @Override
    public void balanceUse(String currency, String itemId, String type, int number) {
        post("balanceUse", "currency", currency, "itemId", itemId, "type", type, "number", number);
    }

    @Override
    public String missionStart(String missionId) {
        String seq = UUID.randomUUID().toString();
        post("missionStart", "missionId", missionId, "seq", seq);
        return seq;
    }

    @Override
    public void missionCompleted(String missionId, String seq) {
        post("missionCompleted", "missionId", missionId, "seq", seq);
    }

    @Override
    public void missionFailed(String missionId, String seq) {
        post("missionFailed", "missionId", missionId, "seq", seq);
    }

    @Override
    public void arenaOpen(String arenaType) {
        post("arenaOpen", "arenaType", arenaType);
    }

    @Override
    public void arenaUpgrade(String rankingName, String oldLevel, String newLevel) {
        post("arenaUpgrade", "rankingName", rankingName, "oldLevel", oldLevel, "newLevel", newLevel);
    }

    @Override
    public void arenaRankingChanged(String rankingName, String ranking) {
        post("arenaRankingChanged", "rankingName", rankingName, "ranking", ranking);
    }

    @Override
    public String battleStart(String battleType, String seq) {
        String battleSeq = seq != null ? seq : UUID.randomUUID().toString();
        post("battleStart", "battleType", battleType, "seq", battleSeq);
        return battleSeq;
    }

    @Override
    public void battleSuccessed(String battleType, String seq, String result) {
        post("battleSuccessed", "battleType", battleType, "seq", seq, "result", result);
    }

    @Override
    public void battleFailed(String battleType, String seq, String result) {
        post("battleFailed", "battleType", battleType, "seq", seq, "result", result);
    }

    @Override
    public void friendAdd(String friendId, String friendName, String friendType) {
        post("friendAdd", "friendId", friendId, "friendName", friendName, "friendType", friendType);
    }

    @Override
    public void friendRemove(String friendId, String friendType) {
        post("friendRemove", "friendId", friendId, "friendType", friendType);
    }

    @Override
    public void friendMoveIntoBlackList(String friendId, String friendType) {
        post("friendMoveIntoBlackList", "friendId", friendId, "friendType", friendType);
    }

    @Override
    public void friendMoveOutBlackList(String friendId, String friendType) {
        post("friendMoveOutBlackList", "friendId", friendId, "friendType", friendType);
    }

    @Override
    public void friendNexusChanged(String friendId, String oldValue, String newValue) {
        post("friendNexusChanged", "friendId", friendId, "oldValue", oldValue, "newValue", newValue);
    }

    @Override
    public void dealBuy(String itemId, String itemCount, int itemPrice, String currency, String seq, int dealDesc) {
        post("dealBuy", "itemId", itemId, "itemCount", itemCount, "itemPrice", itemPrice, "currency", currency,
                "seq", seq, "dealDesc", dealDesc);
    }

    @Override
    public void dealSale(String itemId, String itemCount, int itemPrice, String currency, String seq, int dealDesc) {
        post("dealSale", "itemId", itemId, "itemCount", itemCount, "itemPrice", itemPrice, "currency", currency,
                "seq", seq, "dealDesc", dealDesc);
    }
}
