package com.telvovex.sdk.export.entity;

/**
 * An order to pay.
 */
public class KSConsumeEntity extends KSBaseEntity {
    private String orderId;
    private String goodsName;
    private Long orderCoin;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Long getOrderCoin() {
        return orderCoin;
    }

    public void setOrderCoin(Long orderCoin) {
        this.orderCoin = orderCoin;
    }
}
