/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: CertificateSerialNumber.
 */
package jp.co.mitsubishielectric.security.toolkit.x509;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Integer;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;

/**
 * CertificateSerialNumber ::= INTEGER.
 */
public class X509CertificateSerialNumber extends ASN1Integer {

    /**
     * @param oObj an INTEGER
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no INTEGER
     */
    public X509CertificateSerialNumber(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oObj, oDec);
    }
}
