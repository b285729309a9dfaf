/*
 * Info-window adapter for a ride marker. It inflates a layout with the marker's title and snippet
 * and attaches a touch listener to the details button, so a confirmed tap reports the button's tag
 * through the inherited callback. It then registers the view with the map wrapper. Markers with an
 * empty title get no custom window.
 */
package br.com.calnovan.mapa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.android.gms.maps.model.Marker;

public class TaxiEmAndamentoBalloon extends InfoWindowAdapterBase {

	
	public TaxiEmAndamentoBalloon(Context context, ICallback callback,
			MapWrapperLayout mapWrapper) {
		super(context, callback, mapWrapper);
	}

	@Override
	public View getInfoWindow(Marker marker) {

		// Null here means the inherited getInfoContents, which also returns null, applies, so the
		// Maps library shows its default window.
		if(Util.ehVazio(marker.getTitle())) return null;
		
		// A new view is inflated on every call and stored in infoView, so the wrapper always
		// receives the current one.
		infoView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.taxi_emandamento_balloon_overlay, null);

		((TextView) infoView.findViewById(R.id.balloon_item_title)).setText(marker.getTitle());
		((TextView) infoView.findViewById(R.id.balloon_item_snippet)).setText(marker.getSnippet());

		ImageButton btnDetalhe = infoView.findViewById(R.id.btnDetalhe);
		// Both backgrounds are null, so pressing the button leaves its background unchanged and
		// only the click path does anything.
		Drawable bgNormal = null;
		Drawable bgPressed = null;
		addViewTouchListener(btnDetalhe, marker, bgPressed, bgNormal);

		super.getInfoWindow(marker);  // hands the marker and view to the map wrapper so touches reach the view

		return infoView;
	}
}
