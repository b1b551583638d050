/*
 * Maps provider records to the providers table through dbProviderInfo rows, whose kFieldNames give
 * the columns StoreTable builds its SQL from.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.ProviderInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The providers table: ProviderInfo records as dbProviderInfo rows.
 */
public class ProviderTable extends StoreTable
{
    public ProviderTable(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex, dbProviderInfo.kFieldNames);
    }

    @Override
    protected dbInfo record(DMSBase oRecord, boolean bWrite)
    {
        // The cast means every record given to this table must be a ProviderInfo; anything else
        // throws ClassCastException.
        return new dbProviderInfo((ProviderInfo) oRecord, bWrite);
    }

    @Override
    public dbInfo readRow(ResultSet oRS) throws SQLException
    {
        return new dbProviderInfo(oRS);
    }
}
