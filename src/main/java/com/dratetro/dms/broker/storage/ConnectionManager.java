/*
 * Opens the JDBC connection all tables share, plus an optional backup connection, both with
 * auto-commit off so no change lasts until commit is called. StoreTable runs its statements on
 * getConnection, and StoreTable.BackUp writes to getBackUpConnection. commit and rollback act on
 * the main connection only and log a failure at SEVERE instead of throwing it.
 */
package com.dratetro.dms.broker.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The store's JDBC connection, with auto-commit off so that transactions are the store's to end,
 * and a second one to the backup database when a backup path is given. A clean start is made by
 * the store's StartSession, which empties the tables through DeleteTable.
 */
public class ConnectionManager
{
    private static final Logger s_logger = Logger.getLogger(ConnectionManager.class.getName());

    private final Connection m_oConnection;
    private Connection m_oBackUpConnection = null;

    public ConnectionManager(String sPath, String sBackupPath, String userName, String password, boolean bCleanStart) throws SQLException
    {
        m_oConnection = open(sPath, userName, password);
        // A null or empty backup path means no backup connection, and getBackUpConnection then
        // answers null.
        if (sBackupPath != null && sBackupPath.length() > 0)
        {
            m_oBackUpConnection = open(sBackupPath, userName, password);
        }
    }

    private static Connection open(String sPath, String userName, String password) throws SQLException
    {
        Connection oConnection = DriverManager.getConnection(sPath, userName, password);
        // With auto-commit off every update stays pending until commit or rollback; the backup
        // connection is committed separately by StoreTable.BackUp.
        oConnection.setAutoCommit(false);
        return oConnection;
    }

    public Connection getConnection()
    {
        return m_oConnection;
    }

    /** The connection to the backup database, or null when the store has none. */
    public Connection getBackUpConnection()
    {
        return m_oBackUpConnection;
    }

    public void commit()
    {
        try
        {
            m_oConnection.commit();
        }
        catch (SQLException e)
        {
            s_logger.log(Level.SEVERE, "commit failed: " + e.getMessage(), e);
        }
    }

    public void rollback()
    {
        try
        {
            m_oConnection.rollback();
        }
        catch (SQLException e)
        {
            s_logger.log(Level.SEVERE, "rollback failed: " + e.getMessage(), e);
        }
    }

    public int executeUpdate(String sSQL) throws SQLException
    {
        // try-with-resources closes the statement even when executeUpdate throws; the answer is
        // the number of rows affected.
        try (Statement oStatement = m_oConnection.createStatement())
        {
            return oStatement.executeUpdate(sSQL);
        }
    }

    /** Empties the table; the table itself stays. */
    public void DeleteTable(String sName, boolean dbg) throws SQLException
    {
        // DELETE rather than DROP keeps the table's definition so later inserts still work; like
        // every update here it is uncommitted until commit.
        String sSQL = "DELETE FROM " + sName;
        if (dbg)
        {
            s_logger.info(sSQL);
        }
        executeUpdate(sSQL);
    }
}
