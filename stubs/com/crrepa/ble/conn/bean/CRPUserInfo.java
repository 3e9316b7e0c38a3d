/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPUserInfo (vendor SDK, not
 * served): the user's body data sent to the watch (gender 0 male, 1 female).
 */
package com.crrepa.ble.conn.bean;

public class CRPUserInfo {

    private final int weight;
    private final int height;
    private final int gender;
    private final int age;

    public CRPUserInfo(int weight, int height, int gender, int age) {
        this.weight = weight;
        this.height = height;
        this.gender = gender;
        this.age = age;
    }

    public int getWeight() {
        return weight;
    }

    public int getHeight() {
        return height;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }
}
