/*
 * Stand-in for an Oracle database connection, for use where no Oracle server can be had. It wraps
 * any java.sql.Connection (an in-memory H2 database in Oracle mode, in the tests) and answers the
 * one statement shape "SELECT <sequence>.nextval FROM DUAL" as Oracle does: the sequence's next
 * value comes back under the column label NEXTVAL. Every other call is handed on unchanged.
 */
package jp.co.belvinor.security.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Pattern;

/**
 * <p>Title: OracleConnection</p>
 * <p>Description: Oracle の nextval 応答を真似る Connection の代役</p>
 */
public final class OracleConnection implements InvocationHandler {

    /** The statement shape answered as Oracle does. */
    private static final Pattern NEXTVAL_SQL =
        Pattern.compile("\\s*SELECT\\s+\\S+\\.NEXTVAL\\s+FROM\\s+DUAL\\s*", Pattern.CASE_INSENSITIVE);

    /** The column label Oracle gives to the selected nextval. */
    private static final String NEXTVAL_LABEL = "NEXTVAL";

    /** The wrapped connection, statement or result set. */
    private final Object m_oTarget;

    /** The SQL of a prepared statement, or null. */
    private final String m_sSql;

    /**
     * Wraps one object of the call chain.
     * @param oTarget the wrapped object
     * @param sSql the SQL prepared in it, or null
     */
    private OracleConnection(Object oTarget, String sSql) {

        m_oTarget = oTarget;
        m_sSql = sSql;

    }

    /**
     * Wraps a connection so that it answers the sequence statement as Oracle does.
     * @param oConnection the connection to wrap
     * @return <code>Connection</code> the wrapped connection
     */
    public static Connection wrap(Connection oConnection) {

        return (Connection) proxy(Connection.class, oConnection, null);

    }

    /**
     * Creates a proxy of the given interface around a target.
     * @param oType the interface
     * @param oTarget the wrapped object
     * @param sSql the SQL prepared in it, or null
     * @return <code>Object</code> the proxy
     */
    private static Object proxy(Class<?> oType, Object oTarget, String sSql) {

        return Proxy.newProxyInstance(OracleConnection.class.getClassLoader(), new Class<?>[] { oType },
            new OracleConnection(oTarget, sSql));

    }

    /**
     * Hands a call on, wrapping statements and the result of the sequence statement.
     * @param oProxy the proxy
     * @param oMethod the called method
     * @param oArgs the arguments
     * @return <code>Object</code> the result
     * @throws Throwable what the wrapped call throws
     */
    public Object invoke(Object oProxy, Method oMethod, Object[] oArgs) throws Throwable {

        Object[] oCallArgs = oArgs;
        Method oCall = oMethod;

        // A result set of the sequence statement reads the label NEXTVAL as its first column.
        if (m_oTarget instanceof ResultSet && oMethod.getName().startsWith("get") && oArgs != null
            && oArgs[0] instanceof String && NEXTVAL_LABEL.equalsIgnoreCase((String) oArgs[0])) {

            Class<?>[] oTypes = oMethod.getParameterTypes().clone();
            oTypes[0] = int.class;
            oCall = ResultSet.class.getMethod(oMethod.getName(), oTypes);
            oCallArgs = oArgs.clone();
            oCallArgs[0] = Integer.valueOf(1);

        }

        Object oResult;

        try {

            oResult = oCall.invoke(m_oTarget, oCallArgs);

        } catch (InvocationTargetException e) {

            throw e.getCause();

        }

        // Statements made by the connection are wrapped, keeping the SQL a prepared one holds.
        if (m_oTarget instanceof Connection && oResult instanceof Statement) {

            String sSql = oArgs != null && oArgs.length > 0 && oArgs[0] instanceof String ? (String) oArgs[0] : null;

            return proxy(oMethod.getReturnType(), oResult, sSql);

        }

        // The result of the sequence statement is wrapped so that it answers to NEXTVAL.
        if (m_oTarget instanceof Statement && oResult instanceof ResultSet && "executeQuery".equals(oMethod.getName())) {

            String sSql = oArgs != null && oArgs.length > 0 ? (String) oArgs[0] : m_sSql;

            if (sSql != null && NEXTVAL_SQL.matcher(sSql).matches()) {

                return proxy(ResultSet.class, oResult, null);

            }

        }

        return oResult;

    }

}
