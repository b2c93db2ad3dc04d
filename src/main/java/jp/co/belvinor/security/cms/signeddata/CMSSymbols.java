package jp.co.belvinor.security.cms.signeddata;

/**
 * The Class for defining the constants concerning the CMS SignedData generation.
 *
 */
public final class CMSSymbols {
    /** The Constant SIGCERT_TYPE_V1. */
    public static int SIGCERT_TYPE_V1 = 1;

    /** The Constant SIGCERT_TYPE_V2. */
    public static int SIGCERT_TYPE_V2 = 2;

    /** The Constant SIGCERT_TYPE_OTHER. */
    public static int SIGCERT_TYPE_OTHER = 3;

    /** The Constant SHA_1. */
    public static String SHA_1 = "SHA-1";

    /** The Constant SHA_256. */
    public static String SHA_256 = "SHA-256";

    /** The Constant SHA_384. */
    public static String SHA_384 = "SHA-384";

    /** The Constant SHA_512. */
    public static String SHA_512 = "SHA-512";

    /** The Constant SHA1_WITH_RSA. */
    public static String SHA1_WITH_RSA = "SHA1withRSA";

    /** The Constant SHA256_WITH_RSA. */
    public static String SHA256_WITH_RSA = "SHA256withRSA";

    /** The Constant SHA384_WITH_RSA. */
    public static String SHA384_WITH_RSA = "SHA384withRSA";

    /** The Constant SHA512_WITH_RSA. */
    public static String SHA512_WITH_RSA = "SHA512withRSA";

    /**
     * Instantiates a new CMS symbols.
     */
    private CMSSymbols() {
    }
}
