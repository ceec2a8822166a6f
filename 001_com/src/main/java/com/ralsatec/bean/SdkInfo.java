/*
 * Holds the values read from the SDK server's init answer as mutable fields behind plain getters
 * and setters, with no checks and no behavior of its own. Whoever parses the answer fills it
 * through the setters, and other parts of the SDK read it back. Nothing here copies or validates a
 * value, so a getter returns exactly what the last setter stored. Object fields start null and the
 * two type fields start at -1, so a reader has to allow for values the server never sent.
 */
package com.ralsatec.bean;

/**
 * The switches, notice and update that the SDK server gave at init.
 */
public class SdkInfo {
    private String orderListUrl;
    private String mainLandHelpCenterJson;
    /**
     * Each SwitchInfo field is null until its setter runs, so callers must check for null before
     * calling isOn or getTip.
     */
    private SwitchInfo forbiddenLogin;
    private SwitchInfo forbiddenPay;
    private SwitchInfo switchLoginPrompt;
    private SwitchInfo switchLogin;
    /**
     * Starts as FALSE rather than null, but setUploadAppInfo(null) still makes getUploadAppInfo
     * return null, so a caller that unboxes it must check first.
     */
    private Boolean uploadAppInfo = Boolean.FALSE;
    /**
     * This and the other primitive booleans start false, so a flag the server never set reads as
     * off.
     */
    private boolean checkPay;
    private SwitchInfo switchCustomerService;
    private boolean switchLoginProtocol;
    /**
     * Starts at -1 instead of Java's default 0, so an SdkInfo whose setNoticeType was never called
     * reports -1 rather than a real-looking 0.
     */
    private int noticeType = -1;
    private String noticeMsg;
    private String noticeTitle;
    /**
     * Starts at -1 for the same reason as noticeType.
     */
    private int updateType = -1;
    private String updateMsg;
    private String updateUrl;
    private boolean updateByBrowser;
    private String updateApkMd5;

    public String getOrderListUrl() {
        return orderListUrl;
    }

    public void setOrderListUrl(String orderListUrl) {
        this.orderListUrl = orderListUrl;
    }

    public String getMainLandHelpCenterJson() {
        return mainLandHelpCenterJson;
    }

    public void setMainLandHelpCenterJson(String mainLandHelpCenterJson) {
        this.mainLandHelpCenterJson = mainLandHelpCenterJson;
    }

    public SwitchInfo getForbiddenLogin() {
        return forbiddenLogin;
    }

    public void setForbiddenLogin(SwitchInfo forbiddenLogin) {
        this.forbiddenLogin = forbiddenLogin;
    }

    public SwitchInfo getForbiddenPay() {
        return forbiddenPay;
    }

    public void setForbiddenPay(SwitchInfo forbiddenPay) {
        this.forbiddenPay = forbiddenPay;
    }

    public SwitchInfo getSwitchLoginPrompt() {
        return switchLoginPrompt;
    }

    public void setSwitchLoginPrompt(SwitchInfo switchLoginPrompt) {
        this.switchLoginPrompt = switchLoginPrompt;
    }

    public SwitchInfo getSwitchLogin() {
        return switchLogin;
    }

    public void setSwitchLogin(SwitchInfo switchLogin) {
        this.switchLogin = switchLogin;
    }

    public Boolean getUploadAppInfo() {
        return uploadAppInfo;
    }

    public void setUploadAppInfo(Boolean uploadAppInfo) {
        this.uploadAppInfo = uploadAppInfo;
    }

    public boolean isCheckPay() {
        return checkPay;
    }

    public void setCheckPay(boolean checkPay) {
        this.checkPay = checkPay;
    }

    public SwitchInfo getSwitchCustomerService() {
        return switchCustomerService;
    }

    public void setSwitchCustomerService(SwitchInfo switchCustomerService) {
        this.switchCustomerService = switchCustomerService;
    }

    public boolean isSwitchLoginProtocol() {
        return switchLoginProtocol;
    }

    public void setSwitchLoginProtocol(boolean switchLoginProtocol) {
        this.switchLoginProtocol = switchLoginProtocol;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public boolean isUpdateByBrowser() {
        return updateByBrowser;
    }

    public void setUpdateByBrowser(boolean updateByBrowser) {
        this.updateByBrowser = updateByBrowser;
    }

    public String getUpdateApkMd5() {
        return updateApkMd5;
    }

    public void setUpdateApkMd5(String updateApkMd5) {
        this.updateApkMd5 = updateApkMd5;
    }
}
