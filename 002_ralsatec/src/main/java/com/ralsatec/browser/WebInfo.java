/*
 * fromJson turns one JSON page entry into a WebInfo. It copies the page fields and builds one
 * WebInfoItem per "bts" entry in array order, mapping the numeric codes through
 * ButtonPosition.fromValue and ButtonAction.fromValue. The setters and the no-argument constructor
 * let code build or change a page without JSON. Unknown codes leave a null position or action in
 * an item, so readers of getItems must handle null.
 */
package com.ralsatec.browser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes one browser page: its address, identifiers, a sign type and the overlay buttons.
 */
public class WebInfo {

    /**
     * Only "url" is required; getString throws JSONException when it is absent. Missing string
     * fields become "" and a missing "uStat" becomes 0. Every "bts" entry is added, even when its
     * codes are unknown.
     */
    public static WebInfo fromJson(JSONObject object) throws JSONException {
        WebInfo config = new WebInfo();
        // The JSON keys differ from the field names: "wId" fills pageId and "uStat" fills
        // signType.
        config.name = object.optString("name");
        config.pageId = object.optString("wId");
        config.url = object.getString("url");
        config.signType = object.optInt("uStat");

        JSONArray array = object.optJSONArray("bts");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException when an entry is not an object, which ends
                // the whole parse with no WebInfo returned.
                JSONObject item = array.getJSONObject(i);
                WebInfoItem buttonConfig = new WebInfoItem();
                // The -1 defaults match no case, so missing or unknown codes yield a null position
                // or action.
                buttonConfig.position = ButtonPosition.fromValue(item.optInt("pos", -1));
                buttonConfig.action = ButtonAction.fromValue(item.optInt("type", -1));
                // A button without "icon" gets an empty string, not null.
                buttonConfig.icon = item.optString("icon");
                config.buttons.add(buttonConfig);
            }
        }

        return config;
    }

    private String pageId;
    private String name;
    private String url;
    private int signType;
    /**
     * This is non-null after construction unless setItems is passed null.
     */
    private List<WebInfoItem> buttons;

    public WebInfo() {
        // Starting with an empty list lets fromJson add buttons without a null check, and gives an
        // empty list rather than null for a page with no "bts".
        buttons = new ArrayList<>();
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this page's
     * buttons.
     */
    public List<WebInfoItem> getItems() {
        return buttons;
    }

    /**
     * Keeps the given list object itself rather than a copy.
     */
    public void setItems(List<WebInfoItem> buttons) {
        this.buttons = buttons;
    }

    public static class WebInfoItem {

        private ButtonPosition position;
        private ButtonAction action;
        private String icon;

        public ButtonAction getAction() {
            return action;
        }

        public void setAction(ButtonAction action) {
            this.action = action;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public ButtonPosition getPosition() {
            return position;
        }

        public void setPosition(ButtonPosition position) {
            this.position = position;
        }
    }

    /**
     * The numbers are the JSON "pos" codes. They differ from declaration order, so ordinal()
     * cannot stand in for them.
     */
    public enum ButtonPosition {

        LEFT_TOP(1),
        LEFT_BOTTOM(4),
        RIGHT_TOP(2),
        RIGHT_BOTTOM(3);

        /**
         * fromValue switches on literal codes and does not read this field, so a new constant
         * needs its own case there too.
         */
        int value;

        ButtonPosition(int value) {
            this.value = value;
        }

        /**
         * Example: 4 gives LEFT_BOTTOM and 2 gives RIGHT_TOP, while 0 or -1 match no case and give
         * null.
         */
        public static ButtonPosition fromValue(int value) {
            ButtonPosition position = null;
            switch (value) {
                case 1:
                    position = LEFT_TOP;
                    break;

                case 2:
                    position = RIGHT_TOP;
                    break;

                case 3:
                    position = RIGHT_BOTTOM;
                    break;

                case 4:
                    position = LEFT_BOTTOM;
                    break;
            }

            return position;
        }
    }

    /**
     * The numbers are the JSON "type" codes and are also the values sent to analytics on click.
     * They differ from declaration order.
     */
    public enum ButtonAction {

        BACK(2),
        CLOSE(0),
        HOME(4),
        REFRESH(3),
        FORWARD(1);

        /**
         * As with ButtonPosition, fromValue does not read this field.
         */
        int value;

        ButtonAction(int value) {
            this.value = value;
        }

        /**
         * Example: 0 gives CLOSE and 4 gives HOME, while 5 or -1 give null.
         */
        public static ButtonAction fromValue(int value) {
            ButtonAction action = null;
            switch (value) {
                case 0:
                    action = CLOSE;
                    break;

                case 1:
                    action = FORWARD;
                    break;

                case 2:
                    action = BACK;
                    break;

                case 3:
                    action = REFRESH;
                    break;

                case 4:
                    action = HOME;
                    break;
            }

            return action;
        }
    }
}
