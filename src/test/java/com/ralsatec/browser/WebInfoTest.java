/*
 * Tests WebInfo.fromJson, which turns a page's server JSON into its URL, sign type and buttons.
 * They also test SchemeHandler.decodeUrlPath on a doubly encoded URL.
 */
package com.ralsatec.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebInfoTest {

    @Test
    public void pageJsonGivesItsButtonsInServerCodes() throws Exception {
        // pos 2 maps to RIGHT_TOP and type 4 to HOME. The second button's pos 9 and type 7 match
        // no code, and they become null rather than an error.
        WebInfo info = WebInfo.fromJson(new JSONObject("{\"url\":\"http://h/p\",\"uStat\":1,"
                + "\"bts\":[{\"pos\":2,\"type\":4,\"icon\":\"http://h/i.png\"},{\"pos\":9,\"type\":7}]}"));

        assertEquals("http://h/p", info.getUrl());
        // The JSON field uStat becomes the sign type.
        assertEquals(1, info.getSignType());
        WebInfo.WebInfoItem share = info.getItems().get(0);
        assertEquals(WebInfo.ButtonPosition.RIGHT_TOP, share.getPosition());
        assertEquals(WebInfo.ButtonAction.HOME, share.getAction());
        assertEquals("http://h/i.png", share.getIcon());
        assertNull(info.getItems().get(1).getPosition());
        assertNull(info.getItems().get(1).getAction());
    }

    @Test(expected = JSONException.class)
    public void pageWithoutUrlIsRefused() throws Exception {
        // The url field is required: without it, parsing throws JSONException.
        WebInfo.fromJson(new JSONObject("{\"uStat\":1}"));
    }

    @Test
    public void schemePathIsUrlThenBase64ThenUrlDecoded() {
        // "http://h/a?b=c d" url-encoded, Base64'd, then url-encoded again
        String inner = java.net.URLEncoder.encode("http://h/a?b=c d");
        String path = java.net.URLEncoder.encode(android.util.Base64.encodeToString(inner.getBytes(), android.util.Base64.NO_WRAP));

        // decodeUrlPath undoes the three layers in reverse order and gives back the original URL,
        // space included.
        assertEquals("http://h/a?b=c d", SchemeHandler.decodeUrlPath(path));
    }
}
