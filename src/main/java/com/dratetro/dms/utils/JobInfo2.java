/*
 * Adds two retry numbers to a job through getter/setter pairs, which lets the bean encoder save
 * and restore these protected fields.
 */
package com.dratetro.dms.utils;

/**
 * A job that may be retried: how often it was, and at which priority.
 */
public class JobInfo2 extends JobInfo
{
    protected SimpleInteger numOfRetry;
    protected SimpleInteger retryPriority;

    public SimpleInteger getNumOfRetry()
    {
        return numOfRetry;
    }

    public void setNumOfRetry(SimpleInteger numOfRetry)
    {
        this.numOfRetry = numOfRetry;
    }

    public SimpleInteger getRetryPriority()
    {
        return retryPriority;
    }

    public void setRetryPriority(SimpleInteger retryPriority)
    {
        this.retryPriority = retryPriority;
    }
}
