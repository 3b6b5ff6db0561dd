/*
 * Shows a project's addresses as RecyclerView rows, each with a small map preview when coordinates
 * exist, plus title, address, email, phones and note; tapping email, phone or map opens the
 * matching external intent. Two lists are kept: `addresses` is what the rows show, and
 * `originalList` is the full set the search filter scans. Filter output goes through
 * `publishResults` into `notifyDataSetChanged(list, false)`, which swaps the shown list but leaves
 * the search base alone. Each holder starts its `MapView` when created; the map is drawn by
 * `setMapLocation`, which runs from `onMapReady` or `bindView`, whichever comes second.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

public class MapAdapter extends RecyclerView.Adapter implements Filterable, AnalyticsConstants {
    private Context context;
    private DBProjectModel project;
    /**
     * The list the rows read from. It is replaced by `notifyDataSetChanged`, so it can differ from
     * `originalList` while a filter is active.
     */
    private ArrayList<DBProjectAddressModel> addresses;
    private LayoutInflater layoutInflater;
    private ArrayList<DBProjectAddressModel> originalList;

    public MapAdapter(
            Context context,
            DBProjectModel project,
            ArrayList<DBProjectAddressModel> addresses) {
        this.context = context;
        this.project = project;
        this.addresses = addresses;
        this.layoutInflater = LayoutInflater.from(context);

        // Copies the entries so that later changes to the caller's list do not change the set that
        // filtering searches.
        originalList=new ArrayList<>();
        for(DBProjectAddressModel projectAddressModel:this.addresses){
            originalList.add(projectAddressModel);
        }
    }

    public DBProjectAddressModel getItem(int position){
        return this.addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem= layoutInflater.inflate(R.layout.layout_project_address, parent, false);
        return new MapViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MapViewHolder) {
            MapViewHolder viewHolder = (MapViewHolder) holder;
            final DBProjectAddressModel address = getItem(position);

            // The map is shown, and its address bound, only when both latitude and longitude are
            // non-empty; otherwise the preview is hidden.
            if (!TextUtils.isEmpty(address.latitude) && !TextUtils.isEmpty(address.longitude)) {
                viewHolder.mapView.setVisibility(View.VISIBLE);
                viewHolder.bindView(address);
            } else {
                viewHolder.mapView.setVisibility(View.GONE);
            }

            setText(viewHolder.tvTitle, address.title);
            setText(viewHolder.tvAddress, address.getAddressText());
            setProperty(address.email, viewHolder.tvEmail, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.launchMailIntent(context, address.email, address.title);
                }
            });

            // The phone section stays visible if either number is present, so a row with only
            // `phone2` still shows it.
            if (TextUtils.isEmpty(address.phone1) && TextUtils.isEmpty(address.phone2)) {
                viewHolder.llSectionPhone.setVisibility(View.GONE);
            } else {
                viewHolder.llSectionPhone.setVisibility(View.VISIBLE);
            }

            setProperty(address.phone1, viewHolder.tvPhone1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.launchCallIntent(context, address.phone1);
                }
            });

            setProperty(address.phone2, viewHolder.tvPhone2, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.launchCallIntent(context, address.phone2);
                }
            });

            // The note goes into the calling-hours view with a null listener, so it is shown as
            // text and is not clickable.
            setProperty(address.note, viewHolder.tvCallingHours, null);

            viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.addresses.size();
    }

    /**
     * Hides the view for null or empty text, so no blank gap is left in the row.
     */
    private void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Like `setText`, but it also attaches the click action or clears it. Clearing matters because
     * holders are reused: without it, a hidden view could keep the previous row's mail or call
     * handler.
     */
    private void setProperty(
            String val,
            TextView view,
            View.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(val)) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(null);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(onClickListener);
            view.setText(val);
        }
    }

    /**
     * Get the filter for given model
     */
    @Override
    public Filter getFilter() {
        // `Filter` runs `performFiltering` on a worker thread and `publishResults` on the UI
        // thread, so the list swap happens on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString();
                ArrayList<DBProjectAddressModel> filterResults = getFilterResults(query);
                FilterResults results = new FilterResults();
                results.values = filterResults;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Passing false keeps `originalList` intact, so a later broader query still
                // searches every address.
                notifyDataSetChanged((ArrayList<DBProjectAddressModel>) results.values, false);
            }
        };
    }

    /**
     * An empty query returns `originalList` itself, not a copy, which restores the full list.
     * Otherwise each stored address is tested against nine text fields. Example: query "Main"
     * keeps an address whose line1 is "12 main st".
     */
    private ArrayList<DBProjectAddressModel> getFilterResults(String query) {
        if(TextUtils.isEmpty(query)) {
            return originalList;
        } else {
            ArrayList<DBProjectAddressModel> matches = new ArrayList<>();
            for(DBProjectAddressModel model: originalList) {
                if(isStringContains(model.title,query) ||
                        isStringContains(model.line1,query)||
                        isStringContains(model.line2,query) ||
                        isStringContains(model.city,query)||
                        isStringContains(model.pin,query) ||
                        isStringContains(model.email,query)||
                        isStringContains(model.phone1,query) ||
                        isStringContains(model.phone2,query) ||
                        isStringContains(model.note,query)){
                    matches.add(model);
                }
            }
            return matches;
        }
    }

    /**
     * The match is a case-insensitive substring test. A null or empty field never matches, so
     * missing fields are safe to pass.
     */
    private boolean isStringContains(String src, String toSearch) {
        if(TextUtils.isEmpty(src)) {
            return false;
        }
        return src.toLowerCase().contains(toSearch.toLowerCase());
    }

    /**
     * Replaces the shown list and redraws. Passing `refreshOriginalList` as true also rebuilds the
     * search base from the new list, which callers use when the data itself changes rather than a
     * filter result.
     */
    public void notifyDataSetChanged(ArrayList<DBProjectAddressModel> l, boolean refreshOriginalList) {
        this.addresses = l;
        super.notifyDataSetChanged();
        if (refreshOriginalList) {
            this.originalList.clear();
            for(DBProjectAddressModel model : this.addresses) {
                originalList.add(model);
            }
        }
    }

    /**
     * Holds the row's views and its own `GoogleMap`. The map arrives asynchronously, so drawing
     * depends on both the map and the address stored as the `MapView` tag.
     */
    public class MapViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        private MapView mapView;
        private TextView tvTitle;
        private TextView tvAddress;
        private TextView tvEmail;
        private LinearLayout llSectionPhone;
        private TextView tvPhone1;
        private TextView tvPhone2;
        private TextView tvCallingHours;
        private ImageView ivShare;
        /**
         * Stays null until `onMapReady`. `setMapLocation` returns early until then.
         */
        public GoogleMap map;

        private MapViewHolder(View v) {
            super(v);
            mapView = v.findViewById(R.id.map_view);
            tvTitle = v.findViewById(R.id.title);
            tvAddress = v.findViewById(R.id.address);
            tvEmail = v.findViewById(R.id.email);
            llSectionPhone = v.findViewById(R.id.sectionPhone);
            tvPhone1 = v.findViewById(R.id.phone1);
            tvPhone2 = v.findViewById(R.id.phone2);
            tvCallingHours = v.findViewById(R.id.callingHours);
            ivShare = v.findViewById(R.id.share);

            // A `MapView` must receive `onCreate` before it can render, and `onResume` lets it
            // start drawing at once. A null bundle means there is no saved state. `getMapAsync`
            // later calls back `onMapReady` on this holder.
            if (mapView != null) {
                mapView.onCreate(null);
                mapView.onResume();
                mapView.getMapAsync(MapViewHolder.this);
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Initializes the Maps SDK so the factory classes used in `setMapLocation`, such as
            // `CameraUpdateFactory`, can be called.
            MapsInitializer.initialize(context);
            map = googleMap;
            setMapLocation();
        }

        /**
         * Draws only when both the map and the tag are present. If `bindView` runs first, this
         * returns and `onMapReady` draws later; if the map is ready first, `bindView` draws
         * immediately.
         */
        private void setMapLocation() {
            if (map == null) {
                return;
            }

            Object data = mapView.getTag();

            if (data == null) {
                return;
            } else if (data instanceof DBProjectAddressModel) {
                UiSettings uiSettings = map.getUiSettings();
                // Gestures are turned off so the preview stays a fixed snapshot; a tap is instead
                // handled by the click listener set below.
                uiSettings.setAllGesturesEnabled(false);
                uiSettings.setMapToolbarEnabled(false);

                final DBProjectAddressModel address = (DBProjectAddressModel) data;
                LatLng location = address.getLocation();
                // Centers on the address at zoom level 10.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
                // A recycled holder's map still holds the marker of the address it showed before.
                map.clear();
                map.addMarker(new MarkerOptions().position(location));
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                // Each listener captures this address, so rebinding to a new address replaces both
                // handlers.
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        IntentUtils.launchMapIntent(context, address.latitude, address.longitude, address.title);
                    }
                });

                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        IntentUtils.launchMapIntent(context,address.latitude, address.longitude, address.title);
                        // Returning true consumes the marker tap, so the map's default marker
                        // behavior does not run in addition to opening the external map.
                        return true;
                    }
                });
            }
        }

        /**
         * Stores the address as the tag so that `setMapLocation`, whether called now or from
         * `onMapReady`, reads the current row's data.
         */
        private void bindView(DBProjectAddressModel address) {
            mapView.setTag(address);
            setMapLocation();
        }
    }
}
