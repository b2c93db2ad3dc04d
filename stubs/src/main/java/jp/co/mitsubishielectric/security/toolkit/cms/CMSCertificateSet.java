/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: CertificateSet.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import java.util.Vector;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SetOf;

/**
 * CertificateSet ::= SET OF CertificateChoices; BER keeps the order given.
 */
public class CMSCertificateSet extends ASN1SetOf {

    /**
     * @param vCertificates the certificates ({@link CMSCertificateChoices})
     */
    public CMSCertificateSet(Vector vCertificates) {
        super(vCertificates);
    }

    /**
     * @param nIndex the position
     * @return the certificate there
     */
    public CMSCertificateChoices getCertificateChoices(int nIndex) {
        return (CMSCertificateChoices)elementAt(nIndex);
    }
}
