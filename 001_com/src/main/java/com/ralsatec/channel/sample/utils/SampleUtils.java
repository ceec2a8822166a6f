/*
 * Shared helpers for the sample channel: three static status flags, a toast helper, and formatters
 * that turn UserInfo, RoleInfo and OrderInfo into multi-line key=value text. Each formatter
 * returns "" for a null argument. Otherwise it joins its fields with "\n" and leaves no trailing
 * newline. Values go through StringBuilder.append, so a null field prints as the text null.
 */
package com.ralsatec.channel.sample.utils;

import android.app.Activity;
import android.widget.Toast;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.utils.AppUtils;

public class SampleUtils {
    /**
     * Public mutable statics with no accessors; any class can read or reset them, and each starts
     * false when the class loads.
     */
    public static Boolean enterGameFlag = false;//进入游戏状态标志
    public static Boolean roleLevelUpFlag = false;//角色升级状态标志
    public static Boolean createRoleFlag = false;//创建角色状态标志

    /**
     * Wraps the toast in a Runnable handed to AppUtils.runOnUiThread instead of showing it
     * directly. Both parameters are final so the anonymous class can capture them.
     */
    public static void showTip(final Activity activity, final  String message){
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * E.g. uid 1001, username tom and token abc give "uid=1001\nusername=tom\ntoken=abc".
     */
    public static String getUserInfoContent(UserInfo userInfo){
        if(userInfo == null){
            return "";
        }else{
            StringBuilder sb = new StringBuilder();
            sb.append("uid=");
            sb.append(userInfo.getUid());
            sb.append("\n");
            sb.append("username=");
            sb.append(userInfo.getUsername());
            sb.append("\n");
            sb.append("token=");
            sb.append(userInfo.getToken());
            return sb.toString();
        }
    }

    /**
     * Full role dump of seventeen fields in a fixed order, ending with friendList however
     * StringBuilder renders it.
     */
    public static String getSubmitRoleInfo(RoleInfo roleInfo){
        if(roleInfo == null){
            return "";
        }else{
            StringBuilder sb = new StringBuilder();
            sb.append("roleId=");
            sb.append(roleInfo.getRoleId());
            sb.append("\n");
            sb.append("roleName=");
            sb.append(roleInfo.getRoleName());
            sb.append("\n");
            sb.append("serverId=");
            sb.append(roleInfo.getServerId());
            sb.append("\n");
            sb.append("serverName=");
            sb.append(roleInfo.getServerName());
            sb.append("\n");
            sb.append("roleLevel=");
            sb.append(roleInfo.getRoleLevel());
            sb.append("\n");
            sb.append("vipLevel=");
            sb.append(roleInfo.getVipLevel());
            sb.append("\n");
            sb.append("roleBalance=");
            sb.append(roleInfo.getRoleBalance());
            sb.append("\n");
            sb.append("partyName=");
            sb.append(roleInfo.getPartyName());
            sb.append("\n");
            sb.append("roleCreateTime=");
            sb.append(roleInfo.getRoleCreateTime());
            sb.append("\n");
            sb.append("partyId=");
            sb.append(roleInfo.getPartyId());
            sb.append("\n");
            sb.append("roleGender=");
            sb.append(roleInfo.getRoleGender());
            sb.append("\n");
            sb.append("rolePower=");
            sb.append(roleInfo.getRolePower());
            sb.append("\n");
            sb.append("partyRoleId=");
            sb.append(roleInfo.getPartyRoleId());
            sb.append("\n");
            sb.append("partyRoleName=");
            sb.append(roleInfo.getPartyRoleName());
            sb.append("\n");
            sb.append("professionId=");
            sb.append(roleInfo.getProfessionId());
            sb.append("\n");
            sb.append("profession=");
            sb.append(roleInfo.getProfession());
            sb.append("\n");
            sb.append("friendList=");
            sb.append(roleInfo.getFriendList());

            return sb.toString();
        }
    }

    /**
     * Prints the first eight fields of getSubmitRoleInfo, roleId through partyName, in the same
     * order and spelling. For one role, this output is therefore an exact prefix of that one.
     */
    public static String getPayRoleInfo(RoleInfo roleInfo){
        if(roleInfo == null){
            return "";
        }else{
            StringBuilder sb = new StringBuilder();
            sb.append("roleId=");
            sb.append(roleInfo.getRoleId());
            sb.append("\n");
            sb.append("roleName=");
            sb.append(roleInfo.getRoleName());
            sb.append("\n");
            sb.append("serverId=");
            sb.append(roleInfo.getServerId());
            sb.append("\n");
            sb.append("serverName=");
            sb.append(roleInfo.getServerName());
            sb.append("\n");
            sb.append("roleLevel=");
            sb.append(roleInfo.getRoleLevel());
            sb.append("\n");
            sb.append("vipLevel=");
            sb.append(roleInfo.getVipLevel());
            sb.append("\n");
            sb.append("roleBalance=");
            sb.append(roleInfo.getRoleBalance());
            sb.append("\n");
            sb.append("partyName=");
            sb.append(roleInfo.getPartyName());

            return sb.toString();
        }

    }


    /**
     * Prints cpOrderId, goodsId and extraParams in that order, with the same null handling as the
     * role formatters.
     */
    public static String getOrderInfoContent(OrderInfo orderInfo){
        if(orderInfo == null){
            return "";
        }else{
            StringBuilder sb = new StringBuilder();
            sb.append("cpOrderId=");
            sb.append(orderInfo.getCpOrderId());
            sb.append("\n");
            sb.append("goodsId=");
            sb.append(orderInfo.getGoodsId());
            sb.append("\n");
            sb.append("extraParams=");
            sb.append(orderInfo.getExtraParams());

            return sb.toString();
        }
    }
}
