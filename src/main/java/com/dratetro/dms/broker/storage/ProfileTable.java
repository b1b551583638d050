/*
 * Maps profiles to dbProfile rows and turns on m_bDetails, so StoreTable also files each profile's
 * full XML in the parameters table under this table's index and restores iParams from it on reads.
 * Because record always passes true, a search example is built like a written row and matches on
 * every non-null member.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.Profile;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The profiles table: Profile records as dbProfile rows, each with its iParams kept in
 * "parameters". Reading them can be switched off with setReadDetails(false).
 */
public class ProfileTable extends StoreTable
{
    public ProfileTable(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex, dbProfile.kFieldNames);
        // Set after super because StoreTable defaults it to false; from here on every insert,
        // update, delete and read also touches parameters.
        m_bDetails = true;
    }

    /** Whether records are read with their details (their iParams); true by default. */
    public void setReadDetails(boolean bReadDetails)
    {
        // StoreTable.read fetches details only when both m_bDetails and this flag are true, so
        // false saves one extra query per row returned.
        m_bReadDetails = bReadDetails;
    }

    @Override
    protected dbInfo record(DMSBase oRecord, boolean bWrite)
    {
        // dbProfile marks no field when its flag is false; true marks the non-null members only.
        return new dbProfile((Profile) oRecord, true);
    }

    @Override
    public dbInfo readRow(ResultSet oRS) throws SQLException
    {
        return new dbProfile(oRS);
    }

    /**
     * Only iParams is taken from the stored copy; every other member keeps what the table's
     * columns gave.
     */
    @Override
    protected void setDetails(dbInfo oRow, DMSBase oStored)
    {
        ((Profile) oRow).iParams = ((Profile) oStored).iParams;
    }
}
