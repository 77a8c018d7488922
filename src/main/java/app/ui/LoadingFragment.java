/*
 * Shows either a loading indicator with a percentage text or an error view with a retry control,
 * driven by two flags that showState() keeps in step with the views. The flags are written to the
 * saved-instance bundle and read back in onCreate, and onViewCreated reapplies them only when the
 * fragment is being recreated, so a first creation keeps the layout's own visibility. Subclasses
 * override onRetry() to react to the retry click.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.AppRegistry;
import res.R;

/**
 * Fragment mit "Loading" Animation + Error
 *
 */
public class LoadingFragment extends BaseFragment {

    private View loadingView;
    private View contentView;
    private TextView percentText;

    private boolean loadingEnabled;
    private boolean errorShown;

    public LoadingFragment() {
        // Default Constructor
        loadingEnabled = true;
        // A new instance counts as loading with no error.
        errorShown = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored flags are read here, ahead of view creation, so onViewCreated can apply
            // them.
            loadingEnabled = savedInstanceState.getBoolean("lap_loading_enabled", loadingEnabled);
            errorShown = savedInstanceState.getBoolean("lap_error", errorShown);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.loading_fragment, container, false);

        loadingView = root.findViewById(R.id.loadingView);
        percentText = root.findViewById(R.id.percentText);
        boolean night = AppRegistry.get(getContext()).isNightMode();
        ProgressBar progressBar = root.findViewById(R.id.progressBar);
        // The indeterminate spinner is tinted black in night mode and white otherwise.
        progressBar.getIndeterminateDrawable().setColorFilter(night ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_ATOP );

        contentView = root.findViewById(R.id.mainView);
        root.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putBoolean("lap_loading_enabled", loadingEnabled);
        bundle.putBoolean("lap_error", errorShown);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            // Only recreated fragments reapply state; a fresh view keeps the visibility set in its
            // layout.
            showState(loadingEnabled, errorShown);
        }
    }

    protected void onRetry() {
        // to be overridden
    }

    protected boolean isLoadingEnabled() {
        return loadingEnabled;
    }

    public void showState(boolean loading, boolean wasError) {
        if (loading) {
            // Loading overrides the error flag, e.g. showState(true, true) stores and shows
            // loading with the error view hidden.
            wasError = false;
        }
        this.loadingEnabled = loading;
        this.errorShown = wasError;

        if (loadingView != null) {
            // INVISIBLE rather than GONE keeps each view's space in the layout; showState(false,
            // false) hides both views.
            loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(wasError ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setProgress(int percent) {
        // Needs the view to exist; for example, 42 is shown as "42 %".
        percentText.setText(percent + " %");
    }

}
