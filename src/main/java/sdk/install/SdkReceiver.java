/*
 * Reports sponsored installs. createIntentFilter matches package-added broadcasts, and register
 * and unregister attach this receiver to a context. onReceive keeps the broadcast alive with
 * goAsync and hands the work to an InstallReceiverThread. handlePackageAdded looks up a stored
 * install record for the package; when one exists, it logs a sponsored install with the record's
 * fields and then deletes the record.
 */
package sdk.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONObject;

import analytics.events.EventManager;
import app.sdk.AppConfig;
import storage.database.DatabaseHelper;

/**
 * Hears that a package was installed and, when a promoted-app click stored a record for it,
 * reports the install and forgets the record.
 */
public class SdkReceiver extends BroadcastReceiver {

    public IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry package: URIs, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        return filter;
    }

    public void register(Context context, IntentFilter filter) {
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync lets the work run past onReceive's return; the thread is given the
        // PendingResult.
        new InstallReceiverThread(this, intent, context, goAsync()).start();
    }

    public static void handlePackageAdded(SdkReceiver receiver, Context context, String packageName) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        AppConfig record = database.installEvents.loadRecord(packageName);
        if (record != null) {
            JSONObject json = record.json;
            EventManager.getInstance(context).logSponsoredInstall(context, json.optString("widgetType"),
                    json.optString("styleId"), json.optString("name"), json.optString("advertisingId"),
                    packageName, json.optInt("positionIndex"));
            // Deleted only after logging, so a later broadcast for the same package finds no
            // record and logs nothing.
            database.installEvents.deleteRecord(packageName);
        }
    }
}
