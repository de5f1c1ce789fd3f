package ad.overlay.assets;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import app.solletix.SolleTixDialog;
import app.logging.DeviceInfo;
import app.logging.SdkLog;
import app.logging.StyleConfig;
import app.logging.ViewUtils;
import app.sdk.request.HttpHelper;
import storage.database.DatabaseHelper;
import app.logging.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AssetLoader handles asset change requests
 * by checking for static or external assets styles
 */
public class AssetLoader {

    /**
     * Log tag given to Logger when reporting exceptions.
     */
    public static final String TAG = AssetLoader.class.getSimpleName();

    /**
     * Checks for asset style config and makes sure one of the asset URLs is available locally
     *
     * @param context    central interface to activity-level global app information
     * @param styleArray style parameters
     * @return true if an asset is cached or was downloaded
     * @throws JSONException if the chosen URL can't be stored in the config
     */
    public static boolean selectAssetUrl(Context context, JSONObject styleArray, JSONObject configArray, String propTag) throws JSONException {
        // prepare the array
        ArrayList<String> urlArr = new ArrayList<>();

        // get default url from the site json config file
        String defaultAssetUrl = configArray.optString(propTag);

        // get the array of asset for the site from the config file
        String assetUrlArrTag = propTag + "Arr";
        // Each entry of the "<propTag>Arr" array is a file extension, not a full URL.
        String assetMimeType;

        // go over the over the site config arr
        if (configArray.has(assetUrlArrTag)) {

            // got array
            JSONArray styleAssetArray = configArray.optJSONArray(assetUrlArrTag);
            // optString never returns null, so the default URL is never null here but may be
            // empty.
            if ((styleAssetArray != null) && (styleAssetArray.length() > 0) && (defaultAssetUrl != null)) {

                // Keeps everything up to and including the last dot; with no dot the prefix is
                // empty and the extension alone becomes the URL.
                String defaultAssetUrlPrefix = defaultAssetUrl.substring(0, defaultAssetUrl.lastIndexOf(".") + 1);
                // Order matters: the first candidate that is cached or downloads is the one
                // chosen.
                for (int i = 0; i < styleAssetArray.length(); i++) {

                    //get the mime type
                    assetMimeType = styleAssetArray.optString(i, "");

                    // check if the current mime type is valid for the device
                    if (assetMimeType.equals("webp") || assetMimeType.equals("webP") || assetMimeType.equals("WEBP")) {

                        // check if the device is valid for webp images
                        // add the webp asset only if its running between a supported versions
                        if (ViewUtils.isWebpSupported()) {

                            // add the url by preparing the url with the correct extension
                            urlArr.add(defaultAssetUrlPrefix + assetMimeType);

                        }
                    } else {

                        // this is not a webp asset, add it to the list
                        urlArr.add(defaultAssetUrlPrefix + assetMimeType);
                    }
                }
            }
        }

        // no array found for asset type, add the default
        if (urlArr.isEmpty()) {
            // With no usable array, only the default URL is tried.
            urlArr.add(defaultAssetUrl);
        }

        // at this point we have a list with the mime type asset url
        // loop again and find out which one exist in the cache or if one need to be downloaded
        boolean isUrlValidated = false;
        // Always true here, as the default was added above if the list was empty.
        if (!urlArr.isEmpty()) {
            for (int i = 0; i < urlArr.size(); i++) {

                // get a url from the array and check if it in the cache or not
                // the url will be checked for cache only if the style json is given

                // get the cache file
                if (styleArray != null) {
                    // The URL last stored in the style counts as cached only if it equals this
                    // candidate and its file is non-empty.
                    String url = styleArray.optString(propTag);
                    // get the cached file
                    File cachedUrl = getCachedFile(context, url);

                    // An empty cached file fails this test and is downloaded again.
                    if (url != null && url.equals(urlArr.get(i)) && cachedUrl != null && cachedUrl.exists() && cachedUrl.length() != 0L) {
                        isUrlValidated = true;

                    } else {
                        // i need to remove the image from the local storage

                        if (url != null && !url.equals("") && cachedUrl != null && cachedUrl.exists()) {

                            String assetFileName = getFileName(url);
                            File storageDir = DeviceInfo.getStorageDir(context);
                            File file = new File(storageDir, assetFileName);

                            // A stale file is deleted before downloading, so the same file name is
                            // fetched fresh.
                            if (file.exists()) {
                                // i found a file, i need to delete the file and download the new one
                                file.delete();
                            }

                        }

                        // need to download the new asset
                        isUrlValidated = ensureAssetDownloaded(context, urlArr.get(i));
                    }
                } else {
                    // Without style JSON there is no cache record, so each candidate is checked by
                    // download.
                    isUrlValidated = ensureAssetDownloaded(context, urlArr.get(i));
                }

                // first check that i do have the asset in my cache already
                if (isUrlValidated) {

                    // now i take the url from the config file that i decide i want to use
                    configArray.put(propTag, urlArr.get(i));

                    // break the loop because i found something
                    return isUrlValidated;
                }
            }
        }

        // no asset is available locally
        return isUrlValidated;
    }

    /**
     * Checks for style parameters and apply them using {@link StyleParser}
     *
     * @param context    central interface to activity-level global app information
     * @param styleArray style parameters
     * @return true if style was parsed and applied
     */
    public static boolean applyStyleJson(Context context, String styleArray) {
        boolean bRes = false;

        // A null context or null string returns false without parsing.
        if ((context != null) && (styleArray != null)) {
            try {
                JSONObject configJson = new JSONObject(styleArray);

                // check if the json is for interstitial, panel or one of the global params
                if (configJson.has("globalStyleParams")) {

                    // read global properties
                    // if this json is for global params or not
                    JSONObject jsonObject = configJson.getJSONObject("globalStyleParams");

                    if (jsonObject != null) {
                        try {

                            // check if parental lock is active by default
                            // the default is applied only if the value dont exist yet
                            if (jsonObject.has("enableSolleTixByDefault") && !SolleTixDialog.hasLockSetting(context)) {

                                // push the active status of the parental lock
                                boolean isSolleTixActive = jsonObject.optInt("enableSolleTixByDefault", 0) == 1;

                                // set the new status of the parental lock
                                SolleTixDialog.setLockActive(context, isSolleTixActive);
                            }
                        } catch (Exception e) {

                            SdkLog.errorWithTag("", "Error when trying to parse global style properties" + e.getMessage());
                        }
                    }
                    // Global params report success even if the parental lock step failed.
                    bRes = true;

                } else if (configJson.has("panelFamily")) {

                    // this json is for panel style
                    bRes = StyleParser.parsePanelFamily(context, configJson.getJSONObject("panelFamily"));

                } else if (configJson.has("interstitial")) {

                    // this json is for interstitial style
                    bRes = StyleParser.parseInterstitial(context, configJson.getJSONObject("interstitial"));

                } else if (configJson.has("banner")) {

                    // this json is for banner style
                    bRes = StyleParser.parseBanner(context, configJson.getJSONObject("banner"));
                }
            } catch (Exception e) {

                // Malformed JSON or a style parser exception is logged and reported as false.
                Logger.logError(e, Logger.builder("Error when trying to parse assets: "), TAG);
            }
        }

        return bRes;
    }

    /*
    * Quick method to get a file name from an url
    * @params Url path
    * @return The file was created name stored in the local storage app
    * **/
    public static String getFileName(String url) {
        String fileName = null;
        if (url != null) {
            // Takes the text after the last slash; a URL with no slash is returned whole.
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        return fileName;

    }

    /**
     * Applies the stored style of the given type in the background
     *
     * @param context  central interface to activity-level global app information
     * @param type     asset type
     * @param callback callback
     */
    public static void checkStyleAsync(Context context, AssetLoadTask.StyleType type, AssetLoadTask.AssetLoadCallback callback)
    {
        AssetLoadTask task = new AssetLoadTask(context, type, callback);
        // Uses the thread pool so this task does not wait behind other serial AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }



    /**
     * Background task that applies a stored style
     */
    public static class AssetLoadTask extends AsyncTask<Void, Void, Boolean>
    {
        public enum StyleType {
            PANEL_STYLE,
            FEED_STYLE,
            FLEXI_STYLE,
            INTERSTITIAL_STYLE,
            GLOBAL_PARAMS_STYLE,
            BANNER_STYLE
        }

        public AssetLoadCallback callback;
        public StyleType style;
        /**
         * Weak reference so a pending task does not keep a finished activity alive.
         */
        public WeakReference<Context> contextRef;

        /**
         * Initialize
         *
         * @param context  central interface to activity-level global app information
         * @param type     asset type
         * @param callback callback
         */
        public AssetLoadTask(Context context, StyleType type, AssetLoadCallback callback)
        {
            contextRef = new WeakReference<>(context);
            style = type;
            this.callback = callback;
        }

        /**
         * Callback notified when the style has been applied
         */
        public interface AssetLoadCallback
        {
            void onConfigParsed(boolean result);
        }

        @Override
        public Boolean doInBackground(Void... params) {

            boolean retVal = false;

            // Context already collected: report failure.
            if (contextRef == null || contextRef.get() == null) {
                return retVal;
            }


            if (contextRef != null && contextRef.get() instanceof Activity) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (((Activity) contextRef.get()).isDestroyed() || ((Activity) contextRef.get()).isFinishing())) {
                    // Returns null, not false, for a destroyed or finishing activity, so
                    // onPostExecute may get null.
                    return null;
                }
            }

            String propsJsonStr = null;
            DatabaseHelper sqlAccess = DatabaseHelper.getInstance(contextRef.get());
            StyleConfig styleConfig = sqlAccess.propertiesTable.loadAppProperties();

            if (styleConfig != null) {
                // Each style type reads its own key from the stored properties; a missing key
                // leaves the string null.
                switch (style) {
                    case PANEL_STYLE:
                        propsJsonStr = (styleConfig.json != null) ? styleConfig.json.optString("panelStyle", null) : null;
                        break;
                    case FEED_STYLE:
                        propsJsonStr = (styleConfig.json != null) ? styleConfig.json.optString("feedStyle", null) : null;
                        break;
                    case FLEXI_STYLE:
                        propsJsonStr = (styleConfig.json != null) ? styleConfig.json.optString("flexiStyle", null) : null;
                        break;
                    case INTERSTITIAL_STYLE:
                        propsJsonStr = (styleConfig.json != null) ? styleConfig.json.optString("interstitialStyle", null) : null;
                        break;
                    case GLOBAL_PARAMS_STYLE:
                        propsJsonStr = (styleConfig.json != null) ? styleConfig.json.optString("globalStyle", null) : null;
                        break;
                    case BANNER_STYLE:
                        propsJsonStr = (styleConfig.json != null) ? styleConfig.json.optString("bannerStyle", null) : null;
                        break;
                }
            }

            if (propsJsonStr != null && contextRef != null && contextRef.get() != null) {

                // check that the activity is active
                // guarded with try catch so the check itself can't crash
                if (contextRef.get() != null && contextRef.get() instanceof Activity) {
                    try {
                        if (((Activity) contextRef.get()).isFinishing()) {
                            return retVal;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) contextRef.get()).isDestroyed()) {
                            return retVal;
                        }
                    } catch (Exception e) {

                        return retVal;
                    }
                }

                // Style parsing runs on the background thread.
                retVal = applyStyleJson(contextRef.get(), propsJsonStr);

            }

            return retVal;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // check that the activity is active
            if (contextRef.get() != null && contextRef.get() instanceof Activity) {
                if (((Activity) contextRef.get()).isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) contextRef.get()).isDestroyed()) {
                    return;
                }
            }

            if (callback != null) {
                callback.onConfigParsed(result);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * Makes sure the asset is stored on the device, downloading it if needed
     *
     * @param url Url path to be downloaded
     * @return True if the asset is stored or was downloaded, else:False
     * **/
    public static boolean ensureAssetDownloaded(Context context, String url)
    {
        // An empty URL counts as available, so nothing is downloaded.
        if (url == null || url.equals("")) {
            return true;
        }

        // Plain HTTP is refused and reported as not available.
        if (url.startsWith("http://"))
        {
            return false; // do not allow non HTTPS assets
        }

        String fileName = getFileName(url);
        File storageDir = DeviceInfo.getStorageDir(context);
        final File file = new File(storageDir, fileName);
        // An existing file counts as available whatever its size; only a missing one is
        // downloaded.
        if (!file.exists())
        {
            return HttpHelper.downloadFile(url, file);
        }
        else
        {
            return true;
        }
    }



    /**
     * Returns the file from cache
     *
     * @param context central interface to activity-level global app information
     * @param url     file URL
     * @return file, null otherwise
     */
    public static File getCachedFile(Context context, String url)
    {

        File temp = null;

        if (url != null)
        {
            try
            {
                // Plain HTTP URLs are never looked up in the cache.
                if (url.startsWith("http://")) return null; // do not allow non HTTPS assets

                String fileName = getFileName(url);
                File storageDir = DeviceInfo.getStorageDir(context);

                if (!url.equals(""))
                {
                    File file = new File(storageDir, fileName);
                    // the file is kept if the existence check itself fails
                    temp = file;
                    // Returns the file only if it exists now; an empty URL gives null.
                    if (!file.exists())
                    {
                        temp = null;
                    }
                }
            }
            catch (Exception e)
            {
                // On any error null is returned after logging.
                SdkLog.error(e.getLocalizedMessage());
            }
        }
        return temp;
    }

}
