/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: the DER decoder.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * DER decoder.
 */
public class ASN1DERDecoder extends ASN1Decoder {
}
