/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: an X509CRL read from its encoding, whose parsing and checks are
 * handed on to the JDK's X.509 CertificateFactory.
 */
package jp.co.mitsubishielectric.security.toolkit.jca.provider;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;

/**
 * An X.509 CRL.
 */
public class X509CRLImpl extends X509CRL {

    /** the CRL as the JDK reads it */
    private final X509CRL m_oCrl;

    /**
     * @param oIn the DER encoding of a CRL
     * @throws CRLException if it is no valid CRL
     */
    public X509CRLImpl(InputStream oIn) throws CRLException {
        try {
            m_oCrl = (X509CRL)CertificateFactory.getInstance("X.509").generateCRL(oIn);
        } catch (CertificateException e) {
            throw new CRLException(e);
        }
    }

    public byte[] getEncoded() throws CRLException {
        return m_oCrl.getEncoded();
    }

    public void verify(PublicKey oKey) throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
                                              NoSuchProviderException, SignatureException {
        m_oCrl.verify(oKey);
    }

    public void verify(PublicKey oKey, String sProvider) throws CRLException, NoSuchAlgorithmException,
                                                                InvalidKeyException, NoSuchProviderException,
                                                                SignatureException {
        m_oCrl.verify(oKey, sProvider);
    }

    public int getVersion() {
        return m_oCrl.getVersion();
    }

    public Principal getIssuerDN() {
        return m_oCrl.getIssuerX500Principal();
    }

    public Date getThisUpdate() {
        return m_oCrl.getThisUpdate();
    }

    public Date getNextUpdate() {
        return m_oCrl.getNextUpdate();
    }

    public X509CRLEntry getRevokedCertificate(BigInteger oSerialNumber) {
        return m_oCrl.getRevokedCertificate(oSerialNumber);
    }

    public Set<? extends X509CRLEntry> getRevokedCertificates() {
        return m_oCrl.getRevokedCertificates();
    }

    public byte[] getTBSCertList() throws CRLException {
        return m_oCrl.getTBSCertList();
    }

    public byte[] getSignature() {
        return m_oCrl.getSignature();
    }

    public String getSigAlgName() {
        return m_oCrl.getSigAlgName();
    }

    public String getSigAlgOID() {
        return m_oCrl.getSigAlgOID();
    }

    public byte[] getSigAlgParams() {
        return m_oCrl.getSigAlgParams();
    }

    public String toString() {
        return m_oCrl.toString();
    }

    public boolean isRevoked(Certificate oCert) {
        return m_oCrl.isRevoked(oCert);
    }

    public boolean hasUnsupportedCriticalExtension() {
        return m_oCrl.hasUnsupportedCriticalExtension();
    }

    public Set<String> getCriticalExtensionOIDs() {
        return m_oCrl.getCriticalExtensionOIDs();
    }

    public Set<String> getNonCriticalExtensionOIDs() {
        return m_oCrl.getNonCriticalExtensionOIDs();
    }

    public byte[] getExtensionValue(String sOID) {
        return m_oCrl.getExtensionValue(sOID);
    }
}
