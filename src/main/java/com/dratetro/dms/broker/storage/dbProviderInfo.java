/*
 * Pairs a ProviderInfo's members with a FieldDef slot array so the record can be stored in a
 * database row and read back. Slot i is named by kFieldNames[i] and maps to result-set column i+1,
 * with slot 0 as the row number. Setters and setField write the member and its slot together and
 * mark the slot set, and the dbInfo methods pass the slots to dbUtils. The connected flag is kept
 * as "1" or "0" in its slot, and private info passes through TextEncodings.PlainToBase64 in its
 * setter.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.ProviderInfo;
import com.dratetro.utils.TextEncodings;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * This class serves to store information about a Record as well as making that
 * information available when searching.  The object has an index which points 
 * to the database row number and then a ProviderInfo (a Record extension) where the 
 * actual information from a ProviderInfo is kept.
 * As specified in the ProviderInfo class the parameters are not stored. 
 */
public class dbProviderInfo extends ProviderInfo implements dbInfo
{
    public static final int _numFields = 8;

    public static String []kFieldNames = new String[]{
        "iRec",
        "iProviderName",
        "iServiceName",
        "iMachineName",
        "iApplicationName",
        "iMachineIP",
        "iPrivateInfo",
        "iConnected"
    };
    
    public static final int fProvider    = 1;
    public static final int fService     = 2;
    public static final int fMachine     = 3;
    public static final int fApp         = 4;
    public static final int fIP          = 5;
    public static final int fPrivate     = 6;
    public static final int fConnected   = 7;
    

    public FieldDef []_field = new FieldDef[_numFields];
    
    public dbProviderInfo()
    {
        initFields(false);
    }
    
    /**
     * Every column from 2 to 8 goes through a setter, so slots 1 to 7 all end up set. Column 7
     * therefore passes through PlainToBase64 like any other input, and getBoolean gives false for
     * SQL NULL.
     */
    public dbProviderInfo(ResultSet rec) throws SQLException
    {
        initFields(false);
        setProviderName(rec.getString(2));
        setServiceName(rec.getString(3));
        setMachineName(rec.getString(4));
        setApplicationName(rec.getString(5));
        setMachineIP(rec.getString(6));
        setPrivateInfo(rec.getString(7));
        setConnected(rec.getBoolean(8));
    }
    
    /**
     * Slots start unset, and this constructor does not fill them from rec.
     */
    public dbProviderInfo(ProviderInfo rec)
    {
        initFields(false);
        copy(rec);
    }

    /**
     * initFields runs after copy, so the slots are fresh before the mirror below. Any non-null
     * member is always assigned, and forceFill also assigns the null ones; the boolean connected
     * flag is assigned only under forceFill. Example: forceFill false, iProviderName "p" and
     * iMachineIP null give slot 1 "p" and leave slot 5 unset.
     */
    public dbProviderInfo(ProviderInfo rec, boolean forceFill)
    {
        copy(rec);
        initFields(false);
        if(forceFill || iProviderName != null)      _field[1].assign(iProviderName);
        if(forceFill || iServiceName != null)       _field[2].assign(iServiceName);
        if(forceFill || iMachineName != null)       _field[3].assign(iMachineName);
        if(forceFill || iApplicationName != null)   _field[4].assign(iApplicationName);
        if(forceFill || iMachineIP != null)         _field[5].assign(iMachineIP);
        if(forceFill || iPrivateInfo != null)       _field[6].assign(iPrivateInfo);
        if(forceFill)                               _field[7].assign(iConnected ? "1" : "0");
    }

    // dbInfo implementation
    @Override
    public Vector makeSQLParameters(boolean forceFullTable)
    {
        return dbUtils.mkSQLParams(_field, forceFullTable);
    }
    
    @Override
    public void fillStatement(DBStatement dbstm, boolean forceFill) throws SQLException
    {
        dbUtils.doFillStatement(_field, _numFields, dbstm, forceFill);
    }

    @Override
    public DMSBase getBase()
    {
        // Returns a plain ProviderInfo with the same member values; slot state is not carried
        // over.
        ProviderInfo p = new ProviderInfo();
        p.iProviderName             = iProviderName;
        p.iServiceName              = iServiceName;
        p.iMachineName              = iMachineName;
        p.iApplicationName          = iApplicationName;
        p.iMachineIP                = iMachineIP;
        p.iPrivateInfo              = iPrivateInfo;
        p.iConnected                = iConnected;
        return p;
    }
    
    @Override
    public void showYourself(ResultSet rec, JTextArea  area)
    {
        try { 
            // Writes the row number from column 1, the provider name and toString on one line; a
            // SQLException from the read is dropped and nothing is appended.
            area.append(""+rec.getInt(1) + "  " + getProviderName() + "  " + this.toString() +"\n");
        } catch(SQLException ex) {}
    }

    @Override
    public String getFieldName(int ind)
    {
        // ind must be 0 to 7, or the array access throws.
        return _field[ind].name;
    }
    
    @Override
    public String getFieldValue(int ind, boolean plain)
    {
        return dbUtils.doGetFieldValue(_field, ind, plain);
    }
    
    @Override
    public boolean isFieldSet(int ind)
    {
        return _field[ind].isSet;
    }
    @Override
    public void setField(String field, String value)
    {
        // The first slot whose name equals field wins, and an unknown name is ignored.
        for(int i=0; i < _numFields; i++)
        {
            if(_field[i].name.equals(field))
            {
                setField(i, value);
                break;
            }
        }
    }
    
    @Override
    public void setField(int ind, String value)
    {
        // The slot text is stored as given, so setField(6) skips the PlainToBase64 step that
        // setPrivateInfo applies. For slot 7 only exactly "1" sets the flag and any other text
        // clears it; a null value throws at equals after the slot has already been updated.
        _field[ind].isSet = true;
        _field[ind].value = value;
        switch(ind)
        {
            case 1: // iProviderName
                iProviderName  = value;
                break;
            case 2: // iServiceName
                iServiceName = value;
                break;
            case 3: // iMachineName
                iMachineName = value;
                break;
            case 4: // iApplicationName
                iApplicationName = value;
                break;
            case 5: // iMachineIP
                iMachineIP = value;
                break;
            case 6: // iPrivateInfo
                iPrivateInfo = value;
                break;
            case 7: // iConnected
                if(value.equals("1"))
                    iConnected = true;
                else
                    iConnected = false;
                break;
        }
    }


    /*
     * Field Setting Methods
     */
    public void setProviderName(String val)
    {
        iProviderName = val;
        _field[fProvider].value = val;
        _field[fProvider].isSet = true;
    }
    
    public void setServiceName(String val)
    {
        iServiceName = val;
        _field[fService].value = val;
        _field[fService].isSet = true;
    }
    
    public void setMachineName(String val)
    {
        iMachineName = val;
        _field[fMachine].value = val;
        _field[fMachine].isSet = true;
    }
    
    public void setApplicationName(String val)
    {
        iApplicationName = val;
        _field[fApp].value = val;
        _field[fApp].isSet = true;
    }
    
    public void setMachineIP(String val)
    {
        iMachineIP = val;
        _field[fIP].value = val;
        _field[fIP].isSet = true;
    }
    
    public void setPrivateInfo(String val)
    {
        // The converted text, not val, goes into both the member and the slot, so getBase and
        // toString carry the converted form.
        iPrivateInfo = TextEncodings.PlainToBase64(val);
        _field[fPrivate].value = iPrivateInfo;
        _field[fPrivate].isSet = true;
    }
    
    public void setConnected(boolean val)
    {
        iConnected = val;
        // Example: true is stored as "1", the same text that setField(7) reads back as true.
        _field[fConnected].value = val ? "1" : "0";
        _field[fConnected].isSet = true;
    }

    /*
     * Utility methods
     */
    @Override
    public String toString()
    {
        // Pairs in slot order without iRec; the flag prints as 1 or 0.
        return  "iProviderName," + iProviderName + "," +
                "iServiceName," + iServiceName + "," +
                "iMachineName," + iMachineName + "," +
                "iApplicationName," + iApplicationName + "," +
                "iMachineIP," + iMachineIP + "," +
                "iPrivateInfo," + iPrivateInfo + "," +
                "iConnected," + (iConnected ? "1" : "0");
    }

    @Override
    public void markAllFields(boolean toValue)
    {
        for(int i = 0; i < _numFields; i++)
            _field[i].isSet = toValue;
    }
    
    private void initFields(boolean makeIsSet)
    {
        for(int i = 0; i < _numFields; i++)
        {
            // Each slot starts with type code 1; the row number becomes 3, private info 2 and the
            // connected flag 6.
            _field[i] = new FieldDef(kFieldNames[i], 1);
            _field[i].isSet =  makeIsSet;
            _field[i].value = null;
        }
        _field[0].type = 3;
        _field[fPrivate].type = 2;
        _field[fConnected].type = 6;
    }
}
