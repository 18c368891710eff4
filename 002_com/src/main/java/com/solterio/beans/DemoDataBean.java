package com.solterio.beans;

import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.recurrence.RecurrenceRule;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.util.dates.ImmutableDateRange;

import java.beans.Beans;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * The settings of the demo data a <code>DateAreaBean</code> shows while it is edited at design
 * time: the categories and how many activities, in which categories. Set only for design time, it
 * adds nothing when the program runs.
 */
public class DemoDataBean
{
    private String activityCategories = null;
    private String categories = null;
    private int maxActivityCount = 0;
    private boolean onlyDesignTime = true;

    /** The date area the bean is set to, in whose visible range the demo activities are made. */
    DateAreaBean dateArea = null;
    private final ArrayList activities = new ArrayList();

    public DemoDataBean()
    {
    }

    /**
     * @param names the comma separated names of the categories the demo activities get.
     */
    public void setActivityCategories(String names)
    {
        this.activityCategories = names;
    }

    /**
     * @param names the comma separated names of the demo categories.
     */
    public void setCategories(String names)
    {
        this.categories = names;
    }

    public void setMaxActivityCount(int count)
    {
        this.maxActivityCount = count;
    }

    /**
     * @param b if the demo data is only shown at design time.
     */
    public void setOnlyDesignTime(boolean b)
    {
        this.onlyDesignTime = b;
    }

    /**
     * Replaces the demo activities made before with <code>maxActivityCount</code> ones on random
     * days of the date area's visible range, one hour to two long between 8:00 and 18:00, every
     * fourth all day, the second recurring weekly three times from the first week, each in the
     * next of the activity categories. The categories are made first if missing: children, with their names as IDs and checked in a <code>CategoryTreeBean</code>,
     * of a root category "Demo" whose ID is this bean. Nothing is made when the demo data is only
     * for design time and this is not design time.
     */
    public void createDemoData()
    {
        if(dateArea == null || (onlyDesignTime && !Beans.isDesignTime()))
            return;
        if(!CategoryDepository.containsCategory(this))
        {
            CategoryDepository.addBrokedCategory(new Category(this, "Demo", null), this, 0);
            String[] names = split(categories);
            for(int i = 0; i < names.length; i++)
            {
                Category c = new Category(names[i], names[i], this);
                c.setPropertySilent(CategoryTreeBean.CHECK_SELECTED_KEY, Boolean.TRUE, Boolean.FALSE);
                CategoryDepository.addBrokedCategory(c, this, 0);
            }
        }
        ActivityDepository dep = ActivityDepository.getInstance();
        for(int i = 0; i < activities.size(); i++)
            dep.removeBrokedActivity((DefaultActivity)activities.get(i), 0);
        activities.clear();

        ImmutableDateRange vis = dateArea.getDateArea().getVisibleDateRange();
        int days = (int)Math.max(1, vis.getMillisSpanned(false, true) / (24 * 3600000L));
        Random rnd = new Random(vis.getStartMillis());
        String[] cats = split(activityCategories);
        for(int i = 0; i < maxActivityCount; i++)
        {
            Calendar cal = vis.getStart();
            cal.add(Calendar.DAY_OF_YEAR, rnd.nextInt(i == 1 ? Math.min(days, 7) : days));
            cal.set(Calendar.HOUR_OF_DAY, 8 + rnd.nextInt(10));
            long start = cal.getTimeInMillis(), end = start + (2 + rnd.nextInt(3)) * 1800000L - 1;
            if(i % 4 == 3)
            {
                cal.set(Calendar.HOUR_OF_DAY, 0);
                start = cal.getTimeInMillis();
                cal.add(Calendar.DAY_OF_YEAR, 1);
                end = cal.getTimeInMillis() - 1;
            }
            DefaultActivity act = new DefaultActivity(new ImmutableDateRange(start, end, false, vis.getTimeZone(), vis.getLocale(), true, i % 4 != 3), "demo" + i);
            act.setSummary((cats.length > 0 ? cats[i % cats.length] + " " : "") + "activity " + (i + 1));
            act.setDescription("Notes on activity " + (i + 1));
            if(i == 1)
            {
                RecurrenceRule weekly = new RecurrenceRule(Calendar.WEEK_OF_YEAR);
                weekly.setRepetitionCount(Integer.valueOf(3));
                act.setRecurrence(weekly);
            }
            if(cats.length > 0)
                act.setCategoryIDs(new Object[] {cats[i % cats.length]});
            activities.add(act);
        }
        dep.addBrokedActivities(activities, this, 0);
    }

    private static String[] split(String names)
    {
        return names == null || names.trim().length() == 0 ? new String[0] : names.trim().split("\\s*,\\s*");
    }
}
