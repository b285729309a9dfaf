// STAND-IN: substitui com.github.mikephil.charting.data.BarEntry (MPAndroidChart), que não é
// servido; só os membros que o app chama.
package com.github.mikephil.charting.data;

/**
 * Uma barra: posição x (índice do dia) e altura y (valor).
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
