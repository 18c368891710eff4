/*
 * Queued action that deletes one entry by its id and hands the provider the stored target version,
 * which may be null.
 */
package com.solterio.dbconnect.actions;

import com.google.gdata.util.ServiceException;
import com.solterio.dbconnect.DataProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.sql.SQLException;

public class DeleteAction extends DataAction
{
	static {
		// Bean encoding reads the ID and targetVersion properties and feeds them to the
		// two-argument constructor.
		IOUtil.setDelegate(DeleteAction.class, new DefaultPersistenceDelegate(new String[]{"ID", "targetVersion"} ));
	}

	public DeleteAction( Object id ) {
		// Without a version, the target version stays null.
		this( id, null );
	}

	public DeleteAction( Object id, Number targetVersion ) {
		super( DataProvider.OPER_DELETE, id, targetVersion );
	}

	public void doAction( DataProvider dataProvider ) throws ServiceException, IOException, SQLException {
		dataProvider.delete( getID(), getTargetVersion() );
	}

	/**
	 * Delete actions are permanent.
	 */
	public boolean isTransient() {
		return false;
	}

}
