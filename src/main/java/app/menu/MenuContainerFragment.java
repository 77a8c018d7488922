/*
 * Builds the menu area: a child MenuFragment stack in the front container, tagged
 * "lap_menu_stack", plus a SubMenuFragment tab bar when the config has tabs. On first creation the
 * stack is seeded with the scheme's menu link if it has one, otherwise with the config's main
 * section. On state restore the fragment manager brings back the children, so only the tab
 * container's background is reapplied.
 */
package app.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.config2.ColorScheme;
import app.ui.BaseFragment;

import resources.LayoutIds;
import resources.ViewIds;

import app.core.AppRegistry;

/**
 * Hosts the {@code MenuFragment} stack and the optional tab menu below it.
 *
 */
public final class MenuContainerFragment extends BaseFragment {
  /**
   * When readAppConfigOnUiThread is false, hasTabs is false, so the tab container is hidden
   * without reading the config.
   */
  public static void showMenuIfEnabled(Context ctx, boolean readAppConfigOnUiThread,
                                       int menuContainerId, View menuContainer, FragmentManager fm) {
    boolean hasTabs = readAppConfigOnUiThread
        ? AppRegistry.get(ctx).getConfigManager().getSource().hasTabs(ctx)
        : readAppConfigOnUiThread;

    if(hasTabs) {
      applyBackground(ctx, menuContainer);
      // create fragment, add to container
      SubMenuFragment frag = new SubMenuFragment();
      // replace rather than add, so a second call swaps the tab fragment instead of stacking
      // another one.
      fm.beginTransaction().replace(menuContainerId, frag).commit();
    } else {
      menuContainer.setVisibility(View.GONE);
    }
  }

  private static void applyBackground(Context ctx, View menuContainer) {
    final ColorScheme scheme = AppRegistry.get(ctx).getConfigManager().getStore();
    final boolean isNightMode = AppRegistry.get(ctx).isNightMode();
    menuContainer.setBackgroundColor(scheme.menuBackground(isNightMode));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.menu_container_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Context ctx = getContext();
    View menuContainer = view.findViewById(ViewIds.menu_tab_container);

    if(savedInstanceState == null) {
      // create menu fragment
      MenuFragment frag = new MenuFragment();
      getChildFragmentManager().
          beginTransaction().
          replace(ViewIds.menu_front_container, frag, "lap_menu_stack").
          commit();
      // Runs the transaction at once so the MenuFragment is attached before showLink or showScreen
      // push onto it.
      getChildFragmentManager().executePendingTransactions();
      AppRegistry registry = AppRegistry.get(ctx);
      ColorScheme scheme = registry.getConfigManager().getStore();

      // load home screen
      if(scheme.hasMenuLink()) {
        final String link = scheme.getMenuLink();
        if(link != null) {
          frag.showLink(link, false);
        }
      } else { // default screen
        final MenuScreen mainSection =
            AppRegistry.get(ctx).getConfigManager().getSource().getMainSection(ctx);
        if(mainSection != null) {
          frag.showScreen(mainSection, false);
        }
      }
      showMenuIfEnabled(ctx, true, ViewIds.menu_tab_container, menuContainer, getChildFragmentManager());
    } else { // state restore
      applyBackground(ctx, menuContainer);
    }
  }

  /**
   * Returns null until the first transaction has run.
   */
  public MenuFragment getMenuFragment() {
    return (MenuFragment) getChildFragmentManager().findFragmentByTag("lap_menu_stack");
  }
}
