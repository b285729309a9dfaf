package br.com.dravotro.taxi.drivermachine.gps;

import java.io.Serializable;
import java.util.Locale;

/**
 * Uma leitura de posição (fix) do GPS: coordenadas, acurácia, velocidade, momento da leitura e o
 * "fluxo", trilha de letras que registra por onde a leitura passou (por exemplo "[0]FH").
 */
public class GPSDataObj implements Serializable {
    private static final long serialVersionUID = -2747083937145190422L;

    private double latitude;
    private double longitude;
    private float acuracia;
    /**
     * null quando a leitura não trouxe velocidade; ver hasVelocidade.
     */
    private Float velocidade;
    /**
     * Momento da leitura em milissegundos desde 1970 (Location.getTime).
     */
    private long quando;
    /**
     * Starts empty rather than null, so addFluxo can append without a null check and getFluxo
     * never returns null.
     */
    private String fluxo = "";
    /**
     * true quando a leitura veio da última posição gravada nas preferências e não do GPS.
     */
    private boolean fromPrefs;
    private boolean mock;

    public GPSDataObj() {
    }

    /**
     * A ordem dos parâmetros é longitude, latitude, como em todas as chamadas do app.
     */
    public GPSDataObj(double longitude, double latitude) {
        // Longitude comes first here. Swapping the two arguments compiles without complaint and
        // places the point elsewhere.
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Latitude com 6 casas decimais e ponto, por exemplo "-23.550520".
     */
    public String getLatitudeString() {
        // Locale.US forces a dot as decimal separator. With a Portuguese default locale,
        // String.format would write "-23,550520".
        return String.format(Locale.US, "%.6f", latitude);
    }

    public String getLongitudeString() {
        return String.format(Locale.US, "%.6f", longitude);
    }

    public float getAcuracia() {
        return acuracia;
    }

    public void setAcuracia(float acuracia) {
        this.acuracia = acuracia;
    }

    public boolean hasVelocidade() {
        return velocidade != null;
    }

    /**
     * Sem velocidade conhecida retorna 0.
     */
    public float getVelocidade() {
        // A missing speed and a real speed of zero both return 0 here; use hasVelocidade to tell
        // them apart.
        return velocidade != null ? velocidade : 0f;
    }

    public void setVelocidade(Float velocidade) {
        this.velocidade = velocidade;
    }

    public long getQuando() {
        return quando;
    }

    public void setQuando(long quando) {
        this.quando = quando;
    }

    public String getFluxo() {
        return fluxo;
    }

    /**
     * Acrescenta ao fim do fluxo; null não acrescenta nada.
     */
    public void addFluxo(String fluxo) {
        if (fluxo != null) {
            this.fluxo = this.fluxo + fluxo;
        }
    }

    public void setFromPrefs(boolean fromPrefs) {
        this.fromPrefs = fromPrefs;
    }

    /**
     * Indica se a leitura veio de um provedor de localização simulada (Location.isFromMockProvider).
     */
    public boolean isMock() {
        return mock;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    /**
     * Duas leituras são iguais quando têm as mesmas coordenadas; o ControllerActivity usa isto
     * para não tratar de novo uma posição que não mudou.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GPSDataObj)) return false;
        GPSDataObj outro = (GPSDataObj) o;
        // Only the coordinates count. Readings at the same spot with a different time, accuracy,
        // speed or fluxo are equal. Double.compare treats NaN as equal to NaN and 0.0 as different
        // from -0.0.
        return Double.compare(outro.latitude, latitude) == 0 && Double.compare(outro.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal readings always get the same hash.
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "GPSDataObj[" + getLatitudeString() + "," + getLongitudeString() + " acc=" + acuracia
                + " vel=" + velocidade + " quando=" + quando + " fluxo=" + fluxo + "]";
    }
}
