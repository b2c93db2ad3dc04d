/*
 * Signals that encode was called while a mandatory item was still unset. Every constructor ORs its
 * error code 3 into the caller's method code before passing it on to TSException. The method codes
 * shown elsewhere keep their low byte at zero, so both values stay readable; for example, the
 * MessageImprint encode code 0xa1090500 becomes 0xa1090503.
 */
package jp.co.belvinor.tslib;

/**
 * 本パッケージから出力される例外の一つで<strong>呼び出し順序に関する例外</strong>を<br>
 * 表す。<br>
 * 本クラスは以下のような状況の場合にスローされる。<br>
 * <ul>
 * <li>必須項目が未設定の状態でencodeメソッドを呼び出した場合</li>
 * </ul>
 */
public class TSCallingSequenceException extends TSException {
/**
 * Fits in the low byte that the caller's method codes leave at zero.
 */
private static final int MY_ERROR_CODE = 3;
private static final long serialVersionUID = 20061106135500L;

/**
 * 例外の情報（フリーテキスト）なしのコンストラクタ<br>
 * @param nMethodCode 発生したメソッドを識別するコード。呼び出し元クラスの定数(METHOD_CODE_XXX)で定義された値を設定する。
 */
public TSCallingSequenceException(
		int nMethodCode) {
	// The OR merges the method code with this exception's kind into a single code.
	super(nMethodCode | MY_ERROR_CODE);
	}

/**
 * 例外の情報（フリーテキスト）ありのコンストラクタ<br>
 * @param nMethodCode　発生したメソッドを識別するコード。呼び出し元クラスの定数(METHOD_CODE_XXX)で定義された値を設定する。
 * @param strFreeText　エラーのフリーフォーマットテキスト
 */
public TSCallingSequenceException(
		int nMethodCode,
		String strFreeText) {
	super(nMethodCode | MY_ERROR_CODE, strFreeText);
}

/**
 * 例外の情報（フリーテキスト） 及び 内部発生した例外オブジェクト ありのコンストラクタ<br>
 * @param nMethodCode　発生したメソッドを識別するコード。呼び出し元クラスの定数(METHOD_CODE_XXX)で定義された値を設定する。
 * @param strFreeText　エラーのフリーフォーマットテキスト
 * @param causeException 内部で発生した例外オブジェクト
 */
public TSCallingSequenceException(
		int nMethodCode,
		String strFreeText,
		Throwable causeException) {
	super(nMethodCode | MY_ERROR_CODE, strFreeText, causeException);
	}

/**
 * 例外の情報（フリーテキスト） なし及び 内部発生した例外オブジェクト ありのコンストラクタ<br>
 * @param nMethodCode　発生したメソッドを識別するコード。呼び出し元クラスの定数(METHOD_CODE_XXX)で定義された値を設定する。
 * @param causeException 内部で発生した例外オブジェクト
 */
public TSCallingSequenceException(
		int nMethodCode,
		Throwable causeException) {
	super(nMethodCode | MY_ERROR_CODE, causeException);
}

} // end of class
