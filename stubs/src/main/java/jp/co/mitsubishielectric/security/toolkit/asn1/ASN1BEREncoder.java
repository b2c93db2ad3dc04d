/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: the BER encoder (definite lengths, SET OF kept in the order given).
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * BER encoder.
 */
public class ASN1BEREncoder extends ASN1Encoder {

    /** {@inheritDoc} */
    public boolean isDER() {
        return false;
    }
}
