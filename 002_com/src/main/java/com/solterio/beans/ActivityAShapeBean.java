package com.solterio.beans;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.DrawAShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;

/**
 * The look and feel of the activity views whose activity has the bean's paint context (see
 * <code>Activity.setPaintContext</code>); activities with a paint context no bean has are painted
 * with the defaults. The views are painted with a shape tree of a background
 * ("defaultBackground") with an outline ("defaultOutline"), a title ("defaultTitleText", from the
 * title template, e.g. "($startTime$) $summary$") and a text ("defaultText", the description).
 * These names are what <code>ActivityInteractor.setStaticOverride</code> takes.
 */
public class ActivityAShapeBean
{
    /** Paint context -> bean. */
    private static final HashMap beans = new HashMap(8);
    private static final ActivityAShapeBean DEFAULT = new ActivityAShapeBean();

    private Paint background = new Color(170, 190, 240);
    private double cornerRadius = 0;
    private boolean draggable = true;
    private Cursor mouseOverCursor = null;
    private int mouseOverSummaryUnderline = 0;
    private Paint outlinePaint = null;
    private String paintContext = null;
    private int resizeHandles = 0;
    private int textAntiAlias = 5;
    private Font textFont = null;
    private Paint textForeground = null;
    private AtRefRangeNumber titleAlignY = null;
    private Font titleFont = null;
    private Paint titleForeground = Color.BLACK;
    private PlaceRect titlePlaceRect = new AbsRect(new AtStart(2f), new AtStart(0f), new AtEnd(0f), new AtStart(14f), null, null, null);
    private String titleTemplate = "$summary$";

    private RootAShape shape = null;

    public ActivityAShapeBean()
    {
    }

    /**
     * @return the bean of the paint context, or one with the defaults if there is none.
     */
    public static ActivityAShapeBean getBean(String paintContext)
    {
        synchronized(beans)
        {
            ActivityAShapeBean bean = (ActivityAShapeBean)beans.get(paintContext);
            return bean != null ? bean : DEFAULT;
        }
    }

    /**
     * @param bounds the rectangle the shape is to be painted in next.
     * @return the shape tree of the views, with the background shaped for the rectangle.
     */
    public RootAShape getShape(Rectangle bounds)
    {
        if(shape == null)
            shape = createShape();
        if(cornerRadius > 0)
            shape.getSubShapeDeep("defaultBackground").setAttribute(AShape.A_SHAPE, new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, cornerRadius * 2, cornerRadius * 2));
        return shape;
    }

    private RootAShape createShape()
    {
        RootAShape root = new RootAShape("activity");
        FillAShape bg = new FillAShape("defaultBackground", new Rectangle(), AbsRect.FILL, background, textAntiAlias);
        bg.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
        bg.setAttribute(AShape.A_MOUSE_CURSOR, mouseOverCursor);
        root.addSubShape(bg);
        DrawAShape outline = new DrawAShape("defaultOutline", null, AbsRect.FILL, outlinePaint, new BasicStroke(1f), textAntiAlias);
        outline.setAttribute(AShape.A_SHAPE, AShape.A_INHERIT);
        bg.addSubShape(outline);
        TextAShape title = new TextAShape("defaultTitleText", titleTemplate, titlePlaceRect, 0, titleFont, titleForeground, null, titleAlignY, textAntiAlias);
        title.setAttribute(AShape.A_CLIP_TYPE, AShape.CLIP_PARENT_BOUNDS);
        bg.addSubShape(title);
        TextAShape text = new TextAShape("defaultText", "$description$", new AbsRect(new AtStart(2f), new AtStart(14f), new AtEnd(0f), new AtEnd(0f), null, null, null), 0, textFont, textForeground, null, null, textAntiAlias);
        text.setAttribute(AShape.A_CLIP_TYPE, AShape.CLIP_PARENT_BOUNDS);
        bg.addSubShape(text);
        AShapeUtil.enableMouseOverCursor(root);
        if(mouseOverSummaryUnderline > 0)
            AShapeUtil.addEnterExitOverride(bg, title, AShape.A_UNDERLINE_HEIGHT, Integer.valueOf(mouseOverSummaryUnderline), false, false);
        return root;
    }

    /**
     * @return if the views can be moved and resized with the mouse.
     */
    public boolean isDraggable()
    {
        return draggable;
    }

    /**
     * @return -1 if the views can not be resized with the mouse, else they can at both ends.
     */
    public int getResizeHandles()
    {
        return resizeHandles;
    }

    public void setBackground(Paint paint)
    {
        background = paint;
        shape = null;
    }

    public void setCornerRadius(double radius)
    {
        cornerRadius = radius;
        shape = null;
    }

    public void setDraggable(boolean b)
    {
        draggable = b;
    }

    public void setMouseOverCursor(Cursor cursor)
    {
        mouseOverCursor = cursor;
        shape = null;
    }

    /**
     * @param height the height of the line under the title while the mouse is over the view, 0 for none.
     */
    public void setMouseOverSummaryUnderline(int height)
    {
        mouseOverSummaryUnderline = height;
        shape = null;
    }

    public void setOutlinePaint(Paint paint)
    {
        outlinePaint = paint;
        shape = null;
    }

    /**
     * @param paintContext the paint context of the activities painted with this bean.
     */
    public void setPaintContext(String paintContext)
    {
        synchronized(beans)
        {
            if(beans.get(this.paintContext) == this)
                beans.remove(this.paintContext);
            this.paintContext = paintContext;
            beans.put(paintContext, this);
        }
    }

    public void setResizeHandles(int handles)
    {
        resizeHandles = handles;
    }

    /**
     * @param hint the anti alias hint of texts and shapes, 1 off, else on.
     */
    public void setTextAntiAlias(int hint)
    {
        textAntiAlias = hint;
        shape = null;
    }

    public void setTextFont(Font font)
    {
        textFont = font;
        shape = null;
    }

    /**
     * @param paint the paint of the text under the title, <code>null</code> for no text.
     */
    public void setTextForeground(Paint paint)
    {
        textForeground = paint;
        shape = null;
    }

    public void setTitleAlignY(AtRefRangeNumber align)
    {
        titleAlignY = align;
        shape = null;
    }

    public void setTitleFont(Font font)
    {
        titleFont = font;
        shape = null;
    }

    public void setTitleForeground(Paint paint)
    {
        titleForeground = paint;
        shape = null;
    }

    public void setTitlePlaceRect(PlaceRect placeRect)
    {
        titlePlaceRect = placeRect;
        shape = null;
    }

    /**
     * @param template the title, where <code>$summary$</code>, <code>$startTime$</code> and the
     * other properties of <code>ActivityInteractor</code> are filled in.
     */
    public void setTitleTemplate(String template)
    {
        titleTemplate = template;
        shape = null;
    }
}
