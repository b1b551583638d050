package com.dratetro.dms.utils;

/**
 * Base class of every record the broker keeps. Records are plain beans with public members and a
 * public no-arg constructor, so XMLSerializer and XMLParser can write and rebuild them.
 */
public class DMSBase
{
}
