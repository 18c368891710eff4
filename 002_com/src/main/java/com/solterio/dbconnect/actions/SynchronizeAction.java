/*
 * Queued action that hands its property map and target version to the provider's synchronize call;
 * its id serves identity and coalescing.
 */
package com.solterio.dbconnect.actions;

import com.google.gdata.util.ServiceException;
import com.solterio.dbconnect.DataProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

public class SynchronizeAction extends PropertyMapAction
{
	static {
		// Bean encoding rebuilds it through the three-argument constructor from the ID,
		// propertyMap and targetVersion properties.
		IOUtil.setDelegate(SynchronizeAction.class, new DefaultPersistenceDelegate(new String[]{"ID", "propertyMap", "targetVersion"} ));
	}

	public SynchronizeAction( Object id, Map propertyMap ) {
		// The target version is left null here.
		this( id, propertyMap, null );
	}

	public SynchronizeAction( Object id, Map propertyMap, Number targetVersion ) {
		super( DataProvider.OPER_SYNCHRONIZE, id, propertyMap, targetVersion );
	}

	public void doAction( DataProvider dataProvider ) throws ServiceException, IOException, SQLException {
		dataProvider.synchronize( getPropertyMap(), getTargetVersion() );
	}

	/**
	 * Synchronize actions are permanent.
	 */
	public boolean isTransient() {
		return false;
	}
}
