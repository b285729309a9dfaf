package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Última posição válida do taxista e os dados que o servidor devolve ao receber a posição: ponto
 * de apoio (PA), posição na fila, área atual com seus vértices e os intervalos de envio da
 * posição.
 */
public class UltimaPosicaoSetupObj {

    /**
     * Instância única por processo, criada e lida das preferências apenas na primeira chamada de
     * carregar.
     */
    private static UltimaPosicaoSetupObj instance = null;

    // Última posição
    private double lat;
    private double lng;
    private float acuracia;
    private long momento;
    /**
     * null quando a leitura não trouxe velocidade.
     */
    private Float velocidade;
    private String fluxo;

    // Resposta do envio da posição
    private String pontoApoio;
    private String posicaoFilaPA;
    private String textoPunicao;
    private boolean preferenciaPA;
    private boolean travadoPA;
    private String areaId;
    /**
     * Vértices [latitude, longitude] da área da fila em que o taxista está; null fora de área.
     */
    private double[][] areaAtual;
    /**
     * Intervalos de envio da posição em segundos, com e sem corrida; null ou 0 usa o padrão.
     */
    private Integer intervaloPollingPosicaoTaxiComCorrida;
    private Integer intervaloPollingPosicaoTaxiSemCorrida;
    private String ultima_tentativa;
    private String ultima_tentativa_ok;

    private UltimaPosicaoSetupObj() {
    }

    /**
     * The context is used only on the first call. Later calls return the in-memory object without
     * rereading, so see carregarForceSharedPrefs.
     */
    public synchronized static UltimaPosicaoSetupObj carregar(Context context) {
        if (instance == null) {
            instance = new UltimaPosicaoSetupObj();

            final SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

            instance.lerLocalizacao(prefs);

            instance.pontoApoio = prefs.getString("UltimaPosicaoSetupObj_pontoApoio", "");
            instance.posicaoFilaPA = prefs.getString("UltimaPosicaoSetupObj_posicaoFilaPA", "");
            instance.textoPunicao = prefs.getString("UltimaPosicaoSetupObj_textoPunicao", "");
            instance.preferenciaPA = prefs.getBoolean("UltimaPosicaoSetupObj_preferenciaPA", false);
            instance.travadoPA = prefs.getBoolean("UltimaPosicaoSetupObj_travadoPA", false);
            // Unlike the other texts, a missing areaId stays null. Because salvar removes the key
            // when the value is null, a null value round-trips.
            instance.areaId = prefs.getString("UltimaPosicaoSetupObj_areaId", null);
            instance.ultima_tentativa = prefs.getString("UltimaPosicaoSetupObj_ultima_tentativa", "");
            instance.ultima_tentativa_ok = prefs.getString("UltimaPosicaoSetupObj_ultima_tentativa_ok", "");

            // Intervalos ausentes ficam null, e o SE_TaxiPosicao usa os tempos padrão.
            if (prefs.contains("UltimaPosicaoSetupObj_intervaloComCorrida")) {
                instance.intervaloPollingPosicaoTaxiComCorrida = prefs.getInt("UltimaPosicaoSetupObj_intervaloComCorrida", 0);
            }
            if (prefs.contains("UltimaPosicaoSetupObj_intervaloSemCorrida")) {
                instance.intervaloPollingPosicaoTaxiSemCorrida = prefs.getInt("UltimaPosicaoSetupObj_intervaloSemCorrida", 0);
            }

            String areaAtual = prefs.getString("UltimaPosicaoSetupObj_areaAtual", "");
            if (!Util.ehVazio(areaAtual)) {
                try {
                    // Corrupt area data is treated as being outside any area (null).
                    instance.areaAtual = new Gson().fromJson(areaAtual, double[][].class);
                } catch (JsonSyntaxException e) {
                    instance.areaAtual = null;
                }
            }
        }

        return instance;
    }

    /**
     * Como carregar, mas relê a última posição das preferências, onde ela pode ter sido gravada
     * por outro ponto do app (serviço de localização) depois do primeiro carregar. Os dados do
     * ponto de apoio e da área ficam como estão na memória.
     */
    public synchronized static UltimaPosicaoSetupObj carregarForceSharedPrefs(Context context) {
        // carregar runs first so the singleton exists. Only the position fields are then
        // overwritten from the file.
        UltimaPosicaoSetupObj obj = carregar(context);
        final SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        obj.lerLocalizacao(prefs);
        return obj;
    }

    /**
     * If either coordinate fails to parse, both are reset to 0, so a stored position is never half
     * valid.
     */
    private void lerLocalizacao(SharedPreferences prefs) {
        // Coordenadas são gravadas como texto para não perder precisão; ausentes ficam 0.
        try {
            this.lat = Double.parseDouble(prefs.getString("UltimaPosicaoSetupObj_lat", "0"));
            this.lng = Double.parseDouble(prefs.getString("UltimaPosicaoSetupObj_lng", "0"));
        } catch (NumberFormatException e) {
            this.lat = 0;
            this.lng = 0;
        }
        this.acuracia = prefs.getFloat("UltimaPosicaoSetupObj_acuracia", 0f);
        this.momento = prefs.getLong("UltimaPosicaoSetupObj_momento", 0L);
        // Speed is null exactly when the key is absent, matching the way salvarLocalizacao removes
        // it.
        this.velocidade = prefs.contains("UltimaPosicaoSetupObj_velocidade") ? prefs.getFloat("UltimaPosicaoSetupObj_velocidade", 0f) : null;
        this.fluxo = prefs.getString("UltimaPosicaoSetupObj_fluxo", "");
    }

    /**
     * Guarda a leitura como a última posição do taxista, na memória e nas preferências.
     */
    public synchronized void salvarLocalizacao(Context context, GPSDataObj gpsDataObj) {
        // A null reading changes nothing, and the previous position stays in memory and on disk.
        if (gpsDataObj == null) return;

        this.lat = gpsDataObj.getLatitude();
        this.lng = gpsDataObj.getLongitude();
        this.acuracia = gpsDataObj.getAcuracia();
        this.momento = gpsDataObj.getQuando();
        this.velocidade = gpsDataObj.hasVelocidade() ? gpsDataObj.getVelocidade() : null;
        this.fluxo = gpsDataObj.getFluxo();

        final SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
        // Stored as text so that Double.parseDouble in lerLocalizacao gets back the exact double;
        // putFloat would lose digits.
        editor.putString("UltimaPosicaoSetupObj_lat", String.valueOf(this.lat));
        editor.putString("UltimaPosicaoSetupObj_lng", String.valueOf(this.lng));
        editor.putFloat("UltimaPosicaoSetupObj_acuracia", this.acuracia);
        editor.putLong("UltimaPosicaoSetupObj_momento", this.momento);
        // Sem velocidade a chave é removida, e o carregar a lê de volta como null.
        if (this.velocidade != null) {
            editor.putFloat("UltimaPosicaoSetupObj_velocidade", this.velocidade);
        } else {
            editor.remove("UltimaPosicaoSetupObj_velocidade");
        }
        editor.putString("UltimaPosicaoSetupObj_fluxo", this.fluxo);
        editor.commit();
    }

    /**
     * Grava os dados do ponto de apoio, da área, dos intervalos e das tentativas de envio da
     * posição.
     */
    public synchronized void salvarMensageriaPALogs(Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();

        editor.putString("UltimaPosicaoSetupObj_pontoApoio", this.pontoApoio);
        editor.putString("UltimaPosicaoSetupObj_posicaoFilaPA", this.posicaoFilaPA);
        editor.putString("UltimaPosicaoSetupObj_textoPunicao", this.textoPunicao);
        editor.putBoolean("UltimaPosicaoSetupObj_preferenciaPA", this.preferenciaPA);
        editor.putBoolean("UltimaPosicaoSetupObj_travadoPA", this.travadoPA);
        editor.putString("UltimaPosicaoSetupObj_areaId", this.areaId);
        editor.putString("UltimaPosicaoSetupObj_ultima_tentativa", this.ultima_tentativa);
        editor.putString("UltimaPosicaoSetupObj_ultima_tentativa_ok", this.ultima_tentativa_ok);

        if (this.intervaloPollingPosicaoTaxiComCorrida != null) {
            editor.putInt("UltimaPosicaoSetupObj_intervaloComCorrida", this.intervaloPollingPosicaoTaxiComCorrida);
        } else {
            editor.remove("UltimaPosicaoSetupObj_intervaloComCorrida");
        }
        if (this.intervaloPollingPosicaoTaxiSemCorrida != null) {
            editor.putInt("UltimaPosicaoSetupObj_intervaloSemCorrida", this.intervaloPollingPosicaoTaxiSemCorrida);
        } else {
            editor.remove("UltimaPosicaoSetupObj_intervaloSemCorrida");
        }

        // Gson writes the vertices as nested arrays. For example, {{-23.5, -46.6}, {-23.6, -46.7}}
        // becomes "[[-23.5,-46.6],[-23.6,-46.7]]".
        if (this.areaAtual != null) {
            editor.putString("UltimaPosicaoSetupObj_areaAtual", new Gson().toJson(this.areaAtual));
        } else {
            editor.remove("UltimaPosicaoSetupObj_areaAtual");
        }
        editor.commit();
    }

    /**
     * Limpa, na memória, o que veio do servidor com a posição (ponto de apoio, fila, área e
     * intervalos); a posição e as datas das tentativas ficam.
     */
    public synchronized void clear() {
        // Nothing is written here. Until salvarMensageriaPALogs runs, the file still holds the
        // previous values, and a new process would load them.
        this.pontoApoio = "";
        this.posicaoFilaPA = "";
        this.textoPunicao = "";
        this.preferenciaPA = false;
        this.travadoPA = false;
        this.areaId = null;
        this.areaAtual = null;
        this.intervaloPollingPosicaoTaxiComCorrida = null;
        this.intervaloPollingPosicaoTaxiSemCorrida = null;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public float getAcuracia() {
        return acuracia;
    }

    /**
     * Momento da leitura em milissegundos desde 1970.
     */
    public long getMomento() {
        return momento;
    }

    public boolean hasVelocidade() {
        return velocidade != null;
    }

    public Float getVelocidade() {
        return velocidade;
    }

    public String getFluxo() {
        return fluxo;
    }

    public void setPontoApoio(String pontoApoio) {
        this.pontoApoio = pontoApoio;
    }

    public void setPosicaoFilaPA(String posicaoFilaPA) {
        this.posicaoFilaPA = posicaoFilaPA;
    }

    public void setTextoPunicao(String textoPunicao) {
        this.textoPunicao = textoPunicao;
    }

    public void setPreferenciaPA(boolean preferenciaPA) {
        this.preferenciaPA = preferenciaPA;
    }

    public void setTravadoPA(boolean travadoPA) {
        this.travadoPA = travadoPA;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * This returns the stored array itself, so changes made by the caller alter this object's
     * state and are written on the next salvarMensageriaPALogs.
     */
    public double[][] getAreaAtual() {
        return areaAtual;
    }

    public void setAreaAtual(double[][] areaAtual) {
        this.areaAtual = areaAtual;
    }

    public Integer getIntervaloPollingPosicaoTaxiComCorrida() {
        return intervaloPollingPosicaoTaxiComCorrida;
    }

    public void setIntervaloPollingPosicaoTaxiComCorrida(Integer intervaloPollingPosicaoTaxiComCorrida) {
        this.intervaloPollingPosicaoTaxiComCorrida = intervaloPollingPosicaoTaxiComCorrida;
    }

    public Integer getIntervaloPollingPosicaoTaxiSemCorrida() {
        return intervaloPollingPosicaoTaxiSemCorrida;
    }

    public void setIntervaloPollingPosicaoTaxiSemCorrida(Integer intervaloPollingPosicaoTaxiSemCorrida) {
        this.intervaloPollingPosicaoTaxiSemCorrida = intervaloPollingPosicaoTaxiSemCorrida;
    }

    public void setUltima_tentativa(String ultima_tentativa) {
        this.ultima_tentativa = ultima_tentativa;
    }

    public void setUltima_tentativa_ok(String ultima_tentativa_ok) {
        this.ultima_tentativa_ok = ultima_tentativa_ok;
    }
}
