/*
 * Stand-in for com.linecorp.linesdk.LineApiError of the LINE Login SDK (not served): why a LINE
 * login failed.
 */
package com.linecorp.linesdk;

public class LineApiError {

    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
