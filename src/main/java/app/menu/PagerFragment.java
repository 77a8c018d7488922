/*
 * Pages a menu screen's entries, nine at a time, through a ViewPager whose adapter creates one
 * ItemGridFragment for each page index. loadScreen fetches the section by id; if there is none, it
 * asks the host through ScreenLoadCallback. The page count is recomputed after each load and after
 * each size change of the view. While attached, a config change reapplies the logo and background,
 * and a data-source change reloads the screen; both are skipped once state is saved.
 */
package app.menu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config.AppEvent;
import app.config.AppEvent.EventReceiver;
import app.config2.ColorScheme;
import app.ui.BaseFragment;

import de.abfallplus.libap.ui.components.image.LAPWebImageView;

import resources.LayoutIds;
import resources.ViewIds;

import app.core.AppRegistry;

import app.util.ViewUtils;

/**
 * Fragment containing {@code ItemGridFragment} pages
 *
 */
public final class PagerFragment extends BaseFragment {
  private MenuScreen screen;
  private ViewPager pager;
  /**
   * Starts at 0, so the pager shows no pages until updatePageCount has run with a screen.
   */
  private int pageCount;
  String screenId;
  private String parentTitle;
  private PagerAdapter pagerAdapter;
  private EventReceiver datasourceListener, configListener;
  private LAPWebImageView logoView;

  /**
   * The last seen view size, used so page recounts happen only when the size actually changes.
   */
  private int viewHeight, viewWidth;

  /**
   * Called when the app configuration changes
   */
  void onConfigChanged() {
    // Package-private because ConfigChangeListener calls it.
    applyTheme();
  }

  private void reloadScreen() {
    loadScreen();
  }

  /**
   * Apply color scheme to view fragment items
   */
  private void applyTheme() {
    final Context ctx = getContext();
    // Before onCreateView, or without a context, there is nothing to theme.
    if(ctx == null || logoView == null) return;

    final AppRegistry registry = AppRegistry.get(ctx);
    final ColorScheme store = registry.getConfigManager().getStore();
    final boolean isNightMode = registry.isNightMode();

    if(store.hasLogo()) {
      // logo image
      logoView.loadImage(ctx, store.logoUrl(isNightMode));

      // logo position
      final FrameLayout.LayoutParams logoPanelLayout =
          (FrameLayout.LayoutParams) logoView.getLayoutParams();
      // ViewUtils applies the scheme's logo position to the layout params, which are then set back
      // on the view.
      ViewUtils.applyLayout(store.logoPosition(), logoPanelLayout, logoView);
      logoView.setLayoutParams(logoPanelLayout);
    }

    // background
    logoView.setBackgroundColor(store.pageBackground(isNightMode));
  }

  private void updatePageCount() {
    // Can be called from a background task, so the count and adapter update are posted to the UI
    // thread; a fragment detached meanwhile has no activity and skips it.
    final FragmentActivity activity = getActivity();
    if(activity == null) return;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Without a screen (the host was asked for one) the pages stay as they are.
        if(screen == null) return;
        if(screen.hasItems()) {
          // nine items per page
          final double itemCount = screen.getItems().size();
          // Rounds up, so 10 entries give 2 pages and 9 give 1.
          pageCount = (int) Math.ceil(itemCount / 9.0);
        } else {
          // A screen with no entries still gets one page, which shows an empty grid.
          pageCount = 1;
        }
        pagerAdapter.notifyDataSetChanged();
        // If the count shrank below the current page, the pager goes back to the first page.
        if(pager.getCurrentItem() >= pageCount && pageCount > 0) {
          pager.setCurrentItem(0);
        }
      }
    });
  }

  private void loadScreen() {
    final Context ctx = getContext();
    if(ctx == null)return;

    // If the source has no section for this id, the host is asked to supply one; updatePageCount
    // still runs right after and then leaves the pages as they are.
    screen = AppRegistry.get(ctx).getConfigManager().getSource().getSection(ctx, screenId);

    if(screen == null) { // ask host for screen
      dispatchToHost(new ScreenLoadCallback(this));
    }
    updatePageCount();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without the "lap_screen_id" argument, both screenId and parentTitle stay null.
    if(getArguments() != null && getArguments().containsKey("lap_screen_id")) {
      screenId = getArguments().getString("lap_screen_id");
      parentTitle = getArguments().getString("lap_title");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(LayoutIds.menu_container, container, false);
    logoView = view.findViewById(ViewIds.menu_pager_header);
    pager = view.findViewById(ViewIds.grid_pager);
    // FragmentPagerAdapter names its page fragments from the container view id, so the pager gets
    // its id from ViewUtils.generateId instead of the layout id.
    pager.setId(ViewUtils.generateId("fragment menu pager"));
    pagerAdapter = new PagerAdapter(getChildFragmentManager());
    pager.setAdapter(pagerAdapter);

    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final int height = view.getHeight();
        final int width = view.getWidth();

        // Only a real size change triggers a recount, not every layout pass.
        if(PagerFragment.this.viewHeight != height || PagerFragment.this.viewWidth != width) {
          PagerFragment.this.viewHeight = height;
          PagerFragment.this.viewWidth = width;

          // The background task only calls updatePageCount, which posts its work back to the UI
          // thread.
          new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
              updatePageCount();
              return null;
            }
          }.execute();
        }
      }
    });
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing the fields lets onAttach register fresh receivers on the next attach.
    AppEvent.unregister(getContext(), configListener);
    configListener = null;
    AppEvent.unregister(getContext(), datasourceListener);
    datasourceListener = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The theme is applied first, then the screen is loaded and the pages are counted.
    applyTheme();
    loadScreen();
  }

  public String getScreenId() {
    return screenId;
  }

  @Override
  public void onAttach(Context ctx) {
    super.onAttach(ctx);

    // add listeners
    if(configListener == null) {
      // ConfigChangeListener itself skips the callback once state is saved.
      configListener = AppEvent.CONFIG_CHANGED.register(ctx, new ConfigChangeListener(this));
    }
    if(datasourceListener == null) {
      datasourceListener = AppEvent.DATASOURCE_CHANGED.register(ctx, new EventReceiver() {
        @Override
        public void handleIntent(Intent intent) {
          // A reload after state is saved would change the pager's pages, so it is skipped.
          if(!PagerFragment.this.isStateSaved()) {
            PagerFragment.this.reloadScreen();
          }
        }
      });
    }
  }

  /**
   * Fragment pager
   */
  private class PagerAdapter extends FragmentPagerAdapter {
    public PagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      final ItemGridFragment frag = new ItemGridFragment();
      final Bundle args = new Bundle();
      // Reads screen without a null check. This relies on pages existing only after
      // updatePageCount has set pageCount with a non-null screen.
      args.putString("lap_screen_id", screen.getScreenId());
      args.putInt("lap_screen_page", position);
      if(parentTitle != null) {
        args.putString("lap_parent_title", parentTitle);
      }
      frag.setArguments(args);
      return frag;
    }

    @Override
    public int getCount() {
      return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // A title is given only when there are two or more pages, numbered from 1.
      if(pageCount < 2) {
        return null;
      }
      return "Seite " + (position + 1);
    }
  }

  /**
   * Implemented by a host that can supply a screen id the config source lacks.
   */
  public static interface ScreenIdListener {
    void onScreenId(String screenId);
  }

  /**
   * An inner class, so each instance is bound to a PagerFragment. It restricts callback delivery
   * to hosts that implement ScreenIdListener.
   */
  abstract class ScreenListenerBase extends BaseFragment.TargetCallback {
    @Override
    protected final Class getTargetClass() {
      return ScreenIdListener.class;
    }
  }
}
