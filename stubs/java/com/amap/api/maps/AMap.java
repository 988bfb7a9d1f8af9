// Stand-in for the AMap 3D map SDK (com.amap.api.maps: native OpenGL map, can't run here).
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器：保存镜头、标记和各监听，信息窗交给 MapView 显示。
 */
public class AMap implements Marker.Host {

    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center = new LatLng(39.90923, 116.397428);
    private float zoom = 10;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;

    OnMapClickListener onMapClickListener;
    InfoWindowAdapter infoWindowAdapter;
    OnMarkerDragListener onMarkerDragListener;
    OnMapLoadedListener onMapLoadedListener;
    OnMarkerClickListener onMarkerClickListener;
    OnInfoWindowClickListener onInfoWindowClickListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only the stored center and zoom change; nothing is drawn or animated as on the real map.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** 清除所有标记和信息窗 */
    public void clear() {
        markers.clear();
        mapView.showInfoWindow(null, null);
    }

    /**
     * Only the flag and type are kept; no own-location layer is drawn or located, unlike the real
     * map.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
        this.myLocationType = type;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /**
     * The drag and marker-click listeners are stored but never called here; the real map calls
     * them when a marker is dragged or tapped.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.onMarkerDragListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.onMapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        mapView.showInfoWindow(marker, window);
    }

    // 屏幕上的一点对应的经纬度（墨卡托投影下的近似：以视图中心为镜头中心）
    LatLng fromScreen(float x, float y, int width, int height, float density) {
        double degPerPx = 360.0 / (256.0 * density * Math.pow(2, zoom));
        double lng = center.longitude + (x - width / 2f) * degPerPx;
        double lat = center.latitude - (y - height / 2f) * degPerPx * Math.cos(Math.toRadians(center.latitude));
        return new LatLng(Math.max(-85, Math.min(85, lat)), lng);
    }
}
