/*
 * Holds one column's name, type code and optional text value, and binds that value to a prepared
 * statement with the JDBC setter of its type. Values are kept as strings and parsed only when
 * bound.
 */
package com.dratetro.dms.broker.storage;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * One field of a row: its column name, its type code (0 and 1 text, 2 long text, 3 int, 4 long,
 * 5 float, 6 boolean "1"/"0"), whether it is set, and its value as text.
 */
public class FieldDef
{
    /**
     * Indexed by the type code, giving the SQL type that setNull needs.
     */
    private static final int[] SQL_TYPES =
    { Types.VARCHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.INTEGER, Types.BIGINT, Types.FLOAT, Types.BOOLEAN };

    public String name;
    public int type;
    public boolean isSet = false;
    public String value = null;

    public FieldDef(String name, int type)
    {
        this.name = name;
        this.type = type;
    }

    /**
     * Marks the field set even for a null value, so a set null is still written, bound by fill as
     * SQL NULL.
     */
    public void assign(String value)
    {
        this.value = value;
        isSet = true;
    }

    /**
     * Puts the value into the statement's next parameter with the setter of its type; a null
     * value as SQL NULL.
     *
     * @param iField this field's index in its row
     */
    public void fill(DBStatement ps, int iField) throws SQLException
    {
        PreparedStatement oStatement = ps.getStatement();
        // Taking the next parameter before the null check keeps positions in step whether or not
        // the value is null.
        int iParameter = ps.nextParameter();
        if (value == null)
        {
            oStatement.setNull(iParameter, SQL_TYPES[type]);
            return;
        }
        switch (type)
        {
            case 3:
                // Text that is not a number makes parse throw NumberFormatException, which is not
                // caught here.
                oStatement.setInt(iParameter, Integer.parseInt(value));
                break;
            case 4:
                oStatement.setLong(iParameter, Long.parseLong(value));
                break;
            case 5:
                oStatement.setFloat(iParameter, Float.parseFloat(value));
                break;
            case 6:
                // Only the exact text "1" is true; "0", "true" or anything else binds false.
                oStatement.setBoolean(iParameter, value.equals("1"));
                break;
            default:
                // Codes 0, 1 and 2 bind as plain strings.
                oStatement.setString(iParameter, value);
        }
    }
}
