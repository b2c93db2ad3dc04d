/*
 * Checked exception that ProviderBase.getInitialContext throws when no known application-server
 * kind is set.
 */
package jp.co.belvinor.security.toolslib;

/**
 * 
 * <pre>Description:サポートしていないプロバイダの例外クラス</pre>
 * プロバイダの種別が不明な場合のException
 */
public class UnsupportedProviderException extends Exception
{

    static final long serialVersionUID = 20060127213600L;

    /**
     * 
     * <pre>コンストラクタ</pre>
     */
    public UnsupportedProviderException()
    {
    }

    /**
     * 
     * <pre>コンストラクタ</pre>
     * @param sMessage エラーメッセージ
     */
    public UnsupportedProviderException(final String sMessage)
    {
        // The message is passed to Exception unchanged.
        super(sMessage);
    }

}
