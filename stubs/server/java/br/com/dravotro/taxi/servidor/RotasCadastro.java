/*
 * STAND-IN (servidor da central): rotas do início, login, cadastro, termos e registro de erros (J1-J5, J31).
 */
package br.com.dravotro.taxi.servidor;

public class RotasCadastro {

    static void registrar(ServidorFalso s) {
    }
}
