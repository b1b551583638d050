/*
 * Wraps a PreparedStatement with a parameter counter, so several fillers can append values in turn
 * without tracking positions.
 */
package com.dratetro.dms.broker.storage;

import java.sql.PreparedStatement;

/**
 * A prepared statement that is filled one parameter after another.
 */
public class DBStatement
{
    private final PreparedStatement m_oStatement;
    private int m_iLastParameter = 0;

    public DBStatement(PreparedStatement oStatement)
    {
        m_oStatement = oStatement;
    }

    public PreparedStatement getStatement()
    {
        return m_oStatement;
    }

    /** The index of the next parameter to set, from 1 on. */
    public int nextParameter()
    {
        // Pre-increment: the first call gives 1, matching JDBC's 1-based parameter indexes.
        return ++m_iLastParameter;
    }
}
