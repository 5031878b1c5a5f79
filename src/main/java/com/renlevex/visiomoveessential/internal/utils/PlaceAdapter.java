package com.renlevex.visiomoveessential.internal.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.bundle.Building;
import com.renlevex.visiomoveessential.internal.bundle.Floor;
import com.renlevex.visiomoveessential.internal.components.LocatePlaceView;
import com.renlevex.visiomoveessential.internal.components.ResourceManager;
import com.renlevex.visiomoveessential.models.VMECategory;
import com.renlevex.visiomoveessential.models.VMEPlace;
import com.renlevex.visiomoveessential.models.VMESceneContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter used to display a list of places and categories.<br>
 * This class gathers all places and categories and merges them into a single list that will be shown by an adapter view.<br>
 * Several static layouts can be used to show places and categories. When displaying an item,
 * its icon is loaded asynchronously. By observing its position, this class checks if a list item
 * view is currently visible or got recycled. When the icon is available, it directly updates the
 * list item view if it is still visible.<br>
 */
public class PlaceAdapter extends BaseAdapter implements Filterable {

    /**
     * Places use this layout; the root of each inflated row is checked by id before a recycled row
     * is reused.
     */
    private static final int placeLayoutId = R.layout.vme_place_view;
    private static final int categoryLayoutId = R.layout.vme_category_view;

    private Context context;
    private PlaceSummaryList poiLocator;
    private ResourceManager imageLoader;
    private LocatePlaceView host;
    /**
     * Only named places and all categories, sorted with categories first. Rebuilt by rebuild();
     * the filter reads it.
     */
    private List<Object> items;
    private PlaceFilter filter;
    /**
     * Each pair holds an item's index in items at filtering time and the item itself. Stays null
     * until the filter first publishes, so getCount() returns 0 until then.
     */
    private List<Pair<Long, Object>> visibleItems;
    private CategoryStore categorySource;
    private boolean hasCategories = false;
    private PlaceListComparator comparator = new PlaceListComparator();
    private PlaceSearchFilter filterPredicate;
    private PlaceSearchOptions viewListener;
    private MapInfo placeSource;


    /**
     * Constructs a PlaceAdapter with the given context, image loader, host view,
     * POI locator, category source, and place source.
     *
     * @param context the context used to inflate the item views
     * @param imageLoader the resource manager used for loading images
     * @param locatePlaceView the host LocatePlaceView instance
     * @param poiLocator the VgPOIDescriptor locator
     * @param placeSource the place source
     * @param categorySource the category source
     */
    public PlaceAdapter(Context context, ResourceManager imageLoader, LocatePlaceView locatePlaceView, PlaceSummaryList poiLocator,
            MapInfo placeSource, CategoryStore categorySource) {
        this.context = context;
        this.poiLocator = poiLocator;
        this.categorySource = categorySource;
        this.placeSource = placeSource;
        this.imageLoader = imageLoader;
        this.host = locatePlaceView;
        // items must exist before the filter or countPlaces() run, so it is built right away.
        rebuild();
    }

    /**
     * Returns the number of places contained by a category
     *
     * @param category the target category
     * @return the number of places
     */
    private int countPlaces(VMECategory category) {
        int ret = 0;
        // Counts over all items, not the visible ones, so the number ignores the search text and
        // the filter predicate.
        for(Object o : items) {
            if(o instanceof VMEPlace) {
                VMEPlace place = (VMEPlace) o;
                if(place.getCategories() != null && place.getCategories().contains(category.getID())) {
                    ++ret;
                }
            }
        }
        return ret;
    }

    /**
     * Keeps only the named places and the categories of the list
     *
     * @param sourceList the item list to filter
     * @return the filtered list
     */
    private List<Object> filterDisplayable(List<Object> sourceList) {
        List<Object> ret = new ArrayList<Object>();
        for(Object item : sourceList) {
            boolean keep = false;
            if(item instanceof VMEPlace) {
                VMEPlace place = (VMEPlace) item;
                // Places with a null or empty name are dropped. Categories are kept whatever their
                // name.
                keep = place.getName() != null && !place.getName().contentEquals("");
            } else if(item instanceof VMECategory) {
                keep = true;
            }
            if(keep) {
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * Reloads and sorts the items
     */
    private void rebuild() {
        List<Object> tempList = filterDisplayable(gatherSources());
        Collections.sort(tempList, comparator);
        items = new ArrayList<Object>(tempList);
        // Must run after items is replaced, because it scans the new list.
        updateHasCategories();
    }

    /**
     * Returns all places and categories in a unique list
     *
     * @return the item list
     */
    private List<Object> gatherSources() {
        List<Object> ret = new ArrayList<Object>();
        for(String pid : placeSource.getPlaceIds()) {
            ret.add(placeSource.getPlace(pid));
        }
        // Iterates over a copy of the category id list rather than the list returned by the
        // source.
        for(String cid : new ArrayList<String>(categorySource.getCategoryIds())) {
            ret.add(categorySource.getCategory(cid));
        }
        return ret;
    }

    /**
     * Checks if the current items include categories
     */
    private void updateHasCategories() {
        hasCategories = false;
        for(Object o : items) {
            if(o instanceof VMECategory) {
                hasCategories = true;
                break;
            }
        }
    }

    /**
     * Reloads and sorts the items
     */
    public void refresh() {
        // visibleItems is not touched here. Its indices still point into the previous list until
        // the filter runs again.
        rebuild();
    }

    /**
     * Sets the optional filter to apply on the POI list
     *
     * @param predicate the filter instance
     */
    public void setFilterPredicate(PlaceSearchFilter predicate) {
        this.filterPredicate = predicate;
    }

    /**
     * Sets the optional view listener
     *
     * @param listener the view listener instance
     */
    public void setViewListener(PlaceSearchOptions listener) {
        this.viewListener = listener;
    }

    /**
     * Returns the number of visible items
     *
     * @return count the number of items
     */
    @Override
    public int getCount() {
        return visibleItems != null ? visibleItems.size() : 0;
    }

    /**
     * Returns the filter used to search the items
     *
     * @return the filter instance to query
     */
    @Override
    public Filter getFilter() {
        if(filter == null) {
            filter = new PlaceFilter();
        }
        return filter;
    }

    /**
     * Returns the data associated with a position
     *
     * @param position the position to query
     * @return an item at the position
     */
    @Override
    public Object getItem(int position) {
        Object ret = null;
        // A position past the visible count yields null, which getView() turns into returning
        // convertView.
        if(visibleItems != null && position < visibleItems.size()) {
            ret = visibleItems.get(position).second;
        }
        return ret;
    }

    /**
     * Returns the original repository index of a visible item
     *
     * @param position the index in the visible array to query
     * @return the index in the original array
     */
    @Override
    public long getItemId(int position) {
        // The id is the item's index in items when it was filtered, not its visible position.
        return visibleItems.get(position).first;
    }

    /**
     * Returns the view to show in a given position
     *
     * @param position the item position in the filtered array
     * @param convertView the item view to reuse
     * @param parent the parent of the view to be show
     * @return the item view, or the given view when the item is neither a place nor a category
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        final Object source = getItem(position);
        if(source instanceof VMEPlace) {
            View listItemView = null;
            // A recycled row is reused only if it is a place row; anything else is replaced by a
            // newly inflated place row.
            if(convertView != null && convertView.getId() == R.id.locate_place_view_list_place_item) {
                listItemView = convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                listItemView = inflater.inflate(placeLayoutId, parent, false);
            }
            // ColorStateList takes the first matching state set: enabled rows get the active
            // color, all others the inactive one.
            int[][] states = new int[][] { new int[] { android.R.attr.state_enabled }, new int[] { -android.R.attr.state_enabled } };
            int[] colors = new int[] { host.getTheme().getPrimaryLightColor(), host.getTheme().getPrimaryColor() };
            ColorStateList csl = new ColorStateList(states, colors);
            TintedDrawable drawable = new TintedDrawable();
            drawable.setColorStateList(csl);
            listItemView.setBackground(drawable);
            VMEPlace place = (VMEPlace) source;
            ImageView itemImage = (ImageView) listItemView.findViewById(R.id.item_image);
            // Clears the icon a recycled row may still show from its previous item until the new
            // icon arrives.
            itemImage.setImageDrawable(null);
            String placeImagePath = place.getIcon();
            if(placeImagePath != null) {
                this.imageLoader.loadImage(placeImagePath, new ResourceManager.ImageLoadCallback() {

                    @Override
                    public void onImageLoaded(Drawable drawable) {
                        // The icon arrives later. Maps the adapter position to a child index; e.g.
                        // position 12 with first visible 10 is child 2.
                        int firstPos = PlaceAdapter.this.host.getListView().getFirstVisiblePosition();
                        int wantedChild = position - firstPos;
                        // If the row scrolled out of view the index is out of range and the icon
                        // is dropped. getChildAt() returns null for a negative index.
                        if(wantedChild < PlaceAdapter.this.host.getListView().getChildCount()) {
                            View listItemView = PlaceAdapter.this.host.getListView().getChildAt(wantedChild);
                            if(listItemView != null) {
                                ImageView itemImage = (ImageView) listItemView.findViewById(R.id.item_image);
                                itemImage.setImageDrawable(drawable);
                            }
                        }
                    }
                });
            }
            TextView itemText = (TextView) listItemView.findViewById(R.id.place_text);
            itemText.setText(place.getName());
            itemText.setTextColor(host.getTheme().getTextPrimaryColor());
            TextView buildingNameText = (TextView) listItemView.findViewById(R.id.place_building_text);
            TextView floorNameText = (TextView) listItemView.findViewById(R.id.place_floor_text);
            buildingNameText.setTextColor(host.getTheme().getTextSecondaryColor());
            floorNameText.setTextColor(host.getTheme().getTextSecondaryColor());
            VgPOIDescriptor pd = poiLocator.getPoiDescriptor(place.getID());
            // With no descriptor, both detail lines are cleared.
            if(pd == null) {
                buildingNameText.setText(null);
                floorNameText.setText(null);
            } else {
                VMESceneContext info = host.getPlaceSource().findSceneContext(pd.getMLayerName());
                if(!info.isOutside()) {
                    Building b = host.getPlaceSource().buildings.get(info.getBuildingID());
                    if(b != null) {
                        buildingNameText.setText(b.name);
                        Floor f = b.floors.get(info.getFloorID());
                        if(f != null) {
                            floorNameText.setText(f.name);
                        }
                    }
                } else {
                    // Outdoor places show the outside name instead of a building and no floor.
                    buildingNameText.setText(host.getPlaceSource().name);
                    floorNameText.setText(null);
                }
            }
            ret = listItemView;
        } else if(source instanceof VMECategory) {
            VMECategory category = (VMECategory) source;
            View listItemView = null;
            if(convertView != null && convertView.getId() == R.id.locate_place_view_list_category_item) {
                listItemView = convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                listItemView = inflater.inflate(categoryLayoutId, parent, false);
            }
            GradientDrawable cell = new GradientDrawable();
            cell.setColor(host.getTheme().getPrimaryLightColor());
            cell.setStroke((int) host.rootView.getContext().getResources().getDimension(R.dimen.border_width),
                           host.getTheme().getPrimaryDarkColor());
            GradientDrawable[] layers = new GradientDrawable[1];
            layers[0] = cell;
            LayerDrawable ld = new LayerDrawable(layers);
            int wantedBorderInset = -(int) host.rootView.getContext().getResources().getDimension(R.dimen.border_width);
            // Rows after the first are shifted up by one border width so their top border overlaps
            // the previous row's bottom border. With a 1px border the top moves up by 1px and no
            // doubled line appears.
            ld.setLayerInset(0, 0, position == 0 ? 0 : wantedBorderInset, 0, 0);
            listItemView.setBackground(ld);
            ImageView itemImage = (ImageView) listItemView.findViewById(R.id.item_image);
            itemImage.setImageDrawable(null);
            String categoryImagePath = category.getIcon();
            if(categoryImagePath != null) {
                this.imageLoader.loadImage(categoryImagePath, new ResourceManager.ImageLoadCallback() {

                    @Override
                    public void onImageLoaded(Drawable drawable) {
                        int firstPos = PlaceAdapter.this.host.getListView().getFirstVisiblePosition();
                        int wantedChild = position - firstPos;
                        if(wantedChild < PlaceAdapter.this.host.getListView().getChildCount()) {
                            View listItemView = PlaceAdapter.this.host.getListView().getChildAt(wantedChild);
                            if(listItemView != null) {
                                ImageView itemImage = (ImageView) listItemView.findViewById(R.id.item_image);
                                itemImage.setImageDrawable(drawable);
                            }
                        }
                    }
                });
            }
            TextView itemText = (TextView) listItemView.findViewById(R.id.category_text);
            itemText.setText(category.getName());
            itemText.setTextColor(host.getTheme().getTextPrimaryColor());
            int placesCount = countPlaces(category);
            TextView detailsText = (TextView) listItemView.findViewById(R.id.category_details_text);
            // The plural form is picked from the count, and the same count is then formatted into
            // it.
            detailsText.setText(String.format(context.getResources().getQuantityString(R.plurals.LocatePlaceView_Places, placesCount), placesCount));
            detailsText.setTextColor(host.getTheme().getTextSecondaryColor());
            ret = listItemView;
        } else {
            // Items that are neither places nor categories return convertView unchanged, which may
            // be null.
            ret = convertView;
        }
        // Runs after the default binding, so the listener can override anything set above.
        if(viewListener != null) {
            viewListener.onBindView(ret, source);
        }
        return ret;
    }

    /**
     * The filter that removes all unwanted object from the shown list and updates the items length
     */
    public class PlaceFilter extends Filter {

        /**
         * Empty means no category is selected; setCategoryId() must not pass null, since isEmpty()
         * is called on it.
         */
        private String categoryId = "";

        /**
         * Sets the filter given by a category
         * @param id the category id to take into account
         */
        public void setCategoryId(String id) {
            categoryId = id;
        }

        /**
         * Filters the list based on the filter text
         * @param constraint the name of places to filter for
         * @return the filter results
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android runs this on a worker thread; publishResults() runs on the UI thread.
            // constraint must not be null because toString() is called on it.
            FilterResults results = new FilterResults();
            List<Pair<Long, Object>> filteredValues = new ArrayList<Pair<Long, Object>>();
            // Counts every item, kept or not, so it always equals the item's index in items.
            long objectIndex = 0;
            for(Object o : items) {
                Pair<Long, Object> p = null;
                if(o instanceof VMEPlace) {
                    VMEPlace place = (VMEPlace) o;
                    // A place is shown if its name contains the text (ignoring case), the
                    // predicate accepts it, and either no category is selected and the text is
                    // non-empty, or the place belongs to the selected category. Empty text matches
                    // every name.
                    if(place.getName() != null && !place.getName().isEmpty() &&
                       place.getName().toUpperCase().contains(constraint.toString().toUpperCase()) &&
                       (categoryId.isEmpty() && constraint.length() != 0 ||
                        place.getCategories() != null && place.getCategories().contains(categoryId)) &&
                       (filterPredicate == null || filterPredicate.accepts(o))) {
                        p = new Pair<Long, Object>(objectIndex, o);
                    } else if(!hasCategories && constraint.length() == 0 &&
                              (filterPredicate == null || filterPredicate.accepts(o))) { // no category == show all accepted places
                        p = new Pair<Long, Object>(objectIndex, o);
                    }
                } else if(o instanceof VMECategory) {
                    VMECategory category = (VMECategory) o;
                    if(category.getName() != null && !category.getName().isEmpty()) {
                        // Categories appear only while no category is selected; empty text lists
                        // them all.
                        if(category.getName().toUpperCase().contains(constraint.toString().toUpperCase()) && categoryId.isEmpty() &&
                           (filterPredicate == null || filterPredicate.accepts(o))) {
                            p = new Pair<Long, Object>(objectIndex, o);
                        }
                    }
                }
                if(p != null) {
                    filteredValues.add(p);
                }
                objectIndex++;
            }
            results.values = filteredValues;
            results.count = filteredValues.size();
            return results;
        }

        /**
         * Sets the current visible items to the filtered list and refreshes the view
         * @param constraint the filter text
         * @param results the filtered list
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the visible list on the UI thread before the view is told to redraw.
            visibleItems = (List<Pair<Long, Object>>) results.values;
            notifyDataSetChanged();
        }
    };

    /**
     * Comparator used to determine which element will be shown first.
     */
    private class PlaceListComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            int ret = 0;
            if(o1 instanceof VMECategory) {
                VMECategory category1 = (VMECategory) o1;
                if(o2 instanceof VMEPlace) {
                    ret = -1;
                } else if(o2 instanceof VMECategory) {
                    VMECategory category2 = (VMECategory) o2;
                    // The same reference, or both null, compares equal. Names equal ignoring case
                    // also compare equal, and the stable sort keeps their source order.
                    if(category1.getName() == category2.getName()) {
                        ret = 0;
                    } else {
                        if(category1.getName() == null) {
                            ret = -1;
                        } else if(category2.getName() == null) {
                            ret = 1;
                        } else {
                            ret = category1.getName().compareToIgnoreCase(category2.getName());
                        }
                    }
                }
            } else if(o1 instanceof VMEPlace) {
                VMEPlace place1 = (VMEPlace) o1;
                if(o2 instanceof VMECategory) {
                    ret = 1;
                } else if(o2 instanceof VMEPlace) {
                    VMEPlace place2 = (VMEPlace) o2;
                    if(place1.getName() == place2.getName()) {
                        ret = 0;
                    } else {
                        if(place1.getName() == null) {
                            ret = -1;
                        } else if(place2.getName() == null) {
                            ret = 1;
                        } else {
                            ret = place1.getName().compareToIgnoreCase(place2.getName());
                        }
                    }
                }
            }
            return ret;
        }
    }
}
