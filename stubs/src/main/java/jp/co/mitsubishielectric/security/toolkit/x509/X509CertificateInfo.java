/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: a Certificate, kept as decoded.
 */
package jp.co.mitsubishielectric.security.toolkit.x509;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;

/**
 * Certificate ::= SEQUENCE { tbsCertificate, signatureAlgorithm, signatureValue }.
 */
public class X509CertificateInfo extends ASN1Sequence {

    /**
     * @param bData the encoding of a certificate
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no SEQUENCE of three elements
     */
    public X509CertificateInfo(byte[] bData, ASN1Decoder oDec) throws ASN1DecodingException {
        super(bData, oDec);
        if (size() != 3) {
            throw new ASN1DecodingException("Invalid Certificate.");
        }
    }
}
