// STAND-IN: substitui com.github.mikephil.charting.components.Legend (MPAndroidChart), que não é
// servido; só os membros que o app chama.
package com.github.mikephil.charting.components;

/**
 * Legenda do gráfico: quando ligada, o gráfico desenha, no canto inferior esquerdo, um quadrado
 * com a cor do conjunto de dados seguido do seu rótulo.
 */
public class Legend extends ComponentBase {
}
