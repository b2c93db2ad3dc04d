/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: ENUMERATED.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

import java.math.BigInteger;

/**
 * ENUMERATED.
 */
public class ASN1Enumerated extends ASN1Any {

    /**
     * @param bData the encoding of an ENUMERATED
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no ENUMERATED
     */
    public ASN1Enumerated(byte[] bData, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oDec.decode(bData, 10));
    }

    /**
     * @return the value
     * @throws ASN1OutOfRangeException if it does not fit an int
     */
    public int getInteger() throws ASN1OutOfRangeException {
        BigInteger oValue = new BigInteger(m_bContent);
        if (oValue.bitLength() > 31) {
            throw new ASN1OutOfRangeException("ENUMERATED out of the int range: " + oValue);
        }
        return oValue.intValue();
    }
}
