/*
 * Verifies a DER time-stamp token. The constructor decodes it, stores its bytes, caches its
 * TSTInfo and seeds a CertStore from the certificates and CRLs embedded in it. Callers then add
 * trust anchors, extra certificates and CRLs, policy OIDs and the CRL flag, and call a verify
 * method; each one decodes the stored bytes again into CMSSignedData. verify stops at the first
 * failing stage (signer path, signature, TSTInfo, then an optional CRL-aware recheck), while
 * verifyByForce runs every stage and merges the outcomes. The MessageImprint methods compare the
 * TSTInfo hash with data or a given hash and need no trust anchors.
 */
package jp.co.belvinor.tslib;

import static jp.co.belvinor.tslib.VerifyResultInterface.*;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Enumerated;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OutOfRangeException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Util;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSEncapsulatedContentInfo;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedData;
import jp.co.mitsubishielectric.security.toolkit.jca.provider.X509CRLImpl;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/** TimeStampTokenの検証を行うクラス.<br>
 *  主な検証内容は以下の通り。<br>
 *  (1) 署名者証明書の検証（証明書パス、必要に応じてCRLによる失効確認）<br>
 *  (2) 署名値の検証<br>
 *  (3) TSTInfoの検証（version、署名者証明書の検索、KeyUsage、ExtKeyUsage、失効確認）<br>
 *  (4) MessageImprintの検証（ハッシュ値が対象データに一致するか）<br>
 */
public final class TimeStampTokenVerifier extends AbstractTSLibObject {

    /** クラスコード
     */
    private static final int                CLASS_CODE                                              = 0xa10b0000;

    /** 文書ハッシュ計算用入力ストリームの読込バッファサイズ
     */
    private static final int                CONTENT_BUFFER_SIZE                                     = 8 * 1024;

    /**
     * Start offset passed to MessageDigest.update. Every read fills the buffer from index 0, so
     * the digested slice is always bContBuf[0, nBufSize).
     */
    private static final int                CONTENT_BUFFER_OFFSET_ZERO                              = 0;

    /* CRLエントリのreasonCode値.
     */
    private static final int                CRL_REASON_0                                            = 0;

    /**
     * reasonCode 3 (affiliationChanged in X.509). analyzeOnCRLReason maps it to
     * REASON_ON_CRL_REASON_3, which verifyTSTInfoRevocation reports as a warning, not a failure.
     */
    private static final int                CRL_REASON_3                                            = 3;

    /**
     * reasonCode 4 (superseded). It maps to REASON_ON_CRL_REASON_4, which verifyTSTInfoRevocation
     * reports as a warning.
     */
    private static final int                CRL_REASON_4                                            = 4;

    /**
     * reasonCode 5 (cessationOfOperation). It maps to REASON_ON_CRL_REASON_5, which
     * verifyTSTInfoRevocation reports as a warning.
     */
    private static final int                CRL_REASON_5                                            = 5;

    /**
     * Message for setCertPolicyIdentifiers when the org.ietf.jgss.Oid constructor rejects an
     * element with GSSException.
     */
    private static final String             ERRMSG_CERTPOLICYID_INVALID_OID                         = "証明書ポリシID"
                                                                                                            + "がOIDとして不正";
    /**
     * Message for setCertPolicyIdentifiers when an element fails the cast to String and raises
     * ClassCastException.
     */
    private static final String             ERRMSG_CERTPOLICYID_NOT_STRING                          = "証明書ポリシID"
                                                                                                            + "が非Stringで指定された";

    /** TimeStampTokenのデコードに失敗.
     */
    private static final String             ERRMSG_DECODE                                           = "TimeStampToken"
                                                                                                            + "のデコードに失敗";

    /** TimeStampTokenの検証に失敗.
     */
    private static final String             ERRMSG_FAIL_VERIFY                                      = "TimeStampToken"
                                                                                                            + "の検証に失敗";

    /** TimeStampTokenの検証に失敗(証明書操作に失敗).
     */
    private static final String             ERRMSG_FAIL_VERIFY_BY_CERT                              = "TimeStampToken"
                                                                                                            + "の検証に失敗(証明書操作に失敗)";

    /**
     * Message used by verify when the signer-path, signature or TSTInfo stage throws
     * CertStoreException.
     */
    private static final String             ERRMSG_FAIL_VERIFY_BY_CERTSTORE                         = "TimeStampToken"
                                                                                                            + "の検証に失敗(CertStore操作に失敗)";

    /** TimeStampTokenの検証に失敗(デコードに失敗).
     */
    private static final String             ERRMSG_FAIL_VERIFY_BY_DECODE                            = "TimeStampToken"
                                                                                                            + "の検証に失敗(デコードに失敗)";

    /** TimeStampTokenの検証に失敗(エンコードに失敗).
     */
    private static final String             ERRMSG_FAIL_VERIFY_BY_ENCODE                            = "TimeStampToken"
                                                                                                            + "の検証に失敗(エンコードに失敗)";

    /** TimeStampTokenの検証に失敗(署名値算出に失敗).
     */
    private static final String             ERRMSG_FAIL_VERIFY_BY_SIGNATURE                         = "TimeStampToken"
                                                                                                            + "の検証に失敗(署名値算出に失敗)";

    /** TimeStampTokenの証明書パスの検証に失敗.
     */
    private static final String             ERRMSG_FAIL_VERIFY_CERTPATH                             = "TimeStampToken"
                                                                                                            + "の証明書パスの検証に失敗";

    /** TimeStampTokenの強制検証に失敗.
     */
    private static final String             ERRMSG_FAIL_VERIFY_FORCE                                = "TimeStampToken"
                                                                                                            + "の強制検証に失敗";

    /** TimeStampTokenの強制検証に失敗(証明書操作に失敗).
     */
    private static final String             ERRMSG_FAIL_VERIFY_FORCE_BY_CERT                        = "TimeStampToken"
                                                                                                            + "の強制検証に失敗(証明書操作に失敗)";

    /** TimeStampTokenの強制検証に失敗(CertStore操作に失敗)
     */
    private static final String             ERRMSG_FAIL_VERIFY_FORCE_BY_CERTSTORE                   = "TimeStampToken"
                                                                                                            + "の強制検証に失敗(CertStore操作に失敗)";

    /** TimeStampTokenの強制検証に失敗(デコードに失敗).
     */
    private static final String             ERRMSG_FAIL_VERIFY_FORCE_BY_DECODE                      = "TimeStampToken"
                                                                                                            + "の強制検証に失敗(デコードに失敗)";

    /** TimeStampTokenの強制検証に失敗(エンコードに失敗).
     */
    private static final String             ERRMSG_FAIL_VERIFY_FORCE_BY_ENCODE                      = "TimeStampToken"
                                                                                                            + "の強制検証に失敗(エンコードに失敗)";

    /** TimeStampTokenの強制検証に失敗(署名値算出に失敗).
     */
    private static final String             ERRMSG_FAIL_VERIFY_FORCE_BY_SIGNATURE                   = "TimeStampToken"
                                                                                                            + "の強制検証に失敗(署名値算出に失敗)";

    /** MessageImprintの検証に失敗.
     */
    private static final String             ERRMSG_FAIL_VERIFY_MESSAGEIMPRINT                       = "MessageImprint"
                                                                                                            + "の検証に失敗";

    /** TimeStampTokenの署名値の検証に失敗.
     */
    private static final String             ERRMSG_FAIL_VERIFY_SIGNATURE                            = "TimeStampToken"
                                                                                                            + "の署名値の検証に失敗";

    /** TimeStampToken内証明書/CRLからのCertStore構築に失敗.
     */
    private static final String             ERRMSG_GENERATE_CERTSTORE                               = "TimeStampToken"
                                                                                                            + "内証明書/CRLからのCertStore構築に失敗";

    /** TimeStamp対象データが不正.
     */
    private static final String             ERRMSG_INVALID_CONTENTS_VERIFYMESSAGEIMPRINT            = "TimeStamp対象データ"
                                                                                                            + "が不正.";

    /** TimeStamp対象データハッシュ値が不正.
     */
    private static final String             ERRMSG_INVALID_CONTENTS_VERIFYMESSAGEIMPRINTHASH        = "TimeStamp対象データハッシュ値"
                                                                                                            + "が不正.";

    /** 検証に必要なTrustAnchor証明書が未設定.
     */
    private static final String             ERRMSG_NO_TACERT_FOR_VERIFY                             = "検証に必要なTrustAnchor証明書が未設定";

    /** TimeStampToken内証明書/CRL読込に失敗.
     */
    private static final String             ERRMSG_READ_CERTSCRLS                                   = "TimeStampToken"
                                                                                                            + "内証明書/CRL読込に失敗";

    /** メソッドコード:01 コンストラクタ
     */
    private static final int                METHOD_CODE_01_CONSTRUCTOR                              = CLASS_CODE | 0x00000100;

    /** メソッドコード:05 TimeStampTokenの検証
     */
    private static final int                METHOD_CODE_05_VERIFY                                   = CLASS_CODE | 0x00000500;

    /** メソッドコード:06 TimeStampTokenの強制検証
     */
    private static final int                METHOD_CODE_06_VERIFY_BYFORCE                           = CLASS_CODE | 0x00000600;

    /** メソッドコード:07 TimeStampTokenの署名値の検証
     */
    private static final int                METHOD_CODE_07_VERIFY_SIGNATURE                         = CLASS_CODE | 0x00000700;

    /** メソッドコード:08 TSTInfoの検証
     */
    private static final int                METHOD_CODE_08_VERIFY_TSTINFO                           = CLASS_CODE | 0x00000800;

    /** メソッドコード:09 TSTInfoの強制検証
     */
    private static final int                METHOD_CODE_09_VERIFY_TSTINFO_BY_FORCE                  = CLASS_CODE | 0x00000900;

    /** メソッドコード:0A TimeStampTokenの証明書パスの検証
     */
    private static final int                METHOD_CODE_0A_VERIFY_SIGNER_CERT                       = CLASS_CODE | 0x00000a00;

    /** メソッドコード:0B MessageImprintの検証
     */
    private static final int                METHOD_CODE_0B_VERIFY_MESSAGEIMPRINT                    = CLASS_CODE | 0x00000b00;

    /** メソッドコード:0C 署名者証明書の取得
     */
    private static final int                METHOD_CODE_0C_GET_AUTHORITYCERT                        = CLASS_CODE | 0x00000c00;

    /** メソッドコード:0D MessageImprintハッシュ値の検証
     */
    private static final int                METHOD_CODE_0D_VERIFY_MI_HASH                           = CLASS_CODE | 0x00000d00;

    /** メソッドコード:0E CertStoreの設定
     */
    private static final int                METHOD_CODE_0E_SET_CERTSTORE                            = CLASS_CODE | 0x00000e00;

    /** メソッドコード:0F TrustAnchor群の設定
     */
    private static final int                METHOD_CODE_0F_SET_TRUSTANCHORS                         = CLASS_CODE | 0x00000f00;

    /** メソッドコード:10 フォルダから証明書/CRLをCertStoreへ追加
     */
    private static final int                METHOD_CODE_10_ADD_CERTSCRLS                            = CLASS_CODE | 0x00001000;

    /** メソッドコード:11 フォルダからTrustAnchor証明書を追加
     */
    private static final int                METHOD_CODE_11_ADD_TRUSTANCHORS                         = CLASS_CODE | 0x00001100;

    /** メソッドコード:12 証明書ポリシIDの設定
     */
    private static final int                METHOD_CODE_12_SET_CERTPOLICYIDS                        = CLASS_CODE | 0x00001200;

    /** 検証結果:失敗
     */
    private static final int                VERIFY_FAILURE                                          = 0x20000000;

    /** 検証結果:成功
     */
    private static final int                VERIFY_SUCCESS                                          = 0x00000000;

    /** 検証結果:警告
     */
    private static final int                VERIFY_WARNING                                          = 0x10000000;

    /**
     * Encoded token set once in the constructor and not reassigned afterwards. Every verify method
     * decodes it again instead of keeping a decoded tree.
     */
    private byte[]                          m_bTSToken;

    /** CRLの検証を必要とするかどうか.<br>
     *  true:検証する<br>
     *  false:検証しない
     */
    private boolean                         m_fCRLVerify                                            = true;

    /** 検証に使用する証明書/CRLのCertStore.
     */
    private CertStore                       m_oCertStore;

    /** 信頼するTA証明書.
     */
    private Set                             m_oTrustAnchors;

    /** TSTInfo構造
     */
    private TSTInfo                         m_oTSTInfo;

    /** 指定ポリシー.
     */
    private Set                             m_vCertPolicyIdentifiers;

    /** コンストラクタ.
     *  @param  bTimeStampToken 検証対象のTimeStampToken
     *  @throws TSInvalidParameterException Tokenにnullを指定した場合にスローされる。
     *  @throws TSDecodingException Tokenのデコードに失敗した場合にスローされる。
     *  @throws TSUnsupportedAlgorithmException Token内のTSTInfo以外のサポートしないアルゴリズムが使用された場合にスローされる。
     *  @throws TSUnsupportedDataException syntaxタイプ不正
     *  @throws TSEncodingException 
     */
    public TimeStampTokenVerifier(final byte[] bTimeStampToken) throws TSInvalidParameterException, TSUnsupportedAlgorithmException,
            TSUnsupportedDataException, TSDecodingException, TSEncodingException {
        // The steps run in a fixed order: decode the token, seed the CertStore, decode and cache
        // the TSTInfo, and store the bytes last. A failure at any step aborts construction, so no
        // partly initialised verifier is ever returned. For example, a well-formed SignedData
        // without encapsulated content fails with TSDecodingException.
        final int nMethodCode = METHOD_CODE_01_CONSTRUCTOR;
        // 引数のnullチェック
        checkParameterNotNull(bTimeStampToken, nMethodCode, "検証対象のTimeStampTokenがnull");
        try {
            // A structural decode failure here surfaces as ASN1DecodingException and is reported
            // with ERRMSG_DECODE.
            final CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(bTimeStampToken);
            // CMSSignedDataが保持する証明書／CRLからCertStoreを構築
            final Vector vCertsCrls = TSUtility.readCertsAndCrlsForCertStore(cmsSigData);
            // When readCertsAndCrlsForCertStore returns null the store stays null. setCertStore or
            // addCertsAndCrlsForCertStore can supply one later; until then getAuthorityCert
            // returns null.
            if (vCertsCrls != null) {
                // If the Collection CertStore cannot be created, its
                // InvalidAlgorithmParameterException or NoSuchAlgorithmException falls through to
                // the GeneralSecurityException catch. It is then reported as
                // ERRMSG_GENERATE_CERTSTORE.
                m_oCertStore = CertStore.getInstance(TSSymbols.CERTSTORE_TYPE_COLLECTION, new CollectionCertStoreParameters(vCertsCrls));
            }
            // Only the presence of eContent is tested here before its octets are decoded as
            // TSTInfo.
            final CMSEncapsulatedContentInfo cmsEContent = cmsSigData.getEncapContentInfo();
            final ASN1OctetString asn1OctStr = cmsEContent.getEContent();
            if (asn1OctStr == null) {
                throw new TSDecodingException(nMethodCode, "TimeStampToken.tstInfoが無い");
            }
            final byte[] bTSTInfo = asn1OctStr.getValue();
            final TSTInfo tstInfo = new TSTInfo();
            tstInfo.decode(bTSTInfo);
            // The TSTInfo is decoded only here. The MessageImprint and TSTInfo checks all read
            // this cached instance.
            setTSTInfo(tstInfo);
            // The bytes are stored through TSUtility.copyByteArray only after every decode step
            // has succeeded.
            m_bTSToken = TSUtility.copyByteArray(bTimeStampToken);
        } catch (final ASN1DecodingException e) {
            // ASN.1デコードエラー
            throw new TSDecodingException(nMethodCode, ERRMSG_DECODE, e);
        } catch (final CertificateException e) {
            // CertificateException and CRLException extend GeneralSecurityException. Java requires
            // these subclass catches to come before the general catch, and that order decides
            // which message the caller gets.
            throw new TSDecodingException(nMethodCode, ERRMSG_READ_CERTSCRLS, e);
        } catch (final CRLException e) {
            throw new TSDecodingException(nMethodCode, ERRMSG_READ_CERTSCRLS, e);
        } catch (final ASN1EncodingException e) {
            // An encoding error while reading the embedded certificates or CRLs is reported as a
            // read failure inside TSDecodingException, not as TSEncodingException.
            throw new TSDecodingException(nMethodCode, ERRMSG_READ_CERTSCRLS, e);
        } catch (final GeneralSecurityException e) {
            throw new TSDecodingException(nMethodCode, ERRMSG_GENERATE_CERTSTORE, e);
        }
    }

    /** 検証に使用する証明書・CRLが含まれるフォルダのパスを指定し、CertStoreへ格納する.
     *  元のCertStoreの内容は維持したまま追加する。

     @param        sFolderPath      証明書とCRLが格納されたフォルダのパス
     @throws    TSInvalidParameterException       TSToolkitとしてエラーが発生した場合
     */
    public void addCertsAndCrlsForCertStore(final String sFolderPath) throws TSInvalidParameterException {
        // Delegates the merge to TSUtility.generateCertStore with the current store, no extra
        // CertStore, and the folder. Any exception, including runtime ones, is wrapped in
        // TSInvalidParameterException with a null message and the cause attached. The field is
        // assigned only on success, so a failed load keeps the previous store.
        int nMethodCode = METHOD_CODE_10_ADD_CERTSCRLS;
        checkParameterNotNull(sFolderPath, nMethodCode, "Certs and CRLs Path is null");
        try {
            m_oCertStore = TSUtility.generateCertStore(m_oCertStore, null, sFolderPath);
        } catch (Exception e) {
            throw new TSInvalidParameterException(nMethodCode, null, e);
        }
    }

    /** 検証に使用するTrustAncor証明書が含まれるフォルダのパスを指定し、追加する
     *  元のTrustAnchorsの内容は維持したまま追加する。
     *
     * @param sFolderPath 証明書パス
     * @throws TSInvalidParameterException 証明書構築に失敗
     */
    public void addCertsForTrustAnchors(final String sFolderPath) throws TSInvalidParameterException {
        // Merges the certificates in the folder into the current trust-anchor set through
        // TSUtility.generateTrustAnchorCert. m_oTrustAnchors is reassigned only on success, so a
        // failed read leaves the earlier anchors in place. Only CertificateException and
        // IOException are caught here.
        final int nMethodCode = METHOD_CODE_11_ADD_TRUSTANCHORS;
        checkParameterNotNull(sFolderPath, nMethodCode, "TrustAncor Certs Path is null");
        try {
            m_oTrustAnchors = TSUtility.generateTrustAnchorCert(m_oTrustAnchors, null, sFolderPath);
        } catch (final CertificateException e) {
            throw new TSInvalidParameterException(nMethodCode, null, e);
        } catch (final IOException e) {
            throw new TSInvalidParameterException(nMethodCode, null, e);
        }
    }

    /** 検証結果に証明書とCRLを追加
     *  @param oBaseResult 追加先の検証結果
     *  @param oTempResultWithValidationData 証明書、CRLを追加する元検証結果
     */
    private void addValidationData(AbstractVerifyResult oBaseResult, VerifyResult oTempResultWithValidationData) {
        // Copies every certificate and then every CRL from the source result into the target, by
        // index. The source is left unchanged, and duplicates already present in the target are
        // not filtered here.
        int nCertSize = oTempResultWithValidationData.countCertificate();
        int nCrlSize = oTempResultWithValidationData.countCRL();
        for(int i=0;i<nCertSize;i++){
            oBaseResult.addCertificate(oTempResultWithValidationData.getCertificate(i));
        }
        for(int i=0;i<nCrlSize;i++){
            oBaseResult.addCRL(oTempResultWithValidationData.getCRL(i));
        }
    }

    /**
     * 署名者証明書を取得する.<br>
     *
     * @return 署名者証明書。対応する証明書が見つからない場合、nullを返す。
     * @throws TSInvalidCertException 証明書の復元に失敗した場合にスローされる。
     * @throws TSOtherException 証明書生成処理（証明書検索の処理も含める）で予期せぬ例外が発生した場合にスローされる
     * @throws TSDecodingException ASN.1のデコードに失敗した場合にスローされる。
     * @throws TSEncodingException ASN.1のエンコードに失敗した場合にスローされる。
     * @throws TSInvalidCertStoreException 格納されているCertStoreが不正な場合にスローされる
     */
    public Certificate getAuthorityCert() throws TSInvalidCertException, TSOtherException, TSDecodingException,
            TSEncodingException, TSInvalidCertStoreException {
        // Returns null instead of throwing when findAuthorityCert finds no match, or when no
        // CertStore exists yet. The second case arises, for example, from a token without embedded
        // certificates when no store has been added.
        final int nMethodCode = METHOD_CODE_0C_GET_AUTHORITYCERT;
        Certificate oAuthorityCert = null;
        try {
            // 1. TimeStampTokenをデコード
            final CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(getTSToken());
            // 2. 署名者証明書の識別
            CertHash certHash = TSUtility.getCertHash(cmsSigData);
            // 3. CertStoreから署名者証明書を検索
            if (m_oCertStore != null) {
                oAuthorityCert = TSUtility.findAuthorityCert(certHash, cmsSigData, m_oCertStore);
            }
        } catch (final ASN1DecodingException e) {
            throw new TSDecodingException(nMethodCode, ERRMSG_DECODE, e);
        } catch (final ASN1EncodingException e) {
            throw new TSEncodingException(nMethodCode, "TimeStampToken要素のエンコードに失敗", e);
        } catch (final CertificateException e) {
            // The CertificateException and CertStoreException catches sit before the
            // GeneralSecurityException catch. This order decides whether the caller sees
            // TSInvalidCertException, TSInvalidCertStoreException or TSOtherException.
            throw new TSInvalidCertException(nMethodCode, "署名者証明書またはTrustAnchor証明書が不正", e);
        } catch (final CertStoreException e) {
            throw new TSInvalidCertStoreException(nMethodCode, "CertStoreが不正", e);
        }
        // 予期せぬ例外
        catch (final GeneralSecurityException e) {
            throw new TSOtherException(nMethodCode, "署名者証明書取得でその他の例外が発生", e);
        }

        // 4. 結果を返却
        return oAuthorityCert;
    }

    /**
     * 検証に使用する指定ポリシーの表現を取得する.<br>
     *  戻り値について、変更されても大丈夫なように、コピーを返す<br>
     * @return                                        指定ポリシーの表現。未設定の場合はnull
     */
    public Set getCertPolicyIdentifiers() {
        // A null field means no policy is set, and null is passed through. Otherwise a new HashSet
        // of new String objects is built, so changes to the returned set do not affect
        // verification.
        if (getCertPolicyIdentifiersPrv() == null) {
            return null;
        }
        final int nSize = getCertPolicyIdentifiersPrv().size();
        final Set vReturnSet = new HashSet(nSize);
        final Iterator vIte = getCertPolicyIdentifiersPrv().iterator();
        String sElement = null;
        while (vIte.hasNext()) {
            // The cast holds because setCertPolicyIdentifiers stores only elements that passed the
            // String cast and the Oid check. Null elements are skipped.
            sElement = (String) vIte.next();
            if (sElement != null) {
                vReturnSet.add(new String(sElement));
            }
        }
        return vReturnSet;
    }

    /**
     * Internal accessor that returns the live set. Path validation receives it through here
     * without any copy.
     */
    private Set getCertPolicyIdentifiersPrv() {
        return m_vCertPolicyIdentifiers;
    }

    /** TSTInfoを取得する.
     * @return TSTInfoが返る。
     */
    private TSTInfo getTSTInfo() {
        return m_oTSTInfo;
    }

    /** TimeStampTokenを取得する.
     * @return TimeStampTokenが返る。
     */
    private byte[] getTSToken() {
        // Returns the stored array itself. Callers in this class only decode it and never write to
        // it.
        return m_bTSToken;
    }

    /** 強制検証結果の統合
     *  @param resultSignature 署名値検証結果
     *  @param forceResultTSTInfo TSTInfo検証結果
     *  @param resultCert 署名者証明書検証結果
     *  @return 統合した強制検証結果
     */
    private VerifyForceResult integrateVerifyForceResult(final VerifyResult resultSignature,
            final VerifyForceResult forceResultTSTInfo, final VerifyResult resultCert) {
        // A signature problem always overwrites the level. A signer-certificate problem overwrites
        // it only when the level is not already VERIFY_FAILURE. For example, TSTInfo success,
        // signature success and certificate VERIFY_WARNING give VERIFY_WARNING. TSTInfo
        // VERIFY_FAILURE with certificate VERIFY_WARNING stays VERIFY_FAILURE, but the certificate
        // reason and cause are still recorded.
        if (resultSignature.getResult() != VERIFY_SUCCESS) {
            forceResultTSTInfo.setResult(resultSignature.getResult());
            forceResultTSTInfo.setSignatureReason(resultSignature.getReason());
            forceResultTSTInfo.setSignatureCause(resultSignature.getCause());
        }
        if (resultCert.getResult() != VERIFY_SUCCESS) {
            if (forceResultTSTInfo.getResult() != VERIFY_FAILURE) {
                forceResultTSTInfo.setResult(resultCert.getResult());
            }
            forceResultTSTInfo.setSignerCertificateReason(resultCert.getReason());
            forceResultTSTInfo.setSignerCertificateCause(resultCert.getCause());
        }
        // ここで証明書とCRLを追加
        this.addValidationData((AbstractVerifyResult) forceResultTSTInfo, resultCert);
        // Returns the same object that came in as forceResultTSTInfo, after mutating it in place.
        // This is why verifyByForce can ignore the return value.
        return forceResultTSTInfo;
    }

    /** CRLの検証をするかしないかを返す.<br>
     * @return true:検証する<br>
     *         false:検証しない
     */
    public boolean isCRLVerify() {
        return m_fCRLVerify;
    }

    /** 検証に使用する証明書ポリシID群を設定する
     *     指定なし(null)にするには、nullを渡す<br>
     @param        vPolicyIdentifiers      OIDをString形式で保持したSet
     @throws    TSInvalidParameterException     要素が非Stringの場合、またはOIDとして不正な場合に発生
     */
    public void setCertPolicyIdentifiers(final Set vPolicyIdentifiers) throws TSInvalidParameterException {
        // Elements are validated into a fresh set before the field is touched. If any element is
        // not a String or not a valid OID, the exception leaves the previous policy set unchanged.
        // Passing null clears the policy; a set holding only nulls yields an empty, non-null set.
        final int nMethodCode = METHOD_CODE_12_SET_CERTPOLICYIDS;
        Set vSet = null;
        try {
            if (vPolicyIdentifiers != null) {
                final int nSize = vPolicyIdentifiers.size();
                vSet = new HashSet(nSize);
                final Iterator vIte = vPolicyIdentifiers.iterator();
                String sElement = null;
                while (vIte.hasNext()) {
                    sElement = (String) vIte.next();
                    if (sElement != null) {
                        // OIDとして正しいかを検査
                        new Oid(sElement);
                        vSet.add(new String(sElement));
                    }
                }
            }
        } catch (final ClassCastException e) {
            throw new TSInvalidParameterException(nMethodCode, ERRMSG_CERTPOLICYID_NOT_STRING, e);
        } catch (final GSSException e) {
            throw new TSInvalidParameterException(nMethodCode, ERRMSG_CERTPOLICYID_INVALID_OID, e);
        }
        // always clear current set
        if (getCertPolicyIdentifiersPrv() != null) {
            // The stored set is always one built here. Clearing it therefore never touches a set
            // the caller passed in or received from getCertPolicyIdentifiers.
            getCertPolicyIdentifiersPrv().clear();
        }
        setCertPolicyIdentifiersPrv(vSet);
    }

    private void setCertPolicyIdentifiersPrv(final Set vPolicyIdentifiers) {
        m_vCertPolicyIdentifiers = vPolicyIdentifiers;
    }

    /** 検証に使用する証明書・CRLが含まれるCertStoreを指定し、格納する.<br>
     * 元のCertStoreの内容は維持したまま追加する。
     *@param        oStore      証明書／CRLが含まれるCertStore。
     *@throws    TSInvalidParameterException      CertStoreがInvalidな場合に発生。
     */
    public void setCertStore(final CertStore oStore) throws TSInvalidParameterException {
        // Null is rejected first. The given store is then merged into the current one through
        // TSUtility.generateCertStore. Any exception during the merge keeps the previous store and
        // is rethrown as TSInvalidParameterException with the cause attached.
        final int nMethodCode = METHOD_CODE_0E_SET_CERTSTORE;
        checkParameterNotNull(oStore, nMethodCode, "CertStore is null");
        try {
            m_oCertStore = TSUtility.generateCertStore(m_oCertStore, oStore, null);
        } catch (Exception e) {
            throw new TSInvalidParameterException(nMethodCode, null, e);
        }
    }

    /**  CRLの検証をするかしないかを指定する.<br>
    true:検証する<br>
    false:検証しない
    @param fCRLVerify   CRL検証する/しない
     */
    public void setCRLVerify(final boolean fCRLVerify) {
        // Takes effect on the next check. It is read by verify, verifyByForce, the public
        // verifySignerCertificate, and the revocation step that verifyTSTInfo and
        // verifyTSTInfoByForce run.
        m_fCRLVerify = fCRLVerify;
    }

    /** 検証に必要なTrustAnchor証明書の組を設定する
     * 元のTrustAnchorsの内容は維持したまま追加する。
     *@param        oTrustAnchors                検証に必要なTrustAnchor証明書の組
     *@throws    TSInvalidParameterException  oTrustAnchorsとしてnullか、その要素が非TrustAnchor型の場合に発生
     */
    public void setTrustAnchors(final Set oTrustAnchors) throws TSInvalidParameterException {
        // An empty set skips the element check but is still passed to the merge.
        final int nMethodCode = METHOD_CODE_0F_SET_TRUSTANCHORS;
        checkParameterNotNull(oTrustAnchors, nMethodCode, "TrustAncors is null");
        if (!oTrustAnchors.isEmpty()) {
            Iterator oTAs = oTrustAnchors.iterator();
            Object oTA = null;
            while (oTAs.hasNext()) {
                oTA = oTAs.next();
                // Only non-null objects of another type are rejected, and the first such object
                // stops the loop. Null elements pass this check.
                if ((oTA != null) && !(oTA instanceof TrustAnchor)) {
                    // Set内が非TrustAnchor
                    throw new TSInvalidParameterException(nMethodCode, "TrustAnchor群の要素が非TrustAnchorインスタンス");
                }
            }
        }
        try {
            // Any exception from the merge is wrapped. The existing anchors remain, because the
            // field is assigned only on success.
            m_oTrustAnchors = TSUtility.generateTrustAnchorCert(m_oTrustAnchors, oTrustAnchors, null);
        } catch (Exception e) {
            throw new TSInvalidParameterException(nMethodCode, null, e);
        }
    }

    /** TSTInfoを設定する.
     *  @param oTSTInfo TSTInfo
     */
    private void setTSTInfo(final TSTInfo oTSTInfo) {
        m_oTSTInfo = oTSTInfo;
    }

    /** TimeStampTokenを検証する
     *  署名者証明書、署名値、TSTInfoの順に検証し、失敗した時点の結果を返す。
     @param oVerifyDate    検証処理時の検証日時
     @return    検証結果
     @throws    TSCallingSequenceException   TrustAnchor証明書が未設定の場合に発生
     @throws    TSVerifyException   検証処理中に例外が発生した場合に発生
     */
    public VerifyResult verify(final Date oVerifyDate) throws TSCallingSequenceException, TSVerifyException {
        // Stages run in a fixed order, and the first non-success result is returned. The signer
        // path is checked first without CRLs; revocation is considered only after the signature
        // and TSTInfo have not failed. When the CRL flag is on and TSTInfo did not fail, the
        // returned object is the CRL-aware signer-certificate result, not the TSTInfo result.
        final int nMethodCode = METHOD_CODE_05_VERIFY;
        VerifyResult result = null;
        VerifyResult resultCert = null;
        // Throws TSCallingSequenceException before any decoding when neither setTrustAnchors nor
        // addCertsForTrustAnchors has populated the anchors.
        checkCallingSequenceNotNull(m_oTrustAnchors, nMethodCode, ERRMSG_NO_TACERT_FOR_VERIFY);
        try {
            final CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(getTSToken());
            // 署名者証明書の検証
            resultCert = verifySignerCertificate(cmsSigData, false, oVerifyDate); // CRL検証は行わない
            if (resultCert.getResult() != VERIFY_SUCCESS) {
                // The certificate result already carries the certificates and CRLs it used, so it
                // is returned as is.
                return  resultCert;
            }
            result = TSSignedDataVerification.verifySignature(cmsSigData, m_oCertStore);
            if (result.getResult() != VERIFY_SUCCESS) {
                // 署名エラー
                addValidationData(result, resultCert);
                return result;
            }
            // TSTInfoの検証
            VerifyResult resultTSTInfo = (VerifyResult) verifyTSTInfoCommon(false, oVerifyDate, nMethodCode);
            // A VERIFY_WARNING from TSTInfo, such as a warning-level revocation reason, still
            // reaches the CRL-aware recheck. Only VERIFY_FAILURE skips it.
            if (resultTSTInfo.getResult() != VERIFY_FAILURE && isCRLVerify()) {
            	// Second call to the private overload, this time with CRL checking on. A revoked
            	// signer can come back as VERIFY_WARNING if the issuer and CRL-signature checks in
            	// that overload succeed.
            	result = verifySignerCertificate(cmsSigData, true, oVerifyDate); // CRL検証込みで再検証
            	// The VERIFY_WARNING case falls through into the empty default. Any other level is
            	// returned with its own reason.
            	switch(result.getResult()) {
	            	case VERIFY_WARNING:
	            		// 警告の場合はTSTInfo検証結果の理由を設定
	            		result.setReason(resultTSTInfo.getReason());
	            	default:
            	}
            	// No TSTInfo validation data is merged into this result. It carries only what the
            	// second path check attached.
            	return result;	
            }
            // 署名者証明書検証で得た証明書とCRLを引き継ぐ
            this.addValidationData(resultTSTInfo, resultCert);
            // Reached when TSTInfo failed or CRL checking is off. The TSTInfo result gains the
            // first path check's certificates and CRLs before it is returned.
            return resultTSTInfo;
        } catch (final ASN1DecodingException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_BY_DECODE, e);
        } catch (final ASN1EncodingException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_BY_ENCODE, e);
        } catch (final SignatureException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_BY_SIGNATURE, e);
        } catch (final CertStoreException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_BY_CERTSTORE, e);
        } catch (final CertificateException e) {
            // CertificateException is caught before GeneralSecurityException, which then covers
            // the remaining checked security exceptions, such as NoSuchAlgorithmException.
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_BY_CERT, e);
        } catch (final GeneralSecurityException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY, e);
        } catch (final ASN1OutOfRangeException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY, e);
        } catch (final IOException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY, e);
        }
    }

    /** 署名者証明書を検証する.
     *  CRL検証時に署名者証明書が失効していた場合、失効理由を解析し、
     *  理由によっては発行者証明書とCRLの署名を再検証して警告とする。
     *  @param cmsSigData CMSSignedData変数
     *  @param fCRLVerify CRL検証を行うかどうか
     *  @param oVerifyDate    検証処理時の検証日時
     *  @return    検証結果
     *  @throws    InvalidAlgorithmParameterException
     *  @throws    NoSuchAlgorithmException
     *  @throws    NoSuchProviderException
     *  @throws    CertStoreException     
     *  @throws    ASN1DecodingException
     *  @throws    ASN1EncodingException
     *  @throws    ASN1OutOfRangeException
     *  @throws    CRLException
     *  @throws    IOException
     */
    private VerifyResult verifySignerCertificate(final CMSSignedData cmsSigData, boolean fCRLVerify, final Date oVerifyDate)
            throws InvalidAlgorithmParameterException, CertStoreException, ASN1DecodingException,
            ASN1EncodingException, NoSuchAlgorithmException, NoSuchProviderException,
            ASN1OutOfRangeException, CRLException, IOException {
        // Delegates path building and validation to TSSignedDataVerification, passing the current
        // store, anchors, policy set and date. The extra work below applies only when CRL checking
        // was requested and the reason equals REASON_ON_CRL_CERTPATH_VERIFY. Every other outcome is
        // returned unchanged.
        VerifyResult result = TSSignedDataVerification.verifySignerCertificate(cmsSigData, m_oCertStore, m_oTrustAnchors, fCRLVerify, oVerifyDate, getCertPolicyIdentifiersPrv());
        // 失効による検証失敗の場合
        if (fCRLVerify && (result.getReason() == REASON_ON_CRL_CERTPATH_VERIFY)) {
            // CRL を取得して失効理由を解析
            X509CRLImpl oCRLForEE = TSUtility.newX509CRLImpl(((X509CRL) result.getCRL(0)).getEncoded());
            // The first CRL in the result is re-parsed through TSUtility.newX509CRLImpl. The first
            // certificate is taken as the signer, and its CRL entry is classified against the
            // cached TSTInfo genTime.
            int nOnCRLReason = this.analyzeOnCRLReason(oCRLForEE, (X509Certificate) result.getCertificate(0), getTSTInfo());
            // The recovery path continues only when TSUtility.isOnCRLReasonEither3or4or5 accepts
            // the code from analyzeOnCRLReason. Otherwise the original revocation failure is
            // returned.
            if (!TSUtility.isOnCRLReasonEither3or4or5(nOnCRLReason)) {
                return result;
            }
            VerifyResult oResultTemp = null;
            X509Certificate oCACertIssuingEE = null; // CAか、見つからなければTA   
            // The signer's issuer is chosen by chain length. With more than two certificates, for
            // example [signer, CA, anchor], index 1 is the issuing CA. With two or fewer, for
            // example [signer, anchor], the last certificate is used, which is index 1 here.
            int nCertSize = result.countCertificate();
            if (nCertSize > 2) {
                oCACertIssuingEE = (X509Certificate) result.getCertificate(1); // CACert == index(1)
                // Two-slot Vector array passed to buildAndValidateCertPath; this method does not
                // read it afterwards.
                Vector[] vCertChainAndCRLList = new Vector[2];
                // 発行者証明書のパス構築と検証
                oResultTemp = TSSignedDataVerification.buildAndValidateCertPath(oCACertIssuingEE, m_oCertStore,
                        m_oTrustAnchors, true, oVerifyDate, vCertChainAndCRLList, getCertPolicyIdentifiersPrv());
                // Only VERIFY_FAILURE aborts. The returned result keeps its failure level but
                // takes the issuer check's reason, so the caller sees why the downgrade was
                // refused.
                if (oResultTemp.getResult() == VERIFY_FAILURE) {
                    result.setReason(oResultTemp.getReason());
                    return result;
                }
            }
            else {
                // With no intermediate CA, the issuer is checked through
                // verifyTrustAnchorCertSignature instead of a path build.
                oCACertIssuingEE = (X509Certificate) result.getCertificate(nCertSize - 1);
                // TrustAnchor証明書の署名検証
                oResultTemp = TSSignedDataVerification.verifyTrustAnchorCertSignature(oCACertIssuingEE);
                if (oResultTemp.getResult() == VERIFY_FAILURE) {
                    result.setReason(oResultTemp.getReason());
                    return result;
                }
            }
            // CRLの署名検証
            oResultTemp = verifyCRLSignature(oCRLForEE, oCACertIssuingEE);
            // The CRL must verify under the chosen issuer's public key. A failure returns the
            // original result carrying reason REASON_INVALID_CRL from verifyCRLSignature.
            if (oResultTemp.getResult() == VERIFY_FAILURE) {
                result.setReason(oResultTemp.getReason());
                return result;
            }
            // All checks passed, so the revocation failure is downgraded to VERIFY_WARNING with
            // reason REASON_EE_CERT_ON_CRL_EITHER_3_4_5. The certificates and CRLs already in result
            // are kept.
            result.setResult(VERIFY_WARNING);
            result.setReason(REASON_EE_CERT_ON_CRL_EITHER_3_4_5);
        }
        return result;
    }

    /** CRLの署名を発行者証明書の公開鍵で検証する.
     * @param oCRL 検証対象のCRL
     * @param oCACertIssuingCRL CRLの発行者証明書
     * @return 検証結果
     */
    private VerifyResult verifyCRLSignature(X509CRLImpl oCRL, X509Certificate oCACertIssuingCRL) {
        // X509CRL.verify raises GeneralSecurityException subclasses for a bad signature and for
        // key or algorithm problems alike. Any of them yields VERIFY_FAILURE with reason
        // REASON_INVALID_CRL and the exception as cause.
        try {
            oCRL.verify(oCACertIssuingCRL.getPublicKey());
        }
        catch (GeneralSecurityException e) {
            VerifyResult oResult = new VerifyResult(VERIFY_FAILURE);
            oResult.setReason(REASON_INVALID_CRL);
            oResult.setCause(e);
            return oResult;
        }
        return new VerifyResult(VERIFY_SUCCESS);
    }

    /** TimeStampTokenを強制検証する
     *  @param oVerifyDate    検証処理時の検証日時
     *  @return         VerifyForceResultを返す。
     *  @throws TSCallingSequenceException TrustAnchor証明書が未設定の場合に発生
     *  @throws TSVerifyException 検証処理中に例外が発生した場合に発生
     */
    public VerifyForceResult verifyByForce(final Date oVerifyDate) throws TSCallingSequenceException, TSVerifyException {
        // Unlike verify, every stage runs whatever the earlier results: the signer path, then the
        // signature, then the forced TSTInfo checks. integrateVerifyForceResult folds the first
        // two into the TSTInfo result. An exception in any stage still aborts with
        // TSVerifyException, so only reported results are merged, never thrown errors.
        final int nMethodCode = METHOD_CODE_06_VERIFY_BYFORCE;
        VerifyResult resultSignature = null;
        VerifyForceResult forceResultTSTInfo = null;
        VerifyResult resultCert = null;
        checkCallingSequenceNotNull(m_oTrustAnchors, nMethodCode, ERRMSG_NO_TACERT_FOR_VERIFY);
        try {
            final CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(getTSToken());
            // The CRL flag is used directly here, so revocation is handled in this single path
            // check. verify instead defers it to a second check.
            resultCert = verifySignerCertificate(cmsSigData, isCRLVerify(), oVerifyDate);
            resultSignature = TSSignedDataVerification.verifySignature(cmsSigData, m_oCertStore);
            // The cast holds because verifyTSTInfoCommonCore returns its VerifyForceResult
            // whenever fForce is true.
            forceResultTSTInfo = (VerifyForceResult) verifyTSTInfoCommon(true, oVerifyDate, nMethodCode);
            // The return value is not needed, since the merge mutates forceResultTSTInfo, which is
            // returned below.
            this.integrateVerifyForceResult(resultSignature, forceResultTSTInfo, resultCert);
        } catch (final ASN1DecodingException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_FORCE_BY_DECODE, e);
        } catch (final ASN1EncodingException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_FORCE_BY_ENCODE, e);
        } catch (final SignatureException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_FORCE_BY_SIGNATURE, e);
        } catch (final CertStoreException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_FORCE_BY_CERTSTORE, e);
        } catch (final CertificateException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_FORCE_BY_CERT, e);
        } catch (final GeneralSecurityException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_FORCE, e);
        }  catch (final ASN1OutOfRangeException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_FORCE, e);
        }  catch (final IOException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_FORCE, e);
        }
        return forceResultTSTInfo;
    }

    /** MessageImprint検証.<br>
     * <br>
     * 処理：<br>
     * <br>
     * MessageImprintのハッシュ値が正しく計算されているか検証する。<br>
     * <br>
     * (1)	TSTInfoのMessageImprintからアルゴリズムOID、MessageImprintハッシュ値を取得<br>
     * (2)	アルゴリズムOIDからMessageDigestインスタンスを生成する<br>
     * (3)	コンテンツからハッシュ値を生成<br>
     * (4)	ASN1Utilで比較し、0の場合は等しいのでtrue<br>
     *
     @param        bContents      コンテンツ
     @throws    TSInvalidParameterException
     @throws    TSVerifyException
     @return    true:コンテンツのハッシュ値が正しい。<br>false:コンテンツのハッシュ値が不正。
     */
    public boolean verifyMessageImprint(final byte[] bContents) throws TSVerifyException, TSInvalidParameterException {
        // The digest algorithm comes from the TSTInfo MessageImprint, not from the caller. An OID
        // that TSUtility.getMessageDigestInstanceByHashOID cannot map raises a
        // GeneralSecurityException, reported as TSVerifyException. An empty array is accepted and
        // hashed like any other input.
        final int nMethodCode = METHOD_CODE_0B_VERIFY_MESSAGEIMPRINT;
        final TSTInfo tstInfo = getTSTInfo();
        checkParameterNotNull(bContents, nMethodCode, ERRMSG_INVALID_CONTENTS_VERIFYMESSAGEIMPRINT);
        try {
            final MessageImprint messageImprint = tstInfo.getMessageImprint();
            final String sAlgoOID = messageImprint.getAlgorithmOID();
            final byte[] bHashedMsg = messageImprint.getHashedMessage();
            final MessageDigest md = TSUtility.getMessageDigestInstanceByHashOID(sAlgoOID);
            // The whole array is hashed in one call. The InputStream overload instead reads in
            // CONTENT_BUFFER_SIZE chunks.
            final byte[] bHashedMsgMySelf = md.digest(bContents);
            // ASN1Util.compare returning 0 counts as equality. Any non-zero result, including one
            // caused by differing lengths, yields false.
            if (ASN1Util.compare(bHashedMsg, bHashedMsgMySelf)==0) {
                return true;
            }
            return false;
        } catch (final GeneralSecurityException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_MESSAGEIMPRINT, e);
        }
    }

    /** MessageImprintの検証.
     @param        oContents      コンテンツ入力ストリーム
     @throws    TSInvalidParameterException
     @throws    TSVerifyException
     @return    true:コンテンツのハッシュ値が正しい。<br>false:コンテンツのハッシュ値が不正。
     */
    public boolean verifyMessageImprint(final InputStream oContents) throws TSVerifyException, TSInvalidParameterException {
        // Reads the stream to its end and feeds each chunk to the digest. The stream is neither
        // reset nor closed here, so the caller keeps ownership, and it is left at end-of-stream.
        final int nMethodCode = METHOD_CODE_0B_VERIFY_MESSAGEIMPRINT;
        final TSTInfo tstInfo = getTSTInfo();
        checkParameterNotNull(oContents, nMethodCode, ERRMSG_INVALID_CONTENTS_VERIFYMESSAGEIMPRINT);
        try {
            final MessageImprint messageImprint = tstInfo.getMessageImprint();
            final String sAlgoOID = messageImprint.getAlgorithmOID();
            final byte[] bHashedMsg = messageImprint.getHashedMessage();
            final MessageDigest md = TSUtility.getMessageDigestInstanceByHashOID(sAlgoOID);
            int nContSize = 0;
            int nBufSize = 0;
            byte[] bContBuf = null;
            
            nContSize = oContents.available();
            // A stream whose available() reports 0 at this moment is rejected before any read.
            // Such a stream never produces a digest of empty input here.
            if (nContSize == 0) {
                throw new TSInvalidParameterException(nMethodCode,
                        "タイムスタンプ対象データのInputStreamが空");
            }
            // ストリームの終端まで読み込みハッシュ値を計算
            do {
                bContBuf = new byte[CONTENT_BUFFER_SIZE];
                // read may return fewer than CONTENT_BUFFER_SIZE bytes, and only the first
                // nBufSize are digested. For example, a 20000-byte stream read in full chunks
                // gives 8192, 8192, 3616 and then -1, which ends the loop.
                nBufSize = oContents.read(bContBuf);
                if (nBufSize != -1)
                    md.update(bContBuf, CONTENT_BUFFER_OFFSET_ZERO, nBufSize);
            } while (nBufSize != -1);
            final byte[] bHashedMsgMySelf = md.digest();
            if (ASN1Util.compare(bHashedMsg, bHashedMsgMySelf)==0) {
                return true;
            }
            return false;
        } catch (final GeneralSecurityException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_MESSAGEIMPRINT, e);
        } catch (final IOException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_MESSAGEIMPRINT + "(コンテンツ読み込み失敗)", e);
        }
    }

    /** 引数で渡されたMessageImprintのハッシュ値を、TimeStampTokenが保持するハッシュ値と比較して、結果を返す.<br>
     *  <br>
     *  @param bHashedMessage MessageImprintのハッシュ値
     *  @throws    TSInvalidParameterException bHashedMessageがnullの場合にスローされる
     *  @return    true:引数のハッシュ値が、TimeStampTokenが保持するハッシュ値と等しい<br>
     *         false:引数のハッシュ値が、TimeStampTokenが保持するハッシュ値と異なる
     */
    public boolean verifyMessageImprintHash(final byte[] bHashedMessage) throws TSInvalidParameterException {
        // Compares raw bytes only, with no hashing and no algorithm check. The caller must supply
        // a value computed with the algorithm named in the TSTInfo MessageImprint.
        final int nMethodCode = METHOD_CODE_0D_VERIFY_MI_HASH;
        final TSTInfo tstInfo = getTSTInfo();
        checkParameterNotNull(bHashedMessage, nMethodCode, ERRMSG_INVALID_CONTENTS_VERIFYMESSAGEIMPRINTHASH);
        final MessageImprint messageImprint = tstInfo.getMessageImprint();
        final byte[] bHashedMsg = messageImprint.getHashedMessage();
        if (ASN1Util.compare(bHashedMsg, bHashedMessage)==0) {
            return true;
        }
        return false;

    }

    /** TimeStampTokenの署名値の検証を行う.
     *  <br>
     *  MessageImprintの入力コンテンツからのハッシュ値計算は行わない。<br>
     *  @return 検証結果
     *  @throws TSVerifyException 検証処理中に例外が発生した場合に発生
     */
    public VerifyResult verifySignature() throws TSVerifyException {
        // Needs no trust anchors and no date. It decodes the stored token and passes the current
        // CertStore field as it stands, including null when none has been built.
        final int nMethodCode = METHOD_CODE_07_VERIFY_SIGNATURE;
        try {
            // 1. TimeStampTokenをデコード
            final CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(getTSToken());
            // 2. 署名値検証
            return TSSignedDataVerification.verifySignature(cmsSigData, m_oCertStore);
        } catch (final ASN1DecodingException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_SIGNATURE + "(デコードに失敗)", e);
        } catch (final ASN1EncodingException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_SIGNATURE + "(エンコードに失敗)", e);
        } catch (final CertStoreException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_SIGNATURE + "(CertStore操作に失敗)", e);
        } catch (final CertificateException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_SIGNATURE + "(証明書操作に失敗)", e);
        } catch (final SignatureException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_SIGNATURE + "(署名値算出に失敗)", e);
        }  catch (final GeneralSecurityException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_SIGNATURE, e);
        }

    }

    /** TimeStampTokenの証明書パスの検証を行う.<br>
     *
     *  @param oVerifyDate 検証処理時の検証日時
     *  @return     VerifyResultを返す。
     *  @throws TSCallingSequenceException TrustAnchor証明書が未設定の場合に発生
     *  @throws TSVerifyException 検証処理中に例外が発生した場合に発生
     */
    public VerifyResult verifySignerCertificate(final Date oVerifyDate) throws TSCallingSequenceException, TSVerifyException {
        // Uses the current CRL flag. A revoked signer can therefore come back as VERIFY_WARNING
        // through the recovery path of the private overload.
        final int nMethodCode = METHOD_CODE_0A_VERIFY_SIGNER_CERT;
        checkCallingSequenceNotNull(m_oTrustAnchors, nMethodCode, ERRMSG_NO_TACERT_FOR_VERIFY);
        try {
            final CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(getTSToken());
            return verifySignerCertificate(cmsSigData, isCRLVerify(), oVerifyDate);
        } catch (final ASN1DecodingException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_CERTPATH + "(デコードに失敗)", e);
        } catch (final ASN1EncodingException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_CERTPATH + "(エンコードに失敗)", e);
        } catch (final CertStoreException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_CERTPATH + "(CertStore操作に失敗)", e);
        } catch (final GeneralSecurityException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_CERTPATH, e);
        } catch (final ASN1OutOfRangeException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_CERTPATH, e);
        }  catch (final IOException e) {
            throw new TSVerifyException(nMethodCode, ERRMSG_FAIL_VERIFY_CERTPATH, e);
        }
    }

    /** TSTInfoを検証する.<br>
     *
     * @param  oVerifyDate 検証処理時の検証日時
     * @return       VerifyResultを返す。
     * @throws TSVerifyException 検証処理中に例外が発生した場合に発生
     */
    public VerifyResult verifyTSTInfo(final Date oVerifyDate) throws TSVerifyException {
        // Non-forced TSTInfo check; it does not require trust anchors. The cast holds because the
        // common core returns a VerifyResult when fForce is false.
        return (VerifyResult) verifyTSTInfoCommon(false, oVerifyDate, METHOD_CODE_08_VERIFY_TSTINFO);
    }

    /** TSTInfoを強制検証する.
     *  @param oVerifyDate    検証処理時の検証日時
     *  @return VerifyForceResultを返す
     *  @throws TSVerifyException 検証処理中に例外が発生した場合に発生
     */
    public VerifyForceResult verifyTSTInfoByForce(final Date oVerifyDate) throws TSVerifyException {
        // Forced variant. Every TSTInfo check is attempted unless the signer certificate cannot be
        // found, and the reason for each check is collected in one VerifyForceResult.
        return (VerifyForceResult) verifyTSTInfoCommon(true, oVerifyDate, METHOD_CODE_09_VERIFY_TSTINFO_BY_FORCE);
    }

    /** TSTInfo検証の共通処理部分(通常・強制モードは、この中で分岐処理する）.
     *  @param fForce 強制検証を行うかどうか
     *  @param oVerifyDate    検証処理時の検証日時
     *  @param nMethodCode 例外に設定するメソッドコード
     *  @throws TSVerifyException 検証処理中に例外が発生した場合に発生
     *  @return         VerifyResultInterfaceを実装したクラスの参照返却
     */
    private VerifyResultInterface verifyTSTInfoCommon(boolean fForce, Date oVerifyDate, final int nMethodCode)
            throws TSVerifyException {
        // The message prefix is built once. The force flag inserts 強制 so the text matches the
        // calling mode, and each catch appends its own suffix before throwing.
        final StringBuffer sbuf = new StringBuffer("TSTInfoの");
        if (fForce) {
            sbuf.append("強制");
        }
        sbuf.append("検証に失敗");

        try {
            // The store is passed in explicitly. The core uses only that argument for certificate
            // and CRL lookups.
            return verifyTSTInfoCommonCore(m_oCertStore, fForce, oVerifyDate);
        } catch (final ASN1DecodingException e) {
            sbuf.append("(デコードに失敗)");
            throw new TSVerifyException(nMethodCode, sbuf.toString(), e);
        } catch (final CertStoreException e) {
            sbuf.append("(CertStore操作に失敗)");
            throw new TSVerifyException(nMethodCode, sbuf.toString(), e);
        } catch (final CRLException e) {
            sbuf.append("(CRL操作に失敗)");
            throw new TSVerifyException(nMethodCode, sbuf.toString(), e);
        } catch (final IOException e) {
            sbuf.append("(ファイル読み込み失敗");
            throw new TSVerifyException(nMethodCode, sbuf.toString(), e);
        }  catch (final ASN1OutOfRangeException e) {
            sbuf.append("(予期せぬ失敗");
            throw new TSVerifyException(nMethodCode, sbuf.toString(), e);
        }  catch (final CertificateException e) {
            sbuf.append("(予期せぬ失敗");
            throw new TSVerifyException(nMethodCode, sbuf.toString(), e);
        }
    }

    /**  TSTInfo検証の共通処理部分(通常・強制モードは、この中で分岐処理する).
     * @param certStore 証明書/CRLを検索するCertStore
     * @param fForce 強制検証を行うかどうか
     * @param oVerifyDate 検証処理の検証日時
     * @throws IOException
     * @throws CRLException
     * @throws CertStoreException
     * @throws ASN1DecodingException
     * @throws ASN1OutOfRangeException
     * @throws CertificateException
     * @return VerifyResultInterfaceを実装したクラスの参照返却
     */
    private VerifyResultInterface verifyTSTInfoCommonCore(CertStore certStore, boolean fForce, Date oVerifyDate)
            throws ASN1DecodingException, CertStoreException, CRLException, IOException, ASN1OutOfRangeException,
            CertificateException {
        // In normal mode the first failing check's result is returned at once. In force mode each
        // failure sets VERIFY_FAILURE, records its reason and cause under its own category, and
        // checking goes on. The finally block runs after the return value is chosen and adds the
        // found signer certificate to that same object, so even an early KeyUsage failure carries
        // the certificate.
        final byte[] bTSToken = getTSToken(); // TimeStampToken
        final TSTInfo tstInfo = getTSTInfo(); // TSTInfo

        // 検証結果
        VerifyResult result = null;
        // Created up front in both modes so the finally block can always reference it. It is
        // returned only when fForce is true.
        VerifyForceResult forceResult = new VerifyForceResult(VERIFY_SUCCESS);
 		X509Certificate oSignerCert = null;
        try {
	        // 1. TSTInfo.version が１であることを確認する
	        result = verifyTSTInfoVersion(tstInfo);
	        if (result.getResult() != VERIFY_SUCCESS) {
	            if (!fForce) {
	                return result;
	            }
	            // 強制検証の場合は処理続行
	            forceResult.setResult(VERIFY_FAILURE);
	            forceResult.setVersionReason(result.getReason());
	            forceResult.setVersionCause(result.getCause());
	        }
	        // 2. TimeStampToken署名者証明書検索
	        CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(bTSToken);
	        // One-element out parameter through which verifyTSTInfoSigningCert hands back the
	        // certificate alongside its VerifyResult.
	        Object[] oX509CertStorage = new Object[1];
	        result = verifyTSTInfoSigningCert(cmsSigData, certStore, oX509CertStorage);
	        if (result.getResult() != VERIFY_SUCCESS) {
	            if (!fForce) {
	                return result;
	            }
	            // 署名者証明書が無いと以降の検証ができないため、強制検証でも終了
	            forceResult.setResult(VERIFY_FAILURE);
	            forceResult.setSigningCertificateReason(result.getReason());
	            forceResult.setSigningCertificateCause(result.getCause());
	            // This early return still passes through finally. oSignerCert is still null there,
	            // so no certificate is added.
	            return forceResult;
	        }
	        // 検索した署名者証明書
	        oSignerCert = (X509Certificate) oX509CertStorage[0];
	
	        // 3. 署名者証明書:KeyUsage検証
	        result = verifyTSTInfoKeyUsage(oSignerCert);
	        if (result.getResult() != VERIFY_SUCCESS) {
	            if (!fForce) {
	                return result;
	            }
	            // 強制検証の場合
	            forceResult.setResult(VERIFY_FAILURE);
	            forceResult.setKeyUsageReason(result.getReason());
	            forceResult.setKeyUsageCause(result.getCause());
	        }
	        // 4. 署名者証明書:ExtKeyUsage検証
	        result = verifyTSTInfoExtKeyUsage(oSignerCert);
	        if (result.getResult() != VERIFY_SUCCESS) {
	            if (!fForce) {
	                return result;
	            }
	            // 強制検証の場合
	            forceResult.setResult(VERIFY_FAILURE);
	            forceResult.setExtKeyUsageReason(result.getReason());
	            forceResult.setExtKeyUsageCause(result.getCause());
	        }
	        // 5. 署名者証明書：失効有無
	        if (isCRLVerify()) {
	            // Revocation is checked only when the CRL flag is on. With the flag off, the
	            // successful ExtKeyUsage result is the final non-forced result.
	            result = verifyTSTInfoRevocation(tstInfo, certStore, oSignerCert, oVerifyDate);
	            if (fForce) {
	                // In force mode the consulted CRL is kept whatever the outcome.
	                // verifyTSTInfoRevocation attaches at most one CRL, and none when no CRL was
	                // found.
	                if (result.countCRL() == 1) {
	                    forceResult.addCRL(result.getCRL(0));
	                }
	            }
	            if (result.getResult() != VERIFY_SUCCESS) {
	                if (!fForce) {
	                    return result;
	                }
	                // 強制検証の場合
	                if (result.getResult() == VERIFY_WARNING && forceResult.getKindsOfVerificationFailure() == null) {
	                    forceResult.setResult(VERIFY_WARNING);
	                    forceResult.setSignerCertificateRevocationListReason(result.getReason());
	                    forceResult.setSignerCertificateRevocationListCause(result.getCause());
	                }
	                else {
	                    forceResult.setResult(VERIFY_FAILURE);
	                    forceResult.setSignerCertificateRevocationListReason(result.getReason());
	                    forceResult.setSignerCertificateRevocationListCause(result.getCause());
	                }
	            }
	        }
	        if (!fForce) {
	        	// In normal mode, reaching this point means every check succeeded, so the last
	        	// step's success result is returned.
	        	return result;
	        }
	        return forceResult;
        } finally {
        	// 署名者証明書が見つかっていれば、検証結果に関わらず返却する結果に追加する
			if (oSignerCert != null) {
				// result is never null here, because the version check assigns it before
				// oSignerCert can become non-null.
				if (fForce)
					forceResult.addCertificate(oSignerCert);
				else
					result.addCertificate(oSignerCert);
			}
        }
    }

    /**
     * Reason codes: REASON_NO_EXTKEYUSAGE when the extension is absent, unparsable or not the
     * time-stamping OID; REASON_EXTKEYUSAGE_MULTI_KEYPURPOSEID when it lists anything other than
     * exactly one purpose; REASON_NO_EXTKEYUSAGE_CRITICAL when it is not critical. For example, a
     * certificate listing timeStamping and clientAuth fails with
     * REASON_EXTKEYUSAGE_MULTI_KEYPURPOSEID before the OID is compared.
     */
    private VerifyResult verifyTSTInfoExtKeyUsage(X509Certificate oSignerCert) {
        List oExtKeyUsage = null;
        Throwable oFailureCause = null;
        try {
            oExtKeyUsage = oSignerCert.getExtendedKeyUsage();
        } catch (CertificateParsingException e) {
            oFailureCause = e;
        }
        // Fails when the list is null or parsing threw, as decided by
        // TSUtility.isArg1IsNullOrArg2IsNotNull. The cause stays null when the extension is simply
        // missing.
        if (TSUtility.isArg1IsNullOrArg2IsNotNull(oExtKeyUsage, oFailureCause)) {
            VerifyResult result = new VerifyResult(VERIFY_FAILURE, REASON_NO_EXTKEYUSAGE);
            result.setCause(oFailureCause);
            return result;
        }
        // ExtKeyUsageは唯一つであること
        if (oExtKeyUsage.size() != 1) {
            return new VerifyResult(VERIFY_FAILURE, REASON_EXTKEYUSAGE_MULTI_KEYPURPOSEID);
        }
        String sExtKeyUsage = (String) oExtKeyUsage.get(0);
        // id-kp-timeStampingであること
        if (!sExtKeyUsage.equalsIgnoreCase(TSSymbols.OID_EXTKEYUSAGE_TIMESTAMPING)) {
            return new VerifyResult(VERIFY_FAILURE, REASON_NO_EXTKEYUSAGE);
        }
        // ExtKeyUsage拡張のクリティカルチェック
        if (!TSUtility.isExtKeyUsageCritical(oSignerCert)) {
            return new VerifyResult(VERIFY_FAILURE, REASON_NO_EXTKEYUSAGE_CRITICAL);
        }
        return new VerifyResult(VERIFY_SUCCESS);
    }

    /**
     * getKeyUsage returns the bits in X.509 order, with index 0 digitalSignature and index 1
     * nonRepudiation. The reason is REASON_NO_KEYUSAGE when the extension is absent,
     * REASON_DIFF_KEYUSAGE when neither of those bits is set, and REASON_OTHER_KEYUSAGE when any
     * other bit is set. For example, {true, false, true} (keyEncipherment also set) fails with
     * REASON_OTHER_KEYUSAGE.
     */
    private VerifyResult verifyTSTInfoKeyUsage(X509Certificate oSignerCert) {
        final boolean[] fKeyUsage = oSignerCert.getKeyUsage();
        // 1．KeyUsageが取得できない
        if (fKeyUsage == null) {
            return new VerifyResult(VERIFY_FAILURE, REASON_NO_KEYUSAGE);
        }
        // 2．’digitalSignature’と’nonRepudiation’どちらかがtrueであること
        if (!fKeyUsage[0] &&
                !fKeyUsage[1]) {
        	return new VerifyResult(VERIFY_FAILURE,
                    REASON_DIFF_KEYUSAGE);
        }

        // 3．’digitalSignature’と’nonRepudiation’以外がtrue＝許可していない
        for (int i = 2; i < fKeyUsage.length; i++) {
            if (fKeyUsage[i]) {
                return new VerifyResult(VERIFY_FAILURE, REASON_OTHER_KEYUSAGE);
            }
        }
        return new VerifyResult(VERIFY_SUCCESS);
    }

    /**
     * Finds a CRL for the signer with oVerifyDate through TSUtility.findCRL and turns the
     * analyzeOnCRLReason code into a level. REASON_ISSUE_AFTER_ON_CRL, REASON_ON_CRL and
     * REASON_ON_CRL_REASON_0 fail; REASON_ON_CRL_REASON_3, _4 and _5 warn; REASON_NO_ERROR and
     * anything else pass. The code itself becomes the reason, so callers see which case applied.
     */
    private VerifyResult verifyTSTInfoRevocation(TSTInfo tstInfo, CertStore certStore, X509Certificate oSignerCert,
            Date oVerifyDate) throws CRLException, CertStoreException, IOException, ASN1DecodingException,
            ASN1OutOfRangeException, CertificateException {
        // 署名者証明書がCRLに記載されていないかを確認する
        VerifyResult oResult = null;
        X509CRLImpl x509CrlImpl = TSUtility.findCRL(oSignerCert, certStore, oVerifyDate);
        // No CRL found gives VERIFY_FAILURE with reason REASON_CRL_UNCONFIRMED, and no CRL is
        // attached to the result.
        if (x509CrlImpl == null) {
            // CRLが見つからない場合は失敗
            return new VerifyResult(VERIFY_FAILURE, REASON_CRL_UNCONFIRMED);
        }
        try {
            int nOnCRLReason = this.analyzeOnCRLReason(x509CrlImpl, oSignerCert, tstInfo);
            switch (nOnCRLReason) {
                // 失敗とする失効理由
                case REASON_ISSUE_AFTER_ON_CRL:
                case REASON_ON_CRL:
                case REASON_ON_CRL_REASON_0:
                    oResult = new VerifyResult(VERIFY_FAILURE, nOnCRLReason);
                break;
                // 警告とする失効理由
                case REASON_ON_CRL_REASON_3:
                case REASON_ON_CRL_REASON_4:
                case REASON_ON_CRL_REASON_5:
                    oResult = new VerifyResult(VERIFY_WARNING, nOnCRLReason);
                break;
                // OK
                default:
                    // Includes 0, which means the serial number has no entry in the CRL.
                    oResult = new VerifyResult(VERIFY_SUCCESS);
            }
            // The finally block runs after oResult is set and attaches the CRL, converted by
            // TSUtility.convertToDefaultCRL, to the returned object. If analyzeOnCRLReason throws,
            // oResult is still null and the exception propagates without a CRL.
            return oResult;
        } finally {
        	// 使用したCRLを検証結果に追加
        	if (oResult != null)
        		oResult.addCRL(TSUtility.convertToDefaultCRL(x509CrlImpl));
        }
    }

    /** CRLから検査対象証明書のエントリを検索し、失効日時と失効理由から判定結果を返す.
     *  @param x509CrlImpl 失効リスト
     *  @param oCert 検査対象証明書
     *  @param tstInfo TSTInfo
     *  @return 判定結果。エントリが無い場合は0
     */
    private int analyzeOnCRLReason(X509CRLImpl x509CrlImpl, X509Certificate oCert, TSTInfo tstInfo)
            throws ASN1DecodingException, ASN1OutOfRangeException {
        // The entry is found by serial number only. An entry revoked strictly before the TSTInfo
        // genTime gives REASON_ISSUE_AFTER_ON_CRL whatever its reason; one revoked at or after
        // genTime is classified by reasonCode. For example, a signer revoked after genTime with
        // reasonCode 4 yields REASON_ON_CRL_REASON_4, which verifyTSTInfoRevocation reports as a
        // warning.
        final BigInteger oBigIntSN = oCert.getSerialNumber();
        X509CRLEntry x509CrlEntry = x509CrlImpl.getRevokedCertificate(oBigIntSN);
        // the entry is not contained, so then it have no problem
        if (x509CrlEntry != null) {
            Date oRevokeTime = x509CrlEntry.getRevocationDate();
            Date oGenTime = TSUtility.convertGenTimeToDate(tstInfo.getGenTime());
            // genTimeより前に失効
            if (oRevokeTime.getTime() < oGenTime.getTime()) {
                return REASON_ISSUE_AFTER_ON_CRL;
            }

            // reasonCode拡張
            byte[] bExtensionValue = x509CrlEntry.getExtensionValue(TSSymbols.OID_CRL_REASONCODE);
            // An entry without reasonCode is treated like reasonCode 0; both give
            // REASON_ON_CRL_REASON_0.
            if (bExtensionValue == null) {
                return REASON_ON_CRL_REASON_0;
            }
            // getExtensionValue returns the extension value still wrapped in a DER OCTET STRING.
            // It is unwrapped first, and the inner bytes are decoded as the ENUMERATED reason.
            ASN1DERDecoder oDDec = new ASN1DERDecoder();
            ASN1OctetString asn1OctStr = new ASN1OctetString(bExtensionValue, oDDec);
            ASN1Enumerated asn1Enum = new ASN1Enumerated(asn1OctStr.getValue(), oDDec);
            switch (asn1Enum.getInteger()) {
                case CRL_REASON_0:
                    return REASON_ON_CRL_REASON_0;
                case CRL_REASON_3:
                    return REASON_ON_CRL_REASON_3;
                case CRL_REASON_4:
                    return REASON_ON_CRL_REASON_4;
                case CRL_REASON_5:
                    return REASON_ON_CRL_REASON_5;
                default:
                    // Every other reason value, such as keyCompromise (1) or cACompromise (2),
                    // gives REASON_ON_CRL.
                    return REASON_ON_CRL;

            }
        }
        return REASON_NO_ERROR;
    }

    /** TimeStampTokenで使用されている署名者証明書を検索、復元する
     *  @param cmsSigData CMSSignedData変数
     *  @param certStore 証明書／CRLが含まれるCertStore。
     *  @param oX509CertStorage 検索した証明書を格納するための配列
     *  @return 検証結果。署名者証明書が検索できない場合は失敗を返す。
     */
    private VerifyResult verifyTSTInfoSigningCert(CMSSignedData cmsSigData, CertStore certStore,
            Object[] oX509CertStorage) {
        // There are two failure reasons. REASON_NO_SIGNINGCERTIFICATE means the signer identifier
        // cannot be read from the SignedData; REASON_NO_SIGNERCERTIFICATE means no certificate was
        // found or the lookup threw. On success the certificate is handed back through
        // oX509CertStorage[0].
        X509Certificate oSignerCert = null;
        CertHash certHash = null;
        Throwable oFailureCause = null;
        try {
            // 1. 署名者証明書の識別情報を取得
            certHash = TSUtility.getCertHash(cmsSigData);
        }
        catch (ASN1DecodingException e) {
            oFailureCause = e;
        }

        if (TSUtility.isArg1IsNullOrArg2IsNotNull(certHash, oFailureCause)) {
            VerifyResult result = new VerifyResult(VERIFY_FAILURE, REASON_NO_SIGNINGCERTIFICATE);
            result.setCause(oFailureCause);
            return result;
        }
        try {
            // 2. 取得した識別情報で署名者証明書を検索
            oSignerCert = (X509Certificate) TSUtility.findAuthorityCert(certHash, cmsSigData, certStore);
            // The slot is written even when the lookup returns null. The caller reads it only
            // after this method reports success.
            oX509CertStorage[0] = oSignerCert;
        } catch (Exception e) {
            // Any exception, including a ClassCastException from the X509Certificate cast, becomes
            // reason REASON_NO_SIGNERCERTIFICATE instead of propagating.
            oFailureCause = e;
        }
        // oSignerCertが復元できない場合、以降の処理は不可。ゆえにエラーとして処理を中止する
        if (TSUtility.isArg1IsNullOrArg2IsNotNull(oSignerCert, oFailureCause)) {
            VerifyResult result = new VerifyResult(VERIFY_FAILURE, REASON_NO_SIGNERCERTIFICATE);
            result.setCause(oFailureCause);
            return result;
        }
        return new VerifyResult(VERIFY_SUCCESS);
    }

    /**
     * Any version other than 1 fails with reason REASON_INVALID_VERSION.
     */
    private VerifyResult verifyTSTInfoVersion(TSTInfo tstInfo) {
        // TSTInfo.version が１であることを確認する
        int nVersion = tstInfo.getVersion();
        if (nVersion != 1) {
            return new VerifyResult(VERIFY_FAILURE, REASON_INVALID_VERSION);
        }
        return new VerifyResult(VERIFY_SUCCESS);
    }

}
