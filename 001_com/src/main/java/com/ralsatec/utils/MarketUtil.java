/*
 * Calls into an optional data SDK whose class is looked up by name at run time, so the app builds
 * and runs whether or not that SDK is packaged. Each public method gets the class from
 * getDataSdkClass, finds the target method by exact name and parameter types, and invokes it
 * statically. When the class is absent, the call does nothing and getters return null. Callbacks
 * cross the class boundary through dynamic proxies that implement the SDK's listener interfaces
 * and forward to this library's own listener types. Reflective exceptions are caught and handed to
 * ErrorUtils rather than thrown to the caller.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.interfaces.OnProxyAppsFlyerConversionListener;
import com.ralsatec.interfaces.OnResultListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class MarketUtil {
    private static final String TAG = "frameLib.MarketUtil";
    /**
     * Holds no state of its own. The volatile field lets the double-checked locking in getInstance
     * publish a fully constructed instance.
     */
    private static volatile MarketUtil instance;
    
    private MarketUtil(){

    }
    
    public static MarketUtil getInstance() {
        if (instance == null) {
            synchronized (MarketUtil.class) {
                if (instance == null) {
                    instance = new MarketUtil();
                }
            }
        }
        return instance;
    }
    
    /**
     * Performs the lookup on every call with no field caching. A null return means the SDK class
     * could not be loaded, and every caller treats it as a silent no-op.
     */
    public static Class<?> getDataSdkClass() {
        try {
            Log.d(TAG, "getThirdDataUtil");
            return Class.forName("com.hu.plugin.data.all.DataSDK");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "getThirdDataUtil...return null");
            return null;
        } catch (Exception ignored){

        }
        return null;
    }
    
    public void setDisableEvent(Bundle bundle) {
        try {
            Class<?> cls = getDataSdkClass();
            if (cls != null) {
                Method setDisableEvent = cls.getDeclaredMethod("setDisableEvent", Bundle.class);
                // The Class object is passed as the receiver. Method.invoke ignores the receiver
                // for static methods, so the SDK method must be static; otherwise invoke throws,
                // and the exception is logged below.
                setDisableEvent.invoke(cls,bundle);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        
    }
    
    public void sendEventById(int id, Bundle bundle) {
        try {
            Class<?> cls = getDataSdkClass();
            if (cls != null) {
                // int.class matches only a primitive int parameter. That type is what separates
                // this overload from sendEvent(String, Bundle).
                Method sendEvent = cls.getDeclaredMethod("sendEvent", int.class, Bundle.class);
                sendEvent.invoke(cls, id, bundle);
            }
        }catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }
    }
    
    public void sendAdjustEvent(String token, Bundle bundle) {
        try {
            Class<?> cls = getDataSdkClass();
            if (cls != null) {
                Method sendAdjustEvent = cls.getDeclaredMethod("sendAdjustEvent", String.class, Bundle.class);
                sendAdjustEvent.invoke(cls, token, bundle);
            }
        }catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }
    }
    
    public void sendEvent(String eventStr, Bundle bundle) {
        try {
            Class<?> cls = getDataSdkClass();
            if (cls != null) {
                Method sendEvent = cls.getDeclaredMethod("sendEvent", String.class, Bundle.class);
                sendEvent.invoke(cls, eventStr, bundle);
            }
        }catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }
        
       
    }
    
    public void logPurchase(String price,double revenue,String currency) {
        try {
            Class<?> cls = getDataSdkClass();
            if (cls != null) {
                // getDeclaredMethod matches types exactly, so the SDK must declare a boxed Double
                // here. The primitive revenue, for example 4.99, is autoboxed when passed to
                // invoke.
                Method logPurchase = cls.getDeclaredMethod("logPurchase", String.class,Double.class,String.class);
                logPurchase.invoke(cls,price,revenue,currency);
            }
        }catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }
    }
    
    
    public Bundle getAppsflyerOneLinkData(Activity activity) {
        try {

            Log.d(TAG, "getAppsflyerOneLinkData");
            Class<?> cls = getDataSdkClass();
            if (cls == null) {
                return null;
            }
            Method m = cls.getDeclaredMethod("getAppsflyerOneLinkData", Activity.class);
            // The cast assumes the SDK returns a Bundle. Any other type throws ClassCastException,
            // which is caught below and yields null.
            return (Bundle) m.invoke(cls, activity);

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }
    
    
    public void setProxyAppsFlyerConversionListener( OnProxyAppsFlyerConversionListener  listener) {
        try {

            Log.d(TAG, "setProxyAppsFlyerConversionListener");
          
            Class<?> cls = getDataSdkClass();
            if (cls != null) {


                // The SDK's listener interface is loaded by name because it cannot be referenced
                // directly. If it is not found, registration is skipped and the exception is
                // logged.
                Class<?> listenerClass = Class.forName("com.ultra.market.third.interfaces.OnProxyAppsFlyerConversionListener");

                // Forwards the plugin's callbacks to the SDK's own listener
                Object proxy = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{listenerClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {

                        // Only these four method names are forwarded, each with its first argument
                        // cast to the expected type. Any other call on the proxy returns null
                        // without reaching listener.
                        if ("onConversionDataSuccess".equals(method.getName())) {
                            listener.onConversionDataSuccess((Map<String,Object>) objects[0]);
                        }else if ("onConversionDataFail".equals(method.getName())) {
                            listener.onConversionDataFail((String) objects[0]);
                        }else if ("onAppOpenAttribution".equals(method.getName())) {
                            listener.onAppOpenAttribution((Map<String, String>) objects[0]);
                        }else if ("onAttributionFailure".equals(method.getName())) {
                            listener.onAttributionFailure((String) objects[0]);
                        }
                        return null;
                    }
                });

                // getMethod finds only public methods, including inherited ones, unlike the
                // getDeclaredMethod lookups used elsewhere.
                Method meth = cls.getMethod("setProxyAppsFlyerConversionListener", listenerClass);
                meth.setAccessible(true);
                meth.invoke(cls, proxy);

            }

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
    
    public void getAppsflyerOneLinkUrl(Activity activity, Bundle bundle, OnResultListener listener) {
        try {

            Log.d(TAG, "getAppsflyerOneLinkUrl");
            Class<?> cls = getDataSdkClass();
            if (cls != null) {

                Class<?> listenerClass = Class.forName("com.ultra.market.third.interfaces.OnResultListener");

                // activity.getClassLoader() dereferences activity, so a null activity throws
                // before anything is registered, and listener is never called.
                Object proxy = Proxy.newProxyInstance(activity.getClassLoader(), new Class[]{listenerClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {

                        Log.d(TAG, "getAppsflyerOneLinkUrl...invoke"+"..method:"+method.getName());
                        if ("onSuccess".equals(method.getName())) {
                            Log.d(TAG, "getAppsflyerOneLinkUrl...invoke"+"..url:"+objects[0]);
                            listener.onSuccess((String) objects[0]);

                        } else if ("onError".equals(method.getName())) {
                            listener.onError((String) objects[0]);
                        }else {
                            listener.onError("other failed");
                        }

                        return null;
                    }
                });

                Method meth = cls.getMethod("getAppsflyerOneLinkUrl",Activity.class, Bundle.class, listenerClass);
                meth.setAccessible(true);
                meth.invoke(cls,activity, bundle, proxy);

            }

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
    
    public String getAppsflyerUID(Activity activity){
        try {
            Log.d(TAG, "getAppsflyerUID");
            Class<?> cls = getDataSdkClass();
            if (cls == null) {
                return null;
            }
            Method m = cls.getDeclaredMethod("getAppsflyerUID",Activity.class);
            // The SDK may return null. That value is logged and returned unchanged.
            String result = (String) m.invoke(cls, activity);
            Log.d(TAG, "AppsflyerUID:"+result);
            return result;

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;

    }

}
