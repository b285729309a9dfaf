// STAND-IN: substitui com.google.android.gms.maps.model.Marker (play-services-maps), que não é
// servido; só os membros que o app chama.
package com.google.android.gms.maps.model;

/**
 * Marcador posto no mapa: guarda as opções com que foi criado, muda com os setters (o mapa é
 * redesenhado) e sai do mapa com remove().
 */
public final class Marker {

    private final ElementosDoMapa mapa;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float rotation;
    private boolean visible;
    private Object tag;

    public Marker(ElementosDoMapa mapa, String id, MarkerOptions opcoes) {
        this.mapa = mapa;
        this.id = id;
        this.position = opcoes.getPosition();
        this.title = opcoes.getTitle();
        this.snippet = opcoes.getSnippet();
        this.icon = opcoes.getIcon();
        this.anchorU = opcoes.getAnchorU();
        this.anchorV = opcoes.getAnchorV();
        this.rotation = opcoes.getRotation();
        this.visible = opcoes.isVisible();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * The library throws IllegalArgumentException on a null position; this stub stores the null.
     */
    public void setPosition(LatLng latlng) {
        this.position = latlng;
        mapa.redesenhar();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        mapa.redesenhar();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        mapa.redesenhar();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        mapa.redesenhar();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        mapa.redesenhar();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        mapa.redesenhar();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        mapa.redesenhar();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Abre a janela de informações deste marcador (fechando a de outro), montada pelo
     * InfoWindowAdapter do mapa.
     */
    public void showInfoWindow() {
        mapa.mostrarJanela(this, true);
    }

    public void hideInfoWindow() {
        mapa.mostrarJanela(this, false);
    }

    public boolean isInfoWindowShown() {
        return mapa.isJanelaAberta(this);
    }

    public void remove() {
        mapa.remover(this);
    }
}
