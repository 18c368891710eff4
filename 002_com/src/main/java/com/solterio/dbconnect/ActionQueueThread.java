package com.solterio.dbconnect;

import com.solterio.dbconnect.actions.DataAction;
import com.solterio.dbconnect.actions.PollAction;
import com.solterio.util.LicenseValidator;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.logging.Level;

/**
 * Single worker thread that runs queued DataActions in order against the synchronizer's
 * DataProvider, with retries. The queue monitor guards the list, the flags and all waits; pollLock
 * only wakes waitForPoll.
 */
class ActionQueueThread extends Thread
{

	private final LinkedList queue = new LinkedList();
	private volatile boolean stopped = false;
	private volatile boolean addingClosed = false;
	private volatile boolean paused = false;
	volatile int afterActionDelay = 0;

	volatile int retryDelay = 100;
	private final Object pollLock = new Object();
	private volatile boolean pollWaiting = false;
	volatile int coalesceDelay = 0;
	volatile int coalesceMaxDelay = 0;
	/**
	 * Long.MAX_VALUE means no deadline is armed. pollCountdown is the idle time in ms still to
	 * wait before the head action runs.
	 */
	private volatile long pollDeadline = Long.MAX_VALUE;
	private volatile int pollCountdown = 0;

	final DataSynchronizer synchronizer;


	public ActionQueueThread( DataSynchronizer synchronizer )
	{
		super( "dbconnect_data_sync_queue" );
		this.synchronizer = synchronizer;
	}

	@Override
	public void run()
	{
		while ( true )
		{
			final DataAction action;
			Object prevObject = null;

			synchronized( queue )
			{
				// Stopped is only checked while waiting here. If stop comes with actions still
				// queued, each one is still taken and then skipped by the retry loop.
				while( paused || queue.size() == 0 )
				{
					try
					{
						if( stopped ) return;
						pollWaiting = true;
						// Tells waitForPoll that the worker has gone idle.
						synchronized( pollLock ) { pollLock.notifyAll(); }
						queue.wait();
						pollWaiting = false;
					} catch( InterruptedException ignore )
					{
						stopped = true;
					}
				}

				// We're not going to sleep if a poll action is first in queue
				if( !(queue.getFirst() instanceof PollAction) )
				{
					// Holds back a non-poll head action in slices of at most 50 ms, until the
					// countdown runs out or pollDeadline passes. Each enqueue re-arms the
					// countdown, so a burst keeps extending the wait, but never past the deadline.
					// With coalesceDelay 120 the slices are 50, 50 and 20. An early notify still
					// uses up the whole slice.
					while( !paused && pollCountdown > 0 && System.currentTimeMillis() < pollDeadline && !stopped )
					{
						int sleepytime = Math.min( 50, pollCountdown );
						try
						{
							pollCountdown -= sleepytime;
							queue.wait( sleepytime );
						} catch( InterruptedException ignore )
						{
							stopped = true;
						}
					}
				}
				pollDeadline = Long.MAX_VALUE;

				// The queue may have been cleared, or paused, by another thread during the wait
				// above: then back to waiting.
				if( paused || queue.size() == 0 ) continue;

				action = ( DataAction ) queue.removeFirst();
			}

			// Listeners fire outside the queue lock.
			synchronizer.fireQueueChanged();
			synchronized( queue ) { queue.notifyAll(); }

			try
			{
				DataProvider dataProvider = synchronizer.getDataProvider();

				// The action runs outside the queue lock so callers can keep enqueuing. Locking
				// the provider serializes it with other code that locks the same provider.
				synchronized( dataProvider )
				{

					// Makes getRetryCount()+1 attempts; a count of 2 allows three tries.
					for( int retryCount = synchronizer.getRetryCount(); retryCount >= 0; retryCount-- )
					{
						if( stopped ) break;
						try
						{
							if( synchronizer.logger != null )
							{
								synchronizer.logger.finer( "Doing Action: " + action );
							}
							action.doAction( dataProvider );
							synchronized( queue )
							{
								// Later queued actions on the same ID are retargeted to the
								// version the provider now reports for it.
								Object id = action.getID();
								for( Iterator it = queue.iterator(); it.hasNext(); )
								{
									final DataAction queued = ( DataAction ) it.next();
									if( queued.getID().equals( id ) )
									{
										queued.setTargetVersion( dataProvider.getReadTargetVersion( action.getID() ) );
									}
								}
							}
							break;
						} catch( Exception e )
						{
							// On the last failure, or if paused meanwhile, the queue pauses and
							// the action goes back to the head. It is not lost and runs first
							// after resuming. The rethrow reaches the outer handler.
							if( paused || retryCount == 0 )
							{
								synchronized( queue )
								{
									setPaused( true );
									queue.addFirst( action );
								}
								synchronizer.fireQueueChanged();
								synchronized( queue ) { queue.notifyAll(); }
								throw e;
							}

							try
							{
								if( retryDelay > 0 ) sleep( retryDelay );
							} catch( InterruptedException ignore )
							{
								stopped = true;
								// Stopped is now set, so the next pass of the loop breaks.
								continue;
							}
							// redo this Action!

							if( synchronizer.logger != null )
							{
								synchronizer.logger.fine( "Redoing Action: " + action );
							}

						}
					}

					if( afterActionDelay > 0 )
					{
						try
						{
							sleep( afterActionDelay );
						} catch( InterruptedException ignore )
						{
							stopped = true;
						}
					}
				}
			}

			catch( Exception e )
			{
				String message =
						"Queue DataAction Failed after " + synchronizer.getRetryCount() +
						" retries. Queue Paused. Action: " + action;

				if( synchronizer.logger != null )
				{
					synchronizer.logger.log( Level.WARNING, message, e );
				}

				synchronizer.fireException( message, e );
				synchronizer.fireQueueError( message, e );
			}
		}
	}

	void enqueue( DataAction action )
	{
		// Without a valid license, enqueueing is refused once the shared counter passes 1000.
		if( !LicenseValidator.isLicenseValid( "D" ) && DataSynchronizer.counter++ > 1000 )
		{
			throw new IllegalAccessError( "Demo Transaction count (1000) reached!" );
		}
		synchronized( queue )
		{
			checkNotStopped();
			checkNotClosed();
			int size = queue.size();

			// COALESCE_ADJACENT: a new action that can coalesce with the last queued one replaces it.
			if(
					synchronizer.getCoalescingMode() == DataSynchronizer.COALESCE_ADJACENT &&
					queue.size() > 0 && action.canCoalesce( ( DataAction ) queue.getLast() )
				)
			{
				queue.removeLast();
			}

			queue.add( action );

			// COALESCE_REORDER: earlier actions that the new one can coalesce with are removed.
			if( synchronizer.getCoalescingMode() == DataSynchronizer.COALESCE_REORDER )
			{
				coalesceWithPrevious( queue.size() - 1 );
			}

			// The poll wait is armed when the queue goes from empty to one, or when coalescing
			// left the size unchanged.
			if( queue.size() == 1 || size == queue.size() )
			{
				armPoll();
			}
		}

		synchronizer.fireQueueChanged();
		synchronized( queue ) { queue.notifyAll(); }
	}

	void enqueueAll( Collection c )
	{
		synchronized( queue )
		{
			checkNotStopped();
			checkNotClosed();
			int size = queue.size();
			queue.addAll( c );
			coalesceAt(synchronizer.getCoalescingMode(), size);

			if( queue.size() == 1 || size == queue.size() )
			{
				armPoll();
			}
		}

		synchronizer.fireQueueChanged();
		synchronized( queue ) { queue.notifyAll(); }
	}

	private void armPoll()
	{
		pollCountdown = coalesceDelay;
		if( pollDeadline == Long.MAX_VALUE && coalesceMaxDelay > 0 )
		{ // we don't reset pollDeadline if it is already set - so our latency doesn't exceed coalesceMaxDelay
			pollDeadline = System.currentTimeMillis() + coalesceMaxDelay;
		}
	}

	private void disarmPoll()
	{
		pollCountdown = 0;
		pollDeadline = Long.MAX_VALUE;
	}

	boolean removeAction( DataAction action )
	{
		boolean removed;
		synchronized( queue )
		{
			checkNotStopped();
			removed = queue.remove( action );
		}

		if( removed )
		{
			synchronizer.fireQueueChanged();
		}
		// Waiters are notified even when nothing was removed; the event fires only on removal.
		synchronized( queue ) { queue.notifyAll(); }

		return removed;
	}

	final void coalesceAt(int coalescingMode, int index) {
		if(coalescingMode == DataSynchronizer.COALESCE_REORDER) {
			coalesceWithPrevious(index);
		} else if(coalescingMode == DataSynchronizer.COALESCE_ADJACENT){
			coalesceWithNext(index);
		}
	}

	// Removes queued actions before index that an action from index on can be coalesced with
	private void coalesceWithPrevious( int index )
	{
		// Index 0 has nothing before it to coalesce with.
		if( index == 0 || queue.size() <= 1 ) return;

		ListIterator riterate = queue.listIterator( index );
		while( riterate.hasNext() )
		{
			DataAction da = ( DataAction ) riterate.next();
			ListIterator liter = queue.listIterator( index );
			while( liter.hasPrevious() )
			{
				DataAction previous = ( DataAction ) liter.previous();
				if( da.canCoalesce( previous ) )
				{
					// Removing shifts positions, so the scan restarts at index.
					liter.remove();
					riterate = queue.listIterator( index );
					break;
				}
			}
		}
	}

	// Removes an action from index on when the following action can be coalesced with it
	private void coalesceWithNext( int index )
	{
		// Index 0 is skipped, so the head action is never compared here.
		if( index == 0 || queue.size() <= 1 ) return;

		ListIterator iterate = queue.listIterator( index );
		while( iterate.hasNext() )
		{
			DataAction da = ( DataAction ) iterate.next();

			if( iterate.hasNext() )
			{
				DataAction next = ( DataAction ) iterate.next();
				if( da.canCoalesce( next ) )
				{
					// Steps back over the later action, removes it and rewinds once more. The
					// survivor is then compared with its new neighbour.
					iterate.previous();
					iterate.remove();
					iterate.previous();
				}
			}
		}
	}

	/**
	 * Returns false and fires no event when the queue is already empty.
	 */
	final boolean clear()
	{
		synchronized( queue )
		{
			checkNotStopped();
			if( queue.size() == 0 ) return false;

			queue.clear();
		}
		synchronizer.fireQueueChanged();
		synchronized( queue ) { queue.notifyAll(); }
		return true;
	}

	/**
	 * Shutdown ends the worker and makes add, remove and clear throw. closeQueue only blocks adding.
	 */
	final void shutdown()
	{
		synchronized( queue )
		{
			disarmPoll();
			stopped = true;
			queue.notifyAll();
		}
	}

	final void closeQueue()
	{
		synchronized( queue )
		{
			disarmPoll();
			addingClosed = true;
			queue.notifyAll();
		}
	}

	/**
	 * Returns the previous paused state.
	 */
	boolean setPaused( boolean pause )
	{
		synchronized( queue )
		{
			if( paused == pause ) return pause;
			paused = pause;
			queue.notifyAll();
		}
		return !pause;
	}

	final boolean isPaused()
	{
		synchronized( queue )
		{
			return paused;
		}
	}

	/**
	 * Unpauses and waits until the queue is empty, the thread stops or the timeout ends. The earlier
	 * pause state is restored afterwards.
	 */
	boolean waitForEmpty( long timeout )
	{
		final long toTime = System.currentTimeMillis() + timeout;
		synchronized( queue )
		{
			final boolean wasPaused = isPaused();
			setPaused( false );
			disarmPoll();
			// Compared as a difference, so a timeout of Long.MAX_VALUE (toTime overflowed) waits too.
			while( !stopped && queue.size() != 0 && toTime - System.currentTimeMillis() > 0 )
			{
				try
				{
					queue.wait( Math.max( 1L, toTime - System.currentTimeMillis() ) );
				} catch( InterruptedException e )
				{
					stopped = true;
				}
			}
			final boolean isEmpty = queue.size() == 0;
			setPaused( wasPaused );
			return isEmpty;
		}
	}

	/**
	 * Keeps disarming the poll delay until the worker reports idle, stops or the timeout ends. On
	 * interrupt it returns the current idle flag.
	 */
	boolean waitForPoll( long timeout )
	{
		final long toTime = System.currentTimeMillis() + timeout;
		synchronized( pollLock )
		{
			while( !pollWaiting && !stopped && toTime - System.currentTimeMillis() > 0 )
			{
				disarmPoll();
				try
				{
					pollLock.wait( Math.max( 1L, toTime - System.currentTimeMillis() ) );
				} catch( InterruptedException e )
				{
					return pollWaiting;
				}
			}
		}
		return pollWaiting;
	}

	private void checkNotStopped() {
		if( stopped )
			throw new IllegalStateException( "Can't add or remove Actions for a shut down thread!" );
	}

	private void checkNotClosed() {
		if( addingClosed )
			throw new IllegalStateException( "Can't add Actions for a shut down thread!" );
	}

	/**
	 * Coalesces from index 1 and only when there are at least two actions.
	 */
	final DataAction[] getActions(int coalescingMode) {
		synchronized (queue) {
			if(queue.size() > 1) {
				coalesceAt(coalescingMode, 1);
			}
			return (DataAction[]) queue.toArray(new DataAction[queue.size()]);
		}
	}

	final int size() {
		synchronized (queue) {
			return queue.size();
		}
	}

	/**
	 * These peek and poll helpers return null on an empty queue and fire no event or notify.
	 */
	final DataAction pollFirst() {
		synchronized (queue) {
			return queue.size() > 0 ? (DataAction) queue.removeFirst() : null;
		}
	}

	final DataAction pollLast() {
		synchronized (queue) {
			return queue.size() > 0 ? (DataAction) queue.removeLast() : null;
		}
	}

	final DataAction peekLast() {
		synchronized (queue) {
			return queue.size() > 0 ? (DataAction) queue.getLast() : null;
		}
	}

	final DataAction peekFirst() {
		synchronized (queue) {
			return queue.size() > 0 ? (DataAction) queue.getFirst() : null;
		}
	}

}
