/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: SignedAttributes.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import java.util.Vector;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SetOf;

/**
 * SignedAttributes ::= SET OF Attribute. It is always encoded in DER, the form that is signed,
 * whatever the encoder.
 */
public class CMSSignedAttributes extends ASN1SetOf {

    /**
     * @param vAttributes the attributes ({@link CMSAttribute})
     */
    public CMSSignedAttributes(Vector vAttributes) {
        super(vAttributes);
    }

    /**
     * @param nIndex the position
     * @return the attribute there
     */
    public CMSAttribute getAttribute(int nIndex) {
        return (CMSAttribute)elementAt(nIndex);
    }

    /** {@inheritDoc} */
    protected byte[] getContents(boolean fDER) {
        return super.getContents(true);
    }
}
