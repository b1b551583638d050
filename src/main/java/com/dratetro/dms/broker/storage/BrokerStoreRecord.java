/*
 * Immutable pair of a row's iRec key and the record rebuilt from that row, as StoreTable's reads
 * return them.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;

/**
 * A record read from the store, with its key.
 */
public class BrokerStoreRecord
{
    private final int m_iKey;
    private final DMSBase m_oRecord;

    public BrokerStoreRecord(int iKey, DMSBase oRecord)
    {
        m_iKey = iKey;
        m_oRecord = oRecord;
    }

    public int getKey()
    {
        return m_iKey;
    }

    public DMSBase getRecord()
    {
        return m_oRecord;
    }
}
