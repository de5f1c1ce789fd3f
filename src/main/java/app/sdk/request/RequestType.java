/*
 * Names the kinds of server requests the SDK can issue, such as events, content, styles,
 * waterfalls and bundles.
 */
package app.sdk.request;

public enum RequestType 
{
    GET_COUNTRY_CODE,
    LOAD_SDK_CONTENT,
    LOAD_PAINTER_STATIC_CONTENT,
    LOAD_PANDA_STATIC_CONTENT,
    VALIDATE_SDK,
    GET_SDK_RESOURCES,
    GET_STYLE,
    SEND_EVENT,
    LOAD_WATERFALL,
    GET_AFFILIATE_CONTENTS,
    DOWNLOAD_BUNDLE;
}
