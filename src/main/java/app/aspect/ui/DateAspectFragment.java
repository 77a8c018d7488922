/*
 * Shows a month calendar as a 24-page ViewPager under month and weekday headers, beside or above a
 * child AspectPickerFragment that is handed the selected day. DayPagerAdapter builds each page as
 * a MonthView for the month that getMonthCalendar derives from baseCalendar, and each live view is
 * kept in monthViews so that setting, data and selection changes reach all of them. onAttach
 * registers the config and data receivers that onDetach drops; onCreateView builds the layout, and
 * onViewCreated adds the picker, calls resetToToday and then restores the selection. The one
 * Selection object holds the chosen day and is also the aspect the picker is given.
 */
package app.aspect.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import groups.CalendarDay;
import groups.DataSource;
import app.calendar.data.Selection;
import app.calendar.view.MonthView;
import app.config.AppEvent;
import app.config2.Aspect;
import app.config2.ColorScheme;
import app.core.AppRegistry;
import app.res.Id;
import app.res.Layout;
import app.res.Strings;
import app.util.Formatter;
import app.ui.BaseFragment;
import app.util.ViewUtils;

public class DateAspectFragment extends BaseFragment {
    /**
     * Seven labels in display order; addWeekdayHeaders creates them once and updateHeaders
     * rewrites their text for the current week start.
     */
    private final List<TextView> weekdayLabels = new ArrayList<>();
    private TextView monthLabel;
    private ViewPager pager;
    /**
     * Only the month views the adapter currently holds: instantiateItem adds each one and
     * destroyItem removes it, so the loops below reach live pages only.
     */
    private final Set<MonthView> monthViews = new HashSet<>();
    /**
     * Anchor set to the start of today by resetToToday; each page's month is counted from it.
     */
    private final Calendar baseCalendar = Calendar.getInstance();
    /**
     * Month names come out in German whatever the device locale is.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.GERMAN);
    /**
     * Shared by every MonthView for its markers; regroup loads it again from the context.
     */
    private final DataSource dataSource = new DataSource();
    private AppEvent.EventReceiver configChangedReceiver;
    private AppEvent.EventReceiver dataChangedReceiver;

    /**
     * Cached settings, first read in onAttach; refreshSettings compares fresh values with them so
     * it acts only on changes.
     */
    private boolean sundayFirst;
    private boolean fullButtonMarkers;

    /**
     * Chosen day; it survives page rebuilds because the adapter reads it when making each page.
     */
    private final Selection selection = new Selection();

    /**
     * The labels are inflated without a parent, so their layout params are set here; weight 1 on
     * each gives all seven an equal share of the row.
     */
    private void addWeekdayHeaders(LayoutInflater inflater, ViewGroup weekdayContainer) {
        for (int i = 0; i < 7; i++) {
            TextView label = (TextView) inflater.inflate(Layout.weekdayLabel, null);
            weekdayContainer.addView(label);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            label.setLayoutParams(layoutParams);

            weekdayLabels.add(label);
        }
    }

    // Page 12 shows the current month; the 24 pages reach a year back and ahead.
    private Calendar getMonthCalendar(int page) {
        // Example: page 13 gives offset 1, the month after baseCalendar's. Day 1 is set before the
        // add so every page starts on the first of its month rather than on today's day clamped
        // into a shorter month.
        int offset = page - 12;
        Calendar calendar = (Calendar) baseCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Without the setting the week start stays the default from Calendar.getInstance();
        // updateHeaders reads it back to order the labels.
        if (sundayFirst) {
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        }

        calendar.add(Calendar.MONTH, offset);
        return calendar;
    }

    private void nextPage() {
        movePageBy(1);
    }

    private void movePageBy(int dir) {
        // Animated scroll; ViewPager keeps the target within 0 to 23, so the arrows do nothing
        // past the first or last page.
        pager.setCurrentItem(pager.getCurrentItem() + dir, true);
    }

    private void previousPage() {
        movePageBy(-1);
    }

    private void refreshSettings() {
        // Called from the config receiver; does nothing when the fragment has no context.
        Context context = getContext();
        if (context == null) {
            return;
        }

        ColorScheme scheme = AppRegistry.get(context).getConfigManager().getStore();
        boolean sundayFirst = scheme.isSundayFirst();

        // A changed week start rebuilds all pages through resetToToday, which also jumps back to
        // the current month.
        if (this.sundayFirst != sundayFirst) {
            this.sundayFirst = sundayFirst;

            resetToToday();
        }

        boolean fullButtonMarkers = scheme.isFullButtonMarkers();

        // Marker style needs no rebuild: live views are updated here and new pages read the field
        // in instantiateItem.
        if (this.fullButtonMarkers != fullButtonMarkers) {
            setFullButtonMarkers(fullButtonMarkers);
        }
    }

    private void refreshMonthViews() {
        for (MonthView monthView : monthViews) {
            monthView.refreshWithMarkers();
        }
    }

    private void resetToToday() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Start of the current day, so baseCalendar carries no time of day.
        long nowMillis = Formatter.getDayStart(Formatter.toMillis(new Date()));
        baseCalendar.setTimeInMillis(nowMillis);

        // Loads before refreshMonthViews so the markers drawn come from fresh data.
        dataSource.regroup(context);

        // Page 12 is offset 0 in getMonthCalendar, the current month.
        int page = 12;
        // A new adapter makes the pages again, with the current week start.
        pager.setAdapter(new DayPagerAdapter());
        // Jumps without animation; updateHeaders is called directly below, so the headers do not
        // depend on a page change event.
        pager.setCurrentItem(page, false);

        refreshMonthViews();
        updateHeaders(page);
    }

    private void updateSelectedDate(CalendarDay selectedDay) {
        // Only highlights the day in the live views; the caller stores it in selection.
        for (MonthView monthView : monthViews) {
            monthView.setSelectedDate(selectedDay.getCalendar());
        }
    }

    private void setFullButtonMarkers(boolean fullButtonMarkers) {
        this.fullButtonMarkers = fullButtonMarkers;

        for (MonthView monthView : monthViews) {
            monthView.setUsesFullButtonCategoryMarkers(fullButtonMarkers);
        }
    }

    private void syncAspectFragment() {
        // The tag matches the one used when the picker is added in onViewCreated; instanceof is
        // false for a missing fragment, so the call then does nothing.
        Fragment aspectFragment = getChildFragmentManager().findFragmentByTag("lap_aspect_fragment");

        if (aspectFragment instanceof AspectPickerFragment) {
            ((AspectPickerFragment) aspectFragment).setAspect(selection);
        }
    }

    private void updateHeaders(int page) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        Calendar pageCalendar = getMonthCalendar(page);

        monthLabel.setText(monthFormat.format(pageCalendar.getTime()));

        int[] labels = {Strings.sunday, Strings.monday, Strings.tuesday,
                Strings.wednesday, Strings.thursday, Strings.friday, Strings.saturday};

        // Calendar.SUNDAY is 1, so this is the index of the week start in labels. Example: a
        // Monday start (2) gives offset 1, so the first label reads Monday and the seventh wraps
        // to (6 + 1) % 7 = 0, Sunday.
        int labelOffset = pageCalendar.getFirstDayOfWeek() - 1;

        for (int i = 0; i < weekdayLabels.size(); i++) {
            TextView label = weekdayLabels.get(i);

            label.setText(context.getString(labels[(i + labelOffset)
                    % labels.length]));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(Layout.dateAspectLayout, container, false);
        final LinearLayout contentLayout = view.findViewById(Id.contentLayout);

        ViewGroup weekdayContainer = view.findViewById(Id.weekdayContainer);
        addWeekdayHeaders(inflater, weekdayContainer);

        monthLabel = view.findViewById(Id.monthLabel);

        ImageView previousButton = view.findViewById(Id.prevButton);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousPage();
            }
        });

        ImageView nextButton = view.findViewById(Id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPage();
            }
        });

        Context context = container.getContext();
        AppRegistry appRegistry = AppRegistry.get(context);
        // In night mode the arrow icons are tinted white.
        boolean dark = appRegistry.isNightMode();

        if (dark) {
            previousButton.setColorFilter(Color.WHITE);
            nextButton.setColorFilter(Color.WHITE);
        }

        pager = view.findViewById(Id.pagerView);
        // Pages are made here with the settings cached in onAttach; resetToToday later swaps in a
        // fresh adapter.
        pager.setAdapter(new DayPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // unused
            }

            @Override
            public void onPageScrolled(int page, float positionOffset,
                    int positionOffsetPixels) {
                // unused
            }

            @Override
            public void onPageSelected(int page) {
                // Headers follow the page that gets selected, whether reached by swipe or by the
                // arrow buttons.
                updateHeaders(page);
            }
        });

        final View aspectView = view.findViewById(Id.aspectContainer);

        ViewGroup wrapper = new FrameLayout(container.getContext()) {
            // Places the aspect panel beside the calendar on short, wide screens, else below it.
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                int width = MeasureSpec.getSize(widthSpec);
                int height = MeasureSpec.getSize(heightSpec);

                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) aspectView.getLayoutParams();

                // Example at a density of 1: aspectLimit is 400 px and squareRatioLimit is
                // ceil(400 / 0.65) = 616. A 1000 x 600 frame is under 616 high and wider than
                // high, so it goes horizontal with width min(650, 400, 700) = 400. A 600 x 1000
                // frame goes vertical with height min(650, 400) = 400.
                int aspectLimit = ViewUtils.dpToPx(getContext(), 400);
                int squareRatioLimit =
                        (int) Math.ceil(aspectLimit / 0.65F);

                if (height < squareRatioLimit && width > height) {
                    contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    layoutParams.height = LayoutParams.MATCH_PARENT;

                    int landscapeMain = (int) Math.ceil(width * 0.65F);
                    int landscapeSide = width - ViewUtils.dpToPx(getContext(), 300);

                    layoutParams.width = Math.min(landscapeMain,
                            Math.min(aspectLimit, landscapeSide));
                } else {
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    int portraitMain = (int) Math.ceil(height * 0.65F);

                    layoutParams.height = Math.min(portraitMain, aspectLimit);
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                }

                // The params are applied before super.onMeasure so the children are measured with
                // them.
                aspectView.setLayoutParams(layoutParams);

                super.onMeasure(widthSpec, heightSpec);
            }
        };
        // The returned view is this wrapper, so onViewCreated receives it rather than the inflated
        // layout.
        wrapper.addView(view);

        return wrapper;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Receivers are registered in onAttach, so they are dropped here; a view made again from
        // the back stack keeps getting events.
        AppEvent.unregister(getContext(), configChangedReceiver);
        configChangedReceiver = null;

        AppEvent.unregister(getContext(), dataChangedReceiver);
        dataChangedReceiver = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the selected day's time is saved; with no selection nothing is written and
        // onViewCreated falls back to now.
        CalendarDay selected = selection.getSelected();

        if (selected != null) {
            outState.putLong("ASPECT_CALENDAR_DATE_STATE_KEY", selected.getTimeMillis());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On restore the fragment manager brings the picker back under the same tag, so it is
        // added only on first creation.
        if (savedInstanceState == null) {
            AspectPickerFragment aspectPickerFragment = new AspectPickerFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(Id.aspectFragmentContainer, aspectPickerFragment, "lap_aspect_fragment")
                    .commit();
            // Runs the commit at once so syncAspectFragment at the end of this method can find the
            // picker by tag.
            getChildFragmentManager().executePendingTransactions();
        }

        // Regroups the data source and rebuilds the pages before the selected day is looked up in
        // it.
        resetToToday();

        long currentMillis = Formatter.now();
        // A missing key also yields the current time.
        long timeMillis = (savedInstanceState != null) ?
                savedInstanceState.getLong("ASPECT_CALENDAR_DATE_STATE_KEY", currentMillis) :
                currentMillis;

        CalendarDay calendarDay = dataSource.dayFor(timeMillis);
        selection.setSelected(calendarDay);

        // Hands the selection to the picker now that it is attached.
        syncAspectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The null check stops a second registration when onAttach runs again without
        // onDetach.
        if (configChangedReceiver == null) {
            configChangedReceiver = AppEvent.CONFIG_CHANGED.register(context, new AppEvent.EventReceiver() {
                @Override
                public void handleIntent(Intent intent) {
                    // Skipped once state is saved, since refreshSettings may swap the pager
                    // adapter.
                    if (!isStateSaved()) {
                        refreshSettings();
                    }
                }
            });
        }

        // Read before any page exists, so onCreateView builds pages with the current settings and
        // refreshSettings has values to compare against.
        ColorScheme scheme = AppRegistry.get(context).getConfigManager().getStore();
        this.sundayFirst = scheme.isSundayFirst();
        this.fullButtonMarkers = scheme.isFullButtonMarkers();

        if (dataChangedReceiver == null) {
            dataChangedReceiver = AppEvent.DATAVIEW_CHANGED.register(context, new AppEvent.EventReceiver() {
                @Override
                public void handleIntent(Intent intent) {
                    // The markers are drawn from the data source, so it is loaded again first.
                    dataSource.regroup(getContext());
                    refreshMonthViews();
                }
            });
        }
    }

    public static class AspectPickerFragment extends AspectListFragment {
        /**
         * Set by the parent's syncAspectFragment, which passes its Selection object.
         */
        private Aspect aspect;

        private void setAspect(Aspect aspect) {
            this.aspect = aspect;

            if (aspect != null) {
                populateItems();
            }
        }

        @Override
        protected Pair getSelectedAspect() {
            // The aspect is paired with 0.
            return new Pair<>(aspect, 0);
        }

        @Override
        protected void populateItems() {
            // With no aspect yet, asks the parent to sync; setAspect then gets the parent's
            // non-null selection and calls populateItems again, which now reaches super. Outside a
            // DateAspectFragment the list stays unfilled.
            if (aspect == null) {
                Fragment parentFragment = getParentFragment();

                if (parentFragment instanceof DateAspectFragment) {
                    ((DateAspectFragment) parentFragment).syncAspectFragment();
                }
            } else {
                super.populateItems();
            }
        }
    }

    private class DayPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the view from monthViews keeps the refresh loops off destroyed pages.
            container.removeView((View) object);
            monthViews.remove(object);
        }

        @Override
        public int getCount() {
            // Twelve months either side of page 12, the current one.
            return 24;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();

            // Takes the marker style cached at the moment the page is made.
            MonthView monthView = new MonthView(context, fullButtonMarkers);
            container.addView(monthView);

            monthView.setOnSelectionListener(new MonthView.OnSelectionListener() {
                @Override
                public void onSelect(CalendarDay day, boolean inMonth, boolean inPast) {
                    // A tap on a day of the neighbouring month pages toward it; the past flag
                    // picks the direction.
                    if (!inMonth) {
                        if (inPast) {
                            previousPage();
                        } else {
                            nextPage();
                        }
                    }
                    // Highlights the day on every live page, then stores it and passes it to the
                    // picker.
                    updateSelectedDate(day);

                    selection.setSelected(day);
                    syncAspectFragment();
                }
            });
            // The data source is set before refreshWithMarkers so the first draw has markers.
            monthView.setDataSource(dataSource);
            monthView.setStartDate(getMonthCalendar(position));
            monthView.refreshWithMarkers();

            // A page made after a day was chosen shows the highlight too.
            CalendarDay selected = selection.getSelected();

            if (selected != null) {
                monthView.setSelectedDate(selected.getCalendar());
            }

            monthViews.add(monthView);
            return monthView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its MonthView itself.
            return view == object;
        }
    }
}
