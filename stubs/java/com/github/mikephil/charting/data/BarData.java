// STAND-IN: substitui com.github.mikephil.charting.data.BarData (MPAndroidChart), que não é servido;
// só os membros que o app chama.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.github.mikephil.charting.highlight.Highlight;

/**
 * Os conjuntos de barras de um gráfico e a largura das barras (em unidades do eixo x).
 */
public class BarData {

    private final List<BarDataSet> conjuntos = new ArrayList<>();
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        if (dataSets != null) {
            conjuntos.addAll(Arrays.asList(dataSets));
        }
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public int getDataSetCount() {
        return conjuntos.size();
    }

    public BarDataSet getDataSetByIndex(int index) {
        return (index >= 0 && index < conjuntos.size()) ? conjuntos.get(index) : null;
    }

    public int getEntryCount() {
        int total = 0;
        for (BarDataSet set : conjuntos) {
            total += set.getEntryCount();
        }
        return total;
    }

    /**
     * A barra apontada pelo destaque (conjunto e posição x), ou null quando não existe.
     */
    public BarEntry getEntryForHighlight(Highlight h) {
        BarDataSet set = getDataSetByIndex(h.getDataSetIndex());
        // Matches x only; MPAndroidChart also matches y, unless the highlight's y is NaN.
        return (set != null) ? set.getEntryForXValue(h.getX()) : null;
    }
}
