package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Leitura das preferências da tela de parametrização (res/xml/pref_general), gravadas nas
 * preferências padrão do app. Cada leitura consulta as preferências, então uma mudança feita na
 * tela vale na chamada seguinte.
 */
public class PreferencesObj {

    /**
     * Tipo do botão de aceite: "0" clicável, "1" arrastável.
     */
    public static final String PREF_TIPO_BOTAO_ACEITE = "pref_tipo_botao_aceite";
    /**
     * Botão de pânico flutuante (alerta).
     */
    private static final String PREF_FLOATING_ALERT = "pref_floating_alert";
    /**
     * Ícone flutuante do app quando ele está em segundo plano.
     */
    private static final String PREF_FLOATING_WIDGET = "pref_floating_widget";
    /**
     * Trazer a tela de mensagens para a frente quando chega uma mensagem, em vez de notificar.
     */
    private static final String PREF_POPUP_MESSAGES = "pref_popup_messages";

    /**
     * These are strings because the preference screen stores the choice as text. Compare them with
     * equals, not ==.
     */
    public static final String TIPO_BOTAO_CLICAVEL = "0";
    public static final String TIPO_BOTAO_ARRASTAVEL = "1";

    private static PreferencesObj instance;

    private final Context context;

    private PreferencesObj(Context context) {
        this.context = context;
    }

    /**
     * The application context is kept so that the singleton never holds an Activity alive. Later
     * calls ignore the context argument.
     */
    public static synchronized PreferencesObj getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesObj(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Not cached: every getter rereads the file that the preference screen writes.
     */
    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Uma chave ausente conta como ligada, como na tela de parametrização.
     */
    public boolean isExibirFloatingAlert() {
        return getPrefs().getBoolean(PREF_FLOATING_ALERT, true);
    }

    public boolean isExibirFloatingWidget() {
        return getPrefs().getBoolean(PREF_FLOATING_WIDGET, true);
    }

    public boolean isPopupMessages() {
        return getPrefs().getBoolean(PREF_POPUP_MESSAGES, true);
    }

    /**
     * Liga ou desliga, de uma vez, o botão de pânico flutuante e o ícone flutuante.
     */
    public void setFloatingWidgetPrefs(boolean exibir) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(PREF_FLOATING_ALERT, exibir);
        editor.putBoolean(PREF_FLOATING_WIDGET, exibir);
        // Both keys go in one commit, so they are never stored with different values.
        editor.commit();
    }

    /**
     * O botão arrastável só existe quando a configuração do taxista o libera e a partir do
     * Android 6 (M); nesse caso vale a escolha gravada, que começa arrastável. Nos demais casos é
     * sempre clicável.
     */
    public String getTipoBotaoAceite(ConfiguracaoTaxistaSetupObj config) {
        // A null config, an older Android version, or the option being off always gives the
        // clickable button, whatever was saved. The saved string is returned as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && config != null && config.isUsarBotaoAceiteArrastavelReskin()) {
            return getPrefs().getString(PREF_TIPO_BOTAO_ACEITE, TIPO_BOTAO_ARRASTAVEL);
        }
        return TIPO_BOTAO_CLICAVEL;
    }
}
