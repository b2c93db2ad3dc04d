/*
 * Signals data the library doesn't support; every constructor ORs the caller's method code with 57
 * (0x39). For example, TSTInfo's setVersion code 0xa1040600 gives 0xa1040639.
 */
package jp.co.belvinor.tslib;

/**
 * DataがTSライブラリの対応外である場合に送出される例外クラス。
 */
public class TSUnsupportedDataException extends TSException {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 20061106140800L;
	
	/**
	 * エラーコード
	 */
	private static final int MY_ERROR_CODE = 57;
	
	/**
	 * 例外を生成します。<br>
	 * エラーコードは引数の値をOR演算したものがセットされます。
	 *
	 */
	public TSUnsupportedDataException(final int nMethodCode) {
		
		// The error code combines the method code and 57 by bitwise OR.
		super(nMethodCode | MY_ERROR_CODE);
	}
	
	/**
	 * 例外を生成します。
	 * メッセージ詳細 strFreeTextがセットされ、エラーコードは引数の値をOR演算したものがセットされます。
	 *
	 */
	public TSUnsupportedDataException(final int nMethodCode,
									  final String strFreeText) {
		
		// The free-text detail is passed on with the combined code.
		super(nMethodCode | MY_ERROR_CODE, strFreeText);
	}
	
	/**
	 * 例外を生成します。
	 * メッセージ詳細 strFreeTextがセットされ、エラーコードは引数の値をOR演算したものがセットされます。
	 *
	 */
	public TSUnsupportedDataException(final int nMethodCode,
									  final String strFreeText,
									  final Throwable causeException) {
		
		// Also passes the cause so the original exception is kept.
		super(nMethodCode | MY_ERROR_CODE, strFreeText, causeException);
	}
	
	/**
	 * 例外を生成します。<br>
	 * エラーコードは引数の値をOR演算したものがセットされます。
	 */
	public TSUnsupportedDataException(final int nMethodCode,
									  final Throwable causeException) {
		
		super(nMethodCode | MY_ERROR_CODE, causeException);
	}
}
