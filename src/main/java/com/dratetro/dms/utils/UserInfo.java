/*
 * Bean of one broker user: name, password, admin flag and contact details. copy makes one user's
 * members match another's.
 */
package com.dratetro.dms.utils;

/**
 * A user of the broker.
 */
public class UserInfo extends DMSBase
{
    public String iUserName;
    public Password iPassword;
    public SimpleBoolean iIsAdmin;
    public String iRealName;
    public String iEMailAddress;
    public String iPhone;

    public void copy(UserInfo oOther)
    {
        iUserName = oOther.iUserName;
        iPassword = oOther.iPassword;
        iIsAdmin = oOther.iIsAdmin;
        iRealName = oOther.iRealName;
        iEMailAddress = oOther.iEMailAddress;
        iPhone = oOther.iPhone;
    }

    public String getUserName()
    {
        return iUserName;
    }

    /**
     * A null iIsAdmin counts as not admin.
     */
    public boolean isAdmin()
    {
        return iIsAdmin != null && iIsAdmin.booleanValue();
    }
}
