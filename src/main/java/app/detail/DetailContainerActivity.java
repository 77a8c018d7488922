/*
 * Hosts one DetailContentFragment whose class, key, title, arguments and parent all come from the
 * intent that buildDetailIntent produced. On first creation it builds the fragment from
 * "lap_fragment" and the merged arguments; after recreation it finds the same fragment again under
 * a tag saved in the instance state. Its title and up button are set in onPostCreate, up returns
 * to the parent screen, and finishing reports the close through onDetailClosed.
 */
package app.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.config.Logger;

public abstract class DetailContainerActivity extends DetailBaseActivity
{
    /**
     * Tag of the hosted fragment; it must survive recreation so the existing fragment is found
     * again instead of a new one being built.
     */
    private String containerTag;


    protected Class getFragmentClass()
    {
        return ((Class) getIntent().getSerializableExtra("lap_fragment"));
    }


    @Override
    protected boolean isDetailContainer()
    {
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("CONTAINER_TAG_STATE_KEY", containerTag);
    }


    @Override
    protected void onSetupContent(Bundle savedInstanceState)
    {
        super.onSetupContent(savedInstanceState);

        // The first tag includes this instance's hashCode; later creations restore the saved tag
        // instead of making a new one.
        containerTag = savedInstanceState == null ? "lap_detail_fragment_" + hashCode() : savedInstanceState.getString("CONTAINER_TAG_STATE_KEY", containerTag);

        DetailContentFragment fragment = ((DetailContentFragment) getSupportFragmentManager().findFragmentByTag(containerTag));

        if (fragment == null)
        {
            Bundle args = new Bundle();
            // The key is always copied, even when the intent has none, so the fragment sees a null
            // key.
            args.putString("lap_detail_key_key", getIntent().getStringExtra("lap_detail_key_key"));

            Bundle extraArgs = getIntent().getBundleExtra("lap_fragment_arguments");

            if (extraArgs != null)
            {
                args.putAll(extraArgs);
            }

            Class fragmentClass = getFragmentClass();

            // An intent without a fragment class closes the activity at once.
            if (fragmentClass == null)
            {
                finish();
                return;
            }
            else
            {
                try
                {
                    fragment = ((DetailContentFragment) fragmentClass.newInstance());
                    fragment.setDetailArguments(args);
                }
                catch (IllegalAccessException | InstantiationException e)
                {
                    Logger.logException(e);
                    finish();
                }
            }
        }

        showFragment(fragment, containerTag);
    }


    protected Fragment getDetailFragment()
    {
        return getSupportFragmentManager().findFragmentByTag(containerTag);
    }


    /**
     * Shows the opener's title and, unless the page is a top-level one, the up button.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        String title = getIntent().getStringExtra("lap_title");

        if (title != null)
        {
            setTitle(title);
        }

        Fragment fragment = getDetailFragment();

        if (getSupportActionBar() != null && fragment instanceof DetailContentFragment)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(!((DetailContentFragment) fragment).isTopLevel(fragment.getArguments()));
        }
    }


    /**
     * Up goes back to the opener's screen ("lap_parent"); without one the page just closes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() != android.R.id.home)
        {
            return super.onOptionsItemSelected(item);
        }

        Class parent = (Class) getIntent().getSerializableExtra("lap_parent");

        if (parent == null)
        {
            finish();
        }
        else
        {
            // The opener's instance comes back to the top as it was.
            startActivity(new Intent(this, parent).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }

        return true;
    }


    /**
     * Closing the page is reported as the detail dialog reports its close.
     */
    @Override
    protected void onDestroy()
    {
        if (isFinishing())
        {
            // Reports the intent's fragment class, which matches what DetailFragment reports on
            // dismiss.
            onDetailClosed(getFragmentClass());
        }

        super.onDestroy();
    }

}
