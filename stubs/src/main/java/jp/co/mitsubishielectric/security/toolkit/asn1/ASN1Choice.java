/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: a CHOICE, encoded as the value chosen.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * CHOICE.
 */
public class ASN1Choice extends ASN1Object {

    /** the value chosen */
    private ASN1Object m_oObject;

    /**
     * @param oObj the value chosen
     */
    public void setObject(ASN1Object oObj) {
        m_oObject = oObj;
        m_nTagClass = oObj.m_nTagClass;
        m_nTagNumber = oObj.m_nTagNumber;
        m_fStructured = oObj.m_fStructured;
    }

    /**
     * @return the value chosen
     */
    public ASN1Object getObject() {
        return m_oObject;
    }

    /** {@inheritDoc} */
    protected byte[] getContents(boolean fDER) {
        return m_oObject.getContents(fDER);
    }
}
