/*
 * Runs one store session end to end: opens an SQLBrokerStore on the JDBC URL in args[0] with a
 * clean start, adds a user, a service, two jobs and a profile by table index, and commits. It then
 * reads each back by the key AddRecord answered, prints it through its row class, and dumps the
 * jobs table before EndSession. The indexes follow _tableNames: 0 jobs, 2 services, 6 users, 12
 * profiles.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo2;
import com.dratetro.dms.utils.Profile;
import com.dratetro.dms.utils.ServiceInfo;
import com.dratetro.dms.utils.SimpleBoolean;
import com.dratetro.dms.utils.SimpleInteger;
import com.dratetro.dms.utils.UserInfo;

import javax.swing.JTextArea;

/**
 * Uses the store as the broker would: java StoreExample jdbc:mariadb://localhost:3306/dms
 */
public class StoreExample
{
    public static void main(String[] args) throws Exception
    {
        SQLBrokerStore store = new SQLBrokerStore(args[0]);
        // true asks for a clean start, so rows left by earlier runs do not mix with these.
        store.StartSession(true);

        UserInfo user = new UserInfo();
        user.iUserName = "ann";
        user.iRealName = "Ann Example";
        user.iIsAdmin = new SimpleBoolean(false);
        int userKey = store.AddRecord(6, user);

        ServiceInfo service = new ServiceInfo();
        service.iName = "render";
        service.iVersion = "1.0";
        int serviceKey = store.AddRecord(2, service);

        // The first job has no batch, so its iBatchID stays null; the second names its own ID,
        // "B1", as its batch.
        int jobKey = store.AddRecord(0, job("J1", null));
        int batchJobKey = store.AddRecord(0, job("B1", "B1"));

        Profile profile = new Profile();
        profile.iName = "fast";
        profile.iServiceName = "render";
        profile.AddProvider("provider1");
        int profileKey = store.AddRecord(12, profile);
        // Connections run with auto-commit off, so the inserts last only from this commit.
        store.CommitTransaction();

        System.out.println("user " + userKey + ": " + new dbUserInfo((UserInfo) store.GetRecord(6, userKey).getRecord()));
        System.out.println("service " + serviceKey + ": " + new dbServiceInfo((ServiceInfo) store.GetRecord(2, serviceKey).getRecord()));
        for (int key : new int[] { jobKey, batchJobKey })
        {
            // GetRecord answers a DMSBase, cast back to the type that was stored before wrapping
            // it for printing.
            System.out.println("job " + key + ": " + new dbJobInfo((JobInfo2) store.GetRecord(0, key).getRecord()));
        }
        System.out.println("profile " + profileKey + ": " + new dbProfile((Profile) store.GetRecord(12, profileKey).getRecord()));
        System.out.println("spCountJobs: " + store.spCountJobs());

        JTextArea area = new JTextArea();
        // The dump is written into a text area, so its text is printed from the area afterwards.
        store.DumpTable("jobs", area);
        System.out.print(area.getText());
        store.EndSession();
    }

    private static JobInfo2 job(String id, String batchID)
    {
        JobInfo2 job = new JobInfo2();
        job.iID = new JobID(id);
        job.iBatchID = batchID == null ? null : new JobID(batchID);
        job.iService = "render";
        job.iUser = "ann";
        job.iState = new SimpleInteger(0);
        job.iPriority = new SimpleInteger(50);
        return job;
    }
}
