// STAND-IN: substitui com.github.mikephil.charting.data.BarDataSet (MPAndroidChart), que não é
// servido; só os membros que o app chama.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de barras com rótulo, cores (repetidas em ciclo quando há menos cores que barras) e a cor
 * e opacidade usadas para a barra destacada.
 */
public class BarDataSet {

    private final List<BarEntry> entradas;
    private final String label;
    private int[] cores = new int[] { Color.rgb(140, 234, 255) };
    private int highLightColor = Color.BLACK;
    private int highLightAlpha = 120;
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.entradas = (yVals != null) ? yVals : new ArrayList<BarEntry>();
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return entradas.size();
    }

    public BarEntry getEntryForIndex(int index) {
        return entradas.get(index);
    }

    /**
     * Devolve a barra cuja posição x é exatamente x, ou null quando não há.
     */
    public BarEntry getEntryForXValue(float x) {
        // Exact x only; MPAndroidChart returns the entry with the closest x, so it gives null only
        // for an empty set.
        for (BarEntry e : entradas) {
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }

    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.cores = colors.clone();
        }
    }

    public int getColor(int index) {
        return cores[index % cores.length];
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    /**
     * Opacidade (0 a 255) da barra destacada.
     */
    public void setHighLightAlpha(int alpha) {
        this.highLightAlpha = alpha;
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }

    /**
     * Liga ou desliga o texto com o valor acima de cada barra.
     */
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (BarEntry e : entradas) {
            min = Math.min(min, e.getX());
        }
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (BarEntry e : entradas) {
            max = Math.max(max, e.getX());
        }
        return max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (BarEntry e : entradas) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (BarEntry e : entradas) {
            max = Math.max(max, e.getY());
        }
        return max;
    }
}
