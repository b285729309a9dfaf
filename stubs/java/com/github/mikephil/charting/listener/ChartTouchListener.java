// STAND-IN: substitui com.github.mikephil.charting.listener.ChartTouchListener (MPAndroidChart), que
// não é servido; só os membros que o app chama.
package com.github.mikephil.charting.listener;

import android.view.View;

import com.github.mikephil.charting.charts.BarChart;

/**
 * Base dos tratadores de toque do gráfico. O app cria uma subclasse anônima, registra com
 * setOnTouchListener e, no onTouch, destaca a barra tocada.
 */
public abstract class ChartTouchListener implements View.OnTouchListener {

    protected BarChart mChart;

    public ChartTouchListener(BarChart chart) {
        this.mChart = chart;
    }
}
