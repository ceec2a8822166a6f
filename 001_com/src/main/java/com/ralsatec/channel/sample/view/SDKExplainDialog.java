/*
 * Passes a fixed title and HTML text to FuncExplainDialog; each <br/> becomes a line break through
 * Html.fromHtml.
 */
package com.ralsatec.channel.sample.view;

import android.app.Activity;

/**
 * Shown once, at the sample channel's first init: what the sample channel is.
 */
public class SDKExplainDialog extends FuncExplainDialog {

    public SDKExplainDialog(Activity activity) {
        super(activity, "母包说明", "当前为母包（测试渠道），登录和支付均为模拟界面。<br/>"
                + "登录：任意账号密码即可登录。<br/>支付：仅测试账号可以支付，支付结果以服务器为准。<br/>"
                + "悬浮球菜单可以切换账号，并检查必接接口的调用情况。");
    }
}
