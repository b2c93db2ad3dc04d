/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: UnsignedAttributes.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import java.util.Vector;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SetOf;

/**
 * UnsignedAttributes ::= SET OF Attribute.
 */
public class CMSUnsignedAttributes extends ASN1SetOf {

    /**
     * @param vAttributes the attributes ({@link CMSAttribute})
     */
    public CMSUnsignedAttributes(Vector vAttributes) {
        super(vAttributes);
    }

    /**
     * @param nIndex the position
     * @return the attribute there
     */
    public CMSAttribute getAttribute(int nIndex) {
        return (CMSAttribute)elementAt(nIndex);
    }
}
