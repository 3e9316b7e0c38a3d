/*
 * Compile-time stand-in for the hidden framework interface com.android.internal.telephony.ITelephony
 * (old platforms declared endCall(); the API 35 copy in android-all has no endCall()).
 *
 * MainActivity.endCall2() calls ITelephony.endCall() only below API 28 (through the hidden
 * TelephonyManager.getITelephony()), and MainActivity.endCall() (through ServiceManager and
 * ITelephony.Stub.asInterface) is called nowhere. This file only declares those two members so
 * the old-API branch compiles.
 *
 * At run time this class is never the one loaded: on a device the boot class path's
 * ITelephony wins over the app's copy, and under Robolectric the SandboxClassLoader reads
 * com.android.internal.* bytes from android-all first (getClassBytesAsStreamPreferringLocalUrls),
 * so the framework interface is used. On API 35 the code takes the TelecomManager branch and
 * never reaches endCall() here; a call on a platform whose ITelephony lacks endCall() would fail
 * with NoSuchMethodError, as the original hack did there.
 */
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    abstract class Stub extends Binder implements ITelephony {

        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        /** The local ITelephony behind the binder, if the binder lives in this process. */
        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITelephony ? (ITelephony) iin : null;
        }
    }
}
