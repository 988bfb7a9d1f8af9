// Stand-in for the AMap 3D map SDK (com.amap.api.maps: native OpenGL map, can't run here).
// Here a plain view: it keeps its map's markers, shows the open info window, and turns a tap into onMapClick.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private View infoWindow;
    private float downX, downY;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE1));
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Only posts onMapLoaded to run after pending messages; the real view builds its map here and
     * reports loaded once drawn.
     */
    public void onCreate(Bundle savedInstanceState) {
        post(new Runnable() {
            @Override
            public void run() {
                if (map.onMapLoadedListener != null) {
                    map.onMapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    /**
     * Does nothing here; the real view resumes, pauses, saves and frees its map in these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    // 显示（window 为 null 时用标题和描述）或关闭（marker 为 null）信息窗
    void showInfoWindow(final Marker marker, View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (marker == null) {
            return;
        }
        if (window == null) {
            TextView tv = new TextView(getContext());
            tv.setBackgroundColor(Color.WHITE);
            tv.setText(marker.getTitle() + (marker.getSnippet() != null ? "\n" + marker.getSnippet() : ""));
            window = tv;
        }
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.onInfoWindowClickListener != null) {
                    map.onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow = window;
        // Always centred, not anchored to its marker, and markers themselves are never drawn.
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    performClick();
                    if (map.onMapClickListener != null) {
                        LatLng latLng = map.fromScreen(event.getX(), event.getY(), getWidth(), getHeight(),
                                getResources().getDisplayMetrics().density);
                        map.onMapClickListener.onMapClick(latLng);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
