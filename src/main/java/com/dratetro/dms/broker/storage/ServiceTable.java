/*
 * Maps service records to the services table through dbServiceInfo rows, whose kFieldNames give
 * the columns StoreTable builds its SQL from.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.ServiceInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The services table: ServiceInfo records as dbServiceInfo rows.
 */
public class ServiceTable extends StoreTable
{
    public ServiceTable(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex, dbServiceInfo.kFieldNames);
    }

    @Override
    protected dbInfo record(DMSBase oRecord, boolean bWrite)
    {
        // The cast means every record given to this table must be a ServiceInfo; anything else
        // throws ClassCastException.
        return new dbServiceInfo((ServiceInfo) oRecord, bWrite);
    }

    @Override
    public dbInfo readRow(ResultSet oRS) throws SQLException
    {
        return new dbServiceInfo(oRS);
    }
}
