/*
 * Tests the rules SQLBrokerStore applies when updating, deleting and reading back records, and how
 * the dbProfile, dbJobInfo and dbServiceInfo wrappers turn fields into text. Each test seeds rows
 * through the inherited add helper, which commits every insert. It then checks the result through
 * store calls, through a wrapper's getFieldValue or toString, or through a direct JDBC read. All
 * of them run against the live database session that StoreTestBase opens before each test and ends
 * after it.
 */
package com.dratetro.dms.broker.storage;

import static org.junit.Assert.*;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.JobInfo2;
import com.dratetro.dms.utils.JobStatus;
import com.dratetro.dms.utils.Profile;
import com.dratetro.dms.utils.ServiceInfo;
import com.dratetro.dms.utils.UserInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class StoreRulesTest extends StoreTestBase
{
    @Test
    public void updateRecordsWritesEachRecordUnderItsKey() throws Exception
    {
        int iAnn = add(USERS, StoreRecordsTest.user("ann", false));
        int iBob = add(USERS, StoreRecordsTest.user("bob", false));
        DMSBase[] oRecords = { StoreRecordsTest.user("ann2", true), StoreRecordsTest.user("x", true), StoreRecordsTest.user("bob2", true) };
        // UpdateRecords pairs keys and records by position, and the count only includes keys that
        // matched a row. Key 999999 is expected to match nothing, so its record "x" is dropped and
        // 2 of 3 are reported.
        assertEquals(2, store.UpdateRecords(USERS, new int[] { iAnn, 999999, iBob }, oRecords, false));
        // bob's row receives the third record, not the second, which shows that pairing goes by
        // array index even when an unmatched key sits between the two.
        assertEquals("bob2", ((UserInfo) store.GetRecord(USERS, iBob).getRecord()).iUserName);
        assertEquals("ann2", ((UserInfo) store.GetRecord(USERS, iAnn).getRecord()).iUserName);
    }

    @Test
    public void deleteTableEmptiesThatTableOnly() throws Exception
    {
        add(USERS, new UserInfo());
        add(MESSAGES, new UserInfo());
        // DeleteTable takes the table's name, while the other calls take its number; this relies
        // on USERS being the "users" table.
        store.DeleteTable("users");
        assertEquals(0, store.GetNumRecords(USERS));
        assertEquals(1, store.GetNumRecords(MESSAGES));
        try
        {
            // An unknown table name is expected to throw BrokerStoreException; the message is
            // matched on a substring only.
            store.DeleteTable("nosuchtable");
            fail();
        }
        catch (BrokerStoreException e)
        {
            assertTrue(e.getMessage().contains("does Not Exist"));
        }
    }

    @Test
    public void deleteFormatDescriptorDeletesThatDescriptor() throws Exception
    {
        // Two records go into table 13, and spDeleteFormatDescriptor removes by key. The second
        // call returns 0 because that key is already gone, and the other record survives.
        int iKey = add(13, new UserInfo());
        add(13, new UserInfo());
        assertEquals(1, store.spDeleteFormatDescriptor(iKey));
        assertEquals(0, store.spDeleteFormatDescriptor(iKey));
        assertEquals(1, store.GetNumRecords(13));
    }

    @Test
    public void setProvidersAppendsOnlyNamesNotYetListed()
    {
        dbProfile oProfile = new dbProfile();
        // Names are stored as pipe-wrapped entries joined together. The second call only appends
        // "c", because "b" is already listed, which gives "|a||b||c|".
        oProfile.SetProviders(new Vector<String>(Arrays.asList("a", "b")));
        oProfile.SetProviders(new Vector<String>(Arrays.asList("b", "c")));
        assertEquals("|a||b||c|", oProfile.iProviderNames);
        assertEquals("1", oProfile.getFieldValue(dbProfile.fCompatProvs, false));
        assertEquals("|a||b||c|", oProfile.getFieldValue(dbProfile.fProviders, false));
    }

    @Test
    public void setConnectedProvidersKeepsOnlyListedProviders()
    {
        dbProfile oProfile = new dbProfile();
        // Connected names are filtered against the provider list. With no providers listed, "a" is
        // dropped and the result is empty; later "c" is dropped because only a and b are
        // providers.
        oProfile.SetConnectedProviders(new Vector<String>(Arrays.asList("a")));
        assertEquals("", oProfile.iConnectedProviderNames);
        oProfile.SetProviders(new Vector<String>(Arrays.asList("a", "b")));
        oProfile.SetConnectedProviders(new Vector<String>(Arrays.asList("a", "c")));
        assertEquals("|a|", oProfile.iConnectedProviderNames);
        assertEquals("1", oProfile.getFieldValue(dbProfile.fCompatConProvs, false));
    }

    @Test
    public void addProviderConnectionAddsToTheConnectedList() throws Exception
    {
        dbProfile oProfile = new dbProfile(new Profile(), true);
        oProfile.AddProvider("a");
        // Unlike SetConnectedProviders, AddProviderConnection adds "b" even though it is not a
        // listed provider, so the connected count reaches 2 while the provider count stays 1.
        oProfile.AddProviderConnection("a");
        oProfile.AddProviderConnection("b");
        assertEquals("|a|", oProfile.iProviderNames);
        assertEquals(1, oProfile.iCompatibleProviders.intValue());
        assertEquals("|a||b|", oProfile.iConnectedProviderNames);
        assertEquals(2, oProfile.iCompatibleConnectedProviders.intValue());
        // Storing in PROFILES and reading back returns a plain Profile with the same connected
        // names and count.
        Profile oBack = (Profile) store.GetRecord(PROFILES, add(PROFILES, oProfile)).getRecord();
        assertEquals("|a||b| 2", oBack.iConnectedProviderNames + " " + oBack.iCompatibleConnectedProviders);
    }

    @Test
    public void jobTextLabelsEachStatusValueWithItsOwnName()
    {
        dbJobInfo oJob = new dbJobInfo(job("J1", "s", 1, "u"));
        oJob.iStatus = new JobStatus();
        oJob.iStatus.setPercentDone(0.25);
        oJob.iStatus.setMillisecondsLeft(7000);
        // toString writes comma-separated name,value pairs; the test matches the status part as a
        // substring.
        assertTrue(oJob.toString().contains(",iPercentDone,0.25,iMillisecondsLeft,7000,iPercentDone,0.25,iItemsDone,"));
    }

    @Test
    public void jobWithoutAnIDIsStoredWithoutOne() throws Exception
    {
        // A job with no ID survives a round trip with a null inner ID rather than failing.
        JobInfo2 oBack = (JobInfo2) store.GetRecord(JOBS, add(JOBS, new JobInfo2())).getRecord();
        assertNull(oBack.iID.iID);
        dbJobInfo oJob = new dbJobInfo(new JobInfo2(), true);
        // With true, getFieldValue gives the SQL literal form, so an absent ID becomes an empty
        // N'' string.
        assertEquals("N''", oJob.getFieldValue(dbJobInfo.fJobID, true));
        assertTrue(oJob.toString().startsWith("iID,null,iBatchID,null,"));
    }

    @Test
    public void serviceReadFromARowMarksItsUnzipFolderSet() throws Exception
    {
        ServiceInfo oService = new ServiceInfo();
        oService.iUnzipFolder = "/opt/render";
        int iKey = add(SERVICES, oService);
        // The row is read straight over JDBC so that the dbServiceInfo ResultSet constructor is
        // tested on its own. The result of next() is not checked, which relies on the key from add
        // existing.
        try (Connection oConnection = DriverManager.getConnection(URL, "dms", "");
             PreparedStatement oStatement = oConnection.prepareStatement("SELECT * FROM services WHERE iRec = ?"))
        {
            oStatement.setInt(1, iKey);
            try (ResultSet oRS = oStatement.executeQuery())
            {
                oRS.next();
                assertEquals("/opt/render", new dbServiceInfo(oRS).getFieldValue(dbServiceInfo.fUnzip, false));
            }
        }
    }
}
