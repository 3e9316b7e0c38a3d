package com.king.world.health.bean;

/**
 * The Facebook profile read from a Graph response at third-party log-in.
 */
public class UserModel {

    public String userName;
    public String userEmail;
    public String profilePic;
}
