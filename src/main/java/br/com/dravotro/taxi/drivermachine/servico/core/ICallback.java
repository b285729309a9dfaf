package br.com.dravotro.taxi.drivermachine.servico.core;

import java.io.Serializable;

/**
 * Interface de callback da mensagem
 */
public interface ICallback extends BaseCallback {
    void callback(String erro, Serializable serializable);
}
