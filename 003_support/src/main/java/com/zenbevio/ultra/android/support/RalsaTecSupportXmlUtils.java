/*
 * Opens a named asset, walks through its XML events and returns the trimmed text of the first
 * string element whose name attribute is hu_game_activity. The stream is closed on every exit. If
 * the document ends without a match, an IllegalStateException is thrown that names both the key
 * and the asset.
 */
package com.zenbevio.ultra.android.support;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the game activity's class name from the support config asset.
 */
public class RalsaTecSupportXmlUtils {
    private static final String GAME_ACTIVITY_KEY = "hu_game_activity";

    /**
     * The text of the asset's string named hu_game_activity; throws when there is none.
     */
    public static String getXmlContent(Context context, String assetName) throws Exception {
        try (InputStream in = context.getAssets().open(assetName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && GAME_ACTIVITY_KEY.equals(parser.getAttributeValue(null, "name"))) {
                    // Returns on the first match, so any later element with the same name is
                    // ignored.
                    return parser.nextText().trim();
                }
            }
        }
        throw new IllegalStateException(GAME_ACTIVITY_KEY + " not in " + assetName);
    }
}
