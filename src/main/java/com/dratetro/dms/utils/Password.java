/*
 * Bean holding a password string; toString returns it unchanged, so printing a Password shows the
 * text itself.
 */
package com.dratetro.dms.utils;

/**
 * A user's password, kept as given.
 */
public class Password
{
    public String iPassword;

    public Password()
    {
    }

    public Password(String iPassword)
    {
        this.iPassword = iPassword;
    }

    @Override
    public String toString()
    {
        return iPassword;
    }
}
