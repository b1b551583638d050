/*
 * Bean of notification settings for a job. Its getters turn unset wrappers into plain values: a
 * missing port or type reads as -1, and a missing flag reads as false.
 */
package com.dratetro.dms.utils;

/**
 * Where and when to tell about a job's errors and completion; an unset port or type reads -1.
 */
public class NotifyInfo
{
    public String iAddress;
    public SimpleInteger iPort;
    public SimpleInteger iType;
    public SimpleBoolean iNotifyErrors;
    public SimpleBoolean iNotifyComplete;

    public String getAddress()
    {
        return iAddress;
    }

    /**
     * E.g. an unset iPort gives -1, and new SimpleInteger(99) gives 99.
     */
    public int getPort()
    {
        return iPort == null ? -1 : iPort.intValue();
    }

    public int getType()
    {
        return iType == null ? -1 : iType.intValue();
    }

    /**
     * A null flag counts as false, so a job that never set this flag is not notified.
     */
    public boolean notifyOnErrors()
    {
        return iNotifyErrors != null && iNotifyErrors.booleanValue();
    }

    public boolean notifyOnCompletion()
    {
        return iNotifyComplete != null && iNotifyComplete.booleanValue();
    }

    public void setNotifyOnErrors(boolean bNotify)
    {
        iNotifyErrors = new SimpleBoolean(bNotify);
    }

    public void setNotifyOnCompletion(boolean bNotify)
    {
        iNotifyComplete = new SimpleBoolean(bNotify);
    }
}
