/*
 * Builds the tab bar from the config's tabs section, inflating one view per entry with its icon
 * and title in the scheme's text color. A click hands the entry's id to the activity's
 * OnLinkClickListener. The bar is rebuilt on attach, when the view is created and on each
 * data-source change.
 */
package app.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config.AppEvent;
import app.config.AppEvent.EventReceiver;
import app.config2.ColorScheme;
import app.network.ConfigManager;
import app.ui.BaseFragment;

import de.abfallplus.libap.ui.components.image.LAPWebImageView;

import resources.LayoutIds;
import resources.ViewIds;

import app.core.AppRegistry;

import app.config2.MenuItemData;

import java.util.List;

/**
 * Fragment for displaying lower menu items in menu view.
 *
 */
public final class SubMenuFragment extends BaseFragment {
  private LinearLayout container;
  private EventReceiver datasourceListener;

  private void openLink(String link) {
    final FragmentActivity activity = getActivity();
    if(activity instanceof OnLinkClickListener) {
      ((OnLinkClickListener) activity).onLinkSelected(link);
    }
  }

  private void refreshSubMenu() {
    final Context ctx = getContext();
    if(ctx == null) return;
    // On attach, before onCreateView, there is no container yet. The rebuild in onViewCreated
    // covers that case.
    if(container == null) return;

    // Clearing first lets repeated rebuilds replace the tabs instead of appending to them.
    container.removeAllViews();
    final AppRegistry registry = AppRegistry.get(ctx);
    final ConfigManager config = registry.getConfigManager();
    final MenuScreen tabs = config.getSource().getTabsSection(ctx);
    // With no tabs section or an empty one, the bar stays empty.
    if(tabs == null || !tabs.hasItems()) return;

    // create items
    final ColorScheme scheme = config.getStore();
    final boolean isNightMode = registry.isNightMode();
    final int textColor = scheme.textColor(isNightMode);

    for(final MenuScreen entry : (List<MenuScreen>) tabs.getItems()) {
      final View item =  LayoutInflater.from(ctx).
          inflate(LayoutIds.menu_item_tab, container, false);
      container.addView(item);

      // Each tab entry's info is read as MenuItemData for its icon, title and id.
      final MenuItemData dataItem = (MenuItemData) entry.getInfo();
      final LAPWebImageView image = item.findViewById(ViewIds.menutab_icon);
      image.loadImage(ctx, dataItem.getIconUrl(isNightMode));

      final TextView title = item.findViewById(ViewIds.menutab_title);
      title.setText(dataItem.getTitle());
      title.setTextColor(textColor);
      // The item's id is captured per item so each click opens its own tab's entry.
      final String link = dataItem.getId();

      item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openLink(link);
        }
      });
    }
  }

  /**
   * View creation
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(LayoutIds.menu_tabs, container, false);
    // The field, not the container parameter, receives the LinearLayout that holds the tabs.
    this.container = view.findViewById(ViewIds.menu_tab_container);
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing the field lets onAttach register again on the next attach.
    AppEvent.unregister(getContext(), datasourceListener);
    datasourceListener = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    refreshSubMenu();
  }

  @Override
  public void onAttach(Context ctx) {
    super.onAttach(ctx);

    if(datasourceListener == null) {
      // The null check keeps repeated attaches from registering a second receiver.
      datasourceListener = AppEvent.DATASOURCE_CHANGED.register(ctx, new EventReceiver() {
        @Override
        public void handleIntent(Intent intent) {
          SubMenuFragment.this.refreshSubMenu();
        }
      });
    }
    // On the first attach this returns early because the view does not exist yet.
    refreshSubMenu();
  }

  /**
   * Implemented by the host activity, which receives the id of the clicked tab entry.
   */
  public static interface OnLinkClickListener {
    void onLinkSelected(String link);
  }
}
