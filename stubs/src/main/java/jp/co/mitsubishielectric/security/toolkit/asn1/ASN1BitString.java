/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: BIT STRING.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * BIT STRING.
 */
public class ASN1BitString extends ASN1Any {

    /**
     * @param fBits the bits, the first one the most significant bit of the first octet
     */
    public ASN1BitString(boolean[] fBits) {
        super(CLASS_UNIVERSAL, 3, false, new byte[1 + (fBits.length + 7) / 8]);
        m_bContent[0] = (byte)((8 - fBits.length % 8) % 8);
        for (int i = 0; i < fBits.length; i++) {
            if (fBits[i]) {
                m_bContent[1 + i / 8] |= (byte)(0x80 >>> (i % 8));
            }
        }
    }

    /**
     * @param oObj a decoded BIT STRING
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no BIT STRING
     */
    public ASN1BitString(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oDec.decode(oObj.toBytes(true), 3));
    }

    /**
     * @return the number of bits used
     */
    public int getUseBitNum() {
        return (m_bContent.length - 1) * 8 - m_bContent[0];
    }
}
