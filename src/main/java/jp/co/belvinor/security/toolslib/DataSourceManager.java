/*
 * Resolves a JDBC DataSource by its JNDI name and hands out connections from it. A caller sets the
 * data source URL, calls execute, then calls getConnection. execute first checks the static table
 * shared by every instance, and only on a miss looks the name up through the initial context from
 * the superclass, caching the result under the same URL. The provider kind inherited from the
 * superclass decides which lookup path is allowed and whether getConnection passes the user and
 * pin on to the data source.
 */
package jp.co.belvinor.security.toolslib;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 *  <p>Title: DataSourceManager</p>
 */
public class DataSourceManager extends ProviderBase {

    // common field

    /* The member variable that has an resource URL of the datasource */
    private String m_sDataSourceURL;
    /* The member variable that has an object of the DataSource */
    private DataSource m_oDataSource;

    /**
     *  constructor
     */
    public DataSourceManager() {

        // providerKindのデフォルト値
        super(PROVIDER_WEBSPHERE, "iiop://localhost:900", "com.ibm.ejs.ns.jndi.CNInitialContextFactory");

    }

    /**
     *  constructor
     *
     * <dl><dt>overloading</dt>
     * <dd>使用しているApplicationServerの識別子とProviderのホスト名、コンテキストファクトリを指定する。</dd></dl>
     *
     * @param paramProviderKind <code>int</code>
     * @param paramProviderUrl <code>String</code>
     * @param paramContextFactory <code>String</code>
     */
    public DataSourceManager(int paramProviderKind, String paramProviderUrl, String paramContextFactory) {

        // The provider kind is an integer identifier handed straight to the superclass; only the
        // kinds handled in execute and getConnection are usable with this class.
        super(paramProviderKind, paramProviderUrl, paramContextFactory);

    }

    /**
     *  constructor
     *
     * <dl><dt>overloading</dt>
     * <dd>使用しているApplicationServer名とProviderのホスト名、コンテキストファクトリを指定する。</dd></dl>
     *
     * @param paramProviderName <code>String</code>
     * @param paramProviderUrl <code>String</code>
     * @param paramContextFactory <code>String</code>
     */
    public DataSourceManager(String paramProviderName, String paramProviderUrl, String paramContextFactory) {

        super(paramProviderName, paramProviderUrl, paramContextFactory);

    }

    /**
     * データソースURLに対応するデータソースを Hashtable から取得する。
     * Hashtable に存在しない場合、指定されたアプリケーションサーバーから取得して Hashtable に登録する。
     * @throws NamingException
     * @throws UnsupportedProviderException
     */
    public void execute() throws NamingException, UnsupportedProviderException {

        // DataSourceTableに登録されているデータソースを利用する。
        try {

            // Hashtable からデータソースとして取得する
            setDataSource((DataSource)DataSourceTable.m_dsTable.get(getDataSourceURL()));

        } catch (NullPointerException e) {

            // Not Operation
        }

        // Null here means the URL was not cached yet. Because the cache read always replaces the
        // field, a value left from an earlier URL is dropped, unless the URL is null: then
        // Hashtable.get throws before the field is touched.
        if(getDataSource() == null) {

            // null の場合は、アプリケーションサーバーから取得する
            switch(getProviderKind()) {

            // Kinds 1, 2 and 5 share one path, a plain JNDI lookup whose result is cast to
            // DataSource.
            case PROVIDER_UNIFY:
            case PROVIDER_WEBSPHERE:
            case PROVIDER_JBOSS:
                // InitialLoContext を取得
                InitialContext iniCtx = getInitialContext();

                // データソースの取得
                setDataSource((DataSource)iniCtx.lookup(getDataSourceURL()));

                break;

            // Kind 4 performs the same lookup here; it differs only in how getConnection opens the
            // connection.
            case PROVIDER_INTERSTAGE:

                // Context を取得
                InitialContext ctx = getInitialContext();

                // データソースの取得
                setDataSource((DataSource)ctx.lookup(getDataSourceURL()));

                break;

            default:

                // An unsupported kind throws before the cache put, so nothing is stored for this
                // URL.
                throw new UnsupportedProviderException("サポートしていないアプリケーションサーバが指定されました");
            }

            // データソースを Hashtable へ登録する。
            DataSourceTable.m_dsTable.put(getDataSourceURL(), getDataSource());

        }

    }

    /**
     *  @return <code>DataSource</code>
     */
    public DataSource getDataSource() {

        return m_oDataSource;

    }

    /**
     *  @return <code>String</code>
     */
    public String getDataSourceURL() {

        return m_sDataSourceURL;

    }

    /**
     *  @param newDataSource <code>DataSource</code>
     */
    public void setDataSource(DataSource newDataSource) {

        m_oDataSource = newDataSource;

    }

    /**
     *  @param newDataSourceURL <code>String</code>
     */
    public void setDataSourceURL(String newDataSourceURL) {

        m_sDataSourceURL = newDataSourceURL;

    }

    /**
     * アプリケーションサーバー毎のコネクション取得
     * @param user
     * @param pin
     * @throws CallingSequenceException
     * @throws SQLException
     * @throws UnsupportedProviderException
     * @return <code>Connection</code>
     */
    public Connection getConnection(String user, String pin) throws CallingSequenceException, SQLException, UnsupportedProviderException {

        // Local Field
        Connection conn = null;
        DataSource ds = null;

        // DataSourceを取得
        ds = getDataSource();

        // A null data source means execute was not called or did not set one; this is reported as
        // a calling-order error rather than as a null return.
        if(ds != null) {

            // ApplicationServerの識別子に従い処理を振る。
            switch(getProviderKind()) {

            case PROVIDER_UNIFY:
            case PROVIDER_WEBSPHERE:
            case PROVIDER_JBOSS:
                conn = ds.getConnection(user, pin);
                break;

            // Kind 4 calls the no-argument getConnection, so the user and pin arguments are not
            // used.
            case PROVIDER_INTERSTAGE:
                conn = ds.getConnection();
                break;

            default:
                // Any kind other than 1, 2, 4 or 5 throws here even though a data source is
                // present.
                throw new UnsupportedProviderException("サポートしていないアプリケーションサーバが指定されています");
            }

            return conn;

        } else {

            throw new CallingSequenceException("データソースがlookupされていません");
        }

    }

}
