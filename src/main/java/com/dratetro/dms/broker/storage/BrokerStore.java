/*
 * Declares the broker's storage contract: tables addressed by an index into _tableNames, records
 * added, read, updated and deleted as DMSBase objects, plus transactions, sessions, backup and a
 * text dump. Subclasses supply the storage itself and share the logging helpers here, which only
 * work after initLogging has run.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;

import java.util.logging.Logger;

import javax.swing.JTextArea;

/**
 * The broker's store: its tables, by index, and what can be done with their records.
 */
public abstract class BrokerStore
{
    /** The table names; index i is the table of that index. */
    protected static final String[] _tableNames =
    { "jobs", "connections", "services", "providers", "messages", "messagehistory", "users", "capabilities",
      "serviceinparams", "serviceoutparams", "jobparameters", "jobresults", "profiles", "formatdescriptor" };

    /**
     * Both are left for subclasses to set; nothing in this class reads them.
     */
    protected boolean _IsOpen = false;
    protected String _dbType = null;
    /**
     * Null until initLogging runs; Log and LogError dereference it, so a subclass must call
     * initLogging before either.
     */
    private Logger m_oLogger = null;

    protected void initLogging()
    {
        // Named after the runtime subclass, so each store implementation logs under its own logger
        // name.
        m_oLogger = Logger.getLogger(getClass().getName());
    }

    /**
     * The message is "where: what", e.g. Log("AddRecord", "ok") logs "AddRecord: ok" at INFO.
     */
    protected void Log(String sWhere, String sWhat)
    {
        m_oLogger.info(sWhere + ": " + sWhat);
    }

    /**
     * Same "where: what" format, at SEVERE.
     */
    protected void LogError(String sWhere, String sWhat)
    {
        m_oLogger.severe(sWhere + ": " + sWhat);
    }

    public abstract String getIStorePath();

    public abstract boolean backUp(int iTableIndex);

    public abstract void setBackupTimer(int iTimeIntervalInSeconds);

    public abstract void BeginTransaction();

    public abstract void CommitTransaction();

    public abstract void RollBackTransaction();

    public abstract void StartSession(boolean bCleanStart);

    public abstract void EndSession() throws BrokerStoreException;

    /**
     * DeleteTable and DumpTable take a table name, while the record methods take an index into
     * _tableNames, e.g. 0 for jobs and 12 for profiles.
     */
    public abstract void DeleteTable(String sTableName) throws BrokerStoreException;

    public abstract void DumpTable(String sTableName, JTextArea jTextArea);

    public abstract long GetNumRecords(int iTableIndex) throws BrokerStoreException;

    public abstract int AddRecord(int iTableIndex, DMSBase oBase) throws BrokerStoreException;

    /**
     * sFieldNames choose the order of the records returned.
     */
    public abstract BrokerStoreRecord[] AllRecords(int iTableIndex, String[] sFieldNames) throws BrokerStoreException;

    public abstract boolean DeleteRecord(int iTableIndex, int iRecordKey) throws BrokerStoreException;

    public abstract int DeleteRecords(int iTableIndex, int[] iRecordKeys) throws BrokerStoreException;

    public abstract BrokerStoreRecord GetRecord(int iTableIndex, DMSBase oBase) throws BrokerStoreException;

    public abstract BrokerStoreRecord GetRecord(int iTableIndex, int iRecordKey) throws BrokerStoreException;

    public abstract BrokerStoreRecord[] GetRecords(int iTableIndex, DMSBase oBase, String[] sFieldNames) throws BrokerStoreException;

    public abstract BrokerStoreRecord[] GetRecordsNoDetails(int iTableIndex, DMSBase oBase, String[] sFieldNames) throws BrokerStoreException;

    public abstract boolean UpdateRecord(int iTableIndex, int iRecordKey, DMSBase oDMSBase) throws BrokerStoreException;
}
