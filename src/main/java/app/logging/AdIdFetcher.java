/*
 * Fetches the advertising ID token on an AsyncTask background thread and stores it under the
 * preference key that DeviceInfo.getAdvertisingId reads. Any failure is logged under DeviceInfo's
 * tag and nothing is saved.
 */
package app.logging;

import android.content.Context;
import android.os.AsyncTask;

import app.providers.ProviderHelper;

public final class AdIdFetcher extends AsyncTask<Void, Void, Void>
{
    public final Context context;

    @Override
    public Void doInBackground(Void... args)
    {
        try
        {
            final String id = ProviderHelper.getAdvertisingInfo(context).token;
            ProviderHelper.saveString(context, "GOOGLE_ADVERTISING_ID_KEY", id);
        }
        catch (Exception e)
        {
            SdkLog.errorWithTag(DeviceInfo.TAG, "Error when trying to get google advertising ID: " + e);
        }
        return null;
    }

    public AdIdFetcher(Context context)
    {
        this.context = context;
    }
}
