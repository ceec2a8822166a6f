/*
 * Holds the alternate values that CompatManager.applyConfig copies into SdkConstants when business
 * mode is on. It also holds the encoded server value that getServerUrl decodes in that mode.
 */
package com.ralsatec.compat;

public class AltConfig {
    public static final String PLACEHOLDER_A = "";
    public static final String PLACEHOLDER_B = "";
    public static final String PLACEHOLDER_C = "";
    public static final String PLACEHOLDER_D = "";
    public static final String PLACEHOLDER_E = "";
    public static final String PLACEHOLDER_F = "";
    public static final String PLACEHOLDER_G = "";
    public static final String PLACEHOLDER_H = "";
    public static final String PLACEHOLDER_I = "";
    public static final String ENCODED_HOST = "Cyxo4iYyeE0Na9s8RBnvwtSUIVb/5OVnAMeFiEd3GBI=";
    /**
     * Decoded with AppInitializer.getDecodeKey on every getServerUrl call while business mode is
     * on. Any URL set in SdkConfig is ignored in that mode.
     */
    public static final String ENCODED_BUSINESS_VALUE = "/TMXNQiMStsn/6hcfpH32XpKm2ho2qkep+iVU4Bos7Uy7O8efbMukMprXQKD7kje";
    /**
     * Only QUALITY_ALT_A, QUALITY_ALT_B, LEVEL_ALT and SIZE_ALT differ from the DefaultConfig
     * values written to the same SdkConstants fields; all the other numbers match.
     */
    public static final int LEVEL_ALT = 4;
    public static final int SIZE_ALT = 9999;
    public static final int QUALITY_ALT_A = 6;
    public static final int QUALITY_ALT_B = 7;
    public static final int QUALITY_ALT_C = 75;
    public static final int QUALITY_ALT_D = 100;
    public static final int QUALITY_ALT_E = 95;
    public static final int QUALITY_ALT_F = 96;
    public static final int STEP_ALT_A = 11;
    public static final int STEP_ALT_B = 35;
    public static final int STEP_ALT_C = 46;
    public static final int STEP_ALT_D = 67;
    public static final int STEP_ALT_E = 85;
    public static final int STEP_ALT_F = 116;
    public static final int STEP_ALT_G = 193;
}
