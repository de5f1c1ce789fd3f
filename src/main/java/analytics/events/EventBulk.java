/*
 * Serializes a batch of events and one device-description object into the JSON body used for
 * syncing, and parses the server's status reply into an ApiResult. EventManager fills deviceParams
 * and entries, and SyncTask later calls toJson on a worker thread.
 */
package analytics.events;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.SdkLog;
import app.sdk.request.ApiResponse;
import app.sdk.request.ApiResult;

public class EventBulk {

    public static final String TAG = EventBulk.class.getSimpleName();

    public JSONObject deviceParams;
    public ArrayList<EventParams> entries;

    /**
     * Builds {"DeviceParams":{...},"Entries":[{"EventParams":{...}}, ...]} with one wrapper object
     * per entry, kept in list order. It returns null when deviceParams is null, when entries is
     * null or empty, or when any JSON step throws.
     */
    public final synchronized String toJson() {
        String result = null;
        // check null values are valid
        if (deviceParams != null && entries != null && entries.size() > 0) {
            try {
                JSONObject eventObj = new JSONObject();
                eventObj.put("DeviceParams", deviceParams);
                JSONArray arr = new JSONArray();
                for (EventParams params : entries) {
                    JSONObject obj = new JSONObject();
                    obj.put("EventParams", params.params);
                    arr.put(obj);
                }
                eventObj.put("Entries", arr);
                result = eventObj.toString();
            } catch (Exception e) {
                SdkLog.errorWithTag(TAG, "Error when trying to create JSONObject from Bulk : " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Can return null, because toJson does so for an incomplete bulk.
        return toJson();
    }

    /**
     * Reads only the first object of a JSON array reply. A null input gives a result whose
     * response and data stay unset.
     */
    public static ApiResult<Boolean> parseStatus(String jsonString) {
        ApiResult<Boolean> apiResult = new ApiResult<>();

        if (jsonString != null) {
            ApiResponse response = new ApiResponse();

            try {
                JSONArray jsonArray = new JSONArray(jsonString);

                if (jsonArray.length() > 0) {
                    JSONObject obj = jsonArray.getJSONObject(0);
                    if (obj != null) {
                        // isNull is also true for a missing key, so an absent "success" leaves the
                        // default value.
                        if (!obj.isNull("success")) {
                            response.success = obj.getBoolean("success");
                        }
                        // When both keys are present, messageCode is used instead of errorMessage.
                        if (obj.has("messageCode") && !obj.isNull("messageCode")) {
                            response.errorCode = obj.getString("messageCode");
                        } else if (obj.has("errorMessage") && !obj.isNull("errorMessage")) {
                            response.errorCode = obj.getString("errorMessage");
                        }
                    }
                }
            } catch (JSONException e) {
                SdkLog.error("Error parsing response status: " + e.getMessage());
                // A malformed reply discards any fields already read, so data below comes out
                // false.
                response = new ApiResponse();
            }

            apiResult.response = response;
            // data is true only when the code is exactly the string "1000". For example,
            // {"messageCode":"1000"} gives true, while any other code or no code gives false.
            apiResult.data = (apiResult.response.errorCode != null && apiResult.response.errorCode.equals(String.valueOf(1000))) ?
                    true : false;
        }

        return apiResult;
    }

}
