/*
 * Loads plugin classes named in the app's com_hu_plugin asset folder, lets each one register
 * listeners against plugin nodes, and then dispatches calls to those listeners. initPlugin fills
 * mPluginList and then runs registerPlugins, which creates each class by reflection and calls its
 * registerPlugins method with this object so the plugin can call addPlugin. addPlugin keys
 * listeners by PluginNode after converting from the subclass's node type N. invokePlugin later
 * gives every listener for a node the arguments, with PluginStatus and PluginNode values converted
 * to S and N. invokePlugin finds nothing until initPlugin or addPlugin has filled the map.
 */
package com.ralsatec.common;

import android.content.Context;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkConstants;
import com.ralsatec.utils.SdkManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PluginBase<N, S, L extends IPluginListener> {

    /**
     * Class names of the plugins to load; each initPlugin call appends to it, and it is replaced
     * only when reading the assets fails.
     */
    private List<String> mPluginList = new ArrayList<>();

    /**
     * 插件map
     */
    private final Map<PluginNode, ArrayList<L>> mPluginHashMap = new HashMap<>();

    /**
     * Keeps only asset entries whose names start with com.hu.plugin, and registerPlugins later
     * uses each kept name as a fully qualified class name.
     */
    private void initPluginList(Context context) {
        try {
            String fileNames[] = context.getAssets().list("com_hu_plugin");
            for (String fileName : fileNames) {
                if (fileName.startsWith("com.hu.plugin")) {
                    mPluginList.add(fileName);
                }
            }
            // Fallback: when no asset entry matched and the SDK type is SDK_TYPE_BLOC, one default
            // manager class is loaded instead.
            if (mPluginList.isEmpty() && SdkConfig.getInstance().getSdkType() == SdkConstants.SDK_TYPE_BLOC) {
                mPluginList.add("com.hu.plugin.bloc.PluginManager");
            }
        } catch (IOException e) {
            // Replaces the list with an empty one, so registerPlugins loads nothing after a failed
            // asset listing.
            mPluginList = new ArrayList<>();
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void initPlugin(Context context) {

        // A null context returns silently, and no plugins are loaded or registered.
        if (context == null) {
            return;
        }

        initPluginList(context);
        // Must run after initPluginList, because registerPlugins only walks the names already in
        // mPluginList.
        registerPlugins();
    }

    /**
     * 将N类型转换为PluginNode
     *
     * @param pluginNode 插件节点
     * @return PluginNode
     */
    public abstract PluginNode adapterPluginNode(N pluginNode);

    /**
     * Reverse of the overload above; invokePlugin uses it to turn PluginNode arguments back into
     * N.
     */
    public abstract N adapterPluginNode(PluginNode pluginNode);

    /**
     * Turns PluginStatus arguments into the plugin-facing type S during invokePlugin.
     */
    public abstract S adapterPluginStatus(PluginStatus pluginStatus);

    /**
     * Returns the live list rather than a copy, so a caller's changes affect any later
     * registration.
     */
    public List<String> getPluginList() {
        return mPluginList;
    }

    /**
     * 去注册各个插件，可通过反射的方式调用子类实现的方法，各插件会实现registerPlugins方法完成具体的插件功能注册。
     */
    protected void registerPlugins() {
        for (int i = 0; i < mPluginList.size(); ++i) {
            String pluginName = mPluginList.get(i);
            Log.d("frameLib.plugin", "pluginName:" + pluginName);
            Class<?> cls = null;
            try {
                cls = Class.forName(pluginName);
                Object obj = cls.newInstance();
                // 通过反射调用插件类的registerPlugins方法
                Method method = cls.getDeclaredMethod("registerPlugins", new Class[]{this.getClass()});
                method.invoke(obj, this);
            } catch (ClassNotFoundException e) {
                Log.d("frameLib", "registerPlugins...class " + pluginName + " not found");
            } catch (InstantiationException e) {
                Log.d("frameLib", "registerPlugins...InstantiationException");
            } catch (IllegalAccessException e) {
                Log.d("frameLib", "registerPlugins...IllegalAccessException");
            } catch (NoSuchMethodException e) {
                Log.d("frameLib", "registerPlugins...NoSuchMethodException");
            } catch (InvocationTargetException e) {
                Log.d("frameLib", "registerPlugins...InvocationTargetException:" + pluginName);
            }

        }
    }

    /**
     * 外部注册插件
     *
     * @param pluginNode 插件节点
     * @param listener   监听器
     */
    public void addPlugin(N pluginNode, L listener) {

        try {
            // Conversion comes first, so listeners added with different N values that map to equal
            // PluginNode objects share one list; equality comes from PluginNode's equals and
            // hashCode.
            PluginNode node = adapterPluginNode(pluginNode);
            if (!mPluginHashMap.containsKey(node)) {
                mPluginHashMap.put(node, new ArrayList<>());
            }
            // Duplicates are not filtered: adding the same listener twice makes it run twice on
            // each invocation.
            mPluginHashMap.get(node).add(listener);
        } catch (Exception e) {
            // Any exception, including one from the adapter, is only logged, and the listener is
            // not stored.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 调用插件
     *
     * @param pluginNode 插件节点
     * @param arg        参数列表
     */
    public void invokePlugin(PluginNode pluginNode, Object... arg) {
        try {
            ArrayList<L> list = mPluginHashMap.get(pluginNode);
            if (list == null || list.size() <= 0) {
                return;
            }

            // Conversion writes into the arg array in place, so an array the caller passed
            // explicitly is changed, and every listener sees the converted values.
            if (arg != null) {
                // 将参数中的PluginStatus与PluginNode转换为插件使用的类型
                for (int i = 0; i < arg.length; ++i) {
                    Object obj = arg[i];
                    if (obj instanceof PluginStatus) {
                        arg[i] = adapterPluginStatus((PluginStatus) obj);
                    } else if (obj instanceof PluginNode) {
                        arg[i] = adapterPluginNode((PluginNode) obj);
                    }
                }
            }
            // Listeners run in registration order on the calling thread; if one throws, the
            // remaining ones are skipped, because the catch sits outside the loop.
            for (IPluginListener l : list) {
                l.invokePlugin(arg);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

    }

    /**
     * Both Oaid methods only forward to the SdkManager singleton and keep no state here.
     */
    public boolean isInitOaidLibSuccess() {
        return SdkManager.getInstance().isInitOaidLibSuccess();
    }

    public void setInitOaidLibSuccess(boolean initOaidLibSuccess) {
        SdkManager.getInstance().setInitOaidLibSuccess(initOaidLibSuccess);
    }
}
