// STAND-IN: substitui com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart), que
// não é servido; só os membros que o app chama.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Transforma valores do eixo em texto. O app sobrescreve getAxisLabel.
 */
public abstract class ValueFormatter {

    /**
     * Rótulo de uma posição do eixo; por padrão o valor com no máximo uma casa decimal.
     */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getFormattedValue(float value) {
        // MPAndroidChart returns String.valueOf(value) here instead.
        if (value == Math.rint(value)) {
            return String.format(Locale.getDefault(), "%d", (long) value);
        }
        return String.format(Locale.getDefault(), "%.1f", value);
    }
}
