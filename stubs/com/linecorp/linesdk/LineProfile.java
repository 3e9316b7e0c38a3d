/*
 * Stand-in for com.linecorp.linesdk.LineProfile of the LINE Login SDK (not served): the LINE user
 * of a successful login. No LINE account exists here, so a login never yields one.
 */
package com.linecorp.linesdk;

public class LineProfile {

    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "LineProfile{userId='" + userId + "', displayName='" + displayName + "'}";
    }
}
