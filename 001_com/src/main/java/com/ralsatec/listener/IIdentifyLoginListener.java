/*
 * Hands the game the pending login listener, together with the user, the callback JSON, and the
 * identification status code and text.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.UserInfo;

/**
 * The game decides how a login that needs real-name identification goes on.
 */
public interface IIdentifyLoginListener {
    void onResult(ILoginListener listener, UserInfo userInfo, String callbackJson, int idStat, String idStatMsg);
}
