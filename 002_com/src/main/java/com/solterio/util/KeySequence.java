package com.solterio.util;

import java.util.List;

/**
 * Keys that must be held down together, as a list of key codes.
 */
public class KeySequence
{
	private final List keyList;

	public KeySequence(List keyList)
	{
		this.keyList = keyList;
	}

	public List getKeyList()
	{
		return keyList;
	}
}
