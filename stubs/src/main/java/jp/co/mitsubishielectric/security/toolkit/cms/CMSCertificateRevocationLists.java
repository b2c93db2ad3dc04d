/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: RevocationInfoChoices.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import java.util.Vector;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SetOf;
import jp.co.mitsubishielectric.security.toolkit.x509.X509CertificateList;

/**
 * RevocationInfoChoices ::= SET OF CertificateList.
 */
public class CMSCertificateRevocationLists extends ASN1SetOf {

    /**
     * @param vCrls the CRLs ({@link X509CertificateList})
     */
    public CMSCertificateRevocationLists(Vector vCrls) {
        super(vCrls);
    }

    /**
     * @param nIndex the position
     * @return the CRL there
     */
    public X509CertificateList getCertificateList(int nIndex) {
        return (X509CertificateList)elementAt(nIndex);
    }
}
