/*
 * Holds one purchase as plain fields with getters and setters and no checks. Unset strings stay
 * null and unset numbers stay 0.
 */
package com.ralsatec.bean;

import java.util.HashMap;

/**
 * One purchase: the game's goods and order, and the SDK order made for it.
 */
public class OrderInfo {
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private int goodsType;
    /**
     * The game's own order id. RalsaTec reads it for every early pay failure so that the game can
     * match the answer to its order.
     */
    private String cpOrderId;
    private String sdkOrderId;
    /**
     * Amount, count and price are stored separately, and nothing here ties the amount to price
     * times count.
     */
    private double amount;
    private int count;
    private double price;
    private String currency;
    private String callbackUrl;
    private String extraParams;
    private String serverMessage;
    /**
     * Raw JSON text kept beside the parsed fields; this class never reads it.
     */
    private String originJson;
    /**
     * Never created here, so it is null until set.
     */
    private HashMap<String, String> extendParams;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public String getOriginJson() {
        return originJson;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }

    /**
     * Returns the stored map itself, so changes made through it change this order.
     */
    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    /**
     * Keeps the map it is given rather than a copy, so later changes by the caller show up here.
     */
    public void setExtendParams(HashMap<String, String> extendParams) {
        this.extendParams = extendParams;
    }
}
