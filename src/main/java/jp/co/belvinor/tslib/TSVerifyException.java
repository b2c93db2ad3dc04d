/*
 * Signals a failed verification; every constructor ORs the caller's method code with 10 (0xa), so
 * a method code ending in 0x00 ends in 0x0a.
 */
package jp.co.belvinor.tslib;

/**
 * 検証に失敗した場合に送出される例外クラス。
 */
public class TSVerifyException extends TSException {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 20061106140601L;
	
	/**
	 * エラーコード
	 */
	private static final int MY_ERROR_CODE = 10;
	
	/**
	 * 例外を生成します。<br>
	 * エラーコードは引数の値をOR演算したものがセットされます。
	 *
	 */
	public TSVerifyException(final int nMethodCode) {
		
		// The error code combines the method code and 10 by bitwise OR.
		super(nMethodCode | MY_ERROR_CODE);
	}
	
	/**
	 * 例外を生成します。<br>
	 * メッセージ詳細 strFreeTextがセットされ、エラーコードは引数の値をOR演算したものがセットされます。
	 *
	 */
	public TSVerifyException(final int nMethodCode,
							 final String strFreeText) {
		
		// The free-text detail is passed on with the combined code.
		super(nMethodCode | MY_ERROR_CODE, strFreeText);
	}
	
	/**
	 * 例外を生成します。<br>
	 * メッセージ詳細 strFreeTextがセットされ、エラーコードは引数の値をOR演算したものがセットされます。
	 *
	 */
	public TSVerifyException(final int nMethodCode,
							 final String strFreeText,
							 final Throwable causeException) {
		
		// Also passes the cause so the original exception is kept.
		super(nMethodCode | MY_ERROR_CODE, strFreeText, causeException);
	}
	
	/**
	 * 例外を生成します。<br>
	 * エラーコードは引数の値をOR演算したものがセットされます。
	 */
	public TSVerifyException(final int nMethodCode,
							 final Throwable causeException) {
		
		super(nMethodCode | MY_ERROR_CODE, causeException);
	}
}
