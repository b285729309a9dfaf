package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Lista dos e-mails cadastrados neste aparelho, gravada no arquivo de preferências. Cada objeto
 * lê a lista ao ser criado e grava a cada inclusão.
 */
public class EmailListSetupObj {

    private final Context context;
    private ArrayList<String> emails = null;

    public EmailListSetupObj(Context context) {
        this.context = context;

        final SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        String json = prefs.getString("EmailListSetupObj_emails", "");
        if (!Util.ehVazio(json)) {
            try {
                this.emails = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
            } catch (Exception ignored) {
                this.emails = null;
            }
        }
        if (this.emails == null) {
            this.emails = new ArrayList<>();
        }
    }

    private void salvar() {
        final SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("EmailListSetupObj_emails", new Gson().toJson(this.emails));
        editor.commit();
    }

    /**
     * Inclui o e-mail (sem espaços nas pontas) se ainda não estiver na lista, sem diferenciar
     * maiúsculas; um e-mail vazio é ignorado.
     */
    public void addEmail(String email) {
        // A stored JSON null or a value that is not a list of strings leaves emails null, and the
        // next step replaces it with an empty list. Construction never fails on bad stored data.
        if (Util.ehVazio(email)) return;
        email = email.trim();
        // Duplicates are matched after trimming and without regard to case, so the first spelling
        // stored is kept. When nothing is added, nothing is written.
        for (String e : this.emails) {
            if (e.equalsIgnoreCase(email)) return;
        }
        this.emails.add(email);
        salvar();
    }
}
