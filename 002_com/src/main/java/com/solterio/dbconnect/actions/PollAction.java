/*
 * Queued read action that, when run, makes its synchronizer pull updates instead of using the
 * provider it is given. It holds the synchronizer only weakly.
 */
package com.solterio.dbconnect.actions;

import com.solterio.dbconnect.DataProvider;
import com.solterio.dbconnect.DataSynchronizer;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.lang.ref.WeakReference;

public class PollAction extends DataAction
{
	static {
		IOUtil.setDelegate(PollAction.class, new DefaultPersistenceDelegate(new String[]{"iD"} ));
	}

	private transient WeakReference dataSynchronizerRef = null;

	public PollAction( DataSynchronizer dataSynchronizer ) {
		super( DataProvider.OPER_READ, new Integer( (int) Math.random() * Integer.MAX_VALUE ), null );
		dataSynchronizerRef = dataSynchronizer != null ? new WeakReference( dataSynchronizer ) : null;
	}

	public void doAction( DataProvider dataProvider )
	{
		final DataSynchronizer sync = getDataSynchronizer();
		// If the synchronizer was null or has been collected, the action does nothing.
		if( sync != null )
			sync.pollUpdates();
	}

	public DataSynchronizer getDataSynchronizer() {
		return dataSynchronizerRef != null ? ( DataSynchronizer ) dataSynchronizerRef.get() : null;
	}

	public boolean canCoalesce( DataAction a ) {
		// The cast cannot fail, since super.canCoalesce has already required the same class.
		return super.canCoalesce( a ) && getDataSynchronizer() == ( ( PollAction ) a ).getDataSynchronizer();
	}
}
