/*
 * Loads properties files from the directory named by the java.home system property and keeps one
 * loaded instance per file name in a static table. getInstance returns the cached instance or
 * loads the file on first use, and updateInstance drops the cached one and reloads from disk.
 * getProperty reads trimmed values, setProperty changes values in memory only, and write saves the
 * current values to another file in the same directory.
 */
package jp.co.belvinor.security.toolslib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

/**
 *  <p>Title: InitialProperties</p>
 */
public final class InitialProperties {

    // common field
    private static final String ERRMSG_JAVA_HOME_PROPERTY_IS_NOT_FOUND  = "java.home property is not found.";
    private static final String INITIAL_PROPERTIES_JAVA_HOME            = "java.home";

    /**
     * Keys are file names exactly as callers pass them, so "a.properties" and "./a.properties"
     * become separate entries.
     */
    private static Hashtable m_table = new Hashtable();

    /** properties */
    private Properties m_properties;

    /**
     *  constructor
     *  @throws <code>IOException</code>
     *  @param strIniFileName <code>String</code>
     */
    private InitialProperties(String strIniFileName) throws IOException {

        // HOMEディレクトリパス取得
        String homeDir = System.getProperty(INITIAL_PROPERTIES_JAVA_HOME);

        // Without java.home there is no base directory, so loading fails with
        // FileNotFoundException after the message is printed.
        if(homeDir == null) {

            // HOMEディレクトリが無い
            System.err.println(ERRMSG_JAVA_HOME_PROPERTY_IS_NOT_FOUND);
            throw(new FileNotFoundException(ERRMSG_JAVA_HOME_PROPERTY_IS_NOT_FOUND));

        }

        // ファイルパス取得
        File file = new File(homeDir, strIniFileName);

        // プロパティファイルをストリームに落とす
        FileInputStream fin = new FileInputStream(file);

        try {
            // Properties インスタンスを初期化
            m_properties = new Properties();

            // プロパティファイルをストリームからロード
            m_properties.load(fin);
        } finally {
            // ストリームをクローズ
            fin.close();
        }

    }

    /**
     *  Singleton パターンで実装する。 同じファイルを複数読み込ませない
     *  @param strInitialPropertiesFileName <code>String</code>
     *  @return <code>InitialProperties</code>
     *  @throws <code>IOException</code>
     */
    public static synchronized InitialProperties getInstance(String strInitialPropertiesFileName) throws IOException {

        // インスタンス用Objectを初期化
        InitialProperties objReturn = (InitialProperties) m_table.get(strInitialPropertiesFileName);

        // An instance is cached only after its file has loaded; a failed load throws and leaves no
        // entry, so the next call tries again. The method is synchronized, so two threads cannot
        // both load and store the same name here.
        if(objReturn == null) {

            objReturn = new InitialProperties(strInitialPropertiesFileName);
            m_table.put(strInitialPropertiesFileName, objReturn);

        }

        return objReturn;

    }

    /**
     *  update
     *  @return <code>InitialProperties</code>
     *  @param strInitialPropertiesFileName <code>String</code>
     *  @throws <code>IOException</code>
     */

    public static InitialProperties updateInstance(String strInitialPropertiesFileName) throws IOException {

        // インスタンス用Objectを初期化
        InitialProperties objReturn = (InitialProperties) m_table.get(strInitialPropertiesFileName);

        // Removing the entry first forces getInstance to reread the file; instances already handed
        // out keep their old properties.
        if(objReturn != null) {

            // 一度削除
            m_table.remove(strInitialPropertiesFileName);

        }

        return getInstance(strInitialPropertiesFileName);

    }

    /**
     *  プロパティのキー名で値を検索し、取得する。
     *  @return <code>String</code>
     *  @param key <code>String</code>
     */
    public String getProperty(String key) {

        // Defaults to printing a stack trace when the key is missing.
        return getProperty(key, true);

    }

    /**
     *  プロパティのキー名で値を検索し、取得する。
     *  オーバーロードする
     *  @return <code>String</code>
     *  @param key <code>String</code>
     *  @param outputLog <code>boolean</code>
     */
    public String getProperty(String key, boolean outputLog) {

        // Object を初期化
        String strReturn = null;

        if(m_properties != null) {

            // For a missing key Properties.getProperty returns null and the trim call throws;
            // catching that turns it into a null result. Surrounding whitespace is removed, so "
            // 8080 " yields "8080".
            try {

                // プロパティを取得
                strReturn = m_properties.getProperty(key).trim();

            } catch (NullPointerException e) {

                // エラートレースの表示可否
                if(outputLog) {

                    e.printStackTrace();

                }

            }

        }

        return strReturn;

    }

    /**
     *  プロパティのキーや値を設定する。
     *  @return <code>boolean</code>
     *  @param key <code>String</code>
     *  @param value <code>String</code>
     */
    public boolean setProperty(String key, String value) {

        if (m_properties == null) {

            // Changes stay in memory until write is called; reloading through updateInstance
            // discards them.
            return false;

        }

        m_properties.setProperty(key, value);

        return true;

    }

    /**
     *  例外は無視 引数で渡したファイルに現在のプロパティの値を吐く
     *  @param fileName <code>String</code>
     */
    public void write(String fileName) {

        // Failures are printed to standard error and never thrown, so callers cannot tell whether
        // the file was written.
        try {

            // HOMEディレクトリパス取得
            String homeDir = System.getProperty(INITIAL_PROPERTIES_JAVA_HOME);

            // With java.home unset nothing is written and no exception is raised.
            if(homeDir == null) {

                // HOMEディレクトリが無い
                System.err.println(ERRMSG_JAVA_HOME_PROPERTY_IS_NOT_FOUND);

            } else {

            // ファイルパス取得
            File file = new File(homeDir, fileName);

            // プロパティファイルをストリームに落とす
            FileOutputStream fout = new FileOutputStream(file);

            try {
                // ファイルにプロパティを保存
                m_properties.store(fout, new Date(System.currentTimeMillis()).toString());
            } finally {
                // ストリームをクローズ
                fout.close();
            }
                
            }

            // エラー監視
        } catch (FileNotFoundException fnfExcp) {

            // FileNotFoundException is caught before IOException because it is a subclass; it
            // covers a file that cannot be created or opened in the directory.
            System.err.println("Initial file is not found.");

        } catch (IOException ioExcp) {

            System.err.println("Initial file can't be loaded.");

        }

    }

}
