/*
 * Static entry point that a game calls into, with a single private constructor so no instance is
 * ever made. Entrance requests come in by key or by named method and go to the matching open call
 * on the SdkCore singleton. Visibility checks and the event callback also go to SdkCore. Many
 * other entry points return fixed values, new empty objects, or fluent builders whose setters
 * return themselves for chaining. One BlocConfig is shared through getBlocConfig, and loginSucceed
 * runs setChangeRoleLiveState and then registerISDKReceiver, in that order.
 */
package org.cyritra.bloc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torsato.utils.SdkCore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.interfaces.LiveStateListener;
import org.cyritra.bloc.interfaces.OnEntranceListener;
import org.cyritra.bloc.interfaces.OnFloatListener;
import org.cyritra.bloc.interfaces.OnInviteFriendListener;
import org.cyritra.bloc.interfaces.OnNotifyCloseGameVoiceListener;
import org.cyritra.bloc.interfaces.OnRoomLinkListener;
import org.cyritra.bloc.interfaces.OnVoiceDictateListener;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.usercenter.entry.TaskRoleAttr;
import org.cyritra.bloc.usercenter.entry.TaskRoleMatch;
import org.cyritra.bloc.usercenter.entry.TranslateBean;

/**
 * @brief SDK对外API入口类.
 * 1.初始化：init，setChangeRoleLiveState
 * 2.登录：userBase，userData，userExt，uploadGameRoleAttr，showLive，loginSucceed
 * 3.功能入口：showEntrance、showEntranceSpread、isShowEntrance
 * 4.事务上传：createItemCompose, createFighter, fight, uploadGameRoleMatch
 */
public class BlocManager {
    /**
     * Tag for every Log.d call in this class, so filtering logcat on it shows each traced entry
     * point and the key, action or value it received.
     */
    private static final String LOG_TAG = "frameLib.BlocManager";

    /**
     * Created once when the class loads and never reassigned because it is final, so every caller
     * of getBlocConfig gets this same object for the life of the process.
     */
    private final static BlocConfig blocConfig = new BlocConfig();

    /**
     * 关闭语音频道通知监听
     */
    private static NotifyCloseRadioListener notifyCloseRadioListener;

    /**
     * Starts as an empty list rather than null, so code that loops over it needs no null check;
     * being static, it lives as long as the class is loaded.
     */
    private static ArrayList<OnNotifyCloseGameVoiceListener> onNotifyCloseGameVoiceListenerArrayList = new ArrayList<OnNotifyCloseGameVoiceListener>();

    /**
     * Every member is static, and making the only constructor private stops outside code from
     * creating an instance.
     */
    private BlocManager() {
        // 禁止外部创建实例
    }

    /**
     * 翻译
     *
     * @param context  context
     * @param text     待翻译内容
     * @param callBack 结果
     */
    public static void translate(Context context, String text, CallBack<TranslateBean> callBack) {

    }


    /********************************* entrance相关 *******************************/
    /**
     * 打开指定类型的功能入口
     *
     * @param activity activity
     * @param key      功能入口key
     */
    public static void showEntrance(Activity activity, String key) {
        // Sets isOffline to false, so showEntrance(a, "shop") becomes (a, "shop", false), then (a,
        // "shop", null, null, false), and finally calls openShop.
        showEntrance(activity,key,false);
    }

    /**
     * @param isOffline 是否为离线
     */
    public static void showEntrance(Activity activity, String key, boolean isOffline) {
        // Puts isOffline into the isNetError slot of the five-argument form and sets action and
        // data to null.
        showEntrance(activity, key, null, null, isOffline);
    }

    /**
     * 打开指定类型的功能入口
     *
     * @param key    功能入口key
     * @param action 透传字段
     */
    public static void showEntrance(Activity activity, String key, String action) {
        // Sets data to null and passes on to the four-argument form, which then supplies the flag.
        showEntrance(activity, key, action, null);
    }

    /**
     * 打开指定类型的功能入口
     *
     * @param key    功能入口key
     * @param action 透传字段
     * @param data   特殊入口的自定义参数，可以不传
     */
    public static void showEntrance(Activity activity, String key, String action, String data) {
        // Passes true as isNetError, while the three-argument boolean form passes false by
        // default, so the two overload chains reach the final method with opposite flag values.
        showEntrance(activity, key, action, data, true);
    }

    /**
     * 打开指定类型的功能入口
     *
     * @param key    功能入口key
     * @param action 透传字段
     * @param data   特殊入口的自定义参数，可以不传
     * @param isNetError 网络状态标记
     */
    public static void showEntrance(Activity activity, String key, String action, String data, boolean isNetError) {
        // Only key and action are logged; data and the flag do not appear in the trace.
        Log.d(LOG_TAG, "showEntrance...key:" + key + " action:" + action);
        // Matching on a String is exact and case-sensitive, so "Shop" or " shop" matches no case
        // and nothing opens, with no error. A null key makes the switch throw NullPointerException
        // before any case is tried. Only key chooses the branch; action, data and the flag have no
        // effect on which screen opens.
        switch (key) {
            case "shop":
                // Each case ends with break, so removing one would let control fall into the next
                // case and open a second screen as well; for example, "shop" would go on to
                // openClub.
                SdkCore.getInstance().openShop(activity);
                break;
            case "club":
                SdkCore.getInstance().openClub(activity);
                break;
            case "tactic":
                SdkCore.getInstance().openTactic(activity);
                break;
            case "match":
                SdkCore.getInstance().openMatch(activity);
                break;
            case "pray":
                SdkCore.getInstance().openPray(activity);
                break;
        }
    }

    /**
     * 判断指定的功能入口是否开启，返回false代表不显示该功能入口按钮
     *
     * @param context context
     * @param key     功能入口key
     * @return 是否开启
     */
    public static boolean isShowEntrance(Context context, String key) {
        Log.d(LOG_TAG, "isShowEntrance......key:" + key);
        // The answer comes straight from SdkCore.isEntranceShown for the same key string; context
        // is passed in but not used in the decision.
        return SdkCore.getInstance().isEntranceShown(key);
    }

    /**
     * 判断指定的功能入口是否显示红点
     *
     * @param context   context
     * @param configKey key
     * @return 是否显示红点
     */
    public static boolean isShowRedPot(Context context, String configKey) {
        Log.d(LOG_TAG, "isShowRedPot......");
        // Returns false for any configKey, so a caller that draws a red dot based on this check
        // never draws it.
        return false;
    }

    /********************************* 生命周期相关 *******************************/

    /**
     * 游戏内进行了登录操作，如重新登陆
     *
     * @param activity activity
     */
    public static void loginSucceed(Activity activity) {
    	Log.d(LOG_TAG, "loginSucceed......");
        // Runs before the receiver is registered, so the live-state reset is already done when
        // registerISDKReceiver is called.
        setChangeRoleLiveState();
        registerISDKReceiver(activity);
    }


    /********************************* 游戏大厅微端相关 *******************************/
    /**
     * 打开游戏赛程
     * @param activity
     */

    public static void showEntranceMatch(Activity activity){
        Log.d(LOG_TAG, "showEntranceMatch......");
        // Opens the same screen as showEntrance(activity, "match"), but the log line here does not
        // include a key or action.
        SdkCore.getInstance().openMatch(activity);
    }

    public static Map<String,String> initWebParams(Activity activity){
        // Builds a new empty HashMap on each call, so entries one caller adds are not seen by
        // later callers.
        return new HashMap<>();
    }

    public static String initBaseData(Activity activity){
        return "";
    }


    /********************************* 好友相关 *******************************/
    /**
     * 打开好友中心
     * @param activity
     */

    public static void showEntranceClub(Activity activity){
        Log.d(LOG_TAG, "showEntranceClub......");
        // Does the same as showEntrance(activity, "club"), with its own log message.
        SdkCore.getInstance().openClub(activity);
    }

    /********************************* 战术相关 *******************************/
    /**
     * 打开游戏战术
     * @param activity
     */

    public static void showEntranceTactic(Activity activity){
        Log.d(LOG_TAG, "showEntranceTactic......");
        // Does the same as showEntrance(activity, "tactic"), with its own log message.
        SdkCore.getInstance().openTactic(activity);
    }

    /********************************* 内容推广、创意相关 *******************************/
    /**
     * 内容推广
     *
     * @param activity activity
     */
    public static void showEntranceSpread(Activity activity){
        // Only writes the log line; nothing opens and no SdkCore call is made.
        Log.d(LOG_TAG, "showEntranceSpread......");
    }

    /**
     * 创意论坛
     *
     * @param activity activity
     */
    public static void showEntranceProduceForum(Activity activity){
        // Passes a null creatorId to the two-argument form.
        showEntranceProduceForum(activity,null);
    }

    /**
     * 创意论坛
     *
     * @param activity  activity
     * @param creatorId 游戏创作者id
     */
    public static void showEntranceProduceForum(Activity activity, String creatorId){
        // Logs only the method name; creatorId does not appear in the log.
        Log.d(LOG_TAG, "showEntranceProduceForum......");
    }

    /**
     * 创意专区
     *
     * @param activity activity
     */
    public static void showEntranceProduceZone(Activity activity){
        Log.d(LOG_TAG, "showEntranceProduceZone......");
    }

    /**
     * 中奖查询
     *
     * @param activity activity
     */
    public static void showEntranceProduceAward(Activity activity){
        Log.d(LOG_TAG, "showEntranceProduceAward......");
    }


    /********************************* 语音转文字相关 *******************************/
    /**
     * 软键盘语音输入view
     *
     * @param activity activity
     * @param listener 语音输入状态变化监听
     */
    public static void showVoiceDictateView(Activity activity, OnVoiceDictateListener listener) {

    }

    /**
     * 初始化语音转文字引擎
     *
     * @param context context
     * @param listener 语音输入状态变化监听
     */
    public static void initListening(Context context, OnVoiceDictateListener listener) {

    }

    /**
     * 启动语音转化
     */
    public static void startListening() {

    }

    /**
     * 停止语音转化
     */
    public static void stopListening() {

    }

    /**
     * 取消语音转化
     */
    public static void cancelListening() {

    }

    /**
     * 销毁实例
     */
    public static void destroyListening() {

    }


    /**
     * 语音转化上报
     *
     * @param type point
     * @param value String
     */
    public static void voiceDictateCount(String type, String value) {
        // Logs type and value under the short "vdc" prefix, so search for that prefix to find
        // these reports in logcat.
        Log.d(LOG_TAG, "vdc type:" + type + ",value:" + value);
    }

    /********************************* URL相关 *******************************/
    /**
     * 获取战队信息
     *
     * @param activity
     * @param callBack
     */
    public static void getMatchTeamInfo(Activity activity, CallBack<String> callBack) {
        // Passes a null params map to the HashMap overload of getMatchTeamInfo, which takes the
        // same callBack.
        getMatchTeamInfo(activity, null, callBack);
    }

    /**
     * 获取冠军榜
     *
     * @param activity
     * @param callBack
     */
    public static void getMatchTop(Activity activity, int gameGroup, int page, int size, CallBack<String> callBack) {

    }

    /**
     * 获取冠军战队
     *
     * @param activity
     * @param callBack
     */
    public static void getMatchTopTeam(Activity activity, int gameGroup, int page, int size, CallBack<String> callBack) {

    }

    /**
     * 获取比赛历史
     *
     * @param activity
     * @param callBack
     */
    public static void getMatchHistory(Activity activity, int gameGroup, int page, int size, CallBack<String> callBack) {

    }

    /**
     * 获取比赛列表
     *
     * @param activity
     * @param callBack
     */
    public static void getMatchUnderway(Activity activity, int gameGroup, int page, CallBack<String> callBack) {

    }

    /**
     * 获取战队信息，带参数
     *
     * @param activity
     * @param params
     * @param callBack
     */
    public static void getMatchTeamInfo(Activity activity, HashMap<String, String> params, CallBack<String> callBack) {

    }

    /**
     * 获取冠军榜，带参数
     *
     * @param activity
     * @param param
     * @param callBack
     */
    public static void getMatchTop(Activity activity, HashMap<String, String> param, CallBack<String> callBack) {

    }

    /**
     * 获取冠军战队，带参数
     *
     * @param activity
     * @param param
     * @param callBack
     */
    public static void getMatchTopTeam(Activity activity, HashMap<String, String> param, CallBack<String> callBack) {

    }

    /**
     * 获取比赛历史，带参数
     *
     * @param activity
     * @param param
     * @param callBack
     */
    public static void getMatchHistory(Activity activity, HashMap<String, String> param, CallBack<String> callBack) {

    }

    /**
     * 获取比赛列表，带参数
     *
     * @param activity
     * @param param
     * @param callBack
     */
    public static void getMatchUnderway(Activity activity, HashMap<String, String> param, CallBack<String> callBack) {

    }


    /********************************* 录制相关 *******************************/

    /**
     * 获取录制开关状态
     */
    public static boolean getRecordSwitch() {
        // Returns true on each call.
        return true;
    }

    /**
     * 设置录制开关
     *
     * @param context context
     * @param isOpen  是否开启
     */
    public static void setRecordSwitch(Activity context, boolean isOpen) {

    }


    /********************************* 开播相关 *******************************/

    /**
     * 开播活动
     *
     * @param activity activity
     * @param listener 回调
     */
    public static void showLive(Activity activity, LiveStateListener listener) {

    }

    /**
     * 获取开播活动 开关
     */
    public static boolean getLiveState() {
        // Returns true on each call.
        return true;
    }

    /**
     * 更换角色，清除开播状态
     */
    @Deprecated
    public static void setChangeRoleLiveState() {

    }

    /********************************* 功能相关 *******************************/

    /**
     * 设置SDK事件回调
     */
    public static void setSDKEventCallback(ISDKCallBack iSDKCallBack) {
        Log.d(LOG_TAG, "setSDKEventCallback");
        // The callback goes to SdkCore as passed in; this class does not keep its own reference to
        // it.
        SdkCore.getInstance().setEventCallback(iSDKCallBack);
    }

    /**
     * 上传通讯录
     *
     * @param activity
     */
    public static void uploadContact(Context activity) {

    }

    /**
     * 上传lbs
     *
     * @param activity
     */
    public static void uploadLbs(Context activity) {

    }
    /********************************* 浮窗相关 *******************************/


    /**
     * 设置浮窗监听
     * @param onFloatListener
     */
    public static void setOnFloatListener(OnFloatListener onFloatListener){

    }

    /**
     * 初始化浮窗
     * @param scene 场景
     */
    public static void initFloatView(Activity activity,String scene,int x,int y ,int gravity){

    }

    /**
     * 展开浮窗
     * @param scene 场景
     */
    public static void showFloatView(Activity activity,String scene){

    }

    /**
     * 隐藏浮窗
     *
     * @param scene 场景
     */
    public static void hideFloatView(Activity activity,String scene){

    }

    /**
     * 销毁浮窗
     *
     * @param activity
     */
    public static void destroyFloatView(Activity activity){

    }

    /**
     * 设置模块入口点击监听
     *
     * @param entranceListener
     */
    public static void setOnEntranceListener(OnEntranceListener entranceListener) {

    }

    /********************************* 关闭游戏语音（投屏）相关 *******************************/

    /**
     * 注册关闭游戏语音监听
     *
     * @param onNotifyCloseGameVoiceListener 监听
     */
    public static void registerCloseGameVoiceListener(OnNotifyCloseGameVoiceListener onNotifyCloseGameVoiceListener) {

    }

    /**
     * 注销关闭游戏语音监听
     *
     * @param onNotifyCloseGameVoiceListener 监听
     */
    public static void unRegisterCloseGameVoiceListener(OnNotifyCloseGameVoiceListener onNotifyCloseGameVoiceListener) {

    }

    /**
     * 通知开启/关闭 游戏语音（投屏）
     *
     * @param close true:关闭,false:开启
     */
    public static void notifyCloseGameVoice(boolean close) {

    }


    /*********************************VLive相关**************************/


    /**
     * 显示VLive
     * @param activity
     */
    public static Dialog showVLive(Activity activity){
        // Makes a new Dialog tied to the given activity on each call and returns it without
        // calling show(), so the caller decides whether to display it.
        return new Dialog(activity);
    }


    /**
     * 隐藏vlive
     * @param activity
     * @return
     */
    public static Dialog hideVLive(Activity activity){
        // Also makes a new Dialog, separate from the one showVLive returned.
        return new Dialog(activity);
    }


    /**
     * vlive播放状态
     * @param context
     * @return
     */
    public static boolean isVLivePlaying(Context context){
        // Returns true on each call, whatever context is passed.
        return true;
    }

    /**
     * vlive 贵金属变化
     * @param goldAmount
     * @param changeAmount
     */
    public static void notifyGoldChanged(int goldAmount,int changeAmount){

    }

    /*********************************各种页面回调**************************/

    /**
     * 邀请好友点击事件
     * @param inviteFriendListener
     */
    public static void registerInviteFriendClickListener(OnInviteFriendListener inviteFriendListener){

    }

    /*******************************语音开黑*****************************/

    /**
     * 加入语音房间
     * @param roomType 房间类型
     * @param roomRId 房间id
     * @param userID 用户id
     * @param token 语音token
     */
    public static void joinVoiceRoom(Activity activity ,int roomType,String roomRId,String userID,String token){

    }

    /**
     * 发送分享链接
     * @param link
     */
    public static void sendRoomLink(Activity activity,String link){

    }

    /**
     * 注册房间链接点击监听
     * @param roomLinkListener
     */
    public static void registerRoomLinkClickListener(OnRoomLinkListener roomLinkListener){

    }

    /**
     * 判断是否在语音房间
     * @return
     */
    public static boolean isInVoiceRoom() {
        // Returns true on each call.
        return  true;
    }

    /**
     * 关闭语音频道界面
     *
     * @param activity
     */
    public static void closeRadio(Activity activity) {

    }

    /**
     * 设置关闭语音频道通知监听
     *
     * @param listener
     */
    public static void setNotifyCloseRadioLisener(NotifyCloseRadioListener listener) {

    }

    /**
     * 进入对讲机的房间
     * @param activity
     */
    public static void enterTalkRoom(Context activity,String roomId,String agentId,int type){

    }

    /**
     * 离开对讲机房间
     */
    public static void exitRadioRoom(Context context){

    }

    /**
     * 打开语音开黑
     */
    public static void openAudio(Context context){

    }

    /**
     * 关闭语音开黑
     */
    public static void closeAudio(Context context){

    }

    /**
     * @brief 浮窗场景绑定
     */
    public static void setBindFloatScene(Activity activity, int flag){

    }

    /**
     * @brief 浮窗控制
     **/
    public static void setIsForbidFloat(boolean isForbid){

    }

    /**
     * Has one abstract method, so a lambda or method reference can implement it.
     */
    public static interface NotifyCloseRadioListener {
        void closeRadio();
    }

    /*******************************分享接口*********************************/
    /**
     * @brief  分享接口
     * @param channelType 分享类型
     */
    public static void share(Activity activity, ShareContent content, boolean needRec,int channelType, OnShareListener listener){

    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data){

    }


    /**
     * 获取当前sdk version code
     * @return
     */
    public static int getVersionCode() {
        // Version code, name and description are constants in these return statements, so they
        // change only when the returns are edited.
        return 1;
    }

    /**
     * 获取当前sdk 打包时间
     * @return
     */
    public static String getVersionDate() {
        return "20230413";
    }

    /**
     * 获取当前sdk 版本名
     * @return
     */
    public static String getVersionName() {
        return "1.0.0";
    }

    /**
     * 获取当前sdk 描述
     * @return
     */
    public static String getVersionDesc() {
        return "desc";
    }

    /**
     * 销毁
     * @param activity
     */
    public static void destroy(Activity activity){

    }




    /*******************************初始化******************************/

    /**
     * 初始化配置
     *
     * @param activity
     * @param gameBlocConfig
     */
    public static void init(Activity activity, BlocConfig gameBlocConfig){

    }

    /**
     * Called from loginSucceed after setChangeRoleLiveState.
     */
    private static  void registerISDKReceiver(Activity activity){

    }

    private static void setFirstLoginTag(Context context){

    }

    /**
     * Returns false for any serverStr, including null or an empty array.
     */
    private static boolean setUrlServer(String[] serverStr){
        return false;
    }



    /**
     * 获取内部全局唯一配置 BlocConfig
     *
     * @return blocConfig
     */
    public static BlocConfig getBlocConfig() {
        // Returns the same final instance each time, so changes one caller makes to it through its
        // setters can be seen by every other caller.
        return blocConfig;
    }

    public static void back2Login(Activity activity){

    }

    /**
     * Checks the fields in order and returns false at the first one that fails. A null
     * gameBlocConfig throws NullPointerException on the first getter call.
     */
    private static boolean checkValidateConfig(BlocConfig gameBlocConfig) {
        // Integer.MIN_VALUE is treated as "game id not set". Any other value passes, including 0
        // or a negative number.
        if (gameBlocConfig.getGameId() == Integer.MIN_VALUE) {

            return false;
        }
        // Only null is rejected here, so an empty appKey still passes this check.
        if (gameBlocConfig.getAppKey() == null) {

            return false;
        }
        // Like appKey, the live app key fails only when it is null.
        if (gameBlocConfig.getLiveAppKey() == null) {

            return false;
        }
        // This is the last required field; only a null secret fails.
        if (gameBlocConfig.getLiveAppSecret() == null) {

            return false;
        }

        // Reached only when gameId is not Integer.MIN_VALUE and all three keys are non-null. For
        // example, gameId 0 with three non-null keys returns true.
        return true;
    }



    /**
     * 上传游戏角色信息.
     *
     * @param activity activity
     * @param callBack 结果
     */
    public static void uploadGameRoleAttr(Activity activity, CallBack<TaskRoleAttr> callBack){

    }

    /**
     * 上传游戏角色信息.
     *
     * @param activity activity
     */
    public static void uploadGameRoleAttr(Activity activity) {
        // Passes a null callBack to the two-argument form.
        uploadGameRoleAttr(activity, null);
    }



    /**
     * 角色基础信息：设置角色和区服id和name
     @param context context
     @return 请设置相应的参数
     */
    public static IUserBase userBase(Context context){


        // Makes a new anonymous IUserBase on each call. Each setter returns this, so calls can
        // chain, for example userBase(ctx).setServer(1, "s1").setRole("r1", "name").
        return new IUserBase() {
            @Override
            public IUserBase setGameId(int gameId) {

                return this;
            }

            @Override
            public IUserBase setChannelId(String channelId) {

                return this;
            }

            @Override
            public IUserBase setChannelUserId(String channelUserId) {

                return this;
            }

            @Override
            public IUserBase setGameUserId(String gameUserId) {

                return this;
            }

            @Override
            public IUserBase setServerId(int serverId) {

                return this;
            }

            @Override
            public IUserBase setServerName(String serverName) {

                return this;
            }

            // Sets server id and name in one call, next to the single-field setServerId and
            // setServerName; the result can be chained either way.
            @Override
            public IUserBase setServer(int serverId, String serverName) {

                return this;
            }

            // Sets role id and name together; setRoleId and setRoleName below are the single-field
            // forms.
            @Override
            public IUserBase setRole(String roleId, String roleName) {

                return this;
            }

            @Override
            public IUserBase setRoleId(String roleId) {

                return this;
            }

            @Override
            public IUserBase setRoleName(String roleName) {
                return this;
            }
        };
    }

    public static IUserData userData(Context context){

        // Makes a new IUserData for each call; every setter returns the same object so level, VIP,
        // rank, gold and combat fields can be set in one chain.
        return new IUserData() {
            @Override
            public IUserData setLevel(int level) {
                return this;
            }

            @Override
            public IUserData setLevelExp(long levelExp) {
                return this;
            }

            @Override
            public IUserData setVipLevel(int vipLevel) {
                return this;
            }

            @Override
            public IUserData setVipScore(long vipScore) {
                return this;
            }

            @Override
            public IUserData setRankLevel(int rankId) {
                return this;
            }

            @Override
            public IUserData setRankExp(long rankExp) {
                return this;
            }

            // The second rank level and exp setters (setRankLevel2, setRankExp2) sit beside
            // setRankLevel and setRankExp so a second ranking can be set in the same chain.
            @Override
            public IUserData setRankLevel2(int rankId2) {
                return this;
            }

            @Override
            public IUserData setRankExp2(long rankExp2) {
                return this;
            }

            @Override
            public IUserData setGold1(long gold1) {
                return this;
            }

            @Override
            public IUserData setGold2(long gold2) {
                return this;
            }

            @Override
            public IUserData setCupCount1(int cupCount1) {
                return this;
            }

            @Override
            public IUserData setCupCount2(int cupCount2) {
                return this;
            }

            // Five combat stats go in one call: kill and headshot counts as int, the two ratios as
            // float, and the combo count as int.
            @Override
            public IUserData setKillData(int killCount, int killHeadCount, float gameKDA, float gameKDT, int gameCombo) {
                return this;
            }

            @Override
            public IUserData setMainWeaponId(int mainWeaponId) {
                return this;
            }

            @Override
            public IUserData setViceWeaponId(int viceWeaponId) {
                return this;
            }

            @Override
            public IUserData setSumPay(int pay) {
                return this;
            }
        };
    }

    public static IUserExt userExt(Context context){

        // IUserExt setters return void, so, unlike userBase and userData, these calls cannot be
        // chained and each must be a separate statement on the same object.
        return new IUserExt() {
            @Override
            public void setRoleAvatar(String roleAvatar) {

            }

            @Override
            public void setTeamId(String teamId) {

            }

            @Override
            public void setTeamName(String teamName) {

            }

            @Override
            public void setMedalCount(int medalGold, int medalSilver, int medalCopper) {

            }

            @Override
            public void setItems(List<Integer> playItems) {

            }

            // Takes a list of objects made by createItemCompose.
            @Override
            public void setItemComposes(List<IItemCompose> itemComposes) {

            }

            @Override
            public void setExtend(String key, String value) {

            }
        };
    }

    /**
     创建 用于提交上传 道具的对象

     @param context
     @return
     */
    public static IItemCompose createItemCompose(Context context){

        // Makes a new IItemCompose on each call; the setters return this, so cid, name, type and
        // items can be set in one chain before the object goes into setItemComposes.
        return new IItemCompose() {
            @Override
            public IItemCompose setCid(String cid) {
                return this;
            }

            @Override
            public IItemCompose setName(String name) {
                return this;
            }

            @Override
            public IItemCompose setType(int type) {
                return this;
            }

            @Override
            public IItemCompose setItems(List<Integer> items) {
                return this;
            }
        };
    }

    /**
     创建一次战局事务

     @param context
     @return
     */
    public static IFight fight(Context context){

        // Makes a new IFight on each call. Start and end times are java.util.Date values, and
        // setFighter takes a list of objects made by createFighter. Each setter returns this for
        // chaining.
        return new IFight() {
            @Override
            public IFight setFightId(String fightId) {
                return this;
            }

            @Override
            public IFight setRoomId(String roomId) {
                return this;
            }

            @Override
            public IFight setSTime(Date sTime) {
                return this;
            }

            @Override
            public IFight setETime(Date eTime) {
                return this;
            }

            @Override
            public IFight setType(int type) {
                return this;
            }

            @Override
            public IFight setMode(int mode) {
                return this;
            }

            @Override
            public IFight setScene(int scene) {
                return this;
            }

            @Override
            public IFight setLevel(int level) {
                return this;
            }

            @Override
            public IFight setWinner(int winner) {
                return this;
            }

            // Fighters are passed as one list, so all the players in a match are set with a single
            // call.
            @Override
            public IFight setFighter(List<IFighter> fighters) {
                return this;
            }
        };
    }

    /**
     创建一次游戏中战斗的玩家信息

     @param context
     @return
     */
    public static IFighter createFighter(Context context){

        // Makes a new IFighter on each call. Each setter returns this, so a player's group, role,
        // result and score fields can be set in one chain before the player goes into
        // IFight.setFighter.
        return new IFighter() {
            @Override
            public IFighter setGroupId(int groupId) {
                return this;
            }

            @Override
            public IFighter setOriGroupId(int oriGroupId) {
                return this;
            }

            @Override
            public IFighter setServerId(int serverId) {
                return this;
            }

            @Override
            public IFighter setRoleId(String roleId) {
                return this;
            }

            @Override
            public IFighter setRoleAvatar(String roleAvatar) {
                return this;
            }

            @Override
            public IFighter setResult(int result) {
                return this;
            }

            @Override
            public IFighter setKill(int kill) {
                return this;
            }

            @Override
            public IFighter setDead(int dead) {
                return this;
            }

            @Override
            public IFighter setCup(int cup) {
                return this;
            }

            @Override
            public IFighter setScore(int score) {
                return this;
            }

            @Override
            public IFighter setLevel(int level) {
                return this;
            }

            @Override
            public IFighter setVipLevel(int vipLevel) {
                return this;
            }

            @Override
            public IFighter setRank(int rank) {
                return this;
            }

            @Override
            public IFighter setRankInc(int rankInc) {
                return this;
            }
        };
    }


    @Deprecated
    public static void uploadGameRoleMatch(Context activity, CallBack<TaskRoleMatch> callBack){

    }

    @Deprecated
    public static void uploadGameRoleMatch(Context activity) {
        // Passes a null callBack to the deprecated two-argument form.
        uploadGameRoleMatch(activity, null);
    }

}
