/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: the DER encoder (definite lengths, SET OF sorted).
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * DER encoder.
 */
public class ASN1DEREncoder extends ASN1Encoder {

    /** {@inheritDoc} */
    public boolean isDER() {
        return true;
    }
}
