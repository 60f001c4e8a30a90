/*
 * Collects another block of public static String constants: intent actions, storage keys, HTML tag
 * names, type names and message fragments for concatenation or formatting. The class declares no
 * methods. Several values repeat under different field names. Those fields are separate and not
 * final, so reassigning one leaves its twins unchanged.
 */
package com.google.firebase.appcheck.constants;

public class AppCheckStrings {
    /**
     * Ends in a comma and a space, so a directive can be appended: "no-store, " + "no-cache" gives
     * "no-store, no-cache".
     */
    public static String noStorePrefix = "no-store, ";
    public static String newLabel = "New";
    public static String integrityDialogWrapperName = "IntegrityDialogWrapper";
    public static String requestTokenSidKey = "request.token.sid";
    /**
     * Same text as thisPlaceholderTwo but a separate field, so reassigning one leaves the other
     * unchanged.
     */
    public static String thisPlaceholderOne = "<this>";
    public static String internalMemberTag = "zzh";
    /**
     * "<init>" is the name the JVM uses for constructors in class files.
     */
    public static String initName = "<init>";
    public static String protoName = "proto";
    public static String doubleType = "DOUBLE";
    public static String thisPlaceholderTwo = "<this>";
    public static String gmsPackageName = "com.google.android.gms";
    public static String notYetExecutedMessage = "Not yet executed";
    public static String cPrefix = "c:";
    public static String coroutineExceptionMessage = "Exception while trying to handle coroutine exception";
    public static String nistP521Curve = "NIST_P521";
    public static String fragmentPrefix = "Fragment ";
    public static String shortType = "short";
    /**
     * One %s slot, so String.format(recordedTypeNotFoundFormat, "T") gives "Not found recorded
     * type for T".
     */
    public static String recordedTypeNotFoundFormat = "Not found recorded type for %s";
    public static String mfaProviderKey = "mfaProvider";
    public static String httpTimeoutPluginName = "io.ktor.client.plugins.HttpTimeout";
    public static String cyclicSupertypesName = "CYCLIC_SUPERTYPES";
    public static String scriptTag = "script";
    public static String getApplicationContextExpression = "getApplicationContext(...)";
    /**
     * Begins with a space so it can follow a subject, as in "Sync" + inProgressMessage giving
     * "Sync is already in progress. This call will be ignored".
     */
    public static String inProgressMessage = " is already in progress. This call will be ignored";
    public static String userPropertyReferrer = "user property referrer";
    public static String mlltFrameId = "MLLT";
    public static String appCompatDelegateName = "AppCompatDelegate";
    public static String appStateProviderKey = "appStateProvider";
    public static String triggersAvailableAction = "com.google.android.gms.measurement.TRIGGERS_AVAILABLE";
    public static String androidResourceScheme = "android.resource";
    public static String versionKey = "version";
    public static String supertypesExpression = "it.typeConstructor.supertypes";
    /**
     * A toString-style fragment whose leading ", " separates it from the field before it, while
     * the value follows the '=' directly.
     */
    public static String valueSeparator = ", value=";
    public static String openAngle = "<";
    public static String tagNameKey = "TagName";
    public static String organizationKey = "organization";
    public static String shutdownHookThreadName = "Crashlytics Shutdown Hook for awaitEvenIfOnMainThread task continuation executor";
    public static String danglingNameMessage = "Dangling name: ";
    public static String descKey = "desc";
    public static String registeredState = "REGISTERED";
    public static String argumentListKey = "argumentList";
    public static String hrTag = "hr";
    public static String reportsDirKey = "reportsDir";
    public static String serviceMissingResolutionKey = "serviceMissingResolutionIntentKey";
    /**
     * Holds the same text as commaSeparator in AdMediaStrings, but it is a separate field with its
     * own storage.
     */
    public static String commaSeparatorOne = ", ";
    public static String getProjectionKindName = "getProjectionKind";
    public static String enrollmentTimestampKey = "enrollmentTimestamp";
    public static String skuDocIdListKey = "SKU_SERIALIZED_DOCID_LIST";
    public static String resultHolderNotProvidedMessage = "ResultHolder not provided.";
    public static String pendingIntentKey = "pending_intent";
    public static String resumableName = "resumable";
    /**
     * The spaces on both sides are part of the value, so "A" + ampersandSeparator + "B" gives "A &
     * B".
     */
    public static String ampersandSeparator = " & ";
    public static String vendorScopedGpidKey = "vendor_scoped_gpid_v2_id";
    public static String windowUpdateName = "WINDOW_UPDATE";
    public static String triggeredTimestampKey = "triggered_timestamp";
    public static String byName = "BY";
}
