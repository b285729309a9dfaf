// STAND-IN: substitui com.google.android.gms.common.GoogleApiAvailability (play-services-base), que
// não é servido e depende do serviço do Google no aparelho; só os membros que o app chama.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Disponibilidade do Google Play Services. Neste ambiente os serviços usados pelo app (localização,
 * mapas e push) são substituídos por versões locais, então estão sempre disponíveis.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability instancia = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return instancia;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // The real method checks the device; here the result is fixed.
        return ConnectionResult.SUCCESS;
    }

    /**
     * Como os serviços já estão disponíveis, não há o que instalar nem atualizar: a tarefa já vem
     * concluída com sucesso.
     */
    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        return Tasks.forResult(null);
    }
}
