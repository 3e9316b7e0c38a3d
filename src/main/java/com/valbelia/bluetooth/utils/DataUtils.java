package com.valbelia.bluetooth.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads for the firmware and AGPS data: each value handed in is the address of the data.
 */
public class DataUtils {
    private static final int TIMEOUT = 15000;

    /**
     * The JSON text at the address. Throws on a malformed address or a network error; an answer
     * other than HTTP 200 gives null.
     */
    public static String loadJson(String url) throws Exception {
        byte[] data = decodeBytes(url);
        return data == null ? null : new String(data, "UTF-8");
    }

    public static String decodeString(String url) throws Exception {
        return loadJson(url);
    }

    public static byte[] decodeBytes(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
