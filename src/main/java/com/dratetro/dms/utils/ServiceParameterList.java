/*
 * Bean naming a service and its parameter list, with -1 marking an unset version or direction.
 * copy shares the list vector.
 */
package com.dratetro.dms.utils;

import java.util.Vector;

/**
 * The input or output parameters of a service version; -1 marks an unset version or direction.
 */
public class ServiceParameterList extends DMSBase
{
    public String iServiceName;
    public int iVersion = -1;
    public int iDirection = -1;
    public Vector iList;

    public void copy(ServiceParameterList oOther)
    {
        iServiceName = oOther.iServiceName;
        iVersion = oOther.iVersion;
        iDirection = oOther.iDirection;
        iList = oOther.iList;
    }
}
