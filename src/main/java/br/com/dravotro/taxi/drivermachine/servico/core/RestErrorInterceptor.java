/*
 * Turns HTTP error responses into exceptions, so callers see a failed call instead of a response
 * with an error status. Known codes from 400 to 503 each get their own exception carrying the
 * response body text. Any other status of 400 or more falls back to a generic RestNetworkException
 * with the code. Statuses below 400 pass through unchanged.
 */
package br.com.dravotro.taxi.drivermachine.servico.core;

import br.com.dravotro.taxi.drivermachine.exceptions.RestNetworkExceptions.BadGateway;
import br.com.dravotro.taxi.drivermachine.exceptions.RestNetworkExceptions.BadRequest;
import br.com.dravotro.taxi.drivermachine.exceptions.RestNetworkExceptions.Conflict;
import br.com.dravotro.taxi.drivermachine.exceptions.RestNetworkExceptions.Forbidden;
import br.com.dravotro.taxi.drivermachine.exceptions.RestNetworkExceptions.InternalServerError;
import br.com.dravotro.taxi.drivermachine.exceptions.RestNetworkExceptions.MethodNotAllowed;
import br.com.dravotro.taxi.drivermachine.exceptions.RestNetworkExceptions.NotFound;
import br.com.dravotro.taxi.drivermachine.exceptions.RestNetworkExceptions.RestNetworkException;
import br.com.dravotro.taxi.drivermachine.exceptions.RestNetworkExceptions.ServiceUnavailable;
import br.com.dravotro.taxi.drivermachine.exceptions.RestNetworkExceptions.TooManyRequestsException;
import br.com.dravotro.taxi.drivermachine.exceptions.RestNetworkExceptions.Unauthorized;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RestErrorInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request goes on unchanged; only the response is inspected.
        Response response = chain.proceed(request);

        // Reading body().string() consumes the body and carries the server's error text into the
        // exception, e.g. a 404 with body "not found" throws NotFound("not found").
        switch (response.code()) {
            case 400:
                throw new BadRequest(response.body().string());
            case 401:
                throw new Unauthorized(response.body().string());
            case 403:
                throw new Forbidden(response.body().string());
            case 404:
                throw new NotFound(response.body().string());
            case 405:
                throw new MethodNotAllowed(response.body().string());
            case 409:
                throw new Conflict(response.body().string());
            case 429:
                throw new TooManyRequestsException(response.body().string());
            case 500:
                throw new InternalServerError(response.body().string());
            case 502:
                throw new BadGateway(response.body().string());
            case 503:
                throw new ServiceUnavailable(response.body().string());
        }

        // Catches the error codes not listed above, such as 402 or 504, keeping the code for the
        // caller; redirects and successes return as received.
        if (response.code() >= 400) {
            throw new RestNetworkException(response.code(), response.body().string(), "Response error");
        }

        return response;
    }
}
