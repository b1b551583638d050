/*
 * Decodes the text XMLSerializer writes with the JDK's XMLDecoder, all inside the constructor, so
 * a built parser always holds a DMSBase. Errors the decoder reports to its listener and runtime
 * errors thrown while reading both end up in one slot and are rethrown as BadDMSXMLException.
 */
package com.dratetro.dms.utils;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Rebuilds a record from the XML that XMLSerializer writes.
 */
public class XMLParser
{
    private final DMSBase m_oObject;

    public XMLParser(String sXML) throws BadDMSXMLException
    {
        if (sXML == null)
        {
            throw new BadDMSXMLException("No XML to parse");
        }
        // A one-element array so the listener lambda can store into it; a later failure overwrites
        // an earlier one.
        Exception[] oFailure = new Exception[1];
        Object oObject = null;
        // The class loader of XMLParser is passed so the decoder can resolve the record classes,
        // and null is passed as the owner object.
        try (XMLDecoder oDecoder = new XMLDecoder(new ByteArrayInputStream(sXML.getBytes(StandardCharsets.UTF_8)),
                null, e -> oFailure[0] = e, XMLParser.class.getClassLoader()))
        {
            oObject = oDecoder.readObject();
        }
        catch (RuntimeException e)
        {
            oFailure[0] = e;
        }
        // This also refuses XML that decodes to something that is not a record. E.g. a UserInfo's
        // XML with its class name swapped for java.util.Vector decodes, but it is not a DMSBase.
        if (oFailure[0] != null || !(oObject instanceof DMSBase))
        {
            throw new BadDMSXMLException("Not the XML of a record: " + oFailure[0]);
        }
        m_oObject = (DMSBase) oObject;
    }

    public DMSBase getObject()
    {
        return m_oObject;
    }
}
