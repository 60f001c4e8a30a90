/*
 * Groups another set of public, non-final static string fields: SQL text, MIME types, class and
 * package names, configuration keys and message fragments. They are read by class name, and no
 * code runs beyond their initialization. Because each field can be reassigned at runtime, a change
 * made by one caller is visible to all later readers.
 */
package app.strings.measurement;

public class MeasurementStrings {
    public static String subDescriptorNameExpression = "subDescriptor.name";
    public static String authenticatorInfoKey = "authenticatorInfo";
    public static String callbackKey = "callback";
    public static String tooManyBytesMessage = "Returned too many bytes";
    public static String lowerTagKey = "zzy";
    public static String packageInfoErrorMessage = "Error retrieving package info. appId, appName";
    public static String closeAllName = "CloseAll";
    public static String emptyStringThree = "";
    public static String iteratorName = "Iterator";
    public static String argumentsKey = "arguments";
    /**
     * Same text as CommonStrings.nullableWriteMessage but a separate field, so changing one leaves
     * the other as it was.
     */
    public static String nullSafeWriteMessage = "value_ was null! Wrap in .nullSafe() to write nullable values.";
    public static String disallowedKeyTypeMessage = "New keys are already disallowed for key type ";
    public static String typesKey = "types";
    public static String measurementBatchQueryMessage = "Error to querying MeasurementBatch from upload_queue. appId";
    public static String enrollmentTimestampKey = "enrollmentTimestamp";
    /**
     * Adds one to value only in rows whose statistic_name is completed_requests. If no such row
     * exists, the statement updates nothing and inserts no row.
     */
    public static String offlineStatisticsSql = "UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = 'completed_requests'";
    public static String dexNumberKey = "dex.number";
    public static String workSpecIdKey = "KEY_WORKSPEC_ID";
    public static String aes256GcmSivRawType = "AES256_GCM_SIV_RAW";
    public static String memberScopeName = "_memberScope";
    public static String getLongName = "getLong";
    public static String upperTagKey = "zzM";
    public static String kotlinClassFinderName = "kotlinClassFinder";
    public static String zeroString = "0";
    public static String googleAdServicesHost = "www.googleadservices.com";
    public static String xName = "x";
    public static String googleApiHandlerName = "GoogleApiHandler";
    public static String descriptorVisibilitiesClass = "kotlin/reflect/jvm/internal/impl/descriptors/DescriptorVisibilities$9";
    public static String commaSeparator = ",";
    public static String appMeasurementServiceClass = "com.google.android.gms.measurement.internal.AppMeasurementDynamiteService";
    public static String videoAvcMimeType = "video/avc";
    public static String statusMapperNullMessage = "StatusExceptionMapper must not be null.";
    public static String noTransformDirective = "no-transform";
    /**
     * Ends with an open bracket and no closing one, so any closing bracket has to come from
     * whatever text is concatenated after it.
     */
    public static String remainingDelayMessage = "remaining delay=[";
    public static String measurementDynamitePackage = "com.google.android.gms.measurement.dynamite";
    public static String rootNotFoundMessage = "Unable to find configured root for ";
    /**
     * Two characters, an asterisk then a dot. For a host written as "*.a.b", startsWith with this
     * prefix is true; for "a.b" it is false.
     */
    public static String wildcardPrefix = "*.";
    public static String invalidButtonIdMessage = "Button ID is not valid: ";
    public static String tanName = "tan";
    public static String thisLabel = "<this>";
}
