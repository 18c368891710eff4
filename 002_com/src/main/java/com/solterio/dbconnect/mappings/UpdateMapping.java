/*
 * Immutable holder for a table name, an auto name and an ID name, read back through three getters
 * and written to XML through a persistence delegate registered when the class loads.
 */
package com.solterio.dbconnect.mappings;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;

public class UpdateMapping implements Serializable
{
	static
	{
		// The delegate rebuilds an instance by reading these three properties and passing them to
		// the constructor in this order; "IDName" matches getIDName because bean introspection
		// keeps a property name unchanged when its first two letters are capitals.
		IOUtil.setDelegate(UpdateMapping.class, new DefaultPersistenceDelegate(new String[]{"tableName","autoName","IDName"}));
	}

	private final transient String tableName;
	private final transient String autoName;
	private final transient String iDName;

// ------------------------------------------------------------ Constructor(s) ------------------------------------------------------------

	public UpdateMapping(String tableName, String autoName, String iDName)
	{
		this.tableName = tableName;
		this.autoName = autoName;
		this.iDName = iDName;
	}

// -------------------------------------------------------- Methods & Accessors -----------------------------------------------------------

	public String getTableName()
	{
		return tableName;
	}

	public String getIDName()
	{
		return iDName;
	}

	public String getAutoName()
	{
		return autoName;
	}
}
