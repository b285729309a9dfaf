package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Token de push (Firebase Cloud Messaging) do aparelho, enviado como user_id nas requisições, e o
 * versionCode do app quando o token foi gravado. O ChooseActivity pede um token novo quando a
 * versão gravada difere da versão instalada.
 */
public class FcmConfigObj {

    /**
     * Instância única por processo, criada e lida das preferências apenas na primeira chamada de
     * carregar.
     */
    private static FcmConfigObj instance = null;

    private String token;
    private int version;

    private FcmConfigObj() {
    }

    /**
     * The context is used only on the first call. Later calls return the cached object and do not
     * see values written to the preferences by other code.
     */
    public synchronized static FcmConfigObj carregar(Context context) {
        if (instance == null) {
            instance = new FcmConfigObj();

            final SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

            instance.token = prefs.getString("FcmConfigObj_token", "");
            // 0 significa que nenhuma versão foi gravada ainda.
            instance.version = prefs.getInt("FcmConfigObj_version", 0);
        }

        return instance;
    }

    /**
     * The setters change memory only, so this must run for a new token or version to survive a
     * restart. A null token removes the key, which reads back as "".
     */
    public synchronized void salvar(Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();

        editor.putString("FcmConfigObj_token", this.token);
        editor.putInt("FcmConfigObj_version", this.version);
        editor.commit();
    }

    /**
     * Vazio enquanto nenhum token foi gravado.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
