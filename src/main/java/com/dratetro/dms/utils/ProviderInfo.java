/*
 * Bean of one provider of a service: its name, service, machine name and IP, application, private
 * info and connected flag. copy makes one provider's members match another's.
 */
package com.dratetro.dms.utils;

/**
 * A provider: an application on a machine that runs jobs of a service.
 */
public class ProviderInfo extends DMSBase
{
    public String iProviderName;
    public String iServiceName;
    public String iMachineName;
    public String iApplicationName;
    public String iMachineIP;
    public String iPrivateInfo;
    public boolean iConnected;

    public void copy(ProviderInfo oOther)
    {
        iProviderName = oOther.iProviderName;
        iServiceName = oOther.iServiceName;
        iMachineName = oOther.iMachineName;
        iApplicationName = oOther.iApplicationName;
        iMachineIP = oOther.iMachineIP;
        iPrivateInfo = oOther.iPrivateInfo;
        iConnected = oOther.iConnected;
    }

    public String getProviderName()
    {
        return iProviderName;
    }
}
