/*
 * Stand-in for the EJB home object an application server binds in its naming service; it only
 * has to be an EJBHome for HomeInterfaceManager to look up, narrow and cache.
 */
package jp.co.belvinor.security.toolslib;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

/**
 * <p>Title: EjbHomeStandIn</p>
 * <p>Description: EJBHome の代役</p>
 */
final class EjbHomeStandIn implements EJBHome {

    /** @param oHandle unused */
    public void remove(Handle oHandle) {
    }

    /** @param oPrimaryKey unused */
    public void remove(Object oPrimaryKey) {
    }

    /** @return <code>EJBMetaData</code> none */
    public EJBMetaData getEJBMetaData() {
        return null;
    }

    /** @return <code>HomeHandle</code> none */
    public HomeHandle getHomeHandle() {
        return null;
    }
}
