/*
 * Holds all the SQL for one table: it turns records into rows through the subclass's record,
 * builds INSERT, SELECT, UPDATE and DELETE text from the fields a row has set, binds values
 * through prepare, and rebuilds records through readRow. Every statement runs on the shared
 * connection and none commits, so the caller's transaction decides what lasts; only BackUp
 * commits, on the backup connection. With m_bDetails on, inserts, updates and deletes also keep
 * the record's full XML in table parameters under (m_iIndex, key), and reads copy the list back
 * through setDetails. JDBC errors surface as BrokerStoreException with the SQL message.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextArea;

/**
 * A table of the store: the records of one record class, a row each, keyed by iRec. All the SQL
 * of the store's records is here; each subclass names its record class. Tables whose records
 * carry a list (ServiceParameterListTable and ProfileTable) keep it in table "parameters", as
 * the XML of the record written.
 */
public abstract class StoreTable
{
    /** The key column, iRec, counted from 0. */
    public int m_iKeyCol = 0;

    protected final ConnectionManager m_oConnectionManager;
    /**
     * Put straight into SQL text, so it must be a valid table name.
     */
    protected final String m_sName;
    /**
     * Files this table's rows in parameters, apart from other tables' rows with the same key.
     */
    protected final int m_iIndex;
    /**
     * Column names of the row class, index 0 being iRec; setFieldNames skips index 0, and orderBy
     * accepts only these names.
     */
    private final String[] m_sFieldNames;
    /** Whether the records keep their list in "parameters", and whether reads fetch it. */
    protected boolean m_bDetails = false;
    /**
     * Read together with m_bDetails in read; ProfileTable lets callers switch it.
     */
    protected boolean m_bReadDetails = true;

    protected StoreTable(ConnectionManager oConnectionManager, String sName, int iIndex, String[] sFieldNames)
    {
        m_oConnectionManager = oConnectionManager;
        m_sName = sName;
        m_iIndex = iIndex;
        m_sFieldNames = sFieldNames;
    }

    /** The record as a row: to be written (bWrite) or as an example whose set fields must match. */
    protected abstract dbInfo record(DMSBase oRecord, boolean bWrite);

    /** The row at the cursor of the result set. */
    public abstract dbInfo readRow(ResultSet oRS) throws SQLException;

    /**
     * Gives the row read the list that the stored record carries; ServiceParameterListTable and
     * ProfileTable override it.
     */
    protected void setDetails(dbInfo oRow, DMSBase oStored)
    {
    }

    /** Adds the record and answers its new key. */
    public int InsertRecord(DMSBase oRecord) throws BrokerStoreException
    {
        dbInfo oRow = record(oRecord, true);
        List<String> sNames = setFieldNames(oRow);
        // The placeholders follow the order of the set fields, which is the order fillStatement
        // binds them in; e.g. an XMLRecordTable row has only iData set, giving INSERT INTO
        // messages (iData) VALUES (?), and iRec is left out so the database generates it.
        String sSQL = "INSERT INTO " + m_sName + " (" + String.join(", ", sNames) + ") VALUES ("
                + String.join(", ", Collections.nCopies(sNames.size(), "?")) + ")";
        try (PreparedStatement oStatement = prepare(sSQL, oRow))
        {
            oStatement.executeUpdate();
            int iKey;
            try (ResultSet oKeys = oStatement.getGeneratedKeys())
            {
                // prepare asked for RETURN_GENERATED_KEYS, so the new iRec comes back as the first
                // generated key.
                oKeys.next();
                iKey = oKeys.getInt(1);
            }
            // Details are written after the key exists because the parameters row is filed under
            // it.
            writeDetails(iKey, oRow);
            return iKey;
        }
        catch (SQLException e)
        {
            // Only the message is kept; the SQLException itself is not attached.
            throw new BrokerStoreException(e.getMessage());
        }
    }

    /** The record of that key, or null when there is none. */
    public DMSBase GetRec(int iKey) throws BrokerStoreException
    {
        // With no row the key is parameter 1; details are loaded too when the table keeps them.
        BrokerStoreRecord[] oRecs = read("SELECT * FROM " + m_sName + " WHERE iRec = ?", null, iKey);
        return oRecs.length > 0 ? oRecs[0].getRecord() : null;
    }

    /** The records whose fields equal the example's set fields (all for null), ordered by sFieldNames. */
    public BrokerStoreRecord[] GetRecords(DMSBase oExample, String[] sFieldNames) throws BrokerStoreException
    {
        // A null example gives a null row, so where answers an empty string and every record is
        // selected.
        dbInfo oRow = example(oExample);
        // E.g. an XMLRecordTable example with sFieldNames null gives SELECT * FROM messages WHERE
        // iData = ? ORDER BY iRec.
        return read("SELECT * FROM " + m_sName + where(oRow, false) + orderBy(sFieldNames), oRow);
    }

    /** Every record, ordered by sFieldNames. */
    public BrokerStoreRecord[] AllRecords(String[] sFieldNames) throws BrokerStoreException
    {
        return GetRecords(null, sFieldNames);
    }

    /** Like GetRecords, but the example's iID is a pattern that the records must NOT match. */
    public BrokerStoreRecord[] GetRecords_NonBatchLimboJobs(DMSBase oExample, String[] sFieldNames) throws BrokerStoreException
    {
        // Only the column named m_sFieldNames[1] becomes NOT LIKE ?, so the example's value there
        // works as a LIKE pattern with % and _ wildcards; the other set fields still need
        // equality.
        dbInfo oRow = example(oExample);
        return read("SELECT * FROM " + m_sName + where(oRow, true) + orderBy(sFieldNames), oRow);
    }

    /** Writes the record under that key; false when there is no such key. */
    public boolean UpdateRecord(int iKey, DMSBase oRecord) throws BrokerStoreException
    {
        // Fields the row leaves unset are left out of SET and keep their stored values.
        dbInfo oRow = record(oRecord, true);
        List<String> sSets = new ArrayList<String>();
        for (String sName : setFieldNames(oRow))
        {
            sSets.add(sName + " = ?");
        }
        if (sSets.isEmpty())
        {
            // With nothing to set, iRec = iRec keeps the SQL valid, so the update still reports
            // whether the key exists and the details are still rewritten.
            sSets.add("iRec = iRec");
        }
        try
        {
            // The key is bound after the SET values, matching WHERE iRec = ? as the last
            // placeholder.
            boolean bFound = update("UPDATE " + m_sName + " SET " + String.join(", ", sSets) + " WHERE iRec = ?", oRow, iKey) > 0;
            // Details are touched only for an existing key, so no parameters row is filed under a
            // key that has no record.
            if (bFound)
            {
                writeDetails(iKey, oRow);
            }
            return bFound;
        }
        catch (SQLException e)
        {
            throw new BrokerStoreException(e.getMessage());
        }
    }

    public boolean DeleteRecByKey(int iKey) throws BrokerStoreException
    {
        try
        {
            // Details go first, in the same transaction, and are deleted whether or not a row has
            // that key.
            deleteDetails(iKey);
            return update("DELETE FROM " + m_sName + " WHERE iRec = ?", null, iKey) > 0;
        }
        catch (SQLException e)
        {
            throw new BrokerStoreException(e.getMessage());
        }
    }

    /** Deletes the records of those keys and answers how many went. */
    public int DeleteRecs(int[] iKeys) throws BrokerStoreException
    {
        // Each key is deleted on its own: for keys {4, 4, 9} with only 4 stored the answer is 1,
        // as the second delete of 4 finds nothing. An exception ends the loop, leaving earlier
        // deletes pending in the transaction.
        int iDeleted = 0;
        for (int iKey : iKeys)
        {
            if (DeleteRecByKey(iKey))
            {
                iDeleted++;
            }
        }
        return iDeleted;
    }

    public long GetNumRecs() throws BrokerStoreException
    {
        try (PreparedStatement oStatement = prepare("SELECT COUNT(*) FROM " + m_sName, null);
             ResultSet oRS = oStatement.executeQuery())
        {
            // COUNT(*) always answers one row, so next() needs no check.
            oRS.next();
            return oRS.getLong(1);
        }
        catch (SQLException e)
        {
            throw new BrokerStoreException(e.getMessage());
        }
    }

    /** Writes a line for each row into the text area. */
    public void Dump(JTextArea oArea) throws BrokerStoreException
    {
        // Ordering by iRec lists rows in key order; each row's showYourself writes its own line.
        try (PreparedStatement oStatement = prepare("SELECT * FROM " + m_sName + " ORDER BY iRec", null);
             ResultSet oRS = oStatement.executeQuery())
        {
            while (oRS.next())
            {
                readRow(oRS).showYourself(oRS, oArea);
            }
        }
        catch (SQLException e)
        {
            throw new BrokerStoreException(e.getMessage());
        }
    }

    /** Called when the session ends; a table holds no statement or result between calls. */
    public void CleanUp()
    {
    }

    /**
     * Copies every row, with its key, to the same table of the backup connection, which is emptied
     * first, and commits there.
     */
    public void BackUp(Connection oBackUp) throws SQLException
    {
        // Reads from the main connection and writes to oBackUp; the delete and inserts there
        // commit together at the end, and the main connection's transaction is untouched.
        try (PreparedStatement oSelect = prepare("SELECT * FROM " + m_sName, null);
             ResultSet oRS = oSelect.executeQuery();
             Statement oDelete = oBackUp.createStatement())
        {
            // Emptying first makes the backup a copy of the current rows rather than adding to
            // earlier runs.
            oDelete.executeUpdate("DELETE FROM " + m_sName);
            int iColumns = oRS.getMetaData().getColumnCount();
            // The column count comes from the source, so the INSERT lists every column, iRec
            // included, in the source's order; the backup table must have the same columns in that
            // order.
            String sSQL = "INSERT INTO " + m_sName + " VALUES (" + String.join(", ", Collections.nCopies(iColumns, "?")) + ")";
            try (PreparedStatement oInsert = oBackUp.prepareStatement(sSQL))
            {
                while (oRS.next())
                {
                    for (int i = 1; i <= iColumns; i++)
                    {
                        // setObject copies each value as read, so keys keep their numbers in the
                        // backup.
                        oInsert.setObject(i, oRS.getObject(i));
                    }
                    oInsert.executeUpdate();
                }
            }
            // SQLException leaves this method as it is, unlike the other public methods, which
            // wrap it.
            oBackUp.commit();
        }
    }

    //==============================================================================
    private dbInfo example(DMSBase oExample)
    {
        // false asks for an example row: its set fields are the ones to match.
        return oExample == null ? null : record(oExample, false);
    }

    private List<String> setFieldNames(dbInfo oRow)
    {
        List<String> sNames = new ArrayList<String>();
        // Starting at 1 keeps the key column iRec out of INSERT, SET and WHERE lists; a null row
        // gives an empty list.
        for (int i = 1; oRow != null && i < m_sFieldNames.length; i++)
        {
            if (oRow.isFieldSet(i))
            {
                sNames.add(oRow.getFieldName(i));
            }
        }
        return sNames;
    }

    /** Equalities of the set fields; with bNotLikeID the first field (iID) is a NOT LIKE pattern. */
    private String where(dbInfo oExample, boolean bNotLikeID)
    {
        // Conditions follow the set fields' order, the same order fillStatement binds their values
        // in.
        List<String> sConditions = new ArrayList<String>();
        for (String sName : setFieldNames(oExample))
        {
            sConditions.add(sName + (bNotLikeID && sName.equals(m_sFieldNames[1]) ? " NOT LIKE ?" : " = ?"));
        }
        // No set fields means no WHERE clause at all.
        return sConditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", sConditions);
    }

    private String orderBy(String[] sFieldNames) throws BrokerStoreException
    {
        StringBuilder sOrder = new StringBuilder(" ORDER BY ");
        // A null list orders by iRec alone.
        for (String sName : sFieldNames == null ? new String[0] : sFieldNames)
        {
            // Names are checked against the table's own field list before they go into the SQL
            // text; an unknown name throws.
            if (!Arrays.asList(m_sFieldNames).contains(sName))
            {
                throw new BrokerStoreException("Store Error - " + m_sName + " has no field " + sName);
            }
            sOrder.append(sName).append(", ");
        }
        // iRec is always last, so the order is fixed even among equal values; e.g. {"iData"} gives
        // " ORDER BY iData, iRec".
        return sOrder.append("iRec").toString();
    }

    /** The statement with the row's set fields, then the given values, as its parameters. */
    private PreparedStatement prepare(String sSQL, dbInfo oRow, Object... oValues) throws SQLException
    {
        // Generated keys are asked for on every statement so InsertRecord can read the new key;
        // the caller closes the statement.
        PreparedStatement oStatement = m_oConnectionManager.getConnection().prepareStatement(sSQL, Statement.RETURN_GENERATED_KEYS);
        DBStatement oFiller = new DBStatement(oStatement);
        if (oRow != null)
        {
            // Row fields take the first parameters and the extra values follow, matching SQL text
            // whose key placeholders come last.
            oRow.fillStatement(oFiller, false);
        }
        for (Object oValue : oValues)
        {
            // setObject chooses the binding from each value's Java type.
            oStatement.setObject(oFiller.nextParameter(), oValue);
        }
        return oStatement;
    }

    private int update(String sSQL, dbInfo oRow, Object... oValues) throws SQLException
    {
        try (PreparedStatement oStatement = prepare(sSQL, oRow, oValues))
        {
            return oStatement.executeUpdate();
        }
    }

    private BrokerStoreRecord[] read(String sSQL, dbInfo oRow, Object... oValues) throws BrokerStoreException
    {
        // Keys and rows are collected first and details read only after the result set is closed,
        // so no details query runs while the row cursor is open.
        List<Integer> iKeys = new ArrayList<Integer>();
        List<dbInfo> oRows = new ArrayList<dbInfo>();
        try
        {
            try (PreparedStatement oStatement = prepare(sSQL, oRow, oValues); ResultSet oRS = oStatement.executeQuery())
            {
                while (oRS.next())
                {
                    // m_iKeyCol counts from 0 and JDBC columns from 1, so the key is read from
                    // column 1.
                    iKeys.add(oRS.getInt(m_iKeyCol + 1));
                    oRows.add(readRow(oRS));
                }
            }
            BrokerStoreRecord[] oRecs = new BrokerStoreRecord[oRows.size()];
            for (int i = 0; i < oRecs.length; i++)
            {
                if (m_bDetails && m_bReadDetails)
                {
                    readDetails(iKeys.get(i), oRows.get(i));
                }
                oRecs[i] = new BrokerStoreRecord(iKeys.get(i), oRows.get(i).getBase());
            }
            return oRecs;
        }
        catch (SQLException e)
        {
            throw new BrokerStoreException(e.getMessage());
        }
    }

    private void writeDetails(int iKey, dbInfo oRow) throws SQLException
    {
        if (m_bDetails)
        {
            // Deleting first keeps at most one parameters row per (table, key), however often a
            // record is updated.
            deleteDetails(iKey);
            // The whole record's XML is stored, not just its list; readDetails later takes from it
            // only what setDetails copies.
            update("INSERT INTO parameters (iTable, iKey, iData) VALUES (?, ?, ?)", null, m_iIndex, iKey,
                    dbUtils.RecToString(oRow.getBase()));
        }
    }

    private void deleteDetails(int iKey) throws SQLException
    {
        if (m_bDetails)
        {
            update("DELETE FROM parameters WHERE iTable = ? AND iKey = ?", null, m_iIndex, iKey);
        }
    }

    private void readDetails(int iKey, dbInfo oRow) throws SQLException
    {
        try (PreparedStatement oStatement = prepare("SELECT iData FROM parameters WHERE iTable = ? AND iKey = ?", null, m_iIndex, iKey);
             ResultSet oRS = oStatement.executeQuery())
        {
            // Only the first matching row is used; with none, the record keeps what the table's
            // columns gave.
            DMSBase oStored = oRS.next() ? dbUtils.StringToRec(oRS.getString(1)) : null;
            if (oStored != null)
            {
                setDetails(oRow, oStored);
            }
        }
    }
}
