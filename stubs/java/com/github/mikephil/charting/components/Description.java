// STAND-IN: substitui com.github.mikephil.charting.components.Description (MPAndroidChart), que não
// é servido; só os membros que o app chama.
package com.github.mikephil.charting.components;

/**
 * Texto de descrição desenhado no canto inferior direito do gráfico, quando ligado e não vazio.
 */
public class Description extends ComponentBase {

    /**
     * MPAndroidChart starts with "Description Label" instead.
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
