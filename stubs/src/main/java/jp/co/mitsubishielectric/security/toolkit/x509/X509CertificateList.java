/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: a CertificateList (CRL), kept as decoded.
 */
package jp.co.mitsubishielectric.security.toolkit.x509;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;

/**
 * CertificateList ::= SEQUENCE { tbsCertList, signatureAlgorithm, signatureValue }.
 */
public class X509CertificateList extends ASN1Sequence {

    /**
     * @param bData the encoding of a CRL
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no SEQUENCE of three elements
     */
    public X509CertificateList(byte[] bData, ASN1Decoder oDec) throws ASN1DecodingException {
        super(bData, oDec);
        if (size() != 3) {
            throw new ASN1DecodingException("Invalid CertificateList.");
        }
    }
}
