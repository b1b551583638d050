/*
 * Helpers shared by the db row classes: an XML round trip of DMSBase records through XMLSerializer
 * and XMLParser, substring replacement, and turning a FieldDef array into SQL parameters,
 * statement values or literal text. The SQL helpers skip index 0, the record id, act only on
 * fields whose isSet flag is true, and treat a type below 3 as text written as an N'...' literal
 * with single quotes doubled.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.BadDMSXMLException;
import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.XMLParser;
import com.dratetro.dms.utils.XMLSerializer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Vector;

 public class dbUtils {

	/** Basic serialization of a DMSBase .
	 * @param rec A DMSBase object that must be serialized.
	 * @return A String containing the serialized XML, or null in case of error.
	 */
	public static String RecToString(DMSBase rec) {
		try {
			XMLSerializer wxml = new XMLSerializer(rec,false);
			return wxml.toString();
		} catch(BadDMSXMLException ex) { /* Unexpected exception */
			return null;
		}
	}

	/** Basic deserialization of a DMSBase .
	 * @param sxml The String to be deserialized into a DMSBase object.
	 * @return A DMSBase object, or null in case of error.
	 */
	public static DMSBase StringToRec(String sxml) {
		try {
			XMLParser xml = new XMLParser(sxml);
			return xml.getObject();
		} catch(BadDMSXMLException ex) {
			return null; // Unexpected exception
		}
	}

	// Replaces the first (or every) occurrence of byWhat in as with ofWhat.
	static String replaceOccurrences(String as, String byWhat, String ofWhat, boolean replaceAll) {
		int byWhatLength, prevIndex, index;
		String searchSeq, replaceSeq;
		StringBuffer res;

		// An empty byWhat would match at prevIndex again and again without moving it, so the loop
		// would never end.
		if (as == null || byWhat == null || byWhat.length() == 0 || ofWhat == null)
			throw new IllegalArgumentException("null or empty String");

		prevIndex = index = 0;
		byWhatLength = byWhat.length();
		searchSeq = byWhat;
		replaceSeq = ofWhat;
		res = null;

		while ((index = as.indexOf(searchSeq, prevIndex)) >= 0) {
			if (res == null)
				res = new StringBuffer();
			res.append(as.substring(prevIndex, index));
			res.append(replaceSeq);
			prevIndex = index + byWhatLength;
			if (!replaceAll)
				break;
		}
		// Example: as "a'b", byWhat "'", ofWhat "''" matches at 1, giving "a''" plus the tail "b",
		// so "a''b"; with no match prevIndex stays 0 and the input is returned unchanged.
		if (prevIndex == 0)	// i.e. index never found
			return as;
		else if (res != null) {
			res.append(as.substring(prevIndex));
			return new String(res); }
		else
			return new String("");
	}

	// ----- SQL utilities -----

	public static Vector mkSQLParams(FieldDef[] _field, boolean init) {
		Vector ret = new Vector();
		int n = _field.length;
		// Starting at 1 skips iRec; when init is true every flag is cleared, set or not, so a
		// second call returns an empty Vector until setters run again.
		for (int i = 1; i < n; i++) {
			if (_field[i].isSet) {
				if (_field[i].type < 3) {
					String s = _field[i].value;
					if (null == s) s = "";
					if (0 != s.length()) {
						s = replaceOccurrences(s, "'", "''", true);
					}
					// Example: "O'Neil" becomes N'O''Neil' and a null value becomes N''.
					ret.addElement(new SQLParameter(_field[i].name, "N'" + s + "'"));
				}
				else {
					// Types of 3 and above are passed as the raw value, which may be null.
					ret.addElement(new SQLParameter(_field[i].name, _field[i]
							.value));
				}
			}
			if (init)
				_field[i].isSet = false;
		}
		return ret;
	}

	public static void doFillStatement(FieldDef[] field, int numFields, DBStatement ps, boolean rst)
			throws SQLException {
		for (int i = 1; i < numFields; i++) {
			if (field[i].isSet)
				field[i].fill(ps, i);
			if (rst)
				field[i].isSet = false;
		}
	}

	public static String doGetFieldValue(FieldDef[] field, int i, boolean format) {
		String s = null;
		// An unset field gives null whatever format is; with format false or a type of 3 or more
		// the raw text is returned.
		if(! field[i].isSet) return s;
		if((field[i].type < 3) && format)
			s = "N'" + (field[i].value == null ? "" : replaceOccurrences(field[i].value, "'", "''", true)) + "'";
		else s = field[i].value;
		return s;
	}

	public static String getStackTraceAsString(Throwable e) {
		StringWriter s = new StringWriter() ;
		PrintWriter  p = new PrintWriter(s) ;
		// Captures the same text printStackTrace would write to the console.
		e.printStackTrace(p) ;
		return s.toString() ;
	}
}
