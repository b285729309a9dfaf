// STAND-IN: substitui com.github.mikephil.charting.charts.BarChart (MPAndroidChart), que não é
// servido; só os membros que o app chama.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Gráfico de barras simples: desenha todas as barras dos dados com as suas cores, o eixo x com os
 * rótulos do formatador, a barra destacada com a cor de destaque e o marcador sobre ela. Não faz
 * zoom nem arrasto: os ajustes de zoom/arrasto só são guardados (o app desliga todos).
 */
public class BarChart extends View {

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private Highlight destaque;
    private String noDataText = "Sem dados para o gráfico.";

    private boolean doubleTapToZoomEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean dragXEnabled = true;
    private boolean dragYEnabled = true;
    private boolean drawBarShadow = false;
    private boolean drawGridBackground = false;
    private boolean fitBars = false;
    /** Margens extras em dp: esquerda, topo, direita, base. */
    private final float[] extraOffsets = new float[4];

    /** Fração (0 a 1) da altura das barras durante a animação vertical. */
    private float fatorAnimacaoY = 1f;
    private ValueAnimator animador;

    // área das barras e faixas de valores do último cálculo
    private final RectF area = new RectF();
    private float xMin, xMax, yMin, yMax;

    private final Paint paintBarra = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLinha = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintTexto = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    public void setDragXEnabled(boolean enabled) {
        this.dragXEnabled = enabled;
    }

    public void setDragYEnabled(boolean enabled) {
        this.dragYEnabled = enabled;
    }

    /**
     * Com true, o eixo x vai exatamente de meia barra antes da primeira até meia barra depois da
     * última (mais os espaços do eixo), para nenhuma barra ficar cortada.
     */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
        invalidate();
    }

    /**
     * Com true, desenha atrás de cada barra uma sombra cinza com a altura toda da área.
     */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    /**
     * Margens extras, em dp, em volta da área das barras.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    /**
     * Troca os dados; o destaque anterior é apagado.
     */
    public void setData(BarData data) {
        this.data = data;
        this.destaque = null;
        invalidate();
    }

    public BarData getBarData() {
        return data;
    }

    public BarData getData() {
        return data;
    }

    /**
     * Faz as barras crescerem da base até a altura final em durationMillis, com a curva dada.
     */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        if (animador != null) {
            animador.cancel();
        }
        animador = ValueAnimator.ofFloat(0f, 1f);
        animador.setDuration(durationMillis);
        animador.setInterpolator(easing);
        animador.addUpdateListener(animation -> {
            fatorAnimacaoY = (float) animation.getAnimatedValue();
            invalidate();
        });
        fatorAnimacaoY = 0f;
        animador.start();
    }

    public Highlight getHighlighted() {
        return destaque;
    }

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    /**
     * Destaca a barra apontada por high (null apaga o destaque). Um destaque que não cai em nenhuma
     * barra também apaga. O segundo parâmetro pediria aviso a um ouvinte de seleção, que o app não
     * registra.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        if (high == null || data == null || data.getEntryForHighlight(high) == null) {
            destaque = null;
        } else {
            destaque = high;
        }
        invalidate();
    }

    /**
     * O destaque da barra mais próxima (no eixo x) do ponto tocado, ou null sem dados.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (!calcularArea()) {
            return null;
        }
        // The y argument is never read, so the bar is chosen by horizontal distance alone;
        // MPAndroidChart passes both coordinates to the chart's highlighter instead.
        float valorX = xMin + (x - area.left) / area.width() * (xMax - xMin);
        Highlight maisProximo = null;
        float menorDistancia = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float distancia = Math.abs(e.getX() - valorX);
                if (distancia < menorDistancia) {
                    menorDistancia = distancia;
                    maisProximo = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return maisProximo;
    }

    /**
     * O toque é aceito enquanto há barras, para o gesto inteiro (descer, mover, soltar) chegar ao
     * ChartTouchListener que o app registra; é ele que decide qual barra destacar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data != null && data.getEntryCount() > 0) {
            // The event is consumed without any highlight, zoom or drag being done here;
            // MPAndroidChart hands it to the chart's own touch listener, which highlights the
            // tapped bar and handles the gestures.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float dp(float valor) {
        return valor * getResources().getDisplayMetrics().density;
    }

    /**
     * Calcula a área das barras e as faixas de x e y; false quando não há barras.
     */
    private boolean calcularArea() {
        if (data == null || data.getEntryCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        if (legend.isEnabled()) {
            bottom -= dp(legend.getTextSize()) + dp(6);
        }
        if (xAxis.isEnabled()) {
            float alturaRotulo = dp(xAxis.getTextSize()) + dp(5);
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= alturaRotulo;
            } else {
                top += alturaRotulo;
            }
        }

        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        float dadosYMin = Float.MAX_VALUE;
        float dadosYMax = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            dadosYMin = Math.min(dadosYMin, set.getYMin());
            dadosYMax = Math.max(dadosYMax, set.getYMax());
        }
        if (fitBars) {
            xMin -= data.getBarWidth() / 2f;
            xMax += data.getBarWidth() / 2f;
        }
        xMin -= xAxis.getSpaceMin();
        xMax += xAxis.getSpaceMax();
        if (xMax - xMin <= 0f) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }

        // Only the left axis sets the y range, and the right axis draws its labels over this same
        // range; in MPAndroidChart each axis computes its own range from the data sets that depend
        // on it.
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, dadosYMin);
        yMax = Math.max(dadosYMax, yMin);
        // 10% de folga acima da barra mais alta
        yMax += (yMax - yMin) * 0.1f;
        if (yMax - yMin <= 0f) {
            yMax = yMin + 1f;
        }

        float larguraRotuloY = 0f;
        if (axisLeft.isEnabled()) {
            paintTexto.setTextSize(dp(axisLeft.getTextSize()));
            larguraRotuloY = paintTexto.measureText(axisLeft.getValueFormatter().getAxisLabel(yMax, axisLeft)) + dp(4);
        }
        area.set(left + larguraRotuloY, top, right, bottom);
        return area.width() > 0 && area.height() > 0;
    }

    private float px(float x) {
        return area.left + (x - xMin) / (xMax - xMin) * area.width();
    }

    private float py(float y) {
        return area.bottom - (y - yMin) / (yMax - yMin) * area.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (data == null) {
            if (noDataText != null && !noDataText.isEmpty()) {
                paintTexto.setColor(Color.rgb(247, 189, 51));
                paintTexto.setTextSize(dp(12));
                paintTexto.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paintTexto);
            }
            return;
        }
        if (!calcularArea()) {
            return;
        }

        if (drawGridBackground) {
            paintBarra.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paintBarra);
        }
        desenharEixoY(canvas, axisLeft, area.left);
        desenharEixoY(canvas, axisRight, area.right);
        desenharBarras(canvas);
        desenharEixoX(canvas);
        desenharLegendaEDescricao(canvas);
        desenharDestaque(canvas);
    }

    private void desenharBarras(Canvas canvas) {
        float meiaLargura = data.getBarWidth() / 2f;
        float base = Math.max(yMin, Math.min(0f, yMax));
        paintTexto.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float esquerda = px(e.getX() - meiaLargura);
                float direita = px(e.getX() + meiaLargura);
                if (drawBarShadow) {
                    paintBarra.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(esquerda, area.top, direita, area.bottom, paintBarra);
                }
                float topo = py(base + (e.getY() - base) * fatorAnimacaoY);
                paintBarra.setColor(set.getColor(j));
                canvas.drawRect(esquerda, Math.min(topo, py(base)), direita, Math.max(topo, py(base)), paintBarra);

                if (set.isDrawValuesEnabled()) {
                    paintTexto.setColor(Color.BLACK);
                    paintTexto.setTextSize(dp(9));
                    // A new default ValueFormatter formats every value here, unlike
                    // MPAndroidChart, which formats each value with the data set's own formatter.
                    canvas.drawText(new ValueFormatter() {
                    }.getFormattedValue(e.getY()), (esquerda + direita) / 2f, topo - dp(4), paintTexto);
                }
            }
        }
    }

    private void desenharEixoX(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean embaixo = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float linhaY = embaixo ? area.bottom : area.top;
        paintLinha.setStrokeWidth(dp(1));
        if (xAxis.isDrawAxisLineEnabled()) {
            paintLinha.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(area.left, linhaY, area.right, linhaY, paintLinha);
        }

        // um rótulo por barra do primeiro conjunto; com barras demais, pula de tantas em tantas
        // para os rótulos não se sobreporem
        BarDataSet set = data.getDataSetByIndex(0);
        paintTexto.setTextSize(dp(xAxis.getTextSize()));
        paintTexto.setTextAlign(Paint.Align.CENTER);
        paintTexto.setColor(xAxis.getTextColor());
        // Labels sit only at the x of each entry of the first data set, unlike MPAndroidChart,
        // which places x labels at evenly spaced positions it computes from the axis range.
        String[] rotulos = new String[set.getEntryCount()];
        float maiorLargura = 0f;
        for (int j = 0; j < rotulos.length; j++) {
            rotulos[j] = xAxis.getValueFormatter().getAxisLabel(set.getEntryForIndex(j).getX(), xAxis);
            maiorLargura = Math.max(maiorLargura, paintTexto.measureText(rotulos[j]));
        }
        int passo = 1;
        while (passo < rotulos.length && (rotulos.length / (float) passo) * (maiorLargura + dp(4)) > area.width()) {
            passo++;
        }
        float textoY = embaixo ? area.bottom + dp(3) - paintTexto.ascent() : area.top - dp(3) - paintTexto.descent();
        for (int j = 0; j < rotulos.length; j += passo) {
            float x = px(set.getEntryForIndex(j).getX());
            if (xAxis.isDrawGridLinesEnabled()) {
                paintLinha.setColor(xAxis.getGridColor());
                canvas.drawLine(x, area.top, x, area.bottom, paintLinha);
            }
            canvas.drawText(rotulos[j], x, textoY, paintTexto);
        }
    }

    private void desenharEixoY(Canvas canvas, YAxis eixo, float linhaX) {
        if (!eixo.isEnabled()) {
            return;
        }
        paintLinha.setStrokeWidth(dp(1));
        if (eixo.isDrawAxisLineEnabled()) {
            paintLinha.setColor(eixo.getAxisLineColor());
            canvas.drawLine(linhaX, area.top, linhaX, area.bottom, paintLinha);
        }
        paintTexto.setTextSize(dp(eixo.getTextSize()));
        paintTexto.setColor(eixo.getTextColor());
        boolean esquerdo = eixo.getAxisDependency() == YAxis.AxisDependency.LEFT;
        paintTexto.setTextAlign(esquerdo ? Paint.Align.RIGHT : Paint.Align.LEFT);
        // cinco divisões iguais entre o mínimo e o máximo
        for (int k = 0; k <= 5; k++) {
            // Label values are plain fractions of the range and are not rounded, so with yMin 0
            // and yMax 11 they are 0, 2.2, 4.4, 6.6, 8.8 and 11; MPAndroidChart rounds the label
            // interval to a round number.
            float valor = yMin + (yMax - yMin) * k / 5f;
            float y = py(valor);
            if (eixo.isDrawGridLinesEnabled()) {
                paintLinha.setColor(eixo.getGridColor());
                canvas.drawLine(area.left, y, area.right, y, paintLinha);
            }
            canvas.drawText(eixo.getValueFormatter().getAxisLabel(valor, eixo),
                    esquerdo ? linhaX - dp(2) : linhaX + dp(2), y, paintTexto);
        }
        if (eixo.isDrawZeroLineEnabled() && yMin <= 0f && yMax >= 0f) {
            paintLinha.setColor(Color.GRAY);
            canvas.drawLine(area.left, py(0f), area.right, py(0f), paintLinha);
        }
    }

    private void desenharLegendaEDescricao(Canvas canvas) {
        float baseTexto = getHeight() - getPaddingBottom() - dp(3);
        if (legend.isEnabled()) {
            paintTexto.setTextSize(dp(legend.getTextSize()));
            paintTexto.setTextAlign(Paint.Align.LEFT);
            paintTexto.setColor(legend.getTextColor());
            float x = getPaddingLeft() + dp(4);
            float lado = dp(legend.getTextSize());
            for (int i = 0; i < data.getDataSetCount(); i++) {
                BarDataSet set = data.getDataSetByIndex(i);
                paintBarra.setColor(set.getColor(0));
                canvas.drawRect(x, baseTexto - lado, x + lado, baseTexto, paintBarra);
                x += lado + dp(4);
                String rotulo = (set.getLabel() != null) ? set.getLabel() : "";
                canvas.drawText(rotulo, x, baseTexto, paintTexto);
                x += paintTexto.measureText(rotulo) + dp(10);
            }
        }
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            paintTexto.setTextSize(dp(description.getTextSize()));
            paintTexto.setTextAlign(Paint.Align.RIGHT);
            paintTexto.setColor(description.getTextColor());
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(4), baseTexto, paintTexto);
        }
    }

    /**
     * Pinta a barra destacada com a cor de destaque e desenha o marcador sobre o topo dela.
     */
    private void desenharDestaque(Canvas canvas) {
        if (destaque == null) {
            return;
        }
        BarEntry e = data.getEntryForHighlight(destaque);
        if (e == null) {
            return;
        }
        BarDataSet set = data.getDataSetByIndex(destaque.getDataSetIndex());
        float meiaLargura = data.getBarWidth() / 2f;
        float base = Math.max(yMin, Math.min(0f, yMax));
        float topo = py(base + (e.getY() - base) * fatorAnimacaoY);
        paintBarra.setColor(set.getHighLightColor());
        paintBarra.setAlpha(set.getHighLightAlpha());
        canvas.drawRect(px(e.getX() - meiaLargura), Math.min(topo, py(base)),
                px(e.getX() + meiaLargura), Math.max(topo, py(base)), paintBarra);
        paintBarra.setAlpha(255);

        destaque.setDraw(px(e.getX()), topo);
        if (marker != null) {
            marker.refreshContent(e, destaque);
            marker.draw(canvas, destaque.getDrawX(), destaque.getDrawY());
        }
    }
}
