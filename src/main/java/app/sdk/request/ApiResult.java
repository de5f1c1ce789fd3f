package app.sdk.request;

import java.io.Serializable;

/**
 * Holds the response status and the parsed data of a request.
 */
public class ApiResult<T> implements Serializable {

    /**
     * Can stay null when the response reports failure.
     */
    public T data;
    public ApiResponse response;

}
