package br.com.dravotro.taxi.drivermachine.obj;

/**
 * Uma linha da lista de rota (partida, parada ou destino) mostrada pelo RotaAdapter; tipo recebe
 * uma das constantes ENDERECO_* e é comparado com ==.
 */
public class EnderecoRota {
    /**
     * tipo is compared with ==, so these values must stay distinct.
     */
    public static final int ENDERECO_PARTIDA = 0;
    public static final int ENDERECO_PARADA = 1;
    public static final int ENDERECO_DESTINO = 2;

    private String endereco;
    /**
     * Defaults to 0, which reads as ENDERECO_PARTIDA until setTipo is called.
     */
    private int tipo;
    private boolean destaque;

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public boolean isDestaque() {
        return destaque;
    }

    public void setDestaque(boolean destaque) {
        this.destaque = destaque;
    }
}
