/*
 * Keeps records as XML text via XMLRecordTable; the table name and index come from the caller, so
 * one class serves more than one table.
 */
package com.dratetro.dms.broker.storage;

/**
 * The jobparameters and jobresults tables: any record, kept whole as its XML (see XMLRecordTable).
 */
public class JobParameterTable extends XMLRecordTable
{
    public JobParameterTable(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex);
    }
}
