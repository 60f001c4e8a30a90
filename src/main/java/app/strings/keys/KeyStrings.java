/*
 * Holds a second set of public, non-final static string fields that are read by class name and
 * have no methods. Several values repeat, such as the three "<this>" fields here and the empty
 * string that also sits in CommonStrings. Each copy is an independent field, so reassigning one
 * does not change its twins.
 */
package app.strings.keys;

public class KeyStrings {
    public static String rewardedInterstitialType = "REWARDED_INTERSTITIAL";
    public static String valueAnnotationKey = "value.annotation";
    public static String version0KeysMessage = "Only version 0 keys are accepted";
    public static String kotlinTypeRefinerKey = "kotlinTypeRefiner";
    public static String nullLiteral = "null";
    public static String newKeysNotAllowedMessage = "Creating new keys is not allowed.";
    public static String reverseCall = ".reverse()";
    public static String descName = "desc";
    public static String overriddenDescriptorsExpression = "this.overriddenDescriptors";
    public static String thisLabelOne = "<this>";
    public static String nameRequiredMessage = "Name is required and can't be null. Type";
    public static String unsampledCsiKey = "gads:csi:enable_unsampled_csi_ping";
    public static String propertyBackingFieldKey = "isPropertyWithBackingFieldInOuterClass";
    public static String devCertHashKey = "dev_cert_hash";
    /**
     * With String.format, %032x prints an integer as lowercase hex, left-padded with zeros to 32
     * characters. For example, BigInteger 255 becomes thirty zeros followed by "ff". Longer values
     * are printed in full, not cut to 32.
     */
    public static String hexFormat = "%032x";
    public static String aesCmacWrongTypeMessage = "Wrong type URL in call to AesCmacProtoSerialization.parseKey";
    public static String ngCountryCode = "NG";
    /**
     * JVM method descriptor: the name getAllValueArguments, an empty parameter list, and a return
     * type of java.util.Map.
     */
    public static String allValueArgumentsSignature = "getAllValueArguments()Ljava/util/Map;";
    public static String fnCode = "FN";
    public static String completionSourceMessage = "completion source cannot be null";
    public static String userdebugBuildType = "userdebug";
    /**
     * Equal in text to thisLabelOne and thisLabelThree, but a distinct field, so code that
     * compares it with == against another copy depends on string interning of literals.
     */
    public static String thisLabelTwo = "<this>";
    public static String keyLabel = "key";
    public static String unsupportedFieldMessage = "unsupported field type.";
    public static String expectedBeginObjectMessage = "Expected BEGIN_OBJECT but was ";
    public static String verifyPinJsType = "VERIFY_PIN_JS";
    public static String constraintKey = "constraint";
    public static String clickType = "click";
    public static String bindingFoundMessage = "Ignoring binding found at [";
    public static String debugLoggingFeatureKey = "gads:debug_logging_feature:enable";
    public static String endExposureMessage = "Call to endAdUnitExposure for unknown ad unit id";
    public static String annotationClassKey = "$annotationClass";
    public static String thisLabelThree = "<this>";
    public static String returnTypeMoreSpecificName = "isReturnTypeMoreSpecific";
    public static String querySkuDetailsMessage = "querySkuDetailsAsync() -> ";
    public static String creationCallbackMessage = "Found creation callback but class ";
    public static String audienceFilterValuesKey = "audience_filter_values";
    public static String isoTimestampMessage = "Could not parse timestamp as ISOString. Invalid ISOString \"";
    public static String filterKey = "filter";
    public static String frameType = "frame";
    /**
     * Matches only a non-empty run of ASCII letters, digits and spaces. For example, "Ab 12"
     * matches, while "" fails on the + and "a-b" fails on the hyphen.
     */
    public static String alphanumericPattern = "^[a-zA-Z0-9 ]+$";
    public static String uintType = "UINT";
    public static String enSuffix = "_en";
    public static String firstPartyRendererName = "FirstPartyRendererAppOpenInterstitial";
    public static String originalMacrosKey = "originalMacrosString";
    public static String integrityTokenMethodName = "onRequestExpressIntegrityToken";
    public static String emptyStringTwo = "";
}
