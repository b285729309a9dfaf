package br.com.calnovan.mapa;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Envolve o mapa e repassa os toques dados sobre a janela de informações aberta de um marcador à
 * view dessa janela, que o mapa desenha como imagem e por isso não recebe toques.
 */
public class MapWrapperLayout extends FrameLayout {

    private GoogleMap map;
    /**
     * Distância, em pixels, entre a base da janela de informações e a posição do marcador (a
     * altura do ícone do marcador).
     */
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Deve ser chamado quando o mapa fica pronto, antes de qualquer janela ser aberta.
     */
    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    /**
     * Chamado pelo adaptador da janela de informações sempre que a janela do marcador é montada.
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Touches are forwarded only while the window is shown and both init and
        // setMarkerWithInfoWindow have run. Otherwise every touch goes straight to the map.
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
            // A janela fica centralizada acima do marcador: o toque é levado para as coordenadas
            // da própria janela
            Point point = map.getProjection().toScreenLocation(marker.getPosition());

            // A copy is shifted, so the original event still reaches the map unchanged. The copy
            // is recycled right after use.
            MotionEvent copyEv = MotionEvent.obtain(ev);
            // Example: marker at screen point (500, 800), window 300x200, offset 40. A touch at
            // (450, 590) becomes (450-500+150, 590-800+200+40) = (100, 30) inside the window.
            copyEv.offsetLocation(
                    -point.x + (infoWindow.getWidth() / 2f),
                    -point.y + infoWindow.getHeight() + bottomOffsetPixels);

            ret = infoWindow.dispatchTouchEvent(copyEv);
            copyEv.recycle();
        }
        // The map gets the touch only when the window did not consume it.
        return ret || super.dispatchTouchEvent(ev);
    }
}
