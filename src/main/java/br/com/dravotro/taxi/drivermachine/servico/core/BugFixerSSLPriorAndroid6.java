package br.com.dravotro.taxi.drivermachine.servico.core;

import android.content.Context;
import android.os.Build;

import br.com.dravotro.taxi.drivermachine.util.CrashUtil;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

/**
 * Antes do Android 6.0 o provedor de segurança do sistema não negocia o TLS que o servidor exige;
 * nesses aparelhos o provedor atualizado do Google Play services é instalado no processo. A partir
 * do Android 6.0 nada é feito.
 */
public class BugFixerSSLPriorAndroid6 {

    /**
     * These flags are static, so a successful fix is done at most once per process.
     */
    private static boolean corrigido = false;
    private static boolean needRestart = false;

    /**
     * @return Se as conexões seguras podem ser usadas (correção aplicada ou desnecessária)
     */
    public static synchronized boolean doFix(Context context) {
        // On Android 6.0 and later, or after a successful install, nothing more is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || corrigido) {
            return true;
        }

        try {
            ProviderInstaller.installIfNeeded(context);
            // Only success is remembered. After a failure, every later call tries the install
            // again.
            corrigido = true;

            // Clientes HTTP criados antes da instalação guardaram o provedor antigo: só um novo
            // processo passa a usar o provedor instalado
            needRestart = CoreCommOkHttp.client != null;
            return true;
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            CrashUtil.logException(e);
            // Returns false when Play services is missing or needs repair, so the provider could
            // not be installed.
            return false;
        }
    }

    /**
     * @return Se a correção foi aplicada depois que a comunicação já tinha sido iniciada
     */
    public static boolean getNeedRestart() {
        return needRestart;
    }
}
