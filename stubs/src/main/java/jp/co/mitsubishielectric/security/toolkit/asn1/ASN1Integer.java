/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: INTEGER.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

import java.math.BigInteger;

/**
 * INTEGER.
 */
public class ASN1Integer extends ASN1Any {

    /**
     * @param nValue the value
     */
    public ASN1Integer(int nValue) {
        this(BigInteger.valueOf(nValue).toByteArray());
    }

    /**
     * @param bValue the value as big-endian two's-complement bytes
     */
    public ASN1Integer(byte[] bValue) {
        super(CLASS_UNIVERSAL, 2, false, bValue);
    }

    /**
     * @param oObj a decoded INTEGER
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no INTEGER
     */
    public ASN1Integer(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oDec.decode(oObj.toBytes(true), 2));
    }

    /**
     * @return the value
     * @throws ASN1OutOfRangeException if it does not fit an int
     */
    public int getInteger() throws ASN1OutOfRangeException {
        BigInteger oValue = new BigInteger(m_bContent);
        if (oValue.bitLength() > 31) {
            throw new ASN1OutOfRangeException("INTEGER out of the int range: " + oValue);
        }
        return oValue.intValue();
    }

    /**
     * @return the value as big-endian two's-complement bytes
     */
    public byte[] getBytes() {
        return m_bContent.clone();
    }
}
