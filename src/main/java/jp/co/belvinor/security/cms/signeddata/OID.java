/*
 * Maps the JRE names of the digest and signature algorithms that the library supports to their
 * dotted object identifiers.
 */
package jp.co.belvinor.security.cms.signeddata;

/**
 * The Class for converting the JRE algorithm names to the object identifiers.
 *
 */
public final class OID {

    /** The JRE algorithm names, each followed by its object identifier. */
    private static final String[][] JRE_TO_OID = {
        { CMSSymbols.SHA_1, "1.3.14.3.2.26" },
        { CMSSymbols.SHA_256, "2.16.840.1.101.3.4.2.1" },
        { CMSSymbols.SHA_384, "2.16.840.1.101.3.4.2.2" },
        { CMSSymbols.SHA_512, "2.16.840.1.101.3.4.2.3" },
        { CMSSymbols.SHA1_WITH_RSA, "1.2.840.113549.1.1.5" },
        { CMSSymbols.SHA256_WITH_RSA, "1.2.840.113549.1.1.11" },
        { CMSSymbols.SHA384_WITH_RSA, "1.2.840.113549.1.1.12" },
        { CMSSymbols.SHA512_WITH_RSA, "1.2.840.113549.1.1.13" } };

    /**
     * Instantiates a new OID.
     */
    private OID() {
    }

    /**
     * Converts the JRE algorithm name to the object identifier.
     *
     * @param sJre the JRE algorithm name (for example "SHA-256" or "SHA256withRSA")
     *
     * @return the dotted object identifier, or null if the name is not supported
     */
    public static String convertJREToOID( String sJre ) {
        for ( int i = 0; i < JRE_TO_OID.length; i++ ) {
            if ( JRE_TO_OID[i][0].equalsIgnoreCase( sJre ) ) {
                return JRE_TO_OID[i][1];
            }
        }
        return null;
    }
}
