/*
 * Hosts a pager of AspectListFragment pages for one aspect type, one page per interval. Page
 * positions start at zero while interval offsets may be negative, so startOffset, the magnitude of
 * the aspect's first offset, converts between them: position minus startOffset is the offset.
 * Position startOffset is the page for offset 0, selected on first creation and again by
 * refreshCurrentFragment.
 */
package app.aspect.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.R;
import app.config2.Aspect;
import app.ui.BaseFragment;

/*
 * Provides a ViewPager for a given aspect.
 */
public final class AspectPagerFragment extends BaseFragment {
    private ViewPager viewPager;
    private IntervalPagerAdapter pagerAdapter;
    private int pageCount;
    /**
     * For a first offset of −3 this is 3: position 0 shows offset −3 and position 3 shows offset
     * 0.
     */
    private int startOffset;
    /**
     * Stays null without arguments, and then no adapter is attached.
     */
    private Aspect interval;

    private class IntervalPagerAdapter extends FragmentPagerAdapter {
        public IntervalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return AspectPagerFragment.this.getPageTitle(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new list fragment carrying the aspect key and its offset, which the
            // list reads back in getSelectedAspect.
            Fragment item = new AspectListFragment();

            int offset = position - startOffset;
            Bundle args = new Bundle();
            args.putString("lap_aspect_type", interval.getType().key);
            args.putInt("lap_aspect_interval_offset", offset);
            item.setArguments(args);

            return item;
        }
    }

    private String getPageTitle(int position) {
        Context context = getContext();
        if (context == null) {
            return null;
        }

        int offset = position - startOffset;
        return interval.getIntervalTitle(context, offset);
    }

    private void selectCurrentPage() {
        if (viewPager == null) {
            return;
        }
        // move to default ViewPager index
        viewPager.setCurrentItem(startOffset);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String type = getArguments().getString("lap_aspect_type");
            Aspect.Type aspectType = Aspect.Type.fromKey(type);
            Context context = getContext();
            interval = Aspect.forType(context, aspectType);
            pageCount = interval.getIntervalCount(context);
            startOffset = Math.abs(interval.getFirstOffset(context));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.aspect_pager, container, false);

        if (interval != null) {
            pagerAdapter = new IntervalPagerAdapter(getChildFragmentManager());
            viewPager = contentView.findViewById(R.id.view_pager);
            viewPager.setAdapter(pagerAdapter);

            // On recreation the pager restores its own page, so the default page is forced only
            // the first time.
            if (savedInstanceState == null) {
                selectCurrentPage();
            }
        }

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    void refreshCurrentFragment() {
        if (viewPager == null) {
            return;
        }
        // go back to the default page
        selectCurrentPage();
        int pagerId = viewPager.getId();
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<item id>, and the
        // item id defaults to the position, so this finds the offset-0 page if it has been
        // created.
        String tag = "android:switcher:" + pagerId + ":" + startOffset;
        AspectListFragment currentFragment = (AspectListFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (currentFragment != null) {
            // scroll the list of that page to today
            currentFragment.scrollToToday();
        }
    }
}
