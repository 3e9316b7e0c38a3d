/*
 * Stand-in for cn.hugo.android.scanner.CaptureActivity, the ZXing QR scanner screen of a source
 * module copied into apps (not served). No camera is used here: the screen (built in code, so it
 * needs no resources of its own) lets the user choose a picture, decodes a QR code from it with
 * the served ZXing core (CaptureActivityHandler) and hands the result to handleDecode, which
 * subclasses override. When a picture holds no QR code the screen says so and waits for another.
 */
package cn.hugo.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;

import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {

    private static final String TAG = "CaptureActivity";
    private static final int REQUEST_PICTURE = 0x51;

    /** Decodes pictures; created on resume, dropped on pause. */
    protected CaptureActivityHandler handler;
    private TextView statusView;
    private Button pickButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        pickButton = new Button(this);
        pickButton.setText("Choose a picture of the QR code");
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICTURE);
            }
        });
        root.addView(statusView);
        root.addView(pickButton);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler = new CaptureActivityHandler(this);
        handler.restartPreviewAndDecode();
    }

    @Override
    protected void onPause() {
        handler = null;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap picture = null;
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            try {
                picture = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "picture not readable", e);
        }
        if (picture != null && handler != null) {
            handler.decode(picture);
        } else {
            showStatus("The picture could not be read.");
        }
    }

    /** Waiting for a picture to decode. */
    void showWaiting() {
        pickButton.setEnabled(true);
        showStatus("No camera here: choose a picture of the QR code.");
    }

    void showStatus(String text) {
        statusView.setText(text);
    }

    /** A QR code was found: the base screen shows its text; subclasses act on it. */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        pickButton.setEnabled(false);
        showStatus(rawResult.getText());
    }
}
