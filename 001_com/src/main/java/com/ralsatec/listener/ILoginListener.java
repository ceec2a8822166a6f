/*
 * Success brings the UserInfo, failure a message, and cancel nothing.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.UserInfo;

/**
 * The game hears the result of login here.
 */
public interface ILoginListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String msg);

    void onCancel();
}
