/*
 * Callbacks for the full-screen review modal's three action buttons.
 */
package br.com.dravotro.taxi.drivermachine;

interface ReviewModalFullScreenAcoes {
    void pressionouBotaoAcaoTransparente();

    void pressionouBotaoAcaoColorido();

    void pressionouBotaoAcaoSublinhado();
}
