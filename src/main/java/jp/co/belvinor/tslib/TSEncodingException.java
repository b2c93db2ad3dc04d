/*
 * Defines the exception thrown when encoding or decoding fails. It adds no state and only fixes
 * the category bits of the error code. Each constructor ORs MY_ERROR_CODE (0x3C) into the caller's
 * method code and passes the result, with any free text and cause, to the matching protected
 * TSException constructor. Free-text rendering, cause chaining and toString all come from
 * TSException.
 */
package jp.co.belvinor.tslib;

/**
 * 本クラスは、エンコード／デコード処理中にエラーが発生する場合に送出される例外を扱うためのクラスです。
 * </ul>
 * <p>本クラスを使用する場合、以下の2つの方法で使用することを推奨します。
 * <ul>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージを出力する際にプログラムで特定されるような事項をフリーテキストに含めたい場合
 *     <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSEncodingException#TSEncodingException(int, java.lang.String) TSEncodingException(int, String)},
 *           {@link jp.co.belvinor.tslib.TSEncodingException#TSEncodingException(int, java.lang.String, java.lang.Throwable) TSEncodingException(int, String, Throwable)}
 *        </li>
 *     </ul>
 *     に示すフォーマットのコンストラクタで生成したインスタンスをスローする。
 * </li>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージをアプリケーションのメッセージ出力部分で出力(catch)したい場合
 * <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSEncodingException#TSEncodingException(int) TSEncodingException(int)},
 *        {@link jp.co.belvinor.tslib.TSEncodingException#TSEncodingException(int, java.lang.Throwable) TSEncodingException(int, Throwable)}
 *     </li>
 *     </ul>
 *     に示すフォーマットのコンストラクタで生成したインスタンスをスローする。
 * </li>
 * </ul>
 *
 */
public class TSEncodingException extends TSException {

	    // シリアルバージョンUID
	    private static final long serialVersionUID = 20061106140600L;

	    // TSPLib 例外コード = 0x0000003C
	    private final static int MY_ERROR_CODE = 0x3C;

	    /**
	     * メソッドコードのみの指定を可能としたコンストラクタ。<br>
	     * このコンストラクタから生成されたインスタンスでは、自フォルト引数{@link TSException#m_strFreeText}
	     * の値は常に {@code null} となります。
	     *
	     * @param nMethodCode メソッドコード
	     */
	    public TSEncodingException(int nMethodCode) {
	        // The codes are merged with OR, not addition. A method code of 0x1200 becomes 0x123C,
	        // but bits it shares with 0x3C are absorbed, so 0x04 gives just 0x3C. No free text is
	        // set here, so getFreeText returns null.
	        super(MY_ERROR_CODE | nMethodCode);
	    }

	    /**
	     * メソッドコードと自フリーテキストの指定を可能としたコンストラクタ
	     *
	     * @param nMethodCode メソッドコード
	     * @param strFreeText フリーテキスト文字列
	     */
	    public TSEncodingException(int nMethodCode, String strFreeText) {
	        // The text is kept as given, null included. With no cause attached, getFreeText
	        // returns it unchanged.
	        super(MY_ERROR_CODE | nMethodCode, strFreeText);
	    }

	    /**
	     * メソッドコード・自フリーテキスト・元とする例外の指定を可能としたコンストラクタ<br>
	     *
	     * @param nMethodCode メソッドコード
	     * @param strFreeText フリーテキスト文字列
	     * @param causeException 元とする例外
	     */
	    public TSEncodingException(int nMethodCode, String strFreeText, Throwable causeException) {
	        // Text and cause are both kept, so getFreeText renders them as text(cause message),
	        // for example "bad tag(EOF)".
	        super(MY_ERROR_CODE | nMethodCode, strFreeText, causeException);
	    }

	    /**
	     * メソッドコード・元とする例外の指定を可能としたコンストラクタ<br>
	     * このコンストラクタから生成されたインスタンスでは、自フォルト引数{@link TSException#m_strFreeText}
	     * の値は常に {@code null} となります。
	     *
	     * @param nMethodCode メソッドコード
	     * @param causeException 元とする例外
	     */
	    public TSEncodingException(int nMethodCode, Throwable causeException) {
	        // The cause is attached once through initCause, so a later setCause on this instance
	        // throws IllegalStateException. getFreeText returns null here because no free text
	        // exists.
	        super(MY_ERROR_CODE | nMethodCode, causeException);
	    }
	}
