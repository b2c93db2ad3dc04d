/*
 * Gathers constants shared across the library: the certificate and certificate-store type names, a
 * default Vector capacity and the library-wide error code. It also holds paired algorithm names
 * and object identifiers for MD5, the SHA family and their RSA signature forms, plus OIDs for CMS
 * attributes and certificate extensions. The plain names such as SHA-256 or SHA256WithRSA are
 * JCA-style algorithm names, while the OID strings identify the same algorithms and attributes
 * inside encoded structures. TSPLIB_CODE has its top bit set, so as an int it is negative, yet
 * Integer.toHexString prints it as a1000000. Only static members exist, and the private
 * constructor blocks instantiation.
 */
package jp.co.belvinor.tslib;

/**
 * 本クラスは、本ライブラリターゲット定義用のフィールド情報を提供するクラスです。
 *
 *
 */
final class TSSymbols {

	/** PKCS#7 SignedDataに含まれる証明書の型を表す文字列 */
	protected final static String CERTIFICATE_TYPE = "X.509";

	/** 証明書ストアの型を表す文字列 */
	protected final static String CERTSTORE_TYPE_COLLECTION = "Collection";

	/** Vector初期化時の要素数 */
	protected final static int INITIAL_VECTOR_SIZE = 4;

	/** TSPLib本体に登録されるエラーコード */
	protected final static int TSPLIB_CODE = 0xA1000000;

	/** MD5計算処理を行う場合に指定するアルゴリズム名 */
	protected final static String MD5 = "MD5";

	/** MD5withRSA署名，署名検証を行う場合に指定するアルゴリズム名 */
	protected final static String MD5_WITH_RSA = "MD5WithRSA";

	/** MD5アルゴリズム識別用オブジェクトID */
	protected final static String OID_MD5 = "1.2.840.113549.2.5";

	/** MD5withRSA署名アルゴリズム識別用オブジェクトID */
	protected final static String OID_MD5_WITH_RSA = "1.2.840.113549.1.1.4";

	/** 拡張鍵用途拡張フィールドのオブジェクトID */
	protected final static String OID_EXTKEYUSAGE = "2.5.29.37";

	/** 拡張鍵用途拡張フィールド - タイムスタンプ用のオブジェクトID */
	protected final static String OID_EXTKEYUSAGE_TIMESTAMPING = "1.3.6.1.5.5.7.3.8";

	/** 署名証明書識別用オブジェクトID(v1) */
	protected final static String OID_SIGNING_CERTIFICATE = "1.2.840.113549.1.9.16.2.12";

	/** 署名証明書識別用オブジェクトID(v2) */
	protected final static String OID_SIGNING_CERTIFICATE_V2 = "1.2.840.113549.1.9.16.2.47";

	/** メッセージダイジェスト識別用オブジェクトID */
	protected final static String OID_MESSAGE_DIGEST = "1.2.840.113549.1.9.4";

	/** 証明書失効情報関係のオブジェクトID */
	protected final static String OID_REVOCATION_VALUES = "1.2.840.113549.1.9.16.2.24";
	/**
	 * This OID and the one below sit under the same revocation heading. They share the
	 * 1.2.840.113549.1.9.16.2 arc with the signing-certificate OIDs above.
	 */
	protected final static String OID_CERTIFICATE_VALUES = "1.2.840.113549.1.9.16.2.23";
	/**
	 * Names the other-signing-certificate attribute, a third form next to the v1 and v2
	 * signing-certificate OIDs.
	 */
	protected final static String OID_OTHER_SIGNING_CERTIFICATE = "1.2.840.113549.1.9.16.2.19";

	/** RSA暗号識別用オブジェクトID */
	protected final static String OID_RSA_ENCRYPTION = "1.2.840.113549.1.1.1";

	/** SHA-1アルゴリズム識別用オブジェクトID */
	protected final static String OID_SHA1 = "1.3.14.3.2.26";

	/** SHA-256アルゴリズム識別用オブジェクトID */
	protected final static String OID_SHA256 = "2.16.840.1.101.3.4.2.1";

	/** SHA-384アルゴリズム識別用オブジェクトID */
	protected final static String OID_SHA384 = "2.16.840.1.101.3.4.2.2";

	/** SHA-512アルゴリズム識別用オブジェクトID */
	protected final static String OID_SHA512 = "2.16.840.1.101.3.4.2.3";

	/** SHA-1withRSA署名アルゴリズム識別用オブジェクトID */
	protected final static String OID_SHA1_WITH_RSA = "1.2.840.113549.1.1.5";

	/** SHA-256withRSA署名アルゴリズム識別用オブジェクトID */
	protected final static String OID_SHA256_WITH_RSA = "1.2.840.113549.1.1.11";

	/** SHA-384withRSA署名アルゴリズム識別用オブジェクトID */
	protected final static String OID_SHA384_WITH_RSA = "1.2.840.113549.1.1.12";

	/** SHA-512withRSA署名アルゴリズム識別用オブジェクトID */
	protected final static String OID_SHA512_WITH_RSA = "1.2.840.113549.1.1.13";

	/** CRL理由コード識別用オブジェクトID */
	protected final static String OID_CRL_REASONCODE = "2.5.29.21";

	/** SHA-1計算処理を行う場合に指定するアルゴリズム名 */
	protected final static String SHA1 = "SHA1";

	/** SHA-256計算処理を行う場合に指定するアルゴリズム名 */
	protected final static String SHA256 = "SHA-256";

	/** SHA-384計算処理を行う場合に指定するアルゴリズム名 */
	protected final static String SHA384 = "SHA-384";

	/** SHA-512計算処理を行う場合に指定するアルゴリズム名 */
	protected final static String SHA512 = "SHA-512";

	/** SHA-1withRSA署名，署名検証を行う場合に指定するアルゴリズム名 */
	protected final static String SHA1_WITH_RSA = "SHA1WithRSA";

	/** SHA-256withRSA署名，署名検証を行う場合に指定するアルゴリズム名 */
	protected final static String SHA256_WITH_RSA = "SHA256WithRSA";

	/** SHA-384withRSA署名，署名検証を行う場合に指定するアルゴリズム名 */
	protected final static String SHA384_WITH_RSA = "SHA384WithRSA";

	/** SHA-512withRSA署名，署名検証を行う場合に指定するアルゴリズム名 */
	protected final static String SHA512_WITH_RSA = "SHA512WithRSA";


	/** 本クラスをインスタンス化できないようにprivateコンストラクタを設定する */
	private TSSymbols() {

	}

}
