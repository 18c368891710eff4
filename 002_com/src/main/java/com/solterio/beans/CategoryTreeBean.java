package com.solterio.beans;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A tree of the categories below a root category, each row with a check box and the category's
 * name as a label. A press on a check box toggles the category's {@link #CHECK_SELECTED_KEY}
 * property (a folder's with all categories below it, see CategoryInteractionBroker); presses on
 * the labels and check boxes reach the interaction listeners as "labelClicked" and "checkClicked",
 * with the category id as the interactor's interacted object. The look of leaf and folder rows is
 * set by the Leaf... and Folder... properties; they are read when the first row is painted.
 */
public class CategoryTreeBean extends JPanel
{
    /** The Boolean property of a category that tells if its check box is selected. */
    public static final PropertyKey CHECK_SELECTED_KEY = PropertyKey.getKey("checkSelected");

    /** The Boolean property of a category that tells if its label is selected. */
    private static final PropertyKey LABEL_SELECTED_KEY = PropertyKey.getKey("labelSelected");

    private static final XtdImage SELECTED_ICON = createCheckIcon(false);
    private static final XtdImage HALF_SELECTED_ICON = createCheckIcon(true);

    /**
     * Decides which child categories the tree shows.
     */
    interface CategoryNodeFilter
    {
        boolean isVisible(Category child, Category parent);
    }

    /** The filter of the tree's children, <code>null</code> for none. */
    CategoryNodeFilter categoryFilter = null;

    final CategoryTree categoryTree = new CategoryTree(this);
    /** The same tree as {@link #categoryTree}. */
    final JTree tree = categoryTree;
    private final CategoryTreeCellRenderer renderer = new CategoryTreeCellRenderer(this);
    private final ArrayList interactionListeners = new ArrayList(2);
    private Object rootCategoryId = null;
    private int antiAliasHint = 2;

    // Held here since the depository holds them weakly.
    private final PropertyChangeListener nodeChangeListener = new TreeNodeChangeListener(this);
    private final TreeStructureListener structureListener = new TreeStructureListener(this);

    private Paint leafBackground = null;
    private Paint leafMouseOverBackground = null;
    private Paint leafSelectedBackground = null;
    private Paint leafCheckForeground = new Color(128, 128, 128);
    private Paint leafCheckMouseOverForeground = null;
    private Paint leafCheckBackground = Color.WHITE;
    private Paint leafCheckMouseOverBackground = null;
    private int leafIconTextGap = 4;
    private int leafCheckWidth = 16;
    private int leafRowHeight = 18;
    private PlaceRect leafCheckPlaceRect = new AbsRect(new AtStart(1f), new AtStart(2f), new AtEnd(-1f), new AtEnd(-2f), null, null, null);
    private PlaceRect leafCheckIconPlaceRect = AbsRect.FILL;
    private Shape leafCheckShape = new Rectangle(0, 0, 1, 1);
    private Cursor leafCheckCursor = null;
    private Cursor leafLabelCursor = null;
    private boolean leafCheckSelectable = true;
    private boolean leafLabelSelectable = false;
    private boolean leafCheckVisible = true;
    private Color leafForeground = Color.BLACK;
    private Color leafMouseOverForeground = null;
    private Color leafSelectedForeground = null;
    private Font leafFont = null;
    private Font leafMouseOverFont = null;
    private Font leafSelectedFont = null;
    private Integer leafUnderline = null;
    private Integer leafMouseOverUnderline = null;
    private Integer leafSelectedUnderline = null;
    private XtdImage leafCheckHalfSelectedIcon = HALF_SELECTED_ICON;
    private XtdImage leafCheckSelectedIcon = SELECTED_ICON;
    private Paint folderBackground = null;
    private Paint folderMouseOverBackground = null;
    private Paint folderSelectedBackground = null;
    private Paint folderCheckForeground = new Color(128, 128, 128);
    private Paint folderCheckMouseOverForeground = null;
    private Paint folderCheckBackground = Color.WHITE;
    private Paint folderCheckMouseOverBackground = null;
    private int folderIconTextGap = 4;
    private int folderCheckWidth = 16;
    private int folderRowHeight = 18;
    private PlaceRect folderCheckPlaceRect = new AbsRect(new AtStart(1f), new AtStart(2f), new AtEnd(-1f), new AtEnd(-2f), null, null, null);
    private PlaceRect folderCheckIconPlaceRect = AbsRect.FILL;
    private Shape folderCheckShape = new Rectangle(0, 0, 1, 1);
    private Cursor folderCheckCursor = null;
    private Cursor folderLabelCursor = null;
    private boolean folderCheckSelectable = true;
    private boolean folderLabelSelectable = false;
    private boolean folderCheckVisible = true;
    private Color folderForeground = Color.BLACK;
    private Color folderMouseOverForeground = null;
    private Color folderSelectedForeground = null;
    private Font folderFont = null;
    private Font folderMouseOverFont = null;
    private Font folderSelectedFont = null;
    private Integer folderUnderline = null;
    private Integer folderMouseOverUnderline = null;
    private Integer folderSelectedUnderline = null;
    private XtdImage folderCheckHalfSelectedIcon = HALF_SELECTED_ICON;
    private XtdImage folderCheckSelectedIcon = SELECTED_ICON;

    public CategoryTreeBean()
    {
        super(new BorderLayout());
        categoryTree.setCellRenderer(renderer);
        // Each row takes the height the renderer asks for.
        categoryTree.setRowHeight(0);
        categoryTree.setOpaque(false);
        // The interactors that give the labels their names are made once listeners are set.
        renderer.setInteractionListeners(new InteractionListener[0]);

        JScrollPane scrollPane = new JScrollPane(categoryTree);
        scrollPane.setBorder(null);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        add(scrollPane, BorderLayout.CENTER);

        CategoryDepository.addPropertyChangeListener(nodeChangeListener, true);
        CategoryDepository.addCategoryStructureListener(structureListener, true);
        // No rows until a root is set: the first row painted builds the row shapes from the
        // properties set by then.
        categoryTree.setModel(new FilteredTreeModel(this, null, false));
    }

    /**
     * @return the check state of the category: for a leaf its <code>key</code> property (anything but
     * TRUE is FALSE); for a folder TRUE or FALSE if all categories below it have that state, else
     * <code>null</code> (half selected).
     */
    public static Boolean getCheckedState(PropertyKey key, Category category)
    {
        Object[] ids = category.getChildrenIDs();
        Boolean state = null;
        for(int i = 0; ids != null && i < ids.length; i++)
        {
            Category child = CategoryDepository.getCategory(ids[i]);
            if(child == null)
                continue;
            Boolean childState = getCheckedState(key, child);
            if(childState == null || (state != null && !state.equals(childState)))
                return null;
            state = childState;
        }
        return state != null ? state : Boolean.valueOf(MigUtil.isTrue(category.getProperty(key)));
    }

    /**
     * @param id the id of the category whose children the tree shows; <code>null</code> is the root
     * of the CategoryDepository. The category must be in the depository.
     */
    public void setRootCategoryId(Object id)
    {
        rootCategoryId = id;
        categoryTree.setModel(new FilteredTreeModel(this, CategoryDepository.getCategory(id), false));
    }

    public Object getRootCategoryId()
    {
        return rootCategoryId;
    }

    /**
     * Reloads the tree below <code>start</code>, or the whole tree from the root category (looked up
     * again by its id) if <code>start</code> is <code>null</code> and a root has been set.
     *
     * @param expand if <code>start</code> (or the root) is expanded afterwards.
     */
    public void revalidateNodes(Category start, boolean expand)
    {
        synchronized(categoryTree)
        {
            FilteredTreeModel model = (FilteredTreeModel) categoryTree.getModel();
            if(start == null && model.getRoot() != null)
                model.setRoot(CategoryDepository.getCategory(rootCategoryId));
            else if(start != null)
                model.nodeStructureChanged(start);

            Category node = start != null ? start : (Category) model.getRoot();
            if(expand && node != null)
                categoryTree.expandPath(new TreePath(model.getPathToRoot(node)));
            categoryTree.refreshHitAreas();
        }
        categoryTree.repaint();
    }

    /**
     * The listener is told of the "labelClicked" and "checkClicked" presses, after the check state
     * has been toggled.
     */
    public void addInteractionListener(InteractionListener l)
    {
        interactionListeners.add(l);
        renderer.setInteractionListeners((InteractionListener[]) interactionListeners.toArray(new InteractionListener[interactionListeners.size()]));
        categoryTree.repaint();
    }

    public void setRootVisible(boolean b)
    {
        categoryTree.setRootVisible(b);
        // Without a visible root the top folders need handles to be opened.
        categoryTree.setShowsRootHandles(!b);
    }

    public boolean isRootVisible()
    {
        return categoryTree.isRootVisible();
    }

    public PropertyKey getCheckSelectedKey()
    {
        return CHECK_SELECTED_KEY;
    }

    public PropertyKey getLabelSelectedKey()
    {
        return LABEL_SELECTED_KEY;
    }

    /**
     * @return the text anti alias hint of the labels, 1 off, else on.
     */
    public int getAntiAliasHint()
    {
        return antiAliasHint;
    }

    public Paint getLeafBackground()
    {
        return leafBackground;
    }

    public Paint getLeafMouseOverBackground()
    {
        return leafMouseOverBackground;
    }

    public Paint getLeafSelectedBackground()
    {
        return leafSelectedBackground;
    }

    public Paint getLeafCheckForeground()
    {
        return leafCheckForeground;
    }

    public void setLeafCheckForeground(Paint leafCheckForeground)
    {
        this.leafCheckForeground = leafCheckForeground;
    }

    public Paint getLeafCheckMouseOverForeground()
    {
        return leafCheckMouseOverForeground;
    }

    public void setLeafCheckMouseOverForeground(Paint leafCheckMouseOverForeground)
    {
        this.leafCheckMouseOverForeground = leafCheckMouseOverForeground;
    }

    public Paint getLeafCheckBackground()
    {
        return leafCheckBackground;
    }

    public Paint getLeafCheckMouseOverBackground()
    {
        return leafCheckMouseOverBackground;
    }

    public int getLeafIconTextGap()
    {
        return leafIconTextGap;
    }

    public void setLeafIconTextGap(int leafIconTextGap)
    {
        this.leafIconTextGap = leafIconTextGap;
    }

    public int getLeafCheckWidth()
    {
        return leafCheckWidth;
    }

    public void setLeafCheckWidth(int leafCheckWidth)
    {
        this.leafCheckWidth = leafCheckWidth;
    }

    public int getLeafRowHeight()
    {
        return leafRowHeight;
    }

    public void setLeafRowHeight(int leafRowHeight)
    {
        this.leafRowHeight = leafRowHeight;
    }

    public PlaceRect getLeafCheckPlaceRect()
    {
        return leafCheckPlaceRect;
    }

    public void setLeafCheckPlaceRect(PlaceRect leafCheckPlaceRect)
    {
        this.leafCheckPlaceRect = leafCheckPlaceRect;
    }

    public PlaceRect getLeafCheckIconPlaceRect()
    {
        return leafCheckIconPlaceRect;
    }

    public Shape getLeafCheckShape()
    {
        return leafCheckShape;
    }

    public Cursor getLeafCheckCursor()
    {
        return leafCheckCursor;
    }

    public Cursor getLeafLabelCursor()
    {
        return leafLabelCursor;
    }

    public void setLeafLabelCursor(Cursor leafLabelCursor)
    {
        this.leafLabelCursor = leafLabelCursor;
    }

    public boolean isLeafCheckSelectable()
    {
        return leafCheckSelectable;
    }

    public boolean isLeafLabelSelectable()
    {
        return leafLabelSelectable;
    }

    public void setLeafLabelSelectable(boolean leafLabelSelectable)
    {
        this.leafLabelSelectable = leafLabelSelectable;
    }

    public boolean isLeafCheckVisible()
    {
        return leafCheckVisible;
    }

    public Color getLeafForeground()
    {
        return leafForeground;
    }

    public void setLeafForeground(Color leafForeground)
    {
        this.leafForeground = leafForeground;
    }

    public Color getLeafMouseOverForeground()
    {
        return leafMouseOverForeground;
    }

    public Color getLeafSelectedForeground()
    {
        return leafSelectedForeground;
    }

    public Font getLeafFont()
    {
        return leafFont;
    }

    public Font getLeafMouseOverFont()
    {
        return leafMouseOverFont;
    }

    public Font getLeafSelectedFont()
    {
        return leafSelectedFont;
    }

    public Integer getLeafUnderline()
    {
        return leafUnderline;
    }

    public Integer getLeafMouseOverUnderline()
    {
        return leafMouseOverUnderline;
    }

    public void setLeafMouseOverUnderline(Integer leafMouseOverUnderline)
    {
        this.leafMouseOverUnderline = leafMouseOverUnderline;
    }

    public Integer getLeafSelectedUnderline()
    {
        return leafSelectedUnderline;
    }

    public XtdImage getLeafCheckHalfSelectedIcon()
    {
        return leafCheckHalfSelectedIcon;
    }

    public XtdImage getLeafCheckSelectedIcon()
    {
        return leafCheckSelectedIcon;
    }

    public Paint getFolderBackground()
    {
        return folderBackground;
    }

    public Paint getFolderMouseOverBackground()
    {
        return folderMouseOverBackground;
    }

    public Paint getFolderSelectedBackground()
    {
        return folderSelectedBackground;
    }

    public Paint getFolderCheckForeground()
    {
        return folderCheckForeground;
    }

    public Paint getFolderCheckMouseOverForeground()
    {
        return folderCheckMouseOverForeground;
    }

    public Paint getFolderCheckBackground()
    {
        return folderCheckBackground;
    }

    public Paint getFolderCheckMouseOverBackground()
    {
        return folderCheckMouseOverBackground;
    }

    public int getFolderIconTextGap()
    {
        return folderIconTextGap;
    }

    public int getFolderCheckWidth()
    {
        return folderCheckWidth;
    }

    public int getFolderRowHeight()
    {
        return folderRowHeight;
    }

    public PlaceRect getFolderCheckPlaceRect()
    {
        return folderCheckPlaceRect;
    }

    public PlaceRect getFolderCheckIconPlaceRect()
    {
        return folderCheckIconPlaceRect;
    }

    public Shape getFolderCheckShape()
    {
        return folderCheckShape;
    }

    public Cursor getFolderCheckCursor()
    {
        return folderCheckCursor;
    }

    public Cursor getFolderLabelCursor()
    {
        return folderLabelCursor;
    }

    public boolean isFolderCheckSelectable()
    {
        return folderCheckSelectable;
    }

    public boolean isFolderLabelSelectable()
    {
        return folderLabelSelectable;
    }

    public boolean isFolderCheckVisible()
    {
        return folderCheckVisible;
    }

    public Color getFolderForeground()
    {
        return folderForeground;
    }

    public Color getFolderMouseOverForeground()
    {
        return folderMouseOverForeground;
    }

    public Color getFolderSelectedForeground()
    {
        return folderSelectedForeground;
    }

    public Font getFolderFont()
    {
        return folderFont;
    }

    public Font getFolderMouseOverFont()
    {
        return folderMouseOverFont;
    }

    public Font getFolderSelectedFont()
    {
        return folderSelectedFont;
    }

    public Integer getFolderUnderline()
    {
        return folderUnderline;
    }

    public Integer getFolderMouseOverUnderline()
    {
        return folderMouseOverUnderline;
    }

    public Integer getFolderSelectedUnderline()
    {
        return folderSelectedUnderline;
    }

    public XtdImage getFolderCheckHalfSelectedIcon()
    {
        return folderCheckHalfSelectedIcon;
    }

    public XtdImage getFolderCheckSelectedIcon()
    {
        return folderCheckSelectedIcon;
    }

    /**
     * @param half if the icon is the mark of a half selected check box, else a check mark.
     */
    private static XtdImage createCheckIcon(boolean half)
    {
        BufferedImage img = new BufferedImage(14, 14, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(60, 60, 60));
        if(half)
        {
            g.fillRect(4, 4, 6, 6);
        } else
        {
            g.setStroke(new BasicStroke(2f));
            g.drawPolyline(new int[] {3, 6, 11}, new int[] {7, 10, 3}, 3);
        }
        g.dispose();
        return new XtdImage(img, 1);
    }
}
