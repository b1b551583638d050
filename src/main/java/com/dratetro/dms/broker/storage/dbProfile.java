/*
 * Keeps a Profile's members and a parallel FieldDef slot array in step so the record can be
 * written to and read back from a database row. Slot i is named by kFieldNames[i] and maps to
 * result-set column i+1, with slot 0 holding the row number. Setters and setField write both the
 * member and its slot and mark the slot set. The dbInfo methods hand the slot array to dbUtils, so
 * a member changed without its slot is not reflected there. Provider lists are strings of
 * pipe-wrapped names such as "|a||b|", each kept beside a separate count.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.Profile;
import com.dratetro.dms.utils.SimpleInteger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * This class serves to store information about a Record as well as making that
 * information available when searching.  The object has an index which points 
 * to the database row number and then a Profile (a Record extension) where the 
 * actual information from a profile is kept.
 * As specified in the Profile class the parameters are not stored. 
 */
public class dbProfile extends Profile implements dbInfo
{
    public static final int _numFields = 7;
    /**
     * One FieldDef per column, rebuilt by initFields in every constructor; isSet records which
     * slots have been given a value since then.
     */
    public FieldDef []_field                    = new FieldDef[_numFields];
    public static String []kFieldNames          = new String[]{
        "iRec",
        "iName",
        "iServiceName",
        "iCompatibleProviders",
        "iCompatibleConnectedProviders",
        "iProviderNames",
        "iConnectedProviderNames",
    };

    public static final int fName                    = 1;
    public static final int fServiceName             = 2;
    public static final int fCompatProvs             = 3;
    public static final int fCompatConProvs          = 4;
    public static final int fProviders               = 5;
    public static final int fConProviders            = 6;

    public dbProfile()
    {
        initFields(false);
    }
    
    /**
     * Reads columns 2 to 7 in kFieldNames order and skips the row number in column 1. Name and
     * service name go through their setters and so mark their slots, while the two counts and two
     * name lists are set on the members only, leaving slots 3 to 6 unset.
     */
    public dbProfile(ResultSet rec) throws SQLException
    {
        initFields(false);
        setName(rec.getString(2));
        setServiceName(rec.getString(3));
        // getInt yields 0 for SQL NULL, so a missing count becomes a SimpleInteger of 0 rather
        // than null.
        iCompatibleProviders        = new SimpleInteger(rec.getInt(4));
        iCompatibleConnectedProviders        = new SimpleInteger(rec.getInt(5));
        iProviderNames            = rec.getString(6);
        iConnectedProviderNames            = rec.getString(7);
    }
    
    /**
     * initFields runs before copy, so the slots start unset and this constructor fills none of
     * them from rec.
     */
    public dbProfile(Profile rec)
    {
        initFields(false);
        copy(rec);
    }

    /**
     * copy runs first and initFields after it, so the slots are fresh and unset before the mirror
     * below. A slot is assigned only when forceFill is true and its member is non-null, so with
     * forceFill false every slot stays unset. Example: forceFill true, iName "p" and iServiceName
     * null give slot 1 "p" and leave slot 2 unset.
     */
    public dbProfile(Profile rec, boolean forceFill)
    {
        copy(rec);
        initFields(false);
        if(forceFill && iName != null)                      _field[1].assign(iName);
        if(forceFill && iServiceName != null)               _field[2].assign(iServiceName);
        if(forceFill && iCompatibleProviders != null)       _field[3].assign("" + iCompatibleProviders.intValue());
        if(forceFill && iCompatibleConnectedProviders != null)       _field[4].assign("" + iCompatibleConnectedProviders.intValue());
        if(forceFill && iProviderNames != null)             _field[5].assign(iProviderNames);
        if(forceFill && iConnectedProviderNames != null)    _field[6].assign(iConnectedProviderNames);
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
        // Builds a plain Profile that holds the same member references, including iParams, which
        // has no slot; slot state is not carried over.
        Profile p = new Profile();
        p.iName                       = iName;
        p.iServiceName                = iServiceName;
        p.iParams                     = iParams;
        p.iCompatibleProviders        = iCompatibleProviders;
        p.iCompatibleConnectedProviders        = iCompatibleConnectedProviders;
        p.iProviderNames              = iProviderNames;
        p.iConnectedProviderNames     = iConnectedProviderNames;
        return p;
    }
    
    @Override
    public void showYourself(ResultSet rec, JTextArea  area)
    {
        try { 
            area.append(""+rec.getInt(1) + "  " + getName() + "  " + this.toString() +"\n");
        } catch(SQLException ex) {}
    }

    @Override
    public String getFieldName(int ind)
    {
        // There is no bounds check, so ind must be 0 to 6 or the array access throws.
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
        // Linear search by slot name; the first match wins, and an unknown name changes nothing.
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
        // The slot is marked and given the raw text before the member is updated, so for slots 3
        // and 4 a non-numeric value makes Integer.parseInt throw after the slot already holds that
        // text. Index 0 has no case and only updates the slot.
        _field[ind].isSet = true;
        _field[ind].value = value;
        switch(ind)
        {
            case 1: // iName
                iName  = value;
                break;
            case 2: // iServiceName
                iServiceName = value;
                break;
            case 3: // iCompatibleProviders
                iCompatibleProviders = new SimpleInteger(Integer.parseInt(value));
                break;
            case 4: // iCompatibleConnectedProviders
                iCompatibleConnectedProviders = new SimpleInteger(Integer.parseInt(value));
                break;
            case 5: // iProviderNames
                iProviderNames = value;
                break;
            case 6: // iConnectedProviderNames
                iConnectedProviderNames = value;
                break;
        }
    }


    /*
     * Field Setting Methods
     */
    public void setName(String val)
    {
        iName = val;
        _field[fName].value = val;
        _field[fName].isSet = true;
    }
    
    public void setServiceName(String val)
    {
        iServiceName = val;
        _field[fServiceName].value = val;
        _field[fServiceName].isSet = true;
    }
    
    public void SetConnectedProviders(Vector iConnected)
    {
        if(iConnectedProviderNames == null)    iConnectedProviderNames = "";
        int count = 0;
        // Each name is wrapped as "|name|" and kept only if that exact token is already in
        // iProviderNames; matches are appended to the connected list. Example: iProviderNames
        // "|a||b|" and names [a, c] append "|a|" and give a count of 1.
        for(int i=0;  i < iConnected.size() ; i++)
        {
            String  name = "|" + (String)iConnected.elementAt(i) + "|";
            if(iProviderNames != null && iProviderNames.indexOf(name) != -1)
            {
                count++;
                iConnectedProviderNames += name;
            }
        }
        // The count slot gets only the matches from this call, not the list length, and the
        // iCompatibleConnectedProviders member is left unchanged.
        _field[fCompatConProvs].value = "" + count;
        _field[fCompatConProvs].isSet = true;
        _field[fConProviders].value = iConnectedProviderNames;
        _field[fConProviders].isSet = true;
    }
    
    public void SetProviders(Vector iAvaliable)
    {
        // Same null guard as in SetConnectedProviders; only names not yet listed are appended.
        if(iProviderNames == null)    iProviderNames = "";
        // Example: iProviderNames "|a|" and names [a, b] append only "|b|", giving "|a||b|" and a
        // count of 1.
        int count = 0;
        for(int i=0;  i < iAvaliable.size() ; i++)
        {
            String  name = "|" + (String)iAvaliable.elementAt(i) + "|";
            if(iProviderNames.indexOf(name) == -1)
            {
                count++;
                iProviderNames += name;
            }
        }
        // The count slot holds only the names appended by this call, and the iCompatibleProviders
        // member is not touched.
        _field[fCompatProvs].value = "" + count;
        _field[fCompatProvs].isSet = true;
        _field[fProviders].value = iProviderNames;
        _field[fProviders].isSet = true;
    }

    /*
    Add provider to list of compatible providers
    */
    @Override
    public void AddProvider(String providerName)
    {
        // The superclass updates the members, and the two slots are then re-assigned from them so
        // the slot array matches again; the count is rendered by string concatenation and reads
        // "null" if it is still null.
        super.AddProvider(providerName);
        _field[fProviders].assign(iProviderNames);
        _field[fCompatProvs].assign("" + iCompatibleProviders);
    }
    @Override
    public void AddProvider(Profile provInfo)
    {
        super.AddProvider(provInfo);
        _field[fProviders].assign(iProviderNames);
        _field[fCompatProvs].assign("" + iCompatibleProviders);
    }
    /*
    Add provider to list of Connected providers
    */
    public void AddProviderConnection(String providerName)
    {
        // Appends the wrapped name without checking whether it is already listed or among the
        // compatible providers, and raises the count by one, starting from 0 when it is null.
        // Example: a null list and "x" give "|x|" and a count of 1.
        iConnectedProviderNames = (iConnectedProviderNames == null ? "" : iConnectedProviderNames) + "|" + providerName + "|";
        iCompatibleConnectedProviders = new SimpleInteger((iCompatibleConnectedProviders == null ? 0 : iCompatibleConnectedProviders.intValue()) + 1);
        _field[fConProviders].assign(iConnectedProviderNames);
        _field[fCompatConProvs].assign("" + iCompatibleConnectedProviders);
    }

    /*
     * Utility methods
     */
    @Override
    public String toString()
    {
        // Comma-separated name,value pairs in slot order without iRec; null members print as
        // "null".
        return  "iName," + iName + "," +
                "iServiceName," + iServiceName + "," +
                "iCompatibleProviders," + iCompatibleProviders + "," +
                "iCompatibleConnectedProviders," + iCompatibleConnectedProviders + "," +
                "iProviderNames," + iProviderNames + "," +
                "iConnectedProviderNames," + iConnectedProviderNames;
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
            // Each slot starts with type code 1; the lines below change the row number and both
            // counts to 3 and both name lists to 2.
            _field[i] = new FieldDef(kFieldNames[i], 1);
            _field[i].isSet =  makeIsSet;
            _field[i].value = null;
        }
        _field[0].type = 3;
        _field[fCompatProvs].type = 3;
        _field[fCompatConProvs].type = 3;
        _field[fProviders].type = 2;
        _field[fConProviders].type = 2;
    }
}
