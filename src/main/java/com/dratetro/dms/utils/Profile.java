/*
 * Bean of a service profile. It holds a name, a parameter vector, and two counted lists of
 * provider names, the compatible ones and the connected ones. AddProvider appends a name and keeps
 * the compatible count in step with the list. copy makes one profile's members match another's and
 * shares iParams.
 */
package com.dratetro.dms.utils;

import java.util.Vector;

/**
 * A named set of parameters for a service, with the providers that can run it. Provider names
 * are kept as "|name|" entries, one after another.
 */
public class Profile extends DMSBase
{
    public String iName;
    public String iServiceName;
    public Vector iParams;
    public SimpleInteger iCompatibleProviders;
    public SimpleInteger iCompatibleConnectedProviders;
    public String iProviderNames;
    public String iConnectedProviderNames;

    /**
     * Shallow copy: the iParams vector is shared afterwards, so adding a parameter to one profile
     * adds it to both.
     */
    public void copy(Profile oOther)
    {
        iName = oOther.iName;
        iServiceName = oOther.iServiceName;
        iParams = oOther.iParams;
        iCompatibleProviders = oOther.iCompatibleProviders;
        iCompatibleConnectedProviders = oOther.iCompatibleConnectedProviders;
        iProviderNames = oOther.iProviderNames;
        iConnectedProviderNames = oOther.iConnectedProviderNames;
    }

    public String getName()
    {
        return iName;
    }

    /** Adds the provider to the compatible list and counts it. */
    public void AddProvider(String providerName)
    {
        // Appending "|name|" to a null list starts from "", so one AddProvider("p1") gives "|p1|"
        // and a second AddProvider("p2") gives "|p1||p2|". A name is not checked for duplicates.
        iProviderNames = (iProviderNames == null ? "" : iProviderNames) + "|" + providerName + "|";
        // The count grows by one per call, reading null as 0, so the first call gives 1.
        iCompatibleProviders = new SimpleInteger((iCompatibleProviders == null ? 0 : iCompatibleProviders.intValue()) + 1);
    }

    /** Adds the given profile's name to the compatible list. */
    public void AddProvider(Profile provInfo)
    {
        // The profile's name is what is recorded, and a null name is appended as "|null|".
        AddProvider(provInfo.getName());
    }
}
