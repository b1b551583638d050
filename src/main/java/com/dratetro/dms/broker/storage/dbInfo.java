/*
 * Declares the row view of a record that the store's SQL code works through. Fields are read and
 * written by index or by name, a per-field set mark picks which of them become statement
 * parameters, and getBase hands back the record the row stands for.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * A record as a table row: its fields by index (0 is the row number iRec), which of them are
 * set, and the record they stand for.
 */
public interface dbInfo
{
    Vector makeSQLParameters(boolean rst);

    /** Puts the set fields, in index order, into the statement's next parameters. */
    void fillStatement(DBStatement ps, boolean rst) throws SQLException;

    DMSBase getBase();

    void showYourself(ResultSet rs, JTextArea txt);

    String getFieldName(int i);

    String getFieldValue(int i, boolean format);

    boolean isFieldSet(int i);

    void setField(String name, String value);

    void setField(int i, String value);

    void markAllFields(boolean flag);
}
