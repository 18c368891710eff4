package com.solterio.calendar.header;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.layout.HitShapeAShapeLayout;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.ContainerAShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.ImageAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.calendar.activity.view.GridRowInteractionBroker;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.expression.AndExpression;
import com.solterio.util.expression.LogicalExpression;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.DefaultPersistenceDelegate;
import java.util.Arrays;

import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Row header cell level that builds its own cell shape: a filled container holding a clipped label
 * container, which holds the text shape with a knob image and a row image as sub shapes.
 */
public class DefaultSubRowLevel extends SubRowLevel
{
    static
    {
        // Names the properties handed back to the 13 argument constructor when the level is read
        // back, in constructor parameter order; they match the getters below. A renamed getter or
        // a reordered parameter breaks reading saved levels.
        IOUtil.setDelegate(DefaultSubRowLevel.class, new DefaultPersistenceDelegate(
            new String[] {"text", "size", "cellLabelBounds", "cellBackground", "labelForeground", "labelRepetition", "expandLevels", "font",
                           "underlineWidth", "alignX", "alignY", "textType", "appliesTo"}));
    }

    /**
     * Folds an expanded row when the label is pressed. Default is true.
     */
    private transient boolean labelFoldOnPress = true;

    /**
     * Folds an expanded row when the knob is pressed. Default is true.
     */
    private transient boolean knobFoldOnPress = true;

    /**
     * Knob Image to use in cell when folder is expanded
     */
    transient XtdImage knobExpandedImage;
    /**
     * Knob Image to use in cell when folder is folded
     */
    transient XtdImage knobFoldedImage;
    /**
     * Image to use in folder cell when row is not a leaf row.
     */
    transient XtdImage rowFolderImage;
    /**
     * Image to use in cell when row is a leaf row.
     */
    transient XtdImage rowLeafImage;

    /**
     * Indexes into the per state arrays: entry 0 is the normal look, 1 is used while the mouse is
     * over the cell and 2 while it is pressed.
     */
    public static final int NORMAL = 0;
    public static final int MOUSE_OVER = 1;
    public static final int PRESSED = 2;

    /**
     * The cell label text or null for no text.
     */
    private final transient String text;

    /**
     * Size of cell.
     */
    private final transient AtRefNumber size;

    /**
     * The bounds for where the text shall be placed in the cell area.
     */
    private final transient PlaceRect cellLabelBounds;
    /**
     * The background paints of the cell according to: NORMAL, MOUSE_OVER and PRESSED. May be null for no background.
     */
    private final transient Paint[] cellBackground;

    /**
     * The color of the label as an array of colors according to:
     * NORMAL, MOUSE_OVER and PRESSED. May be null and may contain one or two entries.
     */
    private final transient Paint[] labelForeground;

    /**
     * Specifies where the text shall be painted.
     */
    private final transient DefaultRepetition labelRepetition;

    /**
     * The number of extra levels below the current level that shall be expanded by default.
     */
    private final transient int expandLevels;

    /**
     * The font of the grid cells label.
     */
    private final transient Font[] font;

    /**
     * The underline width as array according to: NORMAL, MOUSE_OVER and PRESSED. May be null and may contain one or two entries.
     */
    private final transient Integer[] underlineWidth;

    /**
     * The alignment in the x dimension.
     */
    private final transient AtRefRangeNumber alignX;

    /**
     * The alignment in the y dimension.
     */
    private final transient AtRefRangeNumber alignY;

    /**
     * The text type of the label.
     */
    private final transient int textType;

    /**
     * True if any of the backgrounds, foregrounds, underline widths or fonts has more than one entry.
     */
    private final transient boolean mouseEffects;

    // SHAPE NAME STORE
    public static final String CONTAINER_SHAPE_NAME = "_container";
    public static final String LABEL_CONTAINER_SHAPE_NAME = "_labelContainer";
    public static final String TEXT_SHAPE_NAME = "_gridRowText";
    public static final String KNOB_SHAPE_NAME = "_knobShape";
    public static final String IMAGE_SHAPE_NAME = "_imageShape";

    // COMMAND STORE

    public static final String KNOB_PRESSED_COMMAND = "knobPressed";
    public static final String LABEL_PRESSED_COMMAND = "labelPressed";


    /**
     * Uses black text, no background, a fill label area, default repetition, 999 expand levels, no
     * underline, centered text, text type 1 and applies to value 0.
     */
    public DefaultSubRowLevel(String text, AtRefNumber size, Font font)
    {
        this(text, size, AbsRect.FILL, null, Color.BLACK, new DefaultRepetition(), 999, font, null, AtFraction.CENTER, AtFraction.CENTER, 1, APPLY_TO_ALL);
    }

    /**
     * Single values are wrapped in one element arrays, so this level has no mouse over or pressed
     * effects. Alignment is centered at 0.5 and text type is 1.
     */
    public DefaultSubRowLevel(String text, AtRefNumber size, PlaceRect cellLabelBounds, Paint cellBackground, Paint labelForeground, DefaultRepetition labelRepetition, int expandLevels, Font font, int appliesTo)
    {
        this(text, size, cellLabelBounds, (cellBackground != null ? new Paint[] {cellBackground} : null), (labelForeground != null ? new Paint[] {labelForeground} : null), labelRepetition, expandLevels, (font != null ? new Font[] {font} : null), null, new AtFraction(0.5f), new AtFraction(0.5f), 1, appliesTo);
    }

    public DefaultSubRowLevel(String text, AtRefNumber size, PlaceRect cellLabelBounds, Paint cellBackground, Paint labelForeground, DefaultRepetition labelRepetition, int expandLevels, Font font, Integer underlineWidth, AtRefRangeNumber alignX, AtRefRangeNumber alignY, int textType, int appliesTo)
    {
        this(text, size, cellLabelBounds, (cellBackground != null ? new Paint[] {cellBackground} : null), (labelForeground != null ? new Paint[] {labelForeground} : null), labelRepetition, expandLevels, (font != null ? new Font[] {font} : null), (underlineWidth != null ? new Integer[] {underlineWidth} : null), alignX, alignY, textType, appliesTo);
    }

    /**
     * The arrays are indexed NORMAL, MOUSE_OVER, PRESSED. A missing entry means no effect for that
     * state; for example a two entry font array gives a mouse over font but no pressed font. Null
     * or empty arrays are stored as null.
     */
    public DefaultSubRowLevel(String text, AtRefNumber size, PlaceRect cellLabelBounds, Paint[] cellBackgrounds, Paint[] labelForegrounds, DefaultRepetition labelRepetition, int expandLevels, Font[] fonts, Integer[] underlineWidths, AtRefRangeNumber alignX, AtRefRangeNumber alignY, int textType, int appliesTo)
    {
        // A null shape is passed up because the shape needs this instance for its press conditions
        // and image overrides, and this is not usable until super returns. setShape fills it in
        // right after.
        super(null, labelRepetition, expandLevels, appliesTo);

        // The shape is built from the raw arguments, before the null and empty normalizing below,
        // so buildShape checks length itself.
        setShape(buildShape(text, cellLabelBounds, cellBackgrounds, labelForegrounds, fonts, underlineWidths, alignX, alignY, textType));

        this.text = text;
        this.size = size;
        this.cellLabelBounds = (cellLabelBounds != null ? cellLabelBounds : AbsRect.FILL);
        this.cellBackground = (cellBackgrounds != null && cellBackgrounds.length != 0 ? cellBackgrounds : null);
        this.labelForeground = (labelForegrounds != null && labelForegrounds.length != 0 ? labelForegrounds : null);
        this.labelRepetition = labelRepetition;
        this.expandLevels = expandLevels;
        this.font = (fonts != null && fonts.length != 0 ? fonts : null);
        this.underlineWidth = (underlineWidths != null && underlineWidths.length != 0 ? underlineWidths : null);
        this.alignX = alignX;
        this.alignY = alignY;
        this.textType = textType;

        // Reads the normalized fields, so an empty array counts as no entries.
        mouseEffects = (cellBackground != null && cellBackground.length > 1) ||
                        (labelForeground != null && labelForeground.length > 1) ||
                        (underlineWidth != null && underlineWidth.length > 1) ||
                        (font != null && font.length > 1);
    }

    /**
     * Builds the cell shape tree. Only entry 0 of each array is set directly; entries 1 and 2
     * become mouse over and pressed overrides. With no font given, the look and feel's
     * "Label.font" is used.
     */
    private RootAShape buildShape(String text, PlaceRect cellLabelBounds, Paint[] cellBackgrounds, Paint[] labelForegrounds, Font[] fonts, Integer[] underlineWidths, AtRefRangeNumber alignX, AtRefRangeNumber alignY, int textType)
    {
        Font font = (fonts != null && fonts.length > 0 ? fonts[0] : UIManager.getFont("Label.font"));
        Paint cellBackground = (cellBackgrounds != null && cellBackgrounds.length > 0 ? cellBackgrounds[0] : null);
        Paint labelForeground = (labelForegrounds != null && labelForegrounds.length > 0 ? labelForegrounds[0] : null);
        Integer underlineWidth = (underlineWidths != null && underlineWidths.length > 0 ? underlineWidths[0] : null);

        // The container reports its hit area so the whole cell takes mouse events, not only the
        // text.
        FillAShape containerShape = new FillAShape(CONTAINER_SHAPE_NAME, new Rectangle(1, 1, 1, 1), AbsRect.FILL, cellBackground, 1);
        containerShape.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);

        ContainerAShape labelContainerShape = new ContainerAShape(LABEL_CONTAINER_SHAPE_NAME, cellLabelBounds);
        // Clips the label to the cell so long text or images do not paint outside it.
        labelContainerShape.setAttribute(AShape.A_CLIP_TYPE, "ParentBounds");

        TextAShape textShape = new TextAShape(TEXT_SHAPE_NAME, text, AbsRect.FILL, textType, font, labelForeground, alignX, alignY, 9);
        textShape.setAttribute(AShape.A_UNDERLINE_HEIGHT, underlineWidth);
        textShape.setAttribute(AShape.A_LAYOUT, new HitShapeAShapeLayout());
        textShape.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);

        PlaceRect knobImageBounds = new AlignRect(AtFraction.START, AtFraction.CENTER);
        ImageAShape knobShape = new ImageAShape(KNOB_SHAPE_NAME, null, knobImageBounds);
        knobShape.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
        knobShape.setAttribute(AShape.A_MOUSE_CURSOR, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        PlaceRect rowImageBounds = new AlignRect(AtFraction.END, AtFraction.CENTER);
        ImageAShape rowImageShape = new ImageAShape(IMAGE_SHAPE_NAME, null, rowImageBounds);

        // Both images are sub shapes of the text, so they are placed against the text bounds: knob
        // at the start edge, row image at the end edge, both centered vertically.
        textShape.addSubShape(rowImageShape);
        textShape.addSubShape(knobShape);
        labelContainerShape.addSubShape(textShape);
        containerShape.addSubShape(labelContainerShape);

        RootAShape rootShape = new RootAShape(containerShape);
        AShapeUtil.enableMouseOverCursor(rootShape);

        // Toggle folded state of row when row header (or knob) pressed
        DefaultCommand toggleCommand = new DefaultCommand(GridRowInteractionBroker.CMD_TOGGLE_GRID_ROW_FOLDING, null, null, null);

        // Both toggle interactions need the left button. They also need their own press condition
        // object, which reads this level's fold on press flag and the row state, and the pressed
        // shape name in the press list.
        LogicalExpression leftButtonExpression = new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_BUTTON, LogicalExpression.EQUALS, MouseEvent.BUTTON1);

        LogicalExpression labelMatchExpression = new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_PRESS_LIST, LogicalExpression.FIRST_IN_COLLECTION, textShape.getName());
        LabelPressCondition labelPressMatcher = new LabelPressCondition(this);
        // Label and knob get separate interactions so each can be turned off through its own fold
        // on press flag while sharing one toggle command.
        rootShape.addInteraction(new Interaction(MouseKeyInteractor.MOUSE_PRESS, false, new AndExpression(leftButtonExpression, new AndExpression(labelPressMatcher, labelMatchExpression)), toggleCommand, true));

        LogicalExpression knobMatchExpression = new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_PRESS_LIST, LogicalExpression.FIRST_IN_COLLECTION, knobShape.getName());
        KnobPressCondition knobPressMatcher = new KnobPressCondition(this);
        rootShape.addInteraction(new Interaction(MouseKeyInteractor.MOUSE_PRESS, false, new AndExpression(leftButtonExpression, new AndExpression(knobPressMatcher, knobMatchExpression)), toggleCommand, true));

        // Set images on the knob shape and the row image shape
        AShapeUtil.addStaticOverride(knobShape, ImageAShape.A_IMAGE, new KnobImageOverride(this));
        AShapeUtil.addStaticOverride(rowImageShape, ImageAShape.A_IMAGE, new RowImageOverride(this));

        // Also fires a named command on press so listeners can tell a knob press from a label
        // press.
        AShapeUtil.addMouseFireEvent(knobShape, MouseKeyInteractor.MOUSE_PRESS, KNOB_PRESSED_COMMAND, true, true, null);
        AShapeUtil.addMouseFireEvent(textShape, MouseKeyInteractor.MOUSE_PRESS, LABEL_PRESSED_COMMAND, true, true, null);

        // Set mouse event info on over
        if(cellBackgrounds != null)
        {
            // A pressed override is only added when there is also a mouse over entry. A pressed
            // entry alone is never reachable because of the length checks nested here.
            if(cellBackgrounds.length > 1)
            {
                AShapeUtil.addEnterExitOverride(containerShape, containerShape, AShape.A_PAINT, cellBackgrounds[1], false, true);

                // Set mouse press info
                if(cellBackgrounds.length > 2)
                    AShapeUtil.addMousePressedOverride(containerShape, containerShape, AShape.A_PAINT, cellBackgrounds[2], true, false);
            }
        }

        if(labelForegrounds != null)
        {
            if(labelForegrounds.length > 1)
            {
                AShapeUtil.addEnterExitOverride(textShape, textShape, AShape.A_PAINT, labelForegrounds[1], true, true);

                // Set mouse press info
                if(labelForegrounds.length > 2)
                    AShapeUtil.addMousePressedOverride(textShape, textShape, AShape.A_PAINT, labelForegrounds[2], true, false);
            }
        }

        if(fonts != null)
        {
            if(fonts.length > 1)
            {
                AShapeUtil.addEnterExitOverride(textShape, textShape, AShape.A_FONT, fonts[1], true, true);

                // Set mouse press info
                if(fonts.length > 2)
                    AShapeUtil.addMousePressedOverride(textShape, textShape, AShape.A_FONT, fonts[2], true, false);
            }
        }

        if(underlineWidths != null)
        {
            if(underlineWidths.length > 1)
            {
                AShapeUtil.addEnterExitOverride(textShape, textShape, AShape.A_UNDERLINE_HEIGHT, underlineWidths[1], true, true);

                // Set mouse press info
                if(underlineWidths.length > 2)
                    AShapeUtil.addMousePressedOverride(textShape, textShape, AShape.A_UNDERLINE_HEIGHT, underlineWidths[2], true, false);
            }
        }

        AShapeUtil.addMouseEventBlock(containerShape, false, new Integer(MouseEvent.MOUSE_MOVED));

        return rootShape;
    }

    /**
     * Returns the border used for drawing the cell's border.
     *
     * @return The border, or null for no border.
     */
    public Border getCellBorder()
    {
        // A_BORDER is read through the TextAShape key but applies to the container shape.
        return (Border)getShapeAttribute(CONTAINER_SHAPE_NAME, TextAShape.A_BORDER);
    }

    /**
     * Sets the border used for drawing the cell's border.
     *
     * @param border The border to set, or null for no border.
     */
    public void setCellBorder(Border border)
    {
         setShapeAttribute(CONTAINER_SHAPE_NAME, TextAShape.A_BORDER, border);
    }

    /**
     * Returns the horizontal alignment of the knob image.
     *
     * @return The horizontal alignment of the knob image, or null if it is not aligned.
     */
    public AtRefRangeNumber getKnobImageAlignX()
    {
        PlaceRect rect = (PlaceRect)getShapeAttribute(KNOB_SHAPE_NAME, TextAShape.A_PLACE_RECT);
        return (rect instanceof AlignRect ? ((AlignRect)rect).getXAlign() : null);
    }

    /**
     * Sets the horizontal alignment of the knob image.
     *
     * @param alignX The horizontal alignment of the knob image.
     */
    public void setKnobImageAlignX(AtRefRangeNumber alignX)
    {
        // Keeps the current vertical alignment. If the knob bounds are not an AlignRect, the other
        // axis becomes null.
        PlaceRect rect = new AlignRect(alignX, getKnobImageAlignY());
        setShapeAttribute(KNOB_SHAPE_NAME, TextAShape.A_PLACE_RECT, rect);
    }

    /**
     * Returns the vertical alignment of the knob image.
     *
     * @return The vertical alignment of the knob image, or null if it is not aligned.
     */
    public AtRefRangeNumber getKnobImageAlignY()
    {
        PlaceRect rect = (PlaceRect)getShapeAttribute(KNOB_SHAPE_NAME, TextAShape.A_PLACE_RECT);
        return (rect instanceof AlignRect ? ((AlignRect)rect).getYAlign() : null);
    }

    /**
     * Sets the vertical alignment of the knob image.
     *
     * @param alignY The vertical alignment of the knob image.
     */
    public void setKnobImageAlignY(AtRefRangeNumber alignY)
    {
        PlaceRect rect = new AlignRect(getKnobImageAlignX(), alignY);
        setShapeAttribute(KNOB_SHAPE_NAME, TextAShape.A_PLACE_RECT, rect);
    }

    public AtRefRangeNumber getRowImageAlignX()
    {
        PlaceRect rect = (PlaceRect)getShapeAttribute(IMAGE_SHAPE_NAME, TextAShape.A_PLACE_RECT);
        return (rect instanceof AlignRect ? ((AlignRect)rect).getXAlign() : null);
    }

    public void setRowImageAlignX(AtRefRangeNumber alignX)
    {
        PlaceRect rect = new AlignRect(alignX, getRowImageAlignY());
        setShapeAttribute(IMAGE_SHAPE_NAME, TextAShape.A_PLACE_RECT, rect);
    }

    public AtRefRangeNumber getRowImageAlignY()
    {
        PlaceRect rect = (PlaceRect)getShapeAttribute(IMAGE_SHAPE_NAME, TextAShape.A_PLACE_RECT);
        return (rect instanceof AlignRect ? ((AlignRect)rect).getYAlign() : null);
    }

    public void setRowImageAlignY(AtRefRangeNumber alignY)
    {
        PlaceRect rect = new AlignRect(getRowImageAlignX(), alignY);
        setShapeAttribute(IMAGE_SHAPE_NAME, TextAShape.A_PLACE_RECT, rect);
    }

    public int getTextAntiAlias()
    {
        Integer antiAlias = (Integer)getShapeAttribute(TEXT_SHAPE_NAME, TextAShape.A_ANTI_ALIAS);
        // An unset attribute reads as 9, the same value buildShape passes to the text shape.
        return (antiAlias == null ? 9 : antiAlias);
    }

    public void setTextAntiAlias(int antiAlias)
    {
        // 0 clears the attribute, so a later getTextAntiAlias returns 9, not 0.
        setShapeAttribute(TEXT_SHAPE_NAME, TextAShape.A_ANTI_ALIAS, (antiAlias == 0 ? null : new Integer(antiAlias)));
    }

    private Object getShapeAttribute(String shapeName, PropertyKey attribute)
    {
        // Throws if the named sub shape is not in the tree; all callers use the shape name
        // constants built in buildShape.
        return getShape().getSubShapeDeep(shapeName).getAttribute(attribute);
    }

    private void setShapeAttribute(String shapeName, PropertyKey attribute, Object value)
    {
        getShape().getSubShapeDeep(shapeName).setAttribute(attribute, value);
    }

    /**
     * Returns the cursor to use.
     *
     * @return The cursor. May be null for default behavior.
     */
    public Cursor getLabelCursor()
    {
        return (Cursor)getShapeAttribute(TEXT_SHAPE_NAME, AShape.A_MOUSE_CURSOR);
    }

    /**
     * Sets the cursor label shall use. May be null for default behavior.
     *
     * @param cursor The label cursor. May be null for default behavior.
     */
    public void setLabelCursor(Cursor cursor)
    {
        setShapeAttribute(TEXT_SHAPE_NAME, AShape.A_MOUSE_CURSOR, cursor);
    }

    /**
     * Returns the cursor to use.
     *
     * @return The cursor. May be null for default behavior.
     */
    public Cursor getCellCursor()
    {
        return (Cursor)getShapeAttribute(CONTAINER_SHAPE_NAME, AShape.A_MOUSE_CURSOR);
    }

    /**
     * Sets the cursor the cell shall use. May be null for default behavior.
     *
     * @param cursor The cell cursor. May be null for default behavior.
     */
    public void setCellCursor(Cursor cursor)
    {
        setShapeAttribute(CONTAINER_SHAPE_NAME, AShape.A_MOUSE_CURSOR, cursor);
    }

    /**
     * Returns the cursor to use.
     *
     * @return The cursor. May be null for default behavior.
     */
    public Cursor getKnobCursor()
    {
        return (Cursor)getShapeAttribute(KNOB_SHAPE_NAME, AShape.A_MOUSE_CURSOR);
    }

    /**
     * Sets the cursor the knob shall use. May be null for default behavior.
     *
     * @param cursor The knob cursor. May be null for default behavior.
     */
    public void setKnobCursor(Cursor cursor)
    {
        setShapeAttribute(KNOB_SHAPE_NAME, AShape.A_MOUSE_CURSOR, cursor);
    }

    /**
     * Returns the knob image to use when the folder of the current row is expanded.
     *
     * @return The knob expanded image. May be null for no knob.
     */
    public XtdImage getKnobExpandedImage()
    {
        return knobExpandedImage;
    }

    /**
     * Sets the knob image to use when the folder of the current row is expanded.
     *
     * @param knobExpandedImage The knob expanded image. May be null for no knob.
     */
    public void setKnobExpandedImage(XtdImage knobExpandedImage)
    {
        this.knobExpandedImage = knobExpandedImage;
    }

    /**
     * Returns the knob image to use when the folder of the current row is folded.
     *
     * @return The knob folded image. May be null for no knob.
     */
    public XtdImage getKnobFoldedImage()
    {
        return knobFoldedImage;
    }

    /**
     * Sets the knob image to use when the folder of the current row is folded.
     *
     * @param knobFoldedImage The knob folded image. May be null for no knob.
     */
    public void setKnobFoldedImage(XtdImage knobFoldedImage)
    {
        this.knobFoldedImage = knobFoldedImage;
    }

    /**
     * Returns the image to use for row headers when the row is not a leaf row.
     *
     * @return The row image to use for folder rows, or null for no image.
     */
    public XtdImage getRowFolderImage()
    {
        return rowFolderImage;
    }

    /**
     * Sets the image to use for row headers when the row is not a leaf row.
     *
     * @param rowFolderImage The row image to use for folder rows, or null for no image.
     */
    public void setRowFolderImage(XtdImage rowFolderImage)
    {
        this.rowFolderImage = rowFolderImage;
    }

    /**
     * Returns the image to use for leaf rows.
     *
     * @return The row image to use for leaf rows, or null for no image.
     */
    public XtdImage getRowLeafImage()
    {
        return rowLeafImage;
    }

    /**
     * Sets the image to use for leaf rows.
     *
     * @param rowLeafImage The row image to use for leaf rows, or null for no image.
     */
    public void setRowLeafImage(XtdImage rowLeafImage)
    {
        this.rowLeafImage = rowLeafImage;
    }

    /**
     * Returns if an expanded row shall be folded when the knob is pressed.
     * <p/>
     * The default is true.
     *
     * @return True if an expanded row shall be folded when the knob is pressed.
     * @see #setLabelFoldOnPress(boolean)
     */
    public boolean getKnobFoldOnPress()
    {
        return knobFoldOnPress;
    }

    /**
     * Sets if an expanded row shall be folded when the knob is pressed.
     * <p/>
     * The default is true.
     *
     * @param knobFoldOnPress True if an expanded row shall be folded when the knob is pressed.
     * @see #setLabelFoldOnPress(boolean)
     */
    public void setKnobFoldOnPress(boolean knobFoldOnPress)
    {
        this.knobFoldOnPress = knobFoldOnPress;
    }

    /**
     * Returns if an expanded row shall be folded when the label is pressed.
     * <p/>
     * The default is true.
     *
     * @return The labelFoldOnPress behaviour.
     * @see #setKnobFoldOnPress(boolean)
     */
    public boolean getLabelFoldOnPress()
    {
        return labelFoldOnPress;
    }

    /**
     * Sets if an expanded row shall be folded when the label is pressed.
     * <p/>
     * The default is true.
     *
     * @param labelFoldOnPress The labelFoldOnPress behaviour.
     * @see #setKnobFoldOnPress(boolean)
     */
    public void setLabelFoldOnPress(boolean labelFoldOnPress)
    {
        this.labelFoldOnPress = labelFoldOnPress;
    }

    public boolean isPaintLabel(int row, int level)
    {
        // A null repetition paints the label on every row.
        return (labelRepetition == null ? true : labelRepetition.appliesTo(row, level));
    }

    public String getText()
    {
        return text;
    }

    public AtRefNumber getSize()
    {
        return size;
    }

    public PlaceRect getCellLabelBounds()
    {
        return cellLabelBounds;
    }

    public Paint[] getCellBackground()
    {
        return cellBackground;
    }

    public Paint[] getLabelForeground()
    {
        return labelForeground;
    }

    public DefaultRepetition getLabelRepetition()
    {
        return labelRepetition;
    }

    /**
     * Returns this class's own final copy, not the value in SubRowLevel, so setExpandLevels on the
     * superclass does not change what this returns.
     */
    @Override
    public int getExpandLevels()
    {
        return expandLevels;
    }

    public Font[] getFont()
    {
        return font;
    }

    public Integer[] getUnderlineWidth()
    {
        return underlineWidth;
    }

    public AtRefRangeNumber getAlignX()
    {
        return alignX;
    }

    public AtRefRangeNumber getAlignY()
    {
        return alignY;
    }

    public int getTextType()
    {
        return textType;
    }

    public boolean hasMouseEffects()
    {
        return mouseEffects;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;

        if(!(obj instanceof DefaultSubRowLevel))
            return false;

        DefaultSubRowLevel l = (DefaultSubRowLevel)obj;

        // Compares the constructor values only. The images, fold flags, appliesTo and later shape
        // attribute changes such as cursors and borders are ignored. No matching hashCode is
        // shown.
        return  expandLevels == l.expandLevels &&
                textType == l.textType &&
                MigUtil.equals(text, l.text) &&
                MigUtil.equals(size, l.size) &&
                MigUtil.equals(cellLabelBounds, l.cellLabelBounds) &&
                MigUtil.equals(labelRepetition, l.labelRepetition) &&
                MigUtil.equals(alignX, l.alignX) &&
                MigUtil.equals(alignY, l.alignY) &&
                Arrays.equals(cellBackground, l.cellBackground) &&
                Arrays.equals(labelForeground, l.labelForeground) &&
                Arrays.equals(font, l.font) &&
                Arrays.equals(underlineWidth, l.underlineWidth);
    }

    @Override
    public String toString()
    {
        DefaultRepetition labelsRepetition = getLabelRepetition();
        // Throws if appliesTo is outside 0..4, the range of APPLY_STRS.
        return "Applies to: " + APPLY_STRS[getAppliesTo()] + ", For Rows: (" + (labelsRepetition != null ? labelsRepetition.toString() : "all") + ")";
    }
}
