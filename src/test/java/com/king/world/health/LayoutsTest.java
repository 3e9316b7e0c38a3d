package com.king.world.health;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app inflates with the app theme: each view class it names exists and takes
 * the (Context, AttributeSet) constructor, and each resource it names resolves. R.layout also holds
 * the libraries' layouts (aapt merges their resources); only the app's own, those in
 * src/main/res/layout, are tried.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int count = 0;
        File folder = new File("src/main/res/layout");
        for (Field field : R.layout.class.getFields()) {
            if (!new File(folder, field.getName() + ".xml").isFile()) {
                continue;
            }
            count++;
            try {
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        assertTrue("no layout found in " + folder.getAbsolutePath(), count > 0);
        System.out.println("layouts inflated: " + (count - failed.size()) + " of " + count);
        for (String f : failed) {
            System.out.println("layout failed: " + f);
        }
        assertTrue("layouts that do not inflate:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
