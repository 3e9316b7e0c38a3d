/*
 * Stand-in for com.linecorp.linesdk.LineApiResponseCode of the LINE Login SDK (not served): how a
 * LINE login ended. No LINE app or account exists here, so a login ends CANCEL or
 * AUTHENTICATION_AGENT_ERROR, never SUCCESS.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR
}
