// STAND-IN: substitui com.github.mikephil.charting.components.MarkerView (MPAndroidChart), que não é
// servido; base do marcador do app (util.CustomChartMarker), só com o que ele precisa.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Marcador desenhado pelo gráfico sobre a barra destacada, a partir de um layout. A subclasse
 * preenche as views em refreshContent (chamando super no fim para medir de novo) e pode mudar o
 * deslocamento em getOffset.
 */
public class MarkerView extends RelativeLayout {

    /**
     * Held strongly; MPAndroidChart keeps the chart through a WeakReference.
     */
    private BarChart chartView;
    private final MPPointF offset = new MPPointF();
    private final MPPointF offsetNoPonto = new MPPointF();

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        medir();
    }

    public void setChartView(BarChart chart) {
        this.chartView = chart;
    }

    public BarChart getChartView() {
        return chartView;
    }

    public void setOffset(MPPointF offset) {
        // Copies the values and throws on null; MPAndroidChart keeps the given object, using a new
        // zero point for null.
        this.offset.x = offset.x;
        this.offset.y = offset.y;
    }

    /**
     * Deslocamento do canto superior esquerdo do marcador em relação ao topo da barra.
     */
    public MPPointF getOffset() {
        return offset;
    }

    /**
     * O deslocamento de getOffset, corrigido para o marcador não sair dos limites do gráfico.
     */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF base = getOffset();
        offsetNoPonto.x = base.x;
        offsetNoPonto.y = base.y;
        int largura = getWidth();
        int altura = getHeight();
        if (posX + offsetNoPonto.x < 0) {
            offsetNoPonto.x = -posX;
        } else if (chartView != null && posX + largura + offsetNoPonto.x > chartView.getWidth()) {
            offsetNoPonto.x = chartView.getWidth() - posX - largura;
        }
        if (posY + offsetNoPonto.y < 0) {
            offsetNoPonto.y = -posY;
        } else if (chartView != null && posY + altura + offsetNoPonto.y > chartView.getHeight()) {
            offsetNoPonto.y = chartView.getHeight() - posY - altura;
        }
        return offsetNoPonto;
    }

    /**
     * Chamado antes de cada desenho com a barra destacada; aqui só mede e posiciona o layout.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        medir();
    }

    /**
     * Desenha o marcador com o ponto (posX, posY) como referência, já aplicado o deslocamento.
     */
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF desloc = getOffsetForDrawingAtPoint(posX, posY);
        int salvo = canvas.save();
        canvas.translate(posX + desloc.x, posY + desloc.y);
        draw(canvas);
        canvas.restoreToCount(salvo);
    }

    private void medir() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
