/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: NULL.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * NULL.
 */
public class ASN1Null extends ASN1Any {

    /**
     * Makes a NULL.
     */
    public ASN1Null() {
        super(CLASS_UNIVERSAL, 5, false, new byte[0]);
    }
}
