// STAND-IN: substitui com.github.mikephil.charting.highlight.Highlight (MPAndroidChart), que não é
// servido; só os membros que o app chama.
package com.github.mikephil.charting.highlight;

/**
 * Destaque de uma barra: a posição x da entrada, o seu valor y e o índice do conjunto de dados.
 * O gráfico guarda aqui também o ponto (em pixels) onde o marcador é desenhado.
 */
public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;
    private float drawX;
    private float drawY;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public void setDraw(float x, float y) {
        this.drawX = x;
        this.drawY = y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }

    @Override
    public String toString() {
        return "Highlight, x: " + x + ", y: " + y + ", dataSetIndex: " + dataSetIndex;
    }
}
