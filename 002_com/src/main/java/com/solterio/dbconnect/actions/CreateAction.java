/*
 * Queued action that creates an entry from a property map through the data provider.
 */
package com.solterio.dbconnect.actions;

import com.google.gdata.util.ServiceException;
import com.solterio.dbconnect.DataProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

public class CreateAction extends PropertyMapAction
{
	static {
		// Bean encoding rebuilds it through the (id, propertyMap) constructor, reading the ID and
		// propertyMap properties.
		IOUtil.setDelegate(CreateAction.class, new DefaultPersistenceDelegate(new String[]{"ID", "propertyMap"} ));
	}

	public CreateAction( Object id, Map propertyMap ) {
		super( DataProvider.OPER_CREATE, id, propertyMap, null);
	}

	public void doAction( DataProvider dataProvider ) throws ServiceException, IOException, SQLException {
		// The id is not passed here: only the property map reaches create, and no target version
		// is used.
		dataProvider.create( getPropertyMap() );
	}

	/**
	 * Create actions are permanent.
	 */
	public boolean isTransient() {
		return false;
	}

}
