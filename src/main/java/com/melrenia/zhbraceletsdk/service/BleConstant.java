/*
 * Integer codes for display languages (values_*) and for notification sources (NotifaceMsg*), all
 * kept as plain int constants. Nothing restricts callers to these values, so any int can be passed
 * where one of them is expected.
 */
package com.melrenia.zhbraceletsdk.service;

public class BleConstant {

    /**
     * The language codes and the notification codes overlap in range (0x0001 is in both sets), so
     * a number alone does not show which set it came from.
     */
    public static final int values_en = 0x0000;//英文
    public static final int values_zh_rCN = 0x0001;//中文
    /**
     * zh_rTW and zh_rHK share 0x0002, so both traditional-Chinese locales produce the same code,
     * and the code cannot be mapped back to one locale.
     */
    public static final int values_zh_rTW = 0x0002;//中文繁体
    public static final int values_zh_rHK = 0x0002;//中文繁体
    public static final int values_ja = 0x0003;//日文
    public static final int values_fr = 0x0004;//法文
    public static final int values_de = 0x0005;//德文
    public static final int values_it = 0x0006;//意大利语
    public static final int values_es = 0x0007;//西班牙语
    public static final int values_ru = 0x0008;//俄罗斯语
    public static final int values_pt = 0x0009;//葡萄牙语
    public static final int values_ms = 0x000A;//马来西亚语
    public static final int values_ko = 0x000B;//韩文
    public static final int values_pl = 0x000C;//波兰文

    /**
     * The notification codes run from 0x0001 upward with gaps, so they cannot be used as dense
     * array indexes.
     */
    public static final int NotifaceMsgPhone = 0x0001;//电话信息提醒
    public static final int NotifaceMsgQq = 0x0002;//QQ信息提醒
    public static final int NotifaceMsgWx = 0x0003;//微信信息提醒
    public static final int NotifaceMsgMsg = 0x0004;//短信息提醒
    public static final int NotifaceMsgSkype = 0x0005;//Skype信息提醒
    public static final int NotifaceMsgWhatsapp = 0x0006;//Whatsapp信息提醒
    public static final int NotifaceMsgFacebook = 0x0007;//facebook信息提醒
    public static final int NotifaceMsgLink = 0x0008;//link信息提醒
    public static final int NotifaceMsgTwitter = 0x0009;//twitter信息提醒
    public static final int NotifaceMsgViber = 0x000A;//Viber信息提醒
    public static final int NotifaceMsgLine = 0x000B;//Line信息提醒
    /**
     * 0x000C and 0x000D are not assigned here; Gmail resumes at 0x000E.
     */
    public static final int NotifaceMsgGmail = 0x000E;//Gmail信息提醒
    public static final int NotifaceMsgOutlook = 0x000F;//Outlook信息提醒
    public static final int NotifaceMsgInstagram = 0x0010;//Instagram信息提醒
    public static final int NotifaceMsgSnapchat = 0x0011;//Snapchat信息提醒
    public static final int NotifaceMsgIosMail = 0x0012;//Ios_mail信息提醒

}
