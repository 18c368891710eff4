/*
 * Queued action that updates an entry from its property map at a target version. It can carry a
 * fallback action that runs when the provider's update returns false.
 */
package com.solterio.dbconnect.actions;

import com.google.gdata.util.ServiceException;
import com.solterio.dbconnect.DataProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

public class UpdateAction extends PropertyMapAction
{
	static {
		IOUtil.setDelegate(UpdateAction.class, new DefaultPersistenceDelegate(new String[]{"ID", "propertyMap", "targetVersion", "noUpdateAction"} ));
	}

	/**
	 * Optional fallback, null when none is given; it is also one of the encoded properties.
	 */
	private final DataAction noUpdateAction;

	public UpdateAction( Object id, Map propertyMap ) {
		this( id, propertyMap, null );
	}

	public UpdateAction( Object id, Map propertyMap, Number targetVersion ) {
		this( id, propertyMap, targetVersion, null );
	}

	public UpdateAction( Object id, Map propertyMap, Number targetVersion, DataAction noUpdateAction ) {
		super( DataProvider.OPER_UPDATE, id, propertyMap, targetVersion );
		this.noUpdateAction = noUpdateAction;
	}

	public DataAction getNoUpdateAction() {
		return noUpdateAction;
	}

	public void doAction( DataProvider dataProvider ) throws ServiceException, IOException, SQLException {
		// The fallback runs only when update returns false and a fallback is set. For example,
		// with a CreateAction as fallback, a false result then calls create with that action's own
		// map. An exception from update skips the fallback.
		if( !dataProvider.update( getPropertyMap(), getTargetVersion() ) && noUpdateAction != null ) {
			noUpdateAction.doAction( dataProvider );
		}
	}

	/**
	 * Update actions are permanent.
	 */
	public boolean isTransient() {
		return false;
	}
}
