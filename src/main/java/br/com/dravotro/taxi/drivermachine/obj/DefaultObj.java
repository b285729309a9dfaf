package br.com.dravotro.taxi.drivermachine.obj;

import java.io.Serializable;

/**
 * Envelope comum de toda resposta do servidor (success, erros, validationErrors) e base dos
 * objetos de requisição. Os nomes dos campos são os nomes do JSON lido pelo Gson.
 */
public class DefaultObj implements Serializable {
    private static final long serialVersionUID = 4903357290514727806L;

    /**
     * When the JSON lacks the field, success stays false.
     */
    private boolean success;
    /**
     * Null, not an empty array, when the response has no such field; the same holds for
     * validationErrors. Callers must check before iterating.
     */
    private String[] erros;
    private ValidationError[] validationErrors;

    public boolean isSuccess() {
        return success;
    }

    public String[] getErros() {
        return erros;
    }

    public ValidationError[] getValidationErrors() {
        return validationErrors;
    }

    /**
     * Erro de validação de um campo da requisição: field é o nome do campo enviado (por exemplo
     * "versao") e message o texto a exibir.
     */
    public static class ValidationError implements Serializable {
        private String field;
        private String message;

        public String getField() {
            return field;
        }

        public String getMessage() {
            return message;
        }
    }
}
