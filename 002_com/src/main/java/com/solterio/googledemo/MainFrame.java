/*
 * Builds the calendar window: a large month view, a small navigator view with a year spinner, and
 * a tree listing one checkable category per connected calendar. Each calendar gets its own
 * category, GoogleDataProvider and ActivityDataSynchronizer from createSynchronizer. Each
 * synchronizer is appended to a pair of static lists that share indexes, and removeCalendar takes
 * entries out of both. The constructor must run initComponents before the setup methods, because
 * those methods use the beans it creates. It then restores saved calendars from a state file named
 * in user preferences. Listener and override helpers are each given the frame itself.
 */
package com.solterio.googledemo;

import com.solterio.ashape.shapes.AShape;
import com.solterio.beans.ActivityAShapeBean;
import com.solterio.beans.CategoryTreeBean;
import com.solterio.beans.DateAreaBean;
import com.solterio.beans.DateGroupConnectorBean;
import com.solterio.beans.DateHeaderBean;
import com.solterio.beans.DateSpinnerBean;
import com.solterio.beans.DemoDataBean;
import com.solterio.beans.GridDimensionLayoutBean;
import com.solterio.beans.WestCategoryHeaderBean;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.ActivityInteractor;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.header.DefaultSubRowLevel;
import com.solterio.calendar.layout.ActivityLayout;
import com.solterio.calendar.layout.HideLayout;
import com.solterio.calendar.layout.TimeBoundsLayout;
import com.solterio.dbconnect.ActivityDataSynchronizer;
import com.solterio.google.GoogleDataProvider;
import com.solterio.google.GoogleUtil;
import com.solterio.google.offline.CalendarData;
import com.solterio.google.offline.CalendarState;
import com.solterio.google.offline.SynchronizerState;
import com.solterio.util.LicenseValidator;
import com.solterio.util.dates.BoundaryRounder;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.RangeCount;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MainFrame extends JFrame {
    /**
     * Used for both the content pane and the frame background in setupMainArea; the header beans
     * in initComponents repeat the same RGB values as separate literals.
     */
    private static final Color panelBackground = new Color(220, 230, 255);
    /**
     * Id of the hidden root in the category tree; createSynchronizer uses it as the parent id of
     * every calendar category, so those categories appear as the tree's visible top level.
     */
    private static final Integer rootCategoryId = new Integer(-1);

    /**
     * Parallel to calendarDataList: createSynchronizer appends to both in one call, so index i
     * here and index i there describe the same calendar. Code that adds or removes entries must
     * keep both lists in step. Being static, the lists are shared by every frame instance.
     */
    final static ArrayList synchronizers = new ArrayList();  // Reading/writing calendars.
    final static ArrayList calendarDataList = new ArrayList();  // Corresponding calendar definitions.

    /**
     * One handler is shared by both loggers, so provider and synchronizer records print to the
     * same console stream.
     */
    private static final ConsoleHandler consoleHandler = new ConsoleHandler();
    private static final Logger synchronizerLogger = Logger.getLogger("Synchronizer Logger");
    private static final Logger providerLogger     =  Logger.getLogger("Provider Logger");

    static {
        // A ConsoleHandler starts at level INFO, so without lowering it to FINE the FINE records
        // that the loggers accept would still be dropped at the handler.
        try {
            consoleHandler.setLevel(Level.FINE);
            providerLogger.setLevel(Level.FINE);
            providerLogger.addHandler(consoleHandler);
            synchronizerLogger.setLevel(Level.FINE);
            synchronizerLogger.addHandler(consoleHandler);
        } catch (Exception e) {
            // Just in case something is wrong.
        }
    }

    /**
     * Order matters: look and feel first, then component creation, then setup that uses those
     * components, then the initial selection, and finally restoring saved calendars.
     */
    public MainFrame() {
        // The title embeds the component version string reported by LicenseValidator.
        setTitle("MiG Calendar Google Demo  (Component Version: " + LicenseValidator.getComponentVersion() + ")");

        // Set the system look and feel
        try {
            // Runs before initComponents, because Swing components take their UI delegates from
            // UIManager when created; setting it later would leave the existing components on the
            // old look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // An uglier look and feel will be used instead.
        }

        // Set up components in designer.
        initComponents();

        // Initialize the main part of the application.
        setupMainArea();

        // Add paint and text overrides for activities.
        setupOverrides();

        // Set up the categories to enable calendar selection.
        setupCategories();

        // Show and select a range starting now in the mini date area.
        DateRange mainRange = new DateRange(System.currentTimeMillis(), 42, 1, null, null);
        // The same range object is scrolled into view and then made the selection, so the visible
        // part of the navigator and its highlight start out matching.
        miniDateArea.scrollToShowRange(mainRange, 0f, 0f);
        miniDateArea.getDateArea().setSelectedRange(mainRange);

        // initComponents sets DO_NOTHING_ON_CLOSE, so closing the window is left entirely to this
        // listener.
        addWindowListener(new MainWindowCloseListener(this));

        // Find if we have tried saving the state previously.
        try {
            // Returns null when the key was never written, which the next check treats the same as
            // an empty or missing file.
            Preferences prefs = Preferences.userRoot().node("GoogleCalendarConnectDemo");
            String stateFilename = prefs.get("state_filename", null);

            // Restoration is skipped when no file name is stored, the name is empty, or the file
            // is gone. Any other failure jumps to the catch below, and calendars restored before
            // the failing entry stay registered.
            if (stateFilename != null && stateFilename.length() > 0 && new File(stateFilename).exists()) {

                // Restore states
                ArrayList states = GoogleUtil.loadCalendars(new FileInputStream(stateFilename), null, true);

                // Run through all state elements.
                for (int i = 0; i < states.size(); i++) {
                    // Each saved entry pairs a calendar definition with the synchronizer state
                    // captured for it.
                    CalendarState state = (CalendarState) states.get(i);

                    // The saved activities go into the shared depository before createSynchronizer
                    // runs. The new synchronizer then logs in and schedules its first poll with
                    // those activities already present.
                    SynchronizerState synchState = state.getSynchronizerState();

                    // Add the saved activities.
                    ActivityDepository.getInstance(null).addBrokedActivities(Arrays.asList(synchState.getActivities()), GoogleUtil.class, 0);

                    // Restore the synchronizer and its state.
                    ActivityDataSynchronizer sync = createSynchronizer(state.getCalendarData());
                    // The cast holds because createSynchronizer always builds its synchronizer
                    // around a new GoogleDataProvider.
                    GoogleDataProvider provider = (GoogleDataProvider)sync.getDataProvider();

                    // Pending data actions, the last-update marker and the id-to-version map are
                    // put back onto the fresh synchronizer and provider, in place of their empty
                    // initial values.
                    sync.addDataActions(Arrays.asList(synchState.getDataActions()));
                    sync.setLastUpdatedMarker(synchState.getLastUpdateMarker());
                    provider.setIdVersionMap(synchState.getIdVersionMap());
                }
            }
        } catch (Exception e) {
            // Cache was not or could not be read, so do nothing.
        }

    }

    /**
     * Adds the root node to the CategoryDepository, and sets the id to a category tree bean and sets up
     * filtering so only activities from visible calendars are shown. Also adds listeners for clicks on
     * categories.
     */
    private void setupCategories() {
        // The root is registered with a null parent, under MainFrame.class as broker key, and the
        // tree is pointed at the same Integer id. Calendar categories created later with this
        // parent id then show up as its children.
        CategoryDepository.addBrokedCategory(new Category(rootCategoryId, "Calendars", null), MainFrame.class, 0);
        categoryTree.setRootCategoryId(rootCategoryId);
        // The filter is installed only on the main date area; the navigator area hides activities
        // through its own layout.
        mainDateArea.getDateArea().setActivityViewFilter(new CategoryCheckedFilter());

        // Both interaction listeners are added to the same tree and receive the frame, so either
        // one can call back into its package-level methods.
        categoryTree.addInteractionListener(new CheckClickListener(this));
        categoryTree.addInteractionListener(new CalendarLabelListener(this));
    }

    /** Adds static overrides for background, title color and title text. */
    private void setupOverrides() {
        // The part name "defaultTitleText" gets two overrides, one for its paint and one for its
        // text, while "defaultBackground" gets only a paint override.
        ActivityInteractor.setStaticOverride("defaultBackground", AShape.A_PAINT, new ActivityBackgroundOverride(this));
        ActivityInteractor.setStaticOverride("defaultTitleText", AShape.A_PAINT, new ActivityTextColorOverride(this));
        ActivityInteractor.setStaticOverride("defaultTitleText", AShape.A_TEXT, new ActivityLabelTextOverride(this));
    }

    /** Finds the calendar data for the calendar with the supplied calendar id. */
    CalendarData findCalendarData(Object calendarId) {
        // Linear search returning the first entry whose id equals the argument, or null when no
        // calendar matches; the cost grows with the number of added calendars.
        for (Iterator it = calendarDataList.iterator(); it.hasNext();) {
            CalendarData cd = (CalendarData) it.next();
            if (cd.getCalendarId().equals(calendarId)) return cd;
        }
        return null;
    }

    /**
     * Adds listeners to the main date area and sets the background of the frame.
     */
    private void setupMainArea() {
        // Four listeners go on the main date area, two of them interaction listeners, and each
        // receives this frame.
        mainDateArea.addActivityMoveListener(new ActivityDragListener(this));
        mainDateArea.addDateChangeListener(new DateSelectionListener(this));
        mainDateArea.addInteractionListener(new EventClickListener(this));
        mainDateArea.addInteractionListener(new ActivityPopupListener(this));

        // The cast on the next line works because a JFrame's default content pane is a JPanel; the
        // empty border leaves a 7-pixel margin on every side.
        getContentPane().setBackground(panelBackground);
      ((JComponent)getContentPane()).setBorder(new EmptyBorder(7,7,7,7));
        setBackground(panelBackground);

        // Dynamic layout makes the toolkit lay out the window continuously while it is being
        // resized instead of only when resizing ends.
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
    }

    /**
     * Sets up everything needed for a calendar to be useful in an application with a GUI.
     * <p>
     * Adds the calendar category to the CategoryDepository, adds synchronizer to synchronizers array, adds the
     * calendar data to the calendarDataList array. Adds an ActivityCrudFilter to filter out activities from other
     * calendars. Attaches exception listener, resolvers and log-listeners.
     *
     * @param calendarData calendar definition.
     * @return synchronizer.
     */
    public static ActivityDataSynchronizer createSynchronizer(CalendarData  calendarData) {
        // Create category for this calendar and add it to the tree.
        String calId = calendarData.getCalendarId();
        // The calendar's id doubles as the category id, which is how findCalendarData, the legend
        // override and removeCalendar all find the same calendar. The check flag is set to TRUE,
        // so a new calendar starts out checked in the tree.
        Category calendarCategory = new Category(calId, calendarData.getName(), rootCategoryId);
        calendarCategory.setPropertySilent(CategoryTreeBean.CHECK_SELECTED_KEY, Boolean.TRUE, Boolean.FALSE);
        // The legend colour override is keyed by the calendar id and set to the colour chosen in
        // the calendar definition.
        CategoryDepository.setOverride(calId, "ctChkBb_l", AShape.A_PAINT, calendarData.getColor()); // Set specific legend color.
        // The category is brokered with the calendar definition object as its key.
        CategoryDepository.addBrokedCategory(calendarCategory, calendarData, 0);

        // Create provider.
        GoogleDataProvider provider = new GoogleDataProvider();
        // Every provider shares one static logger, so log lines from different calendars are
        // interleaved.
        provider.setLogger(providerLogger);

        // Create synchronizer
        ActivityDataSynchronizer sync = new ActivityDataSynchronizer(provider, null);
        sync.setLogger(synchronizerLogger);
        // Each synchronizer gets a filter built from its own calendar definition and id.
        sync.setFilter(new ActivityCrudFilter(calendarData, calId));

        // Log in, with user and password only if both are set.
        if (calendarData.getUser() == null || calendarData.getPassword() == null) {
            // The user-and-password login is used only when both values are non-null. If either
            // one is missing, the id-only login runs with a listener that prints the outcome.
            provider.login(calendarData.getCalendarId(), sync, new LoginPrintListener());
        } else {
            provider.login(calendarData.getCalendarId(), calendarData.getUser(), calendarData.getPassword(), sync, new LoginLogListener());
        }

        // Listen for exceptions.
        sync.addExceptionListener(new ExceptionPrinter());

        // Resolve conflicting activity versions.
        ActivityDepository.getInstance().setActivityResolver(new LatestActivityResolver());

        // Handle concurrent updates.
        provider.addConcurrentUpdateListener(new ConcurrentUpdateResolver());

        // The queue listener passed here is a NoOpChangeListener.
        sync.addQueueListener(new NoOpChangeListener());

        // Set auto writable and polling, and other timing values.
        sync.setAutoWrite(calendarData.getWrite());
        // Seconds are turned into milliseconds: 60 gives 60 * 1000 = 60000. A null poll setting
        // becomes 0. The product is an int, so values above about 2.1 million seconds would
        // overflow.
        sync.setPollInterval(calendarData.getPollSeconds() != null ? calendarData.getPollSeconds().intValue() * 1000 : 0);  // milliseconds
        // The synchronizer is unpaused before schedulePoll below, and every timing value is set
        // before that call, so the first scheduled poll uses them.
        sync.setPaused(false);
        // Changes are coalesced with a 2000 ms delay, capped at 10000 ms in total.
        sync.setCoalescingMode(1502);
        sync.setCoalesceDelay(2000); // milliseconds
        sync.setCoalesceMaxDelay(10000); // milliseconds
        sync.schedulePoll();

        // Remember all current synchronizers and their calendar data.
        synchronizers.add(sync);
        // Both lists are appended together at the end, after login and poll scheduling. An
        // exception in the earlier steps therefore leaves the lists unchanged, although the
        // category would already be registered.
        calendarDataList.add(calendarData);

        // The constructor uses the returned synchronizer to restore saved state;
        // onAddCalendarClicked discards it.
        return sync;
    }

    /** Sets the custom context "updatable", or "readOnly", and the calendarId property of the event. */
    static void applyCalendarSettings(Activity activity, CalendarData calendarData) {
        // The paint context picks between the two activity shapes set up in initComponents.
        // "readOnly" activities cannot be dragged, have no resize handles and keep the default
        // cursor, while "updatable" ones get a hand cursor and an underline on hover.
        activity.setPaintContext(calendarData.getWrite() ? "updatable" : "readOnly");
        // Tagging each activity with its calendar id is what lets removeCalendar later find and
        // remove that calendar's activities.
        activity.setPropertySilent(AbstractActivity.PROP_CALENDAR_ID, calendarData.getCalendarId(), Boolean.FALSE);
    }

    /** Remove the calendar data that matches the supplied object. */
    void removeCalendar(CalendarData calendarData) {
        // Matching is by id with equals, so any definition object carrying the same id counts as
        // the calendar to remove.
        String calId = calendarData.getCalendarId();
        CalendarData calToRemove;

        // Find the matching calendar data object
        for (int i = 0; i < calendarDataList.size(); i++) {
            calToRemove = (CalendarData) calendarDataList.get(i);
            if (calId.equals(calToRemove.getCalendarId())) {
                // The same index is used in synchronizers because the two lists are kept parallel.
                ActivityDataSynchronizer sync = (ActivityDataSynchronizer) synchronizers.get(i);

                // Stop listening for updates to the synchronizer because we are removing it.
                synchronizers.remove(i);
                calendarDataList.remove(i);
                sync.flushAndShutdown(1000L);
            }
        }

        // Removal uses the calendar id and MainFrame.class as broker key.
        CategoryDepository.removeBrokedCategoryById(calId, MainFrame.class, 1);

        // Remove all activities with a matching calendarId.
        ActivityDepository ad = ActivityDepository.getInstance(null);
        // Only activities whose calendar-id property equals calId are removed. Activities without
        // the property are kept, because calId.equals(null) is false.
        for (Iterator it = ActivityDepository.getInstance().getBrokedActivities().iterator(); it.hasNext();) {
            Activity activity = (Activity) it.next();

            if (calId.equals(activity.getProperty(AbstractActivity.PROP_CALENDAR_ID))) {
                ad.removeBrokedActivity(activity, -1);
            }
        }
    }

    /** Classifies the range as 0, 1 or 2 depending on its type and whether it has time. */
    int classifyRange(DateRangeI range) {
        // Three outcomes. A range with time that lies within one unit of type 44 but is not itself
        // of that type gives 0. A range without time always gives 1, since the first test requires
        // time. Any other range with time gives 2.
        if (range.isInSame(44) && range.getRangeType() != 44 && range.getHasTime()) {
            return 0;
        } else {
            return !range.getHasTime() ? 1 : 2;
        }
    }

    /**
     * The dialog is given the current number of synchronizers. Its result is returned unchanged,
     * and onAddCalendarClicked treats null as nothing to add.
     */
    CalendarData showCalendarDialog(CalendarData calendarData) {
        CalendarDataDialog calendarDialog = new CalendarDataDialog(this);
        return calendarDialog.showDialog(calendarData, synchronizers.size());
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Every bean is created before any of them is configured, so cross references set further
        // down, such as the group connector pointing at the navigator area, always find an
        // existing object.
        miniNorthHeader = new DateHeaderBean();
        miniDimensionLayout = new GridDimensionLayoutBean();
        westHeader = new DateHeaderBean();
        demoData = new DemoDataBean();
        mainNorthHeader = new DateHeaderBean();
        readOnlyActivityShape = new ActivityAShapeBean();
        updatableActivityShape = new ActivityAShapeBean();
        westCategoryHeader = new WestCategoryHeaderBean();
        dateGroupConnector = new DateGroupConnectorBean();
        mainDimensionLayout = new GridDimensionLayoutBean();
        mainDateArea = new DateAreaBean();
        miniDateArea = new DateAreaBean();
        categoryTree = new CategoryTreeBean();
        addCalendarButton = new JButton();
        yearSpinner = new DateSpinnerBean();
        // The navigator header has one row of day-name labels in a dark blue font, each row 17
        // pixels high and centred in its cell.
        miniNorthHeader.setHeaderRows(new CellDecorationRow[] {new CellDecorationRow(44, new DateFormatList("1E", null), new AtFixed(17f), new AbsRect(new AtStart(0f), new AtStart(0f), new AtEnd(0f), new AtEnd(0f), null, null, null), (Paint[])null, new Paint[] {new Color(60, 70, 140)}, new DefaultRepetition(0, 1, null, null), new Font[] {new Font("Dialog", Font.PLAIN, 11)}, new Integer[] {null}, new AtFraction(0.5f), new AtFraction(0.5f))});
        miniNorthHeader.setBackgroundPaint(new Color(220, 230, 255));
        miniNorthHeader.setExpandToCorner(1);
        miniNorthHeader.setInnerBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, Color.white));
        miniNorthHeader.setOuterBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(163, 183, 253)));
        miniNorthHeader.setTextAntiAlias(5);
        miniDimensionLayout.setRowSizeNormal(new SizeSpec(new AtFixed(18f), null, null));
        // The navigator's west header shows month names on a light blue fill in a 16-pixel row,
        // with its label rotated.
        westHeader.setHeaderRows(new CellDecorationRow[] {new CellDecorationRow(42, new DateFormatList("MMM", null), new AtFixed(16f), new AbsRect(new AtStart(-2f), new AtStart(10f), new AtEnd(0f), new AtEnd(-10f), null, null, null), (Paint[])new Paint[] {new Color(220, 230, 255)}, new Paint[] {new Color(15, 25, 95)}, new DefaultRepetition(0, 1, null, null), new Font[] {new Font("Dialog", Font.PLAIN, 11)}, new Integer[] {null}, new AtFraction(0.5f), new AtFraction(0.5f))});
        westHeader.setBackgroundPaint(new Color(255, 255, 255));
        westHeader.setLabelRotation(3);
        westHeader.setTextAntiAlias(5);
        mainNorthHeader.setHeaderRows(new CellDecorationRow[] {new CellDecorationRow(44, new DateFormatList("EE", null), new AtFixed(17f), new AbsRect(new AtStart(0f), new AtStart(0f), new AtEnd(0f), new AtEnd(0f), null, null, null), (Paint[])null, new Paint[] {new Color(60, 70, 140)}, new DefaultRepetition(0, 1, null, null), new Font[] {new Font("Dialog", Font.PLAIN, 11)}, new Integer[] {null}, new AtFraction(0.5f), new AtFraction(0.5f))});
        mainNorthHeader.setBackgroundPaint(new Color(220, 230, 255));
        mainNorthHeader.setOuterBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, Color.white));
        mainNorthHeader.setTextAntiAlias(5);
        // The two activity shapes share background, corner radius, fonts, title placement and
        // title template. They differ only in dragging, cursor, resize handles, hover underline
        // and the paint context that applyCalendarSettings assigns.
        readOnlyActivityShape.setBackground(new Color(255, 0, 255));
        readOnlyActivityShape.setCornerRadius(7.7);
        readOnlyActivityShape.setDraggable(false);
        readOnlyActivityShape.setMouseOverCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        readOnlyActivityShape.setOutlinePaint(null);
        readOnlyActivityShape.setPaintContext("readOnly");
        readOnlyActivityShape.setResizeHandles(-1);
        readOnlyActivityShape.setTextAntiAlias(5);
        readOnlyActivityShape.setTextFont(new Font("Dialog", Font.BOLD, 11));
        readOnlyActivityShape.setTextForeground(null);
        readOnlyActivityShape.setTitleAlignY(new AtStart(-2f));
        readOnlyActivityShape.setTitleFont(new Font("Dialog", Font.BOLD, 11));
        readOnlyActivityShape.setTitleForeground(new Color(255, 255, 255));
        readOnlyActivityShape.setTitlePlaceRect(new AbsRect(new AtStart(2f), new AtStart(0f), new AtEnd(0f), new AtStart(14f), null, null, null));
        // The template fills $startTime$ and $summary$ from each activity, so titles read as the
        // start time in parentheses followed by the summary.
        readOnlyActivityShape.setTitleTemplate("($startTime$) $summary$");
        updatableActivityShape.setBackground(new Color(255, 0, 255));
        updatableActivityShape.setCornerRadius(7.7);
        updatableActivityShape.setMouseOverCursor(new Cursor(Cursor.HAND_CURSOR));
        updatableActivityShape.setMouseOverSummaryUnderline(1);
        updatableActivityShape.setOutlinePaint(null);
        updatableActivityShape.setPaintContext("updatable");
        updatableActivityShape.setResizeHandles(0);
        updatableActivityShape.setTextAntiAlias(5);
        updatableActivityShape.setTextFont(new Font("Dialog", Font.BOLD, 11));
        updatableActivityShape.setTextForeground(null);
        updatableActivityShape.setTitleAlignY(new AtStart(-2f));
        updatableActivityShape.setTitleFont(new Font("Dialog", Font.BOLD, 11));
        updatableActivityShape.setTitleForeground(new Color(255, 255, 255));
        updatableActivityShape.setTitlePlaceRect(new AbsRect(new AtStart(2f), new AtStart(0f), new AtEnd(0f), new AtStart(14f), null, null, null));
        updatableActivityShape.setTitleTemplate("($startTime$) $summary$");
        westCategoryHeader.setHeaderLevels(new DefaultSubRowLevel[] {new DefaultSubRowLevel("$gridRowName$", new AtFixed(25f), new AbsRect(new AtStart(0f), new AtStart(0f), new AtEnd(0f), new AtEnd(0f), null, null, null), (Paint[])null, new Paint[] {new Color(64, 64, 64)}, null, 999, new Font[] {new Font("Dialog", Font.PLAIN, 13)}, new Integer[] {null}, new AtStart(3f), new AtFraction(0.5f), 1, 0)});
        // The connector is tied to the navigator area here and handed to the year spinner further
        // down, linking the spinner to the navigator.
        dateGroupConnector.setBoundaryType(41);
        dateGroupConnector.setConnectedDateArea(miniDateArea);
        dateGroupConnector.setExpandCount(1);
        mainDimensionLayout.setRowSizeNormal(new SizeSpec(new AtFixed(80f), null, null));
        // The frame itself does nothing on close; MainWindowCloseListener, added in the
        // constructor, decides what happens.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Activities in the main area are placed by a TimeBoundsLayout with 16-pixel fixed sizes
        // and boundary rounding.
        mainDateArea.setActivityLayouts(new ActivityLayout[] {new TimeBoundsLayout(new AtFixed(0f), new AtStart(1.9999999f), new AtEnd(-1f), new AtStart(18f), new AtEnd(-2f), 2, new AtFixed(16f), new AtFixed(16f), new AtFixed(16f), new String[] {"TimeBounds"}, new BoundaryRounder(44, true, true, false, null, null, new Integer(0)))});
        mainDateArea.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(163, 183, 253)));
        mainDateArea.setNorthDateHeader(mainNorthHeader);
        mainDateArea.setSecondaryDimensionLayout(mainDimensionLayout);
        // This visible range is only the designer's starting value; onMiniRangeChanged replaces it
        // with the range picked in the navigator.
        mainDateArea.setVisibleDateRangeString("20061201T000000000-20061231T235959999");
        mainDateArea.setDateAreaInnerBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(163, 183, 253)));
        mainDateArea.setDesignTimeHelp(false);
        mainDateArea.setEvenRangeType(42);
        mainDateArea.setHorizontalGridLinePaintEven(new Color(220, 220, 220));
        mainDateArea.setHorizontalGridLinePaintOdd(new Color(220, 220, 220));
        mainDateArea.setLabelAlignX(new AtEnd(-2f));
        mainDateArea.setLabelAntiAlias(5);
        mainDateArea.setLabelDateFormat("d");
        mainDateArea.setLabelFont(new Font("Dialog", Font.PLAIN, 10));
        mainDateArea.setLabelForeground(new Color(102, 102, 102));
        mainDateArea.setLabelNowBackground(new Color(245, 242, 167));
        mainDateArea.setLabelPlaceRect(new AbsRect(new AtStart(0f), new AtStart(0f), new AtEnd(0f), new AtStart(16f), null, null, null));
        mainDateArea.setSelectionMousePressedPaint(new Color(239, 240, 247));
        mainDateArea.setSelectionType(1);
        mainDateArea.setVerticalGridLinePaintEven(new Color(220, 220, 220));
        mainDateArea.setVerticalGridLinePaintOdd(new Color(220, 220, 220));
        // The navigator area hides activities through a HideLayout and instead marks occupied days
        // with a small grey bar placed by the occupied rectangle.
        miniDateArea.setActivityLayouts(new ActivityLayout[] {new HideLayout(null, new RangeCount(1, 47), new String[] {"Hide"})});
        miniDateArea.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(163, 183, 253)));
        miniDateArea.setNorthDateHeader(miniNorthHeader);
        miniDateArea.setSecondaryDimensionLayout(miniDimensionLayout);
        miniDateArea.setWestDateHeader(westHeader);
        miniDateArea.setDesignTimeHelp(false);
        miniDateArea.setDividerPaint(new Color(183, 209, 238));
        miniDateArea.setHorizontalGridLinePaintEven(new Color(255, 255, 255));
        miniDateArea.setHorizontalGridLinePaintOdd(new Color(255, 255, 255));
        miniDateArea.setLabelAntiAlias(5);
        miniDateArea.setLabelDateFormat("d");
        miniDateArea.setLabelFont(new Font("Dialog", Font.PLAIN, 10));
        miniDateArea.setLabelForeground(new Color(102, 102, 102));
        miniDateArea.setLabelNowBorder(new MatteBorder(null));
        miniDateArea.setLabelNowFont(new Font("Dialog", Font.BOLD, 10));
        miniDateArea.setLabelNowForeground(Color.black);
        miniDateArea.setLabelPlaceRect(new AbsRect(new AtStart(0f), new AtStart(0f), new AtEnd(0f), new AtEnd(0f), null, null, null));
        // Activities sit on layer -20, while grid lines, selections and occupied markers get the
        // adjacent layer numbers 95, 96 and 97.
        miniDateArea.setLayerForActivities(-20);
        miniDateArea.setLayerForGridLines(95);
        miniDateArea.setLayerForOccupied(97);
        miniDateArea.setLayerForSelections(96);
        miniDateArea.setOccupiedBackgroundPaint(new Color(102, 102, 102));
        miniDateArea.setOccupiedPlaceRect(new AbsRect(new AtStart(6f), new AtEnd(-2f), new AtEnd(-6f), new AtEnd(-1f), null, null, null));
        miniDateArea.setOccupiedRoundToRangeType(new Integer(44));
        miniDateArea.setSelectionBoundaryType(42);
        miniDateArea.setSelectionMouseOverPaint(new Color(250, 251, 255));
        miniDateArea.setSelectionMousePressedPaint(new Color(240, 241, 250));
        miniDateArea.setSelectionPaint(new Color(240, 241, 250));
        miniDateArea.setSelectionType(1);
        miniDateArea.setSubRowGridLinePaint(null);
        miniDateArea.setVerticalGridLinePaintEven(new Color(255, 255, 255));
        miniDateArea.setVerticalGridLinePaintOdd(new Color(255, 255, 255));
        // This listener is registered during component creation, before the constructor sets the
        // first selection on the navigator.
        miniDateArea.addDateChangeListener(new DateRangeChangeListener(this));
        categoryTree.setBackground(new Color(255, 255, 255));
        categoryTree.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(163, 183, 253)), BorderFactory.createEmptyBorder(3, 4, 3, 3)));
        // With the root hidden, the tree shows only the calendar categories added by
        // createSynchronizer.
        categoryTree.setRootVisible(false);
        categoryTree.setLeafCheckForeground(new Color(154, 154, 140));
        categoryTree.setLeafCheckMouseOverForeground(new Color(102, 102, 102));
        categoryTree.setLeafCheckPlaceRect(new AbsRect(new AtStart(1f), new AtStart(3f), new AtEnd(-1f), new AtEnd(-2f), null, null, null));
        categoryTree.setLeafCheckWidth(16);
        categoryTree.setLeafForeground(new Color(70, 70, 70));
        categoryTree.setLeafIconTextGap(5);
        categoryTree.setLeafLabelCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        categoryTree.setLeafLabelSelectable(true);
        categoryTree.setLeafMouseOverUnderline(new Integer(1));
        categoryTree.setLeafRowHeight(19);
        // The button is styled as plain text: no border painting, no content fill and no focus
        // ring.
        addCalendarButton.setFont(new Font("Lucida Grande", Font.PLAIN, 10));
        addCalendarButton.setForeground(new Color(31, 49, 113));
        addCalendarButton.setText("+ Add Calendar");
        addCalendarButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        addCalendarButton.setBorderPainted(false);
        addCalendarButton.setContentAreaFilled(false);
        addCalendarButton.setFocusPainted(false);
        // The hover listener and the action listener both receive the frame rather than the
        // button.
        addCalendarButton.addMouseListener(new MouseHoverListener(this));
        addCalendarButton.addActionListener(new MainFrameActionListener(this));
        yearSpinner.setAlignment(SwingConstants.TRAILING);
        yearSpinner.setArrowColor(new Color(100, 100, 100));
        yearSpinner.setArrowSize(10);
        yearSpinner.setCalendarField(Calendar.YEAR);
        yearSpinner.setDateFormatString("'Year 'yyyy");
        yearSpinner.setDateGroupConnector(dateGroupConnector);
        // The left column stacks the navigator area, the year spinner and the category tree at 205
        // pixels preferred width, followed by a 7-pixel gap. The main area takes the remaining
        // width, 711 pixels preferred, and can grow.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                            .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(GroupLayout.TRAILING, miniDateArea, GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                                .add(yearSpinner, GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                                .add(GroupLayout.TRAILING, categoryTree, GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE))
                            .add(7, 7, 7))
                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                            .addContainerGap()
                            .add(addCalendarButton)
                            .add(9, 9, 9)))
                    .add(mainDateArea, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE))
        );
        // Vertically, the tree is fixed at 204 pixels, then a 1-pixel gap, the 14-pixel button, an
        // 11-pixel gap and the spinner. The navigator area below it stretches from 388 pixels, and
        // the main area spans the full height beside the column.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(categoryTree, GroupLayout.PREFERRED_SIZE, 204, GroupLayout.PREFERRED_SIZE)
                    .add(1, 1, 1)
                    .add(addCalendarButton, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .add(11, 11, 11)
                    .add(yearSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(miniDateArea, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE))
                .add(mainDateArea, GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE)
        );
        // pack sizes the frame to the preferred sizes given by the group layout above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The exit colour (60, 70, 140) differs from the initial foreground (31, 49, 113) set in
     * initComponents. A null cursor makes the button show its parent's cursor.
     */
    void onAddButtonMouseExited(MouseEvent me) {
        addCalendarButton.setForeground(new Color(60, 70, 140));
        addCalendarButton.setCursor(null);
    }

    /**
     * Hovering turns the label black and shows a hand cursor.
     */
    void onAddButtonMouseEntered(MouseEvent me) {
        addCalendarButton.setForeground(new Color(0, 0, 0));
        addCalendarButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    void onMiniRangeChanged(DateChangeEvent de) {
        // Only events of type 2 are handled; any other type leaves the main area unchanged.
        if (de.getType() == 2) {
            Color LIGHT_YELLOW = new Color(255, 255, 240);
            // The main area simply mirrors whatever range the navigator reports.
            mainDateArea.getDateArea().setVisibleDateRange(de.getNewRange());
            // Background and even-boundary paints swap on the parity of the start month, so
            // neighbouring ranges alternate between white and light yellow.
            if (de.getNewRange().getStartField(Calendar.MONTH) % 2 == 0) {
                // Calendar.MONTH counts from 0, so a range starting in January (0) or March (2)
                // takes this branch: white boundaries on a light yellow background.
                mainDateArea.setEvenBoundaryPaint(Color.WHITE);
                mainDateArea.setBackgroundPaint(LIGHT_YELLOW);
            } else {
                mainDateArea.setBackgroundPaint(Color.WHITE);
                mainDateArea.setEvenBoundaryPaint(LIGHT_YELLOW);
            }
            // An explicit repaint makes sure the new paints show immediately.
            mainDateArea.repaint();
        }
    }

    void onAddCalendarClicked(ActionEvent ae) {
        // Passing null asks the dialog for a new, empty calendar; a null result means nothing is
        // created.
        CalendarData calendarData = showCalendarDialog(null);

        if (calendarData != null) {
            // The returned synchronizer is not kept here, since createSynchronizer has already
            // stored it in the static list.
            createSynchronizer(calendarData);
        }

    }


    // <editor-fold defaultstate="collapsed" desc=" Generated Variable Declarations ">//GEN-BEGIN:variables
    private ActivityAShapeBean readOnlyActivityShape;
    private ActivityAShapeBean updatableActivityShape;
    private JButton addCalendarButton;
    private CategoryTreeBean categoryTree;
    private DateSpinnerBean yearSpinner;
    private DemoDataBean demoData;
    /**
     * Unlike the other generated fields, mainDateArea has package access, so other classes in this
     * package can reach it directly.
     */
    DateAreaBean mainDateArea;
    private GridDimensionLayoutBean mainDimensionLayout;
    private DateHeaderBean mainNorthHeader;
    private DateAreaBean miniDateArea;
    private DateHeaderBean westHeader;
    private GridDimensionLayoutBean miniDimensionLayout;
    private DateHeaderBean miniNorthHeader;
    private WestCategoryHeaderBean westCategoryHeader;
    private DateGroupConnectorBean dateGroupConnector;
    // End of variables declaration//GEN-END:variables


    public static void main(String args[]) {
        // The frame is built inside MainFrameStarter on the event dispatch thread, where Swing
        // components must be created and used.
        EventQueue.invokeLater(new MainFrameStarter());
    }

}
