/*
 * Keeps each record as one text column, the XML from dbUtils.RecToString, and rebuilds it with
 * dbUtils.StringToRec. The row class dbRecord has fields iRec and iData, and only iData is ever
 * assigned, so inserts write iData alone and the database generates iRec. Because a search example
 * is turned into the same XML, an example matches only records whose whole XML text is identical.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * The connections table, and the base of the other tables that have no record class of their
 * own (MessageTable, JobParameterTable, CapabilityTable, FormatDescriptorTable): they keep any
 * record whole, as its XML in iData. An example matches the records whose XML equals its own.
 */
public class XMLRecordTable extends StoreTable
{
    public XMLRecordTable(ConnectionManager oConnectionManager, String sName, int iIndex)
    {
        super(oConnectionManager, sName, iIndex, dbRecord.kFieldNames);
    }

    @Override
    protected dbInfo record(DMSBase oRecord, boolean bWrite)
    {
        // bWrite changes nothing: writing and searching both use the full XML of the record.
        return new dbRecord(dbUtils.RecToString(oRecord));
    }

    @Override
    public dbInfo readRow(ResultSet oRS) throws SQLException
    {
        // Column 2 is iData; column 1, iRec, is read separately by StoreTable.read.
        return new dbRecord(oRS.getString(2));
    }

    /** A row of such a table: the record's XML. */
    public static class dbRecord extends DMSBase implements dbInfo
    {
        /**
         * The bound for the loops over _field, counting iRec and iData.
         */
        public static final int _numFields = 2;
        public static String[] kFieldNames = { "iRec", "iData" };
        /**
         * Type 3 binds iRec as an int and type 2 binds iData as long text.
         */
        public FieldDef[] _field = { new FieldDef("iRec", 3), new FieldDef("iData", 2) };

        public dbRecord(String sData)
        {
            // Only iData is marked set, so setFieldNames, which starts at index 1, gives just
            // iData for inserts, updates and WHERE clauses.
            _field[1].assign(sData);
        }

        @Override
        public Vector makeSQLParameters(boolean rst)
        {
            return dbUtils.mkSQLParams(_field, rst);
        }

        @Override
        public void fillStatement(DBStatement ps, boolean rst) throws SQLException
        {
            dbUtils.doFillStatement(_field, _numFields, ps, rst);
        }

        @Override
        public DMSBase getBase()
        {
            // Rebuilds the record from the stored XML text on every call.
            return dbUtils.StringToRec(_field[1].value);
        }

        @Override
        public void showYourself(ResultSet rs, JTextArea txt)
        {
            try
            {
                // The key comes from the live result set, as _field[0] is never assigned here.
                txt.append("" + rs.getInt(1) + "  " + _field[1].value + "\n");
            }
            catch (SQLException ex) {}
        }

        @Override
        public String getFieldName(int i)
        {
            return _field[i].name;
        }

        @Override
        public String getFieldValue(int i, boolean format)
        {
            return dbUtils.doGetFieldValue(_field, i, format);
        }

        @Override
        public boolean isFieldSet(int i)
        {
            return _field[i].isSet;
        }

        @Override
        public void setField(String name, String value)
        {
            // An unknown name changes nothing; the first field with the name wins.
            for (int i = 0; i < _numFields; i++)
            {
                if (_field[i].name.equals(name))
                {
                    setField(i, value);
                    break;
                }
            }
        }

        @Override
        public void setField(int i, String value)
        {
            _field[i].assign(value);
        }

        @Override
        public void markAllFields(boolean flag)
        {
            for (int i = 0; i < _numFields; i++)
            {
                // Only set flags change; values stay, so unmarking a field keeps its text.
                _field[i].isSet = flag;
            }
        }
    }
}
