// STAND-IN: substitui com.google.android.gms.maps.model.Polygon (play-services-maps), que não é
// servido; só os membros que o app chama.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Polígono posto no mapa: guarda as opções com que foi criado, muda com os setters (o mapa é
 * redesenhado) e sai do mapa com remove().
 */
public final class Polygon {

    private final ElementosDoMapa mapa;
    private final String id;
    private List<LatLng> points;
    private int strokeColor;
    private int fillColor;
    private float strokeWidth;
    private boolean visible;
    private Object tag;

    public Polygon(ElementosDoMapa mapa, String id, PolygonOptions opcoes) {
        this.mapa = mapa;
        this.id = id;
        this.points = new ArrayList<>(opcoes.getPoints());
        this.strokeColor = opcoes.getStrokeColor();
        this.fillColor = opcoes.getFillColor();
        this.strokeWidth = opcoes.getStrokeWidth();
        this.visible = opcoes.isVisible();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        mapa.redesenhar();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        mapa.redesenhar();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        mapa.redesenhar();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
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

    public void remove() {
        mapa.remover(this);
    }
}
