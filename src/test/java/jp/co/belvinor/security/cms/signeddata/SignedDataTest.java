/*
 * Tests SignedData by signing the fixed CONTENT with one self-signed certificate, made once in
 * setUp, and parsing the output with BouncyCastle. config builds each configuration, sign produces
 * the DER as attached or detached, and verify checks that exactly one signer of version 1 exists
 * and that its signature verifies against m_oCert. attr and value then read single signed
 * attributes for the assertions. The tests cover each RSA algorithm, content given in pieces,
 * detached content, the three signing-certificate attribute forms, extra certificates with version
 * 3, and the inputs that sign or the configuration refuses.
 */
package jp.co.belvinor.security.cms.signeddata;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import jp.co.belvinor.TestPki;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.OtherCertID;
import org.bouncycastle.asn1.ess.OtherSigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SignedDataTest {

    /**
     * Fifteen bytes shared by every test; each configuration wraps them in a fresh stream, since
     * signing reads a stream to its end.
     */
    static final byte[] CONTENT = "content to sign".getBytes();
    /**
     * Set once by setUp and shared by all tests: the private key signs and m_oCert's public key
     * verifies.
     */
    static KeyPair m_oKeys;
    static X509Certificate m_oCert;
    /**
     * A second self-signed certificate with its own key pair, used only as an extra certificate
     * that carries no signature.
     */
    static X509Certificate m_oOther;

    /**
     * Runs once before any test of the class, so all tests sign with the same key and certificate.
     */
    @BeforeAll
    static void setUp() throws Exception {
        m_oKeys = TestPki.keyPair();
        m_oCert = TestPki.ca("CN=Signer,O=Test", m_oKeys);
        m_oOther = TestPki.ca("CN=Other,O=Test", TestPki.keyPair());
    }

    /**
     * Returns a new configuration on each call, so a test may change it freely; the versions are 1
     * and signing time is left at its default unless a test sets it.
     */
    static SignedDataConfiguration config(String sAlgo) throws Exception {
        SignedDataConfiguration oConfig = new SignedDataConfiguration();
        oConfig.setAlgorithm(sAlgo);
        oConfig.setPrivateKey(m_oKeys.getPrivate());
        oConfig.setCertificate(m_oCert);
        oConfig.setContentVersion(1);
        oConfig.setSignerInfoVersion(1);
        Vector vContent = new Vector();
        vContent.add(new ByteArrayInputStream(CONTENT));
        oConfig.setContent(vContent);
        return oConfig;
    }

    /** The content as one stream that has only its first part available and gives it in two reads. */
    static Vector split() {
        // With CONTENT of 15 bytes the two parts hold 4 and 11 bytes, so a reader that stops after
        // the first read gets only "cont".
        Vector vContent = new Vector();
        vContent.add(new SequenceInputStream(new ByteArrayInputStream(CONTENT, 0, 4),
                                             new ByteArrayInputStream(CONTENT, 4, CONTENT.length - 4)));
        return vContent;
    }

    static byte[] sign(SignedDataConfiguration oConfig, boolean fDetached) throws Exception {
        SignedData oSignedData = new SignedData();
        oSignedData.setConfiguration(oConfig);
        // Relies on sign and detachedSign returning a ByteArrayOutputStream; any other stream type
        // would fail here with ClassCastException.
        return ((ByteArrayOutputStream)(fDetached ? oSignedData.detachedSign() : oSignedData.sign())).toByteArray();
    }

    /** Parses with BouncyCastle, checks the one signature and returns its signer. */
    static SignerInformation verify(CMSSignedData oCms) throws Exception {
        Collection<SignerInformation> oSigners = oCms.getSignerInfos().getSigners();
        assertEquals(1, oSigners.size());
        SignerInformation oSigner = oSigners.iterator().next();
        // Version 1 is the version that config sets for the SignerInfo, so this also checks that
        // the setting reaches the output.
        assertEquals(1, oSigner.getVersion());
        // The SID is compared by serial number only; since the signer certificate is self-signed,
        // that serial identifies it among these tests.
        assertEquals(m_oCert.getSerialNumber(), oSigner.getSID().getSerialNumber());
        // BouncyCastle checks the signature with m_oCert's public key and, because signed
        // attributes are present, also compares the message-digest attribute with the content.
        assertTrue(oSigner.verify(new JcaSimpleSignerInfoVerifierBuilder().build(m_oCert)));
        return oSigner;
    }

    static Attribute attr(SignerInformation oSigner, String sOID) {
        // AttributeTable.get gives null when the attribute is absent, which the signing-time check
        // below uses.
        return oSigner.getSignedAttributes().get(new org.bouncycastle.asn1.ASN1ObjectIdentifier(sOID));
    }

    @Test
    void mainPrintsTheLibraryDescription() {
        PrintStream oOut = System.out;
        ByteArrayOutputStream oBuf = new ByteArrayOutputStream();
        // System.out is swapped so the banner can be read back; the finally block restores it even
        // when main throws, so later tests print normally.
        System.setOut(new PrintStream(oBuf));
        try {
            SignedData.main(new String[0]);
        } finally {
            System.setOut(oOut);
        }
        assertTrue(oBuf.toString().startsWith("This is CMS Signature Library."));
    }

    @Test
    void attachedSignatureVerifiesForEachAlgorithm() throws Exception {
        for (String sAlgo : new String[] { "SHA1withRSA", "SHA256withRSA", "SHA384withRSA", "SHA512withRSA" }) {
            SignedDataConfiguration oConfig = config(sAlgo);
            // Only SHA256withRSA enables the signing-time attribute, so the same loop checks both
            // that the attribute appears when enabled and that it is absent when not.
            oConfig.setEnableSigningTime(sAlgo.startsWith("SHA256"));
            CMSSignedData oCms = new CMSSignedData(sign(oConfig, false));
            assertArrayEquals(CONTENT, (byte[])oCms.getSignedContent().getContent());
            assertEquals(1, oCms.getVersion());
            SignerInformation oSigner = verify(oCms);
            // The expected digest OID comes from OID's table through the configuration's digest
            // algorithm, so this fails if the two disagree on the name.
            assertEquals(OID.convertJREToOID(oConfig.getDigestAlgorithm()), oSigner.getDigestAlgOID());
            assertEquals(sAlgo.startsWith("SHA256"), attr(oSigner, CMSAttributes.signingTime.getId()) != null);
            // With no eContentType set, the contentType attribute must hold id-data.
            assertEquals(PKCSObjectIdentifiers.data, attr(oSigner, CMSAttributes.contentType.getId()).getAttrValues()
                .getObjectAt(0));
        }
        SignedDataConfiguration oSplit = config("SHA256withRSA");
        // The same signature must come out when the content arrives split, proving that signing
        // reads the stream until it ends.
        oSplit.setContent(split());
        CMSSignedData oCms = new CMSSignedData(sign(oSplit, false));
        assertArrayEquals(CONTENT, (byte[])oCms.getSignedContent().getContent());
        verify(oCms);
    }

    @Test
    void detachedSignatureVerifiesOverTheContent() throws Exception {
        byte[] bSigned = sign(config("SHA256withRSA"), true);
        // A detached signature carries no content, so BouncyCastle must be given the original
        // bytes to verify it.
        assertNull(new CMSSignedData(bSigned).getSignedContent());
        verify(new CMSSignedData(new CMSProcessableByteArray(CONTENT), bSigned));
        CMSSignedData oOtherContent = new CMSSignedData(new CMSProcessableByteArray("other".getBytes()), bSigned);
        // This passes only if the mismatched digest throws from oSigner.verify; a plain false
        // would raise AssertionFailedError, an Error, which assertThrows(Exception.class) does not
        // accept.
        assertThrows(Exception.class, () -> verify(oOtherContent));
        SignedDataConfiguration oSplit = config("SHA256withRSA");
        oSplit.setContent(split());
        verify(new CMSSignedData(new CMSProcessableByteArray(CONTENT), sign(oSplit, true)));
    }

    @Test
    void signingCertificateAttributesHoldTheCertificateHash() throws Exception {
        byte[] bCert = m_oCert.getEncoded();
        // Each attribute form is checked both without and with issuerSerial, and its presence must
        // follow the flag.
        for (boolean fIssuerSerial : new boolean[] { false, true }) {
            // v1: SHA-1 always
            SignedDataConfiguration oConfig = config("SHA256withRSA");
            oConfig.setEnableSigningCertificate(true);
            oConfig.setEnableSigningCertificateIssuerSerial(fIssuerSerial);
            // V1 must hash the certificate with SHA-1 whatever algorithm signs the content.
            oConfig.setSigningCertificateType(CMSSymbols.SIGCERT_TYPE_V1);
            ESSCertID oV1 = SigningCertificate.getInstance(value(oConfig, "1.2.840.113549.1.9.16.2.12")).getCerts()[0];
            assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(bCert), oV1.getCertHash());
            assertEquals(fIssuerSerial, oV1.getIssuerSerial() != null);
            if (fIssuerSerial) {
                assertEquals(m_oCert.getSerialNumber(), oV1.getIssuerSerial().getSerial().getValue());
            }
            // v2: SHA-256 by default, else the configured hash with its identifier
            oConfig = config("SHA256withRSA");
            oConfig.setEnableSigningCertificate(true);
            oConfig.setEnableSigningCertificateIssuerSerial(fIssuerSerial);
            oConfig.setSigningCertificateType(CMSSymbols.SIGCERT_TYPE_V2);
            ESSCertIDv2 oV2 = SigningCertificateV2.getInstance(value(oConfig, "1.2.840.113549.1.9.16.2.47")).getCerts()[0];
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(bCert), oV2.getCertHash());
            assertEquals(fIssuerSerial, oV2.getIssuerSerial() != null);
            // A fresh configuration without the issuer-serial flag, so only the hash algorithm
            // differs from the default v2 case.
            oConfig = config("SHA256withRSA");
            oConfig.setEnableSigningCertificate(true);
            oConfig.setSigningCertificateType(CMSSymbols.SIGCERT_TYPE_V2);
            oConfig.setSigningCertificateHashAlgorithm("SHA-512");
            oV2 = SigningCertificateV2.getInstance(value(oConfig, "1.2.840.113549.1.9.16.2.47")).getCerts()[0];
            assertArrayEquals(MessageDigest.getInstance("SHA-512").digest(bCert), oV2.getCertHash());
            // The identifier must be the SHA-512 entry of OID's table, written into the
            // ESSCertIDv2 beside the hash.
            assertEquals("2.16.840.1.101.3.4.2.3", oV2.getHashAlgorithm().getAlgorithm().getId());
            // other: SHA-1 bare hash by default, else algorithm and hash
            oConfig = config("SHA256withRSA");
            oConfig.setEnableSigningCertificate(true);
            oConfig.setEnableSigningCertificateIssuerSerial(fIssuerSerial);
            // With no hash algorithm set, the hash must be a bare SHA-1 value.
            oConfig.setSigningCertificateType(CMSSymbols.SIGCERT_TYPE_OTHER);
            OtherCertID oOther = OtherSigningCertificate.getInstance(value(oConfig, "1.2.840.113549.1.9.16.2.19"))
                .getCerts()[0];
            assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(bCert), oOther.getCertHash());
            assertEquals(fIssuerSerial, oOther.getIssuerSerial() != null);
            oConfig = config("SHA256withRSA");
            oConfig.setEnableSigningCertificate(true);
            oConfig.setSigningCertificateType(CMSSymbols.SIGCERT_TYPE_OTHER);
            oConfig.setSigningCertificateHashAlgorithm("SHA-384");
            oOther = OtherSigningCertificate.getInstance(value(oConfig, "1.2.840.113549.1.9.16.2.19")).getCerts()[0];
            assertArrayEquals(MessageDigest.getInstance("SHA-384").digest(bCert), oOther.getCertHash());
            // Once a hash algorithm is set, the SHA-384 identifier must appear beside the hash.
            assertEquals("2.16.840.1.101.3.4.2.2", oOther.getAlgorithmHash().getAlgorithm().getId());
        }
    }

    /** Signs, verifies and returns the one value of the signed attribute. */
    static ASN1Encodable value(SignedDataConfiguration oConfig, String sOID) throws Exception {
        // Every value read this way has first passed the full signature check in verify.
        Attribute oAttr = attr(verify(new CMSSignedData(sign(oConfig, false))), sOID);
        // Exactly one value is required, so an attribute written twice into the SET would fail
        // here.
        assertEquals(1, oAttr.getAttrValues().size());
        return oAttr.getAttrValues().getObjectAt(0);
    }

    @Test
    void extraCertificatesFollowTheSignersAndOtherContentTypeGivesVersion3() throws Exception {
        SignedDataConfiguration oConfig = config("SHA256withRSA");
        // The extra certificate must follow the signer's certificate in the output, as the index
        // checks below require.
        oConfig.setCertificates(Arrays.asList(m_oOther));
        oConfig.setContentVersion(3);
        // A content type other than id-data, together with content version 3, must make the
        // SignedData version 3.
        oConfig.setEContentType("1.2.840.113549.1.9.16.1.4");
        CMSSignedData oCms = new CMSSignedData(sign(oConfig, false));
        assertEquals(3, oCms.getVersion());
        assertEquals("1.2.840.113549.1.9.16.1.4", oCms.getSignedContentTypeOID());
        // getMatches(null) returns every certificate; copying them into a Vector keeps the store's
        // order for the index checks.
        List<X509CertificateHolder> oCerts = (List<X509CertificateHolder>)(List<?>)new Vector<>(oCms.getCertificates()
            .getMatches(null));
        assertEquals(2, oCerts.size());
        assertArrayEquals(m_oCert.getEncoded(), oCerts.get(0).getEncoded());
        assertArrayEquals(m_oOther.getEncoded(), oCerts.get(1).getEncoded());
        verify(oCms);
    }

    @Test
    void refusesWhatTheCodeChecks() throws Exception {
        SignedData oSignedData = new SignedData();
        // sign without any configuration is refused.
        assertThrows(SignedDataException.class, oSignedData::sign);
        oSignedData.setConfiguration(config("SHA256withRSA"));
        oSignedData.sign();
        // A second sign on the same object after a successful one is refused.
        assertThrows(SignedDataException.class, oSignedData::sign);

        SignedDataConfiguration oConfig = config("SHA256withRSA");
        oConfig.setContentVersion(3);
        // The same object, now given a configuration with content version 3 and the default
        // content type, must still refuse to sign.
        oSignedData.setConfiguration(oConfig);
        assertThrows(SignedDataException.class, oSignedData::sign);

        oConfig = config("SHA256withRSA");
        // A second content stream makes two eContents, which sign refuses with this exact message.
        oConfig.getContent().add(new ByteArrayInputStream(CONTENT));
        oSignedData.setConfiguration(oConfig);
        assertEquals("Plural eContents exist.",
            assertThrows(SignedDataException.class, oSignedData::sign).getMessage());

        // MD5withRSA is refused already inside config, when setAlgorithm runs, before any signing.
        assertThrows(SignedDataException.class, () -> config("MD5withRSA"));
    }
}
