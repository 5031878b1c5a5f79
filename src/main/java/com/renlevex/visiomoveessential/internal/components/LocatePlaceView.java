package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.InsetsSignal;
import com.renlevex.visiomoveessential.internal.signal.LocatePlaceFinishSignal;
import com.renlevex.visiomoveessential.internal.signal.LocatePlaceRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataAddedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataRemovedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataUpdatedSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;
import com.renlevex.visiomoveessential.internal.utils.PlaceAdapter;
import com.renlevex.visiomoveessential.internal.views.VMESearchView;
import com.renlevex.visiomoveessential.models.VMECategory;
import com.renlevex.visiomoveessential.models.VMEPlace;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manages the place search view (used for Place, Category and POI).
 * Displays the list of Places or Categories and handles the searchView management.
 * Sends a LocatePlaceFinishSignal when a Place is selected or the search is closed.
 */
@Component
public class LocatePlaceView extends VgAfComponent implements ComponentView {

    private final static String TAG = "VisioMoveEssential";
    /**
     * These field initialisers read mStateMachine, so they run after super(...) has set it and
     * before the constructor body.
     */
    private final int cornerRadius = (int)mStateMachine.getContext().getResources().getDimension(R.dimen.round_corner_radius);
    private final int halfIconSize = (int)mStateMachine.getContext().getResources().getDimension(R.dimen.icon_size_half);
    private int margin = (int)mStateMachine.getContext().getResources().getDimension(R.dimen.locate_place_margins);
    private int borderWidth = (int)mStateMachine.getContext().getResources().getDimension(R.dimen.border_width);

    public LinearLayout rootView;
    private VMESearchView searchView;
    private LinearLayout tagContainer;
    private ListView listView;
    private ImageButton closeButton;
    private Venue placeSource;
    private String categoryFilterId;
    private PlaceAdapter adapter;
    private ThemeLoader theme;
    private ResourceManager resourceManager;
    /**
     * Set by each LocatePlaceRequestSignal and echoed in every finish signal; it stays null until
     * the first request arrives.
     */
    private UUID ownerId;

    public LocatePlaceView(VgAfStateMachine stateMachine, JSONObject properties) throws JSONException {
        super(stateMachine, properties);
        // create and setup view
        LayoutInflater inflater = (LayoutInflater) mStateMachine.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(R.layout.vme_locate_place_view, null);
        searchView = rootView.findViewById(R.id.searchView);
        tagContainer = rootView.findViewById(R.id.searchTagContainer);
        listView = rootView.findViewById(R.id.listView);
        // The top margin is given as list padding while no tag is shown; addTag moves it onto the
        // tag instead and clearTags restores it.
        listView.setPadding(0, margin, 0, 0);
        categoryFilterId = "";
        searchView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard();
                // A null place id tells the requester the search ended without a selection.
                mStateMachine.sendBroadcast(new LocatePlaceFinishSignal(ownerId, null));
            }
        }
        );
        // handle the selection of a Category or a Place
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Disabled rows, such as headers, are ignored.
                if (view.isEnabled()) {
                    Object item = adapter.getItem(position); // get item data from adapter
                    if (item instanceof VMECategory) {  // if it's a Category, set the filter
                        VMECategory category = (VMECategory) item;
                        categoryFilterId = category.getID();
                        // Passing false clears the text without submitting it, so only
                        // refreshFilter below applies the new category.
                        searchView.setQuery("", false); // clear the searchView text without submitting the search
                        addTag(category);
                        refreshFilter();
                        hideKeyboard();
                    } else if (item instanceof VMEPlace){ // otherwise, it's a Place and we can select it
                        // The filter is reset for the next search but not reapplied, because the
                        // list is about to be dismissed.
                        categoryFilterId = ""; // clear the filter without refreshing the results
                        VMEPlace place = (VMEPlace) item;
                        LocatePlaceFinishSignal signal = new LocatePlaceFinishSignal(ownerId, place.getID());
                        mStateMachine.sendBroadcast(signal);
                    }
                }
            }
        }
        );
        // close the keyboard if the list view is scrolled
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyboard();
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        }
        );
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // Text changes can come before PlaceDataLoadedSignal has created the adapter;
                // until then nothing is filtered.
                if (null != adapter) {
                    adapter.getFilter().filter(query);
                }
                // scroll up to the first item
                listView.smoothScrollToPosition(0);
                return true;
            }
        }
        );
    }

    private void addTag(VMECategory category) {
        LayoutInflater tagInflater = (LayoutInflater) mStateMachine.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null != tagInflater) {
            View tagView = tagInflater.inflate(R.layout.vme_tag_view, null);
            tagContainer.addView(tagView);
            GradientDrawable filterDrawable = new GradientDrawable();
            // Needs theme and resourceManager, so a category tap before the first theme signal
            // would fail here.
            filterDrawable.setColor(theme.getPrimaryLightColor());
            filterDrawable.setCornerRadius(cornerRadius);
            filterDrawable.setStroke(borderWidth, theme.getPrimaryDarkColor());
            tagView.setBackground(filterDrawable);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tagView.getLayoutParams();
            params.topMargin = margin;
            // The tag now holds the top margin, so the list padding is removed to avoid doubling
            // it.
            listView.setPadding(0, 0, 0, 0);
            // set image with callback
            final ImageView tagImage = tagView.findViewById(R.id.tagImage);
            resourceManager.loadImage(category.getIcon(), new ResourceManager.ImageLoadCallback() {
                @Override
                public void onImageLoaded(Drawable icon) {
                    tagImage.setImageDrawable(icon);
                }
            });
            TextView tagLabel = tagView.findViewById(R.id.tagText);
            tagLabel.setText(category.getName());
            tagLabel.setTextColor(theme.getTextPrimaryColor());
            // create sub-views and apply theme
            closeButton = tagView.findViewById(R.id.tagClose);
            // tint icon using dedicated resource manager method
            Bitmap closeIconBitmap = resourceManager.createTintedBitmap(ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_close),
                    theme.getTextSecondaryColor(), theme.getTextSecondaryColor(), theme.getTextSecondaryColor());
            closeButton.setImageBitmap(closeIconBitmap);
            // Closing the tag drops the category filter and filters again on the current text.
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clearTags();
                    refreshFilter();
                }
            }
            );
        }
    }

    private void hideKeyboard() {
        InputMethodManager keyboard = (InputMethodManager)mStateMachine.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != keyboard) {
            keyboard.hideSoftInputFromWindow(searchView.getWindowToken(),0);
        }
    }

    /**
     * Removes every tag view, so only one category filter is ever in effect.
     */
    private void clearTags() {
        categoryFilterId = ""; // clear the filter
        tagContainer.removeAllViews();
        listView.setPadding(0, margin, 0, 0);
    }

    // applies theme when theme data is available
    private void applyTheme() {
        if (null == theme) {
            return;
        }
        // set root view background
        rootView.setBackgroundColor(theme.getPrimaryColor());

        // set SearchView theme
        searchView.setTheme(theme);

        GradientDrawable searchViewDrawable = new GradientDrawable();
        searchViewDrawable.setColor(theme.getPrimaryLightColor());
        // The corner radius is half the icon size, which gives the search field pill-shaped ends.
        searchViewDrawable.setCornerRadius(halfIconSize);
        searchViewDrawable.setStroke(borderWidth, theme.getPrimaryDarkColor());
        searchView.setBackground(searchViewDrawable);

        // set background color
        listView.setBackgroundColor(theme.getPrimaryColor());

        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setColor(theme.getPrimaryColor());
        listView.setDivider(dividerDrawable);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);

        // set LinearLayout theme
        tagContainer.setBackgroundColor(theme.getPrimaryColor());

        // set View theme
        View separatorView = rootView.findViewById(R.id.searchSeparator);
        separatorView.setBackgroundColor(theme.getPrimaryDarkColor());
        // The separator is themed but always hidden.
        separatorView.setVisibility(View.GONE);

        // set ImageView theme
        int iconId = rootView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        if (0 != iconId) {
            ImageView backIcon = rootView.findViewById(iconId);
            // tint icon using dedicated resource manager method
            Bitmap backIconBitmap = resourceManager.createTintedBitmap(ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_previous_arrow),
                    theme.getTextSecondaryColor(), theme.getTextSecondaryColor(), theme.getTextSecondaryColor());
            backIcon.setImageBitmap(backIconBitmap);
        }
    }

    // refresh filter
    private void refreshFilter(){
        CharSequence query = searchView.getQuery();
        // Assumes the adapter exists; calling this before PlaceDataLoadedSignal would throw.
        PlaceAdapter.PlaceFilter filter = (PlaceAdapter.PlaceFilter)adapter.getFilter();
        filter.setCategoryId(categoryFilterId);
        filter.filter(query);
        listView.smoothScrollToPosition(0);
    }


    //***********************************************************************************************
    // ComponentView interface implementation

    /**
     * @hide
     * @return unique id of the wrapped view
     */
    @Override
    public int getViewId() {
        return R.id.locatePlaceBackground;
    }

    /**
     * @hide
     * Removes the component view from the hosting layout
     * @param layout parent ViewGroup of the component view
     */
    @Override
    public void hide(ViewGroup layout) {
        hideKeyboard();
        layout.removeView(rootView);
        // Collapsing resets the SearchView so the next show starts from an empty, expanded
        // field.
        searchView.onActionViewCollapsed(); // to reset the searchView state
    }

    /**
     * @hide
     * Adds the component view to the hosting layout
     * @param layout parent ViewGroup of the component view
     * @param params pre-set layout parameters for the component view
     */
    @Override
    public void show(ViewGroup layout, RelativeLayout.LayoutParams params ) {
        // don't add if already in layout
        if (!rootView.isShown()) {
            rootView.setLayoutParams( params );
            if( rootView.getParent() == null ) {   // if not yet anywhere
                layout.addView(rootView);
            }
        }
        // Runs every time the view is shown, even when it is already attached: the text is
        // cleared, the field expanded, and the full list shown again.
        searchView.setQuery("", true);
        searchView.onActionViewExpanded(); // to reset the searchView state
        // clear filter and set results for full list
        clearTags();
        refreshFilter();
    }

    /**
     * @hide
     * Processes Key events
     * @param view View calling this method
     * @param keyCode key pressed
     * @param event KeyEvent associated with the key pressed
     * @return true if the event has been handled, false otherwise
     */
    @Override
    public boolean onKeyEvent(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        // Reacts only on key up, so one back press sends a single finish signal and not one for
        // down and one for up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            result = true;
            mStateMachine.sendBroadcast(new LocatePlaceFinishSignal(ownerId, null));
        }
        return result;
    }

    /// Get the Place Source
    public Venue getPlaceSource() {
        return placeSource;
    }

    public ThemeLoader getTheme() {
        return theme;
    }

    public ListView getListView() { return listView; }

    //***********************************************************************************************
    // Signal handlers
    //***********************************************************************************************

    /**
     * Sets the place source when the parameters are loaded
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class SourceHandler extends VgAfSignalHandler {
        public void onSourceSet(ParametersLoadedSignal signal) {
            placeSource = signal.venue;
        }

        @Override
        public void handleSignal(Object o) {
            onSourceSet((ParametersLoadedSignal) o);
        }
    }

    /**
     * Sets the request owner, the query hint and the adapter options for LocatePlaceView
     */
    @SignalHandler(signal = LocatePlaceRequestSignal.class)
    public class QueryHintHandler extends VgAfSignalHandler {
        public void onSearchConfig(LocatePlaceRequestSignal signal) {
            ownerId = signal.requestId;
            searchView.setQueryHint(signal.query);
            // Requires the adapter from PlaceDataLoadedSignal; a request before the place data has
            // loaded would throw here.
            adapter.setViewListener(signal.options);
            adapter.setFilterPredicate(signal.extraOptions);
        }

        @Override
        public void handleSignal(Object o) {
            onSearchConfig((LocatePlaceRequestSignal) o);
        }
    }

    @SignalHandler(signal = PlaceDataLoadedSignal.class)
    public class AdapterHandler extends VgAfSignalHandler {
        public void onAdapterSet(PlaceDataLoadedSignal signal) {
            // Reuses a resourceManager already obtained by the theme handler; this signal may
            // arrive before or after it.
            if (null == resourceManager) {
                resourceManager = (ResourceManager)mStateMachine.getComponent("resourceManager");
            }
            // A new adapter replaces the old one on each load; refreshFilter then applies the
            // current category and query to it.
            adapter = new PlaceAdapter(mStateMachine.getContext(), resourceManager, LocatePlaceView.this,
                    signal.placeSummaries, signal.places, signal.placeIndex);
            listView.setAdapter(adapter);
            refreshFilter();
        }

        @Override
        public void handleSignal(Object o) {
            onAdapterSet((PlaceDataLoadedSignal) o);
        }
    }

    /**
     * Reloads the ListView
     */
    @SignalHandler(signal = PlaceDataAddedSignal.class)
    public class ResetHandler extends VgAfSignalHandler {
        public void onReset(PlaceDataAddedSignal signal) {
            // The same reload-then-filter order is used for add, remove and update, so the
            // filtered list always reflects the reloaded data.
            adapter.refresh();
            refreshFilter();
        }

        @Override
        public void handleSignal(Object o) {
            onReset((PlaceDataAddedSignal) o);
        }
    }

    /**
     * Reloads the ListView
     */
    @SignalHandler(signal = PlaceDataRemovedSignal.class)
    public class ReloadHandler extends VgAfSignalHandler {
        public void onReload(PlaceDataRemovedSignal signal) {
            adapter.refresh();
            refreshFilter();
        }

        @Override
        public void handleSignal(Object o) {
            onReload((PlaceDataRemovedSignal) o);
        }
    }

    /**
     * Reloads the ListView
     */
    @SignalHandler(signal = PlaceDataUpdatedSignal.class)
    public class RefreshHandler extends VgAfSignalHandler {
        public void onRefresh(PlaceDataUpdatedSignal signal) {
            adapter.refresh();
            refreshFilter();
        }

        @Override
        public void handleSignal(Object o) {
            onRefresh((PlaceDataUpdatedSignal) o);
        }
    }

    /**
     * Applies the theme when it is set or changed
     */
    @SignalHandler(signal = ThemeChangedSignal.class)
    public class ThemeHandler extends VgAfSignalHandler {
        public void onThemeLoaded(ThemeChangedSignal signal) {
            if (null == resourceManager) {
                resourceManager = (ResourceManager)mStateMachine.getComponent("resourceManager");
            }
            theme  = (ThemeLoader) mStateMachine.getComponent("themeLoader");
            applyTheme();
        }

        @Override
        public void handleSignal(Object o) {
            onThemeLoaded((ThemeChangedSignal) o);
        }
    }

    /**
     * Applies the insets as padding to the background view
     */
    @SignalHandler(signal = InsetsSignal.class)
    public class PaddingHandler extends VgAfSignalHandler {
        public void onPaddingChanged(InsetsSignal signal) {
            // Padding goes to the background child found by getViewId, not to rootView; if that
            // child is missing, the insets are ignored.
            View view = rootView.findViewById(getViewId());
            if (null != view) {
                view.setPadding(signal.getStartInset(), signal.getTopInset(), signal.getEndInset(), signal.getBottomInset());
            }
        }

        @Override
        public void handleSignal(Object o) {
            onPaddingChanged((InsetsSignal) o);
        }
    }
}
