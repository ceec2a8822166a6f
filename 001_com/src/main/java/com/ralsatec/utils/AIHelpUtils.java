/*
 * Bridges to an optional AIHelp SDK class that is looked up by name at runtime, so the app keeps
 * working when that plugin is absent. Each public entry point resolves the class through
 * getAIHelpSdkClass, reflects a static method on it and invokes it with a null receiver; a missing
 * class yields false or simply no call. showBotSupport first pushes device and product details
 * through updateAIHelpUserInfo. The show and update methods catch and log every Throwable instead
 * of rethrowing.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class AIHelpUtils {
	private static final String TAG = "frameLib.aihelp";

	/**
	 * Returns null when the plugin class is not on the classpath, so every caller checks for null
	 * before reflecting on it.
	 */
	public static Class<?> getAIHelpSdkClass(){
		try {
			return Class.forName("com.hu.plugin.ai.help.AIHelpSdk");
		} catch (ClassNotFoundException e) {
			ErrorUtils.printExceptionInfo(e);
		}
		return null;
	}


	public static boolean showBotSupport(Context context){
		updateAIHelpUserInfo(context);
		try {
			Log.d(TAG, "showBotSupport");

			Class c = getAIHelpSdkClass();
			if(null == c) {
				return false;
			}
			Method method = c.getDeclaredMethod("showBotSupport");
			// The null receiver means the target must be static; its result is unboxed to boolean,
			// and a null or non-boolean result throws, which the catch turns into false.
			return (boolean) method.invoke(null);
		} catch (Throwable throwable) {
			ErrorUtils.printExceptionInfo(throwable);
		}
		return false;
	}


	public static boolean showManualSupport(){
		try {
			Log.d(TAG, "showManualSupport");

			Class c = getAIHelpSdkClass();
			if(null == c) {
				return false;
			}

			Method method = c.getDeclaredMethod("showManualSupport");
			return (boolean) method.invoke(null);
		} catch (Throwable throwable) {
			ErrorUtils.printExceptionInfo(throwable);
		}
		return false;
	}

	/**
	 * 未登录时向AIHelp上报设备信息：
	 * oaid, did(device id), aid, pcode(product code), cid(channel id), imgId
	 */
	public static void updateAIHelpUserInfo(Context context){
		try {
			Log.d(TAG, "updateUserInfo");

			// Device details are sent only while getUserInfo returns null; with a user present the
			// method does nothing.
			if(RalsaTec.getInstance().getUserInfo() == null) {
				String deviceId = DeviceInfo.getInstance(context).getDeviceId();

				JSONObject userInfoJson = new JSONObject();
				userInfoJson.put("oaid", DeviceInfo.getInstance(context).getOaid(context));
				userInfoJson.put("did", deviceId);
				userInfoJson.put("aid", DeviceInfo.getInstance(context).getAdId(context));
				userInfoJson.put("pcode", SdkConfig.getInstance().getProductCode());
				userInfoJson.put("cid", String.valueOf(SdkConfig.getInstance().getChannelId()));
				String imgId = String.valueOf(SdkConfig.getInstance().getImgId());
				// An imgId of "0" is treated as unset and left out of the payload.
				if (!TextUtils.isEmpty(imgId) && !imgId.equals("0")) {
					userInfoJson.put("imgId", imgId);
				}

				Class c = getAIHelpSdkClass();
				if(null != c) {
					Method method = c.getDeclaredMethod("updateUserInfo", String.class, JSONObject.class);
					// The device id goes in twice: as the first argument and inside the JSON as
					// "did".
					method.invoke(null, deviceId, userInfoJson);
				}
			}
		} catch (Throwable throwable) {
			ErrorUtils.printExceptionInfo(throwable);
		}
	}
}
