package jp.co.belvinor.security.toolslib;

import java.util.Hashtable;

/**
 *  <p>Title: DataSourceTable HashTableを使用して、DataSourceのオブジェクトを管理する
 *  <p>Description: DataSourceオブジェクトを再利用する
 */
class DataSourceTable {

    // common field

    /* Hashtable field */
    static Hashtable m_dsTable = new Hashtable();

}
