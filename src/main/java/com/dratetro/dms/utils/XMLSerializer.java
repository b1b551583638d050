/*
 * Encodes a record to XML once, in the constructor, and toString hands out the result; XMLParser
 * reverses it. The encoder reports errors to its exception listener rather than throwing, so they
 * are collected there and rethrown as BadDMSXMLException once encoding is done.
 */
package com.dratetro.dms.utils;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a record as XML with the JDK's XMLEncoder, which keeps its public members and bean
 * properties; XMLParser reads it back.
 */
public class XMLSerializer
{
    private final String m_sXML;

    /**
     * @param oRecord the record to write
     * @param bFlag kept for its callers; the encoder has a single form
     */
    public XMLSerializer(DMSBase oRecord, boolean bFlag) throws BadDMSXMLException
    {
        if (oRecord == null)
        {
            throw new BadDMSXMLException("No record to serialize");
        }
        ByteArrayOutputStream oOut = new ByteArrayOutputStream();
        Exception[] oFailure = new Exception[1];
        // UTF-8 with the XML declaration and no extra indentation; the same charset decodes the
        // bytes below.
        XMLEncoder oEncoder = new XMLEncoder(oOut, "UTF-8", true, 0);
        oEncoder.setExceptionListener(e -> oFailure[0] = e);
        oEncoder.writeObject(oRecord);
        // Closing writes the end of the document into oOut, so the string must be taken after this
        // call.
        oEncoder.close();
        if (oFailure[0] != null)
        {
            throw new BadDMSXMLException("Cannot serialize " + oRecord.getClass().getName() + ": " + oFailure[0]);
        }
        m_sXML = oOut.toString(StandardCharsets.UTF_8);
    }

    @Override
    public String toString()
    {
        return m_sXML;
    }
}
