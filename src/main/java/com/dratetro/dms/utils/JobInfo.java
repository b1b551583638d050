/*
 * Bean of one job as the store keeps it. The public members are the fields XMLSerializer writes
 * and XMLParser restores. Optional numbers and flags use SimpleInteger and SimpleBoolean so that
 * an unset value stays null. copy makes one job's members match another's, and getPriority reads
 * the priority as a plain int.
 */
package com.dratetro.dms.utils;

import java.util.Date;

/**
 * A job: what a consumer asked a provider of a service to do, and how far it has come.
 */
public class JobInfo extends DMSBase
{
    public JobID iID;
    public JobID iBatchID;
    public String iService;
    public SimpleInteger iPriority;
    public SimpleInteger iState;
    public String iProvider;
    public String iPreferredProvider;
    public String iConsumer;
    public String iUser;
    public String iName;
    public SimpleBoolean iIgnoreResults;
    public Date iStartTime;
    public Date iSubmitTime;
    public Date iStateTime;
    public Date iCompleteTime;
    public JobStatus iStatus;
    public JobError iErr;
    public NotifyInfo iNotify;
    public String iProfileName;

    /**
     * Shallow copy: after it, both jobs share the same JobID, status, error, notify and wrapper
     * objects, so changing one of those nested objects changes both jobs.
     */
    public void copy(JobInfo oOther)
    {
        iID = oOther.iID;
        iBatchID = oOther.iBatchID;
        iService = oOther.iService;
        iPriority = oOther.iPriority;
        iState = oOther.iState;
        iProvider = oOther.iProvider;
        iPreferredProvider = oOther.iPreferredProvider;
        iConsumer = oOther.iConsumer;
        iUser = oOther.iUser;
        iName = oOther.iName;
        iIgnoreResults = oOther.iIgnoreResults;
        iStartTime = oOther.iStartTime;
        iSubmitTime = oOther.iSubmitTime;
        iStateTime = oOther.iStateTime;
        iCompleteTime = oOther.iCompleteTime;
        iStatus = oOther.iStatus;
        iErr = oOther.iErr;
        iNotify = oOther.iNotify;
        iProfileName = oOther.iProfileName;
    }

    public JobID getID()
    {
        return iID;
    }

    /**
     * Precondition: iPriority must be set, because intValue is called on it without a null check.
     */
    public int getPriority()
    {
        return iPriority.intValue();
    }
}
