/*
 * Holds the settings for reaching a JNDI naming service on one of several application servers: a
 * provider kind, a provider URL and an initial-context factory class name. Subclasses set these
 * through a protected constructor or the setters. They then call getInitialContext or getContext,
 * each of which builds a fresh InitialContext from the environment assembled by getProperties. The
 * kind decides which key carries the URL and, for Interstage, whether any environment is passed at
 * all. An unrecognised kind is stored as PROVIDER_UNKNOWN.
 */
package jp.co.belvinor.security.toolslib;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * 
 * <pre>プロバイダベースクラス</pre>
 */

class ProviderBase
{
    /**
     * Fallback kind for any value or name not listed below. getInitialContext rejects it with
     * UnsupportedProviderException, and getProperties returns null for it.
     */
    public static final int PROVIDER_UNKNOWN = 0;

    public static final int PROVIDER_UNIFY = 1;

    /**
     * 
     * <pre>WebSphere Application Server</pre>
     */
    public static final int PROVIDER_WEBSPHERE = 2;

    /**
     * 
     * <pre>WebLogic Application Server</pre>
     */
    public static final int PROVIDER_WEBLOGIC = 3;

    /**
     * 
     * <pre>Interstage</pre>
     */
    public static final int PROVIDER_INTERSTAGE = 4;

    /**
     * 
     * <pre>JBoss</pre>
     */
    public static final int PROVIDER_JBOSS = 5;

    // name
    public static final String PROVIDER_NAME_UNIFY = "UNIFY";

    /**
     * Names are matched ignoring case, so "jboss" or "JBoss" select PROVIDER_JBOSS.
     */
    public static final String PROVIDER_NAME_WEBSPHERE = "WEBSPHERE";

    public static final String PROVIDER_NAME_WEBLOGIC = "WEBLOGIC";

    public static final String PROVIDER_NAME_INTERSTAGE = "INTERSTAGE";

    public static final String PROVIDER_NAME_JBOSS = "JBOSS";

    private String m_sContextFactory;

    private String m_sProviderUrl;

    /**
     * Always one of the six kind constants, since every write after the initializer goes through
     * setProviderKind.
     */
    private int m_nProviderKind = PROVIDER_UNKNOWN;

    /**
     * 
     * <pre>コンストラクタ</pre>
     */
    protected ProviderBase()
    {
        // Leaves an unknown kind and a null URL and factory, so a subclass must set them before
        // asking for a context.
        setProviderKind(PROVIDER_UNKNOWN);
        setProviderUrl(null);
        setContextFactory(null);
    }

    /**
     * 
     * <pre>コンストラクタ</pre>
     * @param paramProviderKind Providerの種別
     * @param paramProviderUrl Providerのアクセス先
     * @param paramContextFactory ContextFactory
     */
    protected ProviderBase(final int paramProviderKind, final String paramProviderUrl,
        final String paramContextFactory)
    {
        setProviderKind(paramProviderKind);
        setProviderUrl(paramProviderUrl);
        setContextFactory(paramContextFactory);
    }

    /**
     * 
     * <pre>コンストラクタ</pre>
     * @param paramProviderName Provider名
     * @param paramProviderUrl Providerのアクセス先
     * @param paramContextFactory ContextFactory
     */
    protected ProviderBase(final String paramProviderName, final String paramProviderUrl,
        final String paramContextFactory)
    {
        // porviderNameが不正だと、0が設定される。
        int tempProviderKind = PROVIDER_UNKNOWN;

        // The name must be non-null, since compareToIgnoreCase is called on it. Anything that
        // matches none of the five names ends as PROVIDER_UNKNOWN.
        if (paramProviderName.compareToIgnoreCase(PROVIDER_NAME_UNIFY) == 0)
        {
            tempProviderKind = PROVIDER_UNIFY;
        }
        else if (paramProviderName.compareToIgnoreCase(PROVIDER_NAME_WEBSPHERE) == 0)
        {
            tempProviderKind = PROVIDER_WEBSPHERE;
        }
        else if (paramProviderName.compareToIgnoreCase(PROVIDER_NAME_WEBLOGIC) == 0)
        {
            tempProviderKind = PROVIDER_WEBLOGIC;
        }
        else if (paramProviderName.compareToIgnoreCase(PROVIDER_NAME_INTERSTAGE) == 0)
        {
            tempProviderKind = PROVIDER_INTERSTAGE;
        }
        else if (paramProviderName.compareToIgnoreCase(PROVIDER_NAME_JBOSS) == 0)
        {
            tempProviderKind = PROVIDER_JBOSS;
        }
        else
        {
            tempProviderKind = PROVIDER_UNKNOWN;
        }

        setProviderKind(tempProviderKind);
        setProviderUrl(paramProviderUrl);
        setContextFactory(paramContextFactory);
    }

    /**
     * 
     * <pre>ContextFactoryを取得する</pre>
     * @return ContextFactory
     */
    protected String getContextFactory()
    {
        return m_sContextFactory;
    }

    /**
     * 
     * <pre>InitialContextを取得する</pre>
     * @return InitialContext
     * @throws NamingException Naming例外
     * @throws UnsupportedProviderException サポートしていないProvider
     */
    protected InitialContext getInitialContext()
        throws NamingException, UnsupportedProviderException
    {
        InitialContext ctx = null;
        switch (getProviderKind())
        {
        case PROVIDER_UNIFY:
        {
            // Unify and the other three servers get the same call; they differ only in which key
            // getProperties uses for the URL.
            ctx = new InitialContext(getProperties());
            break;
        }
        case PROVIDER_WEBSPHERE:
        case PROVIDER_WEBLOGIC:
        case PROVIDER_JBOSS:
        {
            ctx = new InitialContext(getProperties());
            break;
        }
        // Interstage gets the no-argument constructor, so the stored URL and factory are ignored
        // here and JNDI falls back to its default environment sources.
        case PROVIDER_INTERSTAGE:
        {
            // パラメーターなしのコンストラクタで取得出来る。
            ctx = new InitialContext();
            break;
        }
        default:
            // Reached only for PROVIDER_UNKNOWN, because setProviderKind never stores any other
            // unlisted value.
            throw new UnsupportedProviderException("アプリケーションサーバ種別が指定されていない");
        }

        return ctx;
    }

    /**
     * 
     * <pre>ProviderKindを取得する</pre>
     * @return ProviderKind
     */
    protected int getProviderKind()
    {
        return m_nProviderKind;
    }

    /**
     * 
     * <pre>ProviderUrlを取得する</pre>
     * @return ProviderUrl
     */
    protected String getProviderUrl()
    {
        return m_sProviderUrl;
    }

    /**
     * 
     * <pre>ContextFactoryを設定する</pre>
     * @param newContextFactory ContextFactory
     */
    protected void setContextFactory(final String newContextFactory)
    {
        m_sContextFactory = newContextFactory;
    }

    /**
     * 
     * <pre>ProviderKindを設定する</pre>
     * @param newProviderKind ProviderKind
     */
    protected void setProviderKind(final int newProviderKind)
    {
        // Values outside 1 to 5 are stored as PROVIDER_UNKNOWN; for example, setProviderKind(9)
        // leaves kind 0.
        switch (newProviderKind)
        {
        case PROVIDER_UNIFY:
        case PROVIDER_WEBSPHERE:
        case PROVIDER_WEBLOGIC:
        case PROVIDER_INTERSTAGE:
        case PROVIDER_JBOSS:
            m_nProviderKind = newProviderKind;
            break;
        default:
            m_nProviderKind = PROVIDER_UNKNOWN;
            break;
        }
    }

    /**
     * 
     * <pre>ProviderUrlを設定する</pre>
     * @param newProviderUrl ProviderUrl
     */
    protected void setProviderUrl(final String newProviderUrl)
    {
        m_sProviderUrl = newProviderUrl;
    }

    /**
     * 
     * <pre>Contextを取得する</pre>
     * @return Context
     * @throws NamingException Naming例外
     */
    protected Context getContext()
        throws NamingException
    {
        // Unlike getInitialContext, this applies getProperties for every kind, Interstage
        // included, and does not check for PROVIDER_UNKNOWN. In that case the null environment
        // goes straight to InitialContext.
        return new InitialContext(getProperties());
    }

    /**
     * 
     * <pre>Propertiesを取得する</pre>
     * @return Properties
     */
    private Properties getProperties()
    {
        Properties prop = new Properties();
        // Properties rejects null values, so the context factory must be set before either context
        // method is called.
        prop.put(Context.INITIAL_CONTEXT_FACTORY, getContextFactory());

        switch (getProviderKind())
        {
        case PROVIDER_UNIFY:
            // Unify takes its address under its own key instead of Context.PROVIDER_URL. As with
            // the factory, the URL must be non-null.
            prop.put("java.naming.unify.adminDomainHost", getProviderUrl());
            break;
        case PROVIDER_WEBSPHERE:
        case PROVIDER_WEBLOGIC:
        case PROVIDER_INTERSTAGE:
        case PROVIDER_JBOSS:
            prop.put(Context.PROVIDER_URL, getProviderUrl());
            break;
        default:
            prop = null;
            break;
        }
        return prop;
    }

}
