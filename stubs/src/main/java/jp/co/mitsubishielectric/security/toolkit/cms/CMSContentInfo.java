/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: ContentInfo.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Explicit;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;

/**
 * ContentInfo ::= SEQUENCE { contentType ContentType, content [0] EXPLICIT ANY }.
 */
public class CMSContentInfo extends ASN1Sequence {

    /**
     * @param oType the content type
     * @param oContent the content
     */
    public CMSContentInfo(CMSContentType oType, ASN1Object oContent) {
        super();
        addElement(oType);
        addElement(new ASN1Explicit(oContent, 0));
    }
}
