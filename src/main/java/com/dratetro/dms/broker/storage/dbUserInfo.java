/*
 * Mirrors a UserInfo as a database row: the inherited user name, password, admin flag, real name,
 * email and phone are kept alongside a _field array of FieldDef entries indexed by the f*
 * constants, with index 0 holding the record id iRec. Each setter updates both the member and its
 * FieldDef and marks the field set, and the set flags decide which columns dbUtils turns into SQL
 * parameters or statement values. The admin flag is held as a SimpleBoolean but stored in the row
 * as the text "1" or "0". initFields must run before any setter, since the setters index into
 * _field.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.Password;
import com.dratetro.dms.utils.SimpleBoolean;
import com.dratetro.dms.utils.UserInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTextArea;

 public class dbUserInfo extends UserInfo implements dbInfo {
	public static final int _numFields = 7;
	public FieldDef[] _field = new FieldDef[_numFields];

	public static String[] kFieldNames =
	{ "iRec", "iUserName", "iPassword", "iIsAdmin", "iRealName",
	  "iEMailAddress", "iPhone" };

	public static final int fUserID = 1;

	public static final int fPassword = 2;

	public static final int fIsAdmin = 3;

	public static final int fRealName = 4;

	public static final int fEmail = 5;

	public static final int fPhone = 6;

	public dbUserInfo() {
		initFields(false);
	}

	public dbUserInfo(ResultSet rs) throws SQLException {
		super();
		initFields(false);
		// Columns are read from 2 to 7 because column 1 is the record id; the password text is
		// wrapped in a new Password before being stored.
		setUserName(rs.getString(fUserID+1));
		setPassword(new Password(rs.getString(fPassword+1)));
		setIsAdmin(rs.getBoolean(fIsAdmin+1));
		setRealName(rs.getString(fRealName+1));
		setEMailAddress(rs.getString(fEmail+1));
		setPhone(rs.getString(fPhone+1));
	}

	public dbUserInfo(UserInfo st) {
		super();
		initFields(false);
		copy(st);
	}

	public dbUserInfo(UserInfo st, boolean mark) {
		super();
		copy(st);
		// initFields runs after copy and replaces every FieldDef, so only the assigns below mark
		// fields; with mark false, null members stay unmarked and a set admin flag is encoded as
		// "1" or "0".
		initFields(false);
		if(mark || (iUserName != null))
			_field[fUserID].assign(iUserName);
		if(mark || (iPassword != null))
			_field[fPassword].assign(iPassword==null?null:iPassword.toString());
		if(mark || (iIsAdmin != null))
			_field[fIsAdmin].assign(iIsAdmin==null?null:(iIsAdmin.booleanValue()?"1":"0"));
		if(mark || (iRealName != null))
			_field[fRealName].assign(iRealName);
		if(mark || (iEMailAddress != null))
			_field[fEmail].assign(iEMailAddress);
		if(mark || (iPhone != null))
			_field[fPhone].assign(iPhone);
	}

	public Vector makeSQLParameters(boolean rst) {
		return dbUtils.mkSQLParams(_field,rst);
	}

	public void fillStatement(DBStatement ps, boolean rst) throws SQLException {
		dbUtils.doFillStatement(_field,_numFields,ps,rst);
	}

	public DMSBase getBase() {
		UserInfo ret = new UserInfo();
		ret.iUserName = iUserName;
		ret.iPassword = iPassword;
		ret.iIsAdmin = iIsAdmin;
		ret.iRealName = iRealName;
		ret.iEMailAddress = iEMailAddress;
		ret.iPhone = iPhone;
		return ret;
	}

	public void showYourself(ResultSet rs, JTextArea txt) {
		try {
			// Prints the record id from column 1, then the user name, then toString, which repeats
			// the user name; a SQLException means nothing is appended.
			txt.append(""+rs.getInt(1) + "  " + getUserName() +
				"  " + this.toString()+"\n");
		} catch(SQLException ex) { /* Proceed anyway */ } ;
	}

	public String getFieldName(int i) { return _field[i].name; }

	public String getFieldValue(int i, boolean format) {
		return dbUtils.doGetFieldValue(_field,i,format);
	}

	public boolean isFieldSet(int i) { return _field[i].isSet; }

	public void setField(String v, String w) {
		for(int i=0; i<_numFields; i++)
			if(_field[i].name.equals(v)) {
				setField(i,w);
				break;
			}
	}

	public void setField(int i, String v) {
		// iRec is normalized through parseInt; for fIsAdmin anything but exactly "1" becomes "0",
		// so "true" is stored as "0" and iIsAdmin becomes false.
		if(i == 0)
			v = ""+Integer.parseInt(v);
		else if(i == fIsAdmin)
			v = v.equals("1")?"1":"0";
		_field[i].isSet = true;
		_field[i].value = v;
		switch(i) {
		case fUserID:
			iUserName = v;
			break;
		case fPassword:
			// The stored text is turned back into a Password object, the same form the ResultSet
			// constructor builds.
			iPassword = new Password(v);
			break;
		case fIsAdmin:
			iIsAdmin = new SimpleBoolean(v.equals("1"));
			break;
		case fRealName:
			iRealName = v;
			break;
		case fEmail:
			iEMailAddress = v;
			break;
		case fPhone:
			iPhone = v;
			break; }
	}

	public void setUserName(String a) {
		iUserName = a;
		// Set the data ...
		_field[fUserID].value = a;
		_field[fUserID].isSet = true;
	}

	public void setPassword(Password a) {
		iPassword = a;
		// Set the data ...
		_field[fPassword].assign(iPassword==null?null:a.toString());
	}

	public void setIsAdmin(boolean a) {
		iIsAdmin = new SimpleBoolean(a);
		// Set the data ...
		_field[fIsAdmin].value = a?"1":"0";
		_field[fIsAdmin].isSet = true;
	}

	public void setRealName(String a) {
		iRealName = a;
		// Set the data ...
		_field[fRealName].value = a;
		_field[fRealName].isSet = true;
	}

	public void setEMailAddress(String a) {
		iEMailAddress = a;
		// Set the data ...
		_field[fEmail].value = a;
		_field[fEmail].isSet = true;
	}

	public void setPhone(String a) {
		iPhone = a;
		// Set the data ...
		_field[fPhone].value = a;
		_field[fPhone].isSet = true;
	}

	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("iUserName,")
		   .append(iUserName)
		   .append(",iPassword,")
		   .append(iPassword==null?"":iPassword.toString())
		   .append(",iIsAdmin,")
		   .append(isAdmin()?"1":"0")
		   .append(",iRealName,")
		   .append(iRealName)
		   .append(",iEMailAddress,")
		   .append(iEMailAddress)
		   .append(",iPhone,")
		   .append(iPhone);
		return ret.toString();
	}

	public void markAllFields(boolean flag) {
		// Only the flags change, values stay; marking all true and then calling makeSQLParameters
		// emits every column, so a null text field is sent as N'' and a null non-text field as
		// null.
		int max = _numFields;
		for(int i=0; i<max; i++)
			_field[i].isSet = flag;
	}

	private void initFields(boolean init) {
		int max = _numFields;
		for(int i=0; i<max; i++) {
			_field[i] = new FieldDef(kFieldNames[i],1);
			_field[i].isSet = init;
			_field[i].value = null;
		}
		_field[0].type = 3;
		// iRec gets type 3 and fIsAdmin type 6, both at least 3, so dbUtils sends them unquoted;
		// every other field keeps the type the FieldDef constructor gave it.
		_field[fIsAdmin].type = 6;
	}

}
