/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: SignatureValue.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;

/**
 * SignatureValue ::= OCTET STRING.
 */
public class CMSSignatureValue extends ASN1OctetString {

    /**
     * @param bSignature the signature
     */
    public CMSSignatureValue(byte[] bSignature) {
        super(bSignature);
    }

    /**
     * @param oObj a decoded OCTET STRING
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no OCTET STRING
     */
    public CMSSignatureValue(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oObj, oDec);
    }
}
