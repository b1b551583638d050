/*
 * Serves as the broker's store on a SQL database reached through a ConnectionManager. Record calls
 * are checked by table index and passed to a fixed array of StoreTable objects, while job
 * housekeeping calls stored procedures directly over the manager's connection. The constructors
 * open the connection and only allocate the table slots; StartSession fills them, so it must run
 * before any record method, and EndSession cleans the tables up and commits. A one-shot Swing
 * timer copies one table per tick to a backup connection, moving round-robin and re-arming after
 * every tick. SQL failures go to handleError, which logs them and, for a transmit failure, builds
 * a new connection manager.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.JobID;

import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextArea;

/**
 * The class is its own timer listener: the backup timer created here calls back into
 * actionPerformed, and most of its public methods lock on the store instance.
 */
public class SQLBrokerStore extends BrokerStore implements java.awt.event.ActionListener
{

    public SQLBrokerStore(String sPath) throws BrokerStoreException
    {
        // Uses the default user name and password and has no backup path, so no backup timer
        // starts from this constructor.
        initConnection(sPath, null, false);

    }

    /**
     * Create a new connection to the SQL server.
     *
     * @param sPath The path to the JDBC URL
     * @param userName the user name
     * @param password the password
     * @param sBackupPath The path to the SQL server backup
     */
    public SQLBrokerStore(String sPath, String userName, String password, String sBackupPath) throws BrokerStoreException
    {
        super();
        // Field initializers run after super() and before these assignments, so the given
        // credentials replace the defaults before createConnectionManager reads them inside
        // initConnection.
        this.userName = userName;
        this.password = password;

        // A non-empty sBackupPath also starts the backup timer, using the default 60-second
        // interval.
        initConnection(sPath, sBackupPath, false);
    }

    //==============================================================================
    /**
     * Returns the store path.
     * @return the store path.
     */
    @Override
    public String getIStorePath()
    {
        return storePath;
    }
    //==============================================================================
    /**
     * backUp is called by the BackUp Timer. It copies the table of that index to the backup
     * database and reports whether it did; with no backup connection or a bad index it reports
     * false.
     */
    @Override
    public synchronized boolean backUp(int iTableIndex)
    {
        // An invalid index or a failed copy is swallowed and false is returned.
        boolean bBackedUp = false;
        try
        {
            // An index outside the table-name range throws here, and the catch below turns that
            // into a false return.
            checkTableIndex(iTableIndex);
            // Without a backup connection nothing is copied and false is returned, which also
            // stops actionPerformed from moving to the next table.
            if (connectionManager.getBackUpConnection() != null)
            {
                // The table writes its own rows through the backup connection; the choice of table
                // comes only from the index.
                _tables[iTableIndex].BackUp(connectionManager.getBackUpConnection());
                bBackedUp = true;
            }
        }
        catch (Exception e)
        {
            LogError("backUp", "Exception " + e);
            bBackedUp = false;
        }
        // Runs after every attempt, whether it succeeded or failed.
        System.gc();// make sure all memory is cleaned up
        return bBackedUp;
    }

    //==============================================================================
    // Methods from BrokerStore
    
    /*
     * (non-Javadoc)
     * 
     * @see com.dratetro.dms.broker.storage.BrokerStore#BeginTransaction()
     */
    @Override
    public void BeginTransaction()
    {
        // Starting a transaction first commits whatever the connection manager is holding, so the
        // new unit of work starts after that commit.
        CommitTransaction();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dratetro.dms.broker.storage.BrokerStore#CommitTransaction()
     */
    @Override
    public void CommitTransaction()
    {
        this.connectionManager.commit();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dratetro.dms.broker.storage.BrokerStore#DeleteTable(java.lang.String)
     */
    @Override
    public void DeleteTable(String sTableName) throws BrokerStoreException
    {
        // findTable throws when no name matches, so the delete below is reached only for a known
        // table, and it also points the next backup at that table.
        StoreTable oTab = findTable(sTableName);
        try
        {
            // The delete uses the table's stored name rather than the text the caller passed,
            // which may be longer.
            connectionManager.DeleteTable(oTab.m_sName, false);
        }
        catch (SQLException e)
        {
            handleError(e);
            // handleError may already have replaced the connection, but the failure is still
            // passed on to the caller as a BrokerStoreException.
            throw new BrokerStoreException(e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dratetro.dms.broker.storage.BrokerStore#DumpTable(java.lang.String, javax.swing.JTextArea)
     */
    @Override
    public void DumpTable(String sTableName, JTextArea jTextArea)
    {
        Log("DumpTable", sTableName);
        StoreTable Table;
        try
        {
            // A name that matches nothing throws inside findTable; the catch below logs that
            // exception, so the caller gets no error back.
            Table = findTable(sTableName);
            if (Table != null)
            {
                Table.Dump(jTextArea);
            }
            else
            {
                LogError("DumpTable", "Unable to find " + sTableName);
            }
        }
        catch (Exception e)
        {
            LogError("DumpTable", "Exception " + e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dratetro.dms.broker.storage.BrokerStore#EndSession()
     */
    @Override
    public void EndSession() throws BrokerStoreException
    {

        Log("EndSession", "");
        // Assumes initTables has filled every slot; each table gets CleanUp before the final
        // commit, so whatever that clean-up writes is committed along with everything else.
        for (int i = 0; i < _tables.length; i++)
        {
            _tables[i].CleanUp();
        }
        CommitTransaction();
        // Record methods do not check this flag; it only records the session state.
        _IsOpen = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dratetro.dms.broker.storage.BrokerStore#GetNumRecords(int)
     */
    @Override
    public synchronized long GetNumRecords(int iTableIndex) throws BrokerStoreException
    {
        // Reports the count the table object gives back; it does not issue a separate count query
        // from here.
        checkTableIndex(iTableIndex);
        return _tables[iTableIndex].GetNumRecs();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dratetro.dms.broker.storage.BrokerStore#RollBackTransaction()
     */
    @Override
    public void RollBackTransaction()
    {
        // Undoes only what is still uncommitted on the connection manager; work that autoCommit
        // has already committed in AddRecord stays.
        this.connectionManager.rollback();
    }

    /**
     * Starts a new session on the database.
     *
     * @param bCleanStart resets the database and removes everything from it.
     */
    @Override
    public void StartSession(boolean bCleanStart)
    {
        Log("StartSession", "cleanStart=" + bCleanStart);
        // A clean start drops each named table and then the "parameters" table, all with the debug
        // flag on, before the tables are rebuilt.
        if (bCleanStart)
        {
            try
            {
                boolean dbg = true;
                for (int i = 0; i < _tableNames.length; i++)
                {
                    connectionManager.DeleteTable(_tableNames[i], dbg);
                }
                connectionManager.DeleteTable("parameters", dbg);
                // The drops are committed before initTables builds new table objects over the
                // connection.
                CommitTransaction();
            }
            catch (Exception e)
            {
                // A failed drop stops the rest of the drops, but the session still goes on to
                // build the tables.
                Log("CleanStart", "Exception " + e);
            }
        }
        try
        {
            // This is where the _tables slots are filled; until it succeeds, record methods meet
            // empty slots.
            initTables();
        }
        catch (Exception e)
        {
            Log("initTables", "Exception " + e);
        }
        // The session is marked open even if the drops or initTables threw, because both of those
        // errors are only logged.
        _IsOpen = true;
    }

    /**
     * backup on timer
     *
     */
    @Override
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        try
        {
            // The index only moves on after a backup that succeeded, so a table that fails, or any
            // table while there is no backup connection, is tried again on the next tick.
            if (_tableNames != null && connectionManager != null && connectionManager.getBackUpConnection() != null && backUp(backupTableIndex))
            {

                backupTableIndex++;
                // Wraps round to the first table; with three table names the tables are copied in
                // the order 0, 1, 2, 0, 1, ...
                if (backupTableIndex >= _tableNames.length)
                {
                    backupTableIndex = 0;
                }
            }
        }
        catch (Exception ex)
        {
            LogError("actionPerformed", "Exception " + ex);
        }

        // The timer does not repeat, so this restart schedules the next tick one full interval
        // after this tick finishes, and a slow backup never overlaps the next one.
        backupTimer.restart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dratetro.dms.broker.storage.BrokerStore#setBackupTimer(int)
     */
    @Override
    public synchronized void setBackupTimer(int iTimeIntervalInSeconds)
    {
        // Any old timer is stopped first so that only one timer drives actionPerformed after the
        // interval changes.
        if (backupTimer != null)
        {
            backupTimer.stop();
            backupTimer = null;
        }
        // The product is an int, so the interval fits only up to 2147483 seconds; for example, 30
        // seconds gives 30000 ms.
        backupIntervalMillis = 1000 * iTimeIntervalInSeconds;
        backupTimer = new javax.swing.Timer(backupIntervalMillis, this);
        // It fires once, matching the timer in initConnection; actionPerformed re-arms it after
        // each tick.
        backupTimer.setRepeats(false);
        backupTimer.setCoalesce(true);
        // Starts even when there is no backup path; each tick then finds no backup connection and
        // only restarts the timer.
        backupTimer.start();
    }

    /*
    //------------------------------------------------------------------------------------------
     * begin record - update / delete / read / add 
    //------------------------------------------------------------------------------------------
     */
    @Override
            public synchronized
            int AddRecord(int iTableIndex, DMSBase oBase) throws BrokerStoreException
    {
        // The index check comes before the try, so an out-of-range index is thrown without going
        // through handleError.
        checkTableIndex(iTableIndex);
        try
        {
            int result = _tables[iTableIndex].InsertRecord(oBase);
            // A commit happens only when autoCommit is set and InsertRecord returned a positive
            // value; otherwise the insert waits for an explicit CommitTransaction.
            if (this.autoCommit){
                if(result > 0){
                    CommitTransaction();
                }
            }
            
            // The value is whatever InsertRecord produced, passed on unchanged.
            return result;
        }
        catch (BrokerStoreException e)
        {
            handleError(e);
            throw e;
        }
    }

    //==============================================================================
    @Override
            public synchronized
            BrokerStoreRecord[] AllRecords(int iTableIndex, String[] sFieldNames) throws BrokerStoreException
    {
        try
        {
            checkTableIndex(iTableIndex);
            // sFieldNames is handed to the table, which decides which columns to read.
            return _tables[iTableIndex].AllRecords(sFieldNames);
        }
        catch (BrokerStoreException e)
        {
            handleError(e);
            throw e;
        }
    }

    //==============================================================================
    @Override
    public synchronized boolean DeleteRecord(int iTableIndex, int iRecordKey) throws BrokerStoreException
    {
        //
        // remove the DB Record 
        //
        try
        {
            checkTableIndex(iTableIndex);
            // Returns the table's answer for this one key; the table decides what a missing key
            // gives.
            return _tables[iTableIndex].DeleteRecByKey(iRecordKey);
        }
        catch (BrokerStoreException e)
        {
            handleError(e);
            throw e;
        }
    }

    //==============================================================================
    @Override
            public synchronized
            int DeleteRecords(int iTableIndex, int[] iRecordKeys) throws BrokerStoreException
    {
        //
        // remove the DB Records 
        //
        try
        {
            checkTableIndex(iTableIndex);
            // The count comes back from the table in one call rather than from separate per-key
            // deletes here.
            return _tables[iTableIndex].DeleteRecs(iRecordKeys);
        }
        catch (BrokerStoreException e)
        {
            handleError(e);
            throw e;
        }
    }

    //==============================================================================
    @Override
            public synchronized
            BrokerStoreRecord GetRecord(int iTableIndex, DMSBase oBase) throws BrokerStoreException
    {
        BrokerStoreRecord oBSRec = null;
        BrokerStoreRecord[] oBSRecs = null;

        checkTableIndex(iTableIndex);
        try
        {
            // Calls the synchronized GetRecords while already holding the same lock, which Java
            // allows because monitors are reentrant; a null field list is passed through to the
            // table.
            oBSRecs = GetRecords(iTableIndex, oBase, null);
            if (oBSRecs != null && oBSRecs.length > 0)
            {
                // Only the first match is kept, so when several rows match, their order as
                // returned by the table decides which one the caller gets.
                oBSRec = oBSRecs[0];
            }
        }
        catch (BrokerStoreException e)
        {
            handleError(e);
            throw e;
        }
        // Null when nothing matched or the table returned null.
        return oBSRec;
    }

    //==============================================================================
    @Override
            public synchronized
            BrokerStoreRecord GetRecord(int iTableIndex, int iRecordKey) throws BrokerStoreException
    {
        checkTableIndex(iTableIndex);
        try
        {
            BrokerStoreRecord oBSRec = null;
            // A key the table does not know gives a null base, and the method then returns null
            // rather than an empty record.
            DMSBase oBase = _tables[iTableIndex].GetRec(iRecordKey);
            if (oBase != null)
            {
                // The record is paired with the key the caller asked for, not a key read back from
                // the row.
                oBSRec = new BrokerStoreRecord(iRecordKey, oBase);
            }
            return oBSRec;
        }
        catch (BrokerStoreException e)
        {
            handleError(e);
            throw e;
        }
    }

    //==============================================================================
    @Override
            public synchronized
            BrokerStoreRecord[] GetRecords(int iTableIndex, DMSBase oBase, String[] sFieldNames) throws BrokerStoreException
    {
        checkTableIndex(iTableIndex);
        // The table is picked before the try, so a bad index is thrown by checkTableIndex without
        // going through handleError.
        StoreTable oTab = _tables[iTableIndex];
        try
        {
            return oTab.GetRecords(oBase, sFieldNames);
        }
        catch (BrokerStoreException e)
        {
            handleError(e);
            throw e;
        }
    }

    //==============================================================================
    /**
     * Like GetRecords, except that ProfileTable type tables are read without their details.
     */
    @Override
            public synchronized
            BrokerStoreRecord[] GetRecordsNoDetails(int iTableIndex, DMSBase oBase, String[] sFieldNames) throws BrokerStoreException
    {
        checkTableIndex(iTableIndex);
        StoreTable oTab = _tables[iTableIndex];
        //
        // For ProfileTable type tables (only profiles !) switch off reading the details.
        //
        if (oTab instanceof ProfileTable)
        {
            ProfileTable oParamTab = (ProfileTable) oTab;
            // For the duration of this call only, ProfileTable tables read without details, as the comment
            // above describes.
            oParamTab.setReadDetails(false);
            try
            {
                // Methods on this store are synchronized, so a call that comes in through the
                // store cannot see the flag in its off state.
                return oParamTab.GetRecords(oBase, sFieldNames);
            }
            catch (BrokerStoreException e)
            {
                handleError(e);
                throw e;
            }
            finally
            {
                // Runs on success and on failure alike, so the table goes back to reading details
                // even when GetRecords throws.
                oParamTab.setReadDetails(true);
            }
        }
        else
        {
            try
            {
                return oTab.GetRecords(oBase, sFieldNames);
            }
            catch (BrokerStoreException e)
            {
                handleError(e);
                throw e;
            }
        }
    }

    public synchronized BrokerStoreRecord[] GetRecords_NonBatchLimboJobs(int iTableIndex, dbJobInfo oBase, String[] sFieldNames) throws BrokerStoreException
    {
        checkTableIndex(iTableIndex);
        // Changes the caller's oBase: its ID is set to a JobID built from "B%" before the table
        // query, replacing any ID it had.
        oBase.setID(new JobID("B%"));
        if (!oBase.isFieldSet(dbJobInfo.fState))
        {
            // A state is filled in only when the caller left it unset, so a state the caller chose
            // is kept.
            oBase.setState(0);
        }
        try
        {
            return _tables[iTableIndex].GetRecords_NonBatchLimboJobs(oBase, sFieldNames);
        }
        catch (BrokerStoreException e)
        {
            handleError(e);
            throw e;
        }
    }

    @Override
            public synchronized
            boolean UpdateRecord(int iTableIndex, int iRecordKey, DMSBase oDMSBase) throws BrokerStoreException
    {
        checkTableIndex(iTableIndex);
        try
        {
            // The table decides whether the key exists; false comes back to callers such as
            // UpdateRecords.
            return (_tables[iTableIndex].UpdateRecord(iRecordKey, oDMSBase));
        }
        catch (BrokerStoreException e)
        {
            handleError(e);
            throw e;
        }
    }

    //==============================================================================
    public int UpdateRecords(int iTableIndex, int[] iRecordKeys, DMSBase[] oDMSBaseRecs, boolean ClearRtParams) throws BrokerStoreException
    {
        //
        // Each record is written under its key; unknown keys are not counted.
        //
        int iNumUpdates = 0;
        // oDMSBaseRecs must hold at least as many entries as iRecordKeys; a shorter array throws
        // partway through, after the earlier updates have already been applied.
        for (int i = 0; i < iRecordKeys.length; i++)
        {
            // This method is not synchronized itself; each UpdateRecord takes the lock on its own,
            // so other calls can run between two records of one batch.
            if (UpdateRecord(iTableIndex, iRecordKeys[i], oDMSBaseRecs[i]))
            {
                iNumUpdates++;
            }
        }
        // For example, keys {5, 9} where only 5 updates give 1; ClearRtParams has no effect in
        // this body.
        return iNumUpdates;

    }

    //------------------------------------------------------------------------------------------
    public synchronized int spDeleteJob(String iID)
            throws BrokerStoreException
    {
            s_logger.info("spDeleteJob(" + iID +")") ;
            int iErrorID = 0 ;
            int iDeleteRows = 0 ;
            java.sql.CallableStatement oSP = null;
            // spDeleteJob 
            try
            {
                    // JDBC escape syntax: one input (the job ID) and two outputs, an error ID and
                    // a count of deleted rows.
                    String oQuery = "{ call spDeleteJob(?, ?, ?) }";
                    oSP = this.connectionManager.getConnection().prepareCall(oQuery);
                    oSP.setString(1, iID);
                    oSP.registerOutParameter(2, java.sql.Types.INTEGER);
                    oSP.registerOutParameter(3, java.sql.Types.INTEGER);
                    oSP.execute();
                    try
                    {
                            boolean IsResultSet = false;
                            // Steps past every result set the procedure returns before the output
                            // parameters are read; the loop ends as soon as getMoreResults reports
                            // something other than a result set.
                            do
                            {
                                    IsResultSet = oSP.getMoreResults();
                                    if (IsResultSet)
                                    {
                                            // The result set is fetched but not read.
                                            java.sql.ResultSet oRS = oSP.getResultSet();
                                    }

                            }
                            while (IsResultSet);

                    }
                    catch (SQLException oEx)
                    {
                            // A failure while stepping through the results is only logged, and the
                            // output parameters are still read afterwards.
                            s_logger.log(Level.SEVERE, "spDeleteJob SQL Exception occured." + oEx.getMessage(), oEx);
                    }
                    //
                    // Now extract the output params.
                    //
                    iErrorID = oSP.getInt(2);
                    // If the call fails before this line, the method returns its initial value of
                    // 0, as the other procedure wrappers do.
                    iDeleteRows = oSP.getInt(3);
            }
            catch (SQLException oEx)
            {
                    // A SQL failure is logged and passed to handleError, not thrown, so a failed
                    // delete and a delete of zero rows both return 0 to the caller.
                    oEx.printStackTrace() ;
                    s_logger.log(Level.SEVERE, "spDeleteJob SQL Exception occured." + oEx.getMessage(), oEx);
                    handleError(oEx) ; 
            }
            finally
            {
                    // The statement is closed on every path; a failure while closing is logged at
                    // FINE and otherwise ignored.
                    if (oSP != null)
                    {
                            try
                            {
                                    oSP.close();
                            }
                            catch (Exception oEx)
                            {
                                    s_logger.log(Level.FINE, "failed to close CallableStatement." + oEx.getMessage(), oEx);
                            }
                    }
            }
        // The error ID from the procedure is only logged; callers see just the row count.
        s_logger.info("spDeleteJob iErrorID: " + iErrorID + 
                "spDeleteJob iDeleteRows: " + iDeleteRows);
        return iDeleteRows;
    }
    
    public synchronized int spDeleteFormatDescriptor(int descriptorId) throws BrokerStoreException
    {
        // Table 13 is the FormatDescriptorTable set up in initTables; the boolean from
        // DeleteRecord becomes 1 or 0.
        return DeleteRecord(13, descriptorId) ? 1 : 0;
    }

    //------------------------------------------------------------------------------------------
    public synchronized int spPurgeJobs(int iJobState, String jobService, String jobName)
            throws BrokerStoreException
    {
            s_logger.info("spPurgeJobs(" + iJobState + ", " + jobService + ", " + jobName + ")") ;
            int iErrorID = 0 ;
            int iErrorTable = 0 ;
            int iDeleteRows = 0 ;

            java.sql.CallableStatement oSP = null;

            try
            {
                    // Three inputs (state, service, name) and three outputs: an error ID, an error
                    // table and a deleted-row count.
                    String oQuery = "{ call spPurgeJobs(?, ?, ?, ?, ?, ?) }";
                    oSP = this.connectionManager.getConnection().prepareCall(oQuery);
                    oSP.setInt(1, iJobState);
                    oSP.setString(2, jobService);
                    oSP.setString(3, jobName);
                    oSP.registerOutParameter(4, java.sql.Types.INTEGER);
                    oSP.registerOutParameter(5, java.sql.Types.INTEGER);
                    oSP.registerOutParameter(6, java.sql.Types.INTEGER);


                    // Runs without stepping through result sets first, unlike spDeleteJob, and
                    // reads the outputs right after execute.
                    oSP.execute();
                    //
                    // Now extract the output params.
                    //
                    iErrorID = oSP.getInt(4);
                    iErrorTable = oSP.getInt(5);
                    // Only the row count is returned; the error ID and error table reach the log
                    // alone.
                    iDeleteRows = oSP.getInt(6);


            }
            catch (SQLException oEx)
            {
                    oEx.printStackTrace() ;
                    s_logger.log(Level.SEVERE, "spPurgeJobs SQL Exception occured." + oEx.getMessage(), oEx);
                    // Failures are swallowed after handleError, so the method returns 0 rather
                    // than throwing.
                    handleError(oEx) ;
            }
            finally
            {
                    if (oSP != null)
                    {
                            try
                            {
                                    oSP.close();
                            }
                            catch (Exception oEx)
                            {
                                    s_logger.log(Level.FINE, "failed to close CallableStatement." + oEx.getMessage(), oEx);

                            }
                    }

            }
        s_logger.info("spPurgeJobs iErrorID: " + iErrorID + 
                "spPurgeJobs iErrorTable: " + iErrorTable + 
                "spPurgeJobs iDeleteRows: " + iDeleteRows);
        return iDeleteRows;
    }

    //------------------------------------------------------------------------------------------

    public synchronized int spAutoPurgeJobs(int numDays, int batchSize)
            throws BrokerStoreException
    {
            s_logger.info("spAutoPurgeJobs(" + numDays + ", " + batchSize + ")") ;
            int iDeleteRows = 0 ;

            java.sql.CallableStatement oSP = null;

            try
            {
                    // Two integer inputs passed through unchanged and one output with the number
                    // of rows deleted.
                    String oQuery = "{ call spAutoPurgeJobs(?, ?, ?) }";
                    oSP = this.connectionManager.getConnection().prepareCall(oQuery);
                    oSP.setInt(1, numDays);
                    oSP.setInt(2, batchSize);
                    oSP.registerOutParameter(3, java.sql.Types.INTEGER);


                    oSP.execute();
                    //
                    // Now extract the output params.
                    //
                    iDeleteRows = oSP.getInt(3);


            }
            catch (SQLException oEx)
            {
                    oEx.printStackTrace() ;
                    s_logger.log(Level.SEVERE, "spAutoPurgeJobs SQL Exception occured." + oEx.getMessage(), oEx);
                    // As with the other procedure wrappers, a failure leaves the count at 0 and is
                    // not thrown.
                    handleError(oEx) ;
            }
            finally
            {
                    if (oSP != null)
                    {
                            try
                            {
                                    oSP.close();
                            }
                            catch (Exception oEx)
                            {
                                    s_logger.log(Level.FINE, "failed to close CallableStatement." + oEx.getMessage(), oEx);

                            }
                    }

            }
        s_logger.info( "spAutoPurgeJobs iDeleteRows: " + iDeleteRows);
        return iDeleteRows;
    }

    
    //------------------------------------------------------------------------------------------
    public int spMoveBatchJobsToQueued(String jobService, long jobType)
            throws BrokerStoreException
    {
            // Unlike the wrappers above, this method is not synchronized, so it can run at the
            // same time as other store calls on the shared connection.
            int iNumberMoved = 0 ;
            java.sql.CallableStatement oSP = null;

            try
            {
                    String oQuery = "{ call spMoveBJobsToQueued(?, ?, ?) }";
                    oSP = this.connectionManager.getConnection().prepareCall(oQuery);
                    oSP.setString(1, jobService);
                    // The long goes in as a BigDecimal, which keeps all 64 bits of the value.
                    oSP.setBigDecimal(2, new java.math.BigDecimal(jobType));
                    oSP.registerOutParameter(3, java.sql.Types.INTEGER);

                    oSP.execute();
                    //
                    // Now extract the output params.
                    //
                    iNumberMoved = oSP.getInt(3);

            }
            catch (SQLException oEx)
            {
                    oEx.printStackTrace() ;
                    s_logger.log(Level.SEVERE, "spMoveBatchJobsToQueued SQL Exception occured." + oEx.getMessage(), oEx);
                    handleError(oEx) ;
            }
            finally
            {
                    if (oSP != null)
                    {
                            try
                            {
                                    oSP.close();
                            }
                            catch (Exception oEx)
                            {
                                    s_logger.log(Level.FINE, "failed to close CallableStatement." + oEx.getMessage(), oEx);

                            }
                    }

            }
        return iNumberMoved;
    }

    //------------------------------------------------------------------------------------------
    public double spCalculateBatchPercentageDone(String parentID, JobID  childID)
    {
            double dPercentage = 0;
            int iNumberDone = 0 ;
            int iTotal = 0 ;
            java.sql.CallableStatement oSP = null;

            try
            {
                    String oQuery = "{ call spCalculateBatchPercentageDone(?, ?, ?, ?) }";
                    oSP = this.connectionManager.getConnection().prepareCall(oQuery);
                    oSP.setString(1, parentID);
                    // A null childID is sent as an empty string, since the procedure always takes
                    // a second argument.
                    if (childID != null)
                    {
                        oSP.setString(2, childID.iID);
                    }
                    else
                    {
                        oSP.setString(2, "");
                    }
                    oSP.registerOutParameter(3, java.sql.Types.INTEGER);
                    oSP.registerOutParameter(4, java.sql.Types.INTEGER);

                    oSP.execute();
                    //
                    // Now extract the output params.
                    //
                    iTotal = oSP.getInt(3);
                    iNumberDone = oSP.getInt(4);

                    // A zero total leaves the result at 0 and avoids dividing by zero.
                    if (iTotal != 0)
                    {
                        // Gives a fraction from 0 to 1, not a figure out of 100: 2 done of 8 gives
                        // 0.25.
                        dPercentage = (double) iNumberDone / (double) iTotal;
                    }

            }
            catch (SQLException oEx)
            {
                    oEx.printStackTrace() ;
                    s_logger.log(Level.SEVERE, "spCalculateBatchPercentageDone SQL Exception occured." + oEx.getMessage(), oEx);
                    // On failure the method returns 0, the same value as a batch with nothing
                    // done.
                    handleError(oEx) ;
            }
            finally
            {
                    if (oSP != null)
                    {
                            try
                            {
                                    oSP.close();
                            }
                            catch (Exception oEx)
                            {
                                    s_logger.log(Level.FINE, "failed to close CallableStatement." + oEx.getMessage(), oEx);

                            }
                    }

            }
        return dPercentage;
    }

    //------------------------------------------------------------------------------------------

    public int spCountJobs()
    {
            int iCount = 0 ;
            java.sql.CallableStatement oSP = null;

            try
            {
                    String oQuery = "{ call spCountJobs(?) }";
                    oSP = this.connectionManager.getConnection().prepareCall(oQuery);
                    // The only parameter is the output count.
                    oSP.registerOutParameter(1, java.sql.Types.INTEGER);

                    oSP.execute();
                    //
                    // Now extract the output params.
                    //
                    iCount = oSP.getInt(1);
            }
            catch (SQLException oEx)
            {
                    oEx.printStackTrace() ;
                    s_logger.log(Level.SEVERE, "spCountJobs SQL Exception occured." + oEx.getMessage(), oEx);
                    handleError(oEx) ;
            }
            finally
            {
                    if (oSP != null)
                    {
                            try
                            {
                                    oSP.close();
                            }
                            catch (Exception oEx)
                            {
                                    s_logger.log(Level.FINE, "failed to close CallableStatement." + oEx.getMessage(), oEx);

                            }
                    }

            }
        return iCount;
    }

    //==============================================================================

    public void initializeProfileTable()
    {
            // Has no WHERE clause, so every profile row gets both count columns set to 0 and both
            // name columns blanked.
            String sQuery = "UPDATE profiles SET " +
                    "iCompatibleProviders=0, " +
                    "iCompatibleConnectedProviders=0, " +
                    "iProviderNames=N'', " +
                    "iConnectedProviderNames=N''";
            //
            // Update the query
            //
            try
            {
                    // Runs as a plain update through the connection manager; no commit is issued
                    // here.
                    connectionManager.executeUpdate(sQuery);
            }
            catch (SQLException se)
            {
                    // Errors are logged and passed to handleError but not thrown.
                    s_logger.log(Level.SEVERE, "spInitializeProfileTable SQL Exception occured." + se.getMessage(), se);
                    handleError(se) ;
            }
    }

    //==============================================================================
    /** oJobResults - NOT NULL. Used to hand back the errorID return field.
     */
    public BrokerStoreRecord[] spSmallJobsList(int iTableIndex, dbJobInfo oBase, String[] sFieldNames, Vector<Integer> oJobResults)
            throws BrokerStoreException
    {
            BrokerStoreRecord[] oBSRecs = null;
            String sServiceName = "";
             String sUserName = null;
            int iErrorID = 0;
        
            // A null oBase skips the call entirely and the method returns null.
            if (oBase != null)
            {
                String sValue = oBase.getFieldValue(dbJobInfo.fState, false);
                int myState = 0;
                if (sValue == null){
                    myState=0;
                }else{
                    // An unset state is sent as 0; a state value that is not numeric throws
                    // NumberFormatException, which the SQLException catch below does not handle.
                    myState = new Integer(sValue).intValue();
                }
                sServiceName = oBase.getFieldValue(dbJobInfo.fService, false);
                // Service and user go to the procedure as they are, null included.
                sUserName = oBase.getFieldValue(dbJobInfo.fUser, false);
               
                s_logger.info("calling SP" + "myState="+myState+"myService: " +sServiceName+ " myUser: "+sUserName);
                java.sql.CallableStatement oSP = null;
                java.sql.ResultSet oRS = null;

                try
                {
                    String oQuery = "{ call spSmallJobsList(?, ?, ?, ?) }";
                    oSP = this.connectionManager.getConnection().prepareCall(oQuery);
                    oSP.setInt(1, myState);
                    oSP.setString(2, sServiceName);
                    oSP.setString(3, sUserName);

                    oSP.registerOutParameter(4, java.sql.Types.INTEGER);
                    Vector<BrokerStoreRecord> oTmpRecs = new Vector<BrokerStoreRecord>();

                    // Rows are read through the result set while the error ID stays in output
                    // parameter 4, which is read only after every row has been consumed.
                    oRS = oSP.executeQuery();
                    boolean isMoreRows = oRS.next();
                    while (isMoreRows)
                    {
                        // The table at iTableIndex decides how each row becomes a record, so the
                        // index must name a table whose row layout matches what the procedure
                        // returns.
                        dbInfo oTmpRow = _tables[iTableIndex].readRow(oRS);
                        StoreTable oTab = _tables[iTableIndex];
                        // ResultSet columns are numbered from 1, so the table's key column is
                        // offset by one.
                        int iKey = (oRS.getInt(oTab.m_iKeyCol + 1));
                        oTmpRecs.addElement(new BrokerStoreRecord(iKey, oTmpRow.getBase()));
                        isMoreRows = oRS.next();
                    }
                    //
                    // Extract the output parameters.
                    //
                    iErrorID = oSP.getInt(4);
                    // The error ID is appended, not set; the log line below prints element 0, so
                    // the caller should pass an empty, non-null vector for the log to show this
                    // call's value.
                    oJobResults.add(new Integer(iErrorID));
                    s_logger.info("spSmallJobsList: " + oJobResults.elementAt(0).toString() + "," +
                            "spSmallJobsList=" + oTmpRecs.size());

                    // No rows give null rather than an empty array, so callers must check for
                    // null.
                    if (oTmpRecs.size() > 0)
                    {
                        oBSRecs = new BrokerStoreRecord[oTmpRecs.size()];
                        for (int i = 0; i < oTmpRecs.size(); i++)
                        {
                            oBSRecs[i] = oTmpRecs.elementAt(i);

                        }
                    }
                }
                catch (SQLException oEx)
                {
                    oEx.printStackTrace() ;
                    s_logger.log(Level.SEVERE, "spSmallJobsList SQL Exception occured.", oEx);

                    // A failure is logged and handled but not thrown; the caller gets whatever was
                    // built so far, which here is null.
                    handleError(oEx) ;
                }
                finally
                {
                    if (oSP != null)
                    {
                        try
                        {
                            oSP.close();
                        }
                        catch (Exception oEx)
                        {
                            s_logger.log(Level.FINE, "failed to close CallableStatement." + oEx.getMessage(), oEx);

                        }
                    }
                    if (oRS != null)
                    {
                        try
                        {
                            oRS.close();
                        }
                        catch (Exception oEx)
                        {
                            s_logger.log(Level.FINE, "failed to close ResultSet." + oEx.getMessage(), oEx);
                  
                        }
                    }
                }
            }
        return oBSRecs;
    }

    /** 
     * Lists the requests matching sRequestIDPattern, read through the jobs table.
     */
    //==============================================================================
    public BrokerStoreRecord[] spListRequests(String sRequestIDPattern)
            throws BrokerStoreException
    {
            BrokerStoreRecord[] oBSRecs = null;
            // Rows are parsed with table 0, the JobTable set up in initTables.
            int iTableIndex = 0;
            java.sql.CallableStatement oSP = null;
            java.sql.ResultSet oRS = null;

            try
            {
                String oQuery = "{ call spListRequests( ?,? ) }";
                oSP = this.connectionManager.getConnection().prepareCall(oQuery);
                oSP.setString(1, sRequestIDPattern);
                // A fixed second argument of 200 goes to the procedure on every call.
                oSP.setInt(2, 200);
                Vector<BrokerStoreRecord> oTmpRecs = new Vector<BrokerStoreRecord>();

                oRS = oSP.executeQuery();
                boolean isMoreRows = oRS.next();
                while (isMoreRows)
                {
                    dbInfo oTmpRow = _tables[iTableIndex].readRow(oRS);
                    StoreTable oTab = _tables[iTableIndex];
                    // The key comes from the jobs table's key column, offset by one for the
                    // 1-based JDBC column numbering.
                    int iKey = (oRS.getInt(oTab.m_iKeyCol + 1));
                    oTmpRecs.addElement(new BrokerStoreRecord(iKey, oTmpRow.getBase()));

                    isMoreRows = oRS.next();
                }

                // As in spSmallJobsList, no matches give null, not an empty array.
                if (oTmpRecs.size() > 0)
                {
                    oBSRecs = new BrokerStoreRecord[oTmpRecs.size()];
                    for (int i = 0; i < oTmpRecs.size(); i++)
                    {
                        oBSRecs[i] = oTmpRecs.elementAt(i);

                    }
                }
            }
            catch (SQLException oEx)
            {
                    oEx.printStackTrace() ;
                    s_logger.log(Level.SEVERE, "spListRequests SQL Exception occured." + oEx.getMessage(), oEx);
                    // Failures are logged and handled; the method then returns null as if nothing
                    // matched.
                    handleError(oEx) ;
            }
            finally
            {
                    if (oSP != null)
                    {
                            try
                            {
                                    oSP.close();
                            }
                            catch (Exception oEx)
                            {
                                    s_logger.log(Level.FINE, "failed to close CallableStatement." + oEx.getMessage(), oEx);

                            }
                    }
                    if (oRS != null)
                    {
                            try
                            {
                                    oRS.close();
                            }
                            catch (Exception oEx)
                            {
                                    s_logger.log(Level.FINE, "failed to close." + oEx.getMessage(), oEx);

                            }
                    }
            }
        return oBSRecs;
    }

    //==============================================================================

    //==============================================================================
    // Private methods
    //==============================================================================
    private void checkParameterListTable(int iTableIndex) throws BrokerStoreException
    {

        // Accepts only indexes 7 to 12, which initTables fills with the capabilities, service
        // parameter, job parameter/result and profiles tables; any other index throws.
        if (iTableIndex == 7 || iTableIndex == 8 || iTableIndex == 9 || iTableIndex == 10 || iTableIndex == 11 || iTableIndex == 12)
        {
            return;
        }
        throw new BrokerStoreException("Store Error - Bad Argument passed  - Table does not contain ParameterList");
    }

    //==============================================================================
    private void checkNotEmpty(Vector oRecs) throws BrokerStoreException
    {
        // Treats null and zero length alike: both throw.
        if (oRecs == null || oRecs.size() <= 0)
        {
            throw new BrokerStoreException("Store Error - Array or Vector is null or zero length! ");
        }
    }

    //==============================================================================
    private void checkTableIndex(int iTableIndex) throws BrokerStoreException
    {
        // The range comes from _tableNames, not from _tables, so it is the number of names that
        // limits every indexed call.
        if (iTableIndex < 0 || iTableIndex >= _tableNames.length)
        {
            throw new BrokerStoreException("Store Error - Table Index Out Of Range! ");
        }
    }

    //==============================================================================
    private StoreTable findTable(String sTableName) throws BrokerStoreException
    {
        StoreTable Table = null;
        // Matches by substring: the first listed name found anywhere inside sTableName wins, so a
        // longer name that contains a table name also matches.
        for (int i = 0; i < _tableNames.length; i++)
        {
            if (sTableName.indexOf(_tableNames[i]) != -1)
            {
                // Side effect: the next backup tick starts from the table just found.
                backupTableIndex = i;
                Table = _tables[i];
                break;
            }
        }
        if (Table == null)
        {
            throw new BrokerStoreException("Store Error - Table Name does Not Exist! ");
        }
        return Table;
    }

	protected ConnectionManager createConnectionManager(String sPath, String sBackupPath, boolean bCleanStart) throws SQLException
	{
		// Both initConnection and handleError build their connection through this factory, so a
		// subclass can supply its own manager.
		return new ConnectionManager(sPath,sBackupPath,userName, password, bCleanStart);
	}
    
    
    /**
     * Never throws, so callers that want the error passed on must throw it again themselves, as
     * the record methods do.
     */
    void handleError(Exception e)
    {
        this.s_logger.log(Level.SEVERE, "msg=" + e.getMessage());
        // Only messages containing TRANSMIT_FAILURE_TEXT trigger a reconnect; any other error is
        // just logged.
        if(e.getMessage() != null && e.getMessage().contains(TRANSMIT_FAILURE_TEXT)){
            try{
                this.s_logger.log(Level.SEVERE,"failed to connect to database, trying to re-connect");
                // create the new connection
                connectionManager = createConnectionManager(storePath ,null /* sBackupPath */ ,false /* bCleanStart */ );
                this.s_logger.log(Level.SEVERE,"reconnect succeeded");
            }catch(SQLException ex){
                ex.printStackTrace();
                // A failed reconnect is logged and the previous manager stays in place.
                s_logger.log(Level.SEVERE, "handleError reconnect failed." + ex.getMessage(), ex);
    
            }
        }
        
    }

    //==============================================================================
    private void initConnection(String sPath, String sBackupPath, boolean bCleanStart) throws BrokerStoreException
    {
        // Stored first so that handleError can rebuild the connection to the same path later.
        storePath = sPath;
        
        try
        {
            initLogging();
            Log("Init", sPath + "");
            // create the new connection
            this.connectionManager = this.createConnectionManager(sPath,sBackupPath,bCleanStart);
            // The tables themselves are created in initTables().
            _tables = new StoreTable[_tableNames.length];

            // start the backup timer
            if (!bCleanStart && (sBackupPath != null) && sBackupPath.length() > 0)
            {
                // Uses the current backupIntervalMillis, which is 60000 unless it was changed
                // earlier.
                this.backupTimer = new javax.swing.Timer(this.backupIntervalMillis, this);
                this.backupTimer.setRepeats(false);
                this.backupTimer.setCoalesce(true);
                this.backupTimer.start();
            }
            _dbType = "SQL";
        }
        catch (Exception e)
        {
            Log("init","Caught Exception-throw new BrokerStoreException");
            // Any failure while logging is set up or the connection is opened becomes one fatal
            // BrokerStoreException, with the cause's text in its message.
            throw new BrokerStoreException("Store Fatal Error - Cannot create SQL Database " + e);
        }
    }

    //==============================================================================
    protected void initTables() throws SQLException
    {
        // The slot numbers here are the indexes used elsewhere: 0 by spListRequests, 7 to 12 by
        // checkParameterListTable and 13 by spDeleteFormatDescriptor.
        _tables[0] = new JobTable(this.connectionManager, "jobs", 0);
        _tables[1] = new XMLRecordTable(this.connectionManager, "connections", 1);
        _tables[2] = new ServiceTable(this.connectionManager, "services", 2);
        _tables[3] = new ProviderTable(this.connectionManager, "providers", 3);
        _tables[4] = new MessageTable(this.connectionManager, "messages", 4);
        // Two slots share a class under different names; the same holds for slots 8 and 9 and for
        // slots 10 and 11.
        _tables[5] = new MessageTable(this.connectionManager, "messagehistory", 5);
        _tables[6] = new UserTable(this.connectionManager, "users", 6);
        _tables[8] = new ServiceParameterListTable(this.connectionManager, "serviceinparams", 8);
         _tables[9] = new ServiceParameterListTable(this.connectionManager, "serviceoutparams", 9);
        _tables[10] = new JobParameterTable(this.connectionManager, "jobparameters", 10);
        _tables[11] = new JobParameterTable(this.connectionManager, "jobresults", 11);
        _tables[12] = new ProfileTable(this.connectionManager, "profiles", 12);
        // Each slot is filled on its own, so setting index 7 after 12 does not change the result.
        _tables[7] = new CapabilityTable(this.connectionManager, "capabilities", 7);
       
       
        // Assumes the array has at least 14 slots, as sized from _tableNames in initConnection.
        _tables[13] = new FormatDescriptorTable(this.connectionManager, "formatdescriptor", 13);
       

    }
    //==== Attributes ====

    private int backupTableIndex = 0;
    /**
     * Replaced by handleError after a transmit failure, so the value can change while the store is
     * in use.
     */
    private ConnectionManager connectionManager = null;
    protected StoreTable _tables[] = null;
    private javax.swing.Timer backupTimer = null;
    /**
     * The default delay of 60 seconds, held in milliseconds.
     */
    private int backupIntervalMillis = (60) * 1000;
    /**
     * When set, AddRecord commits after each insert that returns a positive value.
     */
    private boolean autoCommit = false;
    private String userName = "dms";
    private String password = "";
    private String storePath = "";
    /**
     * The text that handleError looks for in an error message to decide whether to reconnect.
     */
    private static final String TRANSMIT_FAILURE_TEXT = "DBComms.transmit";

    /** logging. */
    protected static final Logger s_logger = Logger.getLogger(SQLBrokerStore.class.getPackage().getName());

    public ConnectionManager get_connectionManager()
    {
        // Returns the manager in use now, which may differ from an earlier call's result after a
        // reconnect.
        return connectionManager;
    }
}
