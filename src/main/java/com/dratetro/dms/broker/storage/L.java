package com.dratetro.dms.broker.storage;

/**
 * The messages and messagehistory tables: any record, kept whole as its XML (see O).
 */
public class L extends O
{
    public L(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex);
    }
}
