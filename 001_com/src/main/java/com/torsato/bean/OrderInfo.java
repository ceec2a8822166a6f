/*
 * Gives callers an OrderInfo of this package type for any com.ralsatec order. The static adapter
 * function decides whether to wrap: null stays null, an instance of this class comes back as it
 * is, and any other order gets a new wrapper. Each overridden getter and setter makes the same
 * single check on origin and then uses either origin or the inherited state, never both. A wrapped
 * order therefore holds no data of its own.
 */
package com.torsato.bean;

import java.util.HashMap;

/**
 * Wraps a com.ralsatec OrderInfo. When origin is set, every getter and setter below goes to
 * origin, so changes made through either object show through the other. Without origin it behaves
 * like the base class.
 */
public class OrderInfo extends com.ralsatec.bean.OrderInfo {
    /**
     * Set only by the wrapping constructor and never reassigned; null means the inherited fields
     * hold the data.
     */
    private com.ralsatec.bean.OrderInfo origin;

    /**
     * Leaves origin null, so every accessor uses the base-class fields.
     */
    public OrderInfo(){
        super();
    }

    /**
     * orderInfo must not be null, because the first getter call below would throw
     * NullPointerException. Use adapter for input that may be null.
     */
    public OrderInfo(com.ralsatec.bean.OrderInfo orderInfo){
        // origin is assigned before the setter calls, so each setter below goes to origin and
        // writes origin's own value back into it. The inherited fields of this object keep their
        // base-class defaults, and later reads come from origin anyway.
        super();
        this.origin = orderInfo;
        setGoodsId(orderInfo.getGoodsId());
        setGoodsName(orderInfo.getGoodsName());
        setGoodsDesc(orderInfo.getGoodsDesc());
        setCpOrderId(orderInfo.getCpOrderId());
        setSdkOrderId(orderInfo.getSdkOrderId());
        setAmount(orderInfo.getAmount());
        setCount(orderInfo.getCount());
        setPrice(orderInfo.getPrice());
        setCallbackUrl(orderInfo.getCallbackUrl());
        setServerMessage(orderInfo.getServerMessage());
        setExtraParams(orderInfo.getExtraParams());
        setExtendParams(orderInfo.getExtendParams());
        setCurrency(orderInfo.getCurrency());
        setOriginJson(orderInfo.getOriginJson());
        setGoodsType(orderInfo.getGoodsType());
    }

    /**
     * adapter(null) returns null. An instance of this class is returned as the same object, so a
     * wrapper is never wrapped again. Any other OrderInfo becomes a new wrapper sharing its state.
     */
    public static OrderInfo adapter(com.ralsatec.bean.OrderInfo orderInfo){
        if(orderInfo==null){
            return null;
        }
        if(orderInfo instanceof OrderInfo){
            return ((OrderInfo)orderInfo);
        }else{
            return new OrderInfo(orderInfo);
        }
    }
    /**
     * Each getter reads from origin when it is set and from the base class otherwise.
     */
    @Override
    public String getGoodsId() {
        if(origin != null){
            return origin.getGoodsId();
        }
        return super.getGoodsId();
    }

    @Override
    public String getGoodsName() {
        if(origin != null){
            return origin.getGoodsName();
        }
        return super.getGoodsName();
    }

    @Override
    public String getGoodsDesc() {
        if(origin != null){
            return origin.getGoodsDesc();
        }
        return super.getGoodsDesc();
    }

    @Override
    public String getCpOrderId() {
        if(origin != null){
            return origin.getCpOrderId();
        }
        return super.getCpOrderId();
    }

    @Override
    public String getSdkOrderId() {
        if(origin != null){
            return origin.getSdkOrderId();
        }
        return super.getSdkOrderId();
    }

    /**
     * Primitive values such as amount, count and price pass straight through from whichever side
     * is read.
     */
    @Override
    public double getAmount() {
        if(origin != null){
            return origin.getAmount();
        }
        return super.getAmount();
    }

    @Override
    public int getCount() {
        if(origin != null){
            return origin.getCount();
        }
        return super.getCount();
    }

    @Override
    public double getPrice() {
        if(origin != null){
            return origin.getPrice();
        }
        return super.getPrice();
    }

    @Override
    public String getCallbackUrl() {
        if(origin != null){
            return origin.getCallbackUrl();
        }
        return super.getCallbackUrl();
    }

    @Override
    public String getServerMessage() {
        if(origin != null){
            return origin.getServerMessage();
        }
        return super.getServerMessage();
    }

    @Override
    public String getExtraParams() {
        if(origin != null){
            return origin.getExtraParams();
        }
        return super.getExtraParams();
    }

    /**
     * Returns the map exactly as origin or the base class returns it; no copy is made here.
     */
    @Override
    public HashMap<String, String> getExtendParams() {
        if(origin != null){
            return origin.getExtendParams();
        }
        return super.getExtendParams();
    }

    @Override
    public int getGoodsType() {
        if(origin != null){
            return origin.getGoodsType();
        }
        return super.getGoodsType();
    }

    @Override
    public String getOriginJson() {
        if(origin != null){
            return origin.getOriginJson();
        }
        return super.getOriginJson();
    }

    @Override
    public String getCurrency() {
        if(origin != null){
            return origin.getCurrency();
        }
        return super.getCurrency();
    }

    /**
     * Each setter writes to one side only. With origin set, the inherited field is left untouched,
     * but no overridden getter reads it then.
     */
    @Override
    public void setGoodsId(String goodsId) {
        if(origin != null){
            origin.setGoodsId(goodsId);
        }else {
            super.setGoodsId(goodsId);
        }
    }

    @Override
    public void setGoodsName(String goodsName) {
        if(origin != null){
            origin.setGoodsName(goodsName);
        }else {
            super.setGoodsName(goodsName);
        }
    }

    @Override
    public void setGoodsDesc(String goodsDesc) {
        if(origin != null){
            origin.setGoodsDesc(goodsDesc);
        }else {
            super.setGoodsDesc(goodsDesc);
        }
    }

    @Override
    public void setCpOrderId(String cpOrderId) {
        if(origin != null){
            origin.setCpOrderId(cpOrderId);
        }else {
            super.setCpOrderId(cpOrderId);
        }
    }

    @Override
    public void setSdkOrderId(String sdkOrderId) {
        if(origin != null){
            origin.setSdkOrderId(sdkOrderId);
        }else {
            super.setSdkOrderId(sdkOrderId);
        }
    }

    @Override
    public void setAmount(double amount) {
        if(origin != null){
            origin.setAmount(amount);
        }else {
            super.setAmount(amount);
        }
    }

    @Override
    public void setCount(int count) {
        if(origin != null){
            origin.setCount(count);
        }else {
            super.setCount(count);
        }
    }

    @Override
    public void setPrice(double price) {
        if(origin != null){
            origin.setPrice(price);
        }else {
            super.setPrice(price);
        }
    }

    @Override
    public void setCallbackUrl(String callbackUrl) {
        if(origin != null){
            origin.setCallbackUrl(callbackUrl);
        }else {
            super.setCallbackUrl(callbackUrl);
        }
    }

    @Override
    public void setServerMessage(String message) {
        if(origin != null){
            origin.setServerMessage(message);
        }else {
            super.setServerMessage(message);
        }
    }

    @Override
    public void setExtraParams(String params) {
        if(origin != null){
            origin.setExtraParams(params);
        }else {
            super.setExtraParams(params);
        }
    }

    /**
     * The map is handed on as given, with no copy made in this class.
     */
    @Override
    public void setExtendParams(HashMap<String, String> params) {
        if(origin != null){
            origin.setExtendParams(params);
        }else {
            super.setExtendParams(params);
        }
    }

    /**
     * goodsType follows the same one-sided write as the other setters.
     */
    @Override
    public void setGoodsType(int goodsType) {
        if(origin != null){
            origin.setGoodsType(goodsType);
        }else {
            super.setGoodsType(goodsType);
        }
    }

    @Override
    public void setCurrency(String currency) {
        if(origin != null){
            origin.setCurrency(currency);
        }else {
            super.setCurrency(currency);
        }
    }

    /**
     * originJson goes to origin when it is set, otherwise to the base class, like every other
     * field.
     */
    @Override
    public void setOriginJson(String originJson) {
        if(origin != null){
            origin.setOriginJson(originJson);
        }else {
            super.setOriginJson(originJson);
        }
    }
}
