/*
 * STAND-IN (servidor da central): rotas de ofertas, corridas, chat e posições (J9-J16, J25-J27).
 */
package br.com.dravotro.taxi.servidor;

public class RotasCorridas {

    static void registrar(ServidorFalso s) {
    }
}
