/*
 * Exercises three resource helpers against real in-memory back ends: IDCreator against an H2
 * database, and DataSourceManager and HomeInterfaceManager against a JNDI InitialContext whose
 * bindings the tests create and remove themselves. open() gives each test fresh tables and a
 * sequence, and close() removes them along with the test's bindings, so no test depends on
 * another's run order. Two connections to the same database let a test compare what IDCreator's
 * uncommitted transaction sees with what other sessions see. The manager tests also check that a
 * looked-up object stays cached after its binding is removed.
 */
package jp.co.belvinor.security.toolslib;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.ejb.EJBHome;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jp.co.belvinor.security.stubs.OracleConnection;

/**
 * IDCreator on H2 in Oracle mode, DataSourceManager and HomeInterfaceManager on
 * simple-jndi's shared in-memory naming service (see jndi.properties).
 */
class ResourceManagersTest {

    /**
     * Every manager is built with this factory and URL, and its lookups reach the same bindings
     * that m_oCtx writes, since objects bound through m_oCtx are found by the managers.
     */
    private static final String FACTORY = "org.osjava.sj.MemoryContextFactory";
    private static final String URL = "iiop://localhost:900";
    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so both
     * connections and any connection from a DataSource see the same tables; MODE=Oracle runs H2 in
     * its Oracle compatibility mode.
     */
    private static final String DB = "jdbc:h2:mem:toolslib;MODE=Oracle;DB_CLOSE_DELAY=-1";

    /**
     * Connection under test; autocommit is off, so a test decides when its changes become visible
     * to others.
     */
    private Connection m_oConn;
    /**
     * Autocommit connection for setup, teardown and stored(); it sees only what m_oConn has
     * committed.
     */
    private Connection m_oOther;
    private InitialContext m_oCtx;

    @BeforeEach
    void open() throws Exception {
        m_oConn = DriverManager.getConnection(DB, "sa", "");
        m_oOther = DriverManager.getConnection(DB, "sa", "");
        m_oConn.setAutoCommit(false);
        m_oCtx = new InitialContext();
        // The counter starts at 41, so the first generated ID is 42; EMPTY_COUNTER gets no row at
        // all, and ORDER_SEQ first yields 5.
        try (Statement oSt = m_oOther.createStatement()) {
            oSt.execute("CREATE TABLE ID_COUNTER(ID_VALUE INT)");
            oSt.execute("CREATE TABLE EMPTY_COUNTER(ID_VALUE INT)");
            oSt.execute("INSERT INTO ID_COUNTER VALUES(41)");
            oSt.execute("CREATE SEQUENCE ORDER_SEQ START WITH 5");
        }
    }

    @AfterEach
    void close() throws Exception {
        // Bindings outlive a test, so every name any test may bind is removed here; a name this
        // test never bound throws NamingException, which is ignored.
        for (String sName : new String[] { "Ds2", "Ds4", "HomeA", "HomeB", "HomeC", "HomeD" }) {
            try {
                m_oCtx.unbind("ToolslibTest" + sName);
            } catch (NamingException e) {
                // not bound
            }
        }
        // Ends the transaction m_oConn left open before the other connection drops every table and
        // sequence.
        m_oConn.rollback();
        try (Statement oSt = m_oOther.createStatement()) {
            oSt.execute("DROP ALL OBJECTS");
        }
        m_oConn.close();
        m_oOther.close();
    }

    /** @return the counter as other connections see it */
    private int stored() throws SQLException {
        // Reads through m_oOther, so an uncommitted update on m_oConn does not show; the table
        // always has one row here, so next() is not checked.
        try (Statement oSt = m_oOther.createStatement(); ResultSet oRs = oSt.executeQuery("SELECT ID_VALUE FROM ID_COUNTER")) {
            oRs.next();
            return oRs.getInt(1);
        }
    }

    @Test
    void idCreatorCountsUpTableAndReadsSequence() throws Exception {
        // The constructor without a flag makes the new value visible to other connections at once:
        // 41 becomes 42 both for the caller and in stored().
        assertEquals(42, new IDCreator(m_oConn, "ID_COUNTER", "ID_VALUE").executeForTable());
        assertEquals(42, stored());
        // With the flag false, the value still rises to 43 inside m_oConn's transaction, but
        // stored() keeps returning 42 until the commit below.
        assertEquals(43, new IDCreator(m_oConn, "ID_COUNTER", "ID_VALUE", false).executeForTable());
        assertEquals(42, stored());
        m_oConn.commit();
        assertEquals(43, stored());
        // Sequence mode is given the connection wrapped in the OracleConnection stub; each
        // execute() takes the next value, 5 and then 6.
        IDCreator oSeq = new IDCreator(OracleConnection.wrap(m_oConn), "ORDER_SEQ");
        assertEquals(5, oSeq.execute());
        assertEquals(6, oSeq.execute());
    }

    @Test
    void idCreatorRejectsMissingSettingsAndEmptyTable() {
        String sConn = "データベース接続オブジェクトが設定されていません";
        String sColumn = "カラム名が設定されていません";
        // A missing connection is reported first, with the same message in both modes.
        assertEquals(sConn, assertThrows(NullPointerException.class, () -> new IDCreator().execute()).getMessage());
        assertEquals(sConn, assertThrows(NullPointerException.class, () -> new IDCreator().executeForTable()).getMessage());
        assertEquals(sColumn, assertThrows(NullPointerException.class, () -> new IDCreator(m_oConn, null).execute()).getMessage());
        assertEquals(sColumn, assertThrows(NullPointerException.class,
            () -> new IDCreator(m_oConn, "ID_COUNTER", null).executeForTable()).getMessage());
        assertEquals("テーブル名が設定されていません", assertThrows(NullPointerException.class,
            () -> new IDCreator(m_oConn, null, "ID_VALUE").executeForTable()).getMessage());
        // A table with no row yields SQLException rather than a default value.
        assertEquals("結果が取得できませんでした", assertThrows(SQLException.class,
            () -> new IDCreator(m_oConn, "EMPTY_COUNTER", "ID_VALUE").executeForTable()).getMessage());
    }

    /** @return a manager of the given kind for the given name */
    private static DataSourceManager dsManager(int nKind, String sName) {
        // Every manager shares URL and FACTORY; only the kind and the name to look up differ.
        DataSourceManager oManager = new DataSourceManager(nKind, URL, FACTORY);
        oManager.setDataSourceURL(sName);
        return oManager;
    }

    @Test
    void dataSourceManagerLooksUpCachesAndConnects() throws Exception {
        JdbcDataSource oDs = new JdbcDataSource();
        oDs.setURL(DB);
        oDs.setUser("sa");
        m_oCtx.bind("ToolslibTestDs2", oDs);
        m_oCtx.bind("ToolslibTestDs4", oDs);
        // Kinds 2 and 4 both return the bound H2 DataSource itself and open a working connection
        // that sees the committed counter value 41.
        for (int nKind : new int[] { 2, 4 }) {
            DataSourceManager oManager = dsManager(nKind, "ToolslibTestDs" + nKind);
            oManager.execute();
            assertSame(oDs, oManager.getDataSource());
            try (Connection oConn = oManager.getConnection("sa", "");
                ResultSet oRs = oConn.createStatement().executeQuery("SELECT ID_VALUE FROM ID_COUNTER")) {
                assertTrue(oRs.next());
                assertEquals(41, oRs.getInt(1));
            }
        }
        // With the binding gone, a new manager still gets the same object, so the cache is keyed
        // by name and outlives any one manager.
        m_oCtx.unbind("ToolslibTestDs2");
        DataSourceManager oCached = dsManager(2, "ToolslibTestDs2");
        oCached.execute();
        assertSame(oDs, oCached.getDataSource());
    }

    @Test
    void dataSourceManagerRejectsUnknownKindAndEarlyConnect() {
        assertThrows(UnsupportedProviderException.class, () -> dsManager(9, "ToolslibTestDs9").execute());
        DataSourceManager oManager = dsManager(9, "ToolslibTestDs9");
        // Asking for a connection before any data source is set is an ordering error, not a
        // provider error.
        assertThrows(CallingSequenceException.class, () -> oManager.getConnection("sa", ""));
        oManager.setDataSource(new JdbcDataSource());
        // Once a data source is present, the kind is checked, so kind 9 fails here as well.
        assertThrows(UnsupportedProviderException.class, () -> oManager.getConnection("sa", ""));
    }

    /** @return a manager of the given kind for the given name */
    private static HomeInterfaceManager homeManager(int nKind, String sName) {
        HomeInterfaceManager oManager = new HomeInterfaceManager(nKind, URL, FACTORY);
        oManager.setHomeURL(sName);
        return oManager;
    }

    @Test
    void homeInterfaceManagerLooksUpNarrowsAndCaches() throws Exception {
        EJBHome oHome = new EjbHomeStandIn();
        for (String sName : new String[] { "A", "B", "C" }) {
            m_oCtx.bind("ToolslibTestHome" + sName, oHome);
        }
        // Kind 2 is shown with the no-argument execute(); kind 4 with execute(Class) and
        // execute4Client(Class).
        HomeInterfaceManager oManager = homeManager(2, "ToolslibTestHomeA");
        oManager.execute();
        assertSame(oHome, oManager.getEjbHome());
        oManager = homeManager(4, "ToolslibTestHomeB");
        oManager.execute(EJBHome.class);
        assertSame(oHome, oManager.getEjbHome());
        oManager = homeManager(4, "ToolslibTestHomeC");
        oManager.execute4Client(EJBHome.class);
        assertSame(oHome, oManager.getEjbHome());
        // After unbinding, a kind-2 manager still returns the home even for names first looked up
        // through kind 4, so the cache is shared across kinds and lookup methods.
        for (String sName : new String[] { "A", "B", "C" }) {
            m_oCtx.unbind("ToolslibTestHome" + sName);
            oManager = homeManager(2, "ToolslibTestHome" + sName);
            oManager.execute();
            assertSame(oHome, oManager.getEjbHome());
        }
    }

    @Test
    void homeInterfaceManagerRejectsUnsupportedKindsAndWrongClass() throws Exception {
        m_oCtx.bind("ToolslibTestHomeD", new EjbHomeStandIn());
        // Kind 0 is refused by execute(), and kind 3 by both class-taking forms, whose message
        // ends with the refused kind.
        assertThrows(UnsupportedProviderException.class, () -> homeManager(0, "ToolslibTestHomeD").execute());
        assertTrue(assertThrows(UnsupportedProviderException.class,
            () -> homeManager(3, "ToolslibTestHomeD").execute(EJBHome.class)).getMessage().endsWith("3"));
        assertThrows(UnsupportedProviderException.class, () -> homeManager(3, "ToolslibTestHomeD").execute4Client(EJBHome.class));
        // Narrowing to a class the bound object is not an instance of surfaces as
        // ClassCastException.
        assertThrows(ClassCastException.class, () -> homeManager(4, "ToolslibTestHomeD").execute(String.class));
    }
}
