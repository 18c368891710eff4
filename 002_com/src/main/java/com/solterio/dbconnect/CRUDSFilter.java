/*
 * Abstract filter that accepts or rejects an object for an integer action code.
 */
package com.solterio.dbconnect;

public abstract class CRUDSFilter
{
    public abstract boolean accept(Object activityWrapper, int action);
}
