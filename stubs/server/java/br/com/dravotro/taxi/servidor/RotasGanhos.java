/*
 * STAND-IN (servidor da central): rotas do painel, histórico, ganhos, créditos, áreas dinâmicas e avaliações (J8, J17-J20, J24).
 */
package br.com.dravotro.taxi.servidor;

public class RotasGanhos {

    static void registrar(ServidorFalso s) {
    }
}
