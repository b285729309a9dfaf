package br.com.dravotro.taxi.drivermachine.util;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Regras de validação dos campos do cadastro do taxista.
 */
public class ValidatorUtil {

    /**
     * The domain needs at least one dot, and its last label must be two or more letters.
     * Surrounding spaces are trimmed before matching.
     */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern CEP = Pattern.compile("^\\d{5}-?\\d{3}$");
    private static final Pattern ANO = Pattern.compile("^\\d{4}$");
    private static final Pattern PLACA_ANTIGA = Pattern.compile("^[A-Z]{3}-?\\d{4}$");
    private static final Pattern PLACA_MERCOSUL = Pattern.compile("^[A-Z]{3}\\d[A-Z]\\d{2}$");

    private static final int ANO_MINIMO_VEICULO = 1950;

    public static boolean validarEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * CEP com 8 dígitos, com ou sem o hífen da máscara (#####-###).
     */
    public static boolean validaCEP(String cep) {
        // "00000-000" fits the pattern but is refused here. The digit check strips the hyphen and
        // any spaces first.
        return cep != null && CEP.matcher(cep.trim()).matches() && !cep.replaceAll("\\D", "").matches("0+");
    }

    /**
     * Telefone brasileiro com DDD: 10 dígitos (fixo) ou 11 (celular, começando por 9), aceitando
     * o zero antes do DDD que a máscara de três dígitos permite.
     */
    public static boolean validaNumeroTelefone(String telefone) {
        if (telefone == null) {
            return false;
        }

        // Masks, spaces and parentheses are dropped. "(011) 98765-4321" becomes "011987654321",
        // and one leading zero is then removed.
        String numeros = telefone.replaceAll("\\D", "");
        // O zero antes do DDD (DDD com três dígitos) não faz parte do número
        if (numeros.startsWith("0")) {
            numeros = numeros.substring(1);
        }

        if (numeros.length() != 10 && numeros.length() != 11) {
            return false;
        }

        // DDD de 11 a 99, sem zero em nenhum dos dois dígitos
        if (numeros.charAt(0) == '0' || numeros.charAt(1) == '0') {
            return false;
        }

        // Celular (11 dígitos) começa com 9; fixo (10 dígitos) começa de 2 a 5
        char primeiro = numeros.charAt(2);
        // Example: "11987654321" has 11 digits and its third digit is 9, so it passes.
        // "1132654321" has 10 digits and its third digit is 3, so it passes.
        if (numeros.length() == 11) {
            return primeiro == '9';
        }
        return primeiro >= '2' && primeiro <= '5';
    }

    /**
     * Número de registro da CNH: 11 dígitos, com os dois últimos conferidos pelo cálculo do
     * DENATRAN.
     */
    public static boolean validaCNH(String cnh) {
        if (cnh == null) {
            return false;
        }

        String numeros = cnh.replaceAll("\\D", "");
        // A number made of one repeated digit, such as "11111111111", is refused before the check
        // digits are computed.
        if (numeros.length() != 11 || numeros.chars().distinct().count() == 1) {
            return false;
        }

        int soma = 0;
        // The first check digit uses weights 9 down to 1 on the first nine digits.
        for (int i = 0, peso = 9; i < 9; i++, peso--) {
            soma += (numeros.charAt(i) - '0') * peso;
        }
        int desconto = 0;
        int dv1 = soma % 11;
        // A remainder of 10 (for example, a sum of 65) gives a digit of 0. It also takes 2 off the
        // second digit.
        if (dv1 >= 10) {
            dv1 = 0;
            desconto = 2;
        }

        soma = 0;
        for (int i = 0, peso = 1; i < 9; i++, peso++) {
            soma += (numeros.charAt(i) - '0') * peso;
        }
        int resto = soma % 11;
        // With the discount, a remainder of 0 or 1 goes negative and is refused on the return
        // line.
        int dv2 = resto >= 10 ? 0 : resto - desconto;

        return dv2 >= 0 && dv1 == numeros.charAt(9) - '0' && dv2 == numeros.charAt(10) - '0';
    }

    /**
     * Ano do modelo do veículo: quatro dígitos, de 1950 até o ano seguinte ao atual.
     */
    public static boolean validarAno(String ano) {
        if (ano == null || !ANO.matcher(ano.trim()).matches()) {
            return false;
        }

        int valor = Integer.parseInt(ano.trim());
        // Uses the device clock and time zone. If the device is in year N, N+1 is accepted.
        int anoAtual = Calendar.getInstance().get(Calendar.YEAR);
        return valor >= ANO_MINIMO_VEICULO && valor <= anoAtual + 1;
    }

    /**
     * A placa deve preencher por completo uma das máscaras da central (A = letra, 9 = dígito,
     * # = letra ou dígito, os demais caracteres são literais). Sem máscaras, valem os padrões
     * brasileiro antigo (AAA-9999) e Mercosul (AAA9A99).
     */
    public static boolean validarPlaca(String placa, String[] masks) {
        if (placa == null) {
            return false;
        }

        // The text is uppercased before matching, so "abc1d23" passes. A lowercase literal in a
        // mask can then never match.
        String texto = placa.trim().toUpperCase();

        if (masks == null || masks.length == 0) {
            return PLACA_ANTIGA.matcher(texto).matches() || PLACA_MERCOSUL.matcher(texto).matches();
        }

        for (String mask : masks) {
            // Null masks are skipped. An array that holds only nulls refuses every plate and does
            // not fall back to the default patterns.
            if (mask != null && preencheMascara(texto, mask)) {
                return true;
            }
        }
        return false;
    }

    private static boolean preencheMascara(String texto, String mask) {
        // The lengths must be equal, so the mask "AAA-9999" refuses "ABC1234".
        if (texto.length() != mask.length()) {
            return false;
        }

        for (int i = 0; i < mask.length(); i++) {
            char m = mask.charAt(i);
            char c = texto.charAt(i);
            boolean ok;
            switch (m) {
                case 'A':
                    ok = c >= 'A' && c <= 'Z';
                    break;
                case '9':
                    // Character.isDigit accepts any Unicode digit, not just 0 to 9.
                    ok = Character.isDigit(c);
                    break;
                case '#':
                    ok = Character.isDigit(c) || (c >= 'A' && c <= 'Z');
                    break;
                default:
                    ok = c == m;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
