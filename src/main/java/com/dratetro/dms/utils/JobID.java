/*
 * Wraps a job's ID string; toString returns that string, which is null when unset.
 */
package com.dratetro.dms.utils;

/**
 * The ID of a job; a batch job's ID starts with "B".
 */
public class JobID
{
    public String iID;

    public JobID()
    {
    }

    public JobID(String iID)
    {
        this.iID = iID;
    }

    @Override
    public String toString()
    {
        return iID;
    }
}
