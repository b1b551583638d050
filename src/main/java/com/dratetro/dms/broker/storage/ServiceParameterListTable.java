/*
 * Maps parameter lists to dbServiceParameterList rows and turns on m_bDetails, so StoreTable keeps
 * each record's full XML in the parameters table under this table's index, and reads take iList
 * back from there. The caller's index keeps the in and out tables apart in parameters.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.ServiceParameterList;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The serviceinparams and serviceoutparams tables: ServiceParameterList records as
 * dbServiceParameterList rows, each with its iList kept in "parameters".
 */
public class ServiceParameterListTable extends StoreTable
{
    public ServiceParameterListTable(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex, dbServiceParameterList.kFieldNames);
        // Set after super because StoreTable defaults it to false; every insert, update, delete
        // and read then also touches parameters.
        m_bDetails = true;
    }

    @Override
    protected dbInfo record(DMSBase oRecord, boolean bWrite)
    {
        return new dbServiceParameterList((ServiceParameterList) oRecord, bWrite);
    }

    @Override
    public dbInfo readRow(ResultSet oRS) throws SQLException
    {
        return new dbServiceParameterList(oRS);
    }

    /**
     * Only iList comes from the stored XML; the row's other members keep what the table's columns
     * gave.
     */
    @Override
    protected void setDetails(dbInfo oRow, DMSBase oStored)
    {
        ((ServiceParameterList) oRow).iList = ((ServiceParameterList) oStored).iList;
    }
}
