package app.sdk.request;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.net.Uri;

import app.logging.SdkLog;
import app.providers.ProviderHelper;
import app.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Basic HTTP helpers for GET and POST requests to the service and for downloading files.
 * Plain http URLs are rejected.
 */
@SuppressLint("NewApi")
public class HttpHelper {
    /**
     * Only these two methods are supported; other values send no request.
     */
    protected static enum HttpMethod {
        POST, GET
    }

    public static final String TAG = HttpHelper.class.getSimpleName();


    public static String accessKey;
    public static String accessSecret;
    public static String feedApiDomain;
    public static String waterfallApiDomain;

    public static void setFeedApiDomain(String domain) {
        feedApiDomain = domain;
    }

    public static void setWaterfallApiDomain(String domain) {
        waterfallApiDomain = domain;
    }

    /**
     * Installs a default cookie manager that accepts all cookies.
     */
    public static void initCookies() {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Values are URL-encoded and keys are not, as in getRequest. An empty map gives an empty
     * string, and a null map throws.
     */
    public static String encodeValues(ContentValues params) {

        StringBuilder strBuilder = new StringBuilder();

        boolean isFirst = true;
        for (String key : params.keySet()) {

            if (isFirst) {
                isFirst = false;
            } else {
                strBuilder.append("&");
            }

            strBuilder.append(key).append("=").append(Uri.encode(params.getAsString(key)));
        }

        return strBuilder.toString();
    }

    public static String postRequest(String url, ContentValues values) {

        // Plain http returns null, the same result as a failure, so callers retry it.
        if (url.startsWith("http://")) return null;

        try {
            URL urlObj = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlObj
                    .openConnection();
            urlConnection.setRequestMethod("POST");
            // Chunked mode with 0 means the system's default chunk length is used.
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setUseCaches(false);
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            BufferedOutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    out, "UTF-8"));
            writer.write(HttpHelper.encodeValues(values));
            writer.flush();
            writer.close();
            out.close();

            urlConnection.connect();

            String res = null;

            // Any status other than 200 returns null, and the body is not read.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                res = ProviderHelper.readStream(
                        new BufferedInputStream(urlConnection.getInputStream()), null, false);
            }

            urlConnection.disconnect();
            return res;
        } catch (IOException e) {
            SdkLog.error(Logger.builder(" \n IO Exception POST request! \n").append(e.getMessage()).toString());
        }
        return null;
    }

    /**
     * Method to send a GET request to a given URL with the values as query parameters
     *
     * @param path   - The url to request
     * @param values - Parameters needed to be sent to the server
     */
    public static String getRequest(final String path, ContentValues values) {

        if (path.startsWith("http://")) return null;

        StringBuilder url = new StringBuilder(path);

        if (values != null && values.size() > 0) {

            url.append("?");
            boolean isFirst = true;
            for (String key : values.keySet()) {

                if (isFirst) {
                    isFirst = false;
                } else {
                    url.append("&");
                }

                // Values are URL-encoded but keys are not.
                url.append(key).append("=").append(Uri.encode(values.getAsString(key)));
            }
        }

        try {
            URL urlObj = new URL(url.toString());
            HttpURLConnection urlConnection = (HttpURLConnection) urlObj
                    .openConnection();
            urlConnection.setRequestMethod("GET");
            // Content-length is set to 0 because a GET carries no body.
            urlConnection.setRequestProperty("Content-length", "0");
            urlConnection.setUseCaches(false);
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // The key is sent only on GET requests and downloads, not on POST, as "key::secret". A
            // field that is not set shows up as the text "null".
            urlConnection.setRequestProperty("Access-Key", accessKey + "::" + accessSecret);
            urlConnection.setReadTimeout(10000);

            urlConnection.connect();

            String res = null;

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                res = ProviderHelper.readStream(
                        new BufferedInputStream(urlConnection.getInputStream()), null, false);
            }


            urlConnection.disconnect();
            return res;
        } catch (IOException e) {
            SdkLog.error(Logger.builder(" \n IO Exception GET request! \n").append(e.getMessage()).toString());
        }
        return null;
    }

    /**
     * Checks the response for being empty; the result is not used.
     *
     * @param res
     */
    public static void ignore(String res) {
        if (res != null) {
            if (res.equals("")) {
            }
        }
    }

    /**
     * Checks the response for being empty; the result is not used.
     *
     * @param res
     */
    public static void ignore2(String res) {
        if (res != null) {
            if (res.equals("")) {
            }
        }
    }

    /**
     * Method to download a file and store it at the given file object
     *
     * @param url  - the url where the resource is stored at
     * @param file - the location to download the resource to
     * @return Boolean - A flag indicating a success task return true and false otherwise
     */
    public static boolean downloadFile(String url, File file) {
        // A null url passes this check; new URL then throws, and that is caught, so the result is
        // false.
        if (url != null && url.startsWith("http://")) return false;
        boolean success = false;
        try {
            SdkLog.debugWithTag(TAG, "Downloading file url: " + url);
            URL urlObj = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlObj
                    .openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-length", "0");
            urlConnection.setUseCaches(false);
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Access-Key", accessKey + "::" + accessSecret);
            urlConnection.setReadTimeout(10000);

            urlConnection.connect();


            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());
                // The streams are not closed when the copy throws; a partial file may then be left
                // behind.
                FileOutputStream out = new FileOutputStream(file);
                byte[] data = new byte[1024];
                int count = 0;
                // The copy ends when read returns -1 at the end of the stream.
                while ((count = in.read(data)) > 0) {
                    out.write(data, 0, count);
                }
                out.close();
                in.close();

                // download has been successful!
                success = true;
            }

            urlConnection.disconnect();
        } catch (Exception e) {
            SdkLog.debugWithTag(TAG, Logger.builder("Error when trying download file: ").append(e.getMessage()).toString());
        }

        return success;
    }

}
