/*
 * Collects more public static string fields, none of them final, holding map keys, type names, log
 * and error message fragments, and a few service and MIME names. The class has no methods, so its
 * only behavior is assigning these values when it initializes. Callers share each field and can
 * overwrite it for everyone.
 */
package app.strings.misc;

public class MiscStrings {
    public static String nameKey = "name";
    public static String bytesTypeName = "Bytes";
    public static String connectivityServiceName = "connectivity";
    public static String fromKey = "from";
    public static String scopedProviderRecursionMessage = "Scoped provider was invoked recursively returning different results: ";
    public static String int32ListType = "INT32_LIST";
    public static String getTopicsHandlerName = "GetTopicsApiWithRecordObservationActionHandler";
    public static String androidClientInfoKey = "androidClientInfo";
    public static String bisqueColor = "bisque";
    public static String nativeAdViewDelegateKey = "native_ad_view_delegate";
    public static String audioRawMimeType = "audio/raw";
    /**
     * Starts with a space, so appending it to earlier text and then a count such as 3 gives "...
     * waiting=3".
     */
    public static String waitingSeparator = " waiting=";
    public static String malformedVp9Message = "Ignoring malformed VP9 codec string: ";
    public static String innerTagKey = "zzj";
    /**
     * Holds the same text as connectivityServiceName, but as a separate field, so reassigning one
     * does not alter the other.
     */
    public static String connectivityKey = "connectivity";
    public static String nzCountryCode = "NZ";
    public static String mainThreadMessage = "#008 Must be called on the main UI thread.";
    /**
     * Has no space after the equals sign, so "ms=" plus 250 gives "ms=250".
     */
    public static String msPrefix = "ms=";
    public static String displayHintTooLongMessage = "Display Hint cannot be longer than 80 characters";
    public static String frcPrefix = "frc_";
    public static String bitmapMaskableType = "BITMAP_MASKABLE";
    public static String errorKey = "error";
    public static String componentNotInitializedMessage = "Component not initialized: ";
    public static String jClassName = "jClass";
    public static String offlinePingWorkName = "offline_ping_sender_work";
    public static String nullRolloutIdMessage = "Null rolloutId";
    public static String truncatedInputMessage = "While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.";
    public static String deserializedPrefix = "deserialized ";
    public static String secondaryTagKey = "zzn";
    /**
     * A lone equals sign; joining "a", this and "b" gives "a=b" with no spaces.
     */
    public static String equalsSign = "=";
    public static String getDebugMessageName = "getDebugMessage";
    public static String htcVideoRotationModel = "htc_video_rotA-090";
    public static String tertiaryTagKey = "zzo";
    public static String sessionIdKey = "sessionId";
    /**
     * Starts with a space, so a class name placed before it stays separated from "did".
     */
    public static String didNotCallSuperOnPauseMessage = " did not call through to super.onPause()";
    public static String initializeName = "initialize";
    public static String webviewCreationEndName = "RENDERING_WEBVIEW_CREATION_END";
    /**
     * JVM method descriptor for indexOf taking a single int and returning an int.
     */
    public static String indexOfSignature = "indexOf(I)I";
    public static String ctsInvalidMessage = ", ctts invalid";
    public static String sinkKey = "sink";
    public static String uncaughtHandlerErrorMessage = "An error occurred in the uncaught exception handler";
    public static String thumbPosKey = "thumbPos";
    public static String onNetworkResponseBodyName = "onNetworkResponseBody";
    public static String noFillMessage = "No fill.";
    public static String adUnitIdNullMessage = "AdUnitId cannot be null.";
    public static String hybridType = "HYBRID";
}
