package app.providers;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.logging.ServiceWaiter;
import app.logging.Token;

/**
 * The SDK's stored strings, stream reading and the device's advertising ID.
 */
public class ProviderHelper {
    static final String PREFS_NAME = "SDK_PROVIDER_PREFS";
    static final String AD_ID_ACTION = "com.google.android.gms.ads.identifier.service.START";
    static final String AD_ID_PACKAGE = "com.google.android.gms";
    static final String AD_ID_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * The whole text of the stream (UTF-8 when charset is null); lines are joined without line
     * breaks unless they are kept.
     */
    public static String readStream(InputStream stream, String charset, boolean keepLineBreaks) throws IOException {
        StringBuilder text = new StringBuilder();
        // readLine strips "\n", "\r" and "\r\n". Example: "a\r\nb" gives "ab", or "a\nb\n" when
        // line breaks are kept, with a break after the last line too.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset == null ? "UTF-8" : charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
                if (keepLineBreaks) {
                    text.append('\n');
                }
            }
        }
        return text.toString();
    }

    /**
     * Asks the system's advertising ID service for the ID; blocks, so it runs off the main thread.
     * Throws when the device has no such service.
     */
    public static Token getAdvertisingInfo(Context context) throws Exception {
        Intent intent = new Intent(AD_ID_ACTION).setPackage(AD_ID_PACKAGE);
        // Checked first so a device without the service fails with a clear message instead of a
        // bind failure.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            throw new IllegalStateException("No advertising ID service on this device");
        }
        ServiceWaiter waiter = new ServiceWaiter();
        if (!context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Could not bind the advertising ID service");
        }
        // Obtained only after the bind succeeded, so the finally block below always has a bound
        // connection to release.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = waiter.awaitBinder();
            data.writeInterfaceToken(AD_ID_INTERFACE);
            // Writes the interface token, then calls the first transaction; the reply has to be
            // read in the order the service writes it.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows an exception the service wrote into the reply before the ID string is read.
            reply.readException();
            return new Token(reply.readString(), false);
        } finally {
            data.recycle();
            reply.recycle();
            // Parcels are recycled and the service unbound on every path, including a failed
            // transact.
            context.unbindService(waiter);
        }
    }
}
