// STAND-IN: substitui com.google.android.gms.maps.Projection (play-services-maps), que não é
// servido; só os membros que o mapa do app usa.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Conversão entre coordenadas e pixels da tela na posição de câmera do momento em que foi criada:
 * projeção de Mercator com 256 dp por volta do mundo no zoom 0, centrada no alvo da câmera.
 */
public final class Projection {

    private static final double LATITUDE_MAXIMA = 85.05112878;

    private final CameraPosition camera;
    private final int largura;
    private final int altura;
    private final double tamanhoMundo;

    /**
     * The camera's tilt and bearing are ignored, unlike the real Projection, which accounts for
     * both.
     */
    Projection(CameraPosition camera, int largura, int altura, float densidade) {
        this.camera = camera;
        this.largura = largura;
        this.altura = altura;
        this.tamanhoMundo = 256.0 * densidade * Math.pow(2.0, camera.zoom);
    }

    private double mundoX(double longitude) {
        return (longitude + 180.0) / 360.0 * tamanhoMundo;
    }

    private double mundoY(double latitude) {
        double seno = Math.sin(Math.toRadians(Math.max(-LATITUDE_MAXIMA, Math.min(LATITUDE_MAXIMA, latitude))));
        return (0.5 - Math.log((1.0 + seno) / (1.0 - seno)) / (4.0 * Math.PI)) * tamanhoMundo;
    }

    float telaX(LatLng ponto) {
        return (float) (mundoX(ponto.longitude) - mundoX(camera.target.longitude) + largura / 2.0);
    }

    float telaY(LatLng ponto) {
        return (float) (mundoY(ponto.latitude) - mundoY(camera.target.latitude) + altura / 2.0);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point(Math.round(telaX(location)), Math.round(telaY(location)));
    }

    public LatLng fromScreenLocation(Point point) {
        return deTela(point.x, point.y);
    }

    LatLng deTela(double x, double y) {
        double mx = x - largura / 2.0 + mundoX(camera.target.longitude);
        double my = y - altura / 2.0 + mundoY(camera.target.latitude);
        double longitude = mx / tamanhoMundo * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * my / tamanhoMundo;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
