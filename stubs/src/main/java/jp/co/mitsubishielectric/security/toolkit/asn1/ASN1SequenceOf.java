/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: SEQUENCE OF.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

import java.util.Vector;

/**
 * SEQUENCE OF.
 */
public class ASN1SequenceOf extends ASN1Sequence {

    /**
     * Makes an empty SEQUENCE OF.
     */
    public ASN1SequenceOf() {
        super();
    }

    /**
     * @param bData the encoding of a SEQUENCE OF
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no SEQUENCE
     */
    public ASN1SequenceOf(byte[] bData, ASN1Decoder oDec) throws ASN1DecodingException {
        super(bData, oDec);
    }

    /**
     * @param oObj a decoded SEQUENCE OF
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no SEQUENCE
     */
    public ASN1SequenceOf(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oObj, oDec);
    }
}
