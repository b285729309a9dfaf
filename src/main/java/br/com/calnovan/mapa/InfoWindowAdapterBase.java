/*
 * Base for map info-window adapters: a subclass builds infoView, and getInfoWindow here hands the
 * marker and that view to the MapWrapperLayout and then returns null. addViewTouchListener
 * connects a child view to an OnInfoWindowElemTouchListener, and a confirmed click on that view
 * reports the view's tag to the ICallback. Subclasses share the context, callback and wrapper
 * given to the constructor. With the no-argument constructor these stay null, so the wrapper step
 * and the callback are skipped.
 */
package br.com.calnovan.mapa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.Serializable;

public abstract class InfoWindowAdapterBase implements GoogleMap.InfoWindowAdapter {
    protected ICallback callback;

    protected Context context;

    /**
     * View a subclass builds for the current marker; it must be set before this class's
     * getInfoWindow runs, or the wrapper step is skipped.
     */
    protected View infoView;

    protected MapWrapperLayout mapWrapper;

    public InfoWindowAdapterBase() {

    }

    public InfoWindowAdapterBase(Context context, ICallback callback, MapWrapperLayout mapWrapper) {
        this.callback = callback;
        this.context = context;
        this.mapWrapper = mapWrapper;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (mapWrapper != null && infoView != null) mapWrapper.setMarkerWithInfoWindow(marker, infoView);
        // Returning null makes the Maps library fall back to getInfoContents, and because that
        // also returns null, to its default window.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * The pressed drawable comes before the normal one here, while the listener constructor takes
     * normal first; the arguments are put back in that order below. Either drawable may be null,
     * and then that background is not changed.
     */
    protected void addViewTouchListener(View view, Marker marker, Drawable bgPressed, Drawable bgNormal) {
        OnInfoWindowElemTouchListener listener = new OnInfoWindowElemTouchListener(view,
                bgNormal, bgPressed) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                // The view's tag, if there is one, is cast to Serializable and passed as the
                // second argument; a tag that isn't Serializable throws ClassCastException here.
                if (callback != null) callback.callback(null, (v.getTag()!= null? (Serializable) v.getTag() : null));
            }
        };
        // The empty click listener still makes the view clickable, so the view consumes
        // ACTION_DOWN and the rest of the gesture keeps reaching the touch listener, which itself
        // returns false.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The marker lets the listener redraw the info window when the button's background
        // changes.
        listener.setMarker(marker);
        view.setOnTouchListener(listener);
    }
}
