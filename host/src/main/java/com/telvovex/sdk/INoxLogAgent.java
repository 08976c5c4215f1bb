package com.telvovex.sdk;

import com.telvovex.sdk.export.entity.KSUserRoleEntity;

/**
 * 日志Agent接口定义
 */
public interface INoxLogAgent {

    /**
     * 玩家等级变化
     *
     * @param level 当前player level
     */
    void levelUp(int level);

    /**
     * vip等级变化
     *
     * @param vipLevel 当前vip等级
     */
    void vipLevelUp(int vipLevel);

    /**
     * 角色信息变更同步
     *
     * @param roleInfo 角色信息
     */
    void roleInfoChanged(KSUserRoleEntity roleInfo);

    /**
     * 获得道具
     *
     * @param itemId   道具id
     * @param itemName 道具名称
     * @param type     用于描述道具获得的方式如：mission(任务中获得),buy(购买获得),item_compose(合成获得)
     * @param number   游戏道具的数量
     */
    void itemGain(String itemId, String itemName, String type, int number);

    /**
     * 使用道具
     *
     * @param itemId   道具id
     * @param itemName 道具名称
     * @param type     用于描述道具使用的方式如:role_use(角色使用),item_compose(合成),abandon(丢弃),mission(任务中使用)
     * @param number   道具数量
     */
    void itemUse(String itemId, String itemName, String type, int number);

    /**
     * 购买获得游戏货币
     *
     * @param currency   游戏币类型,如金币、点券、钻石等
     * @param itemId     道具id
     * @param itemName   道具名称
     * @param payAccount 用于支付的账户
     * @param type       获得货币的方式
     * @param number     货币数量
     */
    void balanceBuy(String currency, String itemId, String itemName, String payAccount, String type, int number);

    /**
     * 货币的消耗
     *
     * @param currency 游戏币类型,如金币、点券、钻石等
     * @param itemId   道具id
     * @param type     货币消耗的方式
     * @param number   货币的消耗数量
     */
    void balanceUse(String currency, String itemId, String type, int number);

    /**
     * 任务开始
     *
     * @param missionId 任务id
     * @return 可选的seq ,可用于下一步通知结束或者失败时使用
     */
    String missionStart(String missionId);

    /**
     * 任务完成
     *
     * @param missionId 完成任务id
     * @param seq       任务开始时返回的seq
     */
    void missionCompleted(String missionId, String seq);

    /**
     * 任务失败
     *
     * @param missionId 失败任务的id
     * @param seq       任务开始时返回的seq
     */
    void missionFailed(String missionId, String seq);


    /**
     * 竞技开放
     *
     * @param arenaType 竞技类型
     */
    void arenaOpen(String arenaType);

    /**
     * 竞技场升级
     *
     * @param rankingName 排名数据名称,具体游戏特定
     * @param oldLevel    竞技场升级之前的等级
     * @param newLevel    竞技场升级之后的等级
     */
    void arenaUpgrade(String rankingName, String oldLevel, String newLevel);

    /**
     * 竞技场数据更新
     *
     * @param rankingName 更新的排名数据名称,具体游戏特定
     * @param ranking     更新之后的成绩
     */
    void arenaRankingChanged(String rankingName, String ranking);

    /**
     * 竞技开始
     *
     * @param battleType 战场类型
     * @param seq        流程序号
     * @return seq, 可用于竞技结束或失败时使用
     */
    String battleStart(String battleType, String seq);

    /**
     * 竞技胜利
     *
     * @param battleType 战场类型
     * @param seq        流程序号
     * @param result     竞技结果
     */
    void battleSuccessed(String battleType, String seq,String result);

    /**
     * 竞技失败
     *
     * @param battleType 战场类型
     * @param seq        流程序号
     * @param result     竞技结果
     */
    void battleFailed(String battleType, String seq,String result);

    /**
     * 新增游戏好友
     *
     * @param friendId 好友角色id
     * @param friendName 好友角色名称
     * @param friendType 好友类型
     */
    void friendAdd(String friendId,String friendName,String friendType);

    /**
     * 删除好友信息
     *
     * @param friendId 好友角色id
     * @param friendType 好友类型
     */
    void friendRemove(String friendId,String friendType);

    /**
     * 将游戏好友移到黑名单
     *
     * @param friendId 好友角色id
     * @param friendType 好友类型
     */
    void friendMoveIntoBlackList(String friendId,String friendType);

    /**
     * 将游戏好友移出黑名单
     *
     * @param friendId 好友角色id
     * @param friendType 好友类型
     */
    void friendMoveOutBlackList(String friendId,String friendType);

    /**
     * 游戏好友亲密度改变事件
     *
     * @param friendId 好友角色id
     * @param oldValue 好友旧值
     * @param newValue 好友新值
     */
    void friendNexusChanged(String friendId,String oldValue,String newValue);

    /**
     * 收购
     */
    void dealBuy(String itemId,String itemCount,int itemPrice,String currency,String seq,int dealDesc);

    /**
     * 出售
     */
    void dealSale(String itemId,String itemCount,int itemPrice,String currency,String seq,int dealDesc);

    /**
     * 道具获得方式常量定义
     */
    interface ItemGainTypes {
        /**
         * These strings are for the type argument of itemGain. They reach the plugin agent
         * unchanged through NoxLogAgentProxy, so editing a value changes what gets recorded.
         */
        String TYPE_BUY = "buy";
        /**
         * ItemUseTypes.TYPE_MISSION has the same string. Only the method called, itemGain or
         * itemUse, tells a gain from a use.
         */
        String TYPE_MISSION = "mission";
        /**
         * The same string as ItemUseTypes.TYPE_ITEM_COMPOSE. Gain and use of composed items are
         * told apart by the method, not by the type.
         */
        String TYPE_ITEM_COMPOSE = "item_compose";
    }

    /**
     * 道具使用方式常量定义
     */
    interface ItemUseTypes {
        /**
         * These strings are for the type argument of itemUse. Nothing checks that a caller passes
         * one of them; any string is forwarded as given.
         */
        String TYPE_MISSION = "mission";
        String TYPE_ROLE_USE = "role_use";
        String TYPE_ABANDON = "abandon";
        /**
         * The same string as ItemGainTypes.TYPE_ITEM_COMPOSE.
         */
        String TYPE_ITEM_COMPOSE = "item_compose";
    }
}
