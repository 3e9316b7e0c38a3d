/*
 * Immutable body profile, set once in the constructor and read through getters;
 * BaseBraceletService passes it to BleProtocol through setUserInfo.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Body data the watch needs for distance and calories; sex is true for female.
 */
public class UserInfo {
    private int userHeight;
    private int userWeight;
    private int age;
    /**
     * true means female, per the class comment, so male is false; getSex returns the flag as
     * stored.
     */
    private boolean sex;

    public UserInfo(int userHeight, int userWeight, int age, boolean sex) {
        this.userHeight = userHeight;
        this.userWeight = userWeight;
        this.age = age;
        this.sex = sex;
    }

    public int getUserHeight() {
        return userHeight;
    }

    public int getUserWeight() {
        return userWeight;
    }

    public int getAge() {
        return age;
    }

    public boolean getSex() {
        return sex;
    }

    @Override
    public String toString() {
        return "UserInfo{userHeight=" + userHeight + ", userWeight=" + userWeight + ", age=" + age + ", sex=" + sex + '}';
    }
}
