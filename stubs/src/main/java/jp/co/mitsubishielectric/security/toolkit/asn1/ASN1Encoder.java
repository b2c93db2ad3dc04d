/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: the common type of the BER and DER encoders.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * An encoder; it tells ASN1Object.encode whether SET OF elements are to be sorted (DER).
 */
public abstract class ASN1Encoder {

    /**
     * @return true for DER
     */
    public abstract boolean isDER();
}
