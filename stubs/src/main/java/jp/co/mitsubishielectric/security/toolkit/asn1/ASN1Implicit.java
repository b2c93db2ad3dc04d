/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: an IMPLICIT context tag in place of a value's own.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * [n] IMPLICIT.
 */
public class ASN1Implicit extends ASN1Object {

    /** the tagged value */
    private final ASN1Object m_oObject;

    /**
     * @param oObj the value
     * @param nTagNumber the context tag number
     */
    public ASN1Implicit(ASN1Object oObj, int nTagNumber) {
        m_oObject = oObj;
        m_nTagClass = CLASS_CONTEXT;
        m_nTagNumber = nTagNumber;
        m_fStructured = oObj.m_fStructured;
    }

    /**
     * @param oObj a decoded tagged element
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no valid element
     */
    public ASN1Implicit(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        this(oDec.decode(oObj.toBytes(true)), oObj.m_nTagNumber);
        m_nTagClass = oObj.m_nTagClass;
    }

    /** {@inheritDoc} */
    protected byte[] getContents(boolean fDER) {
        return m_oObject.getContents(fDER);
    }
}
