/*
 * Holds one static Hashtable mapping home URLs to EJBHome objects, read and filled by
 * HomeInterfaceManager across all its instances.
 */
package jp.co.belvinor.security.toolslib;

import java.util.Hashtable;

/**
 * <p>
 * Title: HomeInterfaceTable
 * </p>
 * <p>
 * Description: HashTableを使用してEJBHomeインターフェイス(ホームインターフェイス)を管理するクラス
 * </p>
 */
class HomeInterfaceTable {

	// common field
	/* hashtable field */
	protected static Hashtable m_oEjbTable = new Hashtable();				
				
	/**
	 *  constructor
	 */
	public HomeInterfaceTable() {

		super();

	}

}
