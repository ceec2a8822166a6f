/*
 * Reads a code, a result event, user and role details, and keyed extras from one raw value.
 */
package com.ralsatec.cloudgame.contract;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.cloudgame.message.ResultInfo;

public interface InfoExtractor<R> {
    int getCode(R raw);
    ResultInfo getEvent(R raw);
    UserInfo getUserInfo(R raw);
    RoleInfo getRoleInfo(R raw);
    Object getExtra(R raw, String key);
}
