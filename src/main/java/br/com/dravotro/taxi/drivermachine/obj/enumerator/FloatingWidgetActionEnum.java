package br.com.dravotro.taxi.drivermachine.obj.enumerator;

/**
 * Ações do ícone flutuante (FloatingWidgetService), enviadas como texto nos extras
 * INTENT_FLOATING_WIDGET_ON_CLICK_ACTION e INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION.
 */
public enum FloatingWidgetActionEnum {
    /**
     * Traz o app de volta para a frente.
     */
    BRING_APP_TO_FOREGROUND("BRING_APP_TO_FOREGROUND"),
    /**
     * Aciona o botão de pânico.
     */
    PANICO("PANICO"),
    /**
     * Apenas avisa, com um toast, que o pânico é acionado com um toque longo.
     */
    TOAST_PANICO("TOAST_PANICO");

    /**
     * Every value's text equals its constant name, so getData() and name() give the same string.
     * Renaming a constant without changing its text splits the two.
     */
    private final String acao;

    FloatingWidgetActionEnum(String acao) {
        this.acao = acao;
    }

    public String getData() {
        return this.acao;
    }
}
