/*
 * Immutable pair of a column name and its value written as SQL literal text.
 */
package com.dratetro.dms.broker.storage;

/**
 * A column name with its value as an SQL literal.
 */
public class SQLParameter
{
    public final String name;
    public final String value;

    public SQLParameter(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
