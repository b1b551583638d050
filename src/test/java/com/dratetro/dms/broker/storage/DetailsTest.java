/*
 * Checks the detail data of two record kinds against a live database. A service parameter list
 * keeps its vector whether it is read by key, by example or in full, and a list saved without a
 * vector reads back with none. A profile's parameters follow an update, are left out by the
 * no-details read and come back on the next full read. Deleting the profile deletes its rows in
 * the parameters table.
 */
package com.dratetro.dms.broker.storage;

import static org.junit.Assert.*;

import com.dratetro.dms.utils.Profile;
import com.dratetro.dms.utils.ServiceParameterList;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class DetailsTest extends StoreTestBase
{
    @Test
    public void serviceParameterListKeepsItsList() throws Exception
    {
        ServiceParameterList oList = new ServiceParameterList();
        oList.iServiceName = "render";
        oList.iList = new Vector<Object>(Arrays.asList("width", "height"));
        int iKey = add(INPARAMS, oList);
        // INPARAMS + 1 is another table index, used here to store a list whose iList is null.
        add(INPARAMS + 1, new ServiceParameterList());
        assertEquals(Arrays.asList("width", "height"), ((ServiceParameterList) store.GetRecord(INPARAMS, iKey).getRecord()).iList);
        ServiceParameterList oExample = new ServiceParameterList();
        oExample.iServiceName = "render";
        // Finding the list by its service name alone still returns the vector.
        assertEquals(oList.iList, ((ServiceParameterList) store.GetRecords(INPARAMS, oExample, null)[0].getRecord()).iList);
        assertNull(((ServiceParameterList) store.AllRecords(INPARAMS + 1, null)[0].getRecord()).iList);
    }

    @Test
    public void profileIsReadWithOrWithoutItsParamsAndDeletedWithThem() throws Exception
    {
        Profile oProfile = new Profile();
        oProfile.iName = "fast";
        oProfile.iParams = new Vector<Object>(Arrays.asList("q=1"));
        int iKey = add(PROFILES, oProfile);
        oProfile.iParams.add("r=2");
        assertTrue(store.UpdateRecord(PROFILES, iKey, oProfile));
        assertEquals(oProfile.iParams, ((Profile) store.GetRecords(PROFILES, null, null)[0].getRecord()).iParams);
        assertNull(((Profile) store.GetRecordsNoDetails(PROFILES, null, null)[0].getRecord()).iParams);
        assertEquals(oProfile.iParams, ((Profile) store.GetRecords(PROFILES, null, null)[0].getRecord()).iParams);
        assertTrue(store.DeleteRecord(PROFILES, iKey));
        store.CommitTransaction();
        // After the commit the parameters table holds no rows for the deleted profile.
        assertEquals(0, count(URL, "SELECT COUNT(*) FROM parameters"));
    }
}
