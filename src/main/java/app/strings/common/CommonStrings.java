/*
 * Holds string constants as public static fields with no methods, so other code reads them by
 * class name and nothing runs here beyond assigning the values when the class first initializes.
 * None of the fields is final, so any caller can reassign one, and every later reader of that
 * field then sees the new value; the fields act as shared mutable state.
 */
package app.strings.common;

public class CommonStrings {
    public static String landscapeName = "landscape";
    public static String contentDispositionHeader = "Content-Disposition";
    public static String tlsDhAnonAes128GcmSuite = "TLS_DH_anon_WITH_AES_128_GCM_SHA256";
    public static String januaryName = "JANUARY";
    public static String alternateTagKey = "zzg";
    /**
     * Ends with a space, so a name concatenated after it reads as a separate word.
     */
    public static String invalidByteArrayMessage = "Invalid byte[] value for ";
    public static String bitstreamTypeErrorMessage = "Failed to determine bitstream type";
    public static String handledPurchasesCacheKey = "handledPurchasesCache";
    public static String clxKey = "clx";
    /**
     * MeasurementStrings.nullSafeWriteMessage holds the same text as a separate field, so
     * reassigning one leaves the other unchanged.
     */
    public static String nullableWriteMessage = "value_ was null! Wrap in .nullSafe() to write nullable values.";
    public static String cachedViewRecycleMessage = "cached view received recycle internal? ";
    public static String fileKey = "file";
    public static String fallbackTagKey = "zzf";
    public static String keyStatusNotSetMessage = "Key Status not set.";
    public static String thisLabel = "<this>";
    public static String modelClassLabel1 = ", modelClass=";
    public static String overridabilityMessage = "This type of CallableDescriptor cannot be checked for overridability: ";
    public static String countryKey = "country";
    public static String baseAddressSuffix = " baseAddress";
    public static String keyName = "key";
    public static String readOnlyCollectionMessage = "Operation is not supported for read-only collection";
    public static String detectionIntervalMessage = "detectionIntervalMillis must be >= 0";
    /**
     * Backslashes are doubled for Java, so the regex engine sees \d and \(. For example,
     * "rgba(255,0,0,0.5)" matches with groups 255, 0, 0 and 0.5, but "rgba(255, 0, 0, 0.5)" fails
     * because no spaces are allowed. The channel groups accept any one to three digits with no 0
     * to 255 check, and the fourth group can match an empty value.
     */
    public static String rgbaColorPattern = "^rgba\\((\\d{1,3}),(\\d{1,3}),(\\d{1,3}),(\\d*\\.?\\d*?)\\)$";
    public static String mozillaUserAgent = "Mozilla/5.0 (Linux; Android 15)";
    public static String footerName = "footer";
    public static String debugModeKey = "debug_mode";
    public static String buyIntentExtraParamsMessage = "Current client doesn't support extra params for buy intent.";
    public static String interfacesKey = "interfaces";
    public static String bodyProgressName = "BodyProgress";
    public static String pingingUrlMessage = " from pinging URL: ";
    public static String closeParenSemicolon = ");";
    public static String supertypeKey = "supertype";
    public static String sgtmUploadMinDelayKey = "measurement.sgtm.upload.min_delay_after_background";
    public static String crashReportClassPrefixKey = "gads:sdk_crash_report_class_prefix";
    public static String thirdTagKey = "zze";
    public static String appIdKey = "appid";
    public static String primitiveTypeMessage = " with primitive type: ";
    public static String serviceDisconnectedName = "SERVICE_DISCONNECTED";
    public static String writerKey = "writer";
    public static String typeKey = "type";
    public static String emptyString = "";
    public static String adHtmlKey = "ad_html";
    /**
     * On a table that already has pseudonymous_id, the statement fails with a duplicate column
     * error, so it can run only once per table.
     */
    public static String pseudonymousIdSql = "ALTER TABLE events ADD COLUMN pseudonymous_id TEXT";
    public static String videoType = "VIDEO";
}
