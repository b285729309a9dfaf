package br.com.dravotro.taxi.drivermachine.servico.rota;

import java.io.Serializable;

/**
 * Resposta do serviço de rotas: a faixa de distância (m) e de duração (s) do percurso entre dois
 * pontos. codErro 0 quando a rota foi encontrada.
 */
public class RotasObj implements Serializable {
    private static final long serialVersionUID = 5170932846472061927L;

    /**
     * Gson fills these by name. A missing key stays 0, so codErro 0 alone does not prove that a
     * route came back.
     */
    private int codErro;
    private double distanciaMinima;
    private double distanciaMaxima;
    private int duracaoMinima;
    private int duracaoMaxima;

    public int getCodErro() {
        return codErro;
    }

    public double getDistanciaMinima() {
        return distanciaMinima;
    }

    public double getDistanciaMaxima() {
        return distanciaMaxima;
    }

    public int getDuracaoMinima() {
        return duracaoMinima;
    }

    public int getDuracaoMaxima() {
        return duracaoMaxima;
    }
}
