/*
 * Holds a flat pool of public static String constants and nothing else: map and bundle keys, MIME
 * types and codec ids, JVM method descriptors, and message fragments that other code joins with
 * its own text. The fields are not final, so an assignment anywhere changes the value every later
 * reader sees. The class has no methods and no other state.
 */
package com.google.ads.mediation.admob.config;

public class AdMediaStrings {
    /**
     * A JVM method descriptor: the empty parentheses mean no parameters, and the text after them
     * names java.util.Map as the return type.
     */
    public static String getAllValueArgumentsSignature = "getAllValueArguments()Ljava/util/Map;";
    public static String closeAngle = ">";
    public static String productIdKey = "product_id";
    public static String bitrateKey = "bitrate";
    public static String letterA = "a";
    public static String forEachRemainingName = "forEachRemaining";
    public static String dailyErrorEventsCountKey = "daily_error_events_count";
    public static String typeKey = "type";
    public static String aSpace = "A ";
    public static String paymentTypeKey = "payment_type";
    public static String billingResultKey = "billingResult";
    /**
     * The leading and trailing spaces are part of the value, so message + exceptionSeparator +
     * cause yields "msg Exception: cause" without extra padding.
     */
    public static String exceptionSeparator = " Exception: ";
    public static String commaSeparator = ", ";
    /**
     * Starts and ends with a space so it can sit between two other values inside one concatenated
     * sentence.
     */
    public static String localVersionMessage = " found. Local version is ";
    public static String acceptHeader = "Accept";
    public static String videoType = "Video";
    public static String priorityKey = "priority";
    public static String idTypeKey = "idtype";
    public static String aes256EaxName = "AES256_EAX";
    public static String internalTag = "zzf";
    public static String batteryVelocityLabel = ", batteryVelocity=";
    public static String allowGeneratedRepliesKey = "android.support.allowGeneratedReplies";
    public static String readPrimitiveErrorMessage = "readPrimitiveField() cannot handle embedded messages.";
    public static String ac3Extension = ".ac3";
    public static String sourceElementKey = "sourceElement";
    public static String paidV2IdKey = "paidv2_id";
    public static String configLastModifiedTimeKey = "config_last_modified_time";
    public static String av1CodecId = "V_AV1";
    public static String overriddenDescriptorsKey = "overriddenDescriptors";
    public static String coroutineContextName = "coroutineContext";
    public static String characterType = "Character";
    public static String defaultCropSizeKey = "DefaultCropSize";
    public static String greenYellowColor = "greenyellow";
    public static String ignoredRegionMessage = "Ignoring region with missing tts:extent: ";
    public static String dismissAction = "dismiss";
    public static String sha384Algorithm = "SHA384";
    public static String triggeredEventParamsKey = "triggered_event_params";
    public static String invalidCiphertextMessage = "Invalid ciphertext (output prefix mismatch)";
    public static String keySizeNotSetMessage = "Key size is not set";
    /**
     * Opens a parenthesis that it does not close, so the closing character has to come from text
     * appended after it.
     */
    public static String sourceSuffix = " (source = ";
    public static String emptyString = "";
    public static String classIdPackageFqNameKey = "classId.packageFqName";
    public static String dynamiteLoaderKey = "dynamiteLoader";
    public static String getTokenRefactorName = "getTokenRefactor__authenticator_logic_improved";
    public static String notNullArgumentMessage = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
    public static String determineModalityName = "determineModalityForFakeOverride";
    public static String negativeIndexMessage = "index is negative: ";
    public static String isMemberOfAnyName = "isMemberOfAny";
    public static String beginningIndexMessage = "Beginning index: ";
    public static String getTypeConstructorName = "getTypeConstructor";
    public static String truncatedInputMessage = "While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.";
    /**
     * Two characters, a carriage return followed by a line feed, which is the line terminator used
     * by text protocols such as HTTP and RTSP.
     */
    public static String crlf = "\r\n";
    public static String g711AlawMimeType = "audio/g711-alaw";
    public static String rtspScheme = "rtsp";

}
