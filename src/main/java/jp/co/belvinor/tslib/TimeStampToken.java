/*
 * Holds a time-stamp token both as its encoded bytes (m_bTSToken) and as its decoded TSTInfo, and
 * builds those bytes in one of two ways: decode() parses a supplied token, and sign() signs the
 * TSTInfo that was set with setTSTInfo() using a PKCS#12 key. Certificates and CRLs passed to
 * addCertificate/addCrl are only queued in two Vectors; encode() merges them into the stored bytes
 * through updateTSToken and then empties the queues. getAllCertificates and getAllCRLs parse the
 * stored bytes each time, so queued items show up there only after encode(). Every call that needs
 * stored bytes throws a calling-sequence exception until decode() or sign() has succeeded, and
 * setTSTInfo() resets that state.
 */
package jp.co.belvinor.tslib;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Vector;

import jp.co.belvinor.security.cms.signeddata.CMSSymbols;
import jp.co.belvinor.security.cms.signeddata.SignedDataException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1BEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSContentInfo;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSContentType;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSEncapsulatedContentInfo;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedData;

/**
 * TimeStampTokenクラスは、RFC3161標準のTimeStampTokenを扱うクラスです。
 * 
 */
public final class TimeStampToken extends AbstractTSLibEntityObject
{
    /** シリアルVersionUID */
    private static final long serialVersionUID = 20070531000003L;

    /** 例外・エラーコード用DO_ID */
    private static final int CLASS_CODE = 0xA1030000;
    
    /** エラーメッセージ文字列 */
    private static final String ERRMSG_CERT_NULL = "TimeStampTokenに追加する証明書がnull";
    private static final String ERRMSG_CRL_NULL = "TimeStampTokenに追加するCRLがnull";
    private static final String ERRMSG_DECODE = "TimeStampTokenのデコードに失敗";
    private static final String ERRMSG_GET_CERT = "TimeStampTokenからの証明書取得に失敗";
    private static final String ERRMSG_GET_CRL = "TimeStampTokenからのCRL取得に失敗";
    private static final String ERRMSG_NO_TSTOKEN_FOR_DECODE = "TimeStampTokenのデコード対象がnull";
    private static final String ERRMSG_SIGN_FOR_CERT = "TimeStampTokenのエンコードに失敗(証明書操作に失敗)";
    private static final String ERRMSG_SIGN_FOR_PKCS12 = "TimeStampTokenのエンコードに失敗(PKCS#12ファイル操作に失敗)";
    private static final String ERRMSG_SIGN_FOR_READ_PKCS12 = "TimeStampTokenのエンコードに失敗(PKCS#12ファイル読込に失敗)";
    private static final String ERRMSG_SIGN_FOR_SIGNATURE = "TimeStampTokenのエンコードに失敗(署名に失敗)";
    private static final String ERRMSG_SIGN_INTERNAL_ERROR = "TimeStampTokenのエンコードに失敗(予期せぬ失敗)";
    private static final String ERRMSG_TSTOKEN_UPDATE = "TimeStampTokenの更新に失敗";
    private static final String ERRMSG_UNSET_TST = "TimeStampTokenが未設定";
    
    /** オペレーションコード */
    private static final int METHOD_CODE_04_DECODE = CLASS_CODE | 0x0400;
    /**
     * Each method code ORs a per-method value into the low 16 bits of CLASS_CODE, which are zero,
     * so an exception carries both values; updateTSToken, for instance, reports CLASS_CODE with
     * 0x1600 in its low half.
     */
    private static final int METHOD_CODE_05_ENCODE = CLASS_CODE | 0x0500;
    private static final int METHOD_CODE_06_SET_TSTINFO = CLASS_CODE | 0x0600;
    private static final int METHOD_CODE_16_UPDATETST = CLASS_CODE | 0x1600;
    private static final int METHOD_CODE_17_GETALLCERTS = CLASS_CODE | 0x1700;
    private static final int METHOD_CODE_18_GETALLCRLS = CLASS_CODE | 0x1800;
    private static final int METHOD_CODE_19_ADDCERT = CLASS_CODE | 0x1900;
    private static final int METHOD_CODE_20_ADDCRL = CLASS_CODE | 0x2000;

    /** TimeStampTokenの原本のバイナリデータ */
    private byte[] m_bTSToken;

    /** TimeStampTokenに証明書を付加するか */
    private boolean m_flgCertInclude;

    /** TimeStampToken内に封入されているTST資源 */
    private TSTInfo m_oTSTInfo;

    /** timestampTokenに追加する証明書リスト */
    private Vector m_vAddCerts;

    /** timestampTokenに追加するCRLリスト */
    private Vector m_vAddCrls;

    /**
     * コンストラクタです。
     */
    public TimeStampToken()
    {
        super();

        // initialize() must run here because addCertificate, addCrl and updateTSToken call add()
        // and size() on the two Vectors without checking them for null.
        initialize();
    }
    
    /**
     * timestampTokenに追加する証明書を設定します。
     * <p>設定された証明書は、次にencode()呼び出し時に追加されます。</p>
     *
     * @param oCert timestampTokenに追加する証明書
     * @throws TSInvalidParameterException
     * 　　　　　　 引数がnull
     */
    public void addCertificate(final Certificate oCert)
        throws TSInvalidParameterException
    {
        // 必須パラメータチェック
        checkParameterNotNull(oCert, METHOD_CODE_19_ADDCERT, ERRMSG_CERT_NULL);
        
        // 追加証明書リストへ処理対象証明書を追加
        Vector vCerts = getAddCerts();
        // Nothing is removed as a duplicate, so adding the same certificate twice queues it twice,
        // and the whole Vector is handed to the merge step on the next encode(); the stored token
        // bytes stay unchanged until then.
        vCerts.add(oCert);
    }

    /**
     * timestampTokenに追加するCRLを設定します。
     * <p>設定されたCRLは、次にencode()した時に追加されます。</p>
     *
     * @param oCrl timestampTokenに追加するCRL
     * @throws TSInvalidParameterException
     * 　　　　　　 引数がnull
     */
    public void addCrl(final CRL oCrl)
        throws TSInvalidParameterException
    {
        // 必須パラメータチェック
        checkParameterNotNull(oCrl, METHOD_CODE_20_ADDCRL, ERRMSG_CRL_NULL);
        
        // 追加CRLリストへ処理対象CRLを追加
        Vector vCrls = getAddCrls();
        // Works the same way as addCertificate: the CRL is only queued, and it reaches the token
        // when encode() runs updateTSToken.
        vCrls.add(oCrl);
    }

    /**
     * 追加証明書格納用List上に追加した証明書を削除します。
     */
    private void clearAddCerts()
    {
        // The null check covers the state after finalize(), which clears the Vectors and then sets
        // the fields to null; before that, initialize() guarantees both exist.
        if (getAddCerts() != null)
        {
            getAddCerts().clear();
        }
    }

    /**
     * 追加CRL格納用Listへ追加されたCRLをクリアします。
     */
    private void clearAddCrls()
    {
        if (getAddCrls() != null)
        {
            getAddCrls().clear();
        }
    }

    /**
     * バイト列からTimeStampTokenをデコードします。
     *
     * @param bTimeStampToken TimeStampToken
     * @throws TSUnsupportedAlgorithmException
     * 　　　　　　 署名・ダイジェストアルゴリズムとして
     * 　　　　　　 サポートされていない値をTimeStampTokenが持っている場合
     * @throws TSUnsupportedDataException
     * 　　　　　　 TSTInfoにサポートされていないデータがある場合
     * @throws TSInvalidParameterException
     * 　　　　　　 引数がnullの場合
     * @throws TSDecodingException
     * 　　　　　　 デコードに失敗した場合
     * @throws TSEncodingException
     * 　　　　　　 エンコードに失敗した場合
     */
    public void decode(final byte[] bTimeStampToken)
    throws TSUnsupportedAlgorithmException,
           TSUnsupportedDataException,
           TSInvalidParameterException,
           TSDecodingException,
           TSEncodingException
    {
        // The old token and TSTInfo are cleared before the null check. A null argument or a failed
        // decode therefore leaves the instance empty, not holding the previous token. The queued
        // certificates and CRLs are not cleared, so they will be merged into the newly decoded
        // token on the next encode().
        final int methodCode = METHOD_CODE_04_DECODE;

        // TimeStampTokenのクリア
        initializeDecodedData();

        // 必須パラメータチェック
        checkParameterNotNull(bTimeStampToken, methodCode, ERRMSG_NO_TSTOKEN_FOR_DECODE);

        // Only IllegalArgumentException and ASN1DecodingException are wrapped as
        // TSDecodingException here; the other declared exceptions, for example from
        // TSTInfo.decode, pass through unchanged.
        try
        {
            CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(bTimeStampToken);

            CMSEncapsulatedContentInfo cmsEContent
                = cmsSigData.getEncapContentInfo();
            ASN1OctetString asn1OctStr = cmsEContent.getEContent();
    
            // A SignedData whose encapsulated content is absent carries no TSTInfo, so it is
            // rejected before any TSTInfo is built.
            if (asn1OctStr == null)
            {
                throw new TSDecodingException(methodCode, "TimeStampToken.tstInfoが無い");
            }
            byte[] bTSTInfo = asn1OctStr.getValue();

            TSTInfo tstInfo = new TSTInfo();
            tstInfo.decode(bTSTInfo);
            // The field is assigned only after tstInfo.decode succeeds, and the bytes are stored
            // last, so if anything throws, both fields stay null from the clear at the start.
            m_oTSTInfo = tstInfo;

            // The caller's array is stored by reference through setEncodedTS, so later changes the
            // caller makes to that array also change the token that encode() returns.
            setEncodedTS(bTimeStampToken);
        }
        catch (final IllegalArgumentException e)
        {
            throw new TSDecodingException(methodCode,
                                                  ERRMSG_DECODE,
                                                  e);
        }
        catch (final ASN1DecodingException e)
        {
            throw new TSDecodingException(methodCode,
                                                  ERRMSG_DECODE,
                                                  e);
        }
    }

    /**
     * <p>保持しているTimeStampTokenに追加分の証明書/CRLを反映し、エンコード済みのバイナリを返します。</p>
     *
     * @return エンコードされたTimeStampToken
     * @throws TSDecodingException
     * 　　　　　　 デコードに失敗した場合
     * @throws TSEncodingException
     * 　　　　　　 エンコードに失敗した場合
     * @throws TSCallingSequenceException
     * 　　　　　　 TimeStampTokenが未設定の場合
     */
    public byte[] encode()
    throws TSDecodingException, TSEncodingException,
           TSCallingSequenceException
    {
        // This is not a plain getter. When certificates or CRLs are queued it re-encodes the
        // token, replaces the stored bytes and empties the queues. With nothing queued it returns
        // the stored array itself, so a second call returns the same bytes without merging
        // anything again.
        return getEncodedTS();
    }

    /**
     * <strong>このメソッドはTSLibの利用者が直接使用するためのものではありません。</strong>
     *
     * @throws Throwable
     */
    protected void finalize()
    throws Throwable
    {
        // The decoded data is dropped first, then each Vector is cleared before its field is
        // nulled, and the superclass finalizer runs last.
        initializeDecodedData();

        clearAddCerts();
        m_vAddCerts = null;

        clearAddCrls();
        m_vAddCrls = null;

        super.finalize();
    }

    /**
     * getterメソッドです。
     *
     * @return 追加証明書格納リスト
     */
    private Vector getAddCerts()
    {
        return m_vAddCerts;
    }

    /**
     * getterメソッドです。
     *
     * @return 追加CRL格納リスト
     */
    private Vector getAddCrls()
    {
        return m_vAddCrls;
    }
    
    /**
     * timestampTokenから証明書を取得します。
     * 
     * @return timestampTokenから取得された証明書のリスト(java.security.cert.Certificate)
     * @throws TSDecodingException
     * 　　　　　　 TimeStampTokenからの証明書取得に失敗した場合
     * @throws TSCallingSequenceException
     * 　　　　　　 TimeStampTokenが未設定の場合
     */
    public Vector getAllCertificates()
        throws TSDecodingException, TSCallingSequenceException
    {
        // The stored bytes are parsed again on every call and nothing is cached. Certificates
        // queued by addCertificate are missing from the result until encode() has merged them.
        final int methodCode = METHOD_CODE_17_GETALLCERTS;
        
        ///////////////////
        // オペレーション前提条件チェック
        checkCallingSequenceNotNull(m_bTSToken, methodCode, ERRMSG_UNSET_TST);

        try
        {
            // Parse and certificate-extraction failures are all reported as TSDecodingException
            // with the same message, so the exception type alone does not tell them apart.
            CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(m_bTSToken);
            
            return TSUtility.getCertificatesFromCMSSignedData(cmsSigData);
        }
        catch (final ASN1DecodingException e)
        {
            throw new TSDecodingException(methodCode, ERRMSG_GET_CERT, e);
        }
        catch (final ASN1EncodingException e)
        {
            throw new TSDecodingException(methodCode, ERRMSG_GET_CERT, e);
        }
        catch (final CertificateException e)
        {
            throw new TSDecodingException(methodCode, ERRMSG_GET_CERT, e);
        }
    }

    /**
     * timestampTokenからCRLを取得します。
     * 
     * @return timestampTokenから取得されたCRLのリスト(java.security.cert.CRL)
     * @throws TSDecodingException
     * 　　　　　　 TimeStampTokenからのCRL取得に失敗した場合
     * @throws TSCallingSequenceException
     * 　　　　　　 TimeStampTokenが未設定の場合
     */
    public Vector getAllCRLs()
        throws TSDecodingException, TSCallingSequenceException
    {
        // Mirrors getAllCertificates: the stored bytes are parsed on each call, and queued CRLs
        // appear only after encode().
        final int methodCode = METHOD_CODE_18_GETALLCRLS;
        
        ///////////////////
        // オペレーション前提条件チェック
        checkCallingSequenceNotNull(m_bTSToken, methodCode, ERRMSG_UNSET_TST);

        try
        {
            CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(m_bTSToken);
            
            return TSUtility.getCRLsFromCMSSignedData(cmsSigData);
        }
        catch (final ASN1DecodingException e)
        {
            throw new TSDecodingException(methodCode, ERRMSG_GET_CRL, e);
        }
        catch (final GeneralSecurityException e)
        {
            // A GeneralSecurityException from the CRL extraction is treated as a decoding failure,
            // the same as an ASN.1 error.
            throw new TSDecodingException(methodCode, ERRMSG_GET_CRL, e);
        }
        catch (final ASN1EncodingException e)
        {
            throw new TSDecodingException(methodCode, ERRMSG_GET_CRL, e);
        }
    }

    /**
     * 追加分の証明書/CRLを反映したTimeStampTokenを返します。
     *
     * @return エンコードされたTimeStampToken
     * @throws TSDecodingException
     * 　　　　　　 デコードに失敗した場合
     * @throws TSEncodingException
     * 　　　　　　 エンコードに失敗した場合
     * @throws TSCallingSequenceException
     * 　　　　　　 TimeStampTokenが未設定の場合
     */
    private byte[] getEncodedTS()
    throws TSDecodingException, TSEncodingException, TSCallingSequenceException
    {
        // updateTSToken runs first, so the array returned below already holds any queued
        // certificates and CRLs, and updateTSToken throws the calling-sequence exception when no
        // token is stored.
        updateTSToken();

        return m_bTSToken;
    }

    /**
     * getterメソッドです。
     *
     * @return TSTInfo
     */
    public TSTInfo getTSTInfo()
    {
        // Returns null until decode() or setTSTInfo() has run, or after a failed decode(). The
        // held object is returned as is, and changing it later does not change the stored bytes
        // until sign() runs again.
        return m_oTSTInfo;
    }

    /**
     * 当インスタンスの内部変数を初期化します。
     */
    private void initialize()
    {
        // The certificate-include flag defaults to false. sign() reads it through isCertInclude()
        // and passes it to generateTSToken.
        m_flgCertInclude = false;
        initializeDecodedData();
        // Both queues start empty with room for four entries. They are created only here and are
        // never replaced, only cleared.
        m_vAddCerts = new Vector(TSSymbols.INITIAL_VECTOR_SIZE);
        m_vAddCrls = new Vector(TSSymbols.INITIAL_VECTOR_SIZE);
    }

    /**
     * デコード済み情報をクリアします。
     */
    private void initializeDecodedData()
    {
        // Only the token bytes and the TSTInfo are reset here. The include flag and the queues
        // keep their values across decode() and setTSTInfo().
        m_oTSTInfo = null;
        m_bTSToken = null;
    }

    /**
     * getterメソッドです。
     *
     * @return TimeStampTokenに証明書を付加するか否か
     */
    public boolean isCertInclude()
    {
        return m_flgCertInclude;
    }

    /**
     * TimeStampTokenに証明書を付加するか否かを設定します。
     *
     * @param fCertInclude 証明書をSignedDataに添付する場合true
     */
    public void setCertInclude(final boolean fCertInclude)
    {
        // The flag takes effect only on the next sign(); tokens that were already stored, or
        // tokens read with decode(), are not changed.
        m_flgCertInclude = fCertInclude;
    }

    /**
     * 当インスタンスのエンコード済みバイナリを設定します。
     *
     * @param bTimeStampToken TimeStampToken
     */
    private void setEncodedTS(final byte[] bTimeStampToken)
    {
        // A null argument is allowed here; setTSTInfo uses it to mark the stored token as unset.
        m_bTSToken = bTimeStampToken;
    }

    /**
     * setterメソッドです。
     *
     * @param oTSTInfo TSTInfo
     * @throws TSInvalidParameterException
     * 　　　　　　 引数がnullの場合
     */
    public void setTSTInfo(final TSTInfo oTSTInfo)
    throws TSInvalidParameterException
    {
        // 必須パラメータチェック
        checkParameterNotNull(oTSTInfo, METHOD_CODE_06_SET_TSTINFO, "TimeStampToken.TSTInfoがnull");

        // Until sign() or decode() succeeds, encode(), getAllCertificates() and getAllCRLs() throw
        // the calling-sequence exception, because the bytes are set to null below.
        m_oTSTInfo = oTSTInfo;

        // 新しいTSTInfoが設定されたので、既存のエンコード済みバイナリを無効化
        setEncodedTS(null);

    }

    /**
     * 設定済みのTSTInfoに、デフォルトの署名アルゴリズムで署名してTimeStampTokenを生成します。
     *
     * @param sP12CertFilePath 署名用証明書(PKCS#12ファイル)のパス
     * @param sP12CertPin　　　上記証明書のPIN
     * @return 生成されたTimeStampToken
     * @throws TSCallingSequenceException
     * 　　　　　　 TSTInfoが未設定の場合
     * @throws TSEncodingException
     * 　　　　　　 エンコードに失敗した場合
     * @throws TSDecodingException
     * 　　　　　　 デコードに失敗した場合
     * @throws TSInvalidParameterException
     * 　　　　　　 署名用秘密鍵のパス・パスワードがnullの場合
     * @throws TSUnsupportedDataException
     * 　　　　　　 TSTInfoにサポートされていないデータがある場合
     * @throws TSSignException
     * 　　　　　　 生成に失敗した場合
     */
    public byte[] sign(final String sP12CertFilePath, final String sP12CertPin)
        throws TSInvalidParameterException,
               TSUnsupportedDataException,
               TSCallingSequenceException,
               TSEncodingException,
               TSDecodingException,
               TSSignException
    {

        // 署名アルゴリズムのデフォルト値アルゴリズムを設定
        return sign(sP12CertFilePath, sP12CertPin, CMSSymbols.SHA256_WITH_RSA);
    }

    /**
     * PKCS#12形式の証明書により、設定済みのTSTInfoに署名してTimeStampTokenを生成します。
     *
     * @param sP12CertFilePath 署名用証明書(PKCS#12ファイル)のパス
     * @param sP12CertPin　　　上記証明書のPIN
     * @param sSignatureAlgorithm 署名において適用する電子署名アルゴリズム
     * @return 生成されたTimeStampToken
     * @throws TSCallingSequenceException
     * 　　　　　　 TSTInfoが未設定の場合
     * @throws TSEncodingException
     * 　　　　　　 エンコードに失敗した場合
     * @throws TSDecodingException
     * 　　　　　　 デコードに失敗した場合
     * @throws TSInvalidParameterException
     * 　　　　　　 署名用秘密鍵のパス・パスワード・または
     * 　　　　　　 電子署名アルゴリズムがnullの場合
     * @throws TSUnsupportedDataException
     * 　　　　　　 TSTInfoにサポートされていないデータがある場合
     * @throws TSSignException
     * 　　　　　　 生成に失敗した場合
     */
    public byte[] sign(final String sP12CertFilePath, final String sP12CertPin,
            final String sSignatureAlgorithm)
        throws TSInvalidParameterException,
               TSUnsupportedDataException,
               TSCallingSequenceException,
               TSEncodingException,
               TSDecodingException,
               TSSignException
    {
        // The parameters are checked in order (path, PIN, algorithm) before the TSTInfo. A null
        // path is therefore reported as an invalid parameter even when no TSTInfo is set.
        final int methodCode = METHOD_CODE_05_ENCODE;

        ///////////////////////////////////////////////
        // パラメータチェック

        // 秘密鍵PKCS#12ファイルパスのチェック
        checkParameterNotNull(sP12CertFilePath, methodCode, "TimeStampToken署名用証明書のパスがnull");

        // 秘密鍵PKCS#12ファイルのパスワードのチェック
        checkParameterNotNull(sP12CertPin, methodCode, "TimeStampToken署名用証明書のパスワードがnull");

        // 署名アルゴリズムのチェック
        checkParameterNotNull(sSignatureAlgorithm, methodCode, "TimeStampToken署名アルゴリズムがnull");
        
        // 関連設定値の取得
        boolean fCertInclude = isCertInclude();
        TSTInfo tstInfo = getTSTInfo();
        checkCallingSequenceNotNull(tstInfo, methodCode, "TimeStampTokenのエンコードに必要な要素が未設定");

        // tstInfo.encode() runs outside the try block, so its exceptions pass through as declared
        // and are not turned into TSSignException.
        byte[] bTSTInfo = tstInfo.encode();

        ///////////////////////////////////////////////
        // 署名
        byte[] bTSToken;
        try
        {
            // The stored bytes are replaced only when generateTSToken returns normally; on any
            // exception the previously stored token, if any, is kept.
            bTSToken
               = TSSignedDataFactory.generateTSToken(
                    bTSTInfo,
                    sP12CertFilePath,
                    sP12CertPin,
                    sSignatureAlgorithm,
                    fCertInclude);
    
            // 生成されたTimeStampTokenを設定
            setEncodedTS(bTSToken);
        }
        // IllegalArgumentException
        catch (final IllegalArgumentException e)
        {
            // An IllegalArgumentException from token generation is reported as an encoding
            // failure, not as a signing failure.
            throw new TSEncodingException(methodCode,
                                                  ERRMSG_SIGN_INTERNAL_ERROR,
                                                  e);
        }
        // SignedDataException
        catch (final SignedDataException e)
        {
            throw new TSSignException(methodCode,
                                              ERRMSG_SIGN_FOR_SIGNATURE,
                                              e);
        }
        // CertificateException
        catch (final CertificateException e)
        {
            // CertificateException, KeyStoreException and UnrecoverableKeyException are all
            // subclasses of GeneralSecurityException. They must be caught before the general
            // handler below, or the compiler would reject the later catches as unreachable.
            throw new TSSignException(methodCode,
                                              ERRMSG_SIGN_FOR_CERT,
                                              e);
        }
        // KeyStoreException
        catch (final KeyStoreException e)
        {
            throw new TSSignException(methodCode,
                                              ERRMSG_SIGN_FOR_PKCS12,
                                              e);
        }
        // UnrecoverableKeyException
        catch (final UnrecoverableKeyException e)
        {
            throw new TSSignException(methodCode,
                                              ERRMSG_SIGN_FOR_PKCS12,
                                              e);
        }
        // IOException
        catch (final IOException e)
        {
            // An IOException is reported with the read-failure message, separate from the
            // key-store failures above, which share the PKCS#12 message.
            throw new TSSignException(methodCode,
                                              ERRMSG_SIGN_FOR_READ_PKCS12,
                                              e);
        }
        // GeneralSecurityException
        catch (final GeneralSecurityException e)
        {
            // Any other GeneralSecurityException ends up here as an unexpected signing failure.
            throw new TSSignException(methodCode,
                                              ERRMSG_SIGN_INTERNAL_ERROR,
                                              e);
        }

        // The returned bytes come straight from generateTSToken and do not include queued
        // certificates or CRLs; only encode() merges those in.
        return bTSToken;
    }


    /**
     * メンバ全出力の文字列を返します。
     *
     * @return TimeStampTokenの文字列表現
     */
    public String toString()
    {
        StringBuffer oBuffer = new StringBuffer();
        oBuffer.append("[TimeStampToken:");
        oBuffer.append(" BinaryData=");
        if (m_bTSToken != null)
        {
            // The token bytes are shown Base64-encoded, while the TSTInfo and both queues use
            // their own toString output.
            oBuffer.append(TSUtility.getBase64EncodedString(m_bTSToken));
        }
        else
        {
            oBuffer.append("null");
        }
        oBuffer.append(" TSTInfo=");
        oBuffer.append(m_oTSTInfo);
        oBuffer.append(" CertIncludeFlag=");
        oBuffer.append(m_flgCertInclude);
        oBuffer.append(" AddCertsList=");
        oBuffer.append(m_vAddCerts);
        oBuffer.append(" AddCrlsList=");
        oBuffer.append(m_vAddCrls);

        oBuffer.append("]");

        return oBuffer.toString();
    }

    /**
     * 証明書/CRLをTimeStampTokenに追加します。
     * <p>実行後は、追加された証明書/CRLがtokenにエンコードされます。</p>
     *
     * @throws TSDecodingException
     * 　　　　　　 TimeStampTokenのデコードに失敗した場合
     * @throws TSEncodingException
     * 　　　　　　 TimeStampTokenの更新に失敗した場合
     * @throws TSCallingSequenceException
     * 　　　　　　 TimeStampTokenが未設定の場合
     */
    private void updateTSToken()
        throws TSDecodingException, TSEncodingException, TSCallingSequenceException
    {
        // Reached only through encode(); it replaces the stored token bytes only when something
        // is queued.
        final int methodCode = METHOD_CODE_16_UPDATETST;

        ///////////////////
        // オペレーション前提条件チェック
        checkCallingSequenceNotNull(m_bTSToken, methodCode, ERRMSG_UNSET_TST);

        // 追加する証明書/CRLが無い場合には処理しない
        Vector vCerts = getAddCerts();
        Vector vCrls = getAddCrls();
        // Both queues are non-null here, because initialize() created them and only finalize()
        // sets them to null.
        int nCertSize = vCerts.size();
        int nCrlsSize = vCrls.size();
        if (nCertSize == 0 && nCrlsSize == 0)
        {
            // With nothing queued, the stored bytes are left exactly as they are and no
            // re-encoding happens.
            return;
        }
        
        byte[] bUpdatedTS = null;
        try
        {
            // 現時点でのsignedDataを取得
            CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(m_bTSToken);

            // Certificates are merged before CRLs. Each helper returns the SignedData that the
            // next step uses, so the CRL step works on the result that already holds the
            // certificates.
            if (nCertSize > 0)
            {
                // 証明書を追加
                cmsSigData = TSUtility.addCertificateToCMSSignedData(cmsSigData, vCerts);
            }

            if (nCrlsSize > 0)
            {
                // CRLを追加
                cmsSigData = TSUtility.addCRLToCMSSignedData(cmsSigData, vCrls);
            }
            
            // ASNメソッドにてContentInfoの詰め込み/エンコード実行(signedDataのOID)
            CMSContentType cmsContentType
                = new CMSContentType("1.2.840.113549.1.7.2");
            // decodeToCMSSignedData gives back only the inner SignedData, so it has to be wrapped
            // in a ContentInfo again with the signedData content type before it is encoded.
            CMSContentInfo cmsContentInfo
                 = new CMSContentInfo(cmsContentType, cmsSigData);
            bUpdatedTS = cmsContentInfo.encode(new ASN1BEREncoder());
            
            // 更新したTimeStampTokenを設定
            setEncodedTS(bUpdatedTS);
            
            // 更新済み証明書/CRLの内部バッファをクリアする
            clearAddCerts();
            // The queues are emptied only after the new bytes are stored. If any step above
            // throws, both the stored token and the queues are left unchanged, so a later encode()
            // tries the same merge again.
            clearAddCrls();
        }
        catch (final ASN1DecodingException e)
        {
            throw new TSDecodingException(methodCode, ERRMSG_TSTOKEN_UPDATE, e);
        }
        catch (final ASN1EncodingException e)
        {
            throw new TSEncodingException(methodCode, ERRMSG_TSTOKEN_UPDATE, e);
        }
        catch (final GeneralSecurityException e)
        {
            throw new TSEncodingException(methodCode, ERRMSG_TSTOKEN_UPDATE, e);
        }
    }
}
