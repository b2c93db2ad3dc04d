/*
 * Checks a CMS SignedData of the time-stamp library: the signature of its one signer over the
 * DER of the signed attributes, the message-digest attribute against the eContent, and the
 * signer certificate's path to a trust anchor. The path is chained by issuer name from the
 * CertStore and validated with the JDK's PKIX validator at the given date, with the given
 * policies and with or without CRLs; its failure is mapped to a reason of VerifyResultInterface.
 * Every result carries the certificates (path order, trust anchor last) and the CRLs it used.
 */
package jp.co.belvinor.tslib;

import static jp.co.belvinor.tslib.VerifyResultInterface.*;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.PKIXReason;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import javax.security.auth.x500.X500Principal;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSAttribute;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSIssuerAndSerialNumber;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedAttributes;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedData;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignerInfo;

/**
 * SignedDataの署名及び署名者証明書を検証するクラスです。
 */
final class TSSignedDataVerification {

    /** message-digest属性のOID */
    private static final String OID_MESSAGE_DIGEST = "1.2.840.113549.1.9.4";

    /** rsaEncryptionのOID */
    private static final String OID_RSA_ENCRYPTION = "1.2.840.113549.1.1.1";

    /** 証明書パスの最大長 */
    private static final int MAX_PATH_LENGTH = 10;

    /**
     * Private so the class is used only through its static methods.
     */
    private TSSignedDataVerification() {
        super();
    }

    /**
     * 署名者証明書と署名値を検証する。
     * @param cmsSigData 検証対象のSignedData
     * @param certStore 証明書とCRLのストア
     * @param oTrustAnchors トラストアンカー
     * @param fCRLVerify CRL検証を行うかどうか
     * @param oVerifyDate 検証日時
     * @return 署名者証明書の検証が失敗すればその結果、次に署名値の検証結果(証明書パスとCRL付き)
     * @throws ASN1DecodingException SignedDataの内容が不正な場合
     * @throws ASN1EncodingException 署名属性のエンコードに失敗した場合
     * @throws GeneralSecurityException 検証処理またはCRLの読み込みに失敗した場合
     */
    static VerifyResult verify(CMSSignedData cmsSigData, CertStore certStore, Set oTrustAnchors, boolean fCRLVerify,
                               Date oVerifyDate)
        throws ASN1DecodingException, ASN1EncodingException, GeneralSecurityException {
        // The path is checked first, with no policy restriction (null) and with a fresh array for
        // the chain and CRLs; the signature is checked only after the path passes.
        VerifyResult oResult = null;
        try {
            // IOException, which reading CRLs can raise, is rethrown wrapped in
            // CertStoreException; that is a GeneralSecurityException, so it fits the declared
            // exceptions.
            oResult = verifySignerCertificate(cmsSigData, certStore, oTrustAnchors, fCRLVerify, oVerifyDate, null);
        } catch (IOException e) {
            throw new CertStoreException(e);
        }
        // A failed path is returned as is, so such a result says nothing about whether the
        // signature would have verified.
        if (oResult.getResult() != RESULT_SUCCESS) {
            return oResult;
        }
        // 署名値も正しければ、検証した証明書パス(トラストアンカーまで)とCRL付きの結果を返す
        VerifyResult oSignatureResult = verifySignature(cmsSigData, certStore);
        // On success the path result is returned because it holds the whole chain, anchor last,
        // and the CRLs, while the signature result holds only the signer certificate; on failure
        // the signature result is returned with its reason.
        return (oSignatureResult.getResult() == RESULT_SUCCESS) ? oResult : oSignatureResult;
    }

    /**
     * 唯一の署名者の署名値とmessage-digest属性を検証する。
     * @param cmsSigData 検証対象のSignedData
     * @param certStore 署名者証明書を含むストア
     * @return 検証結果(署名者証明書付き)
     * @throws ASN1DecodingException 署名属性の内容が不正な場合
     * @throws ASN1EncodingException 署名属性のエンコードに失敗した場合
     * @throws GeneralSecurityException 検証処理に失敗した場合
     */
    static VerifyResult verifySignature(CMSSignedData cmsSigData, CertStore certStore)
        throws ASN1DecodingException, ASN1EncodingException, GeneralSecurityException {
        // Only a count of exactly one passes, so a SignedData with no signer also fails with
        // REASON_MULTI_SIGNATURE.
        if (cmsSigData.getSignerInfos().size() != 1) {
            return new VerifyResult(RESULT_FAILURE, REASON_MULTI_SIGNATURE);
        }
        CMSSignerInfo cmsSigInfo = cmsSigData.getSignerInfos().getSignerInfo(0);
        // The certificate is matched by the SignerInfo's issuer and serial number; a
        // subjectKeyIdentifier sid or a null store finds nothing.
        X509Certificate oSignerCert = findSignerCert(cmsSigInfo, certStore);
        if (oSignerCert == null) {
            return new VerifyResult(RESULT_FAILURE, REASON_NO_SIGNER_CERT);
        }
        // One digest serves two uses: comparing the message-digest attribute and naming the RSA
        // signature algorithm below.
        MessageDigest md = TSUtility.getMessageDigestInstanceByHashOID(
            cmsSigInfo.getDigestAlgorithm().getAlgorithm().getOIDString());
        ASN1OctetString asn1EContent = cmsSigData.getEncapContentInfo().getEContent();
        // Detached content gives an empty array, so without signed attributes the signature is
        // checked over zero bytes.
        byte[] bEContent = (asn1EContent == null) ? new byte[0] : asn1EContent.getBytes();
        byte[] bSigned = bEContent;
        CMSSignedAttributes cmsSigAttrs = cmsSigInfo.getSignedAttrs();
        if (cmsSigAttrs != null) {
            // The signature covers the DER SET OF the signed attributes, and their message digest
            // must be that of the eContent.
            byte[] bMessageDigest = null;
            for (int i = 0; i < cmsSigAttrs.size(); i++) {
                CMSAttribute cmsAttr = cmsSigAttrs.getAttribute(i);
                if (cmsAttr.getAttrType().getOIDString().equals(OID_MESSAGE_DIGEST)) {
                    // Only the first value of the attribute is read; if several message-digest
                    // attributes exist, the last one in the set is the one used.
                    bMessageDigest = new ASN1OctetString(cmsAttr.getAttrValues().elementAt(0),
                                                         new ASN1DERDecoder()).getBytes();
                }
            }
            // A missing attribute leaves bMessageDigest null, and MessageDigest.isEqual treats
            // null as unequal to a digest, so it fails as a mismatch, as does detached content
            // when signed attributes are present.
            if ((asn1EContent == null) || !MessageDigest.isEqual(md.digest(bEContent), bMessageDigest)) {
                return newResult(RESULT_FAILURE, REASON_UNMATCH_MESSAGEDIGEST, oSignerCert);
            }
            // The signature is verified over the DER re-encoding that the toolkit's encoder
            // produces, not over the input bytes of the attributes.
            bSigned = cmsSigAttrs.encode(new ASN1DEREncoder());
        }
        String sAlgorithm = cmsSigInfo.getSignatureAlgorithm().getAlgorithm().getOIDString();
        // rsaEncryption names no hash, so the name is built from the digest: "SHA-256" becomes
        // "SHA256" and then "SHA256withRSA". Any other OID string goes to Signature.getInstance as
        // is, which throws NoSuchAlgorithmException if no provider knows it.
        if (sAlgorithm.equals(OID_RSA_ENCRYPTION)) {
            sAlgorithm = md.getAlgorithm().replace("-", "") + "withRSA";
        }
        Signature oSignature = Signature.getInstance(sAlgorithm);
        oSignature.initVerify(oSignerCert.getPublicKey());
        oSignature.update(bSigned);
        boolean fVerified;
        try {
            // A malformed signature value throws SignatureException, which is reported as
            // REASON_UNMATCH_SIGNATURE rather than thrown.
            fVerified = oSignature.verify(cmsSigInfo.getSignature().getBytes());
        } catch (SignatureException e) {
            fVerified = false;
        }
        return newResult(fVerified ? RESULT_SUCCESS : RESULT_FAILURE,
                         fVerified ? REASON_NO_ERROR : REASON_UNMATCH_SIGNATURE, oSignerCert);
    }

    /**
     * 署名者証明書を探し、トラストアンカーまでのパスを構築して検証する。
     * @param cmsSigData 検証対象のSignedData
     * @param certStore 証明書とCRLのストア
     * @param oTrustAnchors トラストアンカー
     * @param fCRLVerify CRL検証を行うかどうか
     * @param oVerifyDate 検証日時
     * @param oPolicies 許容する証明書ポリシーのOID文字列(nullまたは空なら制限なし)
     * @return 検証結果
     * @throws ASN1DecodingException SignerInfoが1つでない場合
     * @throws InvalidAlgorithmParameterException トラストアンカーが不正な場合
     * @throws NoSuchAlgorithmException PKIX検証が利用できない場合
     * @throws CertStoreException ストアの検索に失敗した場合
     * @throws IOException CRLの読み込みに失敗した場合
     */
    static VerifyResult verifySignerCertificate(CMSSignedData cmsSigData, CertStore certStore, Set oTrustAnchors,
                                                boolean fCRLVerify, Date oVerifyDate, Set oPolicies)
        throws ASN1DecodingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException,
               CertStoreException, IOException {
        X509Certificate oSignerCert = findSignerCert(TSUtility.getSignerInfo(cmsSigData), certStore);
        if (oSignerCert == null) {
            return new VerifyResult(RESULT_FAILURE, REASON_NO_SIGNER_CERT);
        }
        // The chain and CRLs filled into this array are not returned by this method; its result
        // carries them instead.
        return buildAndValidateCertPath(oSignerCert, certStore, oTrustAnchors, fCRLVerify, oVerifyDate,
                                        new Vector[2], oPolicies);
    }

    /**
     * 証明書からトラストアンカーまでのパスを発行者名で構築し、PKIXで検証する。
     * @param oCert 検証対象の証明書
     * @param certStore 中間証明書とCRLのストア
     * @param oTrustAnchors トラストアンカー
     * @param fCRLVerify CRL検証を行うかどうか
     * @param oVerifyDate 検証日時
     * @param vCertChainAndCRLList 構築した証明書パス[0]とCRL[1]の格納先
     * @param oPolicies 許容する証明書ポリシーのOID文字列(nullまたは空なら制限なし)
     * @return 検証結果
     * @throws InvalidAlgorithmParameterException トラストアンカーが不正な場合
     * @throws NoSuchAlgorithmException PKIX検証が利用できない場合
     * @throws CertStoreException ストアの検索に失敗した場合
     * @throws IOException CRLの読み込みに失敗した場合
     */
    static VerifyResult buildAndValidateCertPath(X509Certificate oCert, CertStore certStore, Set oTrustAnchors,
                                                 boolean fCRLVerify, Date oVerifyDate,
                                                 Vector[] vCertChainAndCRLList, Set oPolicies)
        throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, CertStoreException, IOException {
        // The chain is built from the given certificate upward and ends at the last certificate
        // before an anchor; the anchor itself is never put in vChain.
        Vector vChain = new Vector();
        vChain.add(oCert);
        // A certificate issued directly by an anchor's subject ends the search at once, giving a
        // chain of one.
        X509Certificate oAnchorCert = findAnchorCert(oCert.getIssuerX500Principal(), oTrustAnchors);
        // Anchors given only as name and key have no certificate, so findAnchorCert skips them and
        // they can never end the loop.
        while (oAnchorCert == null) {
            X509Certificate oIssuer = null;
            X509CertSelector oSelector = new X509CertSelector();
            oSelector.setSubject(((X509Certificate)vChain.lastElement()).getIssuerX500Principal());
            // Candidates already in the chain are skipped, so a self-issued certificate cannot
            // select itself again; when several remain, the last one the store yields is chosen.
            for (Iterator it = certStore.getCertificates(oSelector).iterator(); it.hasNext(); ) {
                Object oCandidate = it.next();
                if (!vChain.contains(oCandidate)) {
                    oIssuer = (X509Certificate)oCandidate;
                }
            }
            // The chain stops at ten certificates: with ten already gathered and still no anchor,
            // the result is REASON_NON_TRUSTED even if an issuer exists.
            if ((oIssuer == null) || (vChain.size() >= MAX_PATH_LENGTH)) {
                vCertChainAndCRLList[0] = vChain;
                vCertChainAndCRLList[1] = new Vector();
                // The failure carries the partial chain and no CRLs, and it is returned before
                // PKIX runs, so no cause is set.
                return newResult(RESULT_FAILURE, REASON_NON_TRUSTED, vChain, null);
            }
            vChain.add(oIssuer);
            oAnchorCert = findAnchorCert(oIssuer.getIssuerX500Principal(), oTrustAnchors);
        }
        // CRLs are gathered only when CRL checking is on; otherwise an empty list is used, and
        // both lists are stored for the caller.
        Vector vCrls = fCRLVerify ? TSUtility.buildCRLList(vChain, certStore, oVerifyDate) : new Vector();
        vCertChainAndCRLList[0] = vChain;
        vCertChainAndCRLList[1] = vCrls;
        // The result lists the chain followed by the anchor certificate, while the CertPath given
        // to PKIX below excludes the anchor, as PKIX requires.
        Vector vResultCerts = new Vector(vChain);
        vResultCerts.add(oAnchorCert);

        // PKIXParameters throws InvalidAlgorithmParameterException when the anchor set is empty or
        // holds anything other than TrustAnchor.
        PKIXParameters oParams = new PKIXParameters(oTrustAnchors);
        oParams.setDate(oVerifyDate);
        oParams.setRevocationEnabled(fCRLVerify);
        // Adding the store lets the validator draw CRLs from it when revocation checking is
        // enabled.
        oParams.addCertStore(certStore);
        // Given policies also make an explicit policy required, so the path must be valid for at
        // least one of them; a null or empty set leaves policies unchecked.
        if ((oPolicies != null) && !oPolicies.isEmpty()) {
            oParams.setInitialPolicies(oPolicies);
            oParams.setExplicitPolicyRequired(true);
        }
        int nReason = REASON_NO_ERROR;
        Throwable oCause = null;
        try {
            CertPathValidator.getInstance("PKIX").validate(
                CertificateFactory.getInstance(TSSymbols.CERTIFICATE_TYPE).generateCertPath(vChain), oParams);
        } catch (CertPathValidatorException e) {
            oCause = e;
            // The failure reason is mapped to the library's codes, for example an expired
            // intermediate becomes REASON_INVALID_VALIDITY; any reason not listed, such as a bad
            // signature in the path, becomes REASON_INVALID_CERT.
            if ((e.getReason() == CertPathValidatorException.BasicReason.EXPIRED)
                || (e.getReason() == CertPathValidatorException.BasicReason.NOT_YET_VALID)) {
                nReason = REASON_INVALID_VALIDITY;
            } else if (e.getReason() == CertPathValidatorException.BasicReason.REVOKED) {
                nReason = REASON_ON_CRL_CERTPATH_VERIFY;
            } else if (e.getReason() == CertPathValidatorException.BasicReason.UNDETERMINED_REVOCATION_STATUS) {
                nReason = REASON_NO_CRL;
            } else if (e.getReason() == PKIXReason.NO_TRUST_ANCHOR) {
                nReason = REASON_NON_TRUSTED;
            } else {
                nReason = REASON_INVALID_CERT;
            }
        } catch (CertificateException e) {
            oCause = e;
            nReason = REASON_INVALID_CERT;
        }
        // Success requires that no exception was caught; the cause stays attached so a caller can
        // read the validator's own message.
        VerifyResult oResult = newResult((oCause == null) ? RESULT_SUCCESS : RESULT_FAILURE, nReason,
                                         vResultCerts, vCrls);
        oResult.setCause(oCause);
        return oResult;
    }

    /**
     * トラストアンカー証明書の自己署名を検証する。
     * @param oTrustAnchorCert トラストアンカー証明書
     * @return 検証結果
     */
    static VerifyResult verifyTrustAnchorCertSignature(X509Certificate oTrustAnchorCert) {
        try {
            // The certificate is checked against its own public key, so any certificate that is
            // not self-signed fails with REASON_INVALID_SIGNATURE_TRUSTANCHOR_CERT.
            oTrustAnchorCert.verify(oTrustAnchorCert.getPublicKey());
        } catch (GeneralSecurityException e) {
            VerifyResult oResult = newResult(RESULT_FAILURE, REASON_INVALID_SIGNATURE_TRUSTANCHOR_CERT,
                                             oTrustAnchorCert);
            oResult.setCause(e);
            return oResult;
        }
        return newResult(RESULT_SUCCESS, REASON_NO_ERROR, oTrustAnchorCert);
    }

    /**
     * SignerInfoのissuerとserialNumberに一致する証明書をストアから探す。
     */
    private static X509Certificate findSignerCert(CMSSignerInfo cmsSigInfo, CertStore certStore)
        throws CertStoreException {
        CMSIssuerAndSerialNumber cmsIssuerSerial = cmsSigInfo.getSid().getIssuerAndSerialNumber();
        // Returns null when there is no store or when the sid is not in issuerAndSerialNumber
        // form; callers map that null to REASON_NO_SIGNER_CERT.
        if ((certStore == null) || (cmsIssuerSerial == null)) {
            return null;
        }
        X509CertSelector oSelector = new X509CertSelector();
        oSelector.setIssuer(new X500Principal(cmsIssuerSerial.getIssuer()));
        // The serial bytes are read as a signed big-endian integer, which matches the content of
        // an ASN.1 INTEGER.
        oSelector.setSerialNumber(new java.math.BigInteger(cmsIssuerSerial.getSerialNumber().getBytes()));
        Iterator it = certStore.getCertificates(oSelector).iterator();
        // Only the first match is returned, so duplicate certificates in the store do not matter
        // here.
        return it.hasNext() ? (X509Certificate)it.next() : null;
    }

    /**
     * 指定した発行者名を主体名とするトラストアンカー証明書を探す。
     */
    private static X509Certificate findAnchorCert(X500Principal oIssuer, Set oTrustAnchors) {
        // The first anchor in iteration order whose subject equals the issuer name is returned.
        for (Iterator it = oTrustAnchors.iterator(); it.hasNext(); ) {
            X509Certificate oAnchorCert = ((TrustAnchor)it.next()).getTrustedCert();
            if ((oAnchorCert != null) && oAnchorCert.getSubjectX500Principal().equals(oIssuer)) {
                return oAnchorCert;
            }
        }
        return null;
    }

    /**
     * 証明書1つ付きの検証結果を作る。
     */
    private static VerifyResult newResult(int nResult, int nReason, X509Certificate oCert) {
        Vector vCerts = new Vector(1);
        vCerts.add(oCert);
        return newResult(nResult, nReason, vCerts, null);
    }

    /**
     * 証明書とCRL付きの検証結果を作る。
     */
    private static VerifyResult newResult(int nResult, int nReason, Vector vCerts, Vector vCrls) {
        VerifyResult oResult = new VerifyResult(nResult, nReason);
        for (int i = 0; i < vCerts.size(); i++) {
            oResult.addCertificate((X509Certificate)vCerts.get(i));
        }
        // A null CRL list adds no CRLs, so the single-certificate results carry certificates only.
        for (int i = 0; (vCrls != null) && (i < vCrls.size()); i++) {
            oResult.addCRL((X509CRL)vCrls.get(i));
        }
        return oResult;
    }
}
