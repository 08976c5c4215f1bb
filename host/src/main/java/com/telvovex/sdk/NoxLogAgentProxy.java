/*
 * Adapts a log agent object created by the plugin class loader to the host's INoxLogAgent
 * interface. The wrapped object is held only as Object, so every method packs its arguments and
 * their declared parameter types into two arrays and passes them to doInvoke, which calls the
 * same-named method reflectively. Method names and parameter types listed here must therefore
 * match the plugin class exactly. Only missionStart and battleStart return a value, which they
 * cast to String.
 */
package com.telvovex.sdk;

import com.telvovex.plugin.c.ReflectUtil;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;

public class NoxLogAgentProxy implements INoxLogAgent {

    /**
     * Set once by the constructor; NoxSDKPlatform.getLogAgent passes an agent it has already
     * initialised.
     */
    private Object realAgent;

    /**
     * Package-private, so proxies are created from com.telvovex.sdk code such as
     * NoxSDKPlatform.getLogAgent.
     */
    NoxLogAgentProxy(Object realAgent) {
        this.realAgent = realAgent;
    }

    /**
     * Looks up the method by name and parameter types on the wrapped object's runtime class, using
     * that class's own loader, and returns whatever the reflective call yields. Example:
     * levelUp(5) becomes a lookup of levelUp with types [int.class] and args [5]; the 5 is
     * autoboxed into the Object array while int.class selects the primitive signature.
     */
    private Object doInvoke(String funcName, Class<?>[] argsClass, Object[] args) {
        return ReflectUtil.invokeMethodWithLoader(realAgent.getClass().getClassLoader(),
                realAgent, realAgent.getClass().getName(), funcName, argsClass, args);
    }

    @Override
    public void levelUp(int currentLevel) {
        // int.class, not Integer.class, so the lookup matches a plugin method declared with a
        // primitive int parameter.
        doInvoke("levelUp",new Class<?>[]{int.class},new Object[]{currentLevel});
    }

    @Override
    public void vipLevelUp(int currentVipLevel) {
        doInvoke("vipLevelUp",new Class<?>[]{int.class},new Object[]{currentVipLevel});
    }

    @Override
    public void roleInfoChanged(KSUserRoleEntity role) {
        // The role entity is passed through as received; the proxy neither copies nor checks it.
        doInvoke("roleInfoChanged",new Class<?>[]{KSUserRoleEntity.class},new Object[]{role});
    }

    @Override
    public void itemGain(String itemId, String itemName, String type, int number) {
        // Both arrays follow the interface order: id, name, type, then count; the type array must
        // stay aligned with the value array position by position.
        doInvoke("itemGain",new Class<?>[]{String.class,String.class,String.class,int.class},new Object[]{itemId,itemName,type,number});
    }

    @Override
    public void itemUse(String itemId, String itemName, String type, int number) {
        doInvoke("itemUse",new Class<?>[]{String.class,String.class,String.class,int.class},new Object[]{itemId,itemName,type,number});
    }

    @Override
    public void balanceBuy(String currency, String itemId, String itemName, String payAccount, String type, int number) {
        // Six parameters; if the two arrays differ in length or order, the lookup targets a
        // different signature or the call receives mismatched arguments.
        doInvoke("balanceBuy",new Class<?>[]{String.class,String.class,String.class,String.class,String.class,int.class},new Object[]{currency,itemId,itemName,payAccount,type,number});
    }

    @Override
    public void balanceUse(String currency, String itemId, String type, int number) {
        doInvoke("balanceUse",new Class<?>[]{String.class,String.class,String.class,int.class},new Object[]{currency,itemId,type,number});
    }

    @Override
    public String missionStart(String missionId) {
        // The cast is checked only at run time: a non-String result throws ClassCastException
        // here, while a null result passes through as null.
        return (String) doInvoke("missionStart",new Class<?>[]{String.class},new Object[]{missionId});
    }

    @Override
    public void missionCompleted(String missionId, String seq) {
        // The seq is passed back as the caller supplies it; the proxy keeps no record of the seqs
        // that missionStart returned.
        doInvoke("missionCompleted",new Class<?>[]{String.class,String.class},new Object[]{missionId,seq});
    }

    @Override
    public void missionFailed(String missionId, String seq) {
        doInvoke("missionFailed",new Class<?>[]{String.class,String.class},new Object[]{missionId,seq});
    }

    @Override
    public void arenaOpen(String arenaType) {
        doInvoke("arenaOpen",new Class<?>[]{String.class},new Object[]{arenaType});
    }

    @Override
    public void arenaUpgrade(String rankingName, String oldLevel, String newLevel) {
        doInvoke("arenaUpgrade",new Class<?>[]{String.class,String.class,String.class},new Object[]{rankingName,oldLevel,newLevel});
    }

    @Override
    public void arenaRankingChanged(String rankingName, String ranking) {
        doInvoke("arenaRankingChanged",new Class<?>[]{String.class,String.class},new Object[]{rankingName,ranking});
    }

    @Override
    public String battleStart(String battleType, String seq) {
        // Same cast rule as missionStart; the caller's seq goes in and the plugin's result comes
        // back unchanged.
        return (String) doInvoke("battleStart",new Class<?>[]{String.class,String.class},new Object[]{battleType,seq});
    }

    @Override
    public void battleSuccessed(String battleType, String seq,String result) {
        doInvoke("battleSuccessed",new Class<?>[]{String.class,String.class,String.class},new Object[]{battleType,seq,result});
    }

    @Override
    public void battleFailed(String battleType, String seq,String result) {
        doInvoke("battleFailed",new Class<?>[]{String.class,String.class,String.class},new Object[]{battleType,seq,result});
    }

    @Override
    public void friendAdd(String friendId,String friendName,String friendType) {
        doInvoke("friendAdd",new Class<?>[]{String.class,String.class,String.class},new Object[]{friendId,friendName,friendType});
    }

    @Override
    public void friendRemove(String friendId,String friendType) {
        doInvoke("friendRemove",new Class<?>[]{String.class,String.class},new Object[]{friendId,friendType});
    }

    @Override
    public void friendMoveIntoBlackList(String friendId,String friendType) {
        doInvoke("friendMoveIntoBlackList",new Class<?>[]{String.class,String.class},new Object[]{friendId,friendType});
    }

    @Override
    public void friendMoveOutBlackList(String friendId,String friendType) {
        doInvoke("friendMoveOutBlackList",new Class<?>[]{String.class,String.class},new Object[]{friendId,friendType});
    }

    @Override
    public void friendNexusChanged(String friendId,String oldValue,String newValue) {
        doInvoke("friendNexusChanged",new Class<?>[]{String.class,String.class,String.class},new Object[]{friendId,oldValue,newValue});
    }

    @Override
    public void dealBuy(String itemId,String itemCount,int itemPrice,String currency,String seq,int dealDesc) {
        // itemCount is a String while itemPrice and dealDesc are int, matching the interface; the
        // Class array must mirror this mix exactly.
        doInvoke("dealBuy",new Class<?>[]{String.class,String.class,int.class,String.class,String.class,int.class},new Object[]{itemId,itemCount,itemPrice,currency,seq,dealDesc});
    }

    @Override
    public void dealSale(String itemId,String itemCount,int itemPrice,String currency,String seq,int dealDesc) {
        // Same parameter shape as dealBuy, differing only in the method name looked up.
        doInvoke("dealSale",new Class<?>[]{String.class,String.class,int.class,String.class,String.class,int.class},new Object[]{itemId,itemCount,itemPrice,currency,seq,dealDesc});
    }
}
