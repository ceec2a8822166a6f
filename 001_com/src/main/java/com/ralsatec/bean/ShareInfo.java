/*
 * Holds the fields of one share request (title, text, image path, audio and page URLs, a mini
 * program id and path, a type code and a free-form extra map) with plain getters and setters. No
 * method checks or combines the values, so callers read back exactly what they stored.
 */
package com.ralsatec.bean;

import java.util.HashMap;
import java.util.Map;

public class ShareInfo {
    /**
     * Type codes for setType; nothing in this class checks that type holds one of them.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_TEXT = 3;

    private String title;
    private String appName;
    private String text;
    private String imagePath;
    private String audioUrl;
    private String url;
    private String miniProgramAppId;
    private String miniProgramPath;

    /**
     * Starts as an empty HashMap so putExtra works on a fresh instance; keys are free-form and a
     * repeated key overwrites the earlier value.
     */
    private Map<String, Object> extra = new HashMap<>();
    /**
     * Stays 0, which matches none of the TYPE_ constants, until setType is called, because neither
     * constructor sets it.
     */
    private int type;

    public ShareInfo() {
    }

    /**
     * Sets only text and imagePath; every other field stays null.
     */
    public ShareInfo(String text, String imagePath) {
        this.text = text;
        this.imagePath = imagePath;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getMiniProgramAppId() {
        return miniProgramAppId;
    }

    public void setMiniProgramAppId(String miniProgramAppId) {
        this.miniProgramAppId = miniProgramAppId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the live map, so changes made through it show up in later putExtra and removeExtra
     * calls.
     */
    public Map<String, Object> getExtra() {
        return extra;
    }

    public void putExtra(String key, Object value) {
        this.extra.put(key, value);
    }

    public void removeExtra(String key) {
        this.extra.remove(key);
    }

    /**
     * Stores the given map by reference in place of the default, so later putExtra and removeExtra
     * calls change the caller's map.
     */
    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }
}
