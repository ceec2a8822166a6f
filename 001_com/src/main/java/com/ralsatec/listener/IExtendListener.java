/*
 * Both callbacks echo the extend API type, so the receiver can tell which call answered; results
 * come back in a Bundle.
 */
package com.ralsatec.listener;

import android.os.Bundle;

/**
 * The game hears the result of an extend call made for a result.
 */
public interface IExtendListener {
    void onSuc(int extendApiType, Bundle bundle);

    void onFail(int extendApiType, String msg);
}
