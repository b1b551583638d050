/*
 * Maps job records to the jobs table through dbJobInfo rows, whose kFieldNames give the columns
 * StoreTable builds its SQL from.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.JobInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The jobs table: JobInfo and JobInfo2 records as dbJobInfo rows.
 */
public class JobTable extends StoreTable
{
    public JobTable(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex, dbJobInfo.kFieldNames);
    }

    @Override
    protected dbInfo record(DMSBase oRecord, boolean bWrite)
    {
        // The cast means every record given to this table, for writing or as an example, must be a
        // JobInfo; anything else throws ClassCastException.
        return new dbJobInfo((JobInfo) oRecord, bWrite);
    }

    @Override
    public dbInfo readRow(ResultSet oRS) throws SQLException
    {
        return new dbJobInfo(oRS);
    }
}
