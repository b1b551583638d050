package com.dratetro.dms.broker.storage;

/**
 * The jobparameters and jobresults tables: any record, kept whole as its XML (see O).
 */
public class K extends O
{
    public K(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex);
    }
}
