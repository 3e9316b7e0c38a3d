/*
 * Stand-in for com.android.internal.http.multipart.StringPart (see Part): a text form field
 * sent as UTF-8.
 */
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;

public class StringPart extends Part {

    private final String value;

    public StringPart(String name, String value) {
        super(name);
        this.value = value;
    }

    @Override
    protected String getContentType() {
        return "text/plain; charset=UTF-8";
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        out.write(value.getBytes("UTF-8"));
    }
}
