/*
 * Verification of time-stamp tokens (TimeStampTokenVerifier), of MessageImprints and of signed
 * requests, through TSSignedDataVerification and TSUtility. Keys, certificates, CRLs, PKCS#12 files
 * and the folders read by the verifiers are made here with BouncyCastle; tokens are made by
 * TimeStampToken.sign and requests by TimeStampReq.sign.
 */
package jp.co.belvinor.tslib;

import static jp.co.belvinor.tslib.VerifyResultInterface.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import jp.co.belvinor.TestPki;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * All tests share the static fixture built once by setUp: one CA, one TSA key pair and
 * certificate, and a token whose genTime lies two days before m_oNow; tests that need another
 * chain or extension set build their own token from the same TSA key.
 */
class TimeStampVerificationTest {

    /**
     * Password for every PKCS#12 file written by p12, and the one handed to each sign call.
     */
    static final String PIN = "secret";
    /**
     * One hour in milliseconds (3,600,000); revocation dates are placed this far before or after
     * genTime.
     */
    static final long HOUR = 3600L * 1000;
    /**
     * An ExtendedKeyUsage holding only the timeStamping purpose, the one the verifier accepts.
     */
    static final KeyPurposeId[] TIME_STAMPING = { KeyPurposeId.id_kp_timeStamping };
    /** Stamped data, longer than the verifier's 8 KB read buffer. */
    static final byte[] DATA = new byte[20000];

    /**
     * JUnit makes one directory for the whole class because the field is static, so p12 and folder
     * each create their own subdirectory to keep files from different calls apart.
     */
    @TempDir
    static Path m_oDir;
    static KeyPair m_oCaKeys;
    static KeyPair m_oTsaKeys;
    static X509Certificate m_oCa;
    static X509Certificate m_oOtherCa;
    static X509Certificate m_oTsa;
    static Date m_oNow;
    static Date m_oGenTime;
    static byte[] m_bToken;

    @BeforeAll
    static void setUp() throws Exception {
        // A fixed seed keeps DATA the same on every run; this must come before token() at the end
        // of setUp, which hashes DATA.
        new Random(7).nextBytes(DATA);
        m_oCaKeys = TestPki.keyPair();
        // Every TSA certificate in these tests, including those from tsa(), the twin and the
        // sub-CA TSA, carries this one key, so token() can always sign with it whatever chain is
        // passed.
        m_oTsaKeys = TestPki.keyPair();
        m_oCa = TestPki.ca("CN=Test CA,O=Test", m_oCaKeys);
        // The other CA's private key is dropped; the certificate serves only as a wrong trust
        // anchor.
        m_oOtherCa = TestPki.ca("CN=Other CA,O=Test", TestPki.keyPair());
        m_oTsa = TestPki.tsa("CN=Test TSA,O=Test", m_oTsaKeys, m_oCa, m_oCaKeys.getPrivate());
        m_oNow = new Date();
        // genTime two days before the checking time; revocation dates in the CRL tests are
        // measured from it.
        m_oGenTime = new Date(m_oNow.getTime() - 2 * TestPki.DAY);
        // Must run last, since it needs m_oTsa, m_oCa, DATA and m_oGenTime.
        m_bToken = token(m_oTsa, m_oCa);
    }

    static byte[] sha256(byte[] bData) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(bData);
    }

    static String p12(KeyPair oKeys, Certificate... oChain) throws Exception {
        // Each call writes into a fresh subdirectory and returns its path as text, the form sign
        // expects.
        return TestPki.p12(Files.createTempDirectory(m_oDir, "p12").toFile(), PIN, oKeys.getPrivate(), oChain).getPath();
    }

    /** A token over DATA at m_oGenTime, signed with the TSA key under the given chain. */
    static byte[] token(Certificate... oChain) throws Exception {
        return token(true, oChain);
    }

    /**
     * With fCertInclude false the SignedData carries no certificates; the first certificate in the
     * chain must be the one for m_oTsaKeys, since that key signs.
     */
    static byte[] token(boolean fCertInclude, Certificate... oChain) throws Exception {
        TSTInfo oInfo = new TSTInfo();
        oInfo.setVersion(1);
        oInfo.setPolicy("1.2.3.4.5");
        oInfo.setMessageImprint(new MessageImprint(MessageImprint.ID_SHA256, sha256(DATA)));
        // Serial and policy are fixed, so tokens differ only in signer chain, certificate
        // inclusion and any later byte flip.
        oInfo.setSerialNumber("1F2E3D");
        oInfo.setGenTime(TSUtility.convertDateToGenTime(m_oGenTime));
        TimeStampToken oToken = new TimeStampToken();
        oToken.setTSTInfo(oInfo);
        oToken.setCertInclude(fCertInclude);
        return oToken.sign(p12(m_oTsaKeys, oChain), PIN, "SHA256withRSA");
    }

    /** A TSA certificate of the test CA with the given KeyUsage and ExtendedKeyUsage. */
    static X509Certificate tsa(Integer nKeyUsage, KeyPurposeId[] oEkus, boolean fEkuCritical) throws Exception {
        // Same subject and key as m_oTsa, issued by the test CA, so the resulting tokens differ
        // from m_bToken only in the TSA extensions; null KeyUsage or EKU arguments leave that
        // extension out.
        return TestPki.cert("CN=Test TSA,O=Test", m_oTsaKeys, TestPki.name(m_oCa),
            m_oCaKeys.getPrivate(), false, -30, 365, nKeyUsage, oEkus, fEkuCritical);
    }

    /** A new folder holding the encodings of the given certificates and CRLs. */
    static String folder(Object... oItems) throws Exception {
        // A fresh subdirectory per call, so each verifier reads only the items passed here.
        File oFolder = Files.createTempDirectory(m_oDir, "store").toFile();
        for (int i = 0; i < oItems.length; i++) {
            // X509CRL is not a Certificate, hence the test; any other object goes to the
            // Certificate cast and fails there. Files are named item0.der, item1.der and so on, in
            // argument order.
            byte[] bEncoded = (oItems[i] instanceof X509CRL) ? ((X509CRL)oItems[i]).getEncoded()
                                                             : ((Certificate)oItems[i]).getEncoded();
            Files.write(new File(oFolder, "item" + i + ".der").toPath(), bEncoded);
        }
        return oFolder.getPath();
    }

    static TimeStampTokenVerifier verifier(byte[] bToken, X509Certificate oAnchor, boolean fCRLVerify) throws Exception {
        TimeStampTokenVerifier oVerifier = new TimeStampTokenVerifier(bToken);
        // A single anchor with no name constraints, the null second argument.
        oVerifier.setTrustAnchors(Collections.singleton(new TrustAnchor(oAnchor, null)));
        oVerifier.setCRLVerify(fCRLVerify);
        return oVerifier;
    }

    static void check(int nResult, int nReason, VerifyResultInterface oResult) {
        // Result and reason go into one hex string so a failure shows both; reasons are bit flags
        // joined by OR elsewhere in these tests, and hex keeps the bits readable.
        assertEquals(Integer.toHexString(nResult) + "/" + Integer.toHexString(nReason),
                     Integer.toHexString(oResult.getResult()) + "/" + Integer.toHexString(oResult.getReason()));
    }

    static List<Certificate> certs(VerifyResultInterface oResult) {
        List<Certificate> oCerts = new ArrayList<>();
        // Certificates come back in index order; the tests expect the signer first, then its
        // issuer.
        for (int i = 0; i < oResult.countCertificate(); i++) {
            oCerts.add(oResult.getCertificate(i));
        }
        return oCerts;
    }

    /**
     * Works on a copy, so the shared m_bToken is never changed.
     */
    static byte[] flip(byte[] bToken, byte[] bPart) {
        byte[] bCopy = bToken.clone();
        for (int i = 0; i + bPart.length <= bCopy.length; i++) {
            if (java.util.Arrays.equals(bCopy, i, i + bPart.length, bPart, 0, bPart.length)) {
                // Flips the lowest bit of the middle byte of the first match; for a 256-byte part
                // found at i this is byte i + 128. A part that never occurs raises an
                // AssertionError instead of silently returning the unchanged token.
                bCopy[i + bPart.length / 2] ^= 1;
                return bCopy;
            }
        }
        throw new AssertionError("part not found");
    }

    @Test
    void goodTokenVerifiesWithAnchorsFromSetOrFolder() throws Exception {
        TimeStampTokenVerifier oVerifier = new TimeStampTokenVerifier(m_bToken);
        oVerifier.setCRLVerify(false);
        // verify with no trust anchors set is refused with a calling-sequence error, not a failed
        // result.
        assertThrows(TSCallingSequenceException.class, () -> oVerifier.verify(m_oNow));
        oVerifier.addCertsForTrustAnchors(folder(m_oCa));
        VerifyResult oResult = oVerifier.verify(m_oNow);
        check(RESULT_SUCCESS, REASON_NO_ERROR, oResult);
        // The path holds the TSA certificate then the CA certificate, the anchor included.
        assertEquals(List.of(m_oTsa, m_oCa), certs(oResult));
        assertEquals(m_oTsa, oVerifier.getAuthorityCert());
        // Anchors given through setTrustAnchors yield the same outcome as those read from a
        // folder.
        check(RESULT_SUCCESS, REASON_NO_ERROR, verifier(m_bToken, m_oCa, false).verify(m_oNow));
    }

    @Test
    void signerPathFailsForOtherAnchorOrDateOutsideValidity() throws Exception {
        check(RESULT_FAILURE, REASON_NON_TRUSTED, verifier(m_bToken, m_oOtherCa, false).verify(m_oNow));
        TimeStampTokenVerifier oVerifier = verifier(m_bToken, m_oCa, false);
        // One verifier serves both dates because the checking time is an argument of verify; 60
        // days before now and 400 days after both fall outside the TSA certificate's validity.
        check(RESULT_FAILURE, REASON_INVALID_VALIDITY, oVerifier.verify(new Date(m_oNow.getTime() - 60 * TestPki.DAY)));
        check(RESULT_FAILURE, REASON_INVALID_VALIDITY, oVerifier.verify(new Date(m_oNow.getTime() + 400 * TestPki.DAY)));
    }

    @Test
    void alteredSignatureOrContentFails() throws Exception {
        byte[] bSignature = new CMSSignedData(m_bToken).getSignerInfos().iterator().next().getSignature();
        check(RESULT_FAILURE, REASON_UNMATCH_SIGNATURE,
              verifier(flip(m_bToken, bSignature), m_oCa, false).verify(m_oNow));
        // The SHA-256 digest of DATA appears inside the encoded TSTInfo; changing a bit there
        // alters the content, so it no longer hashes to the signed messageDigest attribute.
        check(RESULT_FAILURE, REASON_UNMATCH_MESSAGEDIGEST,
              verifier(flip(m_bToken, sha256(DATA)), m_oCa, false).verify(m_oNow));
    }

    @Test
    void tsaCertificateNeedsKeyUsageAndOneCriticalTimeStampingPurpose() throws Exception {
        // Columns are KeyUsage bits or null, EKU purposes or null, EKU criticality and expected
        // reason. nonRepudiation alone passes, while a second purpose beside timeStamping fails.
        Object[][] oCases = {
            { null, TIME_STAMPING, true, REASON_NO_KEYUSAGE },
            { KeyUsage.nonRepudiation, TIME_STAMPING, true, REASON_NO_ERROR },
            { KeyUsage.digitalSignature, null, true, REASON_NO_EXTKEYUSAGE },
            { KeyUsage.digitalSignature, TIME_STAMPING, false, REASON_NO_EXTKEYUSAGE_CRITICAL },
            { KeyUsage.digitalSignature, new KeyPurposeId[] { KeyPurposeId.id_kp_timeStamping,
              KeyPurposeId.id_kp_clientAuth }, true, REASON_EXTKEYUSAGE_MULTI_KEYPURPOSEID },
        };
        for (Object[] oCase : oCases) {
            X509Certificate oTsa = tsa((Integer)oCase[0], (KeyPurposeId[])oCase[1], (Boolean)oCase[2]);
            int nReason = (Integer)oCase[3];
            // REASON_NO_ERROR marks the one case expected to succeed; every other row is a
            // failure.
            check(nReason == REASON_NO_ERROR ? RESULT_SUCCESS : RESULT_FAILURE, nReason,
                  verifier(token(oTsa, m_oCa), m_oCa, false).verify(m_oNow));
        }
    }

    @Test
    void noCertificateMatchesSigningCertificateAttribute() throws Exception {
        // A token signed without its certificates, and a twin of the TSA certificate (same issuer,
        // serial number and key, other validity) that the signing-certificate hash does not match.
        byte[] bBare = token(false, m_oTsa, m_oCa);
        // getMatches(null) returns every certificate in the store, so finding none proves the
        // token carries no certificates.
        assertNull(new CMSSignedData(bBare).getCertificates().getMatches(null).stream().findAny().orElse(null));
        // The twin shares issuer, serial number, subject and public key with m_oTsa but has other
        // validity dates, so its encoding and hence its hash differ from the one in the
        // signing-certificate attribute.
        JcaX509v3CertificateBuilder oBuilder = new JcaX509v3CertificateBuilder(m_oCa.getSubjectX500Principal(),
            m_oTsa.getSerialNumber(), new Date(m_oNow.getTime() - 20 * TestPki.DAY),
            new Date(m_oNow.getTime() + 200 * TestPki.DAY), m_oTsa.getSubjectX500Principal(), m_oTsaKeys.getPublic());
        oBuilder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature));
        oBuilder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(TIME_STAMPING));
        X509Certificate oTwin = new JcaX509CertificateConverter().getCertificate(
            oBuilder.build(new JcaContentSignerBuilder("SHA256withRSA").build(m_oCaKeys.getPrivate())));

        TimeStampTokenVerifier oVerifier = verifier(bBare, m_oCa, false);
        oVerifier.setCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(List.of(oTwin))));
        // The only candidate fails the hash match, so no signer is chosen and getAuthorityCert
        // stays null.
        check(RESULT_FAILURE, REASON_NO_SIGNERCERTIFICATE, oVerifier.verify(m_oNow));
        assertNull(oVerifier.getAuthorityCert());
        // With no certificate store at all, the verifier reports a different reason from the one a
        // rejected candidate gives.
        check(RESULT_FAILURE, REASON_NO_SIGNER_CERT, verifier(bBare, m_oCa, false).verify(m_oNow));
    }

    @Test
    void revokedTsaIsClassifiedByReasonAndDateAgainstGenTime() throws Exception {
        // CRL reason code (-1: CRL without entries, -2: no CRL), revocation time from genTime,
        // then the verify and the verifySignerCertificate outcomes; verifyByForce gives the worse
        // level with both reasons.
        long[][] nCases = {
            { -2, 0, RESULT_FAILURE, REASON_CRL_UNCONFIRMED, RESULT_FAILURE, REASON_NO_CRL },
            { -1, 0, RESULT_SUCCESS, REASON_NO_ERROR, RESULT_SUCCESS, REASON_NO_ERROR },
            { 4, -HOUR, RESULT_FAILURE, REASON_ISSUE_AFTER_ON_CRL, RESULT_FAILURE, REASON_ON_CRL_CERTPATH_VERIFY },
            { 1, HOUR, RESULT_FAILURE, REASON_ON_CRL, RESULT_FAILURE, REASON_ON_CRL_CERTPATH_VERIFY },
            { 0, HOUR, RESULT_FAILURE, REASON_ON_CRL_REASON_0, RESULT_FAILURE, REASON_ON_CRL_CERTPATH_VERIFY },
            { 3, HOUR, RESULT_WARNING, REASON_ON_CRL_REASON_3, RESULT_WARNING, REASON_EE_CERT_ON_CRL_EITHER_3_4_5 },
            { 4, HOUR, RESULT_WARNING, REASON_ON_CRL_REASON_4, RESULT_WARNING, REASON_EE_CERT_ON_CRL_EITHER_3_4_5 },
            { 5, HOUR, RESULT_WARNING, REASON_ON_CRL_REASON_5, RESULT_WARNING, REASON_EE_CERT_ON_CRL_EITHER_3_4_5 },
        };
        for (long[] nCase : nCases) {
            TimeStampTokenVerifier oVerifier = verifier(m_bToken, m_oCa, true);
            // Row -2 adds no store, so nothing is read and countCRL stays 0.
            if (nCase[0] != -2) {
                // Row -1 gives an empty CRL; other rows list the TSA serial with the row's reason
                // code, dated genTime plus the row's offset.
                X509CRL oCrl = (nCase[0] == -1) ? TestPki.crl(m_oCa, m_oCaKeys.getPrivate())
                    : TestPki.crl(m_oCa, m_oCaKeys.getPrivate(), m_oTsa.getSerialNumber(), (int)nCase[0],
                                  new Date(m_oGenTime.getTime() + nCase[1]));
                // The CA certificate goes with the CRL so the CRL's issuer can be found in the
                // store.
                oVerifier.addCertsAndCrlsForCertStore(folder(m_oCa, oCrl));
            }
            VerifyResult oResult = oVerifier.verify(m_oNow);
            check((int)nCase[2], (int)nCase[3], oResult);
            assertEquals(nCase[0] == -2 ? 0 : 1, oResult.countCRL());
            check((int)nCase[4], (int)nCase[5], oVerifier.verifySignerCertificate(m_oNow));
            // The level comes from verify and the reason is both reasons joined; for the reason-4
            // row one hour after genTime this is WARNING with REASON_ON_CRL_REASON_4 |
            // REASON_EE_CERT_ON_CRL_EITHER_3_4_5.
            check((int)nCase[2], (int)(nCase[3] | nCase[5]), oVerifier.verifyByForce(m_oNow));
        }
    }

    @Test
    void revocationWarnsOnlyWhenTheIssuerChecksOut() throws Exception {
        KeyPair oRootKeys = TestPki.keyPair();
        KeyPair oSubKeys = TestPki.keyPair();
        X509Certificate oRoot = TestPki.ca("CN=Root CA,O=Test", oRootKeys);
        X509Certificate oSub = TestPki.cert("CN=Sub CA,O=Test", oSubKeys, TestPki.name(oRoot), oRootKeys.getPrivate(),
                                            true, -100, 1000, null, null, false);
        X509Certificate oTsa = TestPki.tsa("CN=Sub TSA,O=Test", m_oTsaKeys, oSub, oSubKeys.getPrivate());
        // The token carries the whole three-level chain, root included.
        byte[] bToken = token(oTsa, oSub, oRoot);
        Date oRevoked = new Date(m_oGenTime.getTime() + HOUR);
        // The sub CA lists the TSA as superseded one hour after genTime, which on its own only
        // warns.
        X509CRL oSubCrl = TestPki.crl(oSub, oSubKeys.getPrivate(), oTsa.getSerialNumber(), 4, oRevoked);

        TimeStampTokenVerifier oVerifier = verifier(bToken, oRoot, true);
        // An empty root CRL shows the sub CA is not revoked, so the TSA entry yields only a
        // warning.
        oVerifier.addCertsAndCrlsForCertStore(folder(oSub, oSubCrl, TestPki.crl(oRoot, oRootKeys.getPrivate())));
        check(RESULT_WARNING, REASON_ON_CRL_REASON_4, oVerifier.verify(m_oNow));
        // the issuing CA is revoked itself
        oVerifier = verifier(bToken, oRoot, true);
        // The root now revokes the sub CA for keyCompromise, so the path check fails and turns the
        // warning into a failure.
        oVerifier.addCertsAndCrlsForCertStore(folder(oSub, oSubCrl,
            TestPki.crl(oRoot, oRootKeys.getPrivate(), oSub.getSerialNumber(), 1, oRevoked)));
        check(RESULT_FAILURE, REASON_ON_CRL_CERTPATH_VERIFY, oVerifier.verify(m_oNow));
        // the issuer is the trust anchor, which is not self-signed
        oVerifier = verifier(bToken, oSub, true);
        // Only the sub CA's CRL is given, since its certificate is now the anchor.
        oVerifier.addCertsAndCrlsForCertStore(folder(oSubCrl));
        check(RESULT_FAILURE, REASON_INVALID_SIGNATURE_TRUSTANCHOR_CERT, oVerifier.verify(m_oNow));
    }

    @Test
    void eachStageAndForcedVerificationReportTheirOwnReasons() throws Exception {
        // No KeyUsage, ExtendedKeyUsage not critical, no CRL, signature altered, other anchor.
        byte[] bToken = token(tsa(null, TIME_STAMPING, false), m_oCa);
        bToken = flip(bToken, new CMSSignedData(bToken).getSignerInfos().iterator().next().getSignature());
        // CRL checking is on but no CRL is supplied, and the anchor is wrong, so every stage has a
        // fault.
        TimeStampTokenVerifier oVerifier = verifier(bToken, m_oOtherCa, true);

        check(RESULT_FAILURE, REASON_UNMATCH_SIGNATURE, oVerifier.verifySignature());
        check(RESULT_FAILURE, REASON_NON_TRUSTED, oVerifier.verifySignerCertificate(m_oNow));
        // The single-stage call stops at the first fault, the missing KeyUsage, and hides the EKU
        // and CRL faults.
        check(RESULT_FAILURE, REASON_NO_KEYUSAGE, oVerifier.verifyTSTInfo(m_oNow));
        // The three faults that the forced TSTInfo check gathers, joined as bit flags.
        int nTSTInfo = REASON_NO_KEYUSAGE | REASON_NO_EXTKEYUSAGE_CRITICAL | REASON_CRL_UNCONFIRMED;
        check(RESULT_FAILURE, nTSTInfo, oVerifier.verifyTSTInfoByForce(m_oNow));
        VerifyForceResult oForce = oVerifier.verifyByForce(m_oNow);
        // The forced full check adds the signature and trust faults to the three TSTInfo reasons.
        check(RESULT_FAILURE, nTSTInfo | REASON_UNMATCH_SIGNATURE | REASON_NON_TRUSTED, oForce);
        // One kind per fault found, in the order the forced check reports them.
        assertArrayEquals(new int[] { VerifyForceResult.KIND_KEYUSAGE, VerifyForceResult.KIND_EXTKEYUSAGE,
                                      VerifyForceResult.KIND_SIGNER_CERTIFICATE_REVOCATIONLIST,
                                      VerifyForceResult.KIND_SIGNATURE, VerifyForceResult.KIND_SIGNER_CERTIFICATE },
                          oForce.getKindsOfVerificationFailure());
    }

    @Test
    void messageImprintMatchesOnlyTheStampedData() throws Exception {
        // Imprint checks need no trust anchors or CRL settings.
        TimeStampTokenVerifier oVerifier = new TimeStampTokenVerifier(m_bToken);
        byte[] bOther = DATA.clone();
        // Only the last byte differs, which lies in the third read of 20,000 bytes at 8 KB per
        // read, so the stream path must digest every chunk to notice it.
        bOther[DATA.length - 1] ^= 1;
        assertTrue(oVerifier.verifyMessageImprint(DATA));
        assertFalse(oVerifier.verifyMessageImprint(bOther));
        assertTrue(oVerifier.verifyMessageImprint(new ByteArrayInputStream(DATA)));
        assertFalse(oVerifier.verifyMessageImprint(new ByteArrayInputStream(bOther)));
        // Compares a caller-made SHA-256 digest directly, with no data read.
        assertTrue(oVerifier.verifyMessageImprintHash(sha256(DATA)));
        assertFalse(oVerifier.verifyMessageImprintHash(sha256(bOther)));
    }

    @Test
    void signedRequestGivesRequesterAndVerifiesAgainstItsCa() throws Exception {
        KeyPair oCaKeys = TestPki.keyPair();
        KeyPair oKeys = TestPki.keyPair();
        X509Certificate oCa = TestPki.ca("CN=Requester CA,O=Test", oCaKeys);
        X509Certificate oRequester = TestPki.cert("CN=Requester,O=Test", oKeys, TestPki.name(oCa),
            oCaKeys.getPrivate(), false, -30, 365, KeyUsage.digitalSignature, null, false);
        // One folder with the requester CA and its empty CRL is passed for both folder arguments.
        String sCaFolder = folder(oCa, TestPki.crl(oCa, oCaKeys.getPrivate()));
        TimeStampReq oReq = new TimeStampReq();
        oReq.setMessageImprint(new MessageImprint(MessageImprint.ID_SHA256, sha256(DATA)));
        // Before sign the request has no signature, so both calls are refused with a
        // calling-sequence error.
        assertThrows(TSCallingSequenceException.class, () -> oReq.getRequesterCert(sCaFolder));
        assertThrows(TSCallingSequenceException.class, () -> oReq.verifySignedTimeStampReq(sCaFolder, sCaFolder));

        // The PKCS#12 holds the requester key with its certificate first, then the CA.
        oReq.sign(p12(oKeys, oRequester, oCa), PIN, "SHA256withRSA");
        assertEquals(oRequester, oReq.getRequesterCert(sCaFolder));
        VerifyResult oResult = oReq.verifySignedTimeStampReq(sCaFolder, sCaFolder);
        check(RESULT_SUCCESS, REASON_NO_ERROR, oResult);
        assertEquals(List.of(oRequester, oCa), certs(oResult));
        // The CRL in the folder is read and counted.
        assertEquals(1, oResult.countCRL());
        // Swapping only the second folder for one holding the other CA makes the path untrusted,
        // so that folder supplies the anchors.
        check(RESULT_FAILURE, REASON_NON_TRUSTED, oReq.verifySignedTimeStampReq(sCaFolder, folder(m_oOtherCa)));
    }
}
