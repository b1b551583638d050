/*
 * Maps one job record between a database row and the inherited job members, keeping each member in
 * step with a matching entry of _field that holds the column name, a type code, the value as a
 * string and an isSet mark. Rows come in through the ResultSet constructor, which reads each field
 * from the column one past its index. Outgoing SQL goes through makeSQLParameters, fillStatement
 * and getFieldValue, which hand the entries to dbUtils. Each setter defined here writes both the
 * member and its entry's string and marks the entry as set, so only fields touched since
 * construction, or marked by markAllFields, count as set. Status, error and notify values are
 * grouped under the flag entries fHasStatus, fHasError and fHasNotify, and setting any grouped
 * value on its own creates the missing container and sets its flag to "1".
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.JobError;
import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo;
import com.dratetro.dms.utils.JobInfo2;
import com.dratetro.dms.utils.JobStatus;
import com.dratetro.dms.utils.NotifyInfo;
import com.dratetro.dms.utils.SimpleBoolean;
import com.dratetro.dms.utils.SimpleInteger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JTextArea;

/**
 * Index i of _field, kFieldNames[i] and the f constants all describe the same column, and that
 * index plus one is the column read from a ResultSet.
 */
public class dbJobInfo extends JobInfo2 implements dbInfo {
  protected static final Logger s_logger =
      Logger.getLogger(dbJobInfo.class.getPackage().getName());

  /**
   * Must equal the length of kFieldNames, because initFields reads kFieldNames[i] for every i
   * below this count, from 0 to 34.
   */
  public static final int _numFields = 35;
  /**
   * Held per instance and rebuilt by initFields in each of the four constructors, so no two
   * objects share entries.
   */
  public FieldDef[] _field = new FieldDef[_numFields];

  /**
   * Column names in field order. Index 0, iRec, is the record number and has no f constant or
   * setter of its own.
   */
  public static String[] kFieldNames = new String[] {
    "iRec",
    "iID",
    "iBatchID",
    "iService",
    "iPriority",
    "iState",
    "iProvider",
    "iPreferredProvider",
    "iConsumer",
    "iUser",
    "iName",
    "iIgnoreResults",
    "iStartTime",
    "iSubmitTime",
    "iStateTime",
    "iCompleteTime",
    "iPercentDone",
    "iMillisecondsLeft",
    "iItemsDone",
    "iTotalItems",
    "iStatusName",
    "iStatusDetail",
    "iDescription",
    "iSeverity",
    "iAddress",
    "iPort",
    "iType",
    "iNotifyErrors",
    "iNotifyComplete",
    "iStatus",
    "iError",
    "iNotify",
    "iProfileName",
    "iNumOfRetry",
    "iRetryPriority"
  };

  /**
   * Indexes into _field and kFieldNames. Adding one gives the matching ResultSet column.
   */
  public static final int fJobID              = 1;
  public static final int fBatchID            = 2;
  public static final int fService            = 3;
  public static final int fPriority           = 4;
  public static final int fState              = 5;
  public static final int fProvider           = 6;
  public static final int fPreferred          = 7;
  public static final int fConsumer           = 8;
  public static final int fUser               = 9;
  public static final int fJobName            = 10;
  public static final int fIgnoreResults      = 11;
  public static final int fStartTime          = 12;
  public static final int fSubmitTime         = 13;
  public static final int fStateTime          = 14;
  public static final int fCompleteTime       = 15;
  public static final int fStatPercent        = 16;
  public static final int fStatMSLeft         = 17;
  public static final int fStatItemsDone      = 18;
  public static final int fStatTotalItems     = 19;
  public static final int fStatStatusName     = 20;
  public static final int fStatStatDetail     = 21;
  public static final int fError              = 22;
  public static final int fSeverity           = 23;
  public static final int fNotifyAddress      = 24;
  public static final int fNotifyPort         = 25;
  public static final int fNotifyType         = 26;
  public static final int fNotifyErrors       = 27;
  public static final int fNotifyComplete     = 28;
  public static final int fHasStatus          = 29;
  public static final int fHasError           = 30;
  public static final int fHasNotify          = 31;
  public static final int fProfileName        = 32;
  public static final int fNumOfRetry         = 33;
  public static final int fRetryPriority      = 34;

  /**
   * All entries start unset with null value. Only setters, setField or markAllFields mark them.
   */
  public dbJobInfo() {
    initFields(false);
  }

  // Column 1 of the result set holds the record number, so field n is read from column n + 1.
  public dbJobInfo(ResultSet rs) throws SQLException {
    String str = null;

    initFields(false);

    // A null id column still produces a JobID built from null, because setID calls toString on its
    // argument and needs an object. Non-null text is trimmed before use.
    str = rs.getString(fJobID + 1);
    if (str != null)
      setID(new JobID(str.trim()));
    else
      setID(new JobID(str));

    str = rs.getString(fBatchID + 1);
    if (str != null)
      setBatchID(new JobID(str.trim()));
    else
      setBatchID(new JobID(str));

    // These columns are stored exactly as read, nulls included, and each call also marks its entry
    // as set.
    setService(rs.getString(fService + 1));
    setProvider(rs.getString(fProvider + 1));
    setPreferredProvider(rs.getString(fPreferred + 1));
    setConsumer(rs.getString(fConsumer + 1));
    setUser(rs.getString(fUser + 1));
    setName(rs.getString(fJobName + 1));

    // setPriority clamps to 0..100, so a stored 250 is read back as 100 and a stored -5 as 0.
    setPriority(rs.getInt(fPriority + 1));
    setState(rs.getInt(fState + 1));
    // getBoolean follows JDBC rules, so a SQL NULL reads as false.
    setIgnoreResults(rs.getBoolean(fIgnoreResults + 1));

    // A stored -1 is the "no time" marker that setStartTime and its siblings write for null. Any
    // other long, including 0, becomes a Date that many milliseconds from the epoch.
    if (rs.getLong(fStateTime + 1) == -1)
      setStateTime(null);
    else
      setStateTime(new Date(rs.getLong(fStateTime + 1)));
    if (rs.getLong(fSubmitTime + 1) == -1)
      setSubmitTime(null);
    else
      setSubmitTime(new Date(rs.getLong(fSubmitTime + 1)));
    if (rs.getLong(fStartTime + 1) == -1)
      setStartTime(null);
    else
      setStartTime(new Date(rs.getLong(fStartTime + 1)));
    if (rs.getLong(fCompleteTime + 1) == -1)
      setCompleteTime(null);
    else
      setCompleteTime(new Date(rs.getLong(fCompleteTime + 1)));

    // The flag column decides whether the six status columns are read at all. When it is false
    // they are ignored, and setJobStatus(null) only sets the flag entry to "0".
    if (rs.getBoolean(fHasStatus + 1)) {
      JobStatus stat = new JobStatus();

      stat.setPercentDone(rs.getFloat(fStatPercent + 1));
      stat.setMillisecondsLeft(rs.getLong(fStatMSLeft + 1));
      stat.setItemsDone(rs.getInt(fStatItemsDone + 1));
      stat.setTotalItems(rs.getInt(fStatTotalItems + 1));
      stat.setStatusName(rs.getString(fStatStatusName + 1));
      stat.setStatusDetail(rs.getString(fStatStatDetail + 1));
      // setJobStatus copies each status value into its own entry through the per-value setters.
      setJobStatus(stat);
    } else {
      setJobStatus(null);
    }

    if (rs.getBoolean(fHasError + 1)) {
      JobError err = new JobError();

      // The description is set directly. setJobError then writes error.toString() into the fError
      // entry and the severity into fSeverity.
      err.iDescription = rs.getString(fError + 1);
      err.setSeverity(rs.getInt(fSeverity + 1));
      setJobError(err);
    }
    else
      setJobError(null);

    if (rs.getBoolean(fHasNotify + 1)) {
      NotifyInfo notify = new NotifyInfo();

      notify.iAddress = rs.getString(fNotifyAddress + 1);
      // Port and type are wrapped as SimpleInteger and the two notify switches as SimpleBoolean. A
      // SQL NULL reads as 0 or false.
      notify.iPort = new SimpleInteger(rs.getInt(fNotifyPort + 1));
      notify.iType = new SimpleInteger(rs.getInt(fNotifyType + 1));
      notify.iNotifyErrors = new SimpleBoolean(rs.getBoolean(fNotifyErrors + 1));
      notify.iNotifyComplete = new SimpleBoolean(rs.getBoolean(fNotifyComplete + 1));

      setNotify(notify);
    }else {
      setNotify(null);
    }
    // A null profile column becomes "", so iProfileName is never null after a row is loaded.
    String pString = rs.getString(fProfileName + 1);
    if (pString != null) {
      setProfileName(pString.trim());
    }else{
      setProfileName("");
    }
    
    // getInt returns 0 for SQL NULL, so a missing retry count or retry priority reads as 0. Both
    // go through the inherited setters.
    setNumOfRetry(new SimpleInteger(rs.getInt(fNumOfRetry + 1)));
    setRetryPriority(new SimpleInteger(rs.getInt(fRetryPriority + 1)));
  }

  public dbJobInfo(JobInfo info) {
    // initFields runs before copy, so every entry already exists if copy reaches any setter of
    // this class.
    initFields(false);
    copy(info);
  }

  /**
   * Here copy runs first and initFields after it, so any entry state left by copy is discarded.
   * The entries are then rebuilt only from the copied members with assign. When intialize is
   * false, only non-null members are written, leaving the others unset. When it is true, every
   * entry gets a value, and null members receive the defaults shown below.
   */
  public dbJobInfo(JobInfo info, boolean intialize) {
    copy(info);
    initFields(false);

    // With intialize set and a null id, the entry is assigned null instead of being skipped.
    if (intialize || (iID != null))
      _field[1].assign(iID != null ? iID.toString() : null);
    if (iBatchID != null)
      _field[2].assign(iBatchID.toString());
    else if (intialize)
      _field[2].assign(null);

    if (iService != null)
      _field[3].assign(iService);
    else if (intialize)
      _field[3].assign(null);

    // The null check is on iPriority, but the text comes from getPriority(). A missing priority
    // defaults to "-1".
    if (iPriority != null)
      _field[4].assign("" + getPriority());
    else if (intialize)
      _field[4].assign("-1");

    if (iState != null)
      _field[5].assign("" + iState.intValue());
    else if (intialize)
      _field[5].assign(null);

    if (iProvider != null)
      _field[6].assign(iProvider);
    else if (intialize)
      _field[6].assign(null);

    if (iPreferredProvider != null)
      _field[7].assign(iPreferredProvider);
    else if (intialize)
      _field[7].assign(null);

    if (iConsumer != null)
      _field[8].assign(iConsumer);
    else if (intialize)
      _field[8].assign(null);

    if (iUser != null)
      _field[9].assign(iUser);
    else if (intialize)
      _field[9].assign(null);

    if (iName != null)
      _field[10].assign(iName);
    else if (intialize)
      _field[10].assign(null);

    // A missing ignore-results value defaults to "1", which is true in the "1"/"0" encoding.
    if (iIgnoreResults != null)
      _field[11].assign(iIgnoreResults.booleanValue() ? "1" : "0");
    else if (intialize)
      _field[11].assign("1");

    if (iStartTime != null)
      _field[12].assign("" + iStartTime.getTime());
    else if (intialize)
      _field[12].assign("-1");

    // A missing submit time defaults to the current milliseconds, as in setSubmitTime. The other
    // three times default to the "-1" marker.
    if (iSubmitTime != null)
      _field[13].assign("" + iSubmitTime.getTime());
    else if (intialize)
      _field[13].assign("" + (new Date()).getTime());

    if (iStateTime != null)
      _field[14].assign("" + iStateTime.getTime());
    else if (intialize)
      _field[14].assign("-1");

    if (iCompleteTime != null)
      _field[15].assign("" + iCompleteTime.getTime());
    else if (intialize)
      _field[15].assign("-1");

    // The status flag goes to "1" and all six status entries are written. The percent is narrowed
    // to float before it becomes text, as setPerCentDone does.
    if (iStatus != null) {
      _field[29].assign("1");
      _field[16].assign("" + (float)iStatus.getPercentDone());
      _field[17].assign("" + iStatus.getMilliseondsLeft());
      _field[18].assign("" + iStatus.getItemsDone());
      _field[19].assign("" + iStatus.getTotalItems());
      _field[20].assign(iStatus.getStatusName());
      _field[21].assign(iStatus.getStatusDetail());
    } else {
      // The flag always receives "0". Without intialize, its isSet is then cleared so
      // isFieldSet(fHasStatus) reports false, and the status columns stay untouched.
      _field[29].assign("0");

      if (intialize) {
        _field[16].assign("0.0");
        _field[17].assign("0");
        _field[18].assign("0");
        _field[19].assign("0");
        _field[20].assign("");
        _field[21].assign("");
      } else {
        _field[29].isSet = false;
      }
    }

    if (iErr != null) {
      _field[30].assign("1");
      // The error text comes from iErr.toString() and the severity from getSeverity().
      _field[22].assign(iErr.toString());
      _field[23].assign("" + iErr.getSeverity());
    } else {
      _field[30].assign("0");
      if (intialize) {
        _field[22].assign("");
        _field[23].assign("-1");
      } else {
        _field[30].isSet = false;
      }
    }

    // Notify switches are encoded as "1" or "0". With intialize and no notify, port and type
    // default to "-1" and the address to "".
    if (iNotify != null) {
      _field[31].assign("1");

      _field[24].assign(iNotify.getAddress());
      _field[25].assign("" + iNotify.getPort());
      _field[26].assign("" + iNotify.getType());

      _field[27].assign((iNotify.notifyOnErrors() ? "1" : "0"));
      _field[28].assign((iNotify.notifyOnCompletion() ? "1" : "0"));
    } else {
      _field[31].assign("0");
      if (intialize) {
        _field[24].assign("");
        _field[25].assign("-1");
        _field[26].assign("-1");

        _field[27].assign("0");
        _field[28].assign("0");
      } else {
        _field[31].isSet = false;
      }
    }

    // The profile name is assigned untrimmed, or null with intialize when it is missing.
    if (iProfileName != null)
      _field[32].assign(iProfileName.toString());
    else if (intialize)
      _field[32].assign(null);

    // Retry values are read from info, not from this object, and only when info is a JobInfo2. For
    // a plain JobInfo, entries 33 and 34 stay unset even with intialize. The retry priority
    // defaults to "50" and the retry count to "0".
    if (info instanceof JobInfo2) {
      SimpleInteger ge;
      JobInfo2 j2 = (JobInfo2) info;

      // num of retry
      ge = j2.getNumOfRetry();
      if (ge != null) {
        s_logger.info("setting NumOfRetry to " + Integer.toString(ge.intValue()));
        _field[33].assign(Integer.toString(ge.intValue()));
      }else if (intialize) {
        s_logger.info("setting NumOfRetry to zero");
        _field[33].assign("0");
      }

      // retry priority
      ge = j2.getRetryPriority();
      if (ge != null) {
        s_logger.info("setting RetryPriority to " + Integer.toString(ge.intValue()));
        _field[34].assign(Integer.toString(ge.intValue()));
      }else if (intialize) {
        s_logger.info("setting RetryPriority to default");
        _field[34].assign("50");
      }

    }
  }

  @Override
  public Vector makeSQLParameters(boolean clauses) {
    // Hands every entry to dbUtils together with the clauses switch. The entries' isSet marks and
    // values are the only state passed on.
    return dbUtils.mkSQLParams(_field, clauses);
  }

  @Override
  public void fillStatement(DBStatement ps, boolean where) throws SQLException {
    // Passes _numFields so dbUtils covers indexes 0 through 34 of the entries.
    dbUtils.doFillStatement(_field, _numFields, ps, where);
  }

  @Override
  public DMSBase getBase() {
    // Builds a plain JobInfo2 without any _field entries. Member objects such as the status, error
    // and notify objects are shared by reference, not copied, so changes made through the returned
    // object show up here too.
    JobInfo2 jobInfo = new JobInfo2();

    jobInfo.iID = iID;
    jobInfo.iBatchID = iBatchID;
    jobInfo.iService = iService;
    jobInfo.iPriority = iPriority;
    jobInfo.iState = iState;
    jobInfo.iProvider = iProvider;
    jobInfo.iPreferredProvider = iPreferredProvider;
    jobInfo.iConsumer = iConsumer;
    jobInfo.iUser = iUser;
    jobInfo.iName = iName;
    jobInfo.iIgnoreResults = iIgnoreResults;
    jobInfo.iStartTime = iStartTime;
    jobInfo.iSubmitTime = iSubmitTime;
    jobInfo.iStateTime = iStateTime;
    jobInfo.iCompleteTime = iCompleteTime;

    jobInfo.iStatus = iStatus;
    jobInfo.iErr = iErr;
    jobInfo.iNotify = iNotify;
    jobInfo.iProfileName = iProfileName;
    jobInfo.setNumOfRetry(numOfRetry);
    jobInfo.setRetryPriority(retryPriority);
    
    return jobInfo;
  }

  @Override
  public void showYourself(ResultSet rs, JTextArea ta) {
    try {
      // Column 1 is the record number. If reading it throws SQLException, nothing is appended and
      // the exception is dropped.
      ta.append("" + rs.getInt(1) + "  " + getID().toString() + "  " + toString()
                + "\n");
    } catch (SQLException e) {}
  }

  @Override
  public String getFieldName(int fieldNum) { return _field[fieldNum].name; }
  @Override
  public String getFieldValue(int fieldNum, boolean where) {
    // The entry array, the index and the where switch are passed through unchanged to dbUtils.
    return dbUtils.doGetFieldValue(_field, fieldNum, where);
  }


  @Override
  public boolean isFieldSet(int fieldNum) {
    // Reports only the mark. An entry can be set and still hold a null value, for example after
    // setService(null).
    return _field[fieldNum].isSet;
  }

  /**
   * Matches name against each entry's name, the same value getFieldName returns, and uses the first
   * match. An unknown name changes nothing and raises no error.
   */
  @Override
  public void setField(String name, String value) {
    for (int i=0; i < _numFields; i++) {
      if (_field[i].name.equals(name)) {
        setField(i, value);
        break;
      }
    }
  }

  @Override
  public void setField(int fieldNumber, String value) {
    // The raw string goes into value and the entry is marked before conversion, so value always holds
    // exactly what was passed, even if conversion then throws.
    _field[fieldNumber].isSet = true;
    _field[fieldNumber].value = value;

    // Index 0 (iRec) has no case, so setting it only records the string in value and isSet.
    switch(fieldNumber){
        // A JobID is built even for a null value, mirroring the ResultSet constructor.
        case fJobID:
          iID = new JobID(value);
          break;

        case fBatchID:
          iBatchID = new JobID(value);
          break;

        case fService:
          iService = value;
          break;

        // Unlike setPriority, this path does not clamp, so "150" is stored as 150. Any text
        // Integer.parseInt rejects throws NumberFormatException after value and isSet were already set
        // above.
        case fPriority:
          iPriority = new SimpleInteger(Integer.parseInt(value));
          break;

        case fState:
          iState = new SimpleInteger(Integer.parseInt(value));
          break;

        case fProvider:
          iProvider = value;
          break;

        case fPreferred:
          iPreferredProvider = value;
          break;

        case fConsumer:
          iConsumer = value;
          break;

        case fUser:
          iUser = value;
          break;

        case fJobName:
          iName = value;
          break;

        // Only exactly "1" means true. "0", "true" and any other text give false, and a null value
        // throws NullPointerException.
        case fIgnoreResults: {
          boolean b = false;

          if (value.equals("1"))
            b = true;
          iIgnoreResults = new SimpleBoolean(b);
        }
        break;

        // A null or "-1" clears the time. Any other text goes to new Long, so non-numeric text
        // throws NumberFormatException after value and isSet were already set.
        case fStateTime: {
          Long l;
          if ((value != null) && (!value.equals("-1"))) {
            l = new Long(value);
            iStateTime = new Date(l.longValue());
          } else {
            iStateTime = null;
          }
        }
        break;

        case fStartTime: {
          Long l;
          if ((value != null) && (!value.equals("-1"))) {
            l = new Long(value);
            iStartTime = new Date(l.longValue());
          } else {
            iStartTime = null;
          }
        }
        break;

        // Unlike the other times, a null or "-1" submit time becomes the current time. The
        // object's member always has a value, but value keeps the string as passed.
        case fSubmitTime: {
          Long l;
          if ((value != null) && (!value.equals("-1"))) {
            l = new Long(value);
            iSubmitTime = new Date(l.longValue());
          } else {
            iSubmitTime = new Date();
          }
        }
        break;

        case fCompleteTime: {
          Long l;
          if ((value != null) && (!value.equals("-1"))) {
            l = new Long(value);
            iCompleteTime = new Date(l.longValue());
          } else {
            iCompleteTime = null;
          }
        }
        break;

        // Each grouped case creates its container on first use and raises the flag. For example,
        // setting only fStatStatusName on a fresh object leaves a status whose other values are
        // whatever a new JobStatus holds, with the flag entry at "1".
        case fStatPercent: {
          if (iStatus == null) {
            iStatus = new JobStatus();
            _field[fHasStatus].value = "1";
            _field[fHasStatus].isSet = true;
          }
          // Parsed as a float and then widened, so "12.5" is stored as 12.5 and longer decimals
          // lose precision beyond float.
          double d = (new Float(value)).floatValue();

          iStatus.setPercentDone(d);
        }
        break;

        case fStatMSLeft: {
          Integer j;

          if (iStatus == null) {
            iStatus = new JobStatus();
            _field[fHasStatus].value = "1";
            _field[fHasStatus].isSet = true;
          }
          // Parsed with Integer, so the text must fit an int. Non-numeric text throws
          // NumberFormatException.
          j = new Integer(value);
          iStatus.setMillisecondsLeft(j.intValue());
        }
        break;

        case fStatItemsDone: {
          Integer j;

          if (iStatus == null) {
            iStatus = new JobStatus();
            _field[fHasStatus].value = "1";
            _field[fHasStatus].isSet = true;
          }
          j = new Integer(value);
          iStatus.setItemsDone(j.intValue());
        }
        break;

        case fStatTotalItems: {
          Integer j;

          if (iStatus == null) {
            iStatus = new JobStatus();
            _field[fHasStatus].value = "1";
            _field[fHasStatus].isSet = true;
          }
          j = new Integer(value);
          iStatus.setTotalItems(j.intValue());
        }
        break;

        case fStatStatusName:
          if (iStatus == null) {
            iStatus = new JobStatus();
            _field[fHasStatus].value = "1";
            _field[fHasStatus].isSet = true;
          }
          iStatus.setStatusName(value);
          break;

        case fStatStatDetail:
          if (iStatus == null) {
            iStatus = new JobStatus();
            _field[fHasStatus].value = "1";
            _field[fHasStatus].isSet = true;
          }
          iStatus.setStatusDetail(value);
          break;

        // Setting the error text alone creates a JobError whose severity is left as a new JobError
        // holds it.
        case fError:
          if (iErr == null) {
            iErr = new JobError();
            _field[fHasError].value = "1";
            _field[fHasError].isSet = true;
          }
          iErr.iDescription = value;
          break;

        // Severity text is parsed as an int.
        case fSeverity: {
          Integer j;
          if (iErr == null) {
            iErr = new JobError();
            _field[fHasError].value = "1";
            _field[fHasError].isSet = true;
          }
          j = new Integer(value);
          iErr.setSeverity(j.intValue());
        }
        break;

        case fNotifyAddress:
          if (iNotify == null) {
            iNotify = new NotifyInfo();
            _field[fHasNotify].value = "1";
            _field[fHasNotify].isSet = true;
          }
          // A null address is kept as null in value, but the NotifyInfo gets "" instead.
          iNotify.iAddress = value;
          if (value == null)
            iNotify.iAddress = "";
          break;

        case fNotifyPort: {
          Integer j;

          if (iNotify == null) {
            iNotify = new NotifyInfo();
            _field[fHasNotify].value = "1";
            _field[fHasNotify].isSet = true;
          }
          // Port and type text are parsed as int and wrapped in SimpleInteger.
          j = new Integer(value);
          iNotify.iPort = new SimpleInteger(j.intValue());
        }
        break;

        case fNotifyType: {
          Integer j;
          if (iNotify == null) {
            iNotify = new NotifyInfo();
            _field[fHasNotify].value = "1";
            _field[fHasNotify].isSet = true;
          }
          j = new Integer(value);
          iNotify.iType = new SimpleInteger(j.intValue());
        }
        break;

        case fNotifyErrors:
          if (iNotify == null) {
            iNotify = new NotifyInfo();
            _field[fHasNotify].value = "1";
            _field[fHasNotify].isSet = true;
          }
          // The same "1"-only rule as ignore results applies, and a null value throws
          // NullPointerException.
          if (value.equals("1"))
            iNotify.setNotifyOnErrors(true);
          else
            iNotify.setNotifyOnErrors(false);
          break;

        case fNotifyComplete:
          if (iNotify == null) {
            iNotify = new NotifyInfo();
            _field[fHasNotify].value = "1";
            _field[fHasNotify].isSet = true;
          }
          if (value.equals("1"))
            iNotify.setNotifyOnCompletion(true);
          else
            iNotify.setNotifyOnCompletion(false);
          break;

        // Only "1" and "0" change the member. "1" creates a container when none exists and keeps
        // an existing one, and "0" drops it. Any other text changes only the entry's value. The
        // grouped entries keep their old value and isSet when the flag goes to "0".
        case fHasStatus:
          if (value.equals("1") && (iStatus == null))
            iStatus = new JobStatus();
          else if (value.equals("0"))
            iStatus = null;
          _field[fHasStatus].value = value;
          break;

        case fHasError:
          if (value.equals("1") && (iErr == null))
            iErr = new JobError();
          else if (value.equals("0"))
            iErr = null;
          _field[fHasError].value = value;
          break;

        case fHasNotify:
          if (value.equals("1") && (iNotify == null))
            iNotify = new NotifyInfo();
          else if (value.equals("0"))
            iNotify = null;
          _field[fHasNotify].value = value;
          break;

        // Stored untrimmed, unlike the ResultSet constructor, which trims.
        case fProfileName:
          iProfileName = value;
          break;
          
        case fNumOfRetry:
        	// The value and isSet were already recorded above. The member goes through the
        	// inherited setter after Integer.parseInt, which throws on null or non-numeric text.
        	this.setNumOfRetry(new SimpleInteger(Integer.parseInt(value)));
        	break;
        	
        case fRetryPriority:
        	this.setRetryPriority(new SimpleInteger(Integer.parseInt(value)));
        	break;
    }
  }

  /**
   * iID must not be null, because its toString fills the entry. The ResultSet constructor always
   * passes a JobID object.
   */
  public void setID(JobID iID) {
    _field[fJobID].value = iID.toString();
    this.iID = iID;
    _field[fJobID].isSet = true;
  }

  /**
   * Same contract as setID: a null argument throws on toString.
   */
  public void setBatchID(JobID iBatchID) {
    _field[fBatchID].value = iBatchID.toString();
    this.iBatchID = iBatchID;
    _field[fBatchID].isSet = true;
  }

  /**
   * The string setters from here to setName store null as given and mark the entry in either case.
   */
  public void setService(String service) {
    _field[fService].value = service;
    iService = service;
    _field[fService].isSet = true;
  }

  /**
   * Clamps to 0..100 before storing, so the member and value always agree: 120 becomes 100, -3 becomes
   * 0.
   */
  public void setPriority(int priority) {
    if (priority < 0)
      priority = 0;
    else if (priority > 100)
      priority = 100;
    iPriority = new SimpleInteger(priority);
    _field[fPriority].value = "" + priority;
    _field[fPriority].isSet = true;
  }

  public void setProvider(String provider) {
    _field[fProvider].value = provider;
    iProvider = provider;
    _field[fProvider].isSet = true;
  }

  public void setPreferredProvider(String preferred) {
    _field[fPreferred].value = preferred;
    iPreferredProvider = preferred;
    _field[fPreferred].isSet = true;
  }

  public void setConsumer(String consumer) {
    _field[fConsumer].value = consumer;
    iConsumer = consumer;
    _field[fConsumer].isSet = true;
  }

  public void setUser(String user) {
    _field[fUser].value = user;
    iUser = user;
    _field[fUser].isSet = true;
  }

  public void setName(String name) {
    _field[fJobName].value = name;
    iName = name;
    _field[fJobName].isSet = true;
  }

  /**
   * Unlike setPriority there is no clamping, so any int is stored as is.
   */
  public void setState(int state) {
    _field[fState].value = "" + state;
    iState = new SimpleInteger(state);
    _field[fState].isSet = true;
  }

  /**
   * Stored as "1" or "0", the encoding that setField and the ResultSet path read back.
   */
  public void setIgnoreResults(boolean ignore) {
    _field[fIgnoreResults].value = (ignore ? "1" : "0");
    iIgnoreResults = new SimpleBoolean(ignore);
    _field[fIgnoreResults].isSet = true;
  }

  /**
   * Null is stored as "-1" in value, the same marker the ResultSet constructor reads back as null.
   */
  public void setStartTime(Date start) {
    iStartTime = start;
    if (start != null)
      _field[fStartTime].value = "" + iStartTime.getTime();
    else
      _field[fStartTime].value = "-1";
    _field[fStartTime].isSet = true;
  }

  /**
   * Null is replaced by the current time, so value for the submit time never holds "-1" through this
   * setter.
   */
  public void setSubmitTime(Date submit) {
    if (submit != null)
      iSubmitTime = submit;
    else
      iSubmitTime = new Date();
    _field[fSubmitTime].value = "" + iSubmitTime.getTime();
    _field[fSubmitTime].isSet = true;
  }

  /**
   * Null is written as the "-1" marker, the same as in setStartTime.
   */
  public void setStateTime(Date state) {
    iStateTime = state;
    if (state != null)
      _field[fStateTime].value = "" + iStateTime.getTime();
    else
      _field[fStateTime].value = "-1";
    _field[fStateTime].isSet = true;
  }

  /**
   * Null is written as the "-1" marker. The check reads the member after assignment, which gives
   * the same result as checking the argument.
   */
  public void setCompleteTime(Date complete) {
    iCompleteTime = complete;
    if (iCompleteTime != null)
      _field[fCompleteTime].value = "" + iCompleteTime.getTime();
    else
      _field[fCompleteTime].value = "-1";
    _field[fCompleteTime].isSet = true;
  }

  /**
   * This goes through the per-value setters so each status entry gets its value and isSet. With
   * null, only the flag changes, and earlier status entries keep their old value and isSet.
   */
  public void setJobStatus(JobStatus status) {
    iStatus = status;
    if (iStatus != null) {
      _field[fHasStatus].value = "1";
      setPerCentDone(status.getPercentDone());
      setMillisecondsLeft((int) status.getMilliseondsLeft());
      setItemsDone(status.getItemsDone());
      setTotalItems(status.getTotalItems());
      setStatusName(status.getStatusName());
      setStatusDetail(status.getStatusDetail());
    }
    else
      _field[fHasStatus].value = "0";
    _field[fHasStatus].isSet = true;
  }


  /**
   * Creates the status on first use and raises the flag. The entry holds float text, so 1.0/3 is
   * stored as "0.33333334" while the status object receives the full double.
   */
  public void setPerCentDone(double percent) {
    if (iStatus == null) {
      iStatus = new JobStatus();
      _field[fHasStatus].value = "1";
      _field[fHasStatus].isSet = true;
    }
    iStatus.setPercentDone(percent);
    _field[fStatPercent].value = "" + (float)percent;
    _field[fStatPercent].isSet = true;
  }

  /**
   * Takes an int, so setJobStatus casts the status's milliseconds to int before calling this.
   */
  public void setMillisecondsLeft(int msLeft) {
    if (iStatus == null) {
      iStatus = new JobStatus();
      _field[fHasStatus].value = "1";
      _field[fHasStatus].isSet = true;
    }
    iStatus.setMillisecondsLeft(msLeft);
    _field[fStatMSLeft].value = "" + msLeft;
    _field[fStatMSLeft].isSet = true;
  }

  /**
   * Like setTotalItems, this creates the status on first use and writes the count as decimal text.
   */
  public void setItemsDone(int done) {
    if (iStatus == null) {
      iStatus = new JobStatus();
      _field[fHasStatus].value = "1";
      _field[fHasStatus].isSet = true;
    }
    iStatus.setItemsDone(done);
    _field[fStatItemsDone].value = "" + done;
    _field[fStatItemsDone].isSet = true;
  }

  public void setTotalItems(int total) {
    if (iStatus == null) {
      iStatus = new JobStatus();
      _field[fHasStatus].value = "1";
      _field[fHasStatus].isSet = true;
    }
    iStatus.setTotalItems(total);
    _field[fStatTotalItems].value = "" + total;
    _field[fStatTotalItems].isSet = true;
  }

  /**
   * Null names are stored as null in both the status and the entry.
   */
  public void setStatusName(String status) {
    if (iStatus == null) {
      iStatus = new JobStatus();
      _field[fHasStatus].value = "1";
      _field[fHasStatus].isSet = true;
    }
    iStatus.setStatusName(status);
    _field[fStatStatusName].value = status;
    _field[fStatStatusName].isSet = true;
  }

  public void setStatusDetail(String detail) {
    if (iStatus == null) {
      iStatus = new JobStatus();
      _field[fHasStatus].value = "1";
      _field[fHasStatus].isSet = true;
    }
    iStatus.setStatusDetail(detail);
    _field[fStatStatDetail].value = detail;
    _field[fStatStatDetail].isSet = true;
  }

  /**
   * Stores error, then copies its toString() text into fError and its severity into fSeverity.
   * Null only sets the flag to "0", and fError and fSeverity keep their earlier value and isSet.
   */
  public void setJobError(JobError error) {
    iErr = error;
    if (iErr != null) {
      _field[fHasError].value = "1";
      setError(error.toString());
      setSeverity(error.getSeverity());
    } else {
      _field[fHasError].value = "0";
    }
    _field[fHasError].isSet = true;
  }

  /**
   * Creates an error on first use and raises the flag, so a description can be set without calling
   * setJobError.
   */
  public void setError(String err) {
    if (iErr == null) {
      iErr = new JobError();
      _field[fHasError].value = "1";
      _field[fHasError].isSet = true;
    }
    iErr.iDescription = err;
    _field[fError].value = err;
    _field[fError].isSet = true;
  }

  public void setSeverity(int severity) {
    if (iErr == null) {
      iErr = new JobError();
      _field[fHasError].value = "1";
      _field[fHasError].isSet = true;
    }
    iErr.setSeverity(severity);
    _field[fSeverity].value = "" + severity;
    _field[fSeverity].isSet = true;
  }

  /**
   * Same pattern as setJobStatus. Each notify value is copied into its own entry, and null changes
   * only the flag, leaving address, port, type and the two switches as they were.
   */
  public void setNotify(NotifyInfo notify) {
    iNotify = notify;
    if (iNotify != null) {
      _field[fHasNotify].value = "1";
      setAddress(iNotify.getAddress());
      setPort(iNotify.getPort());
      setType(iNotify.getType());
      setOnError(iNotify.notifyOnErrors());
      setOnCompletion(iNotify.notifyOnCompletion());
    } else {
      _field[fHasNotify].value = "0";
    }
    _field[fHasNotify].isSet = true;
  }

  /**
   * No trimming or null replacement happens here, so null is stored as null.
   */
  public void setProfileName(String name) {
    _field[fProfileName].value = name;
    iProfileName= name;
    _field[fProfileName].isSet = true;
  }

  /**
   * A null address is stored as null in both the NotifyInfo and the entry, unlike setField, which
   * gives the NotifyInfo "".
   */
  public void setAddress(String address) {
    if (iNotify == null) {
      iNotify = new NotifyInfo();
      _field[fHasNotify].value = "1";
      _field[fHasNotify].isSet = true;
    }
    iNotify.iAddress = address;
    _field[fNotifyAddress].value = address;
    _field[fNotifyAddress].isSet = true;
  }

  public void setPort(int port) {
    if (iNotify == null) {
      iNotify = new NotifyInfo();
      _field[fHasNotify].value = "1";
      _field[fHasNotify].isSet = true;
    }
    iNotify.iPort = new SimpleInteger(port);
    _field[fNotifyPort].value = "" + port;
    _field[fNotifyPort].isSet = true;
  }

  public void setType(int type) {
    if (iNotify == null) {
      iNotify = new NotifyInfo();
      _field[fHasNotify].value = "1";
      _field[fHasNotify].isSet = true;
    }
    iNotify.iType = new SimpleInteger(type);
    _field[fNotifyType].value = "" + type;
    _field[fNotifyType].isSet = true;
  }

  /**
   * Stored as "1" or "0", matching the encoding setField reads back.
   */
  public void setOnError(boolean onError) {
    if (iNotify == null) {
      iNotify = new NotifyInfo();
      _field[fHasNotify].value = "1";
      _field[fHasNotify].isSet = true;
    }
    iNotify.iNotifyErrors = new SimpleBoolean(onError);
    _field[fNotifyErrors].value = (onError ? "1" : "0");
    _field[fNotifyErrors].isSet = true;
  }

  public void setOnCompletion(boolean onComplete) {
    if (iNotify == null) {
      iNotify = new NotifyInfo();
      _field[fHasNotify].value = "1";
      _field[fHasNotify].isSet = true;
    }
    iNotify.iNotifyComplete = new SimpleBoolean(onComplete);
    _field[fNotifyComplete].value = (onComplete ? "1" : "0");
    _field[fNotifyComplete].isSet = true;
  }

  @Override
  public String toString(){
    // Builds comma-separated name,value pairs in column order, printing "null" for absent members
    // and times as epoch milliseconds. The status, error and notify pairs follow, and their three
    // flags come last, for example ",iStatus,1,iErr,0,iNotify,0".
    String startStr = "iID," + iID + ",iBatchID,";

    if (iBatchID == null)
      startStr += "null";
    else
      startStr += iBatchID.toString();

    startStr += ",iService," + iService +
                ",iPriority," + iPriority +
                ",iState,";

    if (iState == null)
      startStr += "null";
    else
      startStr += iState.intValue();

    startStr += ",iProvider," + iProvider +
                ",iPreferredProvider," + iPreferredProvider +
                ",iConsumer," + iConsumer +
                ",iName," + iName +
                ",iIgnoreResults,";

    if (iIgnoreResults == null)
      startStr += "null,iStartTime,";
    else
      startStr += (iIgnoreResults.booleanValue() ? 1 : 0) + ",iStartTime,";

    if (iStartTime == null)
      startStr +=  "null,iSubmitTime,";
    else
      startStr += iStartTime.getTime() +  ",iSubmitTime,";

    if (iSubmitTime == null)
      startStr += "null,iStateTime,";
    else
      startStr += iSubmitTime.getTime() + ",iStateTime,";

    if (iStateTime == null)
      startStr += "null,iCompleteTime,";
    else
      startStr += iStateTime.getTime() + ",iCompleteTime,";

    if (iCompleteTime == null)
      startStr += "null";
    else
      startStr += iCompleteTime.getTime();

    // job status data
    String statusFlag = ",iStatus,0";
    String statusData = ",iPercentDone," +
                        ",iMillisecondsLeft," +
                        ",iPercentDone," +
                        ",iItemsDone," +
                        ",iTotalItems," +
                        ",iStatusName," +
                        ",iStatusDetail,";

    if (iStatus != null) {
      statusData =
          ",iPercentDone," + iStatus.getPercentDone() +
          ",iMillisecondsLeft," + iStatus.getMilliseondsLeft() +
          ",iPercentDone," + iStatus.getPercentDone() +
          ",iItemsDone," + iStatus.getItemsDone() +
          ",iTotalItems," + iStatus.getTotalItems() +
          ",iStatusName," + iStatus.getStatusName() +
          ",iStatusDetail," + iStatus.getStatusDetail() ;
      statusFlag = ",iStatus,1";
    }

    // job error data
    String errFlag = ",iErr,0";
    String errData = ",iDescription," +
                     "iSeverity,";

    if (iErr != null) {
      errData = ",iDescription," + iErr.toString() +
                ",iSeverity," + iErr.getSeverity();
      errFlag = ",iErr,1";
    }

    // notification data
    String notifyFlag = ",iNotify,0";
    String notifyData = ",iAddress," +
                        ",iPort," +
                        ",iType," +
                        ",iNotifyErrors," +
                        ",iNotifyComplete,";

    // The two notify switches are printed as 1 or 0, not true or false.
    if (iNotify != null) {
      notifyData = ",iAddress," + iNotify.getAddress() +
                   ",iPort," + iNotify.getPort() +
                   ",iType," + iNotify.getType() +
                   ",iNotifyErrors," + (iNotify.notifyOnErrors() ? 1 : 0) +
                   ",iNotifyComplete," + (iNotify.notifyOnCompletion() ? "1" : "0");
      notifyFlag = ",iNotify,1";
    }

    return(startStr + statusData + errData + notifyData + statusFlag +
           errFlag + notifyFlag);
  }

  /**
   * Sets isSet on every entry at once, so all fields report as set, or all as unset, whether or not
   * they have values.
   */
  @Override
  public void markAllFields(boolean set) {
    for (int i=0; i < _numFields; i++)
      _field[i].isSet = set;
  }

  // Column type codes: 0 for ids and the profile name, 3 int, 4 long, 5 float, 6 boolean.
  private void initFields(boolean mark) {
    int i;

    for (i=0; i < _numFields; i++) {
      // Each entry starts with type 1, which the remaining string columns keep. isSet takes the
      // mark parameter, and every caller here passes false.
      _field[i] = new FieldDef(kFieldNames[i], 1);
      _field[i].isSet = mark;
      _field[i].value = null;
    }

    // Index 0, the record number, is typed as int.
    _field[0].type = 3;
    _field[fJobID].type = 0;
    _field[fBatchID].type = 0;

    _field[fState].type = 3;
    _field[fPriority].type = 3;
    _field[fSeverity].type = 3;
    _field[fNotifyPort].type = 3;
    _field[fNotifyType].type = 3;
    _field[fRetryPriority].type = 3;

    _field[fStatItemsDone].type = 3;
    _field[fStatTotalItems].type = 3;

    _field[fStateTime].type = 4;
    _field[fStartTime].type = 4;
    _field[fCompleteTime].type = 4;
    _field[fSubmitTime].type = 4;
    _field[fStatMSLeft].type = 4;
    
    _field[fNumOfRetry].type = 3;

    _field[fStatPercent].type = 5;

    _field[fNotifyErrors].type = 6;
    _field[fIgnoreResults].type = 6;
    _field[fNotifyComplete].type = 6;
    _field[fHasStatus].type = 6;
    _field[fHasError].type = 6;
    _field[fHasNotify].type = 6;
    
    _field[fProfileName].type = 0;
  }
}
