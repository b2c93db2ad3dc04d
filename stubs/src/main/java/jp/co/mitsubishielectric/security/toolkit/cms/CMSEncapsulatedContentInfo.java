/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: EncapsulatedContentInfo.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Explicit;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;

/**
 * EncapsulatedContentInfo ::= SEQUENCE { eContentType ContentType,
 * eContent [0] EXPLICIT OCTET STRING OPTIONAL }.
 */
public class CMSEncapsulatedContentInfo extends ASN1Sequence {

    /** the content, or null when detached */
    private final ASN1OctetString m_oContent;

    /**
     * @param oType the content type
     * @param oContent the content, or null to leave it out
     */
    public CMSEncapsulatedContentInfo(CMSContentType oType, ASN1OctetString oContent) {
        super();
        m_oContent = oContent;
        addElement(oType);
        if (oContent != null) {
            addElement(new ASN1Explicit(oContent, 0));
        }
    }

    /**
     * @param oObj a decoded EncapsulatedContentInfo
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is invalid
     */
    public CMSEncapsulatedContentInfo(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oObj, oDec);
        if (size() < 1 || size() > 2 || (size() == 2 && elementAt(1).getTagClass() != CLASS_CONTEXT)) {
            throw new ASN1DecodingException("Invalid EncapsulatedContentInfo.");
        }
        new CMSContentType(elementAt(0), oDec);
        m_oContent = size() == 2 ? new ASN1OctetString(elementAt(1).getValue(), oDec) : null;
    }

    /**
     * @return the content, or null when detached
     */
    public ASN1OctetString getEContent() {
        return m_oContent;
    }
}
