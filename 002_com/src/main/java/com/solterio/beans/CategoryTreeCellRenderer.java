/*
 * Renders every Category row of a CategoryTree with one reusable shape tree, built on first use
 * from the bean's look settings: a root holding a leaf row and a folder row, each with a check
 * box, a spacer and a label. Each render shows the row matching the category's kind, sets font,
 * colour, underline, background and check image from its selection state, and returns the same
 * AShapeComponent every time. Once interaction listeners are set, it also creates and caches
 * interactors per parent/category id pair, which CategoryTree later reads to route input events.
 * setInteractionListeners clears that cache, so interactors are rebuilt on the next render.
 */
package com.solterio.beans;

import com.solterio.ashape.AShapeComponent;
import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.Visibility;
import com.solterio.ashape.interaction.AShapeAnimatorBroker;
import com.solterio.ashape.interaction.CompositeBroker;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.layout.AShapeLayout;
import com.solterio.ashape.layout.RowAShapeLayout;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.ContainerAShape;
import com.solterio.ashape.shapes.DrawAShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.ImageAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryInteractionBroker;
import com.solterio.calendar.category.CategoryStaticInteractor;
import com.solterio.util.DualObject;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

class CategoryTreeCellRenderer implements TreeCellRenderer
{
    /**
     * Maps a DualObject of (parent id, category id) to that row's Interactor array; a category
     * shown under two parents gets two entries. Reads and writes synchronize on the map itself.
     */
    private final HashMap interactorCache = new HashMap();

    /**
     * Null until setInteractionListeners is called; while null, rendering neither creates nor sets
     * interactors.
     */
    private InteractionListener[] interactionListeners = null;
    /**
     * Built on the first render; buildShapes runs only while this is null, so later changes to the
     * bean's look settings are not picked up by an existing shape tree.
     */
    private RootAShape rootShape = null;

    private AShapeComponent component = null;
    private final CategoryTreeBean bean;

    public CategoryTreeCellRenderer(CategoryTreeBean ctb)
    {
        bean = ctb;
    }

    /**
     * Part names end in _l for the leaf row and _f for the folder row;
     * getTreeCellRendererComponent finds parts by these exact names, so renaming one here breaks
     * the lookups there.
     */
    private synchronized void buildShapes()
    {
        // The root shape that holds the leaf and the folder rows
        rootShape = new RootAShape("ctRoot");

        // Sub-shapes are added in the order check box, spacer, label, matching the three sizes
        // from createRowLayout: check width, icon-text gap, then null.
        AShape bLayLeaf = addBackgroundShape(rootShape, bean.getLeafBackground(), bean.getLeafMouseOverBackground(), bean.getLeafIconTextGap(), bean.getLeafCheckWidth(), "_l");
        addCheckShape(bLayLeaf, bean.getLeafCheckPlaceRect(), bean.getLeafCheckIconPlaceRect(), bean.getLeafCheckForeground(), bean.getLeafCheckMouseOverForeground(), bean.getLeafCheckBackground(), bean.getLeafCheckMouseOverBackground(), bean.getLeafCheckShape(), bean.getLeafCheckCursor(), bean.isLeafCheckSelectable(), "_l");
        bLayLeaf.addSubShape(new ContainerAShape("leafSpacer", AbsRect.FILL));
        addLabelShape(bLayLeaf, new AtStart(0), new AtFraction(0.5f), bean.getLeafForeground(), bean.getLeafMouseOverForeground(), bean.getLeafFont(), bean.getLeafMouseOverFont(), bean.getLeafLabelCursor(), bean.getAntiAliasHint(), bean.isLeafLabelSelectable(), bean.getLeafUnderline(), bean.getLeafMouseOverUnderline(), "_l");

        AShape bLayFolder = addBackgroundShape(rootShape, bean.getFolderBackground(), bean.getFolderMouseOverBackground(), bean.getFolderIconTextGap(), bean.getFolderCheckWidth(), "_f");
        addCheckShape(bLayFolder, bean.getFolderCheckPlaceRect(), bean.getFolderCheckIconPlaceRect(), bean.getFolderCheckForeground(), bean.getFolderCheckMouseOverForeground(), bean.getFolderCheckBackground(), bean.getFolderCheckMouseOverBackground(), bean.getFolderCheckShape(),  bean.getFolderCheckCursor(), bean.isFolderCheckSelectable(), "_f");
        bLayFolder.addSubShape(new ContainerAShape("folderSpacer", AbsRect.FILL));
        addLabelShape(bLayFolder, new AtStart(0), new AtFraction(0.5f), bean.getFolderForeground(), bean.getFolderMouseOverForeground(), bean.getFolderFont(), bean.getFolderMouseOverFont(), bean.getFolderLabelCursor(), bean.getAntiAliasHint(), bean.isFolderLabelSelectable(), bean.getFolderUnderline(), bean.getFolderMouseOverUnderline(), "_f");

        AShapeUtil.enableMouseOverCursor(rootShape);
        AShapeUtil.addMouseEventBlock(rootShape, false, null);

        component = new AShapeComponent();
        component.setShape(rootShape, false);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // A non-Category value or a tree of another type gets a fresh "Error!" label instead of
        // the shared component.
        if(!(value instanceof Category) || !(tree instanceof CategoryTree))
            return new JLabel("Error!");

        if(rootShape == null)
            buildShapes();

        Category category = (Category) value;
        Object catId = category.getId();
        CategoryTree categoryTree = (CategoryTree) tree;

        // The whole interactor lookup or creation runs under the cache lock, so
        // setInteractionListeners cannot clear the cache halfway through.
        if(interactionListeners != null)
        {
            synchronized(interactorCache)
            {
                Category pCategory = category.getParentCategory();
                Object[] pIds = category.getParentIDs();
                // The row check avoids the IndexOutOfBoundsException that getCategoryAtRow throws
                // for rows that do not exist; while the tree lays out an expansion the row may not
                // yet show this category, so its parent is taken only from a row that does.
                if(pIds != null && pIds.length > 1 && row >= 0 && row < tree.getRowCount() && tree.getPathForRow(row).getLastPathComponent() == category)
                    pCategory = categoryTree.getCategoryAtRow(row);
                // A top-level category with no parent gets null as the parent part of the key.
                Object pCatId = pCategory != null ? pCategory.getId() : null;

                // Pairing the parent id with the category id keeps separate interactors for the
                // same category shown under different parents.
                DualObject dualObject = new DualObject(pCatId, catId);
                Interactor[] ints = (Interactor[]) interactorCache.get(dualObject);

                if(ints == null)
                {
                    // Built once per key; the DefaultInteractionBroker keeps the
                    // interactionListeners current at that moment, which is why
                    // setInteractionListeners must clear the cache.
                    InteractionBroker broker = new CompositeBroker(new InteractionBroker[] {
                            new CategoryInteractionBroker(catId),
                            new DefaultInteractionBroker(tree, interactionListeners),
                            AShapeAnimatorBroker.getInstance()
                    });

                    ints = new Interactor[] {
                            new MouseKeyInteractor(catId, broker, rootShape.getInteractions()),
                            new CategoryStaticInteractor(catId)
                    };

                    // One listener is shared by both interactors; on any property change it asks
                    // the tree to refresh this category's node.
                    CategoryNodeChangeListener listener = new CategoryNodeChangeListener(this, tree, catId, pCategory);
                    for(int i = 0; i < ints.length; i++)
                         ints[i].addOverrideListener(listener, false);

                    interactorCache.put(dualObject, ints);
                }

                // The single root shape is rebound to this row's interactors on every render,
                // since every row is drawn with it.
                rootShape.setInteractors(ints);
            }
        }

        component.setRelativeToComponent(tree);

        // The checked state has three values: null picks the half-selected icon, true the selected
        // icon and false no image.
        Boolean chkObj = CategoryTreeBean.getCheckedState(categoryTree.getCheckSelectedKey(), category);
        boolean isFolder = category.getChildCount() > 0; // If it is an empty folder we say it is not a folder
        boolean labelSelected = MigUtil.isTrue(category.getProperty(categoryTree.getLabelSelectedKey()));

        AShape bLayLeaf = rootShape.getSubShapeDeep("ctBLay_l");
        AShape bLayFolder = rootShape.getSubShapeDeep("ctBLay_f");
        // Each selected-state value falls back to the normal one when unset: a selected folder
        // label with no selected font is drawn in the folder font.
        if(isFolder)
        {
            AShape label = rootShape.getSubShapeDeep("ctLab_f");
            Font font = labelSelected && bean.getFolderSelectedFont() != null ? bean.getFolderSelectedFont() : bean.getFolderFont();
            label.setAttribute(AShape.A_FONT, font);
            Color paint = labelSelected && bean.getFolderSelectedForeground() != null ? bean.getFolderSelectedForeground() : bean.getFolderForeground();
            label.setAttribute(AShape.A_PAINT, paint);
            Integer underline = labelSelected && bean.getFolderSelectedUnderline() != null ? bean.getFolderSelectedUnderline() : bean.getFolderUnderline();
            label.setAttribute(AShape.A_UNDERLINE_HEIGHT, underline);
            Paint background = labelSelected && bean.getFolderSelectedBackground() != null ? bean.getFolderSelectedBackground() : bean.getFolderBackground();
            bLayFolder.setAttribute(AShape.A_PAINT, background);

            AShape img = rootShape.getSubShapeDeep("ctChkImg_f");
            if(img != null)
            {
                XtdImage image = chkObj == null ? bean.getFolderCheckHalfSelectedIcon() : (chkObj ? bean.getFolderCheckSelectedIcon() : null);
                img.setAttribute(AShape.A_IMAGE, image);
            }
            // The preferred height is set on every render because one shape tree serves both leaf
            // and folder rows, which may differ in height.
            rootShape.setAttribute(AShape.A_PREFERRED_HEIGHT, new Integer(bean.getFolderRowHeight()));
        } else
        {
            AShape label = rootShape.getSubShapeDeep("ctLab_l");
            Font font = labelSelected && bean.getLeafSelectedFont() != null ? bean.getLeafSelectedFont() : bean.getLeafFont();
            label.setAttribute(AShape.A_FONT, font);
            Color paint = labelSelected && bean.getLeafSelectedForeground() != null ? bean.getLeafSelectedForeground() : bean.getLeafForeground();
            label.setAttribute(AShape.A_PAINT, paint);
            Integer underline = labelSelected && bean.getLeafSelectedUnderline() != null ? bean.getLeafSelectedUnderline() : bean.getLeafUnderline();
            label.setAttribute(AShape.A_UNDERLINE_HEIGHT, underline);
            Paint background = labelSelected && bean.getLeafSelectedBackground() != null ? bean.getLeafSelectedBackground() : bean.getLeafBackground();
            bLayLeaf.setAttribute(AShape.A_PAINT, background);

            AShape img = rootShape.getSubShapeDeep("ctChkImg_l");
            if(img != null)
            {
                XtdImage image = chkObj == null ? bean.getLeafCheckHalfSelectedIcon() : (chkObj ? bean.getLeafCheckSelectedIcon() : null);
                img.setAttribute(AShape.A_IMAGE, image);
            }
            rootShape.setAttribute(AShape.A_PREFERRED_HEIGHT, new Integer(bean.getLeafRowHeight()));
        }

        // Both rows stay in the shape tree and only the one matching the category's kind is shown,
        // while check box visibility follows the bean's flags for each kind.
        rootShape.getSubShapeDeep("ctChkBb_l").setAttribute(AShape.A_VISIBILITY, bean.isLeafCheckVisible() ? Visibility.TRUE : Visibility.FALSE);
        rootShape.getSubShapeDeep("ctChkBb_f").setAttribute(AShape.A_VISIBILITY, bean.isFolderCheckVisible() ? Visibility.TRUE : Visibility.FALSE);
        bLayLeaf.setAttribute(AShape.A_VISIBILITY, isFolder ? Visibility.FALSE : Visibility.TRUE);
        bLayFolder.setAttribute(AShape.A_VISIBILITY, isFolder ? Visibility.TRUE : Visibility.FALSE);

        return component;
    }

    /**
     * Creates the row's fill, named ctBLay plus the suffix, gives it the row layout, and adds an
     * enter/exit override to swap its paint only when a mouse-over paint is given.
     */
    private AShape addBackgroundShape(final AShape rootShape, Paint background, Paint overPaint, int iconTextGap, int iconWidth, String suffix)
    {
        AShape backgr = new FillAShape("ctBLay" + suffix, new Rectangle(0, 0, 1, 1), AbsRect.FILL, background, 1);
        backgr.setAttribute(AShape.A_LAYOUT, createRowLayout(iconTextGap, iconWidth));
        rootShape.addSubShape(backgr);
        if(overPaint != null)
        {
            AShapeUtil.addEnterExitOverride(backgr, backgr, AShape.A_PAINT, overPaint, false, true);
        }
        return backgr;
    }

    private void addLabelShape(final AShape backgr, AtRefRangeNumber xPos, AtRefRangeNumber yPos, Color foreground, Color mouseOverForeground, Font font, Font mouseOverFont, Cursor cursor, int antiAliasHint, boolean selectable, Integer underline, Integer overUnderline, String suffix)
    {
        // The label is named ctLab plus the suffix, reports its hit area and fires "labelClicked"
        // on a mouse press; each mouse-over value becomes an enter/exit override only when it is
        // not null.
        AShape label = new TextAShape("ctLab" + suffix, "$categoryName$",
                AbsRect.FILL, 1, font, foreground, xPos, yPos, antiAliasHint);
        label.setAttribute(AShape.A_UNDERLINE_HEIGHT, underline);
        label.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
        if(cursor != null)
            label.setAttribute(AShape.A_MOUSE_CURSOR, cursor);
        backgr.addSubShape(label);
        AShapeUtil.addMouseFireEvent(label, MouseKeyInteractor.MOUSE_PRESS, "labelClicked", false, true, null);

        if(mouseOverForeground != null || mouseOverFont != null || overUnderline != null)
        {
            if(overUnderline != null)
                AShapeUtil.addEnterExitOverride(label, label, AShape.A_UNDERLINE_HEIGHT, overUnderline, false, true);
            if(mouseOverForeground != null)
                AShapeUtil.addEnterExitOverride(label, label, AShape.A_PAINT, mouseOverForeground, false, true);

            if(mouseOverFont != null)
                AShapeUtil.addEnterExitOverride(label, label, AShape.A_FONT, mouseOverFont, false, true);
        }
    }

    /**
     * Builds the check box as a filled shape, named ctChkBb plus the suffix, holding an outline
     * that inherits the same Shape and an image that starts empty and is set on each render from
     * the checked state.
     */
    private void addCheckShape(final AShape backgr, PlaceRect checkBoxPlacement, PlaceRect checkImgPlacement, Paint foreground, Paint mouseOverForeground, Paint background, Paint mouseOverBackground, Shape shape, Cursor cursor, boolean selectable, String suffix)
    {
        // The check box background, holding the outline and the check image
        FillAShape chkBb = new FillAShape("ctChkBb" + suffix, shape, checkBoxPlacement, background, 3);
        chkBb.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
        if(cursor != null)
            chkBb.setAttribute(AShape.A_MOUSE_CURSOR, cursor);

        DrawAShape chkOl = new DrawAShape("ctChkOl" + suffix, shape, AbsRect.FILL, foreground, new BasicStroke(1.0f), 3);
        chkOl.setAttribute(AShape.A_SHAPE, AShape.A_INHERIT);

        ImageAShape chkImg = new ImageAShape("ctChkImg" + suffix, (Image)null, checkImgPlacement);

        chkBb.addSubShape(chkOl);
        chkBb.addSubShape(chkImg);
        backgr.addSubShape(chkBb);
        // A mouse press on the box fires "checkClicked".
        AShapeUtil.addMouseFireEvent(chkBb, MouseKeyInteractor.MOUSE_PRESS, "checkClicked", false, false, null);
        if(mouseOverBackground != null || mouseOverForeground != null)
        {
            if(mouseOverBackground != null)
                AShapeUtil.addEnterExitOverride(chkBb, chkBb, AShape.A_PAINT, mouseOverBackground, false, true);
            if(mouseOverForeground != null)
                AShapeUtil.addEnterExitOverride(chkBb, chkOl, AShape.A_PAINT, mouseOverForeground, false, true);
        }
    }

    /**
     * Uses the same three sizes for every argument: check width for the first sub-shape, icon-text
     * gap for the second and null for the label.
     */
    private AShapeLayout createRowLayout(int iconTextGap, int iconWidth)
    {
        AtRefNumber[] sizes = new AtRefNumber[] { new AtFixed(iconWidth), new AtFixed(iconTextGap), null};
        return new RowAShapeLayout(0, sizes, sizes, sizes);
    }

    /**
     * Replacing the listeners drops every cached interactor, since each broker holds the old
     * listener array.
     */
    public void setInteractionListeners(InteractionListener[] ints)
    {
        synchronized(interactorCache)
        {
            this.interactionListeners = ints;
            interactorCache.clear();
        }
    }

    /**
     * Returns a shallow copy so callers can iterate without holding the lock; the Interactor
     * arrays inside are shared with the cache.
     */
    public HashMap getInteractorCache()
    {
        synchronized(interactorCache)
        {
            return new HashMap(interactorCache);
        }
    }
}
