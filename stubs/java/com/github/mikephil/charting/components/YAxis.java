// STAND-IN: substitui com.github.mikephil.charting.components.YAxis (MPAndroidChart), que não é
// servido; só os membros que o app chama.
package com.github.mikephil.charting.components;

/**
 * Eixo vertical (esquerdo ou direito). Quando ligado, o gráfico desenha a linha do eixo, as linhas
 * de grade e a linha do zero conforme as opções.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency lado;
    private boolean drawZeroLine = false;

    public YAxis(AxisDependency lado) {
        this.lado = lado;
    }

    public AxisDependency getAxisDependency() {
        return lado;
    }

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }
}
