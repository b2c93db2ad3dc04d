/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: SignedData.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import java.util.Vector;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Implicit;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;
import jp.co.mitsubishielectric.security.toolkit.x509.X509CertificateList;

/**
 * SignedData ::= SEQUENCE { version CMSVersion, digestAlgorithms DigestAlgorithmIdentifiers,
 * encapContentInfo EncapsulatedContentInfo, certificates [0] IMPLICIT CertificateSet OPTIONAL,
 * crls [1] IMPLICIT RevocationInfoChoices OPTIONAL, signerInfos SignerInfos }.
 */
public class CMSSignedData extends ASN1Sequence {

    /** the version */
    private CMSVersion m_oVersion;
    /** the digest algorithms */
    private CMSDigestAlgorithmIdentifiers m_oDigestAlgorithms;
    /** the encapsulated content */
    private CMSEncapsulatedContentInfo m_oEncapContentInfo;
    /** the certificates, or null */
    private CMSCertificateSet m_oCertificates;
    /** the CRLs, or null */
    private CMSCertificateRevocationLists m_oCrls;
    /** the signer infos */
    private CMSSignerInfos m_oSignerInfos;

    /**
     * @param oVersion the version
     * @param oDigestAlgorithms the digest algorithms
     * @param oEncapContentInfo the encapsulated content
     * @param oCertificates the certificates, or null
     * @param oCrls the CRLs, or null
     * @param oSignerInfos the signer infos
     */
    public CMSSignedData(CMSVersion oVersion, CMSDigestAlgorithmIdentifiers oDigestAlgorithms,
                         CMSEncapsulatedContentInfo oEncapContentInfo, CMSCertificateSet oCertificates,
                         CMSCertificateRevocationLists oCrls, CMSSignerInfos oSignerInfos) {
        super();
        m_oVersion = oVersion;
        m_oDigestAlgorithms = oDigestAlgorithms;
        m_oEncapContentInfo = oEncapContentInfo;
        m_oCertificates = oCertificates;
        m_oCrls = oCrls;
        m_oSignerInfos = oSignerInfos;
        addElement(oVersion);
        addElement(oDigestAlgorithms);
        addElement(oEncapContentInfo);
        if (oCertificates != null) {
            addElement(new ASN1Implicit(oCertificates, 0));
        }
        if (oCrls != null) {
            addElement(new ASN1Implicit(oCrls, 1));
        }
        addElement(oSignerInfos);
    }

    /**
     * @param bData the encoding of a SignedData
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is invalid
     */
    public CMSSignedData(byte[] bData, ASN1Decoder oDec) throws ASN1DecodingException {
        super(bData, oDec);
        int i = 0;
        try {
            m_oVersion = new CMSVersion(elementAt(i++), oDec);
            m_oDigestAlgorithms = new CMSDigestAlgorithmIdentifiers(decodeSet(elementAt(i++), oDec));
            for (int j = 0; j < m_oDigestAlgorithms.size(); j++) {
                new CMSDigestAlgorithmIdentifier(m_oDigestAlgorithms.elementAt(j), oDec);
            }
            m_oEncapContentInfo = new CMSEncapsulatedContentInfo(elementAt(i++), oDec);
            if (isContextTag(elementAt(i), 0)) {
                Vector vCerts = oDec.decodeSequence(elementAt(i++).getValue());
                for (int j = 0; j < vCerts.size(); j++) {
                    vCerts.set(j, new CMSCertificateChoices(((ASN1Object)vCerts.get(j)).toBytes(true), oDec));
                }
                m_oCertificates = new CMSCertificateSet(vCerts);
            }
            if (isContextTag(elementAt(i), 1)) {
                Vector vCrls = oDec.decodeSequence(elementAt(i++).getValue());
                for (int j = 0; j < vCrls.size(); j++) {
                    vCrls.set(j, new X509CertificateList(((ASN1Object)vCrls.get(j)).toBytes(true), oDec));
                }
                m_oCrls = new CMSCertificateRevocationLists(vCrls);
            }
            Vector vSignerInfos = decodeSet(elementAt(i++), oDec);
            for (int j = 0; j < vSignerInfos.size(); j++) {
                vSignerInfos.set(j, new CMSSignerInfo((ASN1Object)vSignerInfos.get(j), oDec));
            }
            m_oSignerInfos = new CMSSignerInfos(vSignerInfos);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ASN1DecodingException("Invalid SignedData.");
        }
        if (i != size()) {
            throw new ASN1DecodingException("Invalid SignedData.");
        }
    }

    /**
     * @return true if the element has the context tag [nTagNumber]
     */
    private static boolean isContextTag(ASN1Object oObj, int nTagNumber) {
        return oObj.getTagClass() == CLASS_CONTEXT && oObj.equalTagNumber(nTagNumber);
    }

    /**
     * @return the elements of a decoded SET
     */
    private static Vector decodeSet(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        return oDec.decodeSequence(oDec.decode(oObj.toBytes(true), 17).getValue());
    }

    /**
     * @return the version
     */
    public CMSVersion getVersion() {
        return m_oVersion;
    }

    /**
     * @return the digest algorithms
     */
    public CMSDigestAlgorithmIdentifiers getDigestAlgorithms() {
        return m_oDigestAlgorithms;
    }

    /**
     * @return the encapsulated content
     */
    public CMSEncapsulatedContentInfo getEncapContentInfo() {
        return m_oEncapContentInfo;
    }

    /**
     * @return the certificates, or null
     */
    public CMSCertificateSet getCertificates() {
        return m_oCertificates;
    }

    /**
     * @return the CRLs, or null
     */
    public CMSCertificateRevocationLists getCrls() {
        return m_oCrls;
    }

    /**
     * @return the signer infos
     */
    public CMSSignerInfos getSignerInfos() {
        return m_oSignerInfos;
    }
}
