/*
 * Bean of one version of a service: its names for the UI, its version, manufacturer, superclass,
 * unzip folder and required parameter types. copy makes one service's members match another's.
 */
package com.dratetro.dms.utils;

import java.util.Vector;

/**
 * A service that the broker offers, in one version.
 */
public class ServiceInfo extends DMSBase
{
    public String iName;
    public String iUIName;
    public String iUIDescription;
    public String iVersion;
    public String iManufacturer;
    public String iGUIURL;
    public String iSuperclass;
    public String iSuperclassVersion;
    public String iUnzipFolder;
    public Vector<ParameterType> iRequiredParameterTypes;

    public void copy(ServiceInfo oOther)
    {
        iName = oOther.iName;
        iUIName = oOther.iUIName;
        iUIDescription = oOther.iUIDescription;
        iVersion = oOther.iVersion;
        iManufacturer = oOther.iManufacturer;
        iGUIURL = oOther.iGUIURL;
        iSuperclass = oOther.iSuperclass;
        iSuperclassVersion = oOther.iSuperclassVersion;
        iUnzipFolder = oOther.iUnzipFolder;
        // The vector of parameter types is shared with oOther, not duplicated.
        iRequiredParameterTypes = oOther.iRequiredParameterTypes;
    }

    public String getName()
    {
        return iName;
    }
}
