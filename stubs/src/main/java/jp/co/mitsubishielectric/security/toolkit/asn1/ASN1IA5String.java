/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: IA5String.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * IA5String.
 */
public class ASN1IA5String extends ASN1Any {

    /**
     * @param bValue the encoded characters
     */
    public ASN1IA5String(byte[] bValue) {
        super(CLASS_UNIVERSAL, 22, false, bValue);
    }
}
