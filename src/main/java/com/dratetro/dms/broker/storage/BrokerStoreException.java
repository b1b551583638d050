/*
 * Checked exception for store failures; StoreTable turns each SQLException's message into one.
 */
package com.dratetro.dms.broker.storage;

/**
 * A failure of the broker store.
 */
public class BrokerStoreException extends Exception
{
    public BrokerStoreException(String sMessage)
    {
        super(sMessage);
    }
}
