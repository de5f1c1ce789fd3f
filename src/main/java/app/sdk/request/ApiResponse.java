/*
 * Reads the status part of a JSON service reply, a success flag and an error code, each left at
 * its default (false or null) when the key is missing or JSON null.
 */
package app.sdk.request;

import java.io.Serializable;

import app.logging.Logger;

import org.json.JSONObject;

/**
 * Status of a server response: the success flag and the error code.
 */
public class ApiResponse implements Serializable {
    public static final String TAG = ApiResponse.class.getSimpleName();

    public boolean success;
    public String errorCode;

    public ApiResponse() {
        super();
    }

    public ApiResponse(String response) {
        super();
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                // A value that is neither a boolean nor the text true or false makes getBoolean
                // throw; the catch logs it and error_code is then never read.
                if (json.has("success") && !json.isNull("success")) this.success = json.getBoolean("success");
                if (json.has("error_code") && !json.isNull("error_code")) this.errorCode = json.getString("error_code");

            } catch (Exception e) {
                Logger.logError(e, Logger.builder("Error creating response status: "), TAG);
            }
        }
    }

}
