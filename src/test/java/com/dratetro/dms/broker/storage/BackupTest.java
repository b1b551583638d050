/*
 * Runs against a live database and a second, backup database. A store built with a backup URL must
 * copy a table, including its iRec keys, into the backup, remove rows deleted from the main table,
 * and refuse when it has no backup or the table index is out of range. A timer on the store must
 * also make such a copy on its own.
 */
package com.dratetro.dms.broker.storage;

import static org.junit.Assert.*;

import org.junit.Test;

public class BackupTest extends StoreTestBase
{
    /**
     * The system property dms.backupUrl overrides the default backup database.
     */
    static final String BACKUP_URL = System.getProperty("dms.backupUrl", "jdbc:mariadb://localhost:3306/dms_backup");

    @Test
    public void backUpCopiesTheTableWithItsKeys() throws Exception
    {
        SQLBrokerStore oStore = new SQLBrokerStore(URL, "dms", "", BACKUP_URL);
        oStore.StartSession(false);
        int iFirst = add(JOBS, job("J1", "s", 0, "u"));
        int iSecond = add(JOBS, job("J2", "s", 0, "u"));
        assertTrue(oStore.backUp(0));
        // Both rows arrive with the same keys they have in the main database.
        assertEquals(2, count(BACKUP_URL, "SELECT COUNT(*) FROM jobs WHERE iRec IN (?, ?)", iFirst, iSecond));
        assertTrue(store.DeleteRecord(JOBS, iFirst));
        store.CommitTransaction();
        oStore.CommitTransaction();
        // After the first row is deleted and committed, a second backup must leave only the second
        // row in the backup table.
        assertTrue(oStore.backUp(0));
        assertEquals(iSecond, count(BACKUP_URL, "SELECT MAX(iRec) FROM jobs"));
        assertEquals(1, count(BACKUP_URL, "SELECT COUNT(*) FROM jobs"));
        // The base class's store is expected to refuse to back up, and so is a table index of 99.
        assertFalse(store.backUp(0));
        assertFalse(oStore.backUp(99));
    }

    @Test
    public void backupTimerCopiesTheFirstTable() throws Exception
    {
        // The nanoTime suffix gives an ID that rows from earlier runs left in the backup cannot
        // already match.
        String sID = "T" + System.nanoTime();
        add(JOBS, job(sID, "s", 0, "u"));
        SQLBrokerStore oStore = new SQLBrokerStore(URL, "dms", "", BACKUP_URL);
        oStore.StartSession(false);
        oStore.setBackupTimer(1);
        long lEnd = System.currentTimeMillis() + 10000;
        // The loop polls every 200 ms for up to 10 s, because the timer copies the table at a time
        // the test cannot know.
        while (count(BACKUP_URL, "SELECT COUNT(*) FROM jobs WHERE iID = ?", sID) == 0 && System.currentTimeMillis() < lEnd)
        {
            Thread.sleep(200);
        }
        // The long interval keeps the timer from running again once the test is over.
        oStore.setBackupTimer(3600);
        assertEquals(1, count(BACKUP_URL, "SELECT COUNT(*) FROM jobs WHERE iID = ?", sID));
    }
}
