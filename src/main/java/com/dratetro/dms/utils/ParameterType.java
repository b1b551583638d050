package com.dratetro.dms.utils;

/**
 * A parameter type that a service requires.
 */
public class ParameterType extends DMSBase
{
}
