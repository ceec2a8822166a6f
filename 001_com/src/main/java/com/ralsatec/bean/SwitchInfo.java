/*
 * Wraps one flag and one tip, both fixed by the constructor and never changed.
 */
package com.ralsatec.bean;

/**
 * One server switch from init: whether it is on, and the tip to show.
 */
public class SwitchInfo {
    private final Boolean on;
    private final String tip;

    public SwitchInfo(Boolean on, String tip) {
        this.on = on;
        this.tip = tip;
    }

    /**
     * Boolean.TRUE.equals reads a null flag as off instead of throwing on unboxing.
     */
    public boolean isOn() {
        return Boolean.TRUE.equals(on);
    }

    public String getTip() {
        return tip;
    }
}
