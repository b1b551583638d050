/*
 * Shared fixture for the storage tests. Before each test it builds a fresh SQLBrokerStore and
 * starts a session, and after each test it ends that session. Subclasses seed rows through add,
 * build minimal jobs through job, and read single values through count on a connection of its own.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo2;
import com.dratetro.dms.utils.SimpleInteger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;

/** Opens a store with a clean session on the test database (system property dms.url). */
public abstract class StoreTestBase
{
    /**
     * Without -Ddms.url the tests use a local MariaDB database named dms.
     */
    static final String URL = System.getProperty("dms.url", "jdbc:mariadb://localhost:3306/dms");
    /**
     * Numeric table indices passed to the store's record methods.
     */
    static final int JOBS = 0, SERVICES = 2, PROVIDERS = 3, MESSAGES = 4, USERS = 6, INPARAMS = 8, PROFILES = 12;

    protected SQLBrokerStore store;

    @Before
    public void openStore() throws Exception
    {
        store = new SQLBrokerStore(URL);
        store.StartSession(true);
    }

    @After
    public void endSession() throws Exception
    {
        // The session ends even when a test fails, because JUnit runs the @After method
        // regardless.
        store.EndSession();
    }

    /** Adds the record and commits. */
    int add(int iTable, DMSBase oRecord) throws BrokerStoreException
    {
        int iKey = store.AddRecord(iTable, oRecord);
        // The commit after every insert makes the row visible to later store calls and to other
        // connections such as count's.
        store.CommitTransaction();
        return iKey;
    }

    /**
     * Only ID, service, state and user are set; every other field keeps its JobInfo2 default.
     */
    static JobInfo2 job(String sID, String sService, int iState, String sUser)
    {
        JobInfo2 oJob = new JobInfo2();
        oJob.iID = new JobID(sID);
        oJob.iService = sService;
        oJob.iState = new SimpleInteger(iState);
        oJob.iUser = sUser;
        return oJob;
    }

    /** The first column of the first row of a query, through its own connection. */
    static long count(String sURL, String sSQL, Object... oValues) throws Exception
    {
        try (Connection oConnection = DriverManager.getConnection(sURL, "dms", "");
             PreparedStatement oStatement = oConnection.prepareStatement(sSQL))
        {
            // JDBC parameters are numbered from 1, hence i + 1.
            for (int i = 0; i < oValues.length; i++)
            {
                oStatement.setObject(i + 1, oValues[i]);
            }
            try (ResultSet oRS = oStatement.executeQuery())
            {
                // The result of next() is not checked, so the query must return at least one row.
                oRS.next();
                return oRS.getLong(1);
            }
        }
    }
}
