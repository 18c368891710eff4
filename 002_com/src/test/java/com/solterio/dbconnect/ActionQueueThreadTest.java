/*
 * Exercises a DataSynchronizer's action queue with a provider that logs every create, update and
 * delete it is asked to do. Tests either pause the queue to inspect coalescing before the worker
 * thread takes anything, or let it run, then flush and wait for idle before reading the log. An
 * empty queue alone does not mean the last action has finished. Each test ends with
 * flushAndShutdown to stop the worker. The refusal test restores the static count in a finally
 * block, since the count is shared by all synchronizers in the JVM.
 */
package com.solterio.dbconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solterio.dbconnect.actions.CreateAction;
import com.solterio.dbconnect.actions.DataAction;
import com.solterio.dbconnect.actions.DeleteAction;
import com.solterio.dbconnect.actions.UpdateAction;
import com.solterio.util.LicenseValidator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import org.junit.Test;

/**
 * The write queue of a DataSynchronizer: the order actions run in, coalescing, a failing action
 * and the evaluation count.
 */
public class ActionQueueThreadTest
{
	/** Writes down what the queue makes it do; an update of the id in failId fails as if offline. */
	static final class RecordingProvider extends DataProvider
	{
		/**
		 * Synchronized because the worker thread appends while the test thread reads.
		 */
		final List done = Collections.synchronizedList(new ArrayList());
		/**
		 * Volatile so that a change made on the test thread is seen by the worker's next update.
		 */
		volatile Object failId;

		public void create(Map record) { done.add("create " + record.get("id")); }
		public RecordSet read(Number oldMarker, Object[] propertyIds) { return null; }
		/**
		 * Throws before logging, so a failed update leaves no trace in done; a null failId never
		 * equals an id.
		 */
		public boolean update(Map record, Number version) throws IOException
		{
			if (record.get("id").equals(failId))
				throw new IOException("offline");
			done.add("update " + record.get("id") + " " + record.get("summary"));
			return true;
		}
		/**
		 * Delete never fails, whatever failId holds.
		 */
		public boolean delete(Object id, Number version) { done.add("delete " + id); return true; }
		public void synchronize(Map record, Number version) { }
		public Number getReadTargetVersion(Object id) { return null; }
		public PropertyMappingList getPropertyMappings() { return null; }
		public void flush() { }
		public void dispose() { }
		public Logger getLogger() { return null; }
		public void setLogger(Logger logger) { }
	}

	static final class Sync extends DataSynchronizer
	{
		Sync(DataProvider provider) { super(provider); }
		public void reset() { }
		public Object getID() { return "test"; }
		public String getName() { return "test"; }
	}

	/**
	 * The action id is the record id, which is what coalescing compares: two updates of "a"
	 * coalesce, while "a" and "b" do not.
	 */
	private static UpdateAction update(String id, String summary)
	{
		Map map = new java.util.HashMap();
		map.put("id", id);
		map.put("summary", summary);
		return new UpdateAction(id, map);
	}

	/** An action that runs for the given time; started counts down as it begins. */
	private static DataAction slow(final CountDownLatch started, final long millis)
	{
		// Queued as a delete with id "slow"; an interrupt ends the sleep early and is swallowed.
		return new DataAction(DataProvider.OPER_DELETE, "slow", null) {
			public void doAction(DataProvider provider)
			{
				started.countDown();
				try { Thread.sleep(millis); } catch (InterruptedException ignored) { }
			}
		};
	}

	@Test
	public void actionsRunInOrderAndAnUpdateReplacesTheAdjacentOneOfItsId()
	{
		RecordingProvider provider = new RecordingProvider();
		Sync sync = new Sync(provider);
		// While paused, the worker takes nothing, so all six adds meet in the queue.
		sync.setPaused(true);
		sync.addDataAction(new CreateAction("a", Collections.singletonMap("id", "a")));
		sync.addDataAction(update("a", "1"));
		sync.addDataAction(update("a", "2"));    // replaces "a 1" (COALESCE_ADJACENT, the default)
		sync.addDataAction(update("b", "1"));
		sync.addDataAction(update("a", "3"));    // "a 2" is not adjacent: both stay
		sync.addDataAction(new DeleteAction("b"));
		// Six added, one replaced: 5.
		assertEquals(5, sync.getQueueLength());

		// The flush runs the queue even though it was paused.
		assertTrue(sync.flush(5000));    // empty once the worker took the last action
		// flush returns once the queue is empty; waitForIdle also waits for the last action taken
		// to finish.
		assertTrue(sync.waitForIdle(5000));
		assertEquals(Arrays.asList("create a", "update a 2", "update b 1", "update a 3", "delete b"), provider.done);
		sync.flushAndShutdown(1000);
	}

	@Test
	public void reorderModeDropsEveryEarlierActionTheNewOneCovers()
	{
		Sync sync = new Sync(new RecordingProvider());
		sync.setPaused(true);
		// The new update of "a" removes the earlier one, despite "b" between them, and is appended
		// at the end.
		sync.setCoalescingMode(DataSynchronizer.COALESCE_REORDER);
		sync.addDataAction(update("a", "1"));
		sync.addDataAction(update("b", "1"));
		UpdateAction last = update("a", "2");
		sync.addDataAction(last);

		DataAction[] queued = sync.getDataActionsInQueue();
		assertEquals(2, queued.length);
		assertEquals("b", queued[0].getID());
		// The action kept is the newest one itself, not the older one carrying new data.
		assertSame(last, queued[1]);
		sync.flushAndShutdown(1000);
	}

	@Test
	public void aFailingActionPausesTheQueueAndStaysFirstUntilResumed() throws Exception
	{
		RecordingProvider provider = new RecordingProvider();
		// From here on, only updates of "a" fail, with an IOException.
		provider.failId = "a";
		Sync sync = new Sync(provider);
		final List errors = Collections.synchronizedList(new ArrayList());
		sync.addQueueErrorListener(e -> errors.add(e.getException()));
		sync.setRetryCount(1);
		sync.setRetryDelay(0);
		UpdateAction failing = update("a", "1");
		sync.addDataAction(failing);
		sync.addDataAction(new DeleteAction("b"));
		// Polls every 10 ms, for up to 500 x 10 ms = 5 seconds, until the error listener has been
		// told.
		for (int i = 0; i < 500 && errors.isEmpty(); i++)
			Thread.sleep(10);

		assertEquals(1, errors.size());
		assertTrue(errors.get(0) instanceof IOException);
		assertTrue(sync.getPaused());
		// The failing action is kept at the head, and the delete behind it has not run.
		assertSame(failing, sync.getFirstDataAction());
		assertEquals(2, sync.getQueueLength());
		assertTrue(provider.done.isEmpty());
		assertFalse(sync.flush(300));    // still offline: the flush gives up at its timeout
		assertSame(failing, sync.getFirstDataAction());

		provider.failId = null;    // back online: flushing resumes the queue in its order
		assertTrue(sync.flush(5000));
		assertTrue(sync.waitForIdle(5000));
		// Both actions ran in their original order.
		assertEquals(Arrays.asList("update a 1", "delete b"), provider.done);
		sync.flushAndShutdown(1000);
	}

	@Test
	public void flushAndShutdownWritesTheActionTakenLast()
	{
		RecordingProvider provider = new RecordingProvider();
		final Sync sync = new Sync(provider);
		// The worker tells of the queue change after taking an action and before running it: this
		// listener holds it there while the queue is already empty.
		sync.addQueueListener(e -> {
			// Only the worker thread, found by the queue thread's name, is held; the test thread
			// passes straight through.
			if (sync.getQueueLength() == 0 && Thread.currentThread().getName().equals("dbconnect_data_sync_queue"))
				try { Thread.sleep(200); } catch (InterruptedException ignored) { }
		});
		sync.addDataAction(new DeleteAction("a"));
		sync.flushAndShutdown(1000);
		// The action the worker had taken before the shutdown was still written.
		assertEquals(Arrays.asList("delete a"), provider.done);
	}

	@Test
	public void withoutLicenceThe1002ndQueuedActionIsRefused()
	{
		// The refusal below depends on there being no valid licence for "D" here.
		assertFalse(LicenseValidator.isLicenseValid("D"));
		Sync sync = new Sync(new RecordingProvider());
		sync.setPaused(true);
		// The count is per JVM: it is set as if 1000 actions had been queued, and put back afterwards.
		int counted = DataSynchronizer.counter;
		// The finally block restores the shared count whatever the outcome.
		try {
			DataSynchronizer.counter = 1000;
			sync.addDataAction(new DeleteAction("a"));    // the 1001st
			try {
				sync.schedulePoll();                       // the 1002nd, a poll as the PollTimer makes
				fail("the 1002nd action must be refused");
			} catch (IllegalAccessError expected) {
				assertEquals("Demo Transaction count (1000) reached!", expected.getMessage());
			}
			// The refused poll did not enter the queue; only the delete is there.
			assertEquals(1, sync.getQueueLength());
		} finally {
			DataSynchronizer.counter = counted;
		}
		sync.flushAndShutdown(1000);
	}

	@Test
	public void flushWithoutATimeoutWaitsUntilTheQueueIsEmpty()
	{
		Sync sync = new Sync(new RecordingProvider());
		sync.setPaused(true);
		sync.addDataAction(new DeleteAction("a"));
		// Without a timeout, flush returns only once the queue is empty, even for a paused queue.
		sync.flush();
		assertEquals(0, sync.getQueueLength());
		sync.flushAndShutdown(1000);
	}

	@Test
	public void aQueueClearedWhileItsHeadWaitsOutTheCoalesceDelayGoesOnWorking() throws Exception
	{
		RecordingProvider provider = new RecordingProvider();
		Sync sync = new Sync(provider);
		// The worker holds each head action back 300 ms before running it.
		sync.setCoalesceDelay(300);
		sync.addDataAction(new DeleteAction("a"));
		Thread.sleep(100);    // the worker holds "a" back for the delay
		// Returns true because the queue still held "a"; once cleared, "a" never runs.
		assertTrue(sync.removeAllDataActions());
		Thread.sleep(400);    // the delay is over
		sync.addDataAction(new DeleteAction("b"));
		assertTrue(sync.flush(2000));
		assertTrue(sync.waitForIdle(2000));
		// Only "b" ran: the worker went on working after its held-back head was removed.
		assertEquals(Arrays.asList("delete b"), provider.done);
		sync.flushAndShutdown(1000);
	}

	@Test
	public void whileAnActionRunsLongerWaitsAndSavesOfTheQueueGiveUpAtTheirTimeout() throws Exception
	{
		Sync sync = new Sync(new RecordingProvider());
		CountDownLatch started = new CountDownLatch(1);
		// Runs for 1.5 seconds; awaiting the latch makes sure it has started.
		sync.addDataAction(slow(started, 1500));
		started.await();
		// The action is still running, so a 100 ms wait for idle fails.
		assertFalse(sync.waitForIdle(100));
		final boolean[] closed = {false};
		// Overrides close to record whether the save methods close the caller's stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream() { public void close() { closed[0] = true; } };
		// Both saves wait at most 100 ms for the running action and return false when it has not
		// ended.
		assertFalse(DBUtil.saveDataActionQueueXML(sync, out, 100, null));
		assertFalse(DBUtil.saveDataActionQueueSerializable(sync, out, 100));
		assertFalse("the queue runs on", sync.getPaused());
		assertFalse("the caller's stream stays open", closed[0]);
		// 5 seconds covers the rest of the 1.5-second action.
		assertTrue(sync.waitForIdle(5000));
		sync.flushAndShutdown(1000);
	}
}
