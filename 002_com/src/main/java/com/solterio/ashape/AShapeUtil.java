package com.solterio.ashape;

import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.expression.AndExpression;
import com.solterio.util.expression.Expression;
import com.solterio.util.expression.LogicalExpression;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;

import java.awt.Color;
import java.awt.Polygon;

/**
 * Creates and configures attributed shapes.
 */
public final class AShapeUtil
{
    private AShapeUtil()
    {
    }

    /**
     * @param name the name of the shape.
     * @return the shape shown where activity views do not fit: a small gray arrow pointing down in
     * the bottom right corner.
     */
    public static RootAShape createDefaultNoFitShape(String name)
    {
        RootAShape root = new RootAShape(name);
        Polygon arrow = new Polygon(new int[] {0, 8, 4}, new int[] {0, 0, 4}, 3);
        root.addSubShape(new FillAShape(name + "Arrow", arrow, new AbsRect(new AtEnd(-12f), new AtEnd(-7f), new AtEnd(-3f), new AtEnd(-2f), null, null, null), Color.GRAY, 9));
        return root;
    }

    /**
     * Overrides an attribute of <code>target</code> while the mouse is over <code>source</code>.
     *
     * @param exclusive if only while <code>source</code> is the topmost shape under the mouse.
     * @param consume if the event that sets the override is consumed.
     */
    public static void addEnterExitOverride(AShape source, AShape target, PropertyKey attr, Object value, boolean exclusive, boolean consume)
    {
        RootAShape root = getRoot(source);
        String name = source.getName();
        root.addInteraction(new Interaction(MouseKeyInteractor.MOUSE_ENTER, false,
                new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_OVER_LIST, exclusive ? LogicalExpression.FIRST_IN_COLLECTION : LogicalExpression.IN_COLLECTION, name),
                new DefaultCommand(DefaultInteractionBroker.CMD_ADD_OVERRIDE, attr, value, target), consume));
        root.addInteraction(new Interaction(MouseKeyInteractor.MOUSE_EXIT, false,
                new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_OVER_LIST, exclusive ? LogicalExpression.NOT_FIRST_IN_COLLECTION : LogicalExpression.NOT_IN_COLLECTION, name),
                new DefaultCommand(DefaultInteractionBroker.CMD_REMOVE_OVERRIDE, attr, null, target), false));
    }

    /**
     * Overrides an attribute of <code>target</code> from a press on <code>source</code> until the
     * release.
     *
     * @param exclusive if only when <code>source</code> is the topmost shape pressed.
     * @param consume if the press is consumed.
     */
    public static void addMousePressedOverride(AShape source, AShape target, PropertyKey attr, Object value, boolean exclusive, boolean consume)
    {
        RootAShape root = getRoot(source);
        Expression pressed = createHitExpression(MouseKeyInteractor.PROP_MOUSE_PRESS_LIST, source, exclusive);
        root.addInteraction(new Interaction(MouseKeyInteractor.MOUSE_PRESS, false, pressed,
                new DefaultCommand(DefaultInteractionBroker.CMD_ADD_OVERRIDE, attr, value, target), consume));
        root.addInteraction(new Interaction(MouseKeyInteractor.MOUSE_RELEASE, false, pressed,
                new DefaultCommand(DefaultInteractionBroker.CMD_REMOVE_OVERRIDE, attr, null, target), false));
    }

    /**
     * Consumes the mouse events over <code>shape</code>, so they go no further.
     *
     * @param exclusive if only when <code>shape</code> is the topmost shape under the mouse.
     * @param eventId the id of the events to consume, e.g. 503 for MouseEvent.MOUSE_MOVED, or
     * <code>null</code> for all.
     */
    public static void addMouseEventBlock(AShape shape, boolean exclusive, Integer eventId)
    {
        Expression exp = createHitExpression(MouseKeyInteractor.PROP_MOUSE_OVER_LIST, shape, exclusive);
        if (eventId != null)
            exp = new AndExpression(exp, new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_EVENT_ID, LogicalExpression.EQUALS, eventId));
        getRoot(shape).addInteraction(new Interaction(MouseKeyInteractor.MOUSE_EVENT, false, exp, new DefaultCommand(null, null, null, null), true));
    }

    /**
     * Fires an interaction event whose command value is <code>command</code> when the trigger
     * happens on <code>shape</code>.
     *
     * @param trigger e.g. {@link MouseKeyInteractor#MOUSE_PRESS}.
     * @param exclusive if only when <code>shape</code> is the topmost shape hit.
     * @param consume if the event is consumed.
     * @param target the target of the command, or <code>null</code>.
     */
    public static void addMouseFireEvent(AShape shape, PropertyKey trigger, String command, boolean exclusive, boolean consume, Object target)
    {
        String list = trigger == MouseKeyInteractor.MOUSE_PRESS || trigger == MouseKeyInteractor.MOUSE_RELEASE ?
                MouseKeyInteractor.PROP_MOUSE_PRESS_LIST : MouseKeyInteractor.PROP_MOUSE_OVER_LIST;
        getRoot(shape).addInteraction(new Interaction(trigger, false, createHitExpression(list, shape, exclusive),
                new DefaultCommand(DefaultInteractionBroker.CMD_FIRE_EVENT, null, command, target), consume));
    }

    /**
     * Paints an attribute of <code>shape</code> with the value the filter gives for the
     * interacted object.
     */
    public static void addStaticOverride(AShape shape, PropertyKey attr, OverrideFilter filter)
    {
        shape.addStaticOverride(attr, filter);
    }

    /**
     * Shows the mouse cursor ({@link AShape#A_MOUSE_CURSOR}) of the shapes while the mouse is over them.
     */
    public static void enableMouseOverCursor(RootAShape root)
    {
        root.setMouseOverCursor(true);
    }

    private static Expression createHitExpression(String listProperty, AShape shape, boolean exclusive)
    {
        return new LogicalExpression(listProperty, exclusive ? LogicalExpression.FIRST_IN_COLLECTION : LogicalExpression.IN_COLLECTION, shape.getName());
    }

    private static RootAShape getRoot(AShape shape)
    {
        RootAShape root = shape.getRootShape();
        if (root == null)
            throw new IllegalStateException("Shape not in a tree with a root: " + shape);
        return root;
    }
}
