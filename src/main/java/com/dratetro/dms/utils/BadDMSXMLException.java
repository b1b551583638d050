/*
 * Checked exception that XMLSerializer and XMLParser throw, carrying a message only.
 */
package com.dratetro.dms.utils;

/**
 * Thrown when a record cannot be written as XML, or when a text is not the XML of a record.
 */
public class BadDMSXMLException extends Exception
{
    public BadDMSXMLException(String sMessage)
    {
        super(sMessage);
    }
}
