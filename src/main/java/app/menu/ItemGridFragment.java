/*
 * Shows one page of a menu screen, up to nine entries, as a RecyclerView grid wrapped in a
 * FrameLayout whose onMeasure recalculates the column count and row height from the space it is
 * given. The screen id, page index and parent title come from the fragment arguments. loadItems
 * fetches the section from the config source and copies this page's slice into items, which the
 * adapter reads. While attached, a data-source change reloads the items, and a location change
 * rebinds them, but only for alarm screens. A click either pushes a linkable HTML entry's URL onto
 * the enclosing MenuFragment or passes the entry to the activity's ItemSelectListener.
 */
package app.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppEvent;
import app.config.AppEvent.EventReceiver;
import app.config.Icons;
import app.config2.AppConfig;
import app.config2.ColorScheme;
import app.config2.ColorScheme.Bias;
import app.config2.MenuItemData;
import detail.DetailHost;
import app.ui.BaseFragment;

import de.abfallplus.libap.ui.components.image.LAPWebImageView;

import rows.RowAdapter;

import resources.DimenIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.ViewIds;

import app.core.AppRegistry;

import util.GridLayoutSpec;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class ItemGridFragment extends BaseFragment {
  private MenuScreen screen;
  private ItemAdapter adapter;
  private ViewGroup gridContainer;
  private EventReceiver datasourceListener, locationListener;
  /**
   * The page slice of the screen's entries, held as MenuScreen objects; it is the adapter's only
   * data and is refilled by loadItems.
   */
  private final List items = new ArrayList();

  private int page;
  private String screenId, parentTitle;
  /**
   * Pixel height for each cell, set in the container's onMeasure; it stays 0 until the first
   * measure.
   */
  private int itemHeight;

  /**
   * Compute number of columns and rows for item count
   */
  private GridLayoutSpec computeColumns(int columns, int itemCount, int availableHeight, int itemHeight) {
    // Rows needed at the current column count, rounded up; for example, 7 items in 3 columns gives
    // 3 rows.
    int rowCount = (int) Math.ceil((double) itemCount / (double) columns);
    // Caps the columns at half the items, rounded up, so 3 items never spread past 2 columns.
    int maxColumns = (int) Math.ceil((double) itemCount / 2);

    if(rowCount > 1) {
      // The loop returns on its first pass, so it acts as an if: it adds one column and recurses
      // until the rows fit, 5 columns are reached, or the cap is hit. Example: 9 items, 3 columns,
      // height 600, item 315 needs 945 at 3 columns, still 945 at 4 (3 rows), then at 5 columns 2
      // rows and 630, where the 5-column limit stops it and returns 5×2.
      while (availableHeight < rowCount * itemHeight && columns < 5 && columns < maxColumns) {
        return computeColumns(columns + 1, itemCount, availableHeight, itemHeight);
      }
    }
    return new GridLayoutSpec(columns, rowCount);
  }

  /**
   * Compute grid layout columns and rows
   */
  private GridLayoutSpec computeLayout(Context ctx, int containerWidth, int containerHeight, int itemCount,boolean linkable) {
    final int minWidth = (int) ctx.getResources().getDimension(DimenIds.win_width_small);
    final int maxWidth = (int) ctx.getResources().getDimension(DimenIds.win_width_large);
    // Three columns is the default for a non-linkable screen between the small and large window
    // widths.
    int columns = 3;

    // A linkable screen never gets 3 columns. It uses 5 when wider than three large windows and 2
    // otherwise.
    if(linkable){
      if(containerWidth > maxWidth * 3) {
        columns = 5;
      } else {
        columns = 2;
      }
    }else{
      // A non-linkable screen uses 5 columns when very wide and 2 when narrower than one small
      // window.
      if(containerWidth > maxWidth * 3) {
        columns = 5;
      } else if(containerWidth < minWidth) {
        columns = 2;
      }
    }

    // The minimum cell height of 105dp decides when extra columns are tried.
    return computeColumns(columns, itemCount, containerHeight, ViewUtils.dpToPx(ctx, 105));
  }

  private void refreshGrid() {
    // Rebinds every cell, which also reapplies the current itemHeight through setItemHeight.
    adapter.notifyDataSetChanged();
  }

  private void setItemHeight(View view) {
    // Called on each bind, so a cell picks up the height from the latest measure.
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    lp.height = itemHeight;
    view.setLayoutParams(lp);
  }

  /**
   * In a screen that may link, an HTML entry with an address opens as a page of the menu stack.
   *
   * @return true when the click was taken
   */
  private boolean handleClick(MenuScreen item) {
    // Only a linkable screen whose entry carries MenuItemData is handled here. Any other case
    // returns false so the caller falls back to openScreen.
    if(screen == null || !screen.isLinkable() || !(item.getInfo() instanceof MenuItemData)) {
      return false;
    }
    final MenuItemData data = (MenuItemData) item.getInfo();
    if(data.getType() != MenuItemData.Type.HTML || data.getUrl() == null) {
      return false;
    }
    // Walks up the parent fragments to the nearest MenuFragment. If there is none, the click is
    // left to openScreen.
    for(Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
      if(parent instanceof MenuFragment) {
        ((MenuFragment) parent).showLink(data.getUrl(), true);
        return true;
      }
    }
    return false;
  }

  /**
   * The parameter shadows the screen field. If the activity does not implement ItemSelectListener,
   * the click has no effect.
   */
  private void openScreen(MenuScreen screen) {
    final FragmentActivity activity = getActivity();
    if(activity instanceof ItemSelectListener) {
      ((ItemSelectListener) activity).onItemSelected(new ScreenSelection(screen, parentTitle));
    }
  }

  /**
   * Load menu items and refresh grid
   */
  private void loadItems() {
    final Context ctx = getContext();
    // The screen is refetched on each load, so a data-source change sees the current section.
    screen = AppRegistry.get(ctx).getConfigManager().getSource().getSection(ctx, screenId);

    // If no section is found, items keep their previous contents and are only rebound.
    if(screen != null) {
      // clear menu items
      items.clear();

      // add menu items to grid, nine items per page
      int end = page + 1;
      // The end index is (page+1)×9, clamped to the list size. For example, page 1 of 12 entries
      // copies indices 9 through 11.
      end *= 9;
      end = Math.min(end, screen.getItems().size());
      for (int i = page * 9; i < end; i++) {
        MenuScreen item = (MenuScreen) screen.getItems().get(i);
        items.add(item);
      }
    }

    refreshGrid();
    // Forces a new measure so onMeasure recomputes the columns and rows for the new item count.
    gridContainer.requestLayout();
    gridContainer.invalidate();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without arguments, screenId stays null and page stays 0.
    if(getArguments() != null) {
      screenId = getArguments().getString("lap_screen_id");
      page = getArguments().getInt("lap_screen_page", 0);
      parentTitle = getArguments().getString("lap_parent_title");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rv = super.onCreateView(inflater, container, savedInstanceState);
    final Context ctx = container == null ?getContext() : container.getContext();

    // Without a context, the plain BaseFragment view is returned and gridContainer stays unset.
    if(ctx == null)return rv;

    // create and configure recycler view as grid
    final View view = inflater.inflate(LayoutIds.menu_item_grid, container, false);
    final RecyclerView grid = view.findViewById(ViewIds.gridview);
    adapter = new ItemAdapter();
    // Three spans is only the starting value. onMeasure replaces it with the computed column
    // count.
    final GridLayoutManager layoutManager = new GridLayoutManager(ctx, 3);
    grid.setLayoutManager(layoutManager);
    grid.setAdapter(adapter);

    // add grid style decorations
    final int spacing = ViewUtils.dpToPx(ctx,5);
    // Splits the gap so every column loses the same width. With spacing 15 and 3 spans, the
    // left/right offsets are 0/10, 5/5 and 10/0, which is 10 per column. Every row after the first
    // gets a top gap.
    grid.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int totalSpanCount = layoutManager.getSpanCount();
        int itemPosition = parent.getChildAdapterPosition(view);
        int column = itemPosition % totalSpanCount;
        int halfSpace;

        halfSpace = column * spacing / totalSpanCount;
        outRect.left = halfSpace;
        halfSpace = spacing - (column + 1) * spacing / totalSpanCount;
        outRect.right = halfSpace;

        if(itemPosition >= totalSpanCount) {
          outRect.top = spacing;
        }
      }
    });

    // grid container with layout interceptor for calculating layout based on view size
    gridContainer = new FrameLayout(ctx) {
      @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Context ctx = getContext();
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Reads screen, which loadItems sets; without a screen the grid is empty and not linkable.
        final boolean linkable = screen != null && screen.isLinkable();
        final GridLayoutSpec layout = computeLayout(ctx, width, height, ItemGridFragment.this.items.size(),linkable);
        int columnCount = layout.getColumns();
        int rowCount = layout.getRows();
        // The height left after the gaps between rows, shared among the rows. For example, (900 −
        // 2×15) / 3 = 290.
        double calcRowSize = (double) (height - (rowCount - 1) * spacing) / (double) rowCount;

        final boolean realTablet;
        if(ctx instanceof DetailHost) {
          realTablet = ((DetailHost) ctx).isTwoPane();
        } else {
          realTablet = false;
        }

        final double minSize = ViewUtils.dpToPx(ctx, 105);
        // In two-pane mode, rows taller than 1.75× the 105dp minimum are not stretched; cells stay
        // at 105dp instead.
        if(realTablet && calcRowSize > 1.75 * minSize) {
          itemHeight = (int) Math.round(minSize);
        } else {
          itemHeight = (int) Math.floor(calcRowSize);
        }
        // The new span count and a full rebind take effect together, so each cell gets the new
        // height.
        layoutManager.setSpanCount(columnCount);
        ItemGridFragment.this.adapter.notifyDataSetChanged();
      }
    };
    gridContainer.addView(view);
    return gridContainer;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Both receivers are cleared after unregistering so the null checks in onAttach register them
    // again on the next attach.
    AppEvent.unregister(getContext(), datasourceListener);
    datasourceListener = null;
    AppEvent.unregister(getContext(), locationListener);
    locationListener = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Items are loaded here, not in onCreate, because loadItems touches gridContainer, which only
    // exists after onCreateView.
    loadItems();
  }

  @Override
  public void onAttach(Context ctx) {
    super.onAttach(ctx);

    // add listeners
    if(datasourceListener == null) {
      // The null check keeps repeated attaches from registering a second receiver.
      datasourceListener = AppEvent.DATASOURCE_CHANGED.register(ctx, new EventReceiver() {
        @Override
        public void handleIntent(Intent intent) {
          ItemGridFragment.this.loadItems();
        }
      });
    }
    if(locationListener == null) {
      locationListener = AppEvent.LOCATION_SELECTION_CHANGED.register(ctx, new EventReceiver() {
        @Override
        public void handleIntent(Intent intent) {
          // Only screens whose id is an alarm key react to a location change, and they only rebind
          // without refetching.
          if(AppConfig.isAlarmKey(screenId)) {
            ItemGridFragment.this.refreshGrid();
          }
        }
      });
    }
  }

  /**
   * Implemented by the host activity; openScreen and MenuUrlFragment pass selections to it.
   */
  public static interface ItemSelectListener {
    void onItemSelected(ScreenSelection sel);
  }

  /**
   * Carries the chosen entry together with the title of the screen it was chosen from.
   */
  public static class ScreenSelection {
    public final MenuScreen screen;
    public final String parentTitle;

    public ScreenSelection(MenuScreen screen, String parentTitle) {
      this.screen = screen;
      this.parentTitle = parentTitle;
    }
  }

  /**
   * Reads the outer items list directly, so it must be notified after every change to that list.
   */
  private class ItemAdapter extends RowAdapter {
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
      final View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.menu_item, viewGroup, false);
      return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    public void bindItem(ItemViewHolder holder, int position) {
      final MenuScreen item = (MenuScreen) items.get(position);

      final Context ctx = getContext();
      final AppRegistry registry = AppRegistry.get(ctx);
      final ColorScheme scheme = registry.getConfigManager().getStore();
      final boolean isNightMode = registry.isNightMode();

      holder.title.setText(item.getTitle());
      holder.title.setTextColor(scheme.titleColor(isNightMode));

      // loading image
      final Drawable placeholder = Icons.getIcon(ctx, DrawableIds.menu_item_placeholder);
      // Tints the placeholder with the scheme's icon color while the remote image loads.
      placeholder.setColorFilter(new PorterDuffColorFilter(scheme.iconTint(isNightMode), PorterDuff.Mode.SRC_ATOP));

      holder.image.loadImageWithPlaceholder(ctx, item.getImageUrl(isNightMode), placeholder);

      // INVISIBLE rather than GONE, so the subtitle's space stays reserved and cells keep the same
      // layout.
      if(item.getDescription() == null) {
        holder.subtitleContainer.setVisibility(View.INVISIBLE);
      } else {
        holder.subtitle.setText(item.getDescription());
        holder.subtitle.setTextColor(scheme.subtitleColor(isNightMode));

        // keep subtitle size in reasonable range
        final double size = Math.max(0.5, scheme.subtitleSize());
        final double sizeFactor = Math.min(2, size) * 30;
        final float textSize = (float) sizeFactor;
        holder.subtitle.setTextSize(textSize);

        // bias multiplier for relative position
        final Bias bias = scheme.subtitleBias();
        // A negative bias falls back to 0.5 horizontally and 0.6 vertically. Values above 1 are
        // capped, and 0.5 is subtracted, so the margins run from −0.5 to 0.5 of the parent; the
        // vertical default gives a 0.1 top margin.
        final double biasH = bias.horizontal < 0 ? 0.5 : bias.horizontal;
        final double biasV = bias.vertical < 0 ? 0.6 : bias.vertical;
        final double alignH = Math.min(1, biasH) - 0.5;
        final double alignV = Math.min(1, biasV) - 0.5;

        final PercentFrameLayout.LayoutParams lp =
            (PercentFrameLayout.LayoutParams) holder.subtitle.getLayoutParams();
        final PercentLayoutHelper.PercentLayoutInfo info = lp.getPercentLayoutInfo();
        info.leftMarginPercent = (float) alignH;
        info.topMarginPercent = (float) alignV;
        holder.subtitle.setLayoutParams(lp);
        holder.subtitleContainer.setVisibility(View.VISIBLE);
      }
      // MenuScreen.getSubtitle returns the info's getDescription, while getDescription above
      // returns the info's getSubtitle.
      final String subtitle = item.getSubtitle(ctx);
      holder.detail.setText(subtitle);

      // The detail text is hidden when it is null or exactly "0".
      if(subtitle == null || subtitle.equals("0")) {
        holder.detail.setVisibility(View.INVISIBLE);
      } else {
        holder.detail.setVisibility(View.VISIBLE);
      }

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // handleClick runs first and consumes linkable HTML entries. Everything else goes to
          // openScreen.
          if(!handleClick(item)) {
            openScreen(item);
          }
        }
      });
      // Uses the height from the last onMeasure. Before the first measure this is 0.
      setItemHeight(holder.itemView);
    }

    @Override
    public int getItemViewType(int position) {
      return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
      bindItem((ItemViewHolder) holder, position);
    }
  }

  /**
   * Looks up the cell's child views once, when the holder is created, for reuse on each bind.
   */
  private class ItemViewHolder extends RecyclerView.ViewHolder {
    public final PercentFrameLayout subtitleContainer;
    public final TextView detail, title, subtitle;
    public final LAPWebImageView image;

    public ItemViewHolder(View view) {
      super(view);
      detail = view.findViewById(ViewIds.menuitem_detail);
      title = view.findViewById(ViewIds.menuitem_title);
      image = view.findViewById(ViewIds.menuitem_image);
      subtitle = view.findViewById(ViewIds.menuitem_subtitle);
      subtitleContainer = view.findViewById(ViewIds.menuitem_subtitle_container);
    }
  }
}
