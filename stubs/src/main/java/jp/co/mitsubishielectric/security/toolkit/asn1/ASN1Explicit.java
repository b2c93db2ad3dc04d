/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: an EXPLICIT context tag around a value.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * [n] EXPLICIT.
 */
public class ASN1Explicit extends ASN1Object {

    /** the tagged value */
    private final ASN1Object m_oObject;

    /**
     * @param oObj the value
     * @param nTagNumber the context tag number
     */
    public ASN1Explicit(ASN1Object oObj, int nTagNumber) {
        m_oObject = oObj;
        m_nTagClass = CLASS_CONTEXT;
        m_nTagNumber = nTagNumber;
        m_fStructured = true;
    }

    /** {@inheritDoc} */
    protected byte[] getContents(boolean fDER) {
        return m_oObject.toBytes(fDER);
    }
}
