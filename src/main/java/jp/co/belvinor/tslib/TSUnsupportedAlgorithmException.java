/*
 * Signals an unsupported algorithm; every constructor builds its error code by ORing the caller's
 * method code with 15. For example, TSTInfo's decode code 0xa1040400 gives 0xa104040f.
 */
package jp.co.belvinor.tslib;

/**
 * Algorithmがサポート外の場合に送出される例外クラス。
 */
public class TSUnsupportedAlgorithmException extends TSException {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 200611061409L;
	
	/**
	 * エラーコード
	 */
	private static final int MY_ERROR_CODE = 15;
	
	/**
	 * 例外を生成します。<br>
	 * エラーコードは引数の値をOR演算したものがセットされます。
	 *
	 */
	public TSUnsupportedAlgorithmException(final int nMethodCode) {
		
		// The OR keeps the method code intact when its low bits are zero, as they are for
		// TSTInfo's codes, which are multiples of 0x100.
		super(nMethodCode | MY_ERROR_CODE);
	}
	
	/**
	 * 例外を生成します。<br>
	 * メッセージ詳細 strFreeTextがセットされ、エラーコードは引数の値をOR演算したものがセットされます。
	 *
	 */
	public TSUnsupportedAlgorithmException(final int nMethodCode,
										   final String strFreeText) {
		
		// The free-text detail is passed on together with the combined code.
		super(nMethodCode | MY_ERROR_CODE, strFreeText);
	}
	
	/**
	 * 例外を生成します。<br>
	 * メッセージ詳細 strFreeTextがセットされ、エラーコードは引数の値をOR演算したものがセットされます。
	 *
	 */
	public TSUnsupportedAlgorithmException(final int nMethodCode,
										   final String strFreeText,
										   final Throwable causeException) {
		
		// Also passes the cause so the original exception is kept.
		super(nMethodCode | MY_ERROR_CODE, strFreeText, causeException);
	}
	
	/**
	 * 例外を生成します。<br>
	 * エラーコードは引数の値をOR演算したものがセットされます。
	 */
	public TSUnsupportedAlgorithmException(final int nMethodCode,
										   final Throwable causeException) {
		
		super(nMethodCode | MY_ERROR_CODE, causeException);
	}
}
