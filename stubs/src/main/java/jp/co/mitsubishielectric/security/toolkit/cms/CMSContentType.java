/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: ContentType.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;

/**
 * ContentType ::= OBJECT IDENTIFIER.
 */
public class CMSContentType extends ASN1ObjectIdentifier {

    /**
     * @param sOID the dotted form
     */
    public CMSContentType(String sOID) {
        super(sOID);
    }

    /**
     * @param oObj a decoded OBJECT IDENTIFIER
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no OBJECT IDENTIFIER
     */
    public CMSContentType(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oObj, oDec);
    }
}
