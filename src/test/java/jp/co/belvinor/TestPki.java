/*
 * Test helper: RSA keys, certificates, CRLs and PKCS#12 files made with BouncyCastle, so that no
 * binary test data is committed.
 */
package jp.co.belvinor;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class TestPki {

    public static final long DAY = 24L * 3600 * 1000;

    private static long m_nSerial = System.currentTimeMillis();

    private TestPki() {
    }

    public static KeyPair keyPair() throws Exception {
        KeyPairGenerator oGen = KeyPairGenerator.getInstance("RSA");
        oGen.initialize(2048);
        return oGen.generateKeyPair();
    }

    /** A CA certificate, self-signed, valid from a year ago for ten years. */
    public static X509Certificate ca(String sName, KeyPair oKeys) throws Exception {
        return cert(sName, oKeys, sName, oKeys.getPrivate(), true, -365, 3650, null, null, true);
    }

    /**
     * A certificate issued by sIssuer. nKeyUsage and ekus may be 0 / null to leave the extension
     * out.
     */
    public static X509Certificate cert(String sSubject, KeyPair oKeys, String sIssuer, PrivateKey oIssuerKey,
            boolean fCA, int nFromDays, int nToDays, Integer nKeyUsage, KeyPurposeId[] oEkus, boolean fEkuCritical)
            throws Exception {
        long nNow = System.currentTimeMillis();
        X509v3CertificateBuilder oBuilder = new JcaX509v3CertificateBuilder(new X500Name(sIssuer),
            BigInteger.valueOf(m_nSerial++), new Date(nNow + nFromDays * DAY), new Date(nNow + nToDays * DAY),
            new X500Name(sSubject), oKeys.getPublic());
        if (fCA) {
            oBuilder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            oBuilder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        } else if (nKeyUsage != null) {
            oBuilder.addExtension(Extension.keyUsage, true, new KeyUsage(nKeyUsage));
        }
        if (oEkus != null) {
            oBuilder.addExtension(Extension.extendedKeyUsage, fEkuCritical, new ExtendedKeyUsage(oEkus));
        }
        return new JcaX509CertificateConverter().getCertificate(
            oBuilder.build(new JcaContentSignerBuilder("SHA256withRSA").build(oIssuerKey)));
    }

    /** The subject name of a certificate, in the form that cert takes as issuer. */
    public static String name(X509Certificate oCert) {
        return X500Name.getInstance(oCert.getSubjectX500Principal().getEncoded()).toString();
    }

    /** A TSA certificate: timeStamping EKU (critical) and digitalSignature. */
    public static X509Certificate tsa(String sSubject, KeyPair oKeys, X509Certificate oCa, PrivateKey oCaKey)
            throws Exception {
        return cert(sSubject, oKeys, name(oCa), oCaKey, false, -30, 365,
            KeyUsage.digitalSignature, new KeyPurposeId[] { KeyPurposeId.id_kp_timeStamping }, true);
    }

    /** A CRL of the CA, revoking the serial numbers given with their reason codes and dates. */
    public static X509CRL crl(X509Certificate oCa, PrivateKey oCaKey, Object... oRevoked) throws Exception {
        long nNow = System.currentTimeMillis();
        X509v2CRLBuilder oBuilder = new X509v2CRLBuilder(new X500Name(name(oCa)),
            new Date(nNow - DAY));
        oBuilder.setNextUpdate(new Date(nNow + 30 * DAY));
        for (int i = 0; i < oRevoked.length; i += 3) {
            oBuilder.addCRLEntry((BigInteger)oRevoked[i], (Date)oRevoked[i + 2], (Integer)oRevoked[i + 1]);
        }
        return new JcaX509CRLConverter().getCRL(oBuilder.build(new JcaContentSignerBuilder("SHA256withRSA").build(oCaKey)));
    }

    /** Writes a PKCS#12 file with the key and its chain. */
    public static File p12(File oDir, String sPin, PrivateKey oKey, Certificate... oChain) throws Exception {
        KeyStore oStore = KeyStore.getInstance("PKCS12");
        oStore.load(null, null);
        oStore.setKeyEntry("key", oKey, sPin.toCharArray(), oChain);
        File oFile = new File(oDir, "key.p12");
        try (FileOutputStream oOut = new FileOutputStream(oFile)) {
            oStore.store(oOut, sPin.toCharArray());
        }
        return oFile;
    }
}
