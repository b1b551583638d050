/*
 * Keeps capability records as XML text, taking all its behaviour from XMLRecordTable and adding
 * none.
 */
package com.dratetro.dms.broker.storage;

/**
 * The capabilities table: any record, kept whole as its XML (see XMLRecordTable).
 */
public class CapabilityTable extends XMLRecordTable
{
    public CapabilityTable(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex);
    }
}
