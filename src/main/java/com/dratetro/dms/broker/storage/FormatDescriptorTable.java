/*
 * Keeps format descriptor records as XML text, taking all its behaviour from XMLRecordTable and
 * adding none.
 */
package com.dratetro.dms.broker.storage;

/**
 * The formatdescriptor table: any record, kept whole as its XML (see XMLRecordTable).
 */
public class FormatDescriptorTable extends XMLRecordTable
{
    public FormatDescriptorTable(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex);
    }
}
