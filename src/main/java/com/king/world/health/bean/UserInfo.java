/*
 * Read-only profile taken from a log-in answer: id, nickname, height, weight, gender code,
 * birthday, avatar, nationality and a bind flag. There are no setters, so the private fields can
 * only be filled by reflection. Numeric values such as stature and birthday arrive as strings and
 * must be parsed by the caller.
 */
package com.king.world.health.bean;

/**
 * 用户信息 of a log-in answer.
 */
public class UserInfo {

    private String userId;
    private String nickname;
    private String stature; // cm
    private String weight; // kg
    private String gender; // 0 male, 1 female
    private String birthday; // seconds
    private String avatar;
    private String nationality;
    private int isBind;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStature() {
        return stature;
    }

    public String getWeight() {
        return weight;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNationality() {
        return nationality;
    }

    public int getIsBind() {
        return isBind;
    }
}
