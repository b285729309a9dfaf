/*
 * Groups checked HTTP error types under one holder: ten subclasses each fix a status code and its
 * reason phrase, then hand the response body to RestNetworkException, which builds the final
 * message. Callers can catch RestNetworkException to handle any of them, or catch one subclass to
 * handle one status. The code is kept only in the message text, not in a field.
 */
package br.com.dravotro.taxi.drivermachine.exceptions;

import java.io.IOException;

/**
 * Exceções lançadas pelo RestErrorInterceptor para respostas HTTP com código 400 ou maior.
 * Todas estendem IOException, pois um Interceptor do OkHttp só pode lançar IOException; assim o
 * erro chega ao chamador da requisição como falha de rede.
 */
public final class RestNetworkExceptions {

    /**
     * The constructor is private and the class is final, so the holder can be neither instantiated
     * nor extended; only its nested types are used.
     */
    private RestNetworkExceptions() {
        //apenas agrupa as exceções
    }

    /**
     * Exceção genérica: a mensagem junta o código HTTP e o corpo da resposta, por
     * exemplo "Response error (HTTP 504): timeout", para aparecer nos logs.
     */
    public static class RestNetworkException extends IOException {
        /**
         * IOException is Serializable, so each class pins its serialVersionUID to keep its
         * serialized form stable across builds.
         */
        private static final long serialVersionUID = -5174012398402367121L;

        public RestNetworkException(int code, String body, String msg) {
            // Worked example: code 404 with a null or empty body gives "Not Found (HTTP 404)", and
            // body "{}" gives "Not Found (HTTP 404): {}". The null check runs first, so a null
            // body never reaches isEmpty.
            super(msg + " (HTTP " + code + ")" + (body != null && !body.isEmpty() ? ": " + body : ""));
        }
    }

    /**
     * Statuses with no subclass here, such as 402 or 504, can still use the public three-argument
     * base constructor with their own code and phrase.
     */
    public static class BadRequest extends RestNetworkException {
        private static final long serialVersionUID = 2365749213684501370L;

        public BadRequest(String body) {
            super(400, body, "Bad Request");
        }
    }

    public static class Unauthorized extends RestNetworkException {
        private static final long serialVersionUID = -3062870915384625416L;

        public Unauthorized(String body) {
            super(401, body, "Unauthorized");
        }
    }

    public static class Forbidden extends RestNetworkException {
        private static final long serialVersionUID = 8150231896127352873L;

        public Forbidden(String body) {
            super(403, body, "Forbidden");
        }
    }

    public static class NotFound extends RestNetworkException {
        private static final long serialVersionUID = -1496102741285336904L;

        public NotFound(String body) {
            super(404, body, "Not Found");
        }
    }

    public static class MethodNotAllowed extends RestNetworkException {
        private static final long serialVersionUID = 4427630585301198264L;

        public MethodNotAllowed(String body) {
            super(405, body, "Method Not Allowed");
        }
    }

    public static class Conflict extends RestNetworkException {
        private static final long serialVersionUID = 7708841263957713106L;

        public Conflict(String body) {
            super(409, body, "Conflict");
        }
    }

    public static class TooManyRequestsException extends RestNetworkException {
        private static final long serialVersionUID = -8891467623380527447L;

        public TooManyRequestsException(String body) {
            super(429, body, "Too Many Requests");
        }
    }

    public static class InternalServerError extends RestNetworkException {
        private static final long serialVersionUID = 5563915808430981255L;

        public InternalServerError(String body) {
            super(500, body, "Internal Server Error");
        }
    }

    public static class BadGateway extends RestNetworkException {
        private static final long serialVersionUID = -6632451903711942785L;

        public BadGateway(String body) {
            super(502, body, "Bad Gateway");
        }
    }

    public static class ServiceUnavailable extends RestNetworkException {
        private static final long serialVersionUID = 1829437360175928416L;

        public ServiceUnavailable(String body) {
            super(503, body, "Service Unavailable");
        }
    }
}
