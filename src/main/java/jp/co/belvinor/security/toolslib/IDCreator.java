/*
 * Produces new integer IDs from a database over a caller-supplied JDBC connection. execute reads
 * the next value of a sequence named by the column field. executeForTable keeps a counter in a
 * table instead: it locks the row with SELECT FOR UPDATE, writes back the incremented value and,
 * by default, commits. Connection, table and column come from constructors or setters and must be
 * set before the matching method runs. Otherwise a NullPointerException carrying one of the
 * messages below is thrown before any SQL runs.
 */
package jp.co.belvinor.security.toolslib;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *  <p>Title: IDCreator</p>
 */
public class IDCreator {

	private static final String ERRMSG_NOT_SET_TABLENAME	= "テーブル名が設定されていません";
	private static final String ERRMSG_NOT_GET_RESULT		= "結果が取得できませんでした";
	/**
	 * Prefix shared by both generated queries; the column or sequence name is appended as given.
	 */
	private static final String SQL_SELECT					= "SELECT ";
	private static final String ERRMSG_NOT_SET_COLUMN		= "カラム名が設定されていません";
	private static final String ERRMSG_NOT_SET_CONNECTION	= "データベース接続オブジェクトが設定されていません";

    // common field
    /* Connection field */
    private Connection m_oConnection;
    /* table metadata */
    private String m_sTableName;
    /** column metadata */
    private String m_sColumnName;
	/** comiitフラグ*/
	private boolean m_fCommitflag = true;

    /**
     *  constructor
     */
    public IDCreator() {

        // Connection インスタンスを初期化
        m_oConnection = null;

        // column を初期化
        m_sColumnName = null;

		// tableを初期化
		m_sTableName = null;

    }

    /**
     * テーブル名を指定しない場合：
     * キーを管理するテーブル名がないので、シーケンスの nextval を利用するパターンを想定。
     * @param newConnection <code>Connection</code>
     * @param newColumn <code>String</code> シーケンス名
     */
    public IDCreator(Connection newConnection, String newColumn) {

        // Connection インスタンスをセット
        setConnection(newConnection);

        // column をセット
        setColumnName(newColumn);
        
        // With no table only execute is usable; executeForTable would throw on the null table
        // name.
        m_sTableName = null;

    }

    /**
     *  constructor
     *  @param newConnection <code>Connection</code>
     *  @param newTable <code>String</code>
     *  @param newColumn <code>String</code>
     */
    public IDCreator(Connection newConnection, String newTable, String newColumn) {

        // Connection インスタンスをセット
        setConnection(newConnection);

		// table をセット
		setTableName(newTable);

        // column をセット
        setColumnName(newColumn);

    }
    /**
     *  constructor
     *  @param newConnection <code>Connection</code>
     *  @param newTable <code>String</code>
     *  @param newColumn <code>String</code>
     *  @param autoCommit Commitの判別
     */
    public IDCreator(Connection newConnection, String newTable, String newColumn, boolean autoCommit) {

        // Connection インスタンスをセット
        setConnection(newConnection);

		// table をセット
		setTableName(newTable);

        // column をセット
        setColumnName(newColumn);
        
        // Commitフラグをセット
        m_fCommitflag = autoCommit;

    }

    /**
     * シーケンスから新しいIDを取得する。SQL 手順
     *   SELECT sequence_name.nextval FROM DUAL
     * @return nextval 新しいID、カラムの nextval を返す
     * @throws SQLException
     */
    public int execute() throws SQLException {

		//connection
        Connection conn = null;
        
        //column
        String column = null;
        
        //statement
        Statement statement = null;
        ResultSet rs = null;
                
        int newId = 0;
        
        conn = getConnection();
        
        // A missing connection or column is reported as NullPointerException, not SQLException, so
        // callers catching only SQLException will not see it.
        if(conn == null) {
        	throw new NullPointerException(ERRMSG_NOT_SET_CONNECTION);
        }
        
        column = getColumnName();
        
		if(column == null) {
			throw new NullPointerException(ERRMSG_NOT_SET_COLUMN);
		}
        // The query reads the sequence's nextval from DUAL; for column "ORDER_SEQ" it runs SELECT
        // ORDER_SEQ.nextval FROM DUAL.
        statement = conn.createStatement();
        try {
            // シーケンスからnextvalを取得
            rs = statement.executeQuery(SQL_SELECT + column + ".nextval FROM DUAL");

            if(rs.next()) {

                // The value is read by the column label nextval, so the driver must report the
                // selected expression under that name.
                newId = rs.getInt("nextval");

                rs.close();
                rs = null;

            } else {
                // An empty result means no ID; this throws rather than returning the initial 0.
                throw new SQLException(ERRMSG_NOT_GET_RESULT);
            }

            statement.close();
            statement = null;
        } finally {
            // Left open only when the query failed or returned no row
            if(rs != null) {
                rs.close();
            }
            if(statement != null) {
                statement.close();
            }
        }
        
        // execute never commits; m_fCommitflag only affects executeForTable.
        return newId;
    }

    /**
     * シーケンスが利用できない場合、SELECT FOR UPDATE, UPDATE の手順を利用する。
     * 1)テーブルのレコードをロックし、値を１カウントアップして退避
     *   SELECT column FROM table FOR UPDATE
     * 2)カウントアップした値をレコードに設定
     *   UPDATE table SET column = ?
     * @return 新しいID
     * @throws SQLException
     */
    public int executeForTable() throws SQLException {

		//connection
        Connection conn = null;
        
        //table
		String table = null;
        
        //column
        String column = null;
        
        //statement
        Statement statement = null;
        ResultSet rs = null;
        //prepared statement
		PreparedStatement preStatement = null;
                
        int newId = 0;
        
        conn = getConnection();
        
        if(conn == null) {
        	throw new NullPointerException(ERRMSG_NOT_SET_CONNECTION);
        }
        
		table = getTableName();

		if(table == null) {
			throw new NullPointerException(ERRMSG_NOT_SET_TABLENAME);
		}
        column = getColumnName();
        
		if(column == null) {
			throw new NullPointerException(ERRMSG_NOT_SET_COLUMN);
		}
        // FOR UPDATE locks the selected rows until the transaction ends, so callers on other
        // connections wait here instead of reading the same value.
        statement = conn.createStatement();
        try {
            // レコードをロックして現在値を取得
            rs = statement.executeQuery(SQL_SELECT + column + " FROM " + table + " FOR UPDATE");

            if(rs.next()) {

                // Only the first row is read; a stored 41 yields 42, which is both written back
                // and returned.
                newId = rs.getInt(column) + 1;

                rs.close();
                rs = null;

            } else {
                // An empty counter table throws here, so the table needs a seeded row before
                // first use.
                throw new SQLException(ERRMSG_NOT_GET_RESULT);
            }

            statement.close();
            statement = null;
        } finally {
            // Left open only when the query failed or returned no row
            if(rs != null) {
                rs.close();
            }
            if(statement != null) {
                statement.close();
            }
        }

		// The UPDATE has no WHERE clause, so every row in the table receives the new value.
		preStatement = conn.prepareStatement("UPDATE " + table + " SET " + column + " = ?");
		try {
			preStatement.setInt(1, newId);

			preStatement.execute();
		} finally {
			preStatement.close();
		}
		
		// commit
		if(m_fCommitflag) {
			// Committing ends the transaction and releases the row lock. With the flag false the
			// caller must commit or roll back; until then other callers stay blocked and cannot
			// see the new value.
			conn.commit();
		}
            
        return newId;
    }

    /**
     *  @return <code>String</code>
     */
    private String getColumnName() {

        return m_sColumnName;

    }

    /**
     *  @return <code>Connection</code>
     */
    private Connection getConnection() {

        return m_oConnection;

    }

    /**
     *  @return <code>String</code>
     */
    private String getTableName() {

        return m_sTableName;

    }

	/** 
	 * @param newColumnName
	 */
	public void setColumnName(String newColumnName) {
	
		// The setters can replace the connection, table or column between calls; each execute
		// method reads them afresh.
		m_sColumnName = newColumnName;
	}

    /**
     *  @param newConnection <code>Connection</code>
     */
    public void setConnection(Connection newConnection) {

        m_oConnection = newConnection;

    }
	/** 
	 * @param newTableName
	 */
	public void setTableName(String newTableName) {
	
		m_sTableName = newTableName;
	}

}
