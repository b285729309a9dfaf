/*
 * STAND-IN (servidor da central): rotas da mudança de status do taxista (rodapé).
 */
package br.com.dravotro.taxi.servidor;

public class RotasStatus {

    static void registrar(ServidorFalso s) {
    }
}
