/*
 * Boxes an int in a class of this package, so an unset record number can be null; toString gives
 * its decimal digits.
 */
package com.dratetro.dms.utils;

/**
 * A int value that a record member may leave null.
 */
public class SimpleInteger
{
    public int iValue;

    public SimpleInteger()
    {
    }

    public SimpleInteger(int iValue)
    {
        this.iValue = iValue;
    }

    public int intValue()
    {
        return iValue;
    }

    @Override
    public String toString()
    {
        return "" + iValue;
    }
}
