// STAND-IN: substitui com.google.android.gms.maps.model.PolygonOptions (play-services-maps), que não
// é servido; só os membros que o app chama.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opções de um polígono novo: vértices, cores do contorno e do preenchimento e largura do contorno
 * (em pixels).
 */
public final class PolygonOptions {

    private final List<LatLng> points = new ArrayList<>();
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.TRANSPARENT;
    private float strokeWidth = 10f;
    private boolean visible = true;

    public PolygonOptions add(LatLng... pontos) {
        Collections.addAll(points, pontos);
        return this;
    }

    public PolygonOptions addAll(Iterable<LatLng> pontos) {
        for (LatLng ponto : pontos) {
            points.add(ponto);
        }
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isVisible() {
        return visible;
    }
}
