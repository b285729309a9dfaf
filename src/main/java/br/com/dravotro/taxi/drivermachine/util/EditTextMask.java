package br.com.dravotro.taxi.drivermachine.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;

/**
 * Máscaras de digitação para campos de texto.
 */
public class EditTextMask {

    /**
     * Máscara de valor: os dígitos digitados preenchem o número da direita para a esquerda, com a
     * quantidade de casas decimais pedida e o formato brasileiro (por exemplo, "123456" com 2
     * casas vira "1.234,56").
     */
    public static TextWatcher insert(final EditText editText, final int casasDecimais) {
        return new TextWatcher() {
            private boolean atualizando = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Formata já aqui, e não em afterTextChanged, para que os próximos observadores do
            // campo leiam o texto com a máscara.
            @Override
            public void onTextChanged(CharSequence texto, int start, int before, int count) {
                Editable s = editText.getText();
                // The replace below fires this watcher again; the flag makes that nested call
                // return without formatting its own output.
                if (atualizando) {
                    return;
                }

                // Only digits count, so separators left by the previous format are dropped. For
                // example, "1.234,5" plus a typed "6" gives "123456".
                String digitos = s.toString().replaceAll("\\D", "");
                // Erasing every digit leaves the field empty, not "0,00".
                String formatado = "";
                if (!digitos.isEmpty()) {
                    // The scale shifts the integer left by casasDecimais places: 123456 with scale
                    // 2 is 1234.56. BigInteger accepts any number of digits without overflow.
                    BigDecimal valor = new BigDecimal(new BigInteger(digitos), casasDecimais);

                    NumberFormat formato = NumberFormat.getNumberInstance(Util.getBrasilLocale());
                    formato.setGroupingUsed(true);
                    formato.setMinimumFractionDigits(casasDecimais);
                    formato.setMaximumFractionDigits(casasDecimais);
                    formatado = formato.format(valor);
                }

                // Replacing only when the text differs means an already formatted text causes no
                // further edit.
                if (!formatado.equals(s.toString())) {
                    atualizando = true;
                    // Sem os filtros do campo: o do teclado numérico tiraria os separadores.
                    InputFilter[] filtros = s.getFilters();
                    s.setFilters(new InputFilter[0]);
                    s.replace(0, s.length(), formatado);
                    s.setFilters(filtros);
                    atualizando = false;
                    // Digits always enter from the right, so the cursor is kept at the end.
                    editText.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
