/*
 * Defines the catch-all exception for errors that fit none of the other categories. It sets
 * category value 0x10 in the error code by ORing it with the caller's method code. Each
 * constructor then passes that code, along with optional free text and cause, to the TSException
 * constructor of the same shape. No fields beyond the constant are added.
 */
package jp.co.belvinor.tslib;

/**
 * 本クラスは、その他のエラーが発生する場合に送出される例外を扱うためのクラスです。
 * </ul>
 * <p>本クラスを使用する場合、以下の2つの方法で使用することを推奨します。
 * <ul>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージを出力する際にプログラムで特定されるような事項をフリーテキストに含めたい場合
 *     <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSOtherException#TSOtherException(int, java.lang.String) TSOtherException(int, String)},
 *           {@link jp.co.belvinor.tslib.TSOtherException#TSOtherException(int, java.lang.String, java.lang.Throwable) TSOtherException(int, String, Throwable)}
 *        </li>
 *     </ul>
 *     に示すフォーマットのコンストラクタで生成したインスタンスをスローする。
 * </li>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージをアプリケーションのメッセージ出力部分で出力(catch)したい場合
 * <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSOtherException#TSOtherException(int) TSOtherException(int)},
 *        {@link jp.co.belvinor.tslib.TSOtherException#TSOtherException(int, java.lang.Throwable) TSOtherException(int, Throwable)}
 *     </li>
 *     </ul>
 *     に示すフォーマットのコンストラクタで生成したインスタンスをスローする。
 * </li>
 * </ul>
 *
 */
public class TSOtherException extends TSException {

    // シリアルバージョンUID
    private static final long serialVersionUID = 20061106135600L;

    // TSPLib 例外コード = 0x00000010
    private final static int MY_ERROR_CODE = 0x10;

    /**
     * メソッドコードのみの指定を可能としたコンストラクタ。<br>
     * このコンストラクタから生成されたインスタンスでは、自フォルト引数{@link TSException#m_strFreeText}
     * の値は常に {@code null} となります。
     *
     * @param nMethodCode メソッドコード
     */
    public TSOtherException(int nMethodCode) {
        // Method code 0x0400 becomes 0x0410, and toString prints it as 0x410. Free text is left
        // null.
        super(MY_ERROR_CODE | nMethodCode);
    }

    /**
     * メソッドコードと自フリーテキストの指定を可能としたコンストラクタ
     *
     * @param nMethodCode メソッドコード
     * @param strFreeText フリーテキスト文字列
     */
    public TSOtherException(int nMethodCode, String strFreeText) {
        // The string is stored as given. A null here makes toString print FreeText: null.
        super(MY_ERROR_CODE | nMethodCode, strFreeText);
    }

    /**
     * メソッドコード・自フリーテキスト・元とする例外の指定を可能としたコンストラクタ<br>
     *
     * @param nMethodCode メソッドコード
     * @param strFreeText フリーテキスト文字列
     * @param causeException 元とする例外
     */
    public TSOtherException(int nMethodCode, String strFreeText, Throwable causeException) {
        // getFreeText renders the pair as text(cause message). A cause lacking a message renders
        // as text(null).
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
    public TSOtherException(int nMethodCode, Throwable causeException) {
        // The cause is set once through initCause. With free text null, getFreeText returns null
        // rather than the cause's message.
        super(MY_ERROR_CODE | nMethodCode, causeException);
    }

}
