package br.com.dravotro.taxi.drivermachine.mapa;

import br.com.dravotro.taxi.drivermachine.obj.telas.EnderecoObj;

/**
 * Recebe o endereço encontrado pela busca de endereço (geocoder) do LocationGooglePlayRetriever;
 * null quando ainda não há posição para buscar.
 */
public interface ICallbackAddress {
    /**
     * endereco may be null when there is no position yet, so check before use.
     */
    void callback(EnderecoObj endereco);
}
