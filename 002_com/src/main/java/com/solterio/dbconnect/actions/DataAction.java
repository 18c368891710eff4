/*
 * Base type for queued operations on one entry. Each action holds a non-null entry id, an
 * operation code and an optional target version, and each subclass applies itself to a
 * DataProvider in doAction. By default, actions of the same class on equal ids can be coalesced,
 * and toString renders the class name, the operation name and the id.
 */
package com.solterio.dbconnect.actions;

import com.google.gdata.util.ServiceException;
import com.solterio.dbconnect.DataProvider;
import com.solterio.util.MigUtil;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;

public abstract class DataAction implements Serializable
{

	private final transient Object id;
	private final transient int operation;
	private transient Number targetVersion;

	protected DataAction( int operation, Object id, Number targetVersion ) {
		// Rejecting null here means getID never returns null for any action.
		if( id == null )
			throw new IllegalArgumentException( "id == null!" );

		this.operation = operation;
		this.id = id;
		this.targetVersion = targetVersion;
	}

	public abstract void doAction( DataProvider dataProvider ) throws ServiceException, IOException, SQLException;

	/**
	 * @return the entry ID this action performs the operation on
	 */
	public Object getID()
	{
		return id;
	}

	public int getOperation()
	{
		return operation;
	}

	public Number getTargetVersion() {
		return targetVersion;
	}

	/**
	 * Replaces the version that the action later passes to the provider.
	 */
	public void setTargetVersion( Number targetVersion ) {
		this.targetVersion = targetVersion;
	}

	public boolean canCoalesce( DataAction a ) {
		// Requires the exact same runtime class, so a subclass never coalesces with an instance of
		// another action class; ids are compared with MigUtil.equals.
		return a != null &&
				a.getClass() == getClass() &&
				MigUtil.equals( getID(), a.getID() );
	}

	/**
	 * Whether this action is transient; subclasses return false for permanent actions.
	 */
	public boolean isTransient() {
		return true;
	}

	public String toString() {
		return MigUtil.getSimpleClassName( getClass() )+
                " performing '" + translateOperation( getOperation() ) +
                "' operation on ID: '" + getID() + "'";
	}

	/**
	 * Maps an operation code to a readable name for toString; any code not listed in the switch
	 * yields Unknown.
	 */
	public static String translateOperation( int operation ) {
		switch( operation ) {
			case DataProvider.OPER_CREATE:
				return "Create";
			case DataProvider.OPER_DELETE:
				return "Delete";
			case DataProvider.OPER_READ:
				return "Read";
			case DataProvider.OPER_READ_TO_REMOVE:
				return "Read to Remove";
			case DataProvider.OPER_SYNCHRONIZE:
				return "Synchronize";
			case DataProvider.OPER_UPDATE:
				return "Update";
			case DataProvider.OPER_UNDEFINED:
				return "Undefined";
		}
		return "Unknown";
	}
}
