/*
 * Builds a settings-style list from typed entries that a subclass appends in populateItems()
 * through the add* helpers. Each ListEntry pairs a numeric view type, which picks a row layout in
 * getRowLayout(), with a RowItem that binds data into the row and may handle clicks. The entry
 * list belongs to the fragment instance, and RowsAdapter reads it directly, so adding entries
 * changes nothing on screen until refresh() or notifyItemsChanged() reports the change. Clicks
 * pass through interceptClick() before a row's own onClick().
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.abfallplus.libap.ui.components.image.LAPWebImageView;

import java.util.ArrayList;
import java.util.List;

import app.core.AppRegistry;
import app.res.IconRes;
import res.R;
import rows.RowAdapter;
import web.HtmlLoader;

/**
 * Liste von Zeilen: Text / Bild
 */
public abstract class ItemListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Package-visible and created anew in each onCreateView; the toggle wrapper uses it to rebind
     * a single row.
     */
    RowsAdapter adapter;

    /**
     * Created once in the constructor, so it outlives view recreation; only clearItems() empties
     * it.
     */
    private final List<ListEntry> items;

    public ItemListFragment() {
        items = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pk_recycler_nopadding, container, false);

        adapter = new RowsAdapter();

        recyclerView = root.findViewById(R.id.list);
        recyclerView.setAdapter(adapter);


        // Divider lines are drawn only below rows whose type is above 2 (entry, web and plain text
        // rows); text rows of type 0, dividers (1) and spacers (2) get none.
        recyclerView.addItemDecoration(new ListDivider(inflater.getContext(), LinearLayoutManager.VERTICAL) {
            @Override
            public boolean hasDivider(View view, RecyclerView parent, int position) {
                return adapter.getItemViewType(position) > 2;
            }
        });


        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that return false fill the list later themselves and then have to call
        // refresh().
        if (shouldRefreshOnAttach()) {
            populateItems();
        }
    }

    /**
     * List View: Titel + Toggle Icon
     *
     * @param title    Titel
     * @param subtitle Untertitel
     * @param enabled  Initial Status
     * @param toggle   Callback
     */
    protected void addToggleItem(String title, String subtitle, boolean enabled, ToggleCallback toggle) {
        // The size before the add is the index the new entry will take, e.g. with three entries
        // already present the toggle lands at 3; that index is correct only as long as earlier
        // entries are not removed or reordered.
        final int position = items.size();
        addItem(new ToggleEntry(title, subtitle, enabled, new ToggleCallback() {
            @Override
            public void onToggled(boolean checked) {
                // Rebinding this one row lets the row show its toggle icon for the new checked
                // state before the caller's callback runs.
                adapter.notifyItemChanged(position);
                toggle.onToggled(checked);
            }
        }));
    }

    /**
     * List View: Überschrift
     *
     * @param headline Text
     */
    protected void addHeader(final String headline) {
        addItem(new TitleEntry(headline, null));
    }

    /**
     * List View: Action Button
     *
     * @param actionName Button Label
     * @param action     Action w [onClick]
     */
    protected void addActionItem(final String actionName, final Runnable action) {
        addItem(new ActionEntry(actionName, null, null, 0, action));
    }

    /**
     * List View: Überschrift mit Untertitel
     *
     * @param headline Haupttext
     * @param info     Untertitel
     */
    protected void addTitleItem(final String headline, final String info) {
        addItem(new TitleEntry(headline, info));
    }

    /**
     * -- Action Item: Mit Untertitel --
     *
     * @param actionName Button Text
     * @param info       Untertitel
     * @param action     Action w [onClick]
     */
    protected void addActionItemWithSubtitle(final String actionName, final String info, final Runnable action) {
        addItem(new ActionEntry(actionName, info, null, 0, action));
    }


    /**
     * List View: eingebetteter Inhalt
     *
     * @param item Inhalt
     */
    protected void addContentItem(final EntryRow item) {
        addItem(new ContentEntry(item));
    }

    /**
     * Abstandselement
     */
    protected void addSpacer() {
        addItem(new SpacerEntry());
    }

    /**
     * Divider
     */
    protected void addDivider() {
        addItem(new DividerEntry());
    }

    /**
     * Generic Plain Text Row
     *
     * @param value Text
     */
    protected void addTextItem(final String value) {
        addItem(new TextEntry(value));
    }

    /**
     * List View: Icon + Text
     *
     * @param actionName Haupttext
     * @param info       Untertitel
     * @param iconUrl    Bild-URL (optional)
     * @param icon       Bild (optional Ersatz)
     * @param action     Action w [onClick]
     */
    protected void addIconActionItem(String actionName, String info, String iconUrl, int icon, Runnable action) {
        addItem(new ActionEntry(actionName, info, iconUrl, icon, action));
    }

    protected void addPlainText(String text) {
        addItem(new PlainTextEntry(text));
    }

    protected void addItem(ListEntry item) {
        // Only appends; the adapter is not told, so refresh() is needed once the view exists.
        items.add(item);
    }

    protected abstract void populateItems();

    protected void addWebItem(String title, String body, HtmlLoader.Host clickHandler) {
        addItem(new WebEntry(title, body, clickHandler));
    }

    protected void clearItems() {
        items.clear();
    }

    protected int getItemCount() {
        return items.size();
    }

    /**
     * Lade der Layoutressource für die View-Anzeige
     *
     * @param viewType type of view (0 - 5)
     * @return resource id, 0 bei unbekanntem Typ
     */
    protected int getRowLayout(int viewType) {
        // View types 0 to 5 match the ListEntry subclasses: 0 text, 1 divider, 2 spacer, 3 entry
        // rows (title, action, content, toggle), 4 web and 5 plain text.
        switch (viewType) {
            case 0:
                return R.layout.pk_list_add_entry;
            case 1:
                return R.layout.pk_separator_divider;
            case 2:
                return R.layout.pk_separator_spacer;
            case 3:
                return R.layout.pk_list_entry;
            case 4:
                return R.layout.pk_list_web_item;
            case 5:
                return R.layout.pk_list_text_item;
            default:
                return 0;
        }
    }

    protected void refresh() {
        notifyItemsChanged(null);
    }

    protected void notifyItemsChanged(final Runnable after) {
        // Before onCreateView, or after it, when no list exists, the call does nothing, and after
        // is never run.
        if (recyclerView == null) return;
        FragmentActivity act = getActivity();
        // The notification is moved onto the main thread, so this method can be called from a
        // background thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.getAdapter().notifyDataSetChanged();
                if (after != null) {
                    // after is posted as a later message on the main thread instead of running
                    // inline after notifyDataSetChanged.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            after.run();
                        }
                    });
                }
            }
        });
    }

    protected void scrollToPosition(int position) {
        // Expects the list's layout manager to be a LinearLayoutManager and the view to exist;
        // offset 0 puts the row at the top edge.
        LinearLayoutManager mgr = (LinearLayoutManager) recyclerView.getLayoutManager();
        mgr.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Liefert true wenn Items im [onViewCreated] hinzugefügt werden sollen
     *
     * @return default true
     */
    protected boolean shouldRefreshOnAttach() {
        return true;
    }

    /**
     * Lets a subclass take a row's click before the row's own action runs.
     *
     * @return true when the click was consumed
     */
    protected boolean interceptClick(RowItem row) {
        return false;
    }

    private class RowsAdapter extends RowAdapter {

        public void bindRow(RowViewHolder holder, int position) {
            ListEntry entry = items.get(position);
            final RowItem row = entry.row;
            // Divider and spacer entries carry a null row, so their rows keep only the layout they
            // were inflated with.
            if (row == null) {
                // Trenner und Abstandshalter haben keine Zeile
                return;
            }
            row.bind(holder);
            // A non-clickable row drops the listener a recycled view may hold from a previous row.
            if (row.isClickable()) {
                // Returning true from interceptClick() skips the row's own onClick().
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (interceptClick(row)) return;
                        // ausführen!
                        row.onClick();
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
                // Clickable state is also turned off, since a recycled view may have been made
                // clickable by setOnClickListener for an earlier row.
                holder.itemView.setClickable(false);
            }
        }

        @Override
        public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int resId = getRowLayout(viewType);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View root = inflater.inflate(resId, parent, false);
            return new RowViewHolder(root);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type stored in the entry decides the layout that onCreateViewHolder
            // inflates.
            return items.get(position).viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((RowViewHolder) holder, position);
        }
    }

    protected static class RowViewHolder extends RecyclerView.ViewHolder {
        private RowViewHolder(View listRow) {
            super(listRow);
        }
    }

    private static class TextEntry extends ListEntry {

        TextEntry(final String text) {
            // Type 0 rows use the add-entry layout and fill its title view with the fixed text.
            super(0, new TextRow() {
                @Override
                protected String getText() {
                    return text;
                }
            });
        }
    }

    protected abstract static class ListEntry {

        public final int viewType;
        public final RowItem row;

        public ListEntry(int viewType, RowItem row) {
            this.viewType = viewType;
            this.row = row;
        }
    }

    private static class PlainTextEntry extends ListEntry {

        PlainTextEntry(final String text) {
            // Type 5 binds like TextEntry but uses the text-item layout, which the divider
            // decoration draws dividers for.
            super(5, new TextRow() {@Override protected String getText() {return text;}});
        }

    }

    private static class SpacerEntry extends ListEntry {

        SpacerEntry() {
            // No RowItem, so bindRow skips binding and click handling for this row.
            super(2, null);
        }

    }

    private static class DividerEntry extends ListEntry {

        DividerEntry() {
            super(1, null);
        }

    }

    private static class TitleEntry extends ListEntry {

        TitleEntry(final String mainTitle, final String subTitle) {
            super(3, new EntryRow() {
                @Override protected String getTitle() {return mainTitle;}
                @Override protected String getSubtitle() {return subTitle;}
            });
        }
    }

    private static class ActionEntry extends ListEntry {

        ActionEntry(final String actionName, final String info, final String image, final int resId, final Runnable action) {
            // Without an action the row is neither clickable nor shows secondary content, so
            // onClick() cannot reach a null action.
            super(3, new EntryRow() {
                @Override protected String getTitle() {return actionName;}
                @Override protected String getSubtitle() {return info;}

                // A non-null image URL wins over the resource id in EntryRow.bind, so the local
                // icon is used only when the URL is null.
                @Override protected String getImageUrl() {return image;}
                @Override protected int getIconRes() {return resId;}

                @Override protected boolean isClickable() {
                    return action != null;
                }

                @Override protected void onClick() {
                    action.run();
                }

                @Override protected boolean isSecondaryVisible() {
                    return action != null;
                }
            });
        }


    }

    private static class ContentEntry extends ListEntry {

        ContentEntry(EntryRow content) {
            super(3, content);
        }
    }

    private static class ToggleEntry extends ListEntry {

        ToggleEntry(final String text, final String info, boolean initiallyChecked, final ToggleCallback callback) {
            super(3, new EntryRow() {
                // The checked state lives in the row object, so it survives rebinding and
                // recycling of views and starts from initiallyChecked.
                private boolean checked;

                {
                    this.checked = initiallyChecked;
                }

                @Override
                protected boolean isClickable() {
                    return true;
                }

                @Override
                protected void onClick() {
                    // Flipping before the callback lets getIconRes() return the new icon once the
                    // wrapper from addToggleItem rebinds the row.
                    checked = !checked;
                    callback.onToggled(checked);
                }

                @Override
                protected int getIconRes() {
                    return checked ? IconRes.toggle_on : IconRes.toggle_off;
                }


                @Override
                protected String getSubtitle() {
                    return info;
                }

                @Override
                protected String getTitle() {
                    return text;
                }
            });
        }

    }

    private static abstract class TextRow extends RowItem {
        @Override
        public final void bind(RowViewHolder holder) {
            TextView tv = holder.itemView.findViewById(R.id.title);
            tv.setText(getText());
        }

        protected abstract String getText();
    }

    public static abstract class EntryRow extends RowItem {

        protected EntryRow() {
        }

        @Override
        public final void bind(RowViewHolder holder) {
            Context ctx = holder.itemView.getContext();

            // Both side areas are hidden first, because a recycled row view may have shown them
            // for another entry.
            View rightContent = holder.itemView.findViewById(R.id.rightContent);
            rightContent.setVisibility(View.GONE);
            View leftContent = holder.itemView.findViewById(R.id.leftContent);
            leftContent.setVisibility(View.GONE);

            LAPWebImageView iconView = holder.itemView.findViewById(R.id.icon);
            ImageView iconDirectView = holder.itemView.findViewById(R.id.iconDirect);

            String url = getImageUrl();
            int resId = getIconRes();
            // The icon source is chosen in order: image URL, then resource id, then getDrawable();
            // if all three are absent the left area stays hidden.
            if (url != null || resId != 0) {
                leftContent.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                iconDirectView.setVisibility(View.GONE);

                // For example, a null URL with a non-zero resource id shows the local icon, tinted
                // white in night mode; a URL clears any tint and loads the remote image.
                if (url == null) {
                    iconView.setImageResource(resId);

                    boolean night = AppRegistry.get(ctx).isNightMode();
                    if (night) {
                        iconView.setColorFilter(Color.WHITE);
                    }

                } else {
                    iconView.clearColorFilter();
                    iconView.loadImage(ctx, url);
                }
            } else {
                Drawable drawable = getDrawable();
                if (drawable == null) {
                    leftContent.setVisibility(View.GONE);
                } else {
                    leftContent.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    iconDirectView.setVisibility(View.VISIBLE);
                    iconDirectView.setImageDrawable(drawable);
                }
            }

            TextView titleView = holder.itemView.findViewById(R.id.mainTitle);
            titleView.setText(getTitle());

            String subtitle = getSubtitle();
            TextView subtitleView = holder.itemView.findViewById(R.id.subtitle);
            // A null subtitle hides its view, so the title row has no empty second line.
            subtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
            subtitleView.setText(subtitle);

            ViewGroup rightView = holder.itemView.findViewById(R.id.secondaryContent);
            // By default the secondary area is hidden; ActionEntry shows it only when there is an
            // action.
            rightView.setVisibility(isSecondaryVisible() ? View.VISIBLE : View.GONE);
        }



        protected abstract String getTitle();

        protected abstract String getSubtitle();

        protected String getImageUrl() {
            return null;
        }

        protected int getIconRes() {
            return 0;
        }

        protected Drawable getDrawable() {
            return null;
        }

        protected boolean isSecondaryVisible() {
            return false;
        }
    }

    private static class WebEntry extends ListEntry {

        WebEntry(final String title, final String body, HtmlLoader.Host clickHandler) {
            super(4, new WebRow(clickHandler) {
                @Override
                protected String getBody() {
                    return body;
                }

                @Override
                protected String getTitle() {
                    return title;
                }
            });
        }

    }

    public interface ToggleCallback {
        void onToggled(boolean checked);
    }

    protected static abstract class RowItem {
        protected abstract void bind(RowViewHolder holder);

        /**
         * Rows default to not clickable, which makes bindRow clear any listener on the view.
         */
        protected boolean isClickable() {
            return false;
        }

        protected void onClick() {
        }
    }

    /**
     * HTML-Zeile
     */
    private static abstract class WebRow extends RowItem {

        private final HtmlLoader.Host handler;

        private WebRow(HtmlLoader.Host handler) {
            this.handler = handler;
        }

        @Override
        public void bind(RowViewHolder holder) {
            WebView webView = holder.itemView.findViewById(R.id.webView);
            // The body and title are handed to HtmlLoader together with the click handler given to
            // addWebItem.
            HtmlLoader.load(webView, getBody(), getTitle(), handler);
        }

        protected abstract String getTitle();

        protected abstract String getBody();

    }
}
