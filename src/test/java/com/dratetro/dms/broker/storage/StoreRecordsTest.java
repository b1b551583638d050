/*
 * Checks the SQL broker store against a live database. It covers connecting, clean starts, and the
 * round trip of every record class. It also covers finding by example with ordering, update and
 * delete by key, the limbo-job query, table dumps, transactions, and the text form of a record.
 * The tests use the store, the table indexes and the add, count and job helpers of StoreTestBase.
 */
package com.dratetro.dms.broker.storage;

import static org.junit.Assert.*;

import com.dratetro.dms.utils.JobError;
import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo2;
import com.dratetro.dms.utils.JobStatus;
import com.dratetro.dms.utils.NotifyInfo;
import com.dratetro.dms.utils.ParameterType;
import com.dratetro.dms.utils.Password;
import com.dratetro.dms.utils.Profile;
import com.dratetro.dms.utils.ProviderInfo;
import com.dratetro.dms.utils.ServiceInfo;
import com.dratetro.dms.utils.ServiceParameterList;
import com.dratetro.dms.utils.SimpleBoolean;
import com.dratetro.dms.utils.SimpleInteger;
import com.dratetro.dms.utils.UserInfo;

import java.util.Date;
import java.util.Vector;

import javax.swing.JTextArea;

import org.junit.Test;

public class StoreRecordsTest extends StoreTestBase
{
    @Test
    public void connectsWithDefaultOrGivenLoginAndFailsWithoutServer() throws Exception
    {
        // The store reports back the URL it was built with.
        assertEquals(URL, new SQLBrokerStore(URL, "dms", "", null).getIStorePath());
        try
        {
            // Port 1 with a two-second connect timeout makes the connection fail quickly, and the
            // constructor must turn that failure into a BrokerStoreException.
            new SQLBrokerStore("jdbc:mariadb://localhost:1/dms?connectTimeout=2000");
            fail();
        }
        catch (BrokerStoreException e)
        {
            assertTrue(e.getMessage().startsWith("Store Fatal Error - Cannot create SQL Database"));
        }
    }

    @Test
    public void cleanStartEmptiesEveryTableAndEndSessionCommits() throws Exception
    {
        add(JOBS, job("J1", "s", 1, "u"));
        add(MESSAGES, new UserInfo());
        add(PROFILES, new Profile());
        // StartSession(true) must empty every table listed in BrokerStore._tableNames, including
        // the ones the three records above went into.
        store.StartSession(true);
        for (int i = 0; i < BrokerStore._tableNames.length; i++)
        {
            assertEquals(0, store.GetNumRecords(i));
        }
        store.AddRecord(USERS, new UserInfo());
        // The user was added without a commit, so the separate count query sees it only if
        // EndSession commits.
        store.EndSession();
        assertEquals(1, count(URL, "SELECT COUNT(*) FROM users"));
    }

    @Test
    public void everyRecordClassComesBackWhole() throws Exception
    {
        JobInfo2 oJob = job("J1", "render", 2, "ann");
        oJob.iBatchID = new JobID("B7");
        oJob.iPriority = new SimpleInteger(70);
        oJob.iProvider = "p";
        oJob.iPreferredProvider = "pp";
        oJob.iConsumer = "c";
        oJob.iName = "n";
        oJob.iIgnoreResults = new SimpleBoolean(false);
        oJob.iStartTime = new Date(1000);
        oJob.iSubmitTime = new Date(2000);
        oJob.iCompleteTime = new Date(4000);
        oJob.iStatus = new JobStatus();
        oJob.iStatus.setPercentDone(0.5);
        oJob.iStatus.setMillisecondsLeft(9000);
        oJob.iStatus.setItemsDone(3);
        oJob.iStatus.setTotalItems(6);
        oJob.iStatus.setStatusName("running");
        oJob.iErr = new JobError();
        oJob.iErr.iDescription = "disk full";
        oJob.iErr.setSeverity(2);
        oJob.iNotify = new NotifyInfo();
        oJob.iNotify.iAddress = "host";
        oJob.iNotify.iPort = new SimpleInteger(99);
        oJob.iNotify.setNotifyOnErrors(true);
        oJob.iProfileName = "prof";
        oJob.setNumOfRetry(new SimpleInteger(3));
        oJob.setRetryPriority(new SimpleInteger(40));
        JobInfo2 oBack = (JobInfo2) store.GetRecord(JOBS, add(JOBS, oJob)).getRecord();
        assertEquals("J1", oBack.iID.iID);
        assertEquals("B7", oBack.iBatchID.iID);
        assertEquals("render|70|2|p|pp|c|ann|n|prof", String.join("|", oBack.iService, "" + oBack.iPriority, "" + oBack.iState,
                oBack.iProvider, oBack.iPreferredProvider, oBack.iConsumer, oBack.iUser, oBack.iName, oBack.iProfileName));
        // An explicit false must come back as a SimpleBoolean holding false, not as null.
        assertFalse(oBack.iIgnoreResults.booleanValue());
        assertEquals(1000, oBack.iStartTime.getTime());
        assertEquals(2000, oBack.iSubmitTime.getTime());
        assertNull(oBack.iStateTime);
        assertEquals(4000, oBack.iCompleteTime.getTime());
        assertEquals(0.5, oBack.iStatus.getPercentDone(), 0);
        assertEquals(9000, oBack.iStatus.getMilliseondsLeft());
        assertEquals(3, oBack.iStatus.getItemsDone());
        assertEquals(6, oBack.iStatus.getTotalItems());
        assertEquals("running", oBack.iStatus.getStatusName());
        assertEquals("disk full", oBack.iErr.toString());
        assertEquals(2, oBack.iErr.getSeverity());
        assertEquals("host", oBack.iNotify.getAddress());
        assertEquals(99, oBack.iNotify.getPort());
        assertTrue(oBack.iNotify.notifyOnErrors());
        // Notify on completion was never set, so the null flag reads as false.
        assertFalse(oBack.iNotify.notifyOnCompletion());
        // The retry fields are protected and survive only through their bean getters and setters.
        assertEquals(3, oBack.getNumOfRetry().intValue());
        assertEquals(40, oBack.getRetryPriority().intValue());

        ServiceInfo oService = new ServiceInfo();
        oService.iName = "render";
        oService.iVersion = "2.1";
        oService.iUnzipFolder = "/opt/render";
        oService.iRequiredParameterTypes = new Vector<ParameterType>();
        oService.iRequiredParameterTypes.add(new ParameterType());
        oService.iRequiredParameterTypes.add(new ParameterType());
        ServiceInfo oServiceBack = (ServiceInfo) store.GetRecord(SERVICES, add(SERVICES, oService)).getRecord();
        // iManufacturer was never set, so it reads back null and concatenates as "null".
        assertEquals("render 2.1 /opt/render null", oServiceBack.iName + " " + oServiceBack.iVersion + " "
                + oServiceBack.iUnzipFolder + " " + oServiceBack.iManufacturer);
        assertEquals(2, oServiceBack.iRequiredParameterTypes.size());
        // The vector keeps its two entries and their ParameterType class.
        assertTrue(oServiceBack.iRequiredParameterTypes.get(1) instanceof ParameterType);

        UserInfo oUser = user("ann", true);
        oUser.iPassword = new Password("pw");
        oUser.iRealName = "Ann";
        oUser.iEMailAddress = "a@x";
        oUser.iPhone = "1";
        UserInfo oUserBack = (UserInfo) store.GetRecord(USERS, add(USERS, oUser)).getRecord();
        assertEquals("ann pw true Ann a@x 1", oUserBack.iUserName + " " + oUserBack.iPassword + " " + oUserBack.isAdmin() + " "
                + oUserBack.iRealName + " " + oUserBack.iEMailAddress + " " + oUserBack.iPhone);

        ProviderInfo oProvider = new ProviderInfo();
        oProvider.iProviderName = "p1";
        oProvider.iServiceName = "render";
        oProvider.iMachineName = "m";
        oProvider.iApplicationName = "a";
        oProvider.iMachineIP = "ip";
        oProvider.iPrivateInfo = "secret";
        oProvider.iConnected = true;
        ProviderInfo oProviderBack = (ProviderInfo) store.GetRecord(PROVIDERS, add(PROVIDERS, oProvider)).getRecord();
        // The stored private info is read back through setPrivateInfo, which encodes it as Base64.
        assertEquals("p1 render m a ip c2VjcmV0 true", oProviderBack.iProviderName + " " + oProviderBack.iServiceName + " "
                + oProviderBack.iMachineName + " " + oProviderBack.iApplicationName + " " + oProviderBack.iMachineIP + " "
                + oProviderBack.iPrivateInfo + " " + oProviderBack.iConnected);

        ServiceParameterList oList = new ServiceParameterList();
        oList.iServiceName = "render";
        oList.iVersion = 2;
        oList.iDirection = 1;
        ServiceParameterList oListBack = (ServiceParameterList) store.GetRecord(INPARAMS, add(INPARAMS, oList)).getRecord();
        assertEquals("render 2 1", oListBack.iServiceName + " " + oListBack.iVersion + " " + oListBack.iDirection);

        Profile oProfile = new Profile();
        oProfile.iName = "fast";
        oProfile.iServiceName = "render";
        oProfile.AddProvider("p1");
        oProfile.iCompatibleConnectedProviders = new SimpleInteger(0);
        oProfile.iConnectedProviderNames = "";
        Profile oProfileBack = (Profile) store.GetRecord(PROFILES, add(PROFILES, oProfile)).getRecord();
        // AddProvider gave a count of 1 and names "|p1|". The trailing space shows the empty
        // connected-names string came back as "" and not as null, which would print "null".
        assertEquals("fast render 1 0 |p1| ", oProfileBack.iName + " " + oProfileBack.iServiceName + " " + oProfileBack.iCompatibleProviders
                + " " + oProfileBack.iCompatibleConnectedProviders + " " + oProfileBack.iProviderNames + " " + oProfileBack.iConnectedProviderNames);

        // The messages table holds UserInfo records here, and the assertion checks name, password
        // and admin flag.
        UserInfo oMessage = (UserInfo) store.GetRecord(MESSAGES, add(MESSAGES, oUser)).getRecord();
        assertEquals("ann pw true", oMessage.iUserName + " " + oMessage.iPassword + " " + oMessage.isAdmin());
        // A key with no row gives null, not an exception, in both tables.
        assertNull(store.GetRecord(USERS, 999999));
        assertNull(store.GetRecord(MESSAGES, 999999));
    }

    @Test
    public void findsByExampleInTheOrderOfTheFieldNames() throws Exception
    {
        int iBob = add(USERS, user("bob", false));
        int iAnn = add(USERS, user("ann", false));
        int iRoot = add(USERS, user("root", true));
        // The example names no user, so only the admin flag, false, is matched: bob and ann, but
        // not root. Ordering by iUserName puts ann first although bob was added first.
        BrokerStoreRecord[] oFound = store.GetRecords(USERS, user(null, false), new String[] { "iUserName" });
        assertEquals(iAnn, oFound[0].getKey());
        assertEquals(iBob, oFound[1].getKey());
        assertEquals(2, oFound.length);
        assertEquals(iRoot, store.GetRecord(USERS, user(null, true)).getKey());
        // A null admin flag is not matched on, so the name alone finds bob.
        assertEquals(iBob, store.GetRecord(USERS, user("bob", null)).getKey());
        assertNull(store.GetRecord(USERS, user("eve", null)));
        assertEquals(3, store.AllRecords(USERS, null).length);
        // Ordered by iIsAdmin and then name, root, the only admin, comes last at index 2, so false
        // sorts before true.
        assertEquals(iRoot, store.AllRecords(USERS, new String[] { "iIsAdmin", "iUserName" })[2].getKey());
        assertEquals(3, store.GetNumRecords(USERS));
        add(MESSAGES, user("bob", false));
        assertEquals(1, store.GetRecords(MESSAGES, user("bob", false), null).length);
        assertEquals(0, store.GetRecords(MESSAGES, user("bob", true), null).length);
        try
        {
            // An order name that is not a field of the record must be refused with a
            // BrokerStoreException saying the table has no such field, not passed into the SQL.
            store.AllRecords(USERS, new String[] { "iUserName; DROP TABLE users" });
            fail();
        }
        catch (BrokerStoreException e)
        {
            assertTrue(e.getMessage().contains("has no field"));
        }
    }

    @Test
    public void updatesAndDeletesByKey() throws Exception
    {
        int iAnn = add(USERS, user("ann", false));
        int iBob = add(USERS, user("bob", false));
        assertTrue(store.UpdateRecord(USERS, iAnn, user("anna", true)));
        // Updating a key with no row returns false instead of throwing.
        assertFalse(store.UpdateRecord(USERS, 999999, user("x", true)));
        UserInfo oBack = (UserInfo) store.GetRecord(USERS, iAnn).getRecord();
        assertEquals("anna true", oBack.iUserName + " " + oBack.isAdmin());
        assertTrue(store.DeleteRecord(USERS, iAnn));
        // A second delete of the same key returns false.
        assertFalse(store.DeleteRecord(USERS, iAnn));
        int iCy = add(USERS, user("cy", false));
        // DeleteRecords returns how many rows it removed: bob and cy, 2 in all, while the missing
        // 999999 is skipped.
        assertEquals(2, store.DeleteRecords(USERS, new int[] { iBob, 999999, iCy }));
        assertEquals(0, store.GetNumRecords(USERS));
    }

    @Test
    public void nonBatchLimboJobsLeaveOutBatchJobsAndOtherStates() throws Exception
    {
        int iLimbo = add(JOBS, job("J1", "s", 0, "u"));
        add(JOBS, job("B1", "s", 0, "u"));
        add(JOBS, job("J2", "s", 3, "u"));
        // Only J1 is expected, because it is in state 0 and its ID does not start with "B". B1
        // counts as a batch job, and J2 is in state 3.
        BrokerStoreRecord[] oFound = store.GetRecords_NonBatchLimboJobs(JOBS, new dbJobInfo(), null);
        assertEquals(1, oFound.length);
        assertEquals(iLimbo, oFound[0].getKey());
    }

    @Test
    public void dumpWritesALinePerJobAndOnlyLogsAnUnknownTable() throws Exception
    {
        add(JOBS, job("J1", "s", 0, "u"));
        add(JOBS, job("J2", "s", 0, "u"));
        JTextArea oArea = new JTextArea();
        store.DumpTable("jobs", oArea);
        // The text ends with a newline, so JTextArea counts one extra empty line; two jobs
        // therefore give three lines.
        assertEquals(2, oArea.getLineCount() - 1);
        // Each dump line starts with the job ID and then lists field name and value pairs
        // separated by commas.
        assertTrue(oArea.getText().contains("  J2  iID,J2,"));
        // An unknown table name must not throw, since the test passes only if this call returns.
        store.DumpTable("nosuchtable", oArea);
    }

    @Test
    public void rolledBackRecordIsGoneAndCommittedOneIsSeenByAnotherStore() throws Exception
    {
        store.AddRecord(USERS, user("gone", false));
        // The user was added without a commit, so rolling back leaves the table empty.
        store.RollBackTransaction();
        assertEquals(0, store.GetNumRecords(USERS));
        add(USERS, user("kept", false));
        // A second store on the same database sees only the row that add put in, not the one that
        // was rolled back.
        SQLBrokerStore oOther = new SQLBrokerStore(URL);
        oOther.StartSession(false);
        assertEquals("kept", ((UserInfo) oOther.AllRecords(USERS, null)[0].getRecord()).iUserName);
        assertEquals(1, oOther.AllRecords(USERS, null).length);
    }

    @Test
    public void textThatIsNotTheXMLOfARecordGivesNoRecord()
    {
        assertNull(dbUtils.StringToRec("not xml"));
        assertNull(dbUtils.StringToRec(null));
        // Valid XML for a class that is not a record must also give null.
        assertNull(dbUtils.StringToRec(dbUtils.RecToString(new UserInfo()).replace(UserInfo.class.getName(), "java.util.Vector")));
        assertNull(dbUtils.RecToString(null));
    }

    /**
     * A null bAdmin leaves iIsAdmin null, so an example built this way is not matched on the admin
     * flag.
     */
    static UserInfo user(String sName, Boolean bAdmin)
    {
        UserInfo oUser = new UserInfo();
        oUser.iUserName = sName;
        oUser.iIsAdmin = bAdmin == null ? null : new SimpleBoolean(bAdmin);
        return oUser;
    }
}
