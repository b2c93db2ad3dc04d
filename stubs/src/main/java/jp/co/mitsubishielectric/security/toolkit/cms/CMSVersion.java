/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: CMSVersion.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Integer;

/**
 * CMSVersion ::= INTEGER.
 */
public class CMSVersion extends ASN1Integer {

    /**
     * @param nVersion the version
     */
    public CMSVersion(int nVersion) {
        super(nVersion);
    }

    /**
     * @param oObj a decoded INTEGER
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no INTEGER
     */
    public CMSVersion(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oObj, oDec);
    }
}
