package br.com.dravotro.taxi.drivermachine.util;

/**
 * Validação de documentos de identificação.
 */
public class IdentifierUtil {

    /**
     * Valida um CPF pelos dois dígitos verificadores (módulo 11).
     *
     * @param cpf Somente os 11 dígitos, sem pontuação
     */
    public static boolean validaCPF(String cpf) {
        // Punctuated input such as "123.456.789-09" is rejected; callers strip it first.
        if (cpf == null || !cpf.matches("\\d{11}")) {
            return false;
        }

        // Sequências de um só dígito (000.000.000-00, 111...) passam no cálculo mas não existem
        if (cpf.chars().distinct().count() == 1) {
            return false;
        }

        // The first check digit uses 9 digits with weights 10 to 2. The second uses 10 digits,
        // including the first check digit, with weights 11 to 2.
        return digitoVerificadorCPF(cpf, 9) == cpf.charAt(9) - '0'
                && digitoVerificadorCPF(cpf, 10) == cpf.charAt(10) - '0';
    }

    /**
     * O dígito verificador calculado sobre os primeiros "quantidade" dígitos, com pesos de
     * quantidade + 1 até 2.
     */
    private static int digitoVerificadorCPF(String cpf, int quantidade) {
        int soma = 0;
        for (int i = 0; i < quantidade; i++) {
            soma += (cpf.charAt(i) - '0') * (quantidade + 1 - i);
        }
        int resto = soma % 11;
        // A remainder of 0 or 1 gives 0; otherwise 11 minus the remainder. A sum of 100 leaves 1,
        // giving 0. A remainder of 5 gives 6.
        return resto < 2 ? 0 : 11 - resto;
    }
}
