/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: OCTET STRING.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * OCTET STRING.
 */
public class ASN1OctetString extends ASN1Any {

    /**
     * @param bValue the octets
     */
    public ASN1OctetString(byte[] bValue) {
        super(CLASS_UNIVERSAL, 4, false, bValue);
    }

    /**
     * @param oObj a decoded OCTET STRING
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no OCTET STRING
     */
    public ASN1OctetString(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        this(oObj.toBytes(true), oDec);
    }

    /**
     * @param bData the encoding of an OCTET STRING
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no OCTET STRING
     */
    public ASN1OctetString(byte[] bData, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oDec.decode(bData, 4));
    }

    /**
     * @return the octets
     */
    public byte[] getBytes() {
        return m_bContent.clone();
    }
}
