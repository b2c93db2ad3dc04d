/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: CertificateChoices.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Any;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Choice;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.x509.X509CertificateInfo;

/**
 * CertificateChoices ::= CHOICE { certificate Certificate, extendedCertificate [0],
 * v1AttrCert [1], v2AttrCert [2], other [3] }.
 */
public class CMSCertificateChoices extends ASN1Choice {

    /**
     * @param oCertificate the certificate
     */
    public CMSCertificateChoices(X509CertificateInfo oCertificate) {
        setObject(oCertificate);
    }

    /**
     * @param bData the encoding of a certificate or of a tagged choice
     * @param oDec the decoder
     * @throws ASN1DecodingException if the data is invalid
     */
    public CMSCertificateChoices(byte[] bData, ASN1Decoder oDec) throws ASN1DecodingException {
        ASN1Any oAny = oDec.decode(bData);
        if (oAny.getTagClass() == CLASS_UNIVERSAL) {
            setObject(new X509CertificateInfo(bData, oDec));
        } else {
            setObject(oAny);
        }
    }

    /**
     * @return 0 for a certificate, else the context tag number plus one
     */
    public int getType() {
        return getTagClass() == CLASS_UNIVERSAL ? 0 : getTagNumber() + 1;
    }

    /**
     * @return the certificate, or null for another choice
     */
    public X509CertificateInfo getCertificate() {
        return getType() == 0 ? (X509CertificateInfo)getObject() : null;
    }
}
