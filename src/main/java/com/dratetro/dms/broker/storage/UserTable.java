/*
 * Maps user records to the users table through dbUserInfo rows, whose kFieldNames give the columns
 * StoreTable builds its SQL from.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.UserInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The users table: UserInfo records as dbUserInfo rows.
 */
public class UserTable extends StoreTable
{
    public UserTable(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex, dbUserInfo.kFieldNames);
    }

    @Override
    protected dbInfo record(DMSBase oRecord, boolean bWrite)
    {
        // The cast means every record given to this table must be a UserInfo; anything else throws
        // ClassCastException.
        return new dbUserInfo((UserInfo) oRecord, bWrite);
    }

    @Override
    public dbInfo readRow(ResultSet oRS) throws SQLException
    {
        return new dbUserInfo(oRS);
    }
}
