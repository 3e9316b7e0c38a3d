package com.king.world.health.kct;

public class Utils {
    /**
     * 版本比对
     *
     * @param version1 版本1
     * @param version2 版本2
     * @return 若v1<v2返回true,否则返回false
     */
    public static boolean versionCompare(String version1, String version2) {

        // True only when both start with V or v and the first is lower. Groups are compared one by one
        // as integers, missing groups counting as 0, so V1.2.3 vs V1.2.4 gives 3 < 4.
        boolean isOk = false;
        if (version1 != null && version2 != null) {
            if (!version1.equals("") && !version2.equals("")) {
                if (version1.substring(0, 1).equals("V") || version1.substring(0, 1).equals("v")) {
                    if (version2.substring(0, 1).equals("V") || version2.substring(0, 1).equals("v")) {
                        String str1 = version1.substring(1, version1.length());
                        String str2 = version2.substring(1, version2.length());
                        String[] v1 = str1.split("\\.");
                        String[] v2 = str2.split("\\.");
                        int len = Math.max(v1.length, v2.length);
                        for (int i = 0; i < len; i++) {
                            // A non-numeric group throws NumberFormatException here.
                            int a = i < v1.length ? Integer.parseInt(v1[i]) : 0;
                            int b = i < v2.length ? Integer.parseInt(v2[i]) : 0;
                            if (a != b) {
                                isOk = a < b;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isOk;
    }

    /**
     * Increments the last two hex digits: 0F becomes 10, 09 becomes 0A, FF wraps to 00.
     */
    public static String getNewMac(String bl_mac) {
        String sb;
        sb = bl_mac.substring(0, bl_mac.length() - 2);
        int aa = Integer.parseInt(bl_mac.substring(bl_mac.length() - 2), 16) + 1;
        String cc = Integer.toHexString(aa).toUpperCase();
        if (cc.length() == 3) {
            cc = cc.substring(1, 3);
        } else if (cc.length() == 1) {
            cc = "0" + cc;
        }
        return sb + cc;
    }


}
