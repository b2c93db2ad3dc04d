/*
 * Produces encoded CMS SignedData bytes for two uses: a signed time-stamp request and a time-stamp
 * token. Both entry points forward to generateSignedData and differ only in the SignedData version
 * and eContentType OID they pass. generateSignedData fills a SignedDataConfiguration with content
 * type, algorithm, attribute flags, the content and the version numbers. It then loads the signer
 * certificate and private key from a PKCS#12 file into that same configuration, hands it to
 * SignedData and signs; when the certificates are not to be included, it drops them from the
 * result. The class keeps no state and cannot be instantiated, so every call reads the PKCS#12
 * file again.
 */
package jp.co.belvinor.tslib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.Vector;

import jp.co.belvinor.security.cms.signeddata.SignedData;
import jp.co.belvinor.security.cms.signeddata.SignedDataConfiguration;
import jp.co.belvinor.security.cms.signeddata.SignedDataException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1BEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSContentInfo;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSContentType;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedData;

/**
 * 本クラスはCMS SignedDataの生成・操作用のクラスです。
 *
 *
 */
final class TSSignedDataFactory {

    /** CMS SignedDataのバージョン番号 (デフォルト) */
    private final static int CMSSIGNEDDATA_VERSION_SIGNEDTSREQ = 1;

    /** CMS SignedDataのバージョン番号 (TSTokenの場合)  */
    private final static int CMSSIGNEDDATA_VERSION_TSTOKEN = 3;

    /** SignerInfo のバージョン番号 */
    private final static int SIGNERINFO_VERSION_1 = 1;

    /** eContentType のOID(pkcs7-data) */
    private final static String ECONTENTTYPE_ID_DATA = "1.2.840.113549.1.7.1";

    /** eContentType のOID(id-ct-TSTInfo) */
    private final static String ECONTENTTYPE_ID_CT_TSTINFO = "1.2.840.113549.1.9.16.1.4";

    /** PKCS#12キーストアタイプ */
    private final static String KEYSTORE_TYPE_PKCS12 = "PKCS12";

    /**
     * 指定コンテンツのSignedDataを生成します。
     *
     * @param bContents コンテンツ
     * @param sP12CertPath P12ファイルのパス
     * @param sP12CertPin P12ファイルのパスワード
     * @param sSignatureAlgorithm 署名アルゴリズム
     * @param fCertInclude SignedDataに証明書を付加する (true)/しない (false)
     * @param nCMSSignedDataVersion CMS SignedDataのバージョン番号
     * @param sEContentType EContentType
     *
     * @exception SignedDataException
     *                  CMS処理に失敗した場合
     * @exception CertificateException
     *                  証明書に関するエラーが発生した場合
     * @exception KeyStoreException
     *                  キーストアに問題があった場合
     * @exception NoSuchAlgorithmException
     *                  キーストアから秘密鍵を取り出す処理で例外が発生した場合
     * @exception UnrecoverableKeyException
     *                  キーストアから秘密鍵を取り出す処理で例外が発生した場合
     * @exception IOException
     *                  P12ファイルの読み込みに失敗した場合
     */
    private static byte[] generateSignedData(byte[] bContents,
                                          String sP12CertPath,
                                          String sP12CertPin,
                                          String sSignatureAlgorithm,
                                          boolean fCertInclude,
                                          int nCMSSignedDataVersion,
                                          String sEContentType)
                                    throws  SignedDataException,
                                            CertificateException,
                                            KeyStoreException,
                                            NoSuchAlgorithmException,
                                            UnrecoverableKeyException,
                                            IOException {
        // SignedData生成
        SignedData sigData = null;

        // SignedData生成config
        SignedDataConfiguration config = null;

        // A fresh configuration is built on each call, so no settings carry over between
        // signatures.
        config = new SignedDataConfiguration();

        // eContentType
        // 引数で指定された値で固定
        config.setEContentType(sEContentType);

        // アルゴリズム
        // 引数で指定された値で固定
        config.setAlgorithm(sSignatureAlgorithm);

        //
        // Certificateをアトリビュートに含むか否かのフラグもセット
        //
        config.setEnableSigningCertificate(true);


        //
        // 署名時刻はセットしない
        //
        config.setEnableSigningTime(false);

        // 指定コンテンツ
        Vector vctContents = new Vector<ByteArrayInputStream>(1);

        // メッセージをbyte[]からByteArrayInputStreamに変換する
        ByteArrayInputStream bin = new ByteArrayInputStream(bContents);
        // The content goes in as a single stream inside a one-element Vector. ByteArrayInputStream
        // reads the caller's array directly without copying, so bContents must not change until
        // sign returns.
        vctContents.add(bin);
        config.setContent(vctContents);

        // バージョン番号：
        // 引数で指定されたSignedDataのバージョン番号を設定する。
        config.setContentVersion(nCMSSignedDataVersion);
        // The SignerInfo version is always 1, whichever SignedData version was requested.
        config.setSignerInfoVersion(SIGNERINFO_VERSION_1);

        // 証明書と秘密鍵
        // p12ファイルから設定
        setupSignerCertAndPrivateKey(config, sP12CertPath, sP12CertPin);

        // 初期化
        sigData = new SignedData();
        // By this point the configuration is complete, certificate and key included, before
        // SignedData receives it and sign runs.
        sigData.setConfiguration(config);

        // 署名
        ByteArrayOutputStream bout = (ByteArrayOutputStream)sigData.sign();
        // The cast relies on sign returning a ByteArrayOutputStream. Any other stream type would
        // raise ClassCastException here.
        byte[] bSignedData = bout.toByteArray();

        // 証明書を付加しない場合は、署名済みのSignedDataから証明書を取り除く
        if (!fCertInclude) {
            try {
                CMSSignedData cmsSigData = TSUtility.decodeToCMSSignedData(bSignedData);
                bSignedData = new CMSContentInfo(new CMSContentType("1.2.840.113549.1.7.2"),
                    new CMSSignedData(cmsSigData.getVersion(), cmsSigData.getDigestAlgorithms(),
                        cmsSigData.getEncapContentInfo(), null, cmsSigData.getCrls(),
                        cmsSigData.getSignerInfos())).encode(new ASN1BEREncoder());
            } catch (ASN1DecodingException e) {
                throw new SignedDataException("Failed in the removal of the certificates.");
            } catch (ASN1EncodingException e) {
                throw new SignedDataException("Failed in the removal of the certificates.");
            }
        }
        return bSignedData;
    }

    /**
     * 指定コンテンツのSignedTSRequestを生成します。
     *
     * @param bTSRequest コンテンツ(TimeStampReq)
     * @param sP12CertPath P12ファイルのパス
     * @param sP12CertPin P12ファイルのパスワード
     * @param sSignatureAlgorithm 署名アルゴリズム
     * @param fCertInclude SignedTSRequestに証明書を付加する (true)/しない (false)
     *
     * @exception SignedDataException
     *                  CMS処理に失敗した場合
     * @exception CertificateException
     *                  証明書に関するエラーが発生した場合
     * @exception KeyStoreException
     *                  キーストアに問題があった場合
     * @exception NoSuchAlgorithmException
     *                  キーストアから秘密鍵を取り出す処理で例外が発生した場合
     * @exception UnrecoverableKeyException
     *                  キーストアから秘密鍵を取り出す処理で例外が発生した場合
     * @exception IOException
     *                  P12ファイルの読み込みに失敗した場合
     */
    protected static byte[] generateSignedTSRequest(byte[] bTSRequest,
                                                  String sP12CertPath,
                                                  String sP12CertPin,
                                                  String sSignatureAlgorithm,
                                                  boolean fCertInclude)
                                             throws SignedDataException,
                                                    CertificateException,
                                                    KeyStoreException,
                                                    NoSuchAlgorithmException,
                                                    UnrecoverableKeyException,
                                                    IOException {
        // A TimeStampReq is signed as plain data: SignedData version 1 with the pkcs7-data content
        // type.
        byte[] bSignedData =
            generateSignedData(bTSRequest,
                               sP12CertPath,
                               sP12CertPin,
                               sSignatureAlgorithm,
                               fCertInclude,
                               CMSSIGNEDDATA_VERSION_SIGNEDTSREQ,
                               ECONTENTTYPE_ID_DATA);

        return bSignedData;
    }

    /**
     * 指定コンテンツのTSTokenを生成します。
     *
     * @param bTSTInfo コンテンツ(DER-encoded TSTInfo)
     * @param sP12CertPath P12ファイルのパス
     * @param sP12CertPin P12ファイルのパスワード
     * @param sSignatureAlgorithm 署名アルゴリズム
     * @param fCertInclude SignedDataに証明書を付加する (true)/しない (false)
     *
     * @exception SignedDataException
     *                  CMS処理に失敗した場合
     * @exception CertificateException
     *                  証明書に関するエラーが発生した場合
     * @exception KeyStoreException
     *                  キーストアに問題があった場合
     * @exception NoSuchAlgorithmException
     *                  キーストアから秘密鍵を取り出す処理で例外が発生した場合
     * @exception UnrecoverableKeyException
     *                  キーストアから秘密鍵を取り出す処理で例外が発生した場合
     * @exception IOException
     *                  P12ファイルの読み込みに失敗した場合
     */
    protected static byte[] generateTSToken(byte[] bTSTInfo,
                                          String sP12CertPath,
                                          String sP12CertPin,
                                          String sSignatureAlgorithm,
                                          boolean fCertInclude)
                                     throws SignedDataException,
                                            CertificateException,
                                            KeyStoreException,
                                            NoSuchAlgorithmException,
                                            UnrecoverableKeyException,
                                            IOException {
        // A token carries TSTInfo under the id-ct-TSTInfo content type with SignedData version 3.
        // CMS requires version 3 whenever the content type is not id-data.
        byte[] bSignedData =
            generateSignedData(bTSTInfo,
                               sP12CertPath,
                               sP12CertPin,
                               sSignatureAlgorithm,
                               fCertInclude,
                               CMSSIGNEDDATA_VERSION_TSTOKEN,
                               ECONTENTTYPE_ID_CT_TSTINFO);
        return bSignedData;
    }

    /**
     * 署名時に使用されたX.509公開鍵証明書と秘密鍵をP12ファイルから読み込みます。
     *
     * @param config SignedData生成config
     * @param sP12Path P12ファイルのパス
     * @param sP12Pin P12ファイルのパスワード
     *
     * @exception CertificateException
     *                  証明書に関するエラーが発生した場合
     * @exception KeyStoreException
     *                  キーストアに問題があった場合
     * @exception NoSuchAlgorithmException
     *                  キーストアから秘密鍵を取り出す処理で例外が発生した場合
     * @exception UnrecoverableKeyException
     *                  キーストアから秘密鍵を取り出す処理で例外が発生した場合
     * @exception IOException
     *                  P12ファイルの読み込みに失敗した場合
     * @exception SignedDataException
     *                  CMS処理に失敗した場合
     */
    private static void setupSignerCertAndPrivateKey(SignedDataConfiguration config,
                                                   String sP12Path,
                                                   String sP12Pin)
                                              throws CertificateException,
                                                     IOException,
                                                     KeyStoreException,
                                                     NoSuchAlgorithmException,
                                                     UnrecoverableKeyException,
                                                     SignedDataException {
        // Declared outside the try so the finally block can reach it. It stays null if opening the
        // file fails.
        FileInputStream oFis = null;

        try {
            // A missing or unreadable path fails here with FileNotFoundException, which is an
            // IOException.
            oFis = new FileInputStream(sP12Path);

            KeyStore oKs = KeyStore.getInstance(KEYSTORE_TYPE_PKCS12);
            // The same PIN unlocks the store here and the key entry below. A null PIN fails at
            // toCharArray with NullPointerException.
            oKs.load(oFis, sP12Pin.toCharArray());

            // 秘密鍵と証明書のaliasを取得します
            Enumeration oEnum = oKs.aliases();
            // Only the first alias the store lists is used, so the file is expected to hold the
            // signer's entry alone or first. An empty store makes nextElement throw
            // NoSuchElementException.
            String sAlias = (String) oEnum.nextElement();

            Certificate oCert = oKs.getCertificate(sAlias);
            // The cast expects the entry under that alias to be a private key.
            PrivateKey oPriKey =
                (PrivateKey)oKs.getKey(sAlias, sP12Pin.toCharArray());
            // Certificate and key are both written into the configuration that generateSignedData
            // later passes to SignedData.
            config.setCertificate(oCert);
            config.setPrivateKey(oPriKey);
        } finally {
            // Runs on success and on every exception above, so the handle is released even when
            // loading or key retrieval fails.
            TSUtility.closeInputStream(oFis);
        }
    }

    /** 本クラスをインスタンス化できないようにprivateコンストラクタを設定する */
    private TSSignedDataFactory() {

    }

}
