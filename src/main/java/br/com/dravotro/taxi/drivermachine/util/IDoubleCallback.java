package br.com.dravotro.taxi.drivermachine.util;

/**
 * Callback que devolve dois valores de uma vez (por exemplo, a nota dada ao passageiro e se ele
 * deve ser bloqueado).
 */
public interface IDoubleCallback<A, B> {
    /**
     * Both values arrive in one call, so the receiver never sees one without the other.
     */
    void callback(A primeiro, B segundo);
}
