/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: the BER decoder (indefinite lengths too).
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * BER decoder.
 */
public class ASN1BERDecoder extends ASN1Decoder {
}
