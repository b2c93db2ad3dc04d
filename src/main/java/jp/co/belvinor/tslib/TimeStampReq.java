/*
 * Models an RFC 3161 TimeStampReq. The object can be filled through setters, DER-encoded, wrapped
 * in a CMS signature made with a PKCS#12 key, and read back from either plain or signed bytes.
 * decode and decodeSignedTimeStampReq both reset the object and pass the unwrapped request to one
 * parser, decodePrv. That parser fills the fields through the public setters, so the same null and
 * version checks apply to decoded data. encode rebuilds the SEQUENCE from the fields and writes
 * optional parts only when they are present; sign encodes first and then keeps the signed bytes it
 * returns. Those retained signed bytes are the shared state that getRequesterCert and
 * verifySignedTimeStampReq need, and calling either of them without signed bytes raises
 * TSCallingSequenceException.
 */
package jp.co.belvinor.tslib;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.util.Date;
import java.util.Set;
import java.util.Vector;

import jp.co.belvinor.security.cms.signeddata.CMSSymbols;
import jp.co.belvinor.security.cms.signeddata.SignedDataException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Any;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1BERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Boolean;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Implicit;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Integer;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OutOfRangeException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SequenceOf;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSEncapsulatedContentInfo;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedData;

/**
 * RFC3161のTimeStampReqクラス。<br>
 * このクラスのデコードが持つ優先順位について<br>
 * 「version」>「messageImprint」>「reqPolicy」>「nonce」>「certReq」>「extensions」となっている。
 */
public final class TimeStampReq extends AbstractTSLibEntityObject {

    /** RFC3161 TimeStampReq要素のasn.1タグ番号(値:0)。 */
    private static final int TAGNUM_EXTENSIONS = 0;

    /** RFC3161 TimeStampReq要素のasn.1タグ番号(値:1)。 */
    private static final int TAGNUM_CERT_REQ = 1;

    /** RFC3161 TimeStampReq要素のasn.1タグ番号(値:2)。 */
    private static final int TAGNUM_NONCE = 2;

    /** RFC3161 TimeStampReq要素のasn.1タグ番号(値:6)。 */
    private static final int TAGNUM_REQ_POLICY = 6;

    /**
     * 「署名付TimeStampReqが未設定」を表すエラーメッセージ。
     */
    private static final String ERRMSG_NO_SIGNED_TSREQ = "署名付TimeStampReqが未設定";

    /**
     * 「TimeStampReqのデコードに失敗」を表すエラーメッセージ。
     */
    private static final String ERRMSG_DECODE = "TimeStampReqのデコードに失敗";

    /**
     * 「署名付TimeStampReqのデコードに失敗」を表すエラーメッセージ。
     */
    private static final String ERRMSG_DECODE_SIGNEDREQ = "署名付TimeStampReqのデコードに失敗";

    /**
     * 「TimeStampReqのエンコードに失敗」を表すエラーメッセージ。
     */
    private static final String ERRMSG_ENCODE = "TimeStampReqのエンコードに失敗";

    /**
     * 「署名付TimeStampReqのエンコードに失敗(PKCS#12ファイル操作に失敗)」を表すエラーメッセージ。
     */
    private static final String ERRMSG_ENCODE_SIGNED_TSREQ_FOR_PKCS12 
            = "署名付TimeStampReqのエンコードに失敗(PKCS#12ファイル操作に失敗)";

    /**
     * 「署名付TimeStampReqのエンコードに失敗(予期せぬ失敗)」を表すエラーメッセージ。
     */
    private static final String ERRMSG_ENCODE_INTERNAL 
            = "署名付TimeStampReqのエンコードに失敗(予期せぬ失敗)";

    /**
     * 「署名付TimeStampReqの検証に失敗」を表すエラーメッセージ。
     */
    private static final String ERRMSG_VERIFY = "署名付TimeStampReqの検証に失敗";
    
    /**
     * 「CertStore構築でその他の例外が発生」を表すエラーメッセージ。
     */
    private static final String ERRMSG_CONST_CERTSTORE_FAILURE_OTHER = 
        "CertStore構築でその他の例外が発生";
    
    /** 定義順でversionのフィールド。 */
    private int m_nVersion;

    /** 定義順でmessageImprintのフィールド。 */
    private MessageImprint m_oMessageImprint;

    /** 定義順でreqPolicyのフィールド。 */
    private String m_sReqPolicy;

    /** 定義順でnonceのフィールド。 */
    private String m_sNonce;

    /** 定義順でcertReqのフィールド。 */
    private boolean m_fCertReq;

    /** 定義順でextensionsのフィールド。 */
    private Extensions m_oExtensions;

    /** 定義順でcertReqを省略するかを示すフィールド。 */
    private boolean m_fCertReqOmit;

    /** 署名付TimeStampReqのデータフィールド。 */
    private byte[] m_bSignedTSReq;

    /** 本クラスのクラスコード。 */
    private static final int CLASS_CODE = 
        0xA1010000;

    /** メソッドコード「04.decode」。 */
    private static final int METHOD_CODE_04_DECODE = 
        CLASS_CODE + 0x0004 * 0x100;

    /** メソッドコード「05.encode」。 */
    private static final int METHOD_CODE_05_ENCODE = 
        CLASS_CODE + 0x0005 * 0x100;

    /** メソッドコード「06.decodeSignedTimeStampRequest」。 */
    private static final int METHOD_CODE_06_DECODE_SIGNEDTSREQ = 
        CLASS_CODE + 0x0006 * 0x100;

    /** メソッドコード「07.sign」。 */
    private static final int METHOD_CODE_07_SIGN = 
        CLASS_CODE + 0x0007 * 0x100;

    /** メソッドコード「0C.setExtensions」。 */
    private static final int METHOD_CODE_0C_SET_EXTENSIONS =
        CLASS_CODE + 0x000C * 0x100;

    /** メソッドコード「0E.setMessageImprint」。 */
    private static final int METHOD_CODE_0E_SET_MESSAGEIMPRINT = 
        CLASS_CODE + 0x000E * 0x100;

    /** メソッドコード「10.setNonce」。 */
    private static final int METHOD_CODE_10_SET_NONCE = 
        CLASS_CODE + 0x0010 * 0x100;

    /** メソッドコード「12.setReqPolicy」。 */
    private static final int METHOD_CODE_12_SET_REQPOLICY = 
        CLASS_CODE + 0x0012 * 0x100;

    /** メソッドコード「14.getRequesterCert」。 */
    private static final int METHOD_CODE_14_GET_REQUESTERCERT = 
        CLASS_CODE + 0x0014 * 0x100;

    /** メソッドコード「17.setVersion」。 */
    private static final int METHOD_CODE_17_SET_VERSION = 
        CLASS_CODE + 0x0017 * 0x100;

    /** メソッドコード「20.verifySignedTimeStampRequest」。 */
    private static final int METHOD_CODE_20_VERIFY_SIGNEDTSREQ = 
        CLASS_CODE + 0x0020 * 0x100;

    /** ASN1の項目インデックス:reqPolicy。 */
    private static final int INDEX_OF_DEFINE_REQPOLICY = 3;

    /** ASN1の項目インデックス:nonce。 */
    private static final int INDEX_OF_DEFINE_NONCE = 4;

    /** ASN1の項目インデックス:certReq。 */
    private static final int INDEX_OF_DEFINE_CERTREQ = 5;

    /** ASN1の項目インデックス:extensions。 */
    private static final int INDEX_OF_DEFINE_EXTENSIONS = 6;

    /**
     * シリアルバージョンID。<br/>
     * (クラス変数追加の場合は適切にシリアルバージョンIDを変更する。)
     */
    private static final long serialVersionUID = 20070531000001L;

    /**
     * 内部状態を初期化し、新しいTimeStampReqオブジェクトを生成するコンストラクタ。
     */
    public TimeStampReq() {
        super();
        // initialize runs after the parent constructor and leaves a fresh object with version 1,
        // every optional field unset and certReq marked omitted, so encode writes only the version
        // until a MessageImprint is set.
        initialize();
    }

    /**
     * CertStore構築。
     * 
     * @param sCertStoreFolderPath CertStoreのフォルダパス
     * @param nMethodCode コール元メソッドのコード
     * @return 証明書を内包する{@link CertStore}オブジェクト
     * @throws TSInvalidParameterException 呼び出しパラメータ不正
     * @throws TSInvalidCertException 証明書不正
     * @throws TSOtherException CertStore構築でその他の例外が発生
     * @throws TSDecodingException デコード失敗
     */
    private CertStore constructCertStore(String sCertStoreFolderPath,
            int nMethodCode) throws TSInvalidParameterException, 
            TSInvalidCertException, TSOtherException, TSDecodingException {
        // Certificates and CRLs embedded in the retained signed request are collected first, so
        // the store can serve both those and the folder's files. This needs m_bSignedTSReq to be
        // non-null, which both callers check before calling.
        try {

            // 署名付TimeStampRequestからの証明書/CRL読込
            Vector vCertsAndCrls = TSUtility.readCertsAndCrlsForCertStore(
                    TSUtility.decodeToCMSSignedData(m_bSignedTSReq));

            // Collection CertStore構築
            CertStore oCertStore = null;
            // When the signed data yields no certificate/CRL list, no Collection store is made and
            // null is passed on to generateCertStore together with the folder path.
            if (vCertsAndCrls != null) {
                // The "Collection" CertStore type from the standard Java security API serves
                // searches from the in-memory list given through CollectionCertStoreParameters.
                oCertStore = CertStore.getInstance(TSSymbols.CERTSTORE_TYPE_COLLECTION,
                        new CollectionCertStoreParameters(vCertsAndCrls));
            }

            // CertStore構築とフォルダからの内容読み込み
            return TSUtility.generateCertStore(oCertStore, null,
                    sCertStoreFolderPath);
        } catch (IOException e) {
            // An IOException from reading the folder is reported as a bad parameter. It carries
            // the caller's method code, so the error points to getRequesterCert or
            // verifySignedTimeStampReq rather than to this helper.
            throw new TSInvalidParameterException(nMethodCode,
                    "CertStoreのフォルダが存在しない", e);
        } catch (CertificateException e) {
            // CertificateException is a subclass of GeneralSecurityException, so this catch must
            // stay above the next one or Java rejects the later handler as unreachable.
            throw new TSInvalidCertException(nMethodCode,
                    "CertStore構築時、証明書の操作に失敗", e);
        } catch (GeneralSecurityException e) {
            // Any remaining security failure, such as CertStore.getInstance finding no provider
            // for the type, lands in this general handler.
            throw new TSOtherException(nMethodCode,
                    ERRMSG_CONST_CERTSTORE_FAILURE_OTHER, e);
        } catch (ASN1DecodingException e) {
            // Decoding errors from unwrapping the stored signed bytes are reported as decode
            // failures of the signed request.
            throw new TSDecodingException(nMethodCode, 
                    "署名付TimeStampRequestのデコードに失敗", e);
        } catch (ASN1EncodingException e) {
            // Encoding errors raised while reading certificates and CRLs out of the signed data
            // are also reported as TSDecodingException, with their own message.
            throw new TSDecodingException(nMethodCode, 
                    "署名付TimeStampRequestからの証明書/CRL読込に失敗", e);
        }
    }

    /**
     * ASN.1データとしてのバイト配列からTimeStampReqオブジェクトを生成する。
     * 
     * @param bTimeStampReq DER符号化を施されたTimeStampReqオブジェクト
     * @throws TSInvalidParameterException パラメータのTimeStampReqが<br>
     * 不正
     * @throws TSUnsupportedAlgorithmException パラメータのTimeStampReqが<br>
     * サポート外のアルゴリズム
     * @throws TSDecodingException TimeStampReqのデコードに失敗
     * @throws TSEncodingException TimeStampReqのエンコードに失敗
     */
    public void decode(byte[] bTimeStampReq) throws 
            TSInvalidParameterException, TSUnsupportedAlgorithmException, 
            TSDecodingException, TSEncodingException {
        // Each method code adds the method number times 0x100 to CLASS_CODE; for example 04 gives
        // CLASS_CODE + 0x400, so errors from each method carry a distinct code.
        int nMethodCode = METHOD_CODE_04_DECODE;
        // Clearing first means nothing from an earlier request survives, including signed bytes,
        // so a plain decode always makes isSignedTimeStampReq false. If decoding later fails,
        // fields set before the failure stay set and the rest keep their defaults.
        initialize();
        checkParameterNotNull(bTimeStampReq, METHOD_CODE_04_DECODE, 
            "TimeStampReqのデコード対象がnull");
        decodePrv(bTimeStampReq, METHOD_CODE_04_DECODE);
    }

    /**
     * Decodeの内部実装。
     * @param bTSReq DER符号化を施されたTimeStampReqオブジェクト
     * @param nMethodCode 内部実装でスローされる例外のメソッドコード
     * @throws TSInvalidParameterException パラメータのTimeStampReqが<br>
     * 不正
     * @throws TSUnsupportedAlgorithmException パラメータのTimeStampReqが<br>
     * サポート外のアルゴリズム
     * @throws TSDecodingException TimeStampReqのデコードに失敗
     * @throws TSEncodingException TimeStampReqのエンコードに失敗
     */
    private void decodePrv(byte[] bTSReq, int nMethodCode 
            ) throws TSInvalidParameterException, 
            TSDecodingException, TSUnsupportedAlgorithmException,
            TSEncodingException {
        // The DER decoder parses the request. The encoder re-serialises the MessageImprint and
        // Extensions parts, because their own decode methods take bytes.
        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        ASN1DEREncoder oDEnc = new ASN1DEREncoder();
        try {
            // TimeStampReqをデコード
            ASN1Sequence asn1Seq = new ASN1Sequence(bTSReq, oDDec);

            // 入力データが必須項目を含まない場合エラー
            int nSize = asn1Seq.size();
            // version and messageImprint are mandatory, so a sequence with zero or one element
            // fails before any field is set.
            if (asn1Seq.size() < 2) {
                throw new TSDecodingException(nMethodCode,
                        ERRMSG_DECODE);
            }

            // Version
            ASN1Object asn1Obj = asn1Seq.elementAt(0);
            ASN1Integer asn1IntVer = new ASN1Integer(asn1Obj, oDDec);
            // setVersion accepts only 1, so a request carrying version 2 stops here with
            // TSInvalidParameterException rather than a decode error.
            setVersion(asn1IntVer.getInteger());

            // MessageImprint
            asn1Obj = asn1Seq.elementAt(1);
            // The element is re-encoded to DER because MessageImprint.decode works on bytes, not
            // on a parsed object; any TSUnsupportedAlgorithmException it raises passes straight
            // through.
            byte[] bMessageImprint = asn1Obj.encode(oDEnc);
            MessageImprint oMessageImprint = new MessageImprint();
            oMessageImprint.decode(bMessageImprint);
            setMessageImprint(oMessageImprint);

            // デコード優先順の管理用変数
            int nLastDecodedIndex = 0;
            // nLastDecodedIndex remembers the definition index (3 to 6) of the last optional field
            // seen. Each new field must have a higher index, which enforces both definition order
            // and at most one occurrence per field.
            boolean fFailure = false;

            // 2 ～ nSizeまで順にデコード
            for (int i = 2; i < nSize; i++) {
                // Elements are recognised only by tag number: 6, 2 and 1 are the universal tags of
                // OBJECT IDENTIFIER, INTEGER and BOOLEAN, and 0 is the tag given to extensions. An
                // element matching none of them is skipped without error.
                asn1Obj = asn1Seq.elementAt(i);

                // reqPolicy (TAGNUM_REQ_POLICY = 6)
                if (asn1Obj.equalTagNumber(TAGNUM_REQ_POLICY)) {
                    // 順番チェック : reqPolicy
                    if (nLastDecodedIndex >= INDEX_OF_DEFINE_REQPOLICY) {
                        // Example: a nonce followed by a reqPolicy leaves nLastDecodedIndex at 4
                        // when reqPolicy arrives, and 4 >= 3 sets the failure flag. A second
                        // reqPolicy also fails, because 3 >= 3.
                        fFailure = true;
                        break;
                    }
                    nLastDecodedIndex = INDEX_OF_DEFINE_REQPOLICY;

                    // デコード
                    ASN1ObjectIdentifier asn1OID 
                            = new ASN1ObjectIdentifier(asn1Obj, oDDec);
                    // The string form from getOIDString is what encode later hands back to
                    // ASN1ObjectIdentifier, so the two must stay compatible.
                    setReqPolicy(asn1OID.getOIDString());
                } // nonce (TAGNUM_NONCE = 2)
                else if (asn1Obj.equalTagNumber(TAGNUM_NONCE)) {
                    // 順番チェック : nonce
                    if (nLastDecodedIndex >= INDEX_OF_DEFINE_NONCE) {
                        fFailure = true;
                        break;
                    }
                    nLastDecodedIndex = INDEX_OF_DEFINE_NONCE;

                    // デコード
                    ASN1Integer asn1IntNc = new ASN1Integer(asn1Obj, oDDec);
                    byte[] bNc = asn1IntNc.getBytes();
                    // The nonce is kept as the INTEGER's content bytes turned into a string by
                    // TSUtility. encode turns it back with changeStringToByteArray, so the two
                    // conversions must stay inverse for a request to survive a round trip.
                    setNonce(TSUtility.changeByteArrayToString(bNc));
                } // certReq (TAGNUM_CERT_REQ = 1)
                else if (asn1Obj.equalTagNumber(TAGNUM_CERT_REQ)) {
                    // 順番チェック : certReq
                    if (nLastDecodedIndex >= INDEX_OF_DEFINE_CERTREQ) {
                        // Example: certReq after extensions fails because 6 >= 5, and a repeated
                        // certReq fails because 5 >= 5.
                        fFailure = true;
                        break;
                    }
                    nLastDecodedIndex = INDEX_OF_DEFINE_CERTREQ;

                    // デコード
                    ASN1Boolean asn1Bol = new ASN1Boolean(asn1Obj, oDDec);
                    // Going through setCertReq also clears m_fCertReqOmit. A certReq present in
                    // the input, even FALSE, is therefore written again by encode, while an absent
                    // one stays omitted.
                    setCertReq(asn1Bol.getBoolean());
                } // extensions (TAGNUM_EXTENSIONS = 0)
                else if (asn1Obj.equalTagNumber(TAGNUM_EXTENSIONS)) {
                    // 順番チェック : extensions
                    if (nLastDecodedIndex >= INDEX_OF_DEFINE_EXTENSIONS) {
                        // A second extensions element fails because 6 >= 6. Since 6 is the highest
                        // index, no recognised field may follow extensions.
                        fFailure = true;
                        break;
                    }
                    nLastDecodedIndex = INDEX_OF_DEFINE_EXTENSIONS;

                    // デコード
                    byte[] bExtensionValue = asn1Obj.getValue();

                    // Each Extension SEQUENCE in the content of the tagged element is placed in a
                    // new SEQUENCE OF. This gives an untagged form that Extensions.decode can read
                    // from DER bytes.
                    ASN1SequenceOf asn1SeqExs = new ASN1SequenceOf();
                    Vector vctExs = oDDec.decodeSequence(bExtensionValue);
                    for (int j = 0; j < vctExs.size(); j++) {
                        asn1SeqExs.addElement(new ASN1Sequence(
                                (ASN1Object)vctExs.get(j), oDDec));
                    }
                    byte[] bExtensions = asn1SeqExs.encode(oDEnc);

                    Extensions oExtensions = new Extensions();
                    oExtensions.decode(bExtensions);
                    // setExtensions rejects null, but oExtensions is always a new object here, so
                    // that check cannot fire on this path.
                    setExtensions(oExtensions);
                }
            }
            // 本フィールドにエラーフラグ変更がなければデコード成功
            if (!fFailure) {
                // Reaching the end with the flag clear means every optional field present appeared
                // once and in definition order.
                return;
            } else {
                // The failure flag stops the loop at the first out-of-order or repeated field.
                // Fields decoded before that point remain set on the object.
                throw new TSDecodingException(nMethodCode,
                        ERRMSG_DECODE);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException raised by the ASN.1 constructors or setters' helpers is
            // reported as the same decode error as malformed input.
            throw new TSDecodingException(nMethodCode,
                    ERRMSG_DECODE, e);
        } catch (ASN1DecodingException e) {
            throw new TSDecodingException(nMethodCode,
                    ERRMSG_DECODE, e);
        } catch (ASN1OutOfRangeException e) {
            // Out-of-range ASN.1 values are reported as decode errors too, with the cause
            // attached.
            throw new TSDecodingException(nMethodCode,
                    ERRMSG_DECODE, e);
        } catch (ASN1EncodingException e) {
            // The only encoding done here is re-encoding MessageImprint and Extensions for their
            // own decoders, so its failure becomes TSEncodingException even though the method is
            // decoding.
            throw new TSEncodingException(nMethodCode,
                    "TimeStampReq要素のエンコードに失敗", e);
        }
    }

    /**
     * 外部公開データとしてのバイト配列からDER
     * 符号化を施された署名付TimeStampReqオブジェクトを生成する。
     * 署名無しのTimeStampReqが渡された場合は、そのままデコードする。
     * @param bSignedTimeStampReq DERで符号化された署名付TimeStampReqデータ
     * @throws TSUnsupportedAlgorithmException パラメータのTimeStampReq<br>
     * に含まれるMessageImprintがサポート外のアルゴリズムである
     * @throws TSInvalidParameterException パラメータのTimeStampReqが<br>
     * 不正である
     * @throws TSDecodingException デコード失敗
     * @throws TSEncodingException エンコード失敗
     */
    public void decodeSignedTimeStampReq(byte[] bSignedTimeStampReq) 
            throws TSUnsupportedAlgorithmException, 
            TSInvalidParameterException, TSDecodingException, 
            TSEncodingException {
        int nMethodCode = METHOD_CODE_06_DECODE_SIGNEDTSREQ;
        // Clearing also nulls m_bSignedTSReq, so it is set again below only if the input proves to
        // be signed and decodes fully.
        initialize();
        checkParameterNotNull(bSignedTimeStampReq, nMethodCode, 
            "署名付TimeStampReqのデコード対象がnull");
        // 署名付タイプのTimeStampReqフラグ
        boolean fIsSignedData = true;

        // 署名データ
        byte[] bTSReq = null;
        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        ASN1BERDecoder oBDec = new ASN1BERDecoder();

        // The outer SEQUENCE is treated as a CMS ContentInfo: element 0 is not examined, and
        // element 1 is taken as the tagged content whose inner value holds the SignedData.
        try {
            // ContentInfoの2番目の要素からSignedDataを取り出す
            ASN1Sequence asn1Seq = new ASN1Sequence(
                    bSignedTimeStampReq, oDDec);
            // This TSDecodingException is not caught by the fallback handlers below. A sequence
            // with fewer than two elements is therefore rejected outright rather than retried as
            // an unsigned request.
            if (asn1Seq.size() < 2) {

                throw new TSDecodingException(METHOD_CODE_06_DECODE_SIGNEDTSREQ,
                        ERRMSG_DECODE);
            }
            ASN1Any asn1Any = (ASN1Any) asn1Seq.elementAt(1);

            // デコード
            byte[] bSignedTSReq = asn1Any.getValue();
            // SignedData is read with the BER decoder, which is laxer than the DER decoder used
            // for the request itself.
            CMSSignedData cmsSigData = new CMSSignedData(bSignedTSReq, oBDec);

            // 必要な署名データを取り出す
            CMSEncapsulatedContentInfo cmsEContent = cmsSigData
                    .getEncapContentInfo();
            ASN1OctetString asn1OctStr = cmsEContent.getEContent();

            // EncapContentInfoに署名対象が含まれていなければエラー
            if (asn1OctStr == null) {
                // A detached signature carries no eContent, so there is no TimeStampReq to decode;
                // such input is rejected instead of being treated as unsigned.
                throw new TSDecodingException(METHOD_CODE_06_DECODE_SIGNEDTSREQ,
                        "署名付TimeStampReqが分離型署名データである");
            }
            // The eContent octets are the encoded TimeStampReq that was signed, and they are what
            // decodePrv parses.
            bTSReq = asn1OctStr.getValue();
        } catch (IllegalArgumentException e) {
            // 署名無しTimeStampReqフラグを設定
            bTSReq = bSignedTimeStampReq;
            // If the bytes do not parse as a ContentInfo holding SignedData, the whole input is
            // taken to be a bare TimeStampReq and decoded as is. Only IllegalArgumentException and
            // ASN1DecodingException switch to this path; any other failure propagates.
            fIsSignedData = false;
        } catch (ASN1DecodingException e) {
            bTSReq = bSignedTimeStampReq;
            fIsSignedData = false;
        }

        // CMS取り外し後のTimeStampReqをデコード
        decodePrv(bTSReq, METHOD_CODE_06_DECODE_SIGNEDTSREQ);

        // 署名付タイプだったらフィールドに保存
        if (fIsSignedData) {
            // The stored copy is the complete ContentInfo input, not the inner request. It is kept
            // only after decodePrv succeeded, so input that fails to parse never leaves signed
            // bytes behind.
            m_bSignedTSReq = TSUtility.copyByteArray(bSignedTimeStampReq);
        }
    }

    /**
     * 現在の内部状態をASN.1バイト配列に変換する。
     * @throws TSCallingSequenceException 以下の条件で例外が発生する。
     * <ul>
     * <li>必須項目が未設定である</li>
     * </ul>
     * @throws TSEncodingException エンコード失敗
     * @throws TSDecodingException デコード失敗
     * @return TimeStampReqデータ
     */
    public byte[] encode() throws TSCallingSequenceException, 
            TSEncodingException, TSDecodingException {
        int nMethodCode = METHOD_CODE_05_ENCODE;

        // 現在の状態を取得
        int nVer = getVersion();
        MessageImprint oMI = getMessageImprint();
        String sReqPol = getReqPolicy();
        String sNonce = getNonce();
        boolean fCertReq = isCertReq();
        Extensions oExts = getExtensions();
        boolean fCertReqOmit = m_fCertReqOmit;

        // 必要項目のチェック
        checkCallingSequenceNotNull(oMI,
            METHOD_CODE_05_ENCODE, 
            "TimeStampReqのエンコードに必要な要素が未設定");

        // Past the required check, version is always 1 because setVersion accepts nothing else, so
        // every encoded request starts with INTEGER 1 followed by the MessageImprint.
        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        ASN1DEREncoder oDEnc = new ASN1DEREncoder();
        try {
            ASN1Sequence asn1Seq = new ASN1Sequence();

            // Version
            ASN1Integer asn1IntVer = new ASN1Integer(nVer);
            asn1Seq.addElement(asn1IntVer);

            // MessageImprint
            byte[] bMI = oMI.encode();
            // MessageImprint is encoded by its own class and parsed back into an ASN1Sequence, so
            // it is embedded as a child element rather than as raw bytes.
            ASN1Sequence asn1SeqMI = new ASN1Sequence(bMI, oDDec);
            asn1Seq.addElement(asn1SeqMI);

            // ReqPolicy
            if (sReqPol != null) {
                ASN1ObjectIdentifier asn1OID =
                    new ASN1ObjectIdentifier(sReqPol);
                // reqPolicy, nonce and certReq are added without context tags, which matches the
                // tag-number test in decodePrv. They are added in definition order, so the output
                // passes that method's order check.
                asn1Seq.addElement(asn1OID);
            }

            // Nonce
            if (sNonce != null) {
                ASN1Integer asn1IntNc = 
                    new ASN1Integer(TSUtility.changeStringToByteArray(sNonce));
                asn1Seq.addElement(asn1IntNc);
            }

            // CertReq
            if (!fCertReqOmit) {
                // certReq is written whenever it was set, even as FALSE. After initialize, or when
                // certReq was absent from decoded input, m_fCertReqOmit is true and the element is
                // left out.
                ASN1Boolean asn1Bol = new ASN1Boolean(fCertReq);
                asn1Seq.addElement(asn1Bol);
            }

            // Extensions
            if (oExts != null) {
                byte[] bExts = oExts.encode();
                ASN1SequenceOf asn1SeqExs 
                        = new ASN1SequenceOf(bExts, oDDec);
                // TAGNUM_EXTENSIONS = 0
                ASN1Implicit asn1Imp 
                        = new ASN1Implicit(asn1SeqExs, TAGNUM_EXTENSIONS);
                // The extensions are re-parsed from their own encoding as a SEQUENCE OF and given
                // IMPLICIT tag 0, which replaces the SEQUENCE OF tag with the number decodePrv
                // looks for.
                asn1Seq.addElement(asn1Imp);
            }

            // Encoding never touches m_bSignedTSReq, so bytes returned here can differ from a
            // signed request kept from an earlier sign or decode.
            return asn1Seq.encode(oDEnc);
        } catch (IllegalArgumentException e) {
            throw new TSEncodingException(nMethodCode,
                    ERRMSG_ENCODE, e);
        } catch (ASN1DecodingException e) {
            // Parsing the MessageImprint or Extensions output back into ASN.1 objects is the only
            // decoding here, which is why encode can throw TSDecodingException.
            throw new TSDecodingException(nMethodCode,
                    "TimeStampReq要素のデコードに失敗", e);
        } catch (ASN1EncodingException e) {
            throw new TSEncodingException(nMethodCode,
                    ERRMSG_ENCODE, e);
        }
    }

    /**
     * このオブジェクトに対してファイナライズを行う。ファイナライズ要求を受け、オブジェクトが持つ変数を<br>
     * 初期化する。このメソッドはGCにより自動的に呼び出されることを前提としている。
     * @throws Throwable 上位クラスのメソッドで例外が発生した場合
     */
    protected void finalize() throws Throwable {
        // Fields are cleared before the parent's finalize runs, dropping the references to the
        // request parts and the signed bytes.
        initialize();
        super.finalize();
    }

    /**
     * 拡張情報フィールドを取得する。
     * @return 拡張情報フィールド
     */
    public Extensions getExtensions() {
        // The field is returned without copying; null means extensions are absent and encode will
        // omit them.
        return m_oExtensions;
    }

    /**
     * このオブジェクトを構成するMessageImprintオブジェクトを取得する。
     * @return MessageImprintオブジェクト
     */
    public MessageImprint getMessageImprint() {
        // null until set or decoded; encode refuses to run while it is null.
        return m_oMessageImprint;
    }

    /**
     * TimeStampRequestに対応するNonceを取得する。
     * @return 文字列として表したNonce
     */
    public String getNonce() {
        // null when the nonce is absent; otherwise it is the TSUtility string form of the
        // INTEGER's content bytes.
        return m_sNonce;
    }

    /**
     * 本オブジェクトが表すTimeStampReqが要求するポリシを表す文字列を取得する。
     * @return 要求するポリシを表すOID文字列
     */
    public String getReqPolicy() {
        // null when reqPolicy is absent, in which case encode writes no OBJECT IDENTIFIER.
        return m_sReqPolicy;
    }

    /**
     * 署名付TimeStampRequestから署名者証明書を取得する。
     * 
     * @param sCertStoreFolderPath CertStoreのフォルダパス(nullの場合は署名データ内の証明書のみから検索)
     * @return 署名者証明書を表すCertificateオブジェクト
     * @throws TSCallingSequenceException 署名付TimeStampReqが未設定
     * @throws TSInvalidParameterException 呼び出しパラメータ不正
     * @throws TSDecodingException 署名付TimeStampReqのデコードに失敗
     * @throws TSEncodingException 署名付TimeStampReq要素のエンコードに失敗
     * @throws TSInvalidCertException 証明書不正
     * @throws TSInvalidCertStoreException CertStoreが不正
     * @throws TSOtherException CertStore構築でその他の例外が発生
     */
    public Certificate getRequesterCert(String sCertStoreFolderPath) throws 
            TSCallingSequenceException, TSInvalidParameterException, 
            TSInvalidCertException, TSDecodingException, TSEncodingException,
            TSInvalidCertStoreException, TSOtherException {
        int nMethodCode = METHOD_CODE_14_GET_REQUESTERCERT;
        Certificate oAuthorityCert = null;

        // 対象フィールドを復元
        byte[] bSignedTSReq = m_bSignedTSReq;
        // Only requests produced by sign or decodeSignedTimeStampReq have signed bytes; after a
        // plain decode they are null and this call fails.
        checkCallingSequenceNotNull(bSignedTSReq, nMethodCode, 
            ERRMSG_NO_SIGNED_TSREQ);

        try {
            // 内部フィールドから署名データを復元
            CMSSignedData cmsSigData = TSUtility
                    .decodeToCMSSignedData(bSignedTSReq);

            // CertHashの取得
            CertHash certHash = TSUtility.getCertHash(cmsSigData);

            // CertStore構築
            if (sCertStoreFolderPath != null) {
                // CertStoreを生成し、CMSSignedData外の証明書を検索
                CertStore certStore = constructCertStore(sCertStoreFolderPath,
                        nMethodCode);
                // With a folder path, the search covers the embedded certificates and the folder's
                // contents through constructCertStore. With null, only certificates inside the
                // SignedData are searched and no file is read.
                oAuthorityCert = TSUtility.findAuthorityCert(certHash,
                        cmsSigData, certStore);
            } else {
                // CMSSignedDataに含まれる証明書のみから検索
                oAuthorityCert =
                    TSUtility.findAuthorityCertFromCMSSignedData(certHash,
                            cmsSigData);
            }
            return oAuthorityCert;
        } catch (IllegalArgumentException e) {
            throw new TSDecodingException(nMethodCode, 
                    ERRMSG_DECODE_SIGNEDREQ, e);
        } catch (ASN1DecodingException e) {
            throw new TSDecodingException(nMethodCode,
                    ERRMSG_DECODE_SIGNEDREQ, e);
        } catch (ASN1EncodingException e) {
            throw new TSEncodingException(nMethodCode, 
                    "署名付TimeStampReq要素のエンコードに失敗", e);
        } catch (CertificateException e) {
            // CertificateException and CertStoreException are caught before
            // GeneralSecurityException, their common superclass, so each keeps its own exception
            // type and message.
            throw new TSInvalidCertException(nMethodCode,
                    "署名者証明書またはTrustAnchor証明書が不正", e);
        } catch (CertStoreException e) {
            throw new TSInvalidCertStoreException(nMethodCode,
                    "CertStoreが不正", e);
        } catch (GeneralSecurityException e) {
            throw new TSOtherException(nMethodCode, 
                    "署名者証明書取得でその他の例外が発生", e);
        }
    }

    /**
     * 本オブジェクトが表現するTimeStampReqのバージョン番号を取得する。
     * @return TimeStampReqのバージョン番号
     */
    public int getVersion() {
        return m_nVersion;
    }

    /**
     * 現在のオブジェクトの内部変数を初期化する。オブジェクト生成時および終了時に呼び出される
     */
    private void initialize() {
        // Version defaults to 1, the only value setVersion accepts, so a fresh object already
        // encodes a valid version.
        m_nVersion = 1;
        m_oMessageImprint = null;
        m_sReqPolicy = null;
        m_sNonce = null;
        m_fCertReq = false;
        m_oExtensions = null;

        // certReq starts omitted, so encode writes no BOOLEAN unless setCertReq is called or the
        // decoded input carried one.
        m_fCertReqOmit = true;
        // Dropping the signed bytes makes isSignedTimeStampReq false until sign or a signed decode
        // succeeds.
        m_bSignedTSReq = null;
    }

    /**
     * certReqフィールドが設定されている場合、true。
     * @return certReq状態
     */
    public boolean isCertReq() {
        // Meaningful only when isCertReqOmitted is false; while certReq is omitted this stays
        // false.
        return m_fCertReq;
    }

    /**
     * certReqフィールドが省略されている場合、true。
     * @return certReq省略状態
     */
    public boolean isCertReqOmitted() {
        // true from initialize until setCertReq is called; decoding leaves it true when the input
        // has no certReq.
        return m_fCertReqOmit;
    }

    /**
     * 本TimeStampReqオブジェクトが署名済みのTimeStampReqならばtrue。
     * @return true:署名済みのTSRequest
     */
    public boolean isSignedTimeStampReq() {
        // Signed status depends only on whether signed bytes are retained. It does not depend on
        // how the fields were filled, and later setter calls do not clear it.
        if(m_bSignedTSReq == null){
            return false;        
        }
        return true;
    }
    
    /**
     * TRUST_ANCHOR証明書ファイルからTRUST_ANCHOR証明書を<br>
     * Setに格納して返す。
     * @param sTrustAnchorsPath TRUST_ANCHOR証明書のファイルパス
     * @param nMethodCode 呼び出し元メソッドコード
     * @return Set(TRUST_ANCHOR証明書)
     * @throws TSInvalidParameterException ファイルパスが不正
     * @throws TSInvalidCertException 指定されたTRUST_ANCHOR証明書が不正
     */
    private Set readTrustAnchorCert(String sTrustAnchorsPath, int nMethodCode
            ) throws TSInvalidParameterException, TSInvalidCertException {
        try {
            // TRUST_ANCHOR証明書を読み込む
            // TRUST_ANCHOR証明書のSetを返す。
            return TSUtility
                .generateTrustAnchorCert(null, null, sTrustAnchorsPath);
        } catch (IOException e) {
            // An IOException from reading the trust anchor file becomes a parameter error and a
            // CertificateException becomes a certificate error, both tagged with the caller's
            // method code.
            throw new TSInvalidParameterException(nMethodCode,
                "TrustAnchor証明書のファイルパスが不正", e);
        } catch (CertificateException e) {
            throw new TSInvalidCertException(nMethodCode,
                "指定されたTrustAnchor証明書が不正", e);
        }
    }

    /**
     * 本オブジェクトのcertReqの状態を設定する。
     * @param fCertReq true:設定, false:解除
     */
    public void setCertReq(boolean fCertReq) {
        m_fCertReq = fCertReq;
        // Any call, including setCertReq(false), marks certReq as present, so encode then writes
        // an explicit BOOLEAN. Only the reset at the start of decode or decodeSignedTimeStampReq
        // makes it omitted again.
        m_fCertReqOmit = false;
    }

    /**
     * Extensionsオブジェクトを設定する。
     * @param oExtensions Extensionsオブジェクト
     * @throws TSInvalidParameterException
     * <ul>
     * <li>パラメータがnull</li>
     * </ul>
     */
    public void setExtensions(Extensions oExtensions) 
            throws TSInvalidParameterException {
        // null is refused rather than used to clear extensions; only the reset done by the decode
        // methods removes them.
        checkParameterNotNull(oExtensions, METHOD_CODE_0C_SET_EXTENSIONS,
            "TimeStampReq.extensionsがnull");
        m_oExtensions = oExtensions;
    }

    /**
     * MessageImprintオブジェクトを設定する。
     * @param oMessageImprint MessageImprintオブジェクト
     * @throws TSInvalidParameterException
     * <ul>
     * <li>パラメータがnull</li>
     * </ul>
     */
    public void setMessageImprint(MessageImprint oMessageImprint)
            throws TSInvalidParameterException {
        // The object is stored as given without copying; null is refused, so once set the
        // MessageImprint can only be cleared by a decode reset.
        checkParameterNotNull(oMessageImprint, METHOD_CODE_0E_SET_MESSAGEIMPRINT,
            "TimeStampReq.messageImprintがnull");
        m_oMessageImprint = oMessageImprint;
    }

    /**
     * Nonceを設定する。
     * @param sNonce 文字列として表したNonce
     * @throws TSInvalidParameterException
     * <ul>
     * <li>パラメータがnull</li>
     * </ul>
     */
    public void setNonce(String sNonce) throws TSInvalidParameterException {
        // The string is stored unchanged. Whether it converts back to INTEGER bytes is only found
        // out when encode calls changeStringToByteArray.
        checkParameterNotNull(sNonce, METHOD_CODE_10_SET_NONCE,
            "TimeStampReq.nonceがnull");
        m_sNonce = sNonce;
    }

    /**
     * 要求ポリシを設定する。
     * @param sReqPolicy 要求ポリシを表すOID文字列
     * @throws TSInvalidParameterException
     * <ul>
     * <li>パラメータがnull</li>
     * </ul>
     */
    public void setReqPolicy(String sReqPolicy) 
            throws TSInvalidParameterException {
        // The OID string is not checked here; a malformed value fails later, when encode builds
        // the ASN1ObjectIdentifier.
        checkParameterNotNull(sReqPolicy, METHOD_CODE_12_SET_REQPOLICY,
            "TimeStampReq.reqPolicyがnull");
        m_sReqPolicy = sReqPolicy;
    }

    /**
     * 本オブジェクトのバージョン番号を設定する。
     * @param nVersion TimeStampReqのバージョン
     * @throws TSInvalidParameterException バージョンがサポート外
     */
    public void setVersion(int nVersion) 
            throws TSInvalidParameterException {
        // Only version 1 is supported; for example, 2 or 0 throws and leaves m_nVersion unchanged.
        if (nVersion == 1) {
            m_nVersion = nVersion;
        } else {
            throw new TSInvalidParameterException(METHOD_CODE_17_SET_VERSION,
                "TimeStampReq.versionがサポート外");
        }
    }

    /**
     * 外部公開用のSignedTimeStampReqを生成する。
     * @param sP12CertFilePath リクエスタのクライアント証明書ファイルパス
     * @param sP12CertPin リクエスタのクライアント証明書秘密鍵のPIN
     * @return Binaryで表現された、SignedTimeStampReq
     * @throws TSInvalidParameterException sP12CertFilePath,
     *            sP12CertPinの
     *            いずれかが不正である
     * @throws TSCallingSequenceException TimeStampReqの構成要素が不足して<br>
     * いる
     * @throws TSEncodingException 以下の条件で例外が発生する
     * <ul>
     * <li>TimeStampReqのエンコードに失敗</li>
     * </ul>
     * @throws TSDecodingException TimeStampReqのデコードに失敗
     * @throws TSSignException
     * <ul>
     * <li>TimeStampReqのエンコードに失敗(PKCS#12ファイル操作に失敗)</li>
     * <li>TimeStampReqのエンコードに失敗(予期せぬ失敗)</li>
     * <li>TimeStampReqの署名に失敗</li>
     * </ul>
     */
    public byte[] sign(String sP12CertFilePath, 
            String sP12CertPin) throws TSInvalidParameterException, 
            TSCallingSequenceException, TSEncodingException,
            TSDecodingException, TSSignException {
        // The two-argument form signs with CMSSymbols.SHA256_WITH_RSA and otherwise behaves like
        // the three-argument form.
        return sign(sP12CertFilePath, sP12CertPin, CMSSymbols.SHA256_WITH_RSA);
    }

    /**
     * 外部公開用のSignedTimeStampReqを生成する。
     * 
     * @param sP12CertFilePath リクエスタのクライアント証明書ファイルパス
     * @param sP12CertPin リクエスタのクライアント証明書秘密鍵のPIN
     * @param sSignatureAlgorithm 署名アルゴリズム
     * @return Binaryで表現された、SignedTimeStampReq
     * @throws TSInvalidParameterException 以下のいずれかがnullである
     *         <ul>
     *         <li>sP12CertFilePath</li>
     *         <li>sP12CertPin</li>
     *         <li>sSignatureAlgorithm</li>
     *         </ul>
     * @throws TSCallingSequenceException TimeStampReqの構成要素が不足して
     *         いる
     * @throws TSEncodingException TimeStampReqのエンコードに失敗 <br>
     *         (予期せぬ失敗)
     * @throws TSDecodingException TimeStampReqのデコードに失敗
     * @throws TSSignException 以下の条件で例外が発生する
     *         <ul>
     *         <li>証明書秘密鍵が不正/鍵の不一致</li>
     *         <li>アルゴリズムがサポートされていない</li>
     *         <li>PKCS#12データが不正</li>
     *         </ul>
     */
    public byte[] sign(String sP12CertFilePath, 
            String sP12CertPin, String sSignatureAlgorithm) 
            throws TSInvalidParameterException, 
            TSCallingSequenceException, TSEncodingException,
            TSDecodingException, TSSignException {
        int nMethodCode = METHOD_CODE_07_SIGN;

        //　Parameter不正チェック
        checkParameterNotNull(sP12CertFilePath,  METHOD_CODE_07_SIGN,
            "TimeStampReq署名用証明書のパスがnull");
        checkParameterNotNull(sP12CertPin,  METHOD_CODE_07_SIGN,
            "TimeStampReq署名用証明書のパスワードがnull");
        checkParameterNotNull(sSignatureAlgorithm,  nMethodCode, 
            "TimeStampReq署名アルゴリズムがnull");

        // エンコード
        byte[] bTSReq = this.encode();
        // 署名付TimeStampRequestを生成する。
        try {
            // The request is encoded before any key file is touched, so a missing MessageImprint
            // fails with TSCallingSequenceException without reading the PKCS#12 file. The encoded
            // bytes become the signed content.
            byte[] bSignedTSReq = TSSignedDataFactory
                    .generateSignedTSRequest(bTSReq, sP12CertFilePath,
                            sP12CertPin, sSignatureAlgorithm, true);
            // 内部フィールドに保存
            m_bSignedTSReq = bSignedTSReq;

            // 署名付TimeStampReqを返す
            return bSignedTSReq;
        } catch (IllegalArgumentException e) {
            // Every failure path leaves m_bSignedTSReq as it was, since the field is assigned only
            // after generateSignedTSRequest returns.
            throw new TSEncodingException(METHOD_CODE_07_SIGN, 
                    ERRMSG_ENCODE_INTERNAL, e);
        } catch (SignedDataException e) {
            throw new TSSignException(METHOD_CODE_07_SIGN, 
                    "署名付TimeStampReqのエンコードに失敗(署名に失敗)", e);
        } catch (CertificateException e) {
            throw new TSSignException(METHOD_CODE_07_SIGN, 
                    "署名付TimeStampReqのエンコードに失敗(証明書操作に失敗)", e);

        } catch (KeyStoreException e) {
            // KeyStoreException, UnrecoverableKeyException and CertificateException are subclasses
            // of GeneralSecurityException and must precede its catch. The two key-store problems
            // share the PKCS#12 message.
            throw new TSSignException(METHOD_CODE_07_SIGN, 
                    ERRMSG_ENCODE_SIGNED_TSREQ_FOR_PKCS12, e);
        } catch (UnrecoverableKeyException e) {
            throw new TSSignException(METHOD_CODE_07_SIGN, 
                    ERRMSG_ENCODE_SIGNED_TSREQ_FOR_PKCS12, e);
        } catch (IOException e) {
            // An IOException here comes from reading the PKCS#12 file itself and gets its own
            // message.
            throw new TSSignException(METHOD_CODE_07_SIGN, 
                    "署名付TimeStampReqのエンコードに失敗(PKCS#12ファイル読込に失敗)", e);
        } catch (GeneralSecurityException e) {

            // Any other GeneralSecurityException is reported with the unexpected-failure message.
            throw new TSSignException(METHOD_CODE_07_SIGN, 
                    ERRMSG_ENCODE_INTERNAL, e);
        }
    }

    /**
     * 本インスタンスの文字列表現を取得する。
     * @return クラスの文字列表現
     */
    public String toString() {
        StringBuffer oBuffer = new StringBuffer();
        oBuffer.append("[TimeStampReq:");

        oBuffer.append(" Version=");
        oBuffer.append(m_nVersion);
        oBuffer.append(" MessageImprint=");
        oBuffer.append(m_oMessageImprint);
        oBuffer.append(" ReqPolicy=");
        oBuffer.append(m_sReqPolicy);
        oBuffer.append(" Nonce=");
        oBuffer.append(m_sNonce);
        // Both certReq flags are printed because CertReq alone cannot tell an explicit FALSE from
        // an absent field.
        oBuffer.append(" CertReqOmit=");
        oBuffer.append(m_fCertReqOmit);
        oBuffer.append(" CertReq=");
        oBuffer.append(m_fCertReq);
        oBuffer.append(" Extensions=");
        oBuffer.append(m_oExtensions);
        oBuffer.append(" SignedTimeStampRequest=");
        if (m_bSignedTSReq != null) {
            // The signed bytes are shown as Base64 so the binary ContentInfo stays printable.
            oBuffer.append(TSUtility
                    .getBase64EncodedString(m_bSignedTSReq));
        } else {
            oBuffer.append("null");
        }

        oBuffer.append("]");

        return oBuffer.toString();
    }

    /**
     * 署名付TimeStampReqを、外部入力である 
     * CertStoreとTrustAnchor証明書とを用いて検証する。
     * CRL検証を行い、検証時刻にはnullを指定する。
     * @param sCertStoreFolderPath CertStoreのフォルダへの絶対パス
     * @param sTrustAnchorsPath TRUST_ANCHOR証明書ファイルパス
     * @return 検証結果
     * @throws TSCallingSequenceException 署名付TimeStampReqが未設定
     * @throws TSInvalidParameterException sCertStoreFolderPath/
     *            sTrustAnchorsPathがnullまたは不正
     * @throws TSOtherException CertStore構築時に何らかの例外が発生
     * @throws TSInvalidCertException 証明書が不正
     * @throws TSDecodingException デコード失敗
     * @throws TSVerifyException 署名付TimeStampReqの検証に失敗
     */
    public VerifyResult verifySignedTimeStampReq(String sCertStoreFolderPath,
            String sTrustAnchorsPath) 
            throws TSVerifyException, TSCallingSequenceException,
            TSInvalidParameterException, TSInvalidCertException,
            TSOtherException, TSDecodingException {
        // This overload fixes CRL checking on and the verification time to null, and passes both
        // through to TSSignedDataVerification unchanged.
        return verifySignedTimeStampReq(
                sCertStoreFolderPath, sTrustAnchorsPath, true, null);
    }
    
    
    /**
     * 署名付TimeStampReqを、外部入力である
     * CertStoreとTrustAnchor証明書とを用いて検証する。
     * @param sCertStoreFolderPath CertStoreのフォルダへの絶対パス
     * @param sTrustAnchorsPath TRUST_ANCHOR証明書ファイルパス
     * @param fCRLVerify CRLを検査する場合、true
     * @param oVerifyDate 検証時刻
     * @return 検証結果
     * @throws TSCallingSequenceException 署名付TimeStampReqが未設定
     * @throws TSInvalidParameterException sCertStoreFolderPath/
     *            sTrustAnchorsPathがnullまたは不正
     * @throws TSOtherException CertStore構築時に何らかの例外が発生
     * @throws TSInvalidCertException 証明書が不正
     * @throws TSDecodingException デコード失敗
     * @throws TSVerifyException 署名付TimeStampReqの検証に失敗
     */
    public VerifyResult verifySignedTimeStampReq(String sCertStoreFolderPath,
            String sTrustAnchorsPath, boolean fCRLVerify, Date oVerifyDate) 
            throws TSVerifyException, TSCallingSequenceException,
            TSInvalidParameterException, TSInvalidCertException,
            TSOtherException, TSDecodingException {
        int nMethodCode = METHOD_CODE_20_VERIFY_SIGNEDTSREQ;

        // 署名付TimeStampReqの存在チェック
        byte[] bSignedTSReq = m_bSignedTSReq;
        // The stored signed bytes are checked before the paths, so an unsigned object fails with
        // TSCallingSequenceException even when both paths are null.
        checkCallingSequenceNotNull(bSignedTSReq, nMethodCode,
            ERRMSG_NO_SIGNED_TSREQ);

        // パラメータのnullチェック
        checkParameterNotNull(sCertStoreFolderPath, nMethodCode,
            "検証に必要なCertStoreパスがnull");
        checkParameterNotNull(sTrustAnchorsPath, nMethodCode,
                "検証に必要なTrustAnchor証明書パスがnull");

        // CertStore構築
        CertStore certStore = null;

        // TRUST_ANCHOR証明書読み込み。
        Set oTrustAnchorCerts = readTrustAnchorCert(
                sTrustAnchorsPath, nMethodCode);

        // 署名データ内の証明書とフォルダからCertStore構築。
        certStore = constructCertStore(
                sCertStoreFolderPath, nMethodCode);

        // 以下、署名付TimeStampReq検証処理
        try {
            // 署名付TimeStampReqを復元
            CMSSignedData cmsSigData 
                    = TSUtility.decodeToCMSSignedData(bSignedTSReq);

            // Trust anchors are read before the CertStore is built, so a bad anchor file is
            // reported before the folder is opened. Both steps run outside this try, so their own
            // exception types reach the caller unchanged, while failures inside are all wrapped as
            // TSVerifyException.
            return TSSignedDataVerification.verify(cmsSigData,
                    certStore, oTrustAnchorCerts, fCRLVerify, oVerifyDate);
            
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from decoding the signed bytes or from verification is
            // reported as a general verify failure.
            throw new TSVerifyException(METHOD_CODE_20_VERIFY_SIGNEDTSREQ,
                    ERRMSG_VERIFY, e);
        } catch (ASN1DecodingException e) {
            throw new TSVerifyException(METHOD_CODE_20_VERIFY_SIGNEDTSREQ,
                    ERRMSG_VERIFY + "(デコードに失敗)", e);
        } catch (ASN1EncodingException e) {
            throw new TSVerifyException(METHOD_CODE_20_VERIFY_SIGNEDTSREQ,
                    ERRMSG_VERIFY + "(エンコードに失敗)", e);
        } catch (InvalidKeyException e) {
            // Each specific security exception is caught before GeneralSecurityException and adds
            // its own suffix to ERRMSG_VERIFY; for example, a failed public key operation yields
            // the PublicKey message.
            throw new TSVerifyException(METHOD_CODE_20_VERIFY_SIGNEDTSREQ,
                    ERRMSG_VERIFY + "(PublicKeyの操作に失敗)", e);
        } catch (SignatureException e) {
            throw new TSVerifyException(METHOD_CODE_20_VERIFY_SIGNEDTSREQ,
                    ERRMSG_VERIFY + "(署名値の算出に失敗)", e);
        } catch (CertificateException e) {
            throw new TSVerifyException(METHOD_CODE_20_VERIFY_SIGNEDTSREQ,
                    ERRMSG_VERIFY + "(証明書の操作に失敗)", e);
        } catch (CertStoreException e) {
            throw new TSVerifyException(METHOD_CODE_20_VERIFY_SIGNEDTSREQ,
                    ERRMSG_VERIFY + "(CertStoreの操作に失敗)", e);
        } catch (GeneralSecurityException e) {
            // Security failures not matched above get the bare verify message.
            throw new TSVerifyException(METHOD_CODE_20_VERIFY_SIGNEDTSREQ,
                    ERRMSG_VERIFY, e);
        }
    }
}
