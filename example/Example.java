/*
 * The README example: signs a file, time-stamps it and verifies the time-stamp token with the
 * library's own classes. Run from the project root (see README.md, "Example"):
 *     java -cp "target/classes:$(cat target/cp.txt)" example/Example.java DATA P12 PIN CA-CERT
 */

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import jp.co.belvinor.security.cms.signeddata.SignedData;
import jp.co.belvinor.security.cms.signeddata.SignedDataConfiguration;
import jp.co.belvinor.security.toolslib.SHA256Hash;
import jp.co.belvinor.tslib.*;

/**
 * Signs, time-stamps and verifies one file.
 */
public class Example {

    /** The signature algorithm of the SignedData and of the time-stamp token. */
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /** The policy of this TSA: an OID under 2.999, the arc set aside for examples. */
    private static final String TSA_POLICY = "2.999.1";

    /**
     * Runs the example and prints each outcome.
     * @param args the data file; a PKCS#12 file with an RSA key and a certificate that may act as
     *             a TSA; its PIN; the certificate of the CA that issued it (the trust anchor)
     * @throws Exception any failure, which ends the example
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            throw new IllegalArgumentException("usage: Example DATA-FILE P12-FILE PIN CA-CERT");
        }
        String sData = args[0];
        String sP12 = args[1];
        String sPin = args[2];
        byte[] bData = Files.readAllBytes(Path.of(sData));

        // 1. An attached CMS SignedData of the file, made with the key of the PKCS#12 file.
        KeyStore oKeyStore = KeyStore.getInstance("PKCS12");
        try (InputStream oIn = Files.newInputStream(Path.of(sP12))) {
            oKeyStore.load(oIn, sPin.toCharArray());
        }
        String sAlias = null;
        for (String sName : Collections.list(oKeyStore.aliases())) {
            sAlias = oKeyStore.isKeyEntry(sName) ? sName : sAlias;
        }
        SignedDataConfiguration oConfig = new SignedDataConfiguration();
        oConfig.setAlgorithm(SIGNATURE_ALGORITHM);
        oConfig.setPrivateKey((PrivateKey)oKeyStore.getKey(sAlias, sPin.toCharArray()));
        oConfig.setCertificate(oKeyStore.getCertificate(sAlias));
        oConfig.setContentVersion(1);
        oConfig.setSignerInfoVersion(1);
        oConfig.setEnableSigningTime(true);
        Vector<InputStream> vContent = new Vector<>();
        vContent.add(new ByteArrayInputStream(bData));
        oConfig.setContent(vContent);
        SignedData oSignedData = new SignedData();
        oSignedData.setConfiguration(oConfig);
        byte[] bSignedData = ((ByteArrayOutputStream)oSignedData.sign()).toByteArray();
        Files.write(Path.of(sData + ".p7m"), bSignedData);
        System.out.println("SignedData: " + sData + ".p7m, " + bSignedData.length + " bytes");

        // 2. The requester: a TimeStampReq over the file's SHA-256, with a positive 63-bit nonce.
        TimeStampReq oReq = new TimeStampReq();
        byte[] bHash = SHA256Hash.getHash(bData);
        oReq.setMessageImprint(new MessageImprint(MessageImprint.ID_SHA256, bHash));
        oReq.setNonce(String.format("%016X", new SecureRandom().nextLong() >>> 1));
        oReq.setCertReq(true);
        byte[] bReq = oReq.encode();
        System.out.println("TimeStampReq: " + bReq.length + " bytes, nonce " + oReq.getNonce());

        // 3. The TSA: answers the request with a TSTInfo, signs it into a TimeStampToken and sends
        //    that in a granted TimeStampResp. Serial number and nonce are hexadecimal strings.
        TimeStampReq oTsaReq = new TimeStampReq();
        oTsaReq.decode(bReq);
        SimpleDateFormat oGenTime = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        oGenTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        TSTInfo oTSTInfo = new TSTInfo();
        oTSTInfo.setPolicy(TSA_POLICY);
        oTSTInfo.setMessageImprint(oTsaReq.getMessageImprint());
        oTSTInfo.setSerialNumber(Long.toHexString(System.currentTimeMillis()));
        oTSTInfo.setGenTime(oGenTime.format(new Date()));
        oTSTInfo.setNonce(oTsaReq.getNonce());
        TimeStampToken oToken = new TimeStampToken();
        oToken.setTSTInfo(oTSTInfo);
        oToken.setCertInclude(oTsaReq.isCertReq());
        TimeStampResp oResp = new TimeStampResp();
        oResp.setStatus(new PKIStatusInfo(PKIStatusInfo.STATUS_GRANTED));
        oResp.setTimeStampToken(oToken.sign(sP12, sPin, SIGNATURE_ALGORITHM));
        byte[] bResp = oResp.encode();

        // 4. The requester: decodes the response and reads the token's TSTInfo.
        oResp = new TimeStampResp();
        oResp.decode(bResp);
        byte[] bToken = oResp.getTimeStampToken();
        oToken = new TimeStampToken();
        oToken.decode(bToken);
        oTSTInfo = oToken.getTSTInfo();
        System.out.println("TimeStampResp: " + bResp.length + " bytes, status "
            + oResp.getStatus().getStatus() + ", serial " + oTSTInfo.getSerialNumber()
            + ", genTime " + oTSTInfo.getGenTime()
            + ", nonce matches " + oReq.getNonce().equals(oTSTInfo.getNonce()));

        // 5. Verifies the token with the CA certificate as trust anchor, without CRLs (keytool
        //    makes none). Result 0 is success, 0x10000000 a warning and 0x20000000 a failure.
        X509Certificate oCaCert = null;
        try (InputStream oIn = Files.newInputStream(Path.of(args[3]))) {
            oCaCert = (X509Certificate)CertificateFactory.getInstance("X.509")
                .generateCertificate(oIn);
        }
        TimeStampTokenVerifier oVerifier = new TimeStampTokenVerifier(bToken);
        oVerifier.setTrustAnchors(Collections.singleton(new TrustAnchor(oCaCert, null)));
        oVerifier.setCRLVerify(false);
        VerifyResult oResult = oVerifier.verify(new Date());
        System.out.println("verify: result " + oResult.getResult() + ", reason "
            + oResult.getReason() + (oResult.getResult() == 0 ? " (success)" : " " + oResult));
        System.out.println("verifyMessageImprint: " + oVerifier.verifyMessageImprint(bData));
    }
}
