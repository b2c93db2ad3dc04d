package jp.co.belvinor.tslib;

import java.io.Serializable;
import java.security.cert.CRL;
import java.security.cert.Certificate;

/**
 * 検証結果を示すインターフェースです。
 * 
 */
public interface VerifyResultInterface extends Serializable {
	/**
	 *  処理結果が正常である場合を示す値
	 */
	public static final int RESULT_SUCCESS = 0x00000000;
	/**
	 * 処理結果が警告である場合を示す値
	 */
	public static final int RESULT_WARNING = 0x10000000;
	/**
	 * 処理結果が異常である場合を示す値
	 */
	public static final int RESULT_FAILURE = 0x20000000;


	/*
	 * Reason Security Level 1
	 */
	/** 明示的に設定されるが、特に何も設定されない。 */
	public static final int REASON_NO_ERROR = 0x0;

	/** 署名バージョンが2以外の場合 */
	public static final int REASON_INVALID_VERSION = 0x1;


	/*
	 * Reason Security Level 2
	 */
	/** formatタイムスタンプ署名証明書もタイムスタンプ署名証明書もない場合 */
	public static final int REASON_NO_SIGNINGCERTIFICATE = 0x10;
	/** formatタイムスタンプ署名証明書しかなく、それにExtendedKeyUsageがない場合 */
	public static final int REASON_NO_SIGNERCERTIFICATE = 0x20;


	/*
	 * Reason Security Level 2.5
	 */
	/** ExtendedKeyUsageが存在するが(formatタイムスタンプ署名証明書又はタイムスタンプ署名証明書)、KeyUsageが存在しない。 */
	public static final int REASON_NO_KEYUSAGE = 0x100;


	/*
	 * Reason Security Level 3
	 */
	/** ExtendedKeyUsageが存在するが、(formatタイムスタンプ署名証明書又はタイムスタンプ署名証明書) KeyUsageのdigitalSignatureまたはnonRepudiationがcriticalでない。パターン8。 */
	public static final int REASON_DIFF_KEYUSAGE = 0x200;
	/** 「KeyUsage digitalSignature or nonRepudiation」以外(パターン1～パターン5)の場合 */
	public static final int REASON_OTHER_KEYUSAGE = 0x300;


	/*
	 * Reason Security Level 4
	 */
	/** formatタイムスタンプ署名証明書またはタイムスタンプ署名証明書でExtendedKeyUsageが存在しない場合。パターン2。 */
	public static final int REASON_NO_EXTKEYUSAGE = 0x1000;

	/**
	 * ExtendedKeyUsageがnon criticalの場合。パターン4。<br>
	 */
	public static final int REASON_NO_EXTKEYUSAGE_CRITICAL = 0x2000;

	/*
	 * Reason Security Level 5
	 */
	/** ExtendedKeyUsageにKeyPurposeIdが複数ある場合。 */
	public static final int REASON_EXTKEYUSAGE_MULTI_KEYPURPOSEID = 0x3000;


	/*
	 * Reason Security Level 6
	 */
	/** generalizedTimeがCRLのthisUpdateより前にある場合 */
	public static final int REASON_ISSUE_AFTER_ON_CRL = 0x10000;

	/*
	 * Reason Security Level 7
	 */
	/** generalizedTimeがCRLのRevokedListのRevocationDateより後 */
	public static final int REASON_ON_CRL = 0x20000;

	/*
	 * Reason Security Level 8
	 */
	/** generalizedTimeがCRLのRevokedListのRevocationDateより後にあり、理由区分が0の場合 */
	public static final int REASON_ON_CRL_REASON_0 = 0x30000;
	/** generalizedTimeがCRLのRevokedListのRevocationDateより後にあり、理由区分が3の場合 */
	public static final int REASON_ON_CRL_REASON_3 = 0x40000;
	/** generalizedTimeがCRLのRevokedListのRevocationDateより後にあるが、理由区分がKeyCompromiseのため、ライフタイムは終了する */
	public static final int REASON_ON_CRL_REASON_4 = 0x50000;
	/** generalizedTimeがCRLのRevokedListのRevocationDateより後にあるが、理由区分がCessationOfOperationのため、ライフタイムは終了する */
	public static final int REASON_ON_CRL_REASON_5 = 0x60000;

	/** CRLが存在しないが、その他いずれかの理由でCRLが検証していないことを示す */
	public static final int REASON_CRL_UNCONFIRMED = 0x70000;
	/*
	 *  Reason Security Level 0:予約領域
	 */
	/** 署名者が複数存在する場合 */
	public static final int REASON_MULTI_SIGNATURE = 0x100000;
	/** messageDigestの照合に失敗した場合 */
	public static final int REASON_UNMATCH_MESSAGEDIGEST = 0x300000;
	/** SignedDataサブレコード、TSTINFOのタイムスタンプ署名の検証をする場合 */
	public static final int REASON_UNMATCH_SIGNATURE = 0x200000;
	/** 署名者証明書がない場合 */
	public static final int REASON_NO_SIGNER_CERT = 0x1000000;
	/** 信頼できない証明書である場合 */
	public static final int REASON_NON_TRUSTED = 0x2000000;

	
	/*
	 * Verify Reason
	 */
	/** 証明書のvalidity期限外の場合 */
	public static final int REASON_INVALID_VALIDITY = 0x3000000;
	/** CRLがない場合 */
	public static final int REASON_NO_CRL = 0x4000000;
	/** 署名者証明書の発行者証明書が参照できない場合 */
	public static final int REASON_NO_ISSUER_CERT = 0x5000000;
	/** 失効元のCRLに含まれている証明書のバリデーションなど、CRLパスを検証している最中に生じたその他の証明書に関するエラー */
	public static final int REASON_ON_CRL_CERTPATH_VERIFY = 0x6000000;

	/** CRLパス構築のときに検証の対象外とされた証明書 */
	public static final int REASON_INVALID_CERT = 0x7000000;

	/** DER部の署名者でないCRLの署名 */
	public static final int REASON_INVALID_SIGNATURE_CRL = 0x8000000;
	/** DER部のタイムスタンプ署名証明書の公開鍵に一致する信頼されたトラストアンカーが存在しない場合 */
	public static final int REASON_INVALID_SIGNATURE_TRUSTANCHOR_CERT = 0x9000000;

	/** 設定されたCRLに不備があった場合 */
	public static final int REASON_INVALID_CRL = 0xA000000;

	/** EEのCRLの失効区分が3、4、5のいずれかの場合は失効するので分岐 */
	public static final int REASON_EE_CERT_ON_CRL_EITHER_3_4_5 = 0xB000000;

	/**
	 * 処理結果を取得します。
	 * 
	 * @return	処理結果を示す値
	 */
	public int getResult();

	/**
	 * 理由を取得します。
	 * 
	 * @return	理由を示す値
	 */
	public int getReason();


	/**
	 * 証明書を取得します。
	 * 
	 * @param  numIndex	証明書連鎖先頭からのインデックス
	 * @return			証明書
	 * @throws IndexOutOfBoundsException インデックスが不正な場合
	 */
	public Certificate getCertificate(int numIndex);
	
	/**
	 * 証明書連鎖中の証明書の数を取得します。
	 * 
	 * @return	証明書の数
	 */
	public int countCertificate();

	
	/**
	 * CRLを取得します。
	 * 
	 * @param  numIndex	CRL連鎖先頭からのインデックス
	 * @return			CRL
	 * @throws IndexOutOfBoundsException インデックスが不正な場合
	 */
	public CRL getCRL(int numIndex);
	
	/**
	 * CRL連鎖中のCRLの数を取得します。
	 * 
	 * @return	CRLの数
	 */
	public int countCRL();
}
