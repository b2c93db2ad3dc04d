/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: an element of any type, as decoded or built from its content.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * An ASN.1 element that keeps tag class, tag number, constructed flag and content octets.
 */
public class ASN1Any extends ASN1Object {

    /** the content octets */
    protected byte[] m_bContent;

    /**
     * @param nTagClass the tag class
     * @param nTagNumber the tag number
     * @param fStructured true if constructed
     * @param bContent the content octets
     */
    public ASN1Any(int nTagClass, int nTagNumber, boolean fStructured, byte[] bContent) {
        m_nTagClass = nTagClass;
        m_nTagNumber = nTagNumber;
        m_fStructured = fStructured;
        m_bContent = bContent;
    }

    /**
     * Copies a decoded element.
     *
     * @param oAny the element
     */
    protected ASN1Any(ASN1Any oAny) {
        this(oAny.m_nTagClass, oAny.m_nTagNumber, oAny.m_fStructured, oAny.m_bContent);
    }

    /** {@inheritDoc} */
    protected byte[] getContents(boolean fDER) {
        return m_bContent;
    }
}
