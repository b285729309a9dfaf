// STAND-IN: substitui com.github.mikephil.charting.animation.Easing (MPAndroidChart), que não é
// servido; só os membros que o app chama.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Curvas de aceleração usadas nas animações do gráfico.
 */
public class Easing {

    /**
     * Função de aceleração: recebe o progresso linear (0 a 1) e devolve o progresso suavizado.
     */
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    /**
     * Começa rápido e desacelera no fim, seguindo um quarto de círculo: sqrt(1 - (t - 1)^2).
     */
    public static final EasingFunction EaseOutCirc = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            float t = input - 1f;
            return (float) Math.sqrt(1f - t * t);
        }
    };
}
