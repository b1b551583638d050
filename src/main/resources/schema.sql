-- The broker store's schema, for MariaDB. Installed once by the README's preparing command; the
-- store only empties tables, never drops them. A record table has iRec, then one column per field
-- of its record class (kFieldNames, in that order); the other tables keep a record as XML in iData.

CREATE TABLE IF NOT EXISTS jobs (
  iRec INT AUTO_INCREMENT PRIMARY KEY,
  iID VARCHAR(255), iBatchID VARCHAR(255), iService VARCHAR(255), iPriority INT, iState INT,
  iProvider VARCHAR(255), iPreferredProvider VARCHAR(255), iConsumer VARCHAR(255),
  iUser VARCHAR(255), iName VARCHAR(255), iIgnoreResults BOOLEAN,
  iStartTime BIGINT, iSubmitTime BIGINT, iStateTime BIGINT, iCompleteTime BIGINT,
  iPercentDone FLOAT, iMillisecondsLeft BIGINT, iItemsDone INT, iTotalItems INT,
  iStatusName VARCHAR(255), iStatusDetail VARCHAR(255), iDescription VARCHAR(255), iSeverity INT,
  iAddress VARCHAR(255), iPort INT, iType INT, iNotifyErrors BOOLEAN, iNotifyComplete BOOLEAN,
  iStatus BOOLEAN, iError BOOLEAN, iNotify BOOLEAN, iProfileName VARCHAR(255),
  iNumOfRetry INT, iRetryPriority INT
);

CREATE TABLE IF NOT EXISTS services (
  iRec INT AUTO_INCREMENT PRIMARY KEY,
  iName VARCHAR(255), iUIName VARCHAR(255), iUIDescription VARCHAR(255), iVersion VARCHAR(255),
  iManufacturer VARCHAR(255), iGUIURL VARCHAR(255), iSuperclass VARCHAR(255),
  iSuperclassVersion VARCHAR(255), iUnzipFolder VARCHAR(255), iRequiredParameterTypes MEDIUMTEXT
);

CREATE TABLE IF NOT EXISTS providers (
  iRec INT AUTO_INCREMENT PRIMARY KEY,
  iProviderName VARCHAR(255), iServiceName VARCHAR(255), iMachineName VARCHAR(255),
  iApplicationName VARCHAR(255), iMachineIP VARCHAR(255), iPrivateInfo MEDIUMTEXT, iConnected BOOLEAN
);

CREATE TABLE IF NOT EXISTS users (
  iRec INT AUTO_INCREMENT PRIMARY KEY,
  iUserName VARCHAR(255), iPassword VARCHAR(255), iIsAdmin BOOLEAN, iRealName VARCHAR(255),
  iEMailAddress VARCHAR(255), iPhone VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS serviceinparams (
  iRec INT AUTO_INCREMENT PRIMARY KEY, iServiceName VARCHAR(255), iVersion INT, iDirection INT
);

CREATE TABLE IF NOT EXISTS serviceoutparams (
  iRec INT AUTO_INCREMENT PRIMARY KEY, iServiceName VARCHAR(255), iVersion INT, iDirection INT
);

CREATE TABLE IF NOT EXISTS profiles (
  iRec INT AUTO_INCREMENT PRIMARY KEY,
  iName VARCHAR(255), iServiceName VARCHAR(255), iCompatibleProviders INT,
  iCompatibleConnectedProviders INT, iProviderNames MEDIUMTEXT, iConnectedProviderNames MEDIUMTEXT
);

CREATE TABLE IF NOT EXISTS connections (iRec INT AUTO_INCREMENT PRIMARY KEY, iData MEDIUMTEXT);
CREATE TABLE IF NOT EXISTS messages (iRec INT AUTO_INCREMENT PRIMARY KEY, iData MEDIUMTEXT);
CREATE TABLE IF NOT EXISTS messagehistory (iRec INT AUTO_INCREMENT PRIMARY KEY, iData MEDIUMTEXT);
CREATE TABLE IF NOT EXISTS capabilities (iRec INT AUTO_INCREMENT PRIMARY KEY, iData MEDIUMTEXT);
CREATE TABLE IF NOT EXISTS jobparameters (iRec INT AUTO_INCREMENT PRIMARY KEY, iData MEDIUMTEXT);
CREATE TABLE IF NOT EXISTS jobresults (iRec INT AUTO_INCREMENT PRIMARY KEY, iData MEDIUMTEXT);
CREATE TABLE IF NOT EXISTS formatdescriptor (iRec INT AUTO_INCREMENT PRIMARY KEY, iData MEDIUMTEXT);

-- The lists (details) of the records of tables serviceinparams, serviceoutparams and profiles:
-- iTable is the table's index, iKey the record's iRec, iData the XML of the record written.
CREATE TABLE IF NOT EXISTS parameters (
  iRec INT AUTO_INCREMENT PRIMARY KEY, iTable INT, iKey INT, iData MEDIUMTEXT
);

-- The stored procedures that SQLBrokerStore calls on the jobs table. Times are milliseconds since
-- 1970, -1 for none; state 0 is limbo; a batch job's iID starts with "B". A NULL service, name or
-- user matches every job.
DELIMITER //

CREATE OR REPLACE PROCEDURE spDeleteJob(IN jobID VARCHAR(255), OUT errorID INT, OUT deleteRows INT)
BEGIN
  DELETE FROM jobs WHERE iID = jobID;
  SET deleteRows = ROW_COUNT(), errorID = 0;
END //

CREATE OR REPLACE PROCEDURE spPurgeJobs(IN jobState INT, IN jobService VARCHAR(255), IN jobName VARCHAR(255),
    OUT errorID INT, OUT errorTable INT, OUT deleteRows INT)
BEGIN
  DELETE FROM jobs WHERE iState = jobState
    AND (jobService IS NULL OR iService = jobService) AND (jobName IS NULL OR iName = jobName);
  SET deleteRows = ROW_COUNT(), errorID = 0, errorTable = 0;
END //

CREATE OR REPLACE PROCEDURE spAutoPurgeJobs(IN numDays INT, IN batchSize INT, OUT deleteRows INT)
BEGIN
  DELETE FROM jobs WHERE iCompleteTime <> -1
    AND iCompleteTime < UNIX_TIMESTAMP() * 1000 - numDays * 86400000
    ORDER BY iRec LIMIT batchSize;
  SET deleteRows = ROW_COUNT();
END //

CREATE OR REPLACE PROCEDURE spMoveBJobsToQueued(IN jobService VARCHAR(255), IN jobType DECIMAL(20,0), OUT moved INT)
BEGIN
  UPDATE jobs SET iState = jobType
    WHERE iID LIKE 'B%' AND iState = 0 AND (jobService IS NULL OR iService = jobService);
  SET moved = ROW_COUNT();
END //

CREATE OR REPLACE PROCEDURE spCalculateBatchPercentageDone(IN parentID VARCHAR(255), IN childID VARCHAR(255),
    OUT total INT, OUT done INT)
BEGIN
  SELECT COUNT(*), COALESCE(SUM(iCompleteTime <> -1 OR iID = childID), 0) INTO total, done
    FROM jobs WHERE iBatchID = parentID;
END //

CREATE OR REPLACE PROCEDURE spCountJobs(OUT jobCount INT)
BEGIN
  SELECT COUNT(*) INTO jobCount FROM jobs;
END //

CREATE OR REPLACE PROCEDURE spSmallJobsList(IN jobState INT, IN jobService VARCHAR(255), IN jobUser VARCHAR(255),
    OUT errorID INT)
BEGIN
  SELECT * FROM jobs WHERE iState = jobState
    AND (jobService IS NULL OR iService = jobService) AND (jobUser IS NULL OR iUser = jobUser)
    ORDER BY iPriority DESC, iRec;
  SET errorID = 0;
END //

CREATE OR REPLACE PROCEDURE spListRequests(IN pattern VARCHAR(255), IN maxRows INT)
BEGIN
  SELECT * FROM jobs WHERE iID LIKE pattern ORDER BY iRec LIMIT maxRows;
END //

DELIMITER ;
