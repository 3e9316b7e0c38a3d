/*
 * Stand-in for com.android.internal.http.multipart.Part, the multipart/form-data part that the
 * Android platform once carried (no longer in android-all, not served by any registry).
 * API used by the app: HttpRequestManager builds StringPart/FilePart and MultipartRequest writes
 * them with Part.sendParts(OutputStream, Part[], byte[] boundary); the content type to announce
 * is "multipart/form-data; boundary=" + boundary.
 */
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Part {

    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] DASHES = {'-', '-'};

    private final String name;

    protected Part(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Extra text after the name in Content-Disposition, e.g. a file name; none by default. */
    protected String getDispositionExtra() {
        return "";
    }

    protected abstract String getContentType();

    protected abstract void sendData(OutputStream out) throws IOException;

    /** Writes this part's headers and data, starting with the boundary delimiter line. */
    public void send(OutputStream out, byte[] boundary) throws IOException {
        out.write(DASHES);
        out.write(boundary);
        out.write(CRLF);
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"" + getDispositionExtra()).getBytes("UTF-8"));
        out.write(CRLF);
        out.write(("Content-Type: " + getContentType()).getBytes("US-ASCII"));
        out.write(CRLF);
        out.write(CRLF);
        sendData(out);
        out.write(CRLF);
    }

    /** Writes the whole multipart body: every part, then the closing delimiter. */
    public static void sendParts(OutputStream out, Part[] parts, byte[] boundary) throws IOException {
        for (Part part : parts) {
            part.send(out, boundary);
        }
        out.write(DASHES);
        out.write(boundary);
        out.write(DASHES);
        out.write(CRLF);
    }
}
