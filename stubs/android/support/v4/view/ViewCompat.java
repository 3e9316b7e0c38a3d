/*
 * Stand-in for the old Android support library's ViewCompat (com.android.support, not served by
 * Maven Central), which the served hellocharts 1.5.8 calls. Only the member it calls.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
