package com.ralsatec.browser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes one browser page: its address, identifiers, a status code and the overlay buttons.
 */
public class BrowserConfig {

    /**
     * Only "url" is required; getString throws JSONException when it is absent. Missing string
     * fields become "" and a missing "uStat" becomes 0. Every "bts" entry is added, even when its
     * codes are unknown.
     */
    public static BrowserConfig fromJson(JSONObject object) throws JSONException {
        BrowserConfig config = new BrowserConfig();
        config.name = object.optString("name");
        config.pageId = object.optString("wId");
        config.url = object.getString("url");
        config.status = object.optInt("uStat");

        JSONArray array = object.optJSONArray("bts");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ButtonConfig buttonConfig = new ButtonConfig();
                // The -1 defaults match no case, so missing or unknown codes yield a null position
                // or action.
                buttonConfig.position = ButtonPosition.fromValue(item.optInt("pos", -1));
                buttonConfig.action = ButtonAction.fromValue(item.optInt("type", -1));
                buttonConfig.icon = item.optString("icon");
                config.buttons.add(buttonConfig);
            }
        }

        return config;
    }

    private String pageId;
    private String name;
    private String url;
    private int status;
    /**
     * This is non-null after construction unless setButtons is passed null.
     */
    private List<ButtonConfig> buttons;

    public BrowserConfig() {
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ButtonConfig> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonConfig> buttons) {
        this.buttons = buttons;
    }

    public static class ButtonConfig {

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

        LeftTop(1),
        LeftBottom(4),
        RightTop(2),
        RightBottom(3);

        int value;

        ButtonPosition(int value) {
            this.value = value;
        }

        public static ButtonPosition fromValue(int value) {
            ButtonPosition position = null;
            switch (value) {
                case 1:
                    position = LeftTop;
                    break;

                case 2:
                    position = RightTop;
                    break;

                case 3:
                    position = RightBottom;
                    break;

                case 4:
                    position = LeftBottom;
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

        GoBack(2),
        Close(0),
        Share(4),
        Refresh(3),
        GoForward(1);

        int value;

        ButtonAction(int value) {
            this.value = value;
        }

        public static ButtonAction fromValue(int value) {
            ButtonAction action = null;
            switch (value) {
                case 0:
                    action = Close;
                    break;

                case 1:
                    action = GoForward;
                    break;

                case 2:
                    action = GoBack;
                    break;

                case 3:
                    action = Refresh;
                    break;

                case 4:
                    action = Share;
                    break;
            }

            return action;
        }
    }
}
