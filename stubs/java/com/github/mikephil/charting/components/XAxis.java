// STAND-IN: substitui com.github.mikephil.charting.components.XAxis (MPAndroidChart), que não é
// servido; só os membros que o app chama.
package com.github.mikephil.charting.components;

/**
 * Eixo horizontal: os rótulos vêm do formatador e ficam em cima ou embaixo da área das barras.
 */
public class XAxis extends AxisBase {

    /**
     * Lacks the library's BOTH_SIDED and inside positions.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) {
        this.position = pos;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
