/*
 * Signals that DER input could not be parsed into the expected structure. Every constructor ORs
 * error code 61 (0x3d) into the caller's method code before passing it on to TSException. For
 * example, the MessageImprint decode code 0xa1090400 becomes 0xa109043d, and the PKIStatusInfo
 * decode code 0xa10a0400 becomes 0xa10a043d.
 */
package jp.co.belvinor.tslib;

/**
 * 本パッケージから出力される例外の一つで<strong>デコードに関する例外</strong>を表す。<br>
 * 本クラスは以下のような状況の場合にスローされる。<br>
 * <ul>
 *  <li>デコードを実施した要素が指定データ形式ではない場合</li>
 *  <li>デコードを実施した要素内の一部のデータが指定データ形式ではない等で<br>ASN1のデコード処理で問題が発生した場合</li>
 * </ul>
 */
public class TSDecodingException extends TSException {
/**
 * 61 is below 256, so it fits in the low byte that the method codes leave at zero.
 */
private static final int MY_ERROR_CODE = 61;
private static final long serialVersionUID = 20061106135800L;

/**
 * 例外の情報（フリーテキスト）なしのコンストラクタ<br>
 * @param nMethodCode 発生したメソッドを識別するコード。呼び出し元クラスの定数(METHOD_CODE_XXX)で定義された値を設定する。
 */
public TSDecodingException(
		int nMethodCode) {
	// The OR merges the method code with this exception's kind into a single code.
	super(nMethodCode | MY_ERROR_CODE);
	}

/**
 * 例外の情報（フリーテキスト）ありのコンストラクタ<br>
 * @param nMethodCode　発生したメソッドを識別するコード。呼び出し元クラスの定数(METHOD_CODE_XXX)で定義された値を設定する。
 * @param strFreeText　エラーのフリーフォーマットテキスト
 */
public TSDecodingException(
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
public TSDecodingException(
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
public TSDecodingException(
		int nMethodCode,
		Throwable causeException) {
	super(nMethodCode | MY_ERROR_CODE, causeException);
}

} // end of class
