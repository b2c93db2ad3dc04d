/*
 * Forms the base of the library's exceptions. It adds an optional free-text string and a cause to
 * the error code and message held by ProjectException, and renders all of them as one bracketed
 * line. The protected constructors are reached only through subclasses, which pass an already
 * combined code. getFreeText and toString both go through concatErrMsg, which appends the cause's
 * message in parentheses only when free text is present. A cause is attached at most once, either
 * by a constructor or by setCause.
 */
package jp.co.belvinor.tslib;

import jp.co.belvinor.security.toolslib.ProjectException;

/**
 * 本クラスは、TSPLib内部で発生する例外を扱うクラスです。
 *
 *
 */
public class TSException extends ProjectException {

    // シリアルバージョンUID
    private static final long serialVersionUID = 20061106135200L;

    // フリーテキスト文字列
    private String m_strFreeText;

    /**
     * フリーテキスト文字列を生成します。
     * <P>
     * 本メソッドでは、以下に示す条件にて文字列を生成し、その値を呼び出し元に返します。<BR>
     *
     * <UL>
     * <LI>自フォルト引数{@link #m_strFreeText}のデータが存在し、自フォルト引数{@link Throwable#initCause(Throwable)}のデータが存在する場合<BR>
     * 　以下のフォーマットに従い、文字列を生成します。<BR>
     * 　　<BR>
     * 　　{自フォルト引数メンバ変数値}({自フォルト引数initCause()値-メッセージ})
     * 　　<BR><BR>
     * <LI>自フォルト引数{@link #m_strFreeText}のデータが存在し、自フォルト引数{@link Throwable#initCause(Throwable)}が存在しない場合<BR>
     * 　自フォルト引数{@link #m_strFreeText}の値を返します。
     *
     * <LI>自フォルト引数{@link #m_strFreeText}のデータが存在しない場合<BR>
     * 　{@code null}を返します。
     * </UL>
     *
     * <P>
     * @return 生成されたフリーテキスト
     */
    private String concatErrMsg() {

        /* フリーテキストのデータ生成 */
        String sMsg = m_strFreeText;

        // getCause is final, so no subclass can change which cause gets appended.
        Throwable cause = this.getCause();

        // A cause is appended only alongside free text. When the text is null the method returns
        // null even if a cause exists, so a cause-only exception shows FreeText: null.
        if (sMsg != null && cause != null) {

            /* 自フォルト引数initCause()値 */
            String sOptMsg = cause.getMessage();
            // A cause with no message is rendered as the literal word null, giving for example
            // "write failed(null)".
            if (sOptMsg == null) {
                sOptMsg = "null";
            }

            /* 連結したフリーテキスト */
            StringBuffer sbuf = new StringBuffer(sMsg.length() + sOptMsg.length() + 2);

            // The reserved capacity is both lengths plus two for the parentheses. For "read
            // failed" and "EOF" this yields exactly "read failed(EOF)".
            sbuf.append(sMsg);
            sbuf.append("(");
            sbuf.append(sOptMsg);
            sbuf.append(")");

            sMsg = sbuf.toString();
        }

        return sMsg;
    }

    /**
     * コンストラクタです。エラーコードを指定し、本クラスを生成します。
     *
     * @param nErrorCode TSPLib固有例外コード
     */
    protected TSException(int nErrorCode) {
        super(nErrorCode);
        return;
    }

    /**
     * コンストラクタです。エラーコード・フリーテキスト文字列を指定し、本クラスを生成します。
     *
     * @param nErrorCode TSPLib固有例外コード
     * @param sFreeText フリーテキスト文字列
     */
    protected TSException(int nErrorCode, String sFreeText) {
        super(nErrorCode);
        // Stored as given. A null value makes getFreeText return null.
        m_strFreeText = sFreeText;
        return;
    }

    /**
     * コンストラクタです。エラーコード・フリーテキスト文字列・{@code causeException}を指定し、本クラスを生成します。<br>
     *
     * @param nErrorCode TSPLib固有例外コード
     * @param sFreeText フリーテキスト文字列
     * @param oCauseException 元とする例外
     */
    protected TSException(int nErrorCode, String sFreeText, Throwable oCauseException) {
        super(nErrorCode);
        m_strFreeText = sFreeText;
        // initCause works only once per instance, and passing null here still counts as that one
        // call. A later setCause on this object therefore throws IllegalStateException.
        super.initCause(oCauseException);
        return;
    }

    /**
     * コンストラクタです。エラーコード・{@code causeException}を指定し、本クラスを生成します。<br>
     * また、フリーテキスト文字列には{@code null}が設定されます。<br>
     *
     * @param nErrorCode TSPLib固有例外コード
     * @param oCauseException 元とする例外
     */
    protected TSException(int nErrorCode, Throwable oCauseException) {
        super(nErrorCode);
        // The same one-time rule applies. Because free text stays null, the cause's message never
        // appears through getFreeText.
        super.initCause(oCauseException);
        return;
    }

    /**
     * 本メソッドはこのクラスがガーベッジコレクションにより回収される場合に
     * 呼び出される。<br>
     * フリーテキストへの参照をクリアします。
     *
     * @exception Throwable 基底クラスの解放処理で例外が発生した場合。
     */
    protected final void finalize() throws Throwable {

        // 文字列型への参照をnullにする
        m_strFreeText = null;

        // The parent's finalizer still runs after the field is cleared. Being final, this method
        // cannot be replaced by subclasses.
        super.finalize();
    }

    /**
     * 本クラスのcauseプロパティを取得します。
     * <P>
     * @return 本インスタンスのcauseプロパティ。デフォルト値は{@code null}
     */
    public final Throwable getCause() {
        return super.getCause();
    }

    /**
     * 自フォルト引数{@link #m_strFreeText}の文字列値を返します。
     * <P>
     *
     * @return フリーテキスト文字列
     */
    public final String getFreeText() {

        // *****************************************
        // TSExceptionではフリーテキストを連結します。
        // *****************************************
        return concatErrMsg();

    }

    /**
     * {@link #getCause() 本クラスのcause}プロパティを設定します。
     * <P>
     */
    protected final void setCause(Throwable oCause) {
        // Throws IllegalStateException if a constructor or an earlier call already set a cause.
        // Throws IllegalArgumentException if oCause is this exception itself.
        this.initCause(oCause);
    }

    /**
     * 自フォルト引数{@link #m_strFreeText}の文字列値をセットします。
     * <P>
     *
     * @param sFreeText フリーテキスト文字列
     */
    protected final void setFreeText(String sFreeText) {
        m_strFreeText = sFreeText;
    }

    /**
     * 本クラスの文字列表現を返します。
     * <p>
     * 以下のフォーマットで文字情報を生成し、呼び出し元に戻します。
     * <p>
     * <code>[本クラスのクラス名: ErrorCode 自フォルト引数{@link ProjectException#m_nErrorCode} ErrorMessage 自フォルト引数{@link ProjectException#m_strErrorMsg} FreeText: 自フォルト引数{@link #getFreeText()}]</code>
     *
     * @return 本クラスの文字列表現
     */
    public final String toString() {

        StringBuffer sbuf = new StringBuffer();
        String sFullName = this.getClass().getName();

        sbuf.append("[");
        // Keeps only the simple name: for jp.co.belvinor.tslib.TSOtherException the substring starts
        // just after the last dot. With no dot, lastIndexOf gives -1, so +1 keeps the whole name.
        sbuf.append(sFullName.substring(sFullName.lastIndexOf(".") + 1, sFullName.length()));
        sbuf.append(":");

        sbuf.append(" ErrorCode 0x");
        // Prints in lower case with no leading zeros, so 0x123C shows as 0x123c. A negative code
        // prints as eight hex digits.
        sbuf.append(Integer.toHexString(getErrorCode()));

        sbuf.append(" ErrorMessage ");
        sbuf.append(getErrorMsg());

        sbuf.append(" FreeText: ");
        // A null free text is appended as the word null, e.g. [TSOtherException: ErrorCode 0x10
        // ErrorMessage ... FreeText: null].
        sbuf.append(getFreeText());

        sbuf.append("]");

        return sbuf.toString();
    }

}
