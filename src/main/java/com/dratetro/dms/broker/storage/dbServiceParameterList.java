/*
 * Mirrors a ServiceParameterList as a database row: the inherited iServiceName, iVersion and
 * iDirection are kept alongside a _field array of FieldDef entries indexed by the f* constants,
 * with index 0 holding the record id iRec. Every setter writes both the inherited member and its
 * FieldDef and marks it set, so the set flags record which columns have values. makeSQLParameters,
 * fillStatement and getFieldValue hand the array to dbUtils, which acts only on set fields and can
 * clear the flags afterwards. initFields must run before any setter, since the setters index into
 * _field.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.ServiceParameterList;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTextArea;

 public class dbServiceParameterList extends ServiceParameterList implements dbInfo {
	public static final int _numFields = 4;
	public FieldDef[] _field = new FieldDef[_numFields];

	public static String[] kFieldNames =
	{ "iRec", "iServiceName", "iVersion", "iDirection" };

	public static final int fService = 1;

	public static final int fVersion = 2;

	public static final int fDirection = 3;

	public dbServiceParameterList() {
		initFields(false);
	}

	public dbServiceParameterList(ResultSet rs) throws SQLException {
		super();
		initFields(false);
		// ResultSet columns are 1-based and column 1 holds the record id, so fService (1) is read
		// from column 2, fVersion from 3 and fDirection from 4.
		setServiceName(rs.getString(fService+1));
		setVersion(rs.getInt(fVersion+1));
		setDirection(rs.getInt(fDirection+1));
	}

	public dbServiceParameterList(ServiceParameterList st) {
		super();
		initFields(false);
		copy(st);
	}

	public dbServiceParameterList(ServiceParameterList st, boolean mark) {
		super();
		copy(st);
		// initFields runs after copy and replaces every FieldDef, so only the assigns below mark
		// fields; with mark false, a null name or a version or direction of -1 stays unmarked.
		initFields(false);
		if(mark || (iServiceName != null))
			_field[fService].assign(iServiceName);
		if(mark || (iVersion != -1))
			_field[fVersion].assign(""+iVersion);
		if(mark || (iDirection != -1))
			_field[fDirection].assign(""+iDirection);
	}

	public Vector makeSQLParameters(boolean rst) {
		return dbUtils.mkSQLParams(_field,rst);
	}

	public void fillStatement(DBStatement ps, boolean rst) throws SQLException {
		dbUtils.doFillStatement(_field,_numFields,ps,rst);
	}

	public DMSBase getBase() {
		ServiceParameterList ret = new ServiceParameterList();
		ret.iServiceName = iServiceName;
		ret.iVersion = iVersion;
		ret.iList = iList;
		ret.iDirection = iDirection;
		return ret;
	}

	public void showYourself(ResultSet rs, JTextArea txt) {
		try {
			txt.append(""+rs.getInt(1) + "  " + this.toString()+"\n");
		} catch(SQLException ex) { /* Proceed anyway */ } ;
	}

	public String getFieldName(int i) { return _field[i].name; }

	public String getFieldValue(int i, boolean format) {
		return dbUtils.doGetFieldValue(_field,i,format);
	}

	public boolean isFieldSet(int i) { return _field[i].isSet; }

	public void setField(String v, String w) {
		// Only the first field whose name matches is set; an unknown name changes nothing.
		for(int i=0; i<_numFields; i++)
			if(_field[i].name.equals(v)) {
				setField(i,w);
				break;
			}
	}

	public void setField(int i, String v) {
		// iRec and the two integer fields go through Integer.parseInt, so "007" is stored as "7"
		// and non-numeric text throws NumberFormatException before any state changes; iRec has no
		// case in the switch, so only its FieldDef changes.
		if(i == 0 || i == fVersion || i == fDirection)
			v = ""+Integer.parseInt(v);
		_field[i].isSet = true;
		_field[i].value = v;
		switch(i) {
		case fService:
			iServiceName = v;
			break;
		case fVersion:
			iVersion = Integer.parseInt(v);
			break;
		case fDirection:
			iDirection = Integer.parseInt(v);
			break; }
	}

	public void setServiceName(String a) {
		iServiceName = a;
		// Set the data ...
		_field[fService].isSet = true;
		_field[fService].value = a;
	}

	public void setVersion(int a) {
		iVersion = a;
		// Set the data ...
		_field[fVersion].isSet = true;
		_field[fVersion].value = ""+iVersion;
	}

	public void setDirection(int a) {
		iDirection = a;
		// Set the data ...
		_field[fDirection].isSet = true;
		_field[fDirection].value = ""+iDirection;
	}

	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("iServiceName,")
		   .append(iServiceName)
		   .append(",iVersion,")
		   .append(iVersion)
		   .append(",iDirection,")
		   .append(iDirection);
		return ret.toString();
	}

	public void markAllFields(boolean flag) {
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
		// Type 3 keeps these numeric fields out of the type below 3 branch in dbUtils, so they are
		// sent unquoted.
		_field[0].type =
			_field[fVersion].type =
				_field[fDirection].type = 3;
	}

}
