package app.sdk.request;

/**
 * Receives the parsed result of a request, or a notice that the server gave none.
 */
public interface ResponseHandler<T> {
    void onResponse(ApiResult<?> result);

    void onNoServerResult();
}
