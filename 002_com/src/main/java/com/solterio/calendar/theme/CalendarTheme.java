package com.solterio.calendar.theme;

import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.theme.Theme;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtFraction;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The theme of a calendar: the settings that <code>ThemeDateArea</code> and
 * <code>ThemeDateAreaContainer</code> read, each with a default. Keys ending with "#" hold lists.
 * <p>
 *   The defaults give a week of days as columns of half hour rows with light grid lines, no headers
 *   and no decorators but the grid lines. Changes are seen by the date area and container as they
 *   happen, since "Generic/autoReloadFromTheme" is on.
 *   </p>
 */
public class CalendarTheme extends Theme
{
    /**
     * The sub folders of the headers, in the order north, west, south, east.
     */
    public static final String[] N_W_S_E_SUB_FOLDER_KEYS = {"North/", "West/", "South/", "East/"};

    /**
     * The sub folders of the corners, in the order north west, north east, south west, south east.
     */
    public static final String[] CORNER_SUB_FOLDER_KEYS = {"NorthWest/", "NorthEast/", "SouthWest/", "SouthEast/"};

    /**
     * The segment lists of the primary and the secondary dimension.
     */
    public static final String[] SEGMENT_SUB_LIST_KEYS = {"PrimaryDim#", "SecondaryDim#"};

    /**
     * The grid line lists of the primary and the secondary dimension and of the sub rows.
     */
    public static final String[] GRIDLINE_DIM_SUB_LIST_KEYS = {"PrimaryDim#", "SecondaryDim#", "SubRows#"};

    private static final String[] DECORATOR_KEYS = {"Image", "Dividers", "CellLabel", "Selection", "GridLines", "ActivityViews", "MultiSelectRectangleDecorator", "NoFit", "Occupied", "EvenFill"};

    public CalendarTheme()
    {
        setValue("Generic/autoReloadFromTheme", Boolean.TRUE);
        setValue("Generic/timeZone", TimeZone.getDefault());
        setValue("Generic/locale", Locale.getDefault());
        setValue("Generic/background", Color.WHITE);
        setValue("Generic/cellRepaintPadding", new Insets(0, 0, 0, 0));
        setValue("Generic/activitiesSupported", Boolean.FALSE);
        setValue("Generic/Debug/outlineClipBounds", Boolean.FALSE);
        setValue("Generic/Debug/repaintAll", Boolean.FALSE);

        setValue("Startup/VisualRange/rangeType", Integer.valueOf(43));
        setValue("Startup/VisualRange/count", Integer.valueOf(1));
        setValue("Startup/VisualRange/align", AtFraction.START);
        setValue("Startup/SecondaryDim/wrapBoundary", Integer.valueOf(44));
        setValue("Startup/SecondaryDim/wrapBoundaryCount", Integer.valueOf(1));
        setValue("Startup/PrimaryDim/direction", Integer.valueOf(1));
        setValue("Startup/PrimaryDim/cellType", Integer.valueOf(46));
        setValue("Startup/PrimaryDim/typeCount", Integer.valueOf(30));

        String[] keys = {"Feel/Selection/expandRangeKey", "Feel/Selection/selectRangeKey", "Feel/Selection/boundary", "Feel/Selection/minCount",
                "Feel/Selection/maxCount", "Feel/Selection/cutAlignment", "Feel/Activity/multiSelectKey", "Feel/Activity/noSnapKey", "Layouts/layoutBroker"};
        for(int i = 0; i < keys.length; i++)
            setValue(keys[i], null);
        setValue("Feel/Selection/type", Integer.valueOf(0));
        setValue("Feel/Activity/multiSelectLive", Boolean.FALSE);
        setValue("Feel/Activity/snapToMillis", Long.valueOf(0));
        setValue("Feel/Activity/fallbackSnapToMillis", Long.valueOf(0));
        String[] orders = {"Layout", "Painting", "Events"};
        for(int i = 0; i < orders.length; i++)
        {
            setValue("Feel/Activity/Order/" + orders[i] + "/autoInstall", Boolean.FALSE);
            setValue("Feel/Activity/Order/" + orders[i] + "/mouseOverBoost", Integer.valueOf(0));
            setValue("Feel/Activity/Order/" + orders[i] + "/selectedBoost", Integer.valueOf(0));
        }
        setValue("Layouts/AutoInstall#", new ArrayList());

        for(int i = 0; i < SEGMENT_SUB_LIST_KEYS.length; i++)
            setValue("Grid/Segments/" + SEGMENT_SUB_LIST_KEYS[i], new ArrayList());
        setValue("Grid/Segments/expandPrimaryDim", Boolean.TRUE);
        setValue("Grid/Segments/expandSecondaryDim", Boolean.TRUE);
        for(int i = 0; i < GRIDLINE_DIM_SUB_LIST_KEYS.length; i++)
            setValue("Grid/GridLines/" + GRIDLINE_DIM_SUB_LIST_KEYS[i], new ArrayList(Arrays.asList(new GridLineRepetition[] {
                    new GridLineRepetition(0, 1, null, null, 1, new Color(224, 224, 224), null, null)})));

        for(int i = 0; i < N_W_S_E_SUB_FOLDER_KEYS.length; i++)
        {
            String key = "Headers/" + N_W_S_E_SUB_FOLDER_KEYS[i];
            setValue(key + "CellDecorationRows#", new ArrayList());
            setValue(key + "expandToCorner", Integer.valueOf(0));
            setValue(key + "GridLines/PrimaryDim#", new ArrayList());
            setValue(key + "GridLines/SecondaryDim#", new ArrayList());
            setValue(key + "labelRotation", null);
            setValue(key + "antiAlias", Boolean.TRUE);
            setValue(key + "background", null);
        }
        for(int i = 0; i < CORNER_SUB_FOLDER_KEYS.length; i++)
            setValue("Headers/Corners/" + CORNER_SUB_FOLDER_KEYS[i] + "background", null);

        for(int i = 0; i < DECORATOR_KEYS.length; i++)
            setValue("Decorators/" + DECORATOR_KEYS[i] + "/installInLayer", null);
        setValue("Decorators/GridLines/installInLayer", Integer.valueOf(100));
        setValue("Decorators/GridLines/maxPaintWidth", null);
    }

    public Locale getLocale()
    {
        return (Locale)getValue("Generic/locale");
    }

    public PlaceRect getPlaceRect(String key)
    {
        return (PlaceRect)getValue(key);
    }
}
