/*
 * Loads key/value configuration from XML assets into the SdkConfig singleton. loadStrings reads a
 * primary asset, falls back to a second one when the first is missing or empty, and passes the
 * text to parseStrings. parseStrings accepts either plain resources-style XML or a Base64 payload
 * decrypted with a key derived from NativeUtils, storing each string element as one value and each
 * string-array as a list. loadEncryptedStrings only Base64-decodes a third asset and returns it
 * without parsing.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.ralsatec.common.NativeUtils;
import com.ralsatec.error.ErrorUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ConfigLoader {
    /**
     * Set before the tags are walked, so it holds the plain XML even if parsing later fails; it
     * keeps its old value when decryption throws.
     */
    public static String xmlContent = "";

    public static void loadStrings(Context context) {
        // readAssetText returns "" for a missing asset instead of throwing, which is what lets the
        // isEmpty check trigger the fallback.
        String xmlStr = readAssetText(context, AppInitializer.getPrimaryConfigName());
        if (TextUtils.isEmpty(xmlStr)) {
            xmlStr = readAssetText(context, AppInitializer.getFallbackConfigName());
        }
        parseStrings(xmlStr);
    }

    /**
     * Returns "" when the asset is missing, empty or not valid Base64; the decoded text is not
     * parsed here.
     */
    public static String loadEncryptedStrings(Context context) {
        String encryptedConfig = "";
        try {
            String base64 = readAssetText(context, AppInitializer.getEncodedConfigName());
            if (TextUtils.isEmpty(base64)) {
                return encryptedConfig;
            }
            encryptedConfig = new String(Base64.decode(base64, Base64.NO_WRAP));
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return encryptedConfig;
    }

    public static void parseStrings(String source) {
        if (TextUtils.isEmpty(source)) {
            Log.d("frameLib", "x c is empty");
            return;
        }

        InputStream inputStream = null;
        StringReader reader = null;

        try {
            XmlPullParser parser = Xml.newPullParser();
            // The branch is picked by substring: any text containing "resources" is read as plain
            // XML, and everything else is treated as encrypted Base64.
            if (source.contains("resources")) {
                reader = new StringReader(source);
                parser.setInput(reader);
                xmlContent = source;
            } else {
                // Not plain XML: Base64 payload decrypted with the native key
                byte[] key = Crypto.deriveKey(NativeUtils.gpvk());
                byte[] encrypted = Base64.decode(source, Base64.NO_WRAP);
                byte[] decrypted = Crypto.decrypt(key, encrypted);

                xmlContent = new String(decrypted);

                // The text is re-encoded with the platform default charset, which is UTF-8 on
                // Android and so matches the encoding given to the parser.
                inputStream = new ByteArrayInputStream(xmlContent.getBytes());
                parser.setInput(inputStream, "UTF-8");
            }


            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Only the first attribute is checked, so <string name="k">v</string>
                        // stores k → v, while a string whose name attribute is not first is
                        // skipped.
                        if ("string".equalsIgnoreCase(name) && "name".equalsIgnoreCase(parser.getAttributeName(0))) {
                            String key = parser.getAttributeValue(0);
                            // nextText leaves the parser on the element's END_TAG, so the
                            // parser.next() at the end of the loop moves past it.
                            String value = parser.nextText();
                            SdkConfig.getInstance().put(key, value);
                        }
                        if ("string-array".equalsIgnoreCase(name) && "name".equalsIgnoreCase(parser.getAttributeName(0))) {
                            String key = parser.getAttributeValue(0);
                            if (!TextUtils.isEmpty(key)) {
                                ArrayList<String> values = new ArrayList<String>();
                                // For <string-array
                                // name="a"><item>x</item><item>y</item></string-array>, this loop
                                // collects [x, y] and stores it under a. After each nextText it
                                // sits on the item END_TAG and advances with nextTag. An array
                                // with no items stores an empty list.
                                parser.nextTag();
                                while (true) {
                                    if (parser.getEventType() == XmlPullParser.START_TAG && "item".equalsIgnoreCase(parser.getName())) {
                                        values.add(parser.nextText());
                                        continue;
                                    }
                                    if (parser.getEventType() == XmlPullParser.END_TAG && "string-array".equalsIgnoreCase(parser.getName())) {
                                        SdkConfig.getInstance().putList(key, values);
                                        break;
                                    }
                                    parser.nextTag();
                                }
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }

    private static String readAssetText(Context context, String assetName) {
        InputStream inputStream = null;
        String text = "";
        try {
            inputStream = context.getResources().getAssets().open(assetName);
            // The buffer is sized from available() and filled by one read; the bytes are decoded
            // as UTF-8, and any error leaves the result as "".
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            text = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return text;

    }

    /**
     * Opens and at once closes the asset; only an IOException counts as absent.
     */
    public static boolean assetExists(Context context, String assetName) {
        AssetManager assetManager = context.getResources().getAssets();
        try {
            assetManager.open(assetName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }


}
