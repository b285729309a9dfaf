// STAND-IN: substitui com.github.mikephil.charting.utils.MPPointF (MPAndroidChart), que não é
// servido; só os membros que o marcador do gráfico usa.
package com.github.mikephil.charting.utils;

/**
 * Ponto em pixels, usado como deslocamento do marcador em relação ao topo da barra.
 */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
