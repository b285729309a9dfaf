// STAND-IN: substitui com.github.mikephil.charting.components.AxisBase (MPAndroidChart), que não é
// servido; só os membros que o app chama.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Configuração comum aos eixos: linha do eixo, linhas de grade, espaços nas pontas, mínimo e
 * formatador dos rótulos.
 */
public abstract class AxisBase extends ComponentBase {

    protected ValueFormatter valueFormatter;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected int axisLineColor = Color.GRAY;
    protected int gridColor = Color.LTGRAY;
    /** Espaço, em unidades do eixo, antes do menor valor. */
    protected float spaceMin = 0f;
    /** Espaço, em unidades do eixo, depois do maior valor. */
    protected float spaceMax = 0f;
    protected boolean customAxisMin = false;
    protected float axisMinimum = 0f;

    public void setValueFormatter(ValueFormatter f) {
        this.valueFormatter = f;
    }

    /**
     * Sem formatador definido, usa um que escreve o valor com no máximo uma casa decimal.
     */
    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter() {
            };
        }
        return valueFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /**
     * No setGridColor here, unlike MPAndroidChart, so the grid always uses LTGRAY.
     */
    public int getGridColor() {
        return gridColor;
    }

    public void setSpaceMin(float space) {
        this.spaceMin = space;
    }

    public float getSpaceMin() {
        return spaceMin;
    }

    public void setSpaceMax(float space) {
        this.spaceMax = space;
    }

    public float getSpaceMax() {
        return spaceMax;
    }

    /**
     * Fixa o início do eixo; sem isso o eixo começa no menor valor dos dados (ou em zero).
     */
    public void setAxisMinimum(float min) {
        // MPAndroidChart also recomputes the axis range here; this stub only stores the value.
        this.customAxisMin = true;
        this.axisMinimum = min;
    }

    public boolean isAxisMinCustom() {
        return customAxisMin;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }
}
