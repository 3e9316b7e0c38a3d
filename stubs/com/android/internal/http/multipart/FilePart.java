/*
 * Stand-in for com.android.internal.http.multipart.FilePart (see Part): a file field whose bytes
 * are read from the file when the body is written.
 */
package com.android.internal.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePart extends Part {

    private final File file;

    public FilePart(String name, File file) throws FileNotFoundException {
        super(name);
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException("File is not a readable file: " + file);
        }
        this.file = file;
    }

    @Override
    protected String getDispositionExtra() {
        return "; filename=\"" + file.getName() + "\"";
    }

    @Override
    protected String getContentType() {
        // Always this type here; the library's FilePart also has constructors taking a content
        // type and uses this one only as the default.
        return "application/octet-stream";
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
