/*
 * Progress of a job kept as plain values: percent done, milliseconds left, items done out of a
 * total, and a status name with detail. Each value has a getter and a setter, and the bean encoder
 * writes them through the public members. The getter for the time left is spelled
 * getMilliseondsLeft and the setter setMillisecondsLeft, so callers must use those exact names.
 */
package com.dratetro.dms.utils;

/**
 * How far a job has come.
 */
public class JobStatus
{
    public double iPercentDone;
    public long iMillisecondsLeft;
    public int iItemsDone;
    public int iTotalItems;
    public String iStatusName;
    public String iStatusDetail;

    public double getPercentDone()
    {
        return iPercentDone;
    }

    public void setPercentDone(double iPercentDone)
    {
        this.iPercentDone = iPercentDone;
    }

    public long getMilliseondsLeft()
    {
        return iMillisecondsLeft;
    }

    public void setMillisecondsLeft(long iMillisecondsLeft)
    {
        this.iMillisecondsLeft = iMillisecondsLeft;
    }

    public int getItemsDone()
    {
        return iItemsDone;
    }

    public void setItemsDone(int iItemsDone)
    {
        this.iItemsDone = iItemsDone;
    }

    public int getTotalItems()
    {
        return iTotalItems;
    }

    public void setTotalItems(int iTotalItems)
    {
        this.iTotalItems = iTotalItems;
    }

    public String getStatusName()
    {
        return iStatusName;
    }

    public void setStatusName(String iStatusName)
    {
        this.iStatusName = iStatusName;
    }

    public String getStatusDetail()
    {
        return iStatusDetail;
    }

    public void setStatusDetail(String iStatusDetail)
    {
        this.iStatusDetail = iStatusDetail;
    }
}
