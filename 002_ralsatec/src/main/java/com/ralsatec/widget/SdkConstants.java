package com.ralsatec.widget;

/**
 * SDK常量配置
 */
public class SdkConstants {

    // ==================== 货币相关 ====================
    
    /** 货币名称 */
    public static final String currencyName = "示例币";
    
    /** 服务协议名称 */
    public static final String currencyFullName = "示例服务协议";
    
    // ==================== API地址 ====================
    
    /** API基础地址 */
    public static final String apiBaseUrl = "https://sdk-api.company.example/";

    /** Web基础地址 */
    public static final String webBaseUrl = "https://web.partner.example/";

    /** SDK路径前缀 */
    public static final String sdkPathPrefix = "sdksrv/";
    
    // ==================== 联系方式 ====================
    
    /** 客服电话 */
    public static final String servicePhone = "4000000000";
    
    /** 客服邮箱 */
    public static final String serviceEmail = "kf@company.example";
    
    // ==================== 图片资源 ====================
    
    /** SDK图片库地址 */
    public static final String imageIndexUrl = "https://i.company.example/sdkImg/index";
}
