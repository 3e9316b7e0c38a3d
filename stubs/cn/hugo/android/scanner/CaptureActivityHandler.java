/*
 * Stand-in for cn.hugo.android.scanner's CaptureActivityHandler (the scanner module's decode loop,
 * not served): decodes a QR code from a picture with the served ZXing QRCodeReader and reports a
 * find to CaptureActivity.handleDecode; restartPreviewAndDecode makes the screen wait for the next
 * picture.
 */
package cn.hugo.android.scanner;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivityHandler {

    private final CaptureActivity activity;

    CaptureActivityHandler(CaptureActivity activity) {
        this.activity = activity;
    }

    public void restartPreviewAndDecode() {
        activity.showWaiting();
    }

    void decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new QRCodeReader().decode(bitmap);
            activity.handleDecode(result, picture, 1f);
        } catch (ReaderException e) {
            activity.showStatus("No QR code found in the picture.");
        }
    }
}
