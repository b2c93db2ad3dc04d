/*
 * Builds time-stamp protocol structures with the tslib classes and checks the bytes in two ways:
 * by parsing them with Bouncy Castle and reading fields back, and by decoding them with the tslib
 * class and re-encoding to identical bytes. setUp builds one throwaway PKI for the whole class: a
 * CA, a TSA certificate it issues, a CRL, and a PKCS#12 file holding the TSA key that the signing
 * tests open with PIN. The helper methods build fully populated requests and TSTInfo objects from
 * the constants, so every test starts from the same values. The last tests cover responses and the
 * calls the classes refuse.
 */
package jp.co.belvinor.tslib;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.TimeZone;
import jp.co.belvinor.TestPki;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeStampEncodingTest {

    /**
     * Password of the PKCS#12 file written in setUp.
     */
    static final String PIN = "secret";
    static final String POLICY = "1.2.3.4.5";
    /**
     * Dotted form of the SHA-256 algorithm identifier, compared with the digest algorithm a signer
     * info reports.
     */
    static final String SHA256 = "2.16.840.1.101.3.4.2.1";
    static final byte[] DATA = "data to stamp".getBytes();
    /**
     * These four are shared by every test; setUp sets them once and nothing changes them
     * afterwards.
     */
    static X509Certificate m_oCa;
    static X509Certificate m_oTsa;
    static X509CRL m_oCrl;
    static String m_sP12;

    @BeforeAll
    static void setUp(@TempDir Path oDir) throws Exception {
        KeyPair oCaKeys = TestPki.keyPair();
        KeyPair oTsaKeys = TestPki.keyPair();
        m_oCa = TestPki.ca("CN=Test CA,O=Test", oCaKeys);
        m_oTsa = TestPki.tsa("CN=Test TSA,O=Test", oTsaKeys, m_oCa, oCaKeys.getPrivate());
        m_oCrl = TestPki.crl(m_oCa, oCaKeys.getPrivate());
        // The file holds the TSA key and certificate together with the CA certificate; the tests
        // pass only its path to sign.
        m_sP12 = TestPki.p12(oDir.toFile(), PIN, oTsaKeys.getPrivate(), m_oTsa, m_oCa).getPath();
    }

    static MessageImprint imprint() throws Exception {
        // The imprint carries the 32-byte SHA-256 digest of DATA.
        return new MessageImprint(MessageImprint.ID_SHA256, MessageDigest.getInstance("SHA-256").digest(DATA));
    }

    static Extensions extensions() throws Exception {
        // One critical and one non-critical extension, each given as ready DER bytes; the request
        // test checks that the first one's bytes end up unchanged in extnValue.
        return new Extensions(new Extension[] { new Extension("1.2.3.9", true, new byte[] { 4, 1, 7 }),
                                                new Extension("1.2.3.10", false, new byte[] { 5, 0 }) });
    }

    static TimeStampReq request() throws Exception {
        TimeStampReq oReq = new TimeStampReq();
        oReq.setMessageImprint(imprint());
        oReq.setReqPolicy(POLICY);
        // The nonce is given as a hexadecimal string, and Bouncy Castle reads it back as the
        // integer 0x0123456789ABCDEF.
        oReq.setNonce("0123456789ABCDEF");
        oReq.setCertReq(true);
        oReq.setExtensions(extensions());
        return oReq;
    }

    static TSTInfo tstInfo() throws Exception {
        TSTInfo oInfo = new TSTInfo();
        oInfo.setPolicy(POLICY);
        oInfo.setMessageImprint(imprint());
        // The serial number is a hex string too, and after encoding it is checked as the integer
        // 0x1F2E3D.
        oInfo.setSerialNumber("1F2E3D");
        // GeneralizedTime with a fraction of .25 seconds, which parsers read as 250 milliseconds.
        oInfo.setGenTime("20261216103045.25Z");
        return oInfo;
    }

    @Test
    void requestEncodesForEveryHashAndDecodesBack() throws Exception {
        // The IDs and the JCA digest names are paired by index, so each imprint holds a real
        // digest of the matching length.
        int[] nIds = { MessageImprint.ID_SHA1, MessageImprint.ID_MD5, MessageImprint.ID_SHA256,
                       MessageImprint.ID_SHA384, MessageImprint.ID_SHA512 };
        String[] sNames = { "SHA-1", "MD5", "SHA-256", "SHA-384", "SHA-512" };
        for (int i = 0; i < nIds.length; i++) {
            TimeStampReq oReq = request();
            byte[] bHash = MessageDigest.getInstance(sNames[i]).digest(DATA);
            oReq.setMessageImprint(new MessageImprint(nIds[i], bHash));
            byte[] bEncoded = oReq.encode();

            // Bouncy Castle has to read back every field the request set, including the raw value
            // of the critical extension.
            TimeStampRequest oBc = new TimeStampRequest(bEncoded);
            assertArrayEquals(bHash, oBc.getMessageImprintDigest());
            assertEquals(POLICY, oBc.getReqPolicy().getId());
            assertEquals(new BigInteger("0123456789ABCDEF", 16), oBc.getNonce());
            assertTrue(oBc.getCertReq());
            assertArrayEquals(new byte[] { 4, 1, 7 },
                oBc.getExtension(new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.3.9")).getExtnValue().getOctets());

            TimeStampReq oDecoded = new TimeStampReq();
            oDecoded.decode(bEncoded);
            // Decoding restores the algorithm ID as well as the digest bytes, and it keeps the
            // extensions in their encoded order.
            assertEquals(nIds[i], oDecoded.getMessageImprint().getAlgorithmID());
            assertArrayEquals(bHash, oDecoded.getMessageImprint().getHashedMessage());
            assertEquals(POLICY, oDecoded.getReqPolicy());
            assertEquals("0123456789ABCDEF", oDecoded.getNonce());
            assertTrue(oDecoded.isCertReq());
            assertEquals("1.2.3.9", oDecoded.getExtensions().getExtension(0).getExtnID());
            assertEquals("1.2.3.10", oDecoded.getExtensions().getExtension(1).getExtnID());
            // Re-encoding the decoded request gives identical bytes, so no field is lost or
            // reordered.
            assertArrayEquals(bEncoded, oDecoded.encode());
        }
    }

    @Test
    void requestWithFieldsOutOfOrderOrRepeatedIsRefused() throws Exception {
        TimeStampReq oReq = new TimeStampReq();
        oReq.setMessageImprint(imprint());
        // Each field is encoded by hand so the test can place them in any order; in DER, bVersion
        // is INTEGER 1 and bNonce is INTEGER 5.
        byte[] bImprint = imprint().encode();
        byte[] bVersion = { 2, 1, 1 };
        byte[] bNonce = { 2, 1, 5 };
        byte[] bPolicy = new org.bouncycastle.asn1.ASN1ObjectIdentifier(POLICY).getEncoded();
        // The first layout puts the policy after the nonce, against the field order of a request;
        // the second repeats the nonce.
        for (byte[][] bFields : new byte[][][] { { bVersion, bImprint, bNonce, bPolicy },
                                                 { bVersion, bImprint, bNonce, bNonce } }) {
            java.io.ByteArrayOutputStream oOut = new java.io.ByteArrayOutputStream();
            for (byte[] b : bFields) {
                oOut.write(b);
            }
            byte[] bBody = oOut.toByteArray();
            byte[] bSeq = new byte[bBody.length + 2];
            // 0x30 is the DER SEQUENCE tag, and a single short-form length byte is enough because
            // the body here stays well under 128 bytes.
            bSeq[0] = 0x30;
            bSeq[1] = (byte)bBody.length;
            System.arraycopy(bBody, 0, bSeq, 2, bBody.length);
            // Both layouts are rejected with TSDecodingException rather than read loosely.
            assertThrows(TSDecodingException.class, () -> new TimeStampReq().decode(bSeq));
        }
    }

    @Test
    void signedRequestVerifiesAndDecodesBack() throws Exception {
        TimeStampReq oReq = request();
        // sign returns a ContentInfo holding CMS SignedData of version 1, whose id-data content is
        // exactly the encoded request.
        byte[] bSigned = oReq.sign(m_sP12, PIN, "SHA256withRSA");

        CMSSignedData oCms = new CMSSignedData(ContentInfo.getInstance(bSigned));
        assertEquals(1, oCms.getVersion());
        assertEquals("1.2.840.113549.1.7.1", oCms.getSignedContentTypeOID());
        assertArrayEquals(oReq.encode(), (byte[])oCms.getSignedContent().getContent());
        SignerInformation oSigner = oCms.getSignerInfos().getSigners().iterator().next();
        // The signer info must verify with the TSA certificate, the one stored in the PKCS#12
        // file.
        assertTrue(oSigner.verify(new JcaSimpleSignerInfoVerifierBuilder().build(m_oTsa)));

        TimeStampReq oDecoded = new TimeStampReq();
        // decodeSignedTimeStampReq unwraps the signed content and marks the request as signed, and
        // re-encoding yields the unsigned request bytes.
        oDecoded.decodeSignedTimeStampReq(bSigned);
        assertTrue(oDecoded.isSignedTimeStampReq());
        assertEquals(POLICY, oDecoded.getReqPolicy());
        assertArrayEquals(oReq.encode(), oDecoded.encode());
        // Without an algorithm argument, sign still produces a signature that verifies, and its
        // digest algorithm is SHA-256.
        SignerInformation oDefault = new CMSSignedData(ContentInfo.getInstance(request().sign(m_sP12, PIN)))
            .getSignerInfos().getSigners().iterator().next();
        assertTrue(oDefault.verify(new JcaSimpleSignerInfoVerifierBuilder().build(m_oTsa)));
        assertEquals(SHA256, oDefault.getDigestAlgOID());

        TimeStampReq oUnsigned = new TimeStampReq();
        // The same method also accepts plain request bytes and then reports the request as
        // unsigned.
        oUnsigned.decodeSignedTimeStampReq(oReq.encode());
        assertFalse(oUnsigned.isSignedTimeStampReq());
        assertEquals(POLICY, oUnsigned.getReqPolicy());
    }

    @Test
    void tstInfoWithEveryFieldEncodesAndDecodesBack() throws Exception {
        // The numbers are GeneralName choice tags: rfc822Name, dNSName, uniformResourceIdentifier,
        // iPAddress, directoryName, registeredID and otherName; types 4 and 0 get their DER value
        // below.
        String[][] sNames = { { "1", "tsa@example.com" }, { "2", "tsa.example.com" }, { "6", "http://tsa.example.com/" },
                              { "7", "192.0.2.1" }, { "4", null }, { "8", "1.2.3.4.6" }, { "0", null } };
        for (String[] sName : sNames) {
            int nType = Integer.parseInt(sName[0]);
            byte[] bValue = sName[1] == null ? null : sName[1].getBytes();
            if (nType == 4) {
                // A directoryName value is the DER of an X.500 name, here the TSA's subject.
                bValue = m_oTsa.getSubjectX500Principal().getEncoded();
            } else if (nType == 0) {
                // An otherName value is a SEQUENCE of a type OID and an explicitly tagged UTF8
                // string.
                bValue = new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
                    new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.3.7"),
                    new org.bouncycastle.asn1.DERTaggedObject(true, 0, new org.bouncycastle.asn1.DERUTF8String("x")) })
                    .getEncoded();
            }
            TSTInfo oInfo = tstInfo();
            // An accuracy of 1 second, 500 milliseconds and 250 microseconds; Bouncy Castle reads
            // back the milliseconds, and decode reports the seconds and microseconds.
            oInfo.setAccuracy(new Accuracy(1, 500, 250));
            oInfo.setOrdering(true);
            oInfo.setNonce("0A0B");
            oInfo.setTsa(new jp.co.belvinor.tslib.GeneralName(nType, bValue));
            oInfo.setExtensions(extensions());
            byte[] bEncoded = oInfo.encode();

            org.bouncycastle.asn1.tsp.TSTInfo oBc = org.bouncycastle.asn1.tsp.TSTInfo.getInstance(bEncoded);
            assertEquals(POLICY, oBc.getPolicy().getId());
            assertEquals(new BigInteger("1F2E3D", 16), oBc.getSerialNumber().getValue());
            assertEquals(new BigInteger("0A0B", 16), oBc.getNonce().getValue());
            assertEquals(500, oBc.getAccuracy().getMillis().intValueExact());
            assertEquals(nType, oBc.getTsa().getTagNo());
            if (nType == 7) {
                // For iPAddress the text form goes on the wire as four octets, yet decode returns
                // the original text bytes, as the check at the end of the loop shows.
                assertArrayEquals(new byte[] { (byte)192, 0, 2, 1 },
                    ((org.bouncycastle.asn1.ASN1OctetString)oBc.getTsa().getName()).getOctets());
            }
            Calendar oTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            oTime.setTime(oBc.getGenTime().getDate());
            // The .25-second fraction of the generation time comes out as 250 milliseconds.
            assertEquals(250, oTime.get(Calendar.MILLISECOND));

            TSTInfo oDecoded = new TSTInfo();
            oDecoded.decode(bEncoded);
            // decode keeps the time string exactly as it was given, fraction included.
            assertEquals("20261216103045.25Z", oDecoded.getGenTime());
            assertEquals(1, oDecoded.getAccuracy().getSeconds());
            assertEquals(250, oDecoded.getAccuracy().getMicros());
            assertTrue(oDecoded.isOrdering());
            assertEquals(nType, oDecoded.getTsa().getType());
            assertArrayEquals(bValue, oDecoded.getTsa().getValue());
            assertArrayEquals(bEncoded, oDecoded.encode());
        }
    }

    @Test
    void tokenIsSignedDecodedAndCarriesAddedCertificatesAndCrls() throws Exception {
        TimeStampToken oToken = new TimeStampToken();
        oToken.setTSTInfo(tstInfo());
        CMSSignedData oDefault = new CMSSignedData(ContentInfo.getInstance(oToken.sign(m_sP12, PIN)));
        // By default sign puts no certificates into the SignedData, and the default digest is
        // SHA-256.
        assertTrue(oDefault.getCertificates().getMatches(null).isEmpty());
        assertEquals(SHA256, oDefault.getSignerInfos().getSigners().iterator().next().getDigestAlgOID());
        // After setCertInclude(true), the next sign puts the TSA certificate into the SignedData.
        oToken.setCertInclude(true);
        byte[] bToken = oToken.sign(m_sP12, PIN, "SHA256withRSA");

        org.bouncycastle.tsp.TimeStampToken oBc = new org.bouncycastle.tsp.TimeStampToken(
            new CMSSignedData(ContentInfo.getInstance(bToken)));
        // validate throws if the signature does not verify against the TSA certificate.
        oBc.validate(new JcaSimpleSignerInfoVerifierBuilder().build(m_oTsa));
        assertEquals(new BigInteger("1F2E3D", 16), oBc.getTimeStampInfo().getSerialNumber());

        TimeStampToken oDecoded = new TimeStampToken();
        oDecoded.decode(bToken);
        assertEquals(POLICY, oDecoded.getTSTInfo().getPolicy());
        assertEquals("20261216103045.25Z", oDecoded.getTSTInfo().getGenTime());
        // The exact number is not asserted; it serves as the baseline for the count after a
        // certificate is added.
        int nCerts = oDecoded.getAllCertificates().size();
        assertTrue(oDecoded.getAllCertificates().contains(m_oTsa));
        assertEquals(0, oDecoded.getAllCRLs().size());

        X509Certificate oExtra = TestPki.ca("CN=Extra,O=Test", TestPki.keyPair());
        // encode writes the added certificate and CRL into the SignedData's sets, and the existing
        // signature still validates.
        oDecoded.addCertificate(oExtra);
        oDecoded.addCrl(m_oCrl);
        byte[] bUpdated = oDecoded.encode();
        CMSSignedData oCms = new CMSSignedData(ContentInfo.getInstance(bUpdated));
        assertTrue(oCms.getCertificates().getMatches(null).contains(new JcaX509CertificateHolder(oExtra)));
        assertEquals(1, oCms.getCRLs().getMatches(null).size());
        new org.bouncycastle.tsp.TimeStampToken(oCms).validate(new JcaSimpleSignerInfoVerifierBuilder().build(m_oTsa));

        TimeStampToken oReread = new TimeStampToken();
        oReread.decode(bUpdated);
        // Re-reading shows exactly one more certificate, and the added CRL as the first in the CRL
        // list.
        assertEquals(nCerts + 1, oReread.getAllCertificates().size());
        assertTrue(oReread.getAllCertificates().contains(oExtra));
        assertEquals(m_oCrl, oReread.getAllCRLs().get(0));
    }

    @Test
    void responsesEncodeAndDecodeBack() throws Exception {
        TimeStampToken oToken = new TimeStampToken();
        oToken.setTSTInfo(tstInfo());
        // Signed without certificates; the token is handed to the response as encoded bytes.
        byte[] bToken = oToken.sign(m_sP12, PIN);
        TimeStampResp oGranted = new TimeStampResp();
        oGranted.setStatus(new PKIStatusInfo(PKIStatusInfo.STATUS_GRANTED));
        oGranted.setTimeStampToken(bToken);
        byte[] bGranted = oGranted.encode();
        TimeStampResponse oBc = new TimeStampResponse(bGranted);
        // Bouncy Castle reports the granted status as 0 and finds the token with its serial
        // number.
        assertEquals(0, oBc.getStatus());
        assertEquals(new BigInteger("1F2E3D", 16), oBc.getTimeStampToken().getTimeStampInfo().getSerialNumber());
        TimeStampResp oDecoded = new TimeStampResp();
        oDecoded.decode(bGranted);
        // A granted status decodes with no failure info.
        assertEquals(PKIStatusInfo.STATUS_GRANTED, oDecoded.getStatus().getStatus());
        assertEquals(PKIStatusInfo.FAILINFO_NONE, oDecoded.getStatus().getFailInfo());
        TimeStampToken oDecodedToken = new TimeStampToken();
        // getTimeStampToken returns encoded bytes, which a separate TimeStampToken then decodes.
        oDecodedToken.decode(oDecoded.getTimeStampToken());
        assertEquals(POLICY, oDecodedToken.getTSTInfo().getPolicy());

        TimeStampResp oRejected = new TimeStampResp();
        // A rejection carries a status string and a failure bit, which Bouncy Castle reads as
        // status 2, the same text and its badDataFormat bit.
        oRejected.setStatus(new PKIStatusInfo(PKIStatusInfo.STATUS_REJECTION, "bad request",
                                              PKIStatusInfo.FAILINFO_BAD_DATA_FORMAT));
        byte[] bRejected = oRejected.encode();
        oBc = new TimeStampResponse(bRejected);
        assertEquals(2, oBc.getStatus());
        assertEquals("bad request", oBc.getStatusString());
        assertEquals(org.bouncycastle.asn1.cmp.PKIFailureInfo.badDataFormat, oBc.getFailInfo().intValue());
        assertNull(oBc.getTimeStampToken());
        // Decoding into the same object replaces the earlier granted state, so the token becomes
        // null.
        oDecoded.decode(bRejected);
        assertEquals(PKIStatusInfo.STATUS_REJECTION, oDecoded.getStatus().getStatus());
        assertEquals("bad request", oDecoded.getStatus().getStatusString());
        assertEquals(PKIStatusInfo.FAILINFO_BAD_DATA_FORMAT, oDecoded.getStatus().getFailInfo());
        assertNull(oDecoded.getTimeStampToken());

        PKIStatusInfo oUnsupported = new PKIStatusInfo();
        // A failure bit the class does not map decodes to FAILINFO_UNDEFINITION, which encode then
        // refuses.
        oUnsupported.decode(new org.bouncycastle.asn1.cmp.PKIStatusInfo(org.bouncycastle.asn1.cmp.PKIStatus.rejection,
            null, new org.bouncycastle.asn1.cmp.PKIFailureInfo(org.bouncycastle.asn1.cmp.PKIFailureInfo.badMessageCheck))
            .getEncoded());
        assertEquals(PKIStatusInfo.FAILINFO_UNDEFINITION, oUnsupported.getFailInfo());
        assertThrows(TSEncodingException.class, oUnsupported::encode);
    }

    @Test
    void refusesWhatTheCodeChecks() throws Exception {
        // encode on an empty request or an empty TSTInfo, and sign on a token without a TSTInfo,
        // are all ordering errors.
        assertThrows(TSCallingSequenceException.class, () -> new TimeStampReq().encode());
        assertThrows(TSCallingSequenceException.class, () -> new TSTInfo().encode());
        assertThrows(TSCallingSequenceException.class, () -> new TimeStampToken().sign(m_sP12, PIN));
        // Version 2 is refused by the setter, and an unknown algorithm ID by the constructor.
        assertThrows(TSInvalidParameterException.class, () -> new TimeStampReq().setVersion(2));
        assertThrows(TSUnsupportedAlgorithmException.class, () -> new MessageImprint(99, new byte[20]));
        TimeStampResp oResp = new TimeStampResp();
        oResp.setStatus(new PKIStatusInfo(PKIStatusInfo.STATUS_GRANTED));
        // A granted response without a token cannot be encoded.
        assertThrows(TSCallingSequenceException.class, oResp::encode);
    }
}
