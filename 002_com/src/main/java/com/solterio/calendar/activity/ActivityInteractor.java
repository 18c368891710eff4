package com.solterio.calendar.activity;

import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.ashape.shapes.AShape;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.DateRangeI;

import java.text.DateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The interactor of an activity view: the interacted object is the view. Besides its own properties
 * it gives the texts of the view's shapes as properties: <code>$summary$</code>,
 * <code>$description$</code>, <code>$location$</code>, <code>$startTime$</code> and
 * <code>$endTime$</code> (short times of the view's range). The static overrides set with
 * {@link #setStaticOverride(String, PropertyKey, OverrideFilter)} are applied last, for every
 * activity view, and are given the view.
 */
public class ActivityInteractor extends MouseKeyInteractor
{
	/** Shape name -> (PropertyKey -> OverrideFilter). */
	private static final HashMap staticOverrides = new HashMap(8);

	public ActivityInteractor(ActivityView view, InteractionBroker broker, Collection interactions)
	{
		super(view, broker, interactions);
	}

	/**
	 * Paints an attribute of a shape of all activity views with the value the filter gives for the
	 * view and the attribute's value.
	 *
	 * @param shapeName the name of the shape in the activity views' shape trees, e.g.
	 * "defaultBackground" or "defaultTitleText" (see <code>ActivityAShapeBean</code>).
	 * @param filter the filter, or <code>null</code> to remove it.
	 */
	public static synchronized void setStaticOverride(String shapeName, PropertyKey attr, OverrideFilter filter)
	{
		HashMap m = (HashMap)staticOverrides.get(shapeName);
		if(m == null)
		{
			m = new HashMap(4);
			staticOverrides.put(shapeName, m);
		}
		m.put(attr, filter);
	}

	private static synchronized OverrideFilter getStaticOverride(String shapeName, PropertyKey attr)
	{
		HashMap m = (HashMap)staticOverrides.get(shapeName);
		return m != null ? (OverrideFilter)m.get(attr) : null;
	}

	public Object getOverride(AShape shape, PropertyKey key, Object value)
	{
		value = super.getOverride(shape, key, value);
		OverrideFilter filter = getStaticOverride(shape.getName(), key);
		return filter != null ? filter.getOverride(getInteracted(), value) : value;
	}

	public boolean containsProperty(PropertyKey key)
	{
		return getTextProperty(key.getName()) != null || super.containsProperty(key);
	}

	public Object getProperty(PropertyKey key)
	{
		Object text = getTextProperty(key.getName());
		return text != null ? text : super.getProperty(key);
	}

	private Object getTextProperty(String name)
	{
		ActivityView view = (ActivityView)getInteracted();
		Activity act = view.getModel();
		if(name.equals("summary"))
			return act.getSummary() != null ? act.getSummary() : "";
		if(name.equals("description"))
			return act.getDescription() != null ? act.getDescription() : "";
		if(name.equals("location"))
			return act.getLocation() != null ? act.getLocation() : "";
		if(name.equals("startTime") || name.equals("endTime"))
		{
			DateRangeI r = view.getViewDateRange();
			// Ranges read from a calendar may have no locale or time zone: the defaults are meant then.
			DateFormat f = DateFormat.getTimeInstance(DateFormat.SHORT, r.getLocale() != null ? r.getLocale() : Locale.getDefault());
			f.setTimeZone(r.getTimeZone() != null ? r.getTimeZone() : TimeZone.getDefault());
			return f.format(name.equals("startTime") ? r.getStartTime() : r.getEndTime(true));
		}
		return null;
	}
}
