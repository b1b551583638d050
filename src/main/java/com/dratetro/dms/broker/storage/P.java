package com.dratetro.dms.broker.storage;

/**
 * The capabilities table: any record, kept whole as its XML (see O).
 */
public class P extends O
{
    public P(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex);
    }
}
