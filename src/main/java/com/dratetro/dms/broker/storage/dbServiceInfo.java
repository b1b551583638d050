/*
 * Keeps a ServiceInfo's members and a parallel FieldDef slot array in step so the record can be
 * stored in a database row and read back. Slot i is named by kFieldNames[i] and maps to result-set
 * column i+1, with slot 0 as the row number. Setters and setField write the member and its slot
 * together and mark the slot set, and the dbInfo methods hand the slots to dbUtils. The required
 * parameter types are not stored as a bare list. Their slot holds dbUtils.RecToString of a whole
 * ServiceInfo, and reading it back runs dbUtils.StringToRec and keeps only that record's
 * iRequiredParameterTypes.
 */
package com.dratetro.dms.broker.storage;

import com.dratetro.dms.utils.DMSBase;
import com.dratetro.dms.utils.ParameterType;
import com.dratetro.dms.utils.ServiceInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * This class serves to store information about a Record as well as making that
 * information available when searching.  The object has an index which points 
 * to the database row number and then a ServiceInfo object where the actual 
 * information from a service is kept.
 * As specified in the ServiceInfo class the parameters are not stored. 
 */
public class dbServiceInfo extends ServiceInfo implements dbInfo
{
    public static final int _numFields = 11;
    public FieldDef []_field = new FieldDef[_numFields];
    public static String []kFieldNames = new String[]{
        "iRec",
        "iName",
        "iUIName",
        "iUIDescription",
        "iVersion",
        "iManufacturer",
        "iGUIURL",
        "iSuperclass",
        "iSuperclassVersion",
        "iUnzipFolder",
        "iRequiredParameterTypes",
    };

    public static final int fName     = 1;
    public static final int fUIName     = 2;
    public static final int fDescrip    = 3;
    public static final int fVersion    = 4;
    public static final int fManufacturer    = 5;
    public static final int fGUIURL    = 6;
    public static final int fSuperClass       = 7;
    public static final int fSCversion = 8;
    public static final int fUnzip = 9;
    public static final int fReqParms = 10;
    
    
    public dbServiceInfo()
    {
        initFields(false);
    }
    
    public dbServiceInfo(ResultSet rec) throws SQLException
    {
        // Column 1 is the row number and is skipped. Columns 2 to 10 pass through the setters
        // below, which mark their fields set; column 11 only sets the member, so its field stays
        // unset.
        initFields(false);
        setName(rec.getString(2));
        setUIName(rec.getString(3));
        setUIDescription(rec.getString(4));
        setVersion(rec.getString(5));
        setManufacturer(rec.getString(6));
        setGUIURL(rec.getString(7));
        setSuperclass(rec.getString(8));
        setSuperclassVersion(rec.getString(9));
        setUnzipFolder(rec.getString(10));
        // The column text is decoded with dbUtils.StringToRec and cast to ServiceInfo, so text
        // that decodes to another record type makes the cast throw; only the parameter list is
        // kept from the decoded record.
        iRequiredParameterTypes = ((ServiceInfo)dbUtils.StringToRec(rec.getString(11))).iRequiredParameterTypes;
    }
    
    /**
     * Slots start unset, and this constructor does not fill them from rec.
     */
    public dbServiceInfo(ServiceInfo rec)
    {
        initFields(false);
        copy(rec);
    }

    /**
     * initFields runs after copy, so the slots are fresh before the mirror below. Non-null members
     * are always assigned, and forceFill also assigns the null ones. Example: forceFill false,
     * iVersion "2" and iGUIURL null give slot 4 "2" and leave slot 6 unset.
     */
    public dbServiceInfo(ServiceInfo rec, boolean forceFill)
    {
        copy(rec);
        initFields(false);
        if(forceFill || iName != null)          _field[1].assign(iName);
        if(forceFill || iUIName != null)          _field[2].assign(iUIName);
        if(forceFill || iUIDescription != null)          _field[3].assign(iUIDescription);
        if(forceFill || iVersion != null)          _field[4].assign(iVersion);
        if(forceFill || iManufacturer != null)          _field[5].assign(iManufacturer);
        if(forceFill || iGUIURL != null)          _field[6].assign(iGUIURL);
        if(forceFill || iSuperclass != null)          _field[7].assign(iSuperclass);
        if(forceFill || iSuperclassVersion != null)          _field[8].assign(iSuperclassVersion);
        if(forceFill || iUnzipFolder != null)          _field[9].assign(iUnzipFolder);
        // The slot gets the serialized form of the whole rec, not of the parameter list alone,
        // which is the form the ResultSet constructor and setField decode.
        if(forceFill || iRequiredParameterTypes != null)          _field[10].assign(dbUtils.RecToString(rec));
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
        // Returns a plain ServiceInfo sharing the member values, including the same
        // iRequiredParameterTypes Vector; slot state is not carried over.
        ServiceInfo p = new ServiceInfo();
        p.iName           = iName;
        p.iUIName         = iUIName;
        p.iUIDescription  = iUIDescription;
        p.iVersion        = iVersion;
        p.iManufacturer   = iManufacturer;
        p.iGUIURL         = iGUIURL;
        p.iSuperclass     = iSuperclass;
        p.iSuperclassVersion = iSuperclassVersion;
        p.iUnzipFolder   = iUnzipFolder;
        p.iRequiredParameterTypes = iRequiredParameterTypes;
        return p;
    }
    
    @Override
    public void showYourself(ResultSet rec, JTextArea  area)
    {
        try { 
            // Writes the row number from column 1, the name and toString on one line; a
            // SQLException is dropped and nothing is appended.
            area.append(""+rec.getInt(1) + "  " + getName() + "  " + this.toString() +"\n");
        } catch(SQLException ex) {}
    }

    @Override
    public String getFieldName(int ind)
    {
        // ind must be 0 to 10, or the array access throws.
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
        // The slot keeps the raw text. For fReqParms that text must be a serialized ServiceInfo,
        // because it is decoded and only its parameter list is taken. Index 0 has no case and only
        // updates the slot.
        _field[ind].isSet = true;
        _field[ind].value = value;
        switch(ind)
        {
            case fName: // iName
                iName = value;
                break;
            case fUIName: // iUIName
                iUIName = value;
                break;
            case fDescrip: // iUIDescription
                iUIDescription = value;
                 break;
            case fVersion: // iVersion
                iVersion = value;
                break;
            case fManufacturer: // iManufacturer
                iManufacturer = value;
                break;
            case fGUIURL: // iGUIURL
                iGUIURL = value;
                break;
            case fSuperClass: // iSuperclass
                iSuperclass = value;
                break;
            case fSCversion: // iSuperclassVersion
                iSuperclassVersion = value;
                break;
            case fUnzip: // iUnzipFolder
                iUnzipFolder = value;
                break;
            case fReqParms: // iRequiredParameterTypes
                iRequiredParameterTypes = ((ServiceInfo)dbUtils.StringToRec(value)).iRequiredParameterTypes;
                break;
        }
    }


    /*
     * Field Setting Methods
     */
    public void setName(String val)
    {
        // Each setter below assigns the member and then marks and fills the slot at its own index.
        iName = val;
         _field[fName].isSet = true;
         _field[fName].value = val;
   }
    public void setUIName(String val)
    {
        iUIName = val;
         _field[fUIName].isSet = true;
         _field[fUIName].value = val;
    }
    public void setUIDescription(String val)
    {
        iUIDescription = val;
         _field[fDescrip].isSet = true;
         _field[fDescrip].value = val;
    }
    public void setVersion(String val)
    {
        iVersion = val;
         _field[fVersion].isSet = true;
         _field[fVersion].value = val;
    }
    public void setGUIURL(String val)
    {
        iGUIURL = val;
         _field[fGUIURL].isSet = true;
         _field[fGUIURL].value = val;
    }
    public void setManufacturer(String val)
    {
        iManufacturer = val;
         _field[fManufacturer].isSet = true;
         _field[fManufacturer].value = val;
    }
    public void setSuperclass(String val)
    {
        iSuperclass = val;
         _field[fSuperClass].isSet = true;
         _field[fSuperClass].value = val;
    }
    public void setSuperclassVersion(String val)
    {
        iSuperclassVersion = val;
         _field[fSCversion].isSet = true;
         _field[fSCversion].value = val;
    }
    public void setUnzipFolder(String val)
    {
        iUnzipFolder = val;
         _field[fUnzip].isSet = true;
         _field[fUnzip].value = val;
    }
    public void setRequiredParameterTypes(Vector<ParameterType> val)
    {
        // Elements are checked at run time because a raw or unchecked Vector can hold other types,
        // and a single such element turns the whole list into null. A null argument instead
        // becomes an empty list. Example: [p, "x"], with p a ParameterType, ends as null.
        if(val != null)
        {
            for(int i=0;  i < val.size() ; i++)
            {
                if( !(val.elementAt(i) instanceof ParameterType) )
                {
                    val = null;
                    break;
                }
            }
        }
        else
            val = new Vector<ParameterType>();
            
        // The member is set before RecToString(this) runs, so the slot text already includes the
        // new list.
        iRequiredParameterTypes = val;
         _field[fReqParms].isSet = true;
         _field[fReqParms].value =  dbUtils.RecToString(this);
    }

    /*
     * Utility methods
     */
    @Override
    public String toString()
    {
        // Pairs in slot order without iRec; the last value is RecToString of the whole record, not
        // of the list alone.
        return "iName," + iName   + "," +
               "iUIName," + iUIName + "," +
               "iUIDescription," + iUIDescription + "," +
               "iVersion," + iVersion + "," +
               "iManufacturer," + iManufacturer + "," +
               "iGUIURL," + iGUIURL + "," +
               "iSuperclass," + iSuperclass + "," +
               "iSuperclassVersion," + iSuperclassVersion + "," +
               "iUnzipFolder," + iUnzipFolder + "," +
              "iRequiredParameterTypes," + dbUtils.RecToString(this);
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
            // Each slot starts with type code 1; the row number becomes 3, iVersion 0 and the
            // parameter slot 2.
            _field[i] = new FieldDef(kFieldNames[i], 1);
            _field[i].isSet =  makeIsSet;
            _field[i].value = null;
        }
        _field[0].type = 3;
        _field[4].type = 0;
        _field[fReqParms].type = 2;
    }
}
