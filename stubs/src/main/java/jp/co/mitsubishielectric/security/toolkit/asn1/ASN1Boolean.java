/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: BOOLEAN.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * BOOLEAN.
 */
public class ASN1Boolean extends ASN1Any {

    /**
     * @param fValue the value
     */
    public ASN1Boolean(boolean fValue) {
        super(CLASS_UNIVERSAL, 1, false, new byte[] { (byte)(fValue ? 0xff : 0) });
    }

    /**
     * @param oObj a decoded BOOLEAN
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no BOOLEAN
     */
    public ASN1Boolean(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oDec.decode(oObj.toBytes(true), 1));
    }

    /**
     * @return the value
     */
    public boolean getBoolean() {
        return m_bContent[0] != 0;
    }
}
