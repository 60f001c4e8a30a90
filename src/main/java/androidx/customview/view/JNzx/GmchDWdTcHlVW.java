package androidx.customview.view.JNzx;

public class GmchDWdTcHlVW {
    public static String AJAsmi = "";
    public static String AYCvsbgkJyItG = "}";
    /**
     * Same text as nullRolloutIdMessage in MiscStrings, but a separate, reassignable field.
     */
    public static String AZLa = "Null rolloutId";
    public static String GZWRSu = "typeSubstitution";
    public static String HcePficoZLKOeLX = "blockquote";
    public static String HeRIjhN = "zze";
    public static String IHZbAriitoFUM = "simulator";
    public static String JuvCcB = "getStorageManager";
    public static String LsqIxtbax = "getSkuDetails() failed for queryProductDetailsAsync. Response code: ";
    public static String LxTjoErUNIqM = "cenc";
    public static String MMldaYI = "rolloutsState.rolloutAssignments";
    public static String OCFUiEbFVXs = "dl";
    public static String PBwHt = "fbs_aeid";
    public static String PwyqLCNC = "KEY_STORAGE_NOT_LOW_PROXY_ENABLED";
    /**
     * Begins with a closing quote, so it follows text that opened one.
     */
    public static String SBt = "\" but encountered end of input";
    public static String TTygbEekUbGqQ = "MalformedJson";
    public static String UmznnjQKvV = "externalAbort";
    public static String VWFhGFSwHo = "While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.";
    public static String VpTwdxpsljSIlB = "version";
    public static String Wqlvtw = ", subscriber=";
    /**
     * Selection with one placeholder, so exactly one argument must be bound with it.
     */
    public static String aJRqjfCVBBfmU = "app_id=?";
    public static String bMwRrfqZqQcqwVQ = "eng";
    /**
     * Each field pads to two digits, so 1, 5, 9 gives "01:05:09". A value of 100 prints as "100",
     * wider than two.
     */
    public static String btyNOJ = "%02d:%02d:%02d";
    public static String cAbxXfFoD = "AppCompatDelegate";
    public static String dWWxoLXFWjBNw = "Ignoring error related to fetching recaptcha config - ";
    public static String eKGS = "div";
    public static String fZaYVRZzhP = "className";
    public static String hKl = "playgames.google.com";
    public static String iBpGjZWsFBKjZ = "]";
    public static String jCN = "type";
    public static String jMXqWyBsfwxkdQ = "AppMetricaDeviceId";
    public static String mYySW = "This account does not have access to the requested application";
    /**
     * Ends with an open parenthesis that this text does not close.
     */
    public static String nCNYKWFF = ".limitedParallelism(";
    public static String nFE = "java.lang.Short";
    public static String qnsT = "horizontal : ";
    public static String qqBxvxBBDqmSYSO = "can not get video view.";
    public static String wXztZtXdAIzcb = "com.google.android.gms.version";
    public static String xheinNLMuYQqvd = "Platform ";
    public static String yPIqHj = "DynamiteModule";
}
