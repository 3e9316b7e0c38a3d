/*
 * Groups the string constants the app shares: third-party app keys and scopes, action names, watch
 * model names with their type codes as strings, login channel codes, and the comma-separated text
 * commands exchanged with the device. Most commands come as a request such as GET,14 and a
 * matching reply that prefixes it with RET, such as RET,GET,14; older ones like GET,2 and RET,2
 * drop the verb from the reply. Nothing here holds state or logic.
 */
package com.king.world.health.bean;

/**
 * All members are public static final String literals, so they are compile-time constants copied
 * into each class that uses them; changing a value needs every user recompiled.
 */
public class Constant {

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://www.sina.com";// 应用的回调页
    /**
     * Built by concatenation into one comma-separated list; each piece must end with its comma or
     * two scope names would run together.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";

    public static final String NOTIFICATION_ACTION = "notification_action";
    public static final String NOTIFICATION_ACTION_SMS = "notification_action_sms";

    public static final String EXCDCONTROLLER_ACTION = "kct_pedometer";

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    // GV68
    public static final String WATCH_NAME_GV68 = "GV68";
    // KW18
    public static final String WATCH_NAME_KW18 = "KW18";
    // 测试GT88
    public static final String WATCH_NAME_GT88 = "GT88";
    // 测试FS08
    public static final String WATCH_NAME_FS08 = "FS08";
    // 测试KR01
    public static final String WATCH_NAME_R08 = "KR01";
    // 测试KR02
    public static final String WATCH_NAME_KR02 = "KR02";
    // 测试KR03
    public static final String WATCH_NAME_KR03 = "KR03";
    // 测试KW01
    public static final String WATCH_NAME_KW01 = "KW01";
    // 测试KW28
    public static final String WATCH_NAME_KW28 = "KW28";

    //测试Android 7
    public static final String WATCH_NAME_ANDROID_7 = "Android 7.0";

    // 测试KW05
    public static final String WATCH_NAME_KW05 = "KW05";
    // 测试KW10
    public static final String WATCH_NAME_KW10 = "KW10";
    // 测试KW11
    public static final String WATCH_NAME_KW11 = "KW11";
    // 测试KW19
    public static final String WATCH_NAME_KW19 = "KW19";
    /**
     * Model names and type codes pair through their shared suffix, e.g. name KW20 with code 20;
     * codes are strings and not in declaration order (KW28 is 6, KW01 is 7), so compare them with
     * equals, not ==.
     */
    public static final String WATCH_NAME_KW20 = "KW20";

    // 测试SW018
    public static final String WATCH_NAME_SW018 = "SW018";
    // 测试SW019
    public static final String WATCH_NAME_SW019 = "SW019";
    // 测试SW600
    public static final String WATCH_NAME_SW600 = "SW600";

    // 测试QSW-12
    public static final String WATCH_NAME_QSW12 = "QSW-12";

    // 测试QSW-13
    public static final String WATCH_NAME_QSW13 = "QSW-13";

    // 设备常量 GV68
    public static final String WATCH_GV68 = "1";

    // 设备常量 KW18
    public static final String WATCH_KW18 = "2";

    // 设备常量 GT88
    public static final String WATCH_GT88 = "3";

    // 设备常量 FS08
    public static final String WATCH_FS08 = "4";

    // 设备常量 R08
    public static final String WATCH_R08 = "5";

    // 设备常量 KR02
    public static final String WATCH_KR02 = "8";

    // 设备常量 KR03
    public static final String WATCH_KR03 = "10";

    // 设备常量 KW01
    public static final String WATCH_KW01 = "7";

    // 设备常量 KW28
    public static final String WATCH_KW28 = "6";

    // 设备常量 KW05
    public static final String WATCH_KW05 = "12";

    // 设备常量 KW10
    public static final String WATCH_KW10 = "11";

    // 设备常量 KW11
    public static final String WATCH_KW11 = "13";

    // 设备常量 KW19
    public static final String WATCH_KW19 = "14";

    // 设备常量 KW20
    public static final String WATCH_KW20 = "20";

    // 安卓7
    public static final String WATCH_ANDROID_7 = "9";

    // login 登录
    public static final String CHANNEL_FACEBOOK = "1";
    /**
     * Channel codes continue from 1 up to 9, one distinct string per channel, so a channel is
     * identified by string equality.
     */
    public static final String CHANNEL_TWITTER = "2";
    public static final String CHANNEL_WECHAT = "3";
    public static final String CHANNEL_QQ = "4";
    public static final String CHANNEL_GOOGLE = "5";
    public static final String CHANNEL_WEIBO = "6";
    public static final String CHANNEL_LINE = "7";
    public static final String CHANNEL_LINKED_IN = "8";
    public static final String CHANNEL_LOCAL = "9";

    /**
     * Commands are comma-separated fields starting with a verb such as GET or SET and a command
     * number, followed by arguments when present.
     */
    public static final String CMD_GET_INIT_INFO = "GET,0";             //  获取初始化信息
    public static final String CMD_GET_STEP_DATA = "GET,2";             //  获取计步数据
    /**
     * Replies in this older group are RET plus the number only, not RET,GET.
     */
    public static final String CMD_GET_STEP_CALLBACK = "RET,2";         //  获取计步数据 回调
    public static final String CMD_GET_SLEEP_DATA = "GET,3";            //  获取睡眠数据
    public static final String CMD_GET_SLEEP_CALLBACK = "RET,3";        //  获取睡眠数据回调

    /**
     * Commands ending in a comma are prefixes with the argument left off; CMD_SET_SCREEN shows a
     * complete form, the SET,21, prefix followed by 22:00,9:00.
     */
    public static final String CMD_GV68_SYN_TIMES = "SET,45,";          //  同步表盘时间
    public static final String CMD_SET_FS08_TARGET = "SET,23,";         //  步数目标
    public static final String CMD_SET_ALT = "SET,22,";
    /**
     * The success reply repeats the SET command with ok appended.
     */
    public static final String CMD_SET_FS08_TARGET_CALLBACK = "RET,SET,23,ok";  //  目标回调
    public static final String CMD_FS08_SYN_TIMES = "SET,24,";          //  同步表盘时间
    public static final String CMD_KW01_SYN_LANGUAGE = "SET,44,";       //  同步语言
    public static final String CMD_KW01_SYN_TIMES = "SET,46,1";         //  同步时间
    public static final String CMD_SET_SCREEN_TIMES = "SET,21,";        //  息屏时间

    public static final String CMD_SET_USER_DATA_1_2_0 = "SET,10,";
    /**
     * The reply ends in 1 rather than echoing the user data.
     */
    public static final String CMD_SET_USER_DATA_CALLBACK_1_2_0 = "RET,SET,10,1";

    /**
     * 获取心率
     */
    public static final String CMD_GET_HEART_DATA_1_2_0 = "GET,14";
    public static final String CMD_GET_HEART_CALLBACK_1_2_0 = "RET,GET,14";

    /**
     * 获取睡眠
     */
    public static final String CMD_GET_SLEEP2_DATA_1_2_0 = "GET,12";
    public static final String CMD_GET_SLEEP2_CALLBACK_1_2_0 = "RET,GET,12";

    /**
     * 获取睡眠
     */

    public static final String CMD_GET_SLEEP_DATA_1_2_0 = "GET,13";
    public static final String CMD_GET_SLEEP_CALLBACK_1_2_0 = "RET,GET,13";

    /**
     * 获取运动
     */

    public static final String CMD_GET_STEP_DATA_1_2_0 = "GET,10";
    public static final String CMD_GET_STEP_CALLBACK_1_2_0 = "RET,GET,10";

    /**
     * 获取运动
     */

    public static final String CMD_GET_STEP2_DATA_1_2_0 = "GET,11";
    public static final String CMD_GET_STEP2_CALLBACK_1_2_0 = "RET,GET,11";

    public static final String CMD_GET_SEND_STEP_DATA_1_2_0 = "SEND,10";

    // 上传 心率数据
    public static final String CMD_GET_SEND_BPM_DATA_2_0_1 = "SEND,12";

    // 获取 运动指标
    public static final String CMD_GET_SPORT_INDEX_DATA_2_0_1 = "GET,17";

    // 获取 运动数据
    public static final String CMD_GET_SPORT_DATA_2_0_1 = "GET,18";
    public static final String CMD_GET_SPORT_DATA_CALLBACK_2_0_1 = "RET,GET,18";

    // 寻找手机
    public static final String CMD_FIND_PHONE_OPEN = "SET,40,1";
    /**
     * Each find-phone reply is the command prefixed with RET, so open and close answers differ
     * only in the last field.
     */
    public static final String CMD_FIND_PHONE_OPEN_CALLBACK = "RET,SET,40,1";

    // 关闭寻找手机
    public static final String CMD_FIND_PHONE_CLOSE = "SET,40,0";
    public static final String CMD_FIND_PHONE_CLOSE_CALLBACK = "RET,SET,40,0";


    // 开启相机
    public static final String CMD_OPEN_CAMERA = "SET,14,1";

    // 关闭相机
    public static final String CMD_CLOSE_CAMERA = "SET,14,0";

    // 拍照
    public static final String CMD_PHOTOGRAPH_CAMERA = "SET,14,2";

    // 相机回调
    public static final String CMD_CAMERA_CALLBACK = "RET,SET,14,1";

    // 同步步数目标
    public static final String CMD_SET_GOAL = "PS,RET";

    // APP状态
    public static final String CMD_SET_APP_STATUS_OFF = "SET,15,0"; // APP 退出或杀掉
    public static final String CMD_SET_APP_STATUS_ON = "SET,15,1"; // APP 前台

    // 息屏时间
    public static final String CMD_SET_SCREEN = "SET,21,22:00,9:00";

    // 获取用户资料
    public static final String CMD_GET_USER_DATA = "PS,GET";

    /**
     * GET,1 and its reply RET,1 follow the older reply form, like GET,2 and RET,2.
     */
    public static final String CMD_GET_DATA = "GET,1";
    public static final String CMD_GET_CALLBACK = "RET,1";
}
