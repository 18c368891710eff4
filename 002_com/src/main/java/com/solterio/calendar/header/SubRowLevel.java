/*
 * Describes one level of sub rows: the root shape that paints its cells, a repetition of the
 * levels it covers, how many levels below it expand by default, and which rows it applies to.
 * Those rows range from all rows to only folders, expanded folders, folded folders or leafs.
 */
package com.solterio.calendar.header;

import com.solterio.ashape.shapes.RootAShape;
import com.solterio.util.io.IOUtil;
import com.solterio.util.repetition.DefaultRepetition;
import com.solterio.util.repetition.Repetition;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;

public class SubRowLevel implements Serializable
{
    static
    {
        // The property names follow the four-argument constructor's order, so a java.beans encoder
        // can rebuild the object from getShape, getLevels, getExpandLevels and getAppliesTo.
        IOUtil.setDelegate(SubRowLevel.class, new DefaultPersistenceDelegate(
            new String[] {"shape", "levels", "expandLevels", "appliesTo"}));
    }

    /**
     * Indexed by the APPLY_TO_ constants 0 to 4, so each label sits at its constant's value.
     */
    public static final String[] APPLY_STRS = {"All", "Folders", "Expanded Folders", "Folded Folders", "Leafs"};

    public static final int APPLY_TO_ALL = 0;
    public static final int APPLY_TO_FOLDERS_ALL = 1;
    public static final int APPLY_TO_FOLDERS_EXPANDED = 2;
    public static final int APPLY_TO_FOLDERS_FOLDED = 3;
    public static final int APPLY_TO_LEAFS = 4;


    private transient RootAShape shape;

    private transient Repetition levels;

    /**
     * The number of extra levels below the current level that shall be expanded by default.
     */
    private transient int expandLevels = 0;

    /**
     * The only field not marked transient, so Java serialization writes just this value.
     */
    private int appliesTo;

    public SubRowLevel(RootAShape shape, Repetition levels, int expandLevels)
    {
        this(shape, levels, expandLevels, APPLY_TO_ALL);
    }

    public SubRowLevel(RootAShape shape, Repetition levels, int expandLevels, int appliesTo)
    {
        this.shape = shape;
        // A null repetition becomes a new DefaultRepetition here, while setLevels stores null as
        // given.
        this.levels = (levels != null ? levels : new DefaultRepetition());
        this.expandLevels = expandLevels;
        this.appliesTo = appliesTo;
    }

    /**
     * Returns the cell shape.
     *
     * @return The shape.
     */
    public RootAShape getShape()
    {
        return shape;
    }

    protected void setShape(RootAShape shape)
    {
        this.shape = shape;
    }

    public Repetition getLevels()
    {
        return levels;
    }

    public void setLevels(Repetition levels)
    {
        this.levels = levels;
    }

    public int getExpandLevels()
    {
        return expandLevels;
    }

    public void setExpandLevels(int expandLevels)
    {
        this.expandLevels = expandLevels;
    }

    public int getAppliesTo()
    {
        return appliesTo;
    }

    public void setAppliesTo(int appliesTo)
    {
        this.appliesTo = appliesTo;
    }
}
