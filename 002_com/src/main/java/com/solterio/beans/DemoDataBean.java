package com.solterio.beans;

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
}
