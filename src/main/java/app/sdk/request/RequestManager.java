/*
 * Sends service requests as AsyncTasks and turns their JSON replies into ApiResult objects.
 * sendRequest records one RequestTask per RequestType in runningRequests, can cancel a
 * still-running task of the same type, and starts the new task on the thread pool. In the
 * background the task calls the inherited postRequest or getRequest with retries and a growing
 * delay, logs the request and reply, then calls parseResponse. On the main thread onPostExecute
 * passes the result to the ResponseHandler as onResponse or onNoServerResult, unless the task was
 * cancelled or its Activity is finishing or destroyed. runningRequests is read and written by
 * sendRequest and by both task callbacks.
 */
package app.sdk.request;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;

import app.logging.SdkLog;
import app.logging.StyleConfig;
import app.sdk.ContentConfig;
import app.sdk.ContentItem;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to the service in background tasks and parses the responses
 * into {@link ApiResult} objects.
 */
@SuppressLint("NewApi")
public class RequestManager extends HttpHelper {
    public static final String TAG2 = "b";

    /**
     * Holds the most recently started task for each request type; put replaces an earlier entry of
     * that type. Entries leave the map in onPostExecute or, for a cancelled task, in onCancelled.
     */
    public HashMap<RequestType, RequestTask> runningRequests = new HashMap<>();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void sendRequest(final Context context, final String url, final HttpMethod method,
                            final RequestType type, final ContentValues values,
                            final int timeoutRetries, final ResponseHandler<?> handler, final boolean isValidation, final boolean isExternal) {

        // A null url throws NullPointerException here, before any task exists.
        if (url.startsWith("http://")) return; // plain http URLs are rejected

        try {
            // Only external requests cancel an unfinished task of the same type; otherwise the put
            // below just overwrites the entry and the older task keeps running to its own
            // onPostExecute.
            if (isExternal) {
                // If the same request is still running it is cancelled before resending,
                // a finished one is removed from the list.

                if (runningRequests.containsKey(type)) {
                    if (runningRequests.get(type) != null) {
                        RequestTask ref = runningRequests.get(type);
                        if (ref.getStatus() != AsyncTask.Status.FINISHED) {
                            // cancel(true) also interrupts the worker thread, so a backoff sleep
                            // in doInBackground ends at once; the old task's onCancelled later
                            // removes only its own entry.
                            ref.cancel(true);
                        } else {
                            runningRequests.remove(type);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(e, Logger.builder(" \n Unable to finish Running Request asyncTask ! \n\n "), TAG2);
        }


        RequestTask requestTask = new RequestTask(context, url, method, type, values,
                timeoutRetries, handler, isValidation);

        // Registered before starting so a later external request of the same type can find and
        // cancel it.
        runningRequests.put(type, requestTask);
        // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor,
        // so the thread pool executor is used to let requests run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            requestTask.execute(new Void[0]);
        }
    }

    /**
     * Task that runs a request in the background, retrying with a growing delay
     * while no response arrives, and passes the parsed result to the handler.
     */
    public class RequestTask extends AsyncTask<Void, Void, ApiResult> {
        public String url;
        public Context context;
        public HttpMethod method = HttpMethod.POST;
        public RequestType type;
        public ContentValues values;
        public ResponseHandler<?> handler;
        /**
         * Number of extra attempts after the first; 0 means a single attempt.
         */
        public int retryCount = 0;
        /**
         * Passed unchanged to parseResponse as its isValidation argument.
         */
        public boolean flag = false;

        public RequestTask(Context context, String url, HttpMethod method, RequestType type,
                           ContentValues values, int timeoutRetries, ResponseHandler<?> handler, boolean is) {
            this.context = context;
            this.method = method;
            this.type = type;
            this.values = values;
            this.handler = handler;
            this.retryCount = timeoutRetries;
            this.flag = is;
            this.url = url;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // A cancelled task removes its own entry; a newer task that replaced it stays.
            if (type != null && runningRequests != null) {
                runningRequests.remove(type, this);
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            // When the Activity is destroyed (API 17 and later) or finishing, the handler is not
            // called and this early return also skips the map removal at the end.
            if (context != null && context instanceof Activity && ((Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed())
                    || ((Activity) context).isFinishing())) {
                return;
            }

            // A cancelled task calls neither handler method. A null result covers no reply after
            // all attempts, a parse failure, a null context and a type parseResponse does not
            // handle, and each becomes onNoServerResult; any ApiResult, even one whose status has
            // success false, goes to onResponse.
            if (!isCancelled()) {
                if (result == null) {
                    if (handler != null) {
                        handler.onNoServerResult();
                    }
                } else {
                    if (handler != null) {
                        handler.onResponse(result);
                    }
                }
            }
            // Removal is by type alone, not by task as in onCancelled.
            runningRequests.remove(type);
        }

        @Override
        public ApiResult doInBackground(Void... voids) {
            String stringRes = null;

            if (!isCancelled()) {
                int retries = 0;
                // Makes retryCount + 1 attempts. With retryCount 1 and no reply: attempt 1, wait
                // 600 ms, attempt 2, wait 1200 ms, then retries is 2 and the loop ends.
                while (retries <= retryCount) {
                    // Checked before every attempt, so a closing Activity stops the retries and
                    // returns null without logging anything.
                    if (context != null && context instanceof Activity
                            && (Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()
                            || ((Activity) context).isFinishing())) {
                        return null;
                    }
                    retries++;

                    if (isCancelled()) {
                        break;
                    }

                    try {
                        // postRequest and getRequest catch IOException themselves and return null,
                        // so a network failure reaches the backoff below rather than this catch; a
                        // null method leaves stringRes null.
                        if (method == HttpMethod.POST)
                            stringRes = postRequest(url, values); // run a POST request
                        else if (method == HttpMethod.GET)
                            stringRes = getRequest(url, values); // run a GET request
                    } catch (Exception e) {
                        if (type != null) {
                            SdkLog.error(Logger
                                    .builder(" \n IO Exception On [")
                                    .append(type.name()).append("] request! \n")
                                    .append(e.getMessage()).toString());
                        }
                    }

                    if (!isCancelled() && stringRes == null) {
                        try {
                            if (!isCancelled()) {
                                // The delay grows linearly: 600 ms times the number of attempts
                                // made so far.
                                Thread.sleep(300 * 2 * retries);
                            } else {
                                break;
                            }
                        } catch (Exception e) {
                            // An interrupt from cancel(true) lands here and ends the loop.
                            break;
                        }
                    } else {
                        // response received or task cancelled
                        break;
                    }
                }
            }


            // Logging runs even for a cancelled task or after all attempts fail, with stringRes
            // null in those cases.
            if (type != null) {
                if (method == HttpMethod.POST) {
                    SdkLog.logPostRequest(values, type.name());
                } else if (method == HttpMethod.GET) {
                    SdkLog.logGetRequest(url, values, type.name());
                }
                SdkLog.logResponse(stringRes, method.name(), type.name());
            }
            ApiResult data = null;
            if (!isCancelled()) {
                if (stringRes != null) {
                    if (!isCancelled()) {
                        // Without a context nothing is parsed and null is returned, which
                        // onPostExecute reports as no server result.
                        if (context != null) {
                            try {
                                data = parseResponse(context, type, stringRes, flag);
                            } catch (Exception e) {
                                Logger.logError(e, Logger.builder("Error when trying to parse service response: "), TAG2);
                                // parseResponse catches most failures itself, so this mainly
                                // covers runtime errors thrown outside its own try blocks.
                                return data;
                            }
                        }
                    }
                }
            }

            return data;
        }
    }

    /**
     * Parse server result and Getting general state to send back to the handler.
     *
     * @param response The server result string
     * @return ApiResult An object with the Request result state and errorCode as well as the expected model data,
     * or null if the response could not be parsed.
     */
    public final ApiResult<?> parseResponse(Context context, RequestType requestType, String response, boolean isValidation) {
        // Returns null for a null type or context and for any type without a case below.
        if (requestType != null && context != null) {
            switch (requestType) {

                // Example: {"success":true,"data":{"country_code":"US"}} gives data "US"; with
                // success false the status is kept and data stays null; success true without a
                // data object makes optString run on null, the catch logs it, and the break leads
                // to a null return.
                case GET_COUNTRY_CODE:
                    try {
                        ApiResponse res = new ApiResponse(response);
                        ApiResult<String> countryResponse = new ApiResult<>();
                        countryResponse.response = res;
                        if (res.success) {
                            JSONObject json = new JSONObject(response);
                            JSONObject dataObj = json.optJSONObject("data");
                            String countryStr = dataObj.optString("country_code");
                            countryResponse.data = countryStr;
                        }
                        return countryResponse;
                    } catch (Exception e) {
                        SdkLog.errorWithTag(TAG2, Logger.builder("Error when trying to parse GET_COUNTRY_CODE: ").append(e.getMessage()).toString());
                    }
                    break;

                // Same pattern as the country code, with the data object, possibly null, handed to
                // the StyleConfig constructor; a throw there ends at the break and null is
                // returned.
                case VALIDATE_SDK:
                    try {
                        ApiResult<StyleConfig> styleResponse;
                        ApiResponse res = new ApiResponse(response);
                        styleResponse = new ApiResult<>();
                        styleResponse.response = res;
                        if (res.success) {
                            JSONObject json = new JSONObject(response);
                            JSONObject dataObj = json.optJSONObject("data");
                            styleResponse.data = new StyleConfig(dataObj);
                        }
                        return styleResponse;
                    } catch (Exception e) {
                        SdkLog.errorWithTag(TAG2, Logger.builder("Error when trying to parse validate SDK: ").append(e.getMessage()).toString());
                    }
                    break;
                // Both types share this parser. Unlike the cases above, response stays null and
                // success is read straight from the JSON, false when missing; any exception is
                // logged and the ApiResult is still returned with whatever contentConfig holds.
                case GET_AFFILIATE_CONTENTS:
                case DOWNLOAD_BUNDLE:
                    ApiResult<ContentConfig> apiResult = new ApiResult<>();
                    ContentConfig contentConfig = new ContentConfig();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optBoolean("success")) {
                            // Defaults used when a key is absent; values found in data replace
                            // them.
                            String _bgColor = "#ffffffff"; // white default
                            int _viewItemCornerRadius = 20;
                            String _containerBgColor = "#ffffffff"; // white default
                            String _headerColor = "#ffffffff"; // white default
                            String _footerColor = "#ffffffff"; // white default
                            String _headerText = "More Cool Stuff";
                            String _poweredByUrl = "";

                            JSONObject data = jsonObject.optJSONObject(ContentConfig.dataKey);
                            if (data != null) {
                                if (data.has("viewItemBgColor")) {
                                    _bgColor = data.optString("viewItemBgColor", _bgColor);
                                }
                                // optInt keeps 20 when the value can't be read as a number.
                                if (data.has(ContentConfig.viewItemCornerRadius)) {
                                    _viewItemCornerRadius = data.optInt(ContentConfig.viewItemCornerRadius, _viewItemCornerRadius);
                                }
                                if (data.has(ContentConfig.containerBgColor)) {
                                    _containerBgColor = data.optString(ContentConfig.containerBgColor, _containerBgColor);
                                }
                                if (data.has(ContentConfig.headerColor)) {
                                    _headerColor = data.optString(ContentConfig.headerColor, _headerColor);
                                }
                                if (data.has(ContentConfig.footerColor)) {
                                    _footerColor = data.optString(ContentConfig.footerColor, _footerColor);
                                }

                                if (data.has(ContentConfig.headerText)) {
                                    _headerText = data.optString(ContentConfig.headerText, _headerText);
                                }

                                if (data.has(ContentConfig.poweredByUrl)) {
                                    _poweredByUrl = data.optString(ContentConfig.poweredByUrl, _poweredByUrl);
                                }

                                // Style colors are only validated; an invalid color aborts parsing
                                Color.parseColor(_bgColor);
                                // An invalid color throws IllegalArgumentException to the outer
                                // catch, so no items are parsed and the config is returned without
                                // them.
                                Color.parseColor(_containerBgColor);
                                Color.parseColor(_headerColor);
                                Color.parseColor(_footerColor);

                                // Without this key items keeps whatever ContentConfig's
                                // constructor set.
                                if (data.has(ContentConfig.contentItemsKey)) {


                                    contentConfig.items = new ArrayList<>();
                                    contentConfig.jsonItems = data.optJSONArray(ContentConfig.contentItemsKey);

                                    // An empty or non-array value leaves items as the new empty
                                    // list.
                                    if (contentConfig.jsonItems != null && contentConfig.jsonItems.length() > 0) {

                                        // The first row holds the column names
                                        HashMap<String, Integer> typeMap = new LinkedHashMap<>();
                                        // getJSONArray throws if the first element is not an
                                        // array, which the outer catch turns into an empty item
                                        // list.
                                        JSONArray headers = contentConfig.jsonItems.getJSONArray(0);

                                        if (headers != null && headers.length() > 0) {
                                            for (int i = 0; i < headers.length(); i++) {
                                                String header = headers.getString(i);
                                                // LinkedHashMap keeps column order; a repeated
                                                // column name keeps the later index.
                                                typeMap.put(header, i);
                                            }
                                        }

                                        if (!typeMap.isEmpty()) {
                                            for (int i = 1; i < contentConfig.jsonItems.length(); i++) {
                                                try {
                                                    ContentItem item = new ContentItem(contentConfig.jsonItems.getJSONArray(i), typeMap);
                                                    contentConfig.items.add(item);
                                                } catch (JSONException e) {
                                                    SdkLog.debug("Error parsing Content data item!");
                                                }
                                            }
                                        }
                                    }


                                    // Indexes are reassigned after parsing so they stay contiguous
                                    // when rows were skipped: rows a, bad, b give a index 0 and b
                                    // index 1.
                                    for (int i = 0; i < contentConfig.items.size(); i++) {
                                        contentConfig.items.get(i).index = i;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        SdkLog.debug(Logger.builder("Error parsing Content data object!\n").append(e.getMessage()).toString());
                    }

                    apiResult.data = contentConfig;
                    return apiResult;

            }

        }
        return null;
    }

}
