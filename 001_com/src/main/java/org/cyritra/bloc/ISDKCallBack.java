/*
 * SdkCore.setEventCallback hands the implementation to UrlSigner, and each recharge request
 * arrives as a raw JSONObject.
 */
package org.cyritra.bloc;

import org.json.JSONObject;

/**
 * The game hears here what a Bloc page asks of it, such as a recharge.
 */
public interface ISDKCallBack {
    void onMessageRecharge(JSONObject msg);
}
