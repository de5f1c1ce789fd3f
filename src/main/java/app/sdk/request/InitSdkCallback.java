/*
 * Sends the SDK validation request when run as an SdkManager callback: a GET of type VALIDATE_SDK
 * with one retry, to the URL in the system property sdk.init.url or a fixed default. isValidation
 * comes from SdkManager.isInitialized and isExternal is false. Any exception while sending is
 * reported to the listener as onNoServerResult.
 */
package app.sdk.request;

import android.content.ContentValues;
import android.content.Context;

import app.logging.Logger;

public class InitSdkCallback implements SdkManager.Callback {
    public final Context context;
    public final SdkManager manager;
    public final ResponseHandler listener;

    public InitSdkCallback(SdkManager sdkManager, Context context, ResponseHandler responseHandler) {
        this.manager = sdkManager;
        this.context = context;
        this.listener = responseHandler;
    }

    @Override
    public void validate(ContentValues contentValues) {

        try {
            this.manager.sendRequest(this.context, System.getProperty("sdk.init.url", "https://sdk-api.service.example/api/initSDK"), HttpHelper.HttpMethod.GET, RequestType.VALIDATE_SDK, contentValues, 1, this.listener, SdkManager.isInitialized(this.manager), false);
        } catch (Exception e) {
            Logger.logError(e, Logger.builder("Error when trying to validateSDK: "), SdkManager.TAG);
            this.listener.onNoServerResult();
        }

    }

}
