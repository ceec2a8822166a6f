/*
 * Holds process-wide constants and shared static state: plain-text keys and status codes,
 * Chinese-language user notices, several groups of values kept only in encoded form, and mutable
 * cached strings and counters that start with defaults and are assigned at run time. Nothing here
 * has behavior. Each value is read directly through the class name, and the non-final fields are
 * shared by every caller in the process.
 */
package com.ralsatec.utils;

/**
 * Every member is public and static, so any class can read or overwrite the non-final ones, and a
 * reader sees whatever was last assigned; nothing here synchronizes access.
 */
public class SdkConstants {

    public static final String libName = "frameLib";

    /**
     * This is an inner class rather than a nested one, but its members are compile-time int
     * constants, so they are read as SdkConstants.StatusCodes.codeOne without creating any
     * instance.
     */
    public class StatusCodes {
        public static final int codeMinusOne = -1;
        public static final int codeZero = 0;
        public static final int codeOne = 1;
        public static final int codeTwo = 2;
    }

    /**
     * Holds the four-character word, not a null reference, so compare it with equals; a real null
     * and this text are different cases.
     */
    public static final String nullToken = "null";

    /**
     * These start null except cachedG and cachedI, so readers of the others must handle
     * null.
     */
    public static String cachedC;
    public static String cachedD;
    public static String cachedE;
    public static String cachedF;
    /**
     * Because cachedG and cachedI start as empty text instead of null, callers can call length or
     * equals on them before anything is assigned.
     */
    public static String cachedG = "";
    public static String cachedH;
    public static String cachedI = "";
    public static String cachedJ;
    public static String cachedK;
    public static String cachedL;
    public static String cachedM;

    /**
     * Each counter starts at 0 as an int field default and wraps to a negative number if it is
     * incremented past 2147483647.
     */
    public static int counterN;
    public static int counterO;
    public static int counterP;
    public static int counterQ;
    public static int counterR;
    public static int counterS;
    public static int counterT;
    public static int counterU;
    public static int counterV;
    public static int counterW;
    public static int counterX;
    public static int counterY;
    public static int counterZ;
    public static int counterUpperA;
    public static int counterUpperB;

    /**
     * The host-list and domain-list URLs, decoded from their encoded values when hosts load.
     */
    public static String hostListUrl;
    /**
     * Both URL fields stay null until they are assigned, so reading either one before hosts load
     * yields null.
     */
    public static String domainListUrl;

    // SDK types, host modes and the role-info mode that SdkConfig reads from the config asset
    public static final int sdkTypeGlobal = 1;
    /**
     * Values repeat across categories: sdkTypeGlobal, fixedHostMode and MODE_INPUT_FIRST are all
     * 1, so a value only has meaning next to the setting it was read for.
     */
    public static final int sdkTypeOfficial = 2;
    public static final int SDK_TYPE_BLOC = 3;
    public static final int fixedHostMode = 1;
    public static final int speedTestMode = 2;
    public static final int MODE_INPUT_FIRST = 1;

    // Encrypted string constants
    public static final String encryptedText1 = "h266OFbxYt3UDb1W6MZM1W8r/5CVnb71fQOiETjHL8g=";
    /**
     * The encoded constants can't be read as written and must be decoded before use; changing any
     * character changes the decoded result or makes decoding fail.
     */
    public static final String encryptedText2 = "h266OFbxYt3UDb1W6MZM1do9ciP066hLvpPqflrKmiQ=";
    public static final String encryptedText3 = "LsT/6A+XStpLI1E8QyW6cwZGmjhTPpQze7tri/btL8Q=";

    public static final int sentinelCode = -9999;
    public static final String encryptedText4 = "UhFxKSaT9Ma8JdgpXP/66q4Pk/VoP6IMgpknfNnaiN0=";
    public static final String encryptedStorageDir = "RIKhWTow1uj+B/kDPQSLrw==";
    /**
     * Unlike its neighbors, this field is not final, so its starting value of 20181 can be
     * replaced at run time and readers see the latest assignment.
     */
    public static int defaultNumber = 20181;

    public static final String encryptedText6 = "cstzdeUxvh8fXaQZtDzMDP+h4pJ1ufv1l6cOLVQh4pU=";
    public static final String encryptedText7 = "qGC0LppBnc9y0bekkXTcoMGd1HL8B/RsChZ+giutZxs=";
    public static final String encryptedText8 = "c1fQnmoVb1g2pN/wLOtiMY1SC/7VMIFULnuH/xSOwIU=";
    /**
     * The names of these fields mark them as file names, a preference key and file name parts, but
     * they hold encoded text and must be decoded before any file access.
     */
    public static final String encryptedAidFileName = "SJVRdYWSARr51ORqoHxmwg==";
    public static final String encryptedIdFileName = "/zwPf1KEEV4n2J0XEgMhmA==";
    public static final String encryptedIdPrefKey = "pT4pzJyXp99qNORm2Cb8MQ==";
    public static final String encryptedFileNameInfix = "PUIrYqJoQcGYXWmi3nvapw==";
    public static final String encryptedFileNameSuffix = "Mlh8MIhK7mImNp35I4qKJQ==";
    public static final String encryptedText14 = "R4kyofW4nUlHwJGXr2+wv+dy9650wkAkNvquNWpaZZs=";
    public static final String encryptedExternalDir = "jqzR6Qkifq4m9tJpFy4NAA==";
    public static final String encryptedText16 = "OYXpgObRMi/EhEe5UB0VEg==";
    public static final String encryptedText17 = "JnT735ep6UJBJlH6q9LCvf567WmzVVTKV116oqJ/Gdo=";
    public static final String encryptedText18 = "qq2Y8FchUTwKq462ew+SIQ==";
    public static final String encryptedText19 = "5pF7EhkkbBa2xPbSS6Bm8A==";
    public static final String encryptedText20 = "vtLFG4aTIQUi6VkqQrwe1w==";
    public static final String encryptedText21 = "L9NdjZLAUc6iyI1X1ogB1Q==";
    public static final String encryptedText22 = "dA3C12cQWy0s1pDUpEq1RQ==";
    public static final String encryptedText23 = "ODnSVaoDr0wLq2zlsr2Xdw==";
    public static final String encryptedText24 = "oqQAP2uOT+8NhHwMoT7/dw==";
    public static final String encryptedText25 = "QvzHfxgnzKdPD2vS0b8XBQ==";
    public static final String encryptedText26 = "UCaYge3prL9xtZ0uF/qGjg==";
    public static final String encryptedText27 = "KivS0tlt8YPK/ZztjITXRQ==";
    public static final String encryptedText28 = "GMd7603UXo3NK1vNHEDhyg==";
    public static final String encryptedText29 = "mjFthguaMCSZKXU7vmht+Q==";
    public static final String encryptedText30 = "vHVxosQtdZtIbQQTVLYc1Q==";
    public static final String encryptedText31 = "NDeuCD3aj+uMuUDM79q3vg==";

    public static final String encryptedText32 = "unckgPc8Y3rtG/iYxQyxbEJ8S3g0AzpgHrtvuLrl+MY=";
    public static final String encryptedText33 = "aZ6Nqf3q1c66TNsFvaA2U3BBQ4dzvfYX7Ff55yKrAW0=";
    public static final String encryptedText34 = "K3ErCUWst7bvZHO0DhmhJQ==";
    public static final String encryptedText35 = "LEelhf079uS784tsmBCW1A==";
    public static final String encryptedText36 = "YOXb1P0Y3SiyZc/UMc1S0Q==";
    public static final String encryptedText37 = "v/LXsgPtbP4rImUONJXKXw==";
    public static final String encryptedText38 = "Sjxaz4KCdnjnENZoMkrqSw==";
    public static final String encryptedText39 = "pFXJGcpArPITSiRMfxE4RA==";
    public static final String encryptedText40 = "dS7D0PIej3j1RhA3HTfKqQ==";
    public static final String encryptedText41 = "x2IIsrhRE8vyvVvhl7yqEA==";
    public static final String encryptedText42 = "0Sf0qXEOlzA21uZBhxbf2w==";
    public static final String encryptedText43 = "AvwldmPBPOceReYKHd4hxQ==";

    public static final String encryptedText44 = "mi+3XXLIixBh6et6/PItP1/O6RMylWGgc7jKuUJhjB4=";
    public static final String encryptedText45 = "ucXFHvBCg255ijMNpCMyKhHzHMdiuxknFutMpC4baUY=";
    public static final String encryptedText46 = "z2wEJJ1tAbtkjsqQT1TxxA==";
    public static final String encryptedText47 = "PMEQGME315o/rhyH69hiKf9Jia5ODvBGaQdPnfn9dAQ3gXCUG+cvroWSkha8pT+q";
    public static final String encryptedText48 = "/cb+H2ejV3YOR9KI9A1gWQ==";

    // Three days, in seconds
    public static final long durationThreeDaysSeconds = 259200L;

    /**
     * These repeat the values of StatusCodes (-1 through 2) but are declared separately, so
     * changing one set does not change the other.
     */
    public static final int statusMinusOne = -1;
    public static final int statusZero = 0;
    public static final int statusOne = 1;
    public static final int statusTwo = 2;

    public static final int negativeCodeFirst = -35748;
    public static final int negativeCodeSecond = -35749;

    /**
     * These are literal key strings; a value stored under one of them is found only by a lookup
     * that uses exactly the same text.
     */
    public static final String keyOverlay = "key_overlay";
    public static final String keyShowBack = "key_show_back";
    public static final String keyCallback = "key_callback";
    public static final String keyTitle = "key_title";
    public static final String keyShowClose = "key_show_close";
    public static final String keyContent = "key_content";


    /**
     * Two option codes, 0 and 1, kept apart from the status codes that use the same numbers.
     */
    public static final int optionZero = 0;
    public static final int optionOne = 1;


    public static final String keyIdStatus = "key_id_status";

    /**
     * A Chinese-language notice that addresses the user, cites national rules on online culture
     * and online games, and says players must register personal details. It ends in a colon, so
     * the fields to fill in follow it.
     */
    public static final String registrationNotice = "尊敬的用户:\n" +
            "您好，根据中华人民共和国文化部《互联网文化管理暂行规定》和《网络游戏管理暂行版本》对于移动网络游戏市场的相关规定及要求，游戏用户需要登记如下个人信息：";
    /**
     * A Chinese-language notice telling a guest-mode player that such accounts get one 1-hour
     * trial every 15 days, and urging real-name verification.
     */
    public static final String guestTrialNotice = "亲爱的玩家:\n" +
            "您的账号为游客模式账号，每15天只有1次1个小时的游戏试玩时长，建议您尽快完成实名信息认证。";
    /**
     * A Chinese-language notice telling a player that, under a national notice on preventing
     * minors' game addiction, an unofficial account cannot top up in game until real-name
     * verification is done.
     */
    public static final String unofficialAccountNotice = "亲爱的玩家:\n" +
            "根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》，您的账号为非正式账号，禁止游戏内充值，请尽快完成实名认证。";



    public static final String encryptedText49 = "QbLs3Hmvm94BAtJihGvJqdy3nZSNee9ouOwW1iSdQMtjywkl0I4HrgolUr6h0IF5";
    /**
     * Encoded class names. The primary group here shares one leading run of characters and the
     * fallback group further down shares another, so the two groups can be told apart by prefix
     * even while encoded.
     */
    public static final String dataApiClass = "fVDSexZ7M8W9xTroUplG1lwdnQ9pQ7rTVf9cCHcmEE8=";
    public static final String eventListenerClass = "fVDSexZ7M8W9xTroUplG1n2IHDk1W3SeQ+7faanfXAzS/Zwb63GS1Tz8wxQdRSZq";
    public static final String superPropertiesClass = "fVDSexZ7M8W9xTroUplG1ktS6M0g+GBJAIdu4DTUT6UxdnkRMB2/qdMrwzXosEoJ";
    public static final String BASE_ACTIVITY_CLASS = "fVDSexZ7M8W9xTroUplG1hxpENiMEdN7Aph/2jb5T7kF8WwFmlLbtlIDq7UURJQNX87pEzKVYaBzuMq5QmGMHg==";
    public static final String gamePropertiesClass = "fVDSexZ7M8W9xTroUplG1g4pO1tmTqEOjvfzkycg2PT6iwmGAb5T6uD3hyPjyll9";
    public static final String encodedHostListUrl = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9hMfJt+UbmvAgCD8faEYI5x";

    public static final String encodedDomainListUrl = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9ivIpOTrthf9inflK9rtpDQabKC4g77/xmzHjc7rwUfRw==";
    public static final String encodedFixedHost = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9inlWhuJLTC/JWz+hJIcdcWeghXMKRELGEYwc3AkpydtA==";
    public static final String encodedFallbackHost1 = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9jisjZBTcsOrzf0taE9NgGPFrkgGLlGM/xTYsjPGDlTqQ==";

    public static final String encryptedText59 = "cstzdeUxvh8fXaQZtDzMDIn7dPbvTBOfS5xb2Y/CJNY=";
    public static final String encryptedText60 = "6G3hbF0AANrf4gCDB2aojCw5xejVjVxGGOt6iKGuYFM=";
    public static final String encryptedText61 = "ZrJrLHpa2HFEHbjFNXMlnWPLCSXQjgeuCiVSvqHQgXk=";

    /**
     * Fallback counterparts to the five encoded primary class names above, one for each, listed in
     * a different order.
     */
    public static final String dataApiFallbackClass = "7/EV4Bp5aKwzpoHIJVIwr80LSfOuPtxmLFU68bqi2HI=";
    public static final String eventListenerFallbackClass = "7/EV4Bp5aKwzpoHIJVIwrwnpvtq6V3y8HkHE2NrAzkADI9sCCF4S0JhfzXWkt5wm";
    public static final String BASE_ACTIVITY_CLASS_FALLBACK = "7/EV4Bp5aKwzpoHIJVIwr72trG6suSt2is5gI13hTcFfzukTMpVhoHO4yrlCYYwe";
    public static final String superPropertiesFallbackClass = "7/EV4Bp5aKwzpoHIJVIwr7tIGCW10/e8Fch0ZYX4Ai7rtASIhcuyQYvkmD/XZKbW";
    public static final String gamePropertiesFallbackClass = "7/EV4Bp5aKwzpoHIJVIwr8CMdMeLJJ0565lAKxajyMXP0bdtpQGZ9G8wXjE7EMCW";
    /**
     * Four more encoded hosts whose shared leading run differs from the hosts above: the second
     * fallback, primary, secondary and tertiary host.
     */
    public static final String encodedFallbackHost2 = "eQiVuBarhzYc4ejD9bWXO7n2BbejEUpRs7Co4KYBINZHqEF7AKzqH/ITUhyxk2As";
    public static final String encodedPrimaryHost = "eQiVuBarhzYc4ejD9bWXO7n2BbejEUpRs7Co4KYBINbCiu7KI98QgnT4r4xbd6wwKC9eMW4LBeM6QyBZuIy9rQ==";
    public static final String encodedSecondaryHost = "eQiVuBarhzYc4ejD9bWXO7n2BbejEUpRs7Co4KYBINb8F5Brxxg/KHHBcyhfWF9d9wZkO2SKUeZYbekoQtjTqw==";
    public static final String encodedTertiaryHost = "eQiVuBarhzYc4ejD9bWXOz9QP1w/X2M+cZbq0Xlb+/iAYntKH2GmyvZAOGyJ1l3a1btb+NJBQmr0da/lEo28ng==";
    public static final String encryptedText71 = "qGC0LppBnc9y0bekkXTcoMvXoDwAcPt25FF1G3A9AjU=";
    public static final String encryptedText72 = "GiFMS+EKMs2Nhy1/01JOqFpbPSlE1CBEVmWb0z7+D7w=";

}
