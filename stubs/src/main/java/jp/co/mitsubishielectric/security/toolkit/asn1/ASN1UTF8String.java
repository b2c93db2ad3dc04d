/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: UTF8String.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * UTF8String.
 */
public class ASN1UTF8String extends ASN1Any {

    /**
     * @param bValue the encoded characters
     */
    public ASN1UTF8String(byte[] bValue) {
        super(CLASS_UNIVERSAL, 12, false, bValue);
    }

    /**
     * @param oObj a decoded UTF8String
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no UTF8String
     */
    public ASN1UTF8String(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oDec.decode(oObj.toBytes(true), 12));
    }

    /**
     * @return the encoded characters
     */
    public byte[] getBytes() {
        return m_bContent.clone();
    }
}
