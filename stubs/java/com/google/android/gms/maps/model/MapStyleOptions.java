// STAND-IN: substitui com.google.android.gms.maps.model.MapStyleOptions (play-services-maps), que não
// é servido; só os membros que o app chama.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Estilo do mapa em JSON (lista de regras featureType/elementType/stylers).
 */
public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    /**
     * Lê o JSON de um recurso raw; lança Resources.NotFoundException quando o recurso não existe ou
     * não pode ser lido.
     */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) throws Resources.NotFoundException {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream saida = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                saida.write(buffer, 0, lidos);
            }
            return new MapStyleOptions(new String(saida.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Resources.NotFoundException("Falha ao ler o estilo do mapa: " + e.getMessage());
        }
    }

    public String getJson() {
        return json;
    }
}
