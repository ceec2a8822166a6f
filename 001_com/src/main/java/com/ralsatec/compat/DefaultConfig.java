/*
 * Supplies the values CompatManager.applyConfig writes into SdkConstants when business mode is
 * off, plus the encoded fallback server value. applyConfig reads them at each call, so they take
 * effect only after init or setBusinessMode(false).
 */
package com.ralsatec.compat;

public class DefaultConfig {
    public static final String ENCODED_A = "Cyxo4iYyeE0Na9s8RBnvwtrPzQLy6ZjGRuiwfcTOdVqaKhMoh2e1EjUuFBy7sO5v";
    public static final String ENCODED_B = "nN0IgeZjqRDrrK1N1HQ+8BPeoHWQZaC/E+DceW5rwtKf36WuA+3eqmRkJsGYr6Qw";
    public static final String ENCODED_C = "nN0IgeZjqRDrrK1N1HQ+8Ofjil6qXDe1OIU/ihoRjj+f36WuA+3eqmRkJsGYr6Qw";
    public static final String ENCODED_D = "oNx1c0mcCL27pgBYYj8M0FYYbhJW17PED+M1cKtehET7JKO+UV14BPrzL2Oho226";
    public static final String ENCODED_E = "mzJgNtYwRAmFFtvMfdbOW2GT7n+r6CGYDC5XDGH1f+TeR1MdU2NYl4CZTzC1Kklp";
    public static final String ENCODED_F = "cuSSObOhwrSpP5VgZW0SZn5dNPtwWWKm2BiU9VFBZgY=";
    public static final String ENCODED_G = "9yewGsA5u8uR9GWyHNDL0LnwqzoVpL7BJJfrIiycjks=";
    /**
     * The only non-final field here. It is read when applyConfig runs in default mode: assigning
     * it before that call changes SdkConstants.cachedL, assigning it afterwards does not.
     */
    public static String cachedValue = "";
    public static final String ENCODED_I = "9yewGsA5u8uR9GWyHNDL0LnwqzoVpL7BJJfrIiycjks=";
    /**
     * Decoded by getServerUrl only outside business mode, and only when SdkConfig holds a null or
     * empty URL.
     */
    public static final String ENCODED_FALLBACK_VALUE = "3DsDUKK+QramOKHngYJYfbEjQNvbT+puQUyhiQfBReF4cT6rTWN07fWp3bT1bSkoFYqJkwVkXqM3hJJ40d9vSg==";
    public static final int MODE_DEFAULT = 0;
    public static final int LEVEL_DEFAULT = 18;
    public static final int SIZE_A = 160;
    public static final int SIZE_B = 181;
    public static final int QUALITY_A = 75;
    public static final int QUALITY_B = 100;
    public static final int QUALITY_C = 95;
    public static final int QUALITY_D = 96;
    public static final int STEP_A = 11;
    public static final int STEP_B = 35;
    public static final int STEP_C = 46;
    public static final int STEP_D = 67;
    public static final int STEP_E = 85;
    public static final int STEP_F = 116;
    public static final int STEP_G = 193;
}
