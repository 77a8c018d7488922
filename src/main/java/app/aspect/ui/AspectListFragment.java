/*
 * Shows the entries of one aspect at one interval offset as a list grouped under day headers, with
 * a pull-down gesture that requests a widget data update. The aspect type key and offset are read
 * from the fragment arguments on each populateItems call. populateItems records the list position
 * of each day header in positionByTime, which scrollToToday searches. Receivers registered in
 * onAttach and removed in onDetach rebuild the list when the data view changes, and when the
 * week-number setting changes for week aspects. Row clicks go to the hosting activity when it
 * implements LapSelectedListener.
 */
package app.aspect.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppEvent;
import app.config2.Aspect;
import app.config2.ColorScheme;
import app.core.AppRegistry;
import app.config2.DateEntry;
import app.reminder.ReminderFacade;
import app.ui.ItemListFragment;
import app.util.Formatter;

/*
 * A list of laps for a given aspect and an offset.
 */
public class AspectListFragment extends ItemListFragment {
    /**
     * Maps each day's getDayTime value to the adapter index of that day's header; cleared and
     * refilled by every populateItems.
     */
    private final Map<Long, Integer> positionByTime = new HashMap<>();
    private AppEvent.EventReceiver configChangedReceiver;
    private AppEvent.EventReceiver dataViewReceiver;
    /**
     * Last seen week-number setting, seeded in onAttach, so a config event only rebuilds the list
     * when the value actually changed.
     */
    private boolean showWeekNumbers;
    private SwipeRefreshLayout swipeRefresh;

    public interface LapSelectedListener {
        void onLapSelected(DateEntry lap);
    }

    private void hideRefreshing() {
        // The delayed hide can run after onDestroyView has cleared the layout.
        if (swipeRefresh == null) {
            return;
        }

        swipeRefresh.setRefreshing(false);
    }

    private void updateWeekNumbers() {
        Context context = getContext();
        Pair<Aspect, Integer> aspect = getSelectedAspect();

        if (context == null || aspect == null) {
            return;
        }

        // Only week aspects compare and rebuild; for other types the stored value is left
        // unchanged.
        if (aspect.first.getType() == Aspect.Type.WEEK) {
            boolean newValue = AppRegistry.get(context).getConfigManager().getStore().showWeekNumbers();
            if (showWeekNumbers != newValue) {
                showWeekNumbers = newValue;
                populateItems();
            }
        }
    }

    private void notifyLapSelected(DateEntry lap) {
        FragmentActivity activity = getActivity();
        // Hosts that do not implement the listener get no callback.
        if (activity instanceof LapSelectedListener) {
            ((LapSelectedListener)activity).onLapSelected(lap);
        }
    }

    private void updateWidgets() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The spinner is hidden by a fixed timer in onCreateView, not when this request finishes.
        ReminderFacade.requestDataSourceUpdate(context, true);
    }

    /**
     * @return aspect and offset specified with the fragment arguments
     */
    protected Pair<Aspect, Integer> getSelectedAspect() {
        if (getArguments() != null) {
            int offset = getArguments().getInt("lap_aspect_interval_offset");
            // A missing offset argument reads as 0.
            Aspect aspect = Aspect.forType(getContext(), Aspect.Type.fromKey(getArguments().getString("lap_aspect_type")));

            return new Pair<>(aspect, offset);
        }
        return null;
    }

    protected boolean isRefreshEnabled() {
        // Override this method in subclasses to control refreshing
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = container.getContext();
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        AppRegistry registry = AppRegistry.get(context);
        ColorScheme scheme = registry.getConfigManager().getStore();
        boolean night = registry.isNightMode();
        int bgcolor = scheme.getBackgroundColor(night);
        int color = scheme.getAccentColor(night);

        // allow refreshing the widgets by pulling down the content area
        swipeRefresh = new SwipeRefreshLayout(context);
        swipeRefresh.setProgressBackgroundColorSchemeColor(bgcolor);
        // The list view from the superclass becomes the layout's only child, and the layout is
        // what the fragment returns as its view.
        swipeRefresh.addView(contentView);
        swipeRefresh.setColorSchemeColors(color);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateWidgets();

                // hide the spinner after a short delay
                Handler handler = new Handler();
                // The Handler is created on the thread running onRefresh, so hideRefreshing runs
                // there 1500 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideRefreshing();
                    }
                }, 1500);
            }
        });
        // Read once per view creation, so a subclass's answer holds for the life of that view.
        swipeRefresh.setEnabled(isRefreshEnabled());

        return swipeRefresh;
    }

    void scrollToToday() {
        long nowMs = Formatter.now();
        long diff = 0;
        long minDiff = Long.MAX_VALUE;
        int pos = 0;

        // search for the section item that is closest to "Today"
        for (long time : positionByTime.keySet()) {
            // Only days not yet over count, so the nearest is today if listed, else the next later
            // day; with headers for yesterday, today and tomorrow, yesterday gives a negative diff
            // and today's end is closer than tomorrow's.
            diff = Formatter.getDayEnd(new Date(time)) - nowMs;
            if (diff >= 0 && diff < minDiff) {
                pos = positionByTime.get(time);
                minDiff = diff;
            }
        }

        // If every listed day is over or there are no headers, pos stays 0 and the list goes to
        // the top.
        scrollToPosition(pos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the pending spinner callback finds no destroyed view to touch.
        swipeRefresh = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppEvent.unregister(getContext(), configChangedReceiver);
        // Nulled so the next onAttach registers a fresh receiver.
        configChangedReceiver = null;
        AppEvent.unregister(getContext(), dataViewReceiver);
        dataViewReceiver = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // scroll to today when the view is created for the first time
        if (savedInstanceState == null) {
            scrollToToday();
        }
    }

    @Override
    protected void populateItems() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        clearItems();
        // Header positions change on every rebuild, so stale entries must not survive.
        positionByTime.clear();

        Pair<Aspect, Integer> spec = getSelectedAspect();
        Aspect aspect = spec.first;
        List<DateEntry> laps;
        if (aspect == null) {
            laps = Collections.emptyList();
        }
        else {
            int offset = spec.second;
            laps = aspect.getItems(getContext(), offset);
        }

        // An empty result shows the aspect's empty text; with no aspect the list stays blank.
        if (laps.size() == 0) {
            if (aspect != null) {
                addPlainText(aspect.getEmptyText(context));
            }
        }
        else {
            // With details on, the subtitle is the schedule summary plus the description on its
            // own line; otherwise it is the description alone.
            boolean details = AppRegistry.get(context).getConfigManager().getStore().getListOptions().showDetails();

            // header for each day, add breaks between days
            long lastTime = 0;
            for (final DateEntry lap : laps) {
                long currentTime = lap.getDayTime();
                if (lastTime != currentTime) {
                    // lastTime starts at 0, so no spacer goes before the first header.
                    if (lastTime > 0) {
                        addSpacer();
                    }
                    addTextItem(lap.getDayLabel());
                    // The header was just appended, so it is the last adapter item.
                    int pos = getItemCount() - 1;
                    positionByTime.put(currentTime, pos);
                    lastTime = currentTime;
                }
                final String title = lap.getEntry().getTitle();
                final String url = lap.getEntry().hasImage() ? lap.getEntry().getImageUrl() : null;
                String text;
                if (details) {
                    text = lap.getSchedule().getSummary();
                    if (lap.getEntry().hasDescription()) {
                        text += "\n" + lap.getEntry().getDescription();
                    }
                }
                else {
                    text = lap.getEntry().getDescription();
                }
                // A null text stays null and text that trims to empty becomes null, so such rows
                // get no subtitle; other text is kept trimmed.
                final String subtitle = text == null || (text = text.trim()).length() != 0 ? text : null;
                // The lap and derived strings are captured as finals, so each row keeps its own
                // values for binding and clicks.
                addContentItem(new ItemListFragment.EntryRow() {
                    @Override
                    protected boolean isClickable() {
                        return true;
                    }

                    @Override
                    protected String getTitle() {
                        return title;
                    }

                    @Override
                    protected String getSubtitle() {
                        return subtitle;
                    }

                    @Override
                    protected void onClick() {
                        notifyLapSelected(lap);
                    }

                    @Override
                    protected Drawable getDrawable() {
                        return lap.getEntry().getIcon();
                    }

                    @Override
                    protected String getImageUrl() {
                        return url;
                    }

                    @Override
                    protected boolean isSecondaryVisible() {
                        return true;
                    }
                });
            }
            // A trailing spacer and divider close the list after the last day.
            addSpacer();
            addDivider();
        }

        refresh();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // receive config changed events
        if (configChangedReceiver == null) {
            configChangedReceiver = AppEvent.CONFIG_CHANGED.register(context, new AppEvent.EventReceiver() {
                @Override
                public void handleIntent(final Intent intent) {
                    if (isStateSaved()) {
                        return;
                    }
                    updateWeekNumbers();
                }
            });
        }

        // remember the current week setting to detect changes
        showWeekNumbers = AppRegistry.get(context).getConfigManager().getStore().showWeekNumbers();

        // reload the items when the data view is changed
        if (dataViewReceiver == null) {
            dataViewReceiver = AppEvent.DATAVIEW_CHANGED.register(context, new AppEvent.EventReceiver() {
                @Override
                public void handleIntent(final Intent intent) {
                    populateItems();
                    // A page the pager has let go (or not yet shown again) has no list to scroll.
                    if (getView() != null) {
                        scrollToToday();
                    }
                }
            });
        }
    }
}
