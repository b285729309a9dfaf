package br.com.dravotro.taxi.drivermachine.servico.core;

/**
 * Tipo comum dos callbacks entregues aos serviços de comunicação (ICallback, ICallback2 e os
 * callbacks próprios das telas); o BaseOkHttpCallback escolhe o método a chamar pelo tipo real.
 */
public interface BaseCallback {
}
