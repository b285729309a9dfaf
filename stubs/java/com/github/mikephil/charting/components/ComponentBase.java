// STAND-IN: substitui com.github.mikephil.charting.components.ComponentBase (MPAndroidChart), que
// não é servido; só os membros que o app chama.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Parte do gráfico que pode ser ligada ou desligada (eixos, legenda, descrição), com cor e tamanho
 * de texto.
 */
public abstract class ComponentBase {

    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    /** Tamanho do texto em dp. */
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * O tamanho é em dp e fica entre 6 e 24.
     */
    public void setTextSize(float size) {
        // Kept in dp; MPAndroidChart converts the clamped size to pixels.
        this.textSize = Math.max(6f, Math.min(24f, size));
    }

    public float getTextSize() {
        return textSize;
    }
}
