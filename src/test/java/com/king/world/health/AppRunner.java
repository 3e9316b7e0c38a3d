package com.king.world.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.core.content.FileProvider;

import com.facebook.internal.FacebookInitProvider;
import com.garsavan.library.interfaces.HttpRequestManager;
import com.jalrarel.app.notification.IgnoreList;
import com.jalrarel.main.MainService;
import com.jalrarel.app.notification.NotificationSyncList;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.StartActivity;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.application.MyApplication;
import com.king.world.health.kct.KCTBluetoothService;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.bean.GattUuids;

import server.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sun.misc.Unsafe;

/** Runs the app the way its host does: from StartActivity, through the screens it starts. */
public final class AppRunner {
    private AppRunner() {
    }

    /** Points the app's hostName setting at the backend stand-in, before the app's first request. */
    public static void useBackend(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("king_world", Context.MODE_PRIVATE)
                .edit().putString("hostName", url).commit();
    }

    /** Starts the backend stand-in on a free loopback port and points the app at it. */
    public static BackendServer startBackend() throws IOException {
        newProcess();
        BackendServer server = new BackendServer(Paths.get("stubs/server/data"), null, "");
        useBackend("http://127.0.0.1:" + server.start(0));
        return server;
    }

    /**
     * Robolectric makes a new Application for each test but keeps the classes, and so the statics,
     * of the last one; a phone starts a new process. Drops the HTTP singleton that would keep the
     * last test's Application (its settings, its server) and its token refresh count, the list of
     * the last test's screens, the event bus with the last test's screens on it, the notification
     * lists read from the last test's settings, the file roots FileProvider read from the last
     * test's folders, the code-resend time, the watch links, the KCT manager on the last test's
     * Bluetooth and the KCT service's Application; and starts the SDK provider the phone starts.
     */
    static void newProcess() {
        try {
            for (Field f : new Field[]{HttpRequestManager.class.getDeclaredField("httpRequestManager"),
                    ActivityManager.class.getDeclaredField("instance"), EventBus.class.getDeclaredField("defaultInstance"),
                    IgnoreList.class.getDeclaredField("instance"), NotificationSyncList.class.getDeclaredField("instance"),
                    KCTBluetoothManager.class.getDeclaredField("instance")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            // KCTBluetoothService keeps the Application it was first loaded with in a final static.
            Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Unsafe unsafe = (Unsafe) unsafeField.get(null);
            Field context = KCTBluetoothService.class.getDeclaredField("mContext");
            unsafe.putObject(unsafe.staticFieldBase(context), unsafe.staticFieldOffset(context), RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        KCTBluetoothManager.getInstance().init(app);
        // The phone's merged manifest starts the Facebook SDK's init provider; Robolectric starts none.
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        MyApplication.codeLastTime = 0;
        MainActivity.kw10IsConnected = MainActivity.kw11IsConnected = MainActivity.kw19IsConnected = false;
    }

    /**
     * Does what the phone does for the app and Robolectric does not: runs the MTK relay that
     * MyApplication starts and the KW11 and bracelet services it binds, and hands the bracelet
     * service's binder to the application's connection.
     */
    public static void hostServices() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(MainService.class);
        Robolectric.setupService(KCTBluetoothService.class);
        ZhBraceletService service = Robolectric.setupService(ZhBraceletService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZhBraceletService.class),
                service.onBind(null));
        MyApplication.getInstance().openBleService();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The watch answers the app's GATT link as a phone's Bluetooth stack would: it offers its UART
     * service, whose write characteristic keeps all the app writes in written, and reports the
     * link connected. Returns the characteristic the watch notifies on.
     */
    public static BluetoothGattCharacteristic watchLinkUp(BluetoothGatt gatt, ByteArrayOutputStream written) {
        BluetoothGattService service = new BluetoothGattService(GattUuids.SERVICE_A,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(GattUuids.WRITE_CHAR_A,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                written.write(value, 0, value.length);
                return super.setValue(value);
            }
        });
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(GattUuids.WRITE_CHAR_UUID_A,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).setRssi(-60);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return notify;
    }

    /** Starts StartActivity, lets its 2-second splash route on, and starts the screen it chose. */
    public static Activity start() {
        hostServices();
        Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = waitForStarted(splash, 15000);
        if (next == null) {
            throw new AssertionError("StartActivity routed nowhere");
        }
        Activity shown = Robolectric.buildActivity(classOf(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shown;
    }

    /** Idles the main looper until the activity has started another one (answers from the server arrive on it). */
    public static Intent waitForStarted(Activity activity, long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        return next;
    }

    public static void idle(long sleepMillis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(sleepMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the activity started last. */
    public static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing started");
        }
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews (buttons and edit fields included), top to bottom. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
