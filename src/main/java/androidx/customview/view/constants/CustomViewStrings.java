/*
 * Holds text constants as public static fields that are not final, so any code may reassign one
 * and every later reader sees the new text.
 */
package androidx.customview.view.constants;

public class CustomViewStrings {
    public static String emptyString = "";
    public static String closeBrace = "}";
    /**
     * Same text as nullRolloutIdMessage in MiscStrings, but a separate, reassignable field.
     */
    public static String nullRolloutIdMessage = "Null rolloutId";
    public static String typeSubstitutionKey = "typeSubstitution";
    public static String blockquoteTag = "blockquote";
    public static String zzeTagKey = "zze";
    public static String simulatorName = "simulator";
    public static String getStorageManagerName = "getStorageManager";
    /**
     * Ends with a label and a space, so a code goes after it: appending 3 gives text that ends in
     * "Response code: 3".
     */
    public static String skuDetailsFailedMessage = "getSkuDetails() failed for queryProductDetailsAsync. Response code: ";
    public static String cencScheme = "cenc";
    public static String rolloutAssignmentsExpression = "rolloutsState.rolloutAssignments";
    public static String dlTag = "dl";
    public static String fbsAeidKey = "fbs_aeid";
    public static String storageNotLowProxyEnabledKey = "KEY_STORAGE_NOT_LOW_PROXY_ENABLED";
    /**
     * Begins with a closing quote, so it follows text that opened one.
     */
    public static String endOfInputMessage = "\" but encountered end of input";
    public static String malformedJsonName = "MalformedJson";
    public static String externalAbortName = "externalAbort";
    public static String truncatedProtocolMessage = "While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.";
    public static String versionKey = "version";
    /**
     * Starts with a comma and a space and ends with an equals sign, so it joins two values: "a" +
     * this + "b" gives "a, subscriber=b".
     */
    public static String subscriberLabel = ", subscriber=";
    /**
     * Selection with one placeholder, so exactly one argument must be bound with it.
     */
    public static String appIdSelection = "app_id=?";
    /**
     * Same text as one of the values Android reports as Build.TYPE.
     */
    public static String engBuildType = "eng";
    /**
     * Each field pads to two digits, so 1, 5, 9 gives "01:05:09". A value of 100 prints as "100",
     * wider than two.
     */
    public static String timeFormat = "%02d:%02d:%02d";
    public static String appCompatDelegateName = "AppCompatDelegate";
    /**
     * Ends with a dash and a space, so a detail is appended after it.
     */
    public static String recaptchaConfigErrorMessage = "Ignoring error related to fetching recaptcha config - ";
    public static String divTag = "div";
    public static String classNameKey = "className";
    public static String playGamesHost = "playgames.google.com";
    public static String closeBracket = "]";
    public static String typeKey = "type";
    public static String appMetricaDeviceIdKey = "AppMetricaDeviceId";
    public static String noAccessMessage = "This account does not have access to the requested application";
    /**
     * Ends with an open parenthesis that this text does not close.
     */
    public static String limitedParallelismCall = ".limitedParallelism(";
    /**
     * Equal to Short.class.getName().
     */
    public static String shortClassName = "java.lang.Short";
    /**
     * Ends with a space, so appending 5 reads "horizontal : 5".
     */
    public static String horizontalLabel = "horizontal : ";
    public static String noVideoViewMessage = "can not get video view.";
    public static String gmsVersionKey = "com.google.android.gms.version";
    /**
     * The trailing space keeps the next word apart, so appending "x" gives "Platform x".
     */
    public static String platformPrefix = "Platform ";
    public static String dynamiteModuleName = "DynamiteModule";
}
