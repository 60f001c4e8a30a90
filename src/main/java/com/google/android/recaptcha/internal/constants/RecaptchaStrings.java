/*
 * Groups a further set of public static String constants that other code reads directly: keys,
 * names, JVM descriptors, toString-style prefixes and error messages. The class has no methods or
 * behaviour of its own. Because the fields are not final, any class can reassign one, and every
 * later read then sees the new value.
 */
package com.google.android.recaptcha.internal.constants;

public class RecaptchaStrings {
    /**
     * A Base64 text of 44 characters ending in one '=' pad; by the encoding rules that is 44 / 4 *
     * 3 - 1 = 32 bytes once decoded.
     */
    public static String base64Constant = "29l8g2/DuOCfkwwmtU7hAHVUPxWQHPSz3q8jo0Ypjjw=";
    public static String video3gppMimeType = "video/3gpp";
    public static String userHandleName = "jdoe_f";
    public static String getAnnotationsName = "getAnnotations";
    public static String trueString = "true";
    public static String md5Algorithm = "MD5";
    /**
     * Opens a brace without closing it, so the closing '}' has to come from text appended later.
     */
    public static String encodedPayloadPrefix = "EncodedPayload{encoding=";
    public static String tbodyTag = "tbody";
    public static String alreadyStartedMessage = "Already started";
    public static String pubIdKey = "pubid";
    /**
     * Leaves the angle bracket open for the text appended after the '@'.
     */
    public static String byteStringPrefix = "<ByteString@";
    /**
     * A JVM descriptor for a method that takes no arguments and returns java.util.Set;
     * "$deserialization" belongs to the method name as it is stored.
     */
    public static String getClassNamesSignature = "getClassNames$deserialization()Ljava/util/Set;";
    public static String appVersionNameKey = "appvn";
    public static String indexPrefix = "Index:";
    public static String accountNullMessage = "account cannot be null.";
    public static String itunesGaplessName = "ITUNESGAPLESS";
    public static String callbacksAfterThenMessage = "Cannot set callbacks if then() has been called.";
    public static String readOnlyCollectionMessage = "Operation is not supported for read-only collection";
    public static String tlsCipherSuite = "TLS_DHE_RSA_WITH_AES_128_CBC_SHA";
    public static String maxAdLifeCyclesKey = "gads:inspector:max_ad_life_cycles";
    public static String uuidGeneratorExpression = "uuidGenerator().toString()";
    public static String jsoupEndKey = "jsoup.end";
    public static String introspectionUnsupportedMessage = "Introspecting local functions, lambdas, anonymous functions, local variables and typealiases is not yet fully supported in Kotlin reflection";
    public static String visibilityInferMessage = "Cannot infer visibility for ";
    public static String symbolsSetName = "symbolsSet";
    public static String requiredNetworkTypeKey = "required_network_type";
    public static String admobName = "admob";
    public static String expiredEventParamsKey = "expired_event_params";
    public static String remoteConfigRequestMessage = "remoteConfigListRequest for specific context keys - ";
    public static String thisPlaceholder = "<this>";
    public static String unknownMatchType = "UNKNOWN_MATCH_TYPE";
    public static String remoteExceptionMessage = "Remote Exception at onPhysicalClick.";
    public static String defaultInstanceMessage = "Default instance must be immutable.";
    public static String emptyStringOne = "";
    public static String goldName = "gold";
    public static String lastIndexOfSignature = "lastIndexOf(II)I";
    public static String emptyStringTwo = "";
    public static String primitiveTypeExpression = "get(currentClass.name).primitiveType";
    /**
     * A colon, a space, then an opening double quote, so a value appended after it appears quoted
     * once a closing quote is added.
     */
    public static String colonQuoteSeparator = ": \"";
    public static String trialCanceledName = "TrialCanceled";
    public static String passwordEmptyMessage = "password cannot be null or empty";
    public static String gaPreviousScreenKey = "ga_previous_screen";
    public static String newModalityName = "newModality";
    public static String closeName = "close";
    public static String privateVisibility = "PRIVATE";
    public static String showRecaptchaAction = "com.google.firebase.auth.internal.ACTION_SHOW_RECAPTCHA";
    public static String emptyStringThree = "";
    public static String capacityRangeMessage = "capacity must be between 0 and 4";
    public static String objectNullMessage = "Object must not be null";
    public static String sint32Type = "SINT32";
    public static String uploadQueueKey = "upload_queue";
}
