/*
 * Finds EJB home interfaces by JNDI name and caches them in a static table, keyed by home URL and
 * shared by every instance. Callers set the home URL, call one of the execute variants, then read
 * getEjbHome. Each variant tries the cache first and asks the naming service only on a miss,
 * storing what it finds. The variants differ in whether the provider kind is checked, whether the
 * lookup result is narrowed to a given class, and which context the superclass supplies.
 */
package jp.co.belvinor.security.toolslib;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 *  <p>Title: HomeInterfaceManager</p>
 */
public class HomeInterfaceManager extends ProviderBase {
	/**
	 * The rejected provider kind is appended to this message, so kind 3 produces the text followed
	 * by 3.
	 */
	private static final String ERRMSG_UNSUPPORTED_APPSRV = "サポートしていないアプリケーションサーバが指定されました";

	// common field

	/* The member variable that has an resource URL of the HomeInterface */	
	private String m_sHomeURL = null;	
	/* The member variable that has an object of the EJBHome */
	private EJBHome m_oEjbHome = null;							

	/**
	 * constructor
	 * 
	 * @param paramProviderKind
	 * @param paramProviderUrl
	 * @param paramContextFactory
	 */
	public HomeInterfaceManager(int paramProviderKind, String paramProviderUrl, String paramContextFactory) {

        super(paramProviderKind, paramProviderUrl, paramContextFactory);

    }

	/**
	 * constructor
	 * 
	 * @param paramProviderName
	 * @param paramProviderUrl
	 * @param paramContextFactory
	 */
    public HomeInterfaceManager(String paramProviderName, String paramProviderUrl, String paramContextFactory) {

        super(paramProviderName, paramProviderUrl, paramContextFactory);

    }

	/**
	 * ホームインターフェイスが存在しない場合、指定されたアプリケーションサーバーから取得する。
	 * ホームインターフェイスが存在する場合、HomeInterfaceTable からホームインターフェイスを取得する。
	 * @exception NamingException
	 * @throws UnsupportedProviderException
	 */     
    public void execute() throws NamingException, UnsupportedProviderException {

		// HomeInterfaceTableからEJBHome(ホームインターフェイス)を取得
        try {
	        
	        // Hashtable から 取得
	        setEjbHome((EJBHome)HomeInterfaceTable.m_oEjbTable.get(getHomeURL()));
        
        } catch (NullPointerException e) {

			// Not Operation
        }
		
		// execute without a class performs the same lookup for every provider kind and never
		// narrows, so the cached object is the raw lookup result.
		if ( getEjbHome() == null ) {
			
			// InitialContext を取得
			InitialContext ctx = super.getInitialContext();
				
			// EJBHome(ホームインターフェイス) を取得
			setEjbHome( (EJBHome)ctx.lookup( getHomeURL() ) );
		
			// EJBTableにセットしたホームインターフェイスを登録
	        HomeInterfaceTable.m_oEjbTable.put(getHomeURL(), getEjbHome());
     	    	
		}				
		
    }

	/**
	 * ホームインターフェイスが存在しない場合、指定されたアプリケーションサーバーから取得する。
	 * ホームインターフェイスが存在する場合、HomeInterfaceTable からホームインターフェイスを取得する。
	 * @param className
	 * @exception NamingException
	 * @throws UnsupportedProviderException
	 */     
    public void execute(Class className) throws NamingException, UnsupportedProviderException {

		// HomeInterfaceTableからEJBHome(ホームインターフェイス)を取得
        try {
	        
	        // Hashtable から 取得
	        setEjbHome((EJBHome)HomeInterfaceTable.m_oEjbTable.get(getHomeURL()));
        
        } catch (NullPointerException e) {

			// Not Operation
        }
		
		if ( getEjbHome() == null ) {
			
			// InitialContext を取得
			InitialContext iniCtx = getInitialContext();
				
			// アプリケーションサーバーの識別子に従い処理を振る
			switch(getProviderKind()) {
				
				// Kinds 1, 2 and 5 cast the lookup result to EJBHome directly.
				case PROVIDER_UNIFY:
				case PROVIDER_WEBSPHERE:
				case PROVIDER_JBOSS:
					// EJBHome(ホームインターフェイス) を取得
        			setEjbHome( (EJBHome)iniCtx.lookup( getHomeURL() ) );					
					break;
				
				// Kind 4 passes the lookup result through PortableRemoteObject.narrow to the given
				// class before casting, as RMI-IIOP stubs require.
				case PROVIDER_INTERSTAGE:
        			// EJBHome(ホームインターフェイス) を取得
                 	setEjbHome( (EJBHome)PortableRemoteObject.narrow(iniCtx.lookup( getHomeURL() ), className ) );
					break;
			
				default:
					// The InitialContext has already been obtained at this point, but nothing is
					// cached when the kind is rejected.
					throw new UnsupportedProviderException( ERRMSG_UNSUPPORTED_APPSRV + getProviderKind() );
			}

			// EJBTableにセットしたホームインターフェイスを登録
	        HomeInterfaceTable.m_oEjbTable.put(getHomeURL(), getEjbHome());
     	    	
		}				
		
    }
    /**
     * ホームインターフェイスが存在しない場合、指定されたアプリケーションサーバーから取得する。
     * ホームインターフェイスが存在する場合、HomeInterfaceTable からホームインターフェイスを取得する。
     * クライアントからこのメソッドを使用する。
     * @param className
     * @throws NamingException
     * @throws UnsupportedProviderException
     */
    public void execute4Client(Class className) throws NamingException, UnsupportedProviderException {

		// HomeInterfaceTableからEJBHome(ホームインターフェイス)を取得
        try {
	        
	        // Hashtable から 取得
	        setEjbHome((EJBHome)HomeInterfaceTable.m_oEjbTable.get(getHomeURL()));
        
        } catch (NullPointerException e) {

			// Not Operation
        }
		
		// Unlike execute(Class), no context is obtained until the kind is known, and kind 4 uses
		// getContext rather than getInitialContext.
		if ( getEjbHome() == null ) {
			
			// アプリケーションサーバーの識別子に従い処理を振る
			switch(getProviderKind()) {
				
				case PROVIDER_UNIFY:
				case PROVIDER_WEBSPHERE:
				case PROVIDER_JBOSS:
					// InitialContext を取得
					InitialContext iniCtx = getInitialContext();
					// EJBHome(ホームインターフェイス) を取得
					setEjbHome( (EJBHome)iniCtx.lookup( getHomeURL() ) );					
					break;
				
				// Kind 4 looks up through the Context from getContext and narrows to the given
				// class, as execute(Class) does.
				case PROVIDER_INTERSTAGE:

					// Context を取得
					Context context = getContext();

        			// EJBHome(ホームインターフェイス) を取得
                 	setEjbHome( (EJBHome)PortableRemoteObject.narrow(context.lookup( getHomeURL() ), className ) );

					break;
			
				default:
					throw new UnsupportedProviderException( ERRMSG_UNSUPPORTED_APPSRV + getProviderKind() );
			}

			// EJBTableにセットしたホームインターフェイスを登録
	        HomeInterfaceTable.m_oEjbTable.put(getHomeURL(), getEjbHome());
     	    	
		}				
		
    }

	/** 
	 * @return <code>EJBHome</code>
	 */
	public EJBHome getEjbHome() {
	
		return m_oEjbHome;
	}

	/**
	 * @return <code>String</code>
	 */
	private String getHomeURL() {
	
		// Private, so only the execute methods read the URL; it serves both as the JNDI name and
		// as the cache key.
		return m_sHomeURL;
	}

	/**
	 * @param newEjbHome
	 */
	private void setEjbHome(EJBHome newEjbHome) {
	
		// Private, so the home is set only by a cache hit or a lookup inside the execute methods.
		m_oEjbHome = newEjbHome;
	}

	/**
	 * @param newHomeURL
	 */
	public void setHomeURL(String newHomeURL) {

		// Must be called before any execute. With a null URL the cache read throws, the exception
		// is swallowed, and the naming service is then asked for a null name.
		m_sHomeURL = newHomeURL;
	}
}
