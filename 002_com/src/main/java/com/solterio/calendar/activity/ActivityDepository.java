package com.solterio.calendar.activity;

import com.solterio.calendar.activity.iofilter.ActivitySubscription;
import com.solterio.util.ListenerSet;
import com.solterio.util.dates.TimeSpan;
import com.solterio.util.dates.TimeSpanListEvent;
import com.solterio.util.dates.TimeSpanListListener;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ActivityDepository holds the activities of an application, one depository per name (the
 * default one has the name null). Brokers (the user, a DataSynchronizer, a loaded file) add and
 * remove activities; the listeners of the depository hear of it with the event type the broker
 * gives: 0 refresh, 2 update, 3 add, 4 remove, any other is just passed on and -1 fires no event.
 * <p/>
 * Activities are held by their ID. An activity added with the ID of one already there is a
 * conflict, which the ActivityResolver decides. The property changes of the held activities are
 * passed on to the property change listeners of the depository.
 */
public class ActivityDepository {

    private static final HashMap instances = new HashMap(4);

    private static final ActivityResolver defaultResolver = new TimestampActivityResolver();

    /**
     * Keyed by activity ID, in the order added. Every read or write synchronizes on it.
     */
    private final Map activities = new LinkedHashMap(64);
    private final ArrayList subscriptions = new ArrayList(4);
    private ActivityResolver activityResolver = null;

    final ListenerSet propertyChangeListeners = new ListenerSet(PropertyChangeListener.class);
    private final ListenerSet depositoryListeners = new ListenerSet(TimeSpanListListener.class);
    private final PropertyChangeListener propertyForwarder = new ActivityPropertyForwarder(this);

    private ActivityDepository() {
    }

    /**
     * @return the default depository, the same as <code>getInstance(null)</code>.
     */
    public static ActivityDepository getInstance() {
        return getInstance(null);
    }

    /**
     * @param name the name of the depository, or null for the default one.
     * @return the depository with that name, created on first use.
     */
    public static ActivityDepository getInstance(String name) {
        synchronized (instances) {
            ActivityDepository depository = (ActivityDepository) instances.get(name);
            if (depository == null) {
                depository = new ActivityDepository();
                instances.put(name, depository);
            }
            return depository;
        }
    }

    /**
     * @param id the ID of the activity
     * @return the activity with that ID, or null.
     */
    public Activity getActivity(Object id) {
        synchronized (activities) {
            return (Activity) activities.get(id);
        }
    }

    /**
     * @return a snapshot of the activities, in the order they were added.
     */
    public List getBrokedActivities() {
        synchronized (activities) {
            return new ArrayList(activities.values());
        }
    }

    public void addBrokedActivities(Collection activities, Object broker, int eventType) {
        for (Iterator it = activities.iterator(); it.hasNext();)
            addBrokedActivity((Activity) it.next(), broker, eventType);
    }

    /**
     * Adds an activity with no broker.
     */
    public void addBrokedActivity(Activity activity, int eventType) {
        addBrokedActivity(activity, null, eventType);
    }

    /**
     * Adds the activity. If one with its ID is already there, the resolver decides which to keep;
     * a replacement is told to the listeners as an update (type 2), and keeping the current one is
     * not told at all.
     *
     * @param activity  the activity to add
     * @param broker    the object that adds it. Can be null
     * @param eventType the event type to fire to the depository listeners; -1 fires no event.
     */
    public void addBrokedActivity(Activity activity, Object broker, int eventType) {
        Activity current = getActivity(activity.getID());
        if (current != null) {
            Activity resolved = (activityResolver != null ? activityResolver : defaultResolver).resolve(current, activity, broker);
            if (resolved == null || resolved == current)
                return;
            current.removePropertyListener(propertyForwarder);
            activity = resolved;
            if (eventType != -1)
                eventType = 2;
        }
        synchronized (activities) {
            activities.put(activity.getID(), activity);
        }
        activity.addPropertyListener(propertyForwarder);
        fireDepositoryEvent(activity, eventType);
    }

    /**
     * Removes the activity with the ID of <code>activity</code>.
     *
     * @param eventType the event type to fire to the depository listeners; -1 fires no event.
     * @return true if there was one to remove.
     */
    public boolean removeBrokedActivity(Activity activity, int eventType) {
        Activity removed;
        synchronized (activities) {
            removed = (Activity) activities.remove(activity.getID());
        }
        if (removed == null)
            return false;
        removed.removePropertyListener(propertyForwarder);
        fireDepositoryEvent(removed, eventType);
        return true;
    }

    /**
     * @return the date ranges whose activities are wanted, e.g. by what shows them. Never null.
     */
    public ActivitySubscription[] getSubscriptions() {
        synchronized (subscriptions) {
            return (ActivitySubscription[]) subscriptions.toArray(new ActivitySubscription[subscriptions.size()]);
        }
    }

    public void addSubscription(ActivitySubscription subscription) {
        synchronized (subscriptions) {
            subscriptions.add(subscription);
        }
    }

    public void removeSubscription(ActivitySubscription subscription) {
        synchronized (subscriptions) {
            subscriptions.remove(subscription);
        }
    }

    /**
     * @param activityResolver decides the conflicts of adding; null for the default, which keeps
     *                         the activity modified last.
     */
    public void setActivityResolver(ActivityResolver activityResolver) {
        this.activityResolver = activityResolver;
    }

    public void addDepositoryListener(TimeSpanListListener listener, boolean weak) {
        depositoryListeners.add(listener, weak);
    }

    public void removeDepositoryListener(TimeSpanListListener listener) {
        depositoryListeners.remove(listener);
    }

    /**
     * The listener hears the property changes of the activities in this depository, with the
     * activity as source.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener, boolean weak) {
        propertyChangeListeners.add(listener, weak);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeListeners.remove(listener);
    }

    private void fireDepositoryEvent(Activity activity, int type) {
        if (type != -1 && depositoryListeners.size() > 0)
            depositoryListeners.fireEvent(new TimeSpanListEvent(this, type, new TimeSpan[]{activity}));
    }

    /**
     * Keeps the activity modified last; on equal times the current one.
     */
    private static final class TimestampActivityResolver implements ActivityResolver {
        public Activity resolve(Activity currentActivity, Activity addingActivity, Object broker) {
            return addingActivity.getLastModified() > currentActivity.getLastModified() ? addingActivity : currentActivity;
        }
    }
}
