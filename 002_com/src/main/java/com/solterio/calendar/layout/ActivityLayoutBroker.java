package com.solterio.calendar.layout;

/**
 * Hands activity views of a date area to the activity layouts that lay them out.
 */
public interface ActivityLayoutBroker
{
}
