/*
 * Bean holding a job's error text and severity; toString returns the description, which may be
 * null.
 */
package com.dratetro.dms.utils;

/**
 * The error a job ended with.
 */
public class JobError
{
    public String iDescription;
    public int iSeverity;

    public int getSeverity()
    {
        return iSeverity;
    }

    public void setSeverity(int iSeverity)
    {
        this.iSeverity = iSeverity;
    }

    @Override
    public String toString()
    {
        return iDescription;
    }
}
