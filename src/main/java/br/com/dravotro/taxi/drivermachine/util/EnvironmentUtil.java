package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

/**
 * Informações do ambiente (servidor) a que o aplicativo está ligado.
 */
public class EnvironmentUtil {

    /**
     * Identifica o servidor em uso pelo endereço e a porta da URL base (por exemplo
     * "api_exemplo_com_br" ou "127_0_0_1_8089"), para separar dados gravados no aparelho quando
     * o servidor muda. Null quando não há URL configurada.
     */
    public static String getBackendTag(Context context) {
        String url = Util.getURL(context);
        if (Util.ehVazio(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (Util.ehVazio(host)) {
            return null;
        }

        // getPort is -1 when the URL has no explicit port, so only an explicit port enters the
        // tag.
        String tag = uri.getPort() > 0 ? host + "_" + uri.getPort() : host;
        // Each run of non-alphanumeric characters becomes one underscore. "API.Exemplo.com.br"
        // with port 8089 gives "api_exemplo_com_br_8089".
        return tag.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
    }
}
