/*
 * Boxes a boolean in a class of this package, so an unset record flag can be null; toString gives
 * "true" or "false".
 */
package com.dratetro.dms.utils;

/**
 * A boolean value that a record member may leave null.
 */
public class SimpleBoolean
{
    public boolean iValue;

    public SimpleBoolean()
    {
    }

    public SimpleBoolean(boolean iValue)
    {
        this.iValue = iValue;
    }

    public boolean booleanValue()
    {
        return iValue;
    }

    @Override
    public String toString()
    {
        return "" + iValue;
    }
}
