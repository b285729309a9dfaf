// STAND-IN: substitui com.google.android.gms.maps.GoogleMap (play-services-maps), que não é servido e
// precisa do serviço do Google no aparelho; só os membros que o app chama.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.ElementosDoMapa;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapa sem imagens de fundo: guarda os marcadores e polígonos, a câmera e o estilo, e os desenha
 * como formas simples (ver VisaoMapa). Os ouvintes recebem os toques e movimentos de câmera como
 * no mapa real.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /**
     * Monta a janela de informações de um marcador: getInfoWindow devolve a janela inteira; se
     * devolver null, getInfoContents devolve só o conteúdo (posto numa moldura branca); se ambos
     * devolverem null, vale a janela padrão com título e snippet.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final int COR_FUNDO_PADRAO = Color.rgb(242, 239, 233);
    private static final float ZOOM_MINIMO = 2f;
    private static final float ZOOM_MAXIMO = 21f;

    private final List<Marker> marcadores = new ArrayList<>();
    private final List<Polygon> poligonos = new ArrayList<>();
    private final Handler principal = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), ZOOM_MINIMO, 0f, 0f);
    private MapStyleOptions estilo;
    private int corFundo = COR_FUNDO_PADRAO;
    private int proximoId = 0;

    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean carregado = false;

    private Marker marcadorComJanela;
    private View janela;
    private VisaoMapa visao;

    private final ElementosDoMapa elementos = new ElementosDoMapa() {
        @Override
        public void redesenhar() {
            GoogleMap.this.redesenhar();
        }

        @Override
        public void remover(Object elemento) {
            marcadores.remove(elemento);
            poligonos.remove(elemento);
            if (elemento == marcadorComJanela) {
                fecharJanela();
            }
            GoogleMap.this.redesenhar();
        }

        @Override
        public void mostrarJanela(Marker marker, boolean mostrar) {
            if (mostrar) {
                abrirJanela(marker);
            } else if (marker == marcadorComJanela) {
                fecharJanela();
            }
            GoogleMap.this.redesenhar();
        }

        @Override
        public boolean isJanelaAberta(Marker marker) {
            return marker == marcadorComJanela;
        }
    };

    GoogleMap() {
    }

    /**
     * Unlike the real GoogleMap, which throws when called off the main thread, this stub does no
     * thread check on any of its methods.
     */
    public final Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("O marcador precisa de uma posição");
        }
        Marker marker = new Marker(elementos, "m" + (proximoId++), options);
        marcadores.add(marker);
        redesenhar();
        return marker;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(elementos, "pg" + (proximoId++), options);
        poligonos.add(polygon);
        redesenhar();
        return polygon;
    }

    /**
     * Tira todos os marcadores e polígonos do mapa.
     */
    public final void clear() {
        marcadores.clear();
        poligonos.clear();
        fecharJanela();
        redesenhar();
    }

    /**
     * Aplica o estilo (null volta ao padrão). Do estilo, este mapa usa a cor da geometria de
     * "all"/"landscape" como cor de fundo. Devolve false quando o JSON não pode ser lido.
     */
    public final boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            estilo = null;
            corFundo = COR_FUNDO_PADRAO;
            redesenhar();
            return true;
        }
        try {
            int cor = COR_FUNDO_PADRAO;
            JSONArray regras = new JSONArray(style.getJson());
            for (int i = 0; i < regras.length(); i++) {
                JSONObject regra = regras.getJSONObject(i);
                String feature = regra.optString("featureType", "all");
                String elemento = regra.optString("elementType", "all");
                boolean fundo = ("all".equals(feature) || "landscape".equals(feature))
                        && ("all".equals(elemento) || elemento.startsWith("geometry"));
                JSONArray stylers = regra.optJSONArray("stylers");
                if (!fundo || stylers == null) {
                    continue;
                }
                for (int j = 0; j < stylers.length(); j++) {
                    JSONObject styler = stylers.getJSONObject(j);
                    if (styler.has("color")) {
                        cor = Color.parseColor(styler.getString("color"));
                    }
                }
            }
            estilo = style;
            corFundo = cor;
            redesenhar();
            return true;
        } catch (JSONException | IllegalArgumentException e) {
            return false;
        }
    }

    public final void moveCamera(CameraUpdate update) {
        mudarCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * A câmera vai direto à nova posição (este mapa não anima o percurso).
     */
    public final void animateCamera(CameraUpdate update) {
        mudarCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        if (visao == null) {
            return new Projection(camera, 0, 0, 1f);
        }
        return new Projection(camera, visao.getWidth(), visao.getHeight(),
                visao.getResources().getDisplayMetrics().density);
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        this.onCameraMoveStartedListener = listener;
    }

    /**
     * O mapa conta como carregado quando a sua view ganha tamanho na tela; se isso já aconteceu, o
     * callback é chamado logo em seguida.
     */
    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.onMapLoadedCallback = callback;
        if (carregado && callback != null) {
            principal.post(callback::onMapLoaded);
        }
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    // ---- usado pela VisaoMapa e pelo SupportMapFragment ----

    void setVisao(VisaoMapa visao) {
        this.visao = visao;
    }

    List<Marker> getMarcadores() {
        return marcadores;
    }

    List<Polygon> getPoligonos() {
        return poligonos;
    }

    int getCorFundo() {
        return corFundo;
    }

    Marker getMarcadorComJanela() {
        return marcadorComJanela;
    }

    View getJanela() {
        return janela;
    }

    void carregou() {
        if (!carregado) {
            carregado = true;
            if (onMapLoadedCallback != null) {
                final OnMapLoadedCallback callback = onMapLoadedCallback;
                principal.post(callback::onMapLoaded);
            }
        }
    }

    /**
     * Arrasto do usuário: o centro anda (dx, dy) pixels. O primeiro passo do gesto avisa o início
     * do movimento.
     */
    void moverPorGesto(float dx, float dy, boolean inicioDoGesto) {
        if (inicioDoGesto && onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
        Projection projecao = getProjection();
        LatLng alvo = projecao.deTela(visao.getWidth() / 2.0 + dx, visao.getHeight() / 2.0 + dy);
        camera = new CameraPosition(alvo, camera.zoom, camera.tilt, camera.bearing);
        redesenhar();
    }

    /**
     * Toque duplo do usuário: um nível a mais de zoom.
     */
    void aproximarPorGesto() {
        mudarCamera(new CameraUpdate(null, camera.zoom + 1f), OnCameraMoveStartedListener.REASON_GESTURE);
    }

    /**
     * Toque num marcador: o ouvinte decide; se ele não consumir o toque, abre a janela do marcador
     * e centraliza a câmera nele.
     */
    void tocouMarcador(Marker marker) {
        boolean consumido = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!consumido) {
            marker.showInfoWindow();
            mudarCamera(CameraUpdateFactory.newLatLng(marker.getPosition()),
                    OnCameraMoveStartedListener.REASON_API_ANIMATION);
        }
    }

    /**
     * Toque fora dos marcadores fecha a janela aberta.
     */
    void tocouMapa() {
        if (marcadorComJanela != null) {
            fecharJanela();
            redesenhar();
        }
    }

    private void mudarCamera(CameraUpdate update, int motivo) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(motivo);
        }
        LatLng alvo = (update.alvo != null) ? update.alvo : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : Math.max(ZOOM_MINIMO, Math.min(ZOOM_MAXIMO, update.zoom));
        camera = new CameraPosition(alvo, zoom, camera.tilt, camera.bearing);
        redesenhar();
    }

    private void abrirJanela(Marker marker) {
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                View conteudo = infoWindowAdapter.getInfoContents(marker);
                if (conteudo != null) {
                    view = moldura(conteudo);
                }
            }
        }
        if (view == null && visao != null && marker.getTitle() != null && !marker.getTitle().isEmpty()) {
            view = janelaPadrao(marker);
        }
        if (view == null) {
            // sem janela a mostrar (sem título e sem adaptador), como no mapa real
            fecharJanela();
            return;
        }
        marcadorComJanela = marker;
        janela = view;
    }

    private void fecharJanela() {
        marcadorComJanela = null;
        janela = null;
    }

    private View moldura(View conteudo) {
        LinearLayout caixa = new LinearLayout(conteudo.getContext());
        int margem = Math.round(8 * conteudo.getResources().getDisplayMetrics().density);
        caixa.setPadding(margem, margem, margem, margem);
        GradientDrawable fundo = new GradientDrawable();
        fundo.setColor(Color.WHITE);
        fundo.setCornerRadius(margem);
        caixa.setBackground(fundo);
        caixa.addView(conteudo);
        return caixa;
    }

    private View janelaPadrao(Marker marker) {
        LinearLayout textos = new LinearLayout(visao.getContext());
        textos.setOrientation(LinearLayout.VERTICAL);
        TextView titulo = new TextView(visao.getContext());
        titulo.setText(marker.getTitle());
        titulo.setTextColor(Color.BLACK);
        titulo.setTypeface(Typeface.DEFAULT_BOLD);
        textos.addView(titulo);
        if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()) {
            TextView snippet = new TextView(visao.getContext());
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            textos.addView(snippet);
        }
        return moldura(textos);
    }

    private void redesenhar() {
        if (visao != null) {
            visao.postInvalidate();
        }
    }
}
