/*
 * Tests the store's sp-prefixed job and profile operations. Each test seeds the jobs table with
 * jobs built by job, differing in ID, state, service, user, batch, priority or completion time. It
 * then checks the counts, records or fractions the operation returns and which rows survive. Row
 * counts after the call show that only the intended rows were touched.
 */
package com.dratetro.dms.broker.storage;

import static org.junit.Assert.*;

import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo2;
import com.dratetro.dms.utils.Profile;
import com.dratetro.dms.utils.SimpleInteger;

import java.util.Date;
import java.util.Vector;

import org.junit.Test;

public class StoredProceduresTest extends StoreTestBase
{
    @Test
    public void deleteJobDeletesTheJobsOfThatID() throws Exception
    {
        add(JOBS, job("J1", "s", 1, "u"));
        add(JOBS, job("J2", "s", 1, "u"));
        assertEquals(1, store.spDeleteJob("J1"));
        // A repeated delete finds nothing and returns 0. A 300-character ID is expected to return
        // 0 as well, not to throw.
        assertEquals(0, store.spDeleteJob("J1"));
        assertEquals(0, store.spDeleteJob("J".repeat(300)));
        assertEquals(1, store.GetNumRecords(JOBS));
    }

    @Test
    public void purgeJobsDeletesByStateServiceAndName() throws Exception
    {
        JobInfo2 oJob = job("J1", "s", 4, "u");
        oJob.iName = "n";
        add(JOBS, oJob);
        add(JOBS, job("J2", "s", 4, "u"));
        add(JOBS, job("J3", "other", 4, "u"));
        add(JOBS, job("J4", "s", 1, "u"));
        // With service and name given, only J1 matches all three filters. With both null, the
        // state alone decides, so J2 and J3 go and the state-1 job J4 is left.
        assertEquals(1, store.spPurgeJobs(4, "s", "n"));
        assertEquals(2, store.spPurgeJobs(4, null, null));
        assertEquals(1, store.GetNumRecords(JOBS));
    }

    @Test
    public void autoPurgeDeletesOldCompletedJobsUpToTheBatchSize() throws Exception
    {
        // Four state-4 jobs completed 10, 9, 8 and 1 days ago. spAutoPurgeJobs(5, 2) is expected
        // to delete those older than 5 days, at most 2 per call. The first call removes 2 of the 3
        // old ones and the second removes the last, which leaves the 1-day job and Open.
        long lDay = 86400000L, lNow = System.currentTimeMillis();
        for (long lAge : new long[] { 10 * lDay, 9 * lDay, 8 * lDay, lDay })
        {
            JobInfo2 oJob = job("J" + lAge, "s", 4, "u");
            oJob.iCompleteTime = new Date(lNow - lAge);
            add(JOBS, oJob);
        }
        add(JOBS, job("Open", "s", 2, "u"));
        assertEquals(2, store.spAutoPurgeJobs(5, 2));
        assertEquals(1, store.spAutoPurgeJobs(5, 2));
        assertEquals(2, store.GetNumRecords(JOBS));
    }

    @Test
    public void moveBatchJobsToQueuedMovesTheServicesBatchJobsInLimbo() throws Exception
    {
        int iMoved = add(JOBS, job("B1", "s", 0, "u"));
        add(JOBS, job("J1", "s", 0, "u"));
        add(JOBS, job("B2", "other", 0, "u"));
        add(JOBS, job("B3", "s", 5, "u"));
        // Of the four jobs, only B1 is expected to qualify: J1 differs from it only in its ID, B2
        // in its service and B3 in its state. B1's state is then read back as 2.
        assertEquals(1, store.spMoveBatchJobsToQueued("s", 2));
        assertEquals(2, ((JobInfo2) store.GetRecord(JOBS, iMoved).getRecord()).iState.intValue());
    }

    @Test
    public void batchPercentageCountsCompletedChildrenAndTheGivenChild() throws Exception
    {
        JobInfo2 oDone = job("C1", "s", 4, "u");
        oDone.iBatchID = new JobID("B1");
        oDone.iCompleteTime = new Date();
        add(JOBS, oDone);
        for (String sID : new String[] { "C2", "C3", "C4" })
        {
            JobInfo2 oChild = job(sID, "s", 2, "u");
            oChild.iBatchID = new JobID("B1");
            add(JOBS, oChild);
        }
        add(JOBS, job("J9", "s", 4, "u"));
        // B1 has four children, one of them completed, so 1/4 = 0.25. J9 is completed but has no
        // batch, so it is not counted. Passing C2 counts it as done too, giving 2/4 = 0.5, and an
        // unknown batch gives 0.
        assertEquals(0.25, store.spCalculateBatchPercentageDone("B1", null), 1e-9);
        assertEquals(0.5, store.spCalculateBatchPercentageDone("B1", new JobID("C2")), 1e-9);
        assertEquals(0, store.spCalculateBatchPercentageDone("B9", null), 0);
    }

    @Test
    public void countJobsCountsEveryJob() throws Exception
    {
        add(JOBS, job("J1", "s", 1, "u"));
        add(JOBS, job("B1", "s", 0, "u"));
        // Both jobs are counted, whatever their ID or state.
        assertEquals(2, store.spCountJobs());
    }

    @Test
    public void smallJobsListGivesTheStateServiceAndUsersJobsByPriority() throws Exception
    {
        JobInfo2 oLow = job("J1", "s", 0, "ann");
        oLow.iPriority = new SimpleInteger(10);
        int iLow = add(JOBS, oLow);
        JobInfo2 oHigh = job("J2", "s", 0, "bob");
        oHigh.iPriority = new SimpleInteger(90);
        int iHigh = add(JOBS, oHigh);
        add(JOBS, job("J3", "other", 0, "ann"));
        add(JOBS, job("J4", "s", 3, "ann"));
        dbJobInfo oExample = new dbJobInfo();
        oExample.setService("s");
        Vector<Integer> oResults = new Vector<Integer>();
        // The example's service and the state argument filter out J3 (other service) and J4 (state
        // 3). The results come back by descending priority, 90 before 10, and the first entry of
        // the out vector is expected to be 0.
        BrokerStoreRecord[] oFound = store.spSmallJobsList(0, oExample, null, oResults);
        assertEquals(2, oFound.length);
        assertEquals(iHigh, oFound[0].getKey());
        assertEquals(iLow, oFound[1].getKey());
        assertEquals(Integer.valueOf(0), oResults.get(0));
        // Setting a user on the example narrows the list to ann's J1.
        oExample.setUser("ann");
        assertEquals("J1", ((JobInfo2) store.spSmallJobsList(0, oExample, null, oResults)[0].getRecord()).iID.iID);
    }

    @Test
    public void listRequestsGivesTheJobsWhoseIDMatches() throws Exception
    {
        int iFirst = add(JOBS, job("B1", "s", 0, "u"));
        add(JOBS, job("J1", "s", 0, "u"));
        int iSecond = add(JOBS, job("B2", "s", 3, "u"));
        // In the pattern "%" matches any suffix, so B1 and B2 match whatever their state, and they
        // come back in key order.
        BrokerStoreRecord[] oFound = store.spListRequests("B%");
        assertEquals(2, oFound.length);
        assertEquals(iFirst, oFound[0].getKey());
        assertEquals(iSecond, oFound[1].getKey());
    }

    @Test
    public void initializeProfileTableClearsEveryProfilesProviders() throws Exception
    {
        Profile oProfile = new Profile();
        oProfile.iName = "fast";
        oProfile.AddProvider("p1");
        oProfile.iCompatibleConnectedProviders = new SimpleInteger(1);
        oProfile.iConnectedProviderNames = "|p1|";
        int iKey = add(PROFILES, oProfile);
        // Every profile keeps its name, while both counts reset to 0 and both name lists become
        // empty, hence the two trailing spaces in the expected text.
        store.initializeProfileTable();
        Profile oBack = (Profile) store.GetRecord(PROFILES, iKey).getRecord();
        assertEquals("fast 0 0  ", oBack.iName + " " + oBack.iCompatibleProviders + " " + oBack.iCompatibleConnectedProviders
                + " " + oBack.iProviderNames + " " + oBack.iConnectedProviderNames);
    }
}
