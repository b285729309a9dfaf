/*
 * Callback reporting an error, a result and whether the operation completed.
 */
package br.com.dravotro.taxi.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback2 extends BaseCallback {

    void callback(String erro, Serializable serializable, boolean concluido);
}
