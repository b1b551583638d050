/*
 * Keeps message records as XML text via XMLRecordTable; the table name and index come from the
 * caller, so one class serves more than one table.
 */
package com.dratetro.dms.broker.storage;

/**
 * The messages and messagehistory tables: any record, kept whole as its XML (see XMLRecordTable).
 */
public class MessageTable extends XMLRecordTable
{
    public MessageTable(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex);
    }
}
