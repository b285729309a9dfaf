package br.com.dravotro.taxi.drivermachine.util.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Trajeto de um trecho de uma corrida (do aceite até o embarque, ou a corrida em andamento): as
 * posições do GPS passam por um filtro de Kalman, e a partir delas são somados a distância
 * percorrida e o tempo parado usados pelo taxímetro virtual. O estado fica gravado no aparelho, de
 * modo que o trajeto continua depois que o processo é reiniciado, e cada posição é registrada no
 * log de depuração da corrida (TXM_FILE_LOG_DEBUG_PREFIX + id + ".txt").
 */
public class TrajetoCorrida {

    /**
     * Prefixo do arquivo com o trajeto da corrida no formato GPX (gravado pelo Util).
     */
    public static final String TXM_FILE_LOG_PREFIX = "txm_trajeto_";
    /**
     * Prefixo do arquivo com o log de depuração das posições da corrida.
     */
    public static final String TXM_FILE_LOG_DEBUG_PREFIX = "txm_trajeto_log_";

    /**
     * One preferences file holds every stretch of every ride, keyed by chave().
     */
    private static final String PREFS = "TRAJETO_CORRIDA_ESTADO";

    /**
     * Ruído do processo do filtro de Kalman, em metros por segundo.
     */
    private static final double RUIDO_PROCESSO_MS = 3.0;
    /**
     * Floor on accuracy. It keeps the variance and the gain denominator from being zero when a fix
     * reports 0 m.
     */
    private static final float ACURACIA_MINIMA_M = 1f;
    /**
     * Posições menos precisas que isto são descartadas.
     */
    private static final float ACURACIA_MAXIMA_M = 100f;
    /**
     * Acima desta velocidade (cerca de 200 km/h) o salto é considerado erro do GPS.
     */
    private static final double VELOCIDADE_MAXIMA_MS = 55.0;
    /**
     * Abaixo desta velocidade (cerca de 3,6 km/h) o veículo é considerado parado.
     */
    private static final double VELOCIDADE_PARADO_MS = 1.0;
    /**
     * Intervalo máximo entre duas posições que ainda conta inteiro como tempo parado.
     */
    private static final long INTERVALO_MAXIMO_MS = 60 * 1000;
    /**
     * Distância mínima entre dois pontos guardados no desenho do trajeto.
     */
    private static final double DISTANCIA_MINIMA_PONTO_M = 5.0;

    private final String id_corrida;
    private final String trecho;
    private final Context ctx;
    private Estado estado;

    /**
     * Indica que o trecho terminou e não recebe mais posições.
     */
    boolean finalizado;

    /**
     * Carrega o trajeto gravado desse trecho da corrida, ou inicia um novo a partir de agora.
     */
    public TrajetoCorrida(String id_corrida, StatusSolicitacaoEnum trecho, Context context) {
        this.id_corrida = id_corrida;
        this.trecho = trecho.getData();
        // Keeps the application context, so the object never holds an Activity.
        this.ctx = context.getApplicationContext();

        // A new state is saved right away, so inicio survives a process restart before the first
        // position arrives.
        this.estado = carregar();
        if (this.estado == null) {
            this.estado = new Estado();
            this.estado.inicio = System.currentTimeMillis();
            this.estado.inicioRelogio = SystemClock.elapsedRealtime() / 1000f;
            salvar();
        }
        this.finalizado = this.estado.finalizado;
    }

    public String getId_corrida() {
        return id_corrida;
    }

    /**
     * Acrescenta uma posição do GPS ao trajeto, se ele ainda não foi finalizado.
     */
    public synchronized void addPosition(GPSDataObj data) {
        if (finalizado || data == null || Util.invalidPosition(data)) {
            return;
        }

        // The rejected fix does not update ultimoQuando, so the next interval is measured from the
        // last accepted fix.
        if (data.getAcuracia() > ACURACIA_MAXIMA_M) {
            registrar(data, "descartada: acurácia " + data.getAcuracia());
            return;
        }

        // Posições repetidas ou mais antigas que a última não mudam o trajeto
        if (estado.ultimoQuando > 0 && data.getQuando() <= estado.ultimoQuando) {
            return;
        }

        // The interval is 0 only for the first position.
        long intervaloMs = estado.ultimoQuando > 0 ? data.getQuando() - estado.ultimoQuando : 0;

        // A variance of -1 marks a stretch that has no position yet.
        if (estado.variancia < 0) {
            // Primeira posição: o filtro parte dela
            estado.latK = data.getLatitude();
            estado.lngK = data.getLongitude();
            // The starting variance is the accuracy squared. For example, 20 m gives 400 m².
            estado.variancia = Math.pow(Math.max(data.getAcuracia(), ACURACIA_MINIMA_M), 2);
            estado.tempoK = data.getQuando();
            estado.ultimoQuando = data.getQuando();
            estado.pontos.add(new double[]{estado.latK, estado.lngK});
            salvar();
            registrar(data, "inicio");
            return;
        }

        double distanciaBruta = Util.calcularDistanciaMetrosByLongLat(estado.lngK, data.getLongitude(), estado.latK, data.getLatitude());
        // The jump is measured from the filtered position. For example, 600 m in 10 s is 60 m/s,
        // above 55, so it is discarded.
        if (intervaloMs > 0 && distanciaBruta / (intervaloMs / 1000.0) > VELOCIDADE_MAXIMA_MS) {
            registrar(data, "descartada: salto de " + Math.round(distanciaBruta) + " m");
            return;
        }

        // The previous filtered point is kept so that distance is added from filtered movement,
        // not raw fixes.
        double latAnterior = estado.latK;
        double lngAnterior = estado.lngK;
        filtrar(data);

        double deslocamento = Util.calcularDistanciaMetrosByLongLat(lngAnterior, estado.lngK, latAnterior, estado.latK);
        double segundos = intervaloMs / 1000.0;
        // GPS speed is used when present. Otherwise filtered displacement over time is used, so 8
        // m in 4 s gives 2 m/s, which counts as moving.
        double velocidade = data.hasVelocidade() ? data.getVelocidade() : (segundos > 0 ? deslocamento / segundos : 0);

        // A 3-minute gap while stopped adds only 60 s of stopped time. Moving intervals have no
        // cap.
        long intervaloContado = Math.min(intervaloMs, INTERVALO_MAXIMO_MS);
        if (velocidade < VELOCIDADE_PARADO_MS) {
            // Parado: o tempo conta como parado e a oscilação do GPS não soma distância
            estado.tempoParadoMs += intervaloContado;
            estado.tempoSeguidoParadoMs += intervaloContado;
        } else {
            // Any moving fix restarts the consecutive stopped count.
            estado.tempoSeguidoParadoMs = 0;
            estado.distancia += deslocamento;
        }

        double[] ultimoPonto = estado.pontos.get(estado.pontos.size() - 1);
        // Points are drawn only if they are 5 m or more from the last drawn point. This affects
        // only the drawing, not the distance.
        if (Util.calcularDistanciaMetrosByLongLat(ultimoPonto[1], estado.lngK, ultimoPonto[0], estado.latK) >= DISTANCIA_MINIMA_PONTO_M) {
            estado.pontos.add(new double[]{estado.latK, estado.lngK});
        }

        // Updated only for fixes that pass every filter.
        estado.ultimoQuando = data.getQuando();
        salvar();
        registrar(data, String.format(Locale.ROOT, "vel=%.1f dist=%.0f parado=%d",
                velocidade, estado.distancia, estado.tempoParadoMs / 1000));
    }

    /**
     * Filtro de Kalman de uma posição: a incerteza cresce com o tempo desde a última posição e a
     * nova medida pesa conforme a sua acurácia.
     */
    private void filtrar(GPSDataObj data) {
        double acuracia = Math.max(data.getAcuracia(), ACURACIA_MINIMA_M);

        // dt is measured from the last filtered time, so a fix with the same time does not grow
        // the variance.
        long dt = data.getQuando() - estado.tempoK;
        if (dt > 0) {
            // The variance grows by dt in seconds times 9 m²/s. For example, 10 s adds 90 m².
            estado.variancia += dt / 1000.0 * RUIDO_PROCESSO_MS * RUIDO_PROCESSO_MS;
            estado.tempoK = data.getQuando();
        }

        // A variance of 90 and an accuracy of 10 m give a gain of 90/(90+100), about 0.47, so the
        // estimate moves about halfway to the new fix.
        double ganho = estado.variancia / (estado.variancia + acuracia * acuracia);
        estado.latK += ganho * (data.getLatitude() - estado.latK);
        estado.lngK += ganho * (data.getLongitude() - estado.lngK);
        estado.variancia = (1 - ganho) * estado.variancia;
    }

    /**
     * Encerra o trecho: a duração para de contar e novas posições são ignoradas.
     */
    public synchronized void parar() {
        // Repeated calls keep the first end time.
        if (finalizado) {
            return;
        }

        finalizado = true;
        estado.finalizado = true;
        // Once fim is set, getDuracao stops growing.
        estado.fim = System.currentTimeMillis();
        salvar();
        CrashUtil.log("Trajeto " + trecho + " da corrida " + id_corrida + " parado: "
                + Math.round(estado.distancia) + " m em " + getDuracao() / 1000 + " s");
    }

    /**
     * Apaga o trajeto gravado deste trecho; o objeto volta ao início.
     */
    public synchronized void clear() {
        // The new state is not written here; it is saved on the next salvar call.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(chave()).apply();

        estado = new Estado();
        estado.inicio = System.currentTimeMillis();
        estado.inicioRelogio = SystemClock.elapsedRealtime() / 1000f;
        // clear also reopens a stretch that was finished.
        finalizado = false;
    }

    public synchronized boolean isFinalizado() {
        return finalizado;
    }

    /**
     * @return Distância percorrida, em metros
     */
    public synchronized double getDistanciaPercorrida() {
        return estado.distancia;
    }

    /**
     * @return Duração do trecho, em milissegundos: do início até agora (ou até parar), e nunca
     * menos que a duração acumulada informada pelo servidor
     */
    public synchronized long getDuracao() {
        // Wall-clock duration. The max with 0 covers a clock set backwards. For example, 90 s
        // local and 120 s from the server returns 120000 ms.
        long fim = estado.fim > 0 ? estado.fim : System.currentTimeMillis();
        long duracaoLocal = Math.max(0, fim - estado.inicio);
        long duracaoServidor = estado.duracaoAcumulada != null ? estado.duracaoAcumulada * 1000L : 0L;
        return Math.max(duracaoLocal, duracaoServidor);
    }

    /**
     * @return Duração do trecho já registrada pelo servidor, em segundos
     */
    public synchronized Integer getDuracaoAcumulada() {
        // A null value is reported as 0.
        return estado.duracaoAcumulada != null ? estado.duracaoAcumulada : 0;
    }

    public synchronized void setDuracaoAcumulada(Integer duracaoAcumulada) {
        estado.duracaoAcumulada = duracaoAcumulada;
        salvar();
    }

    /**
     * @return Tempo parado, em segundos
     */
    public synchronized int getTempoParado() {
        return (int) (estado.tempoParadoMs / 1000);
    }

    /**
     * @return Há quantos segundos seguidos o veículo está parado
     */
    public synchronized int getTempoSeguidoParado() {
        return (int) (estado.tempoSeguidoParadoMs / 1000);
    }

    /**
     * @return Momento do início do trecho (relógio do aparelho, em milissegundos)
     */
    public synchronized long getInicioTrajetoMillis() {
        return estado.inicio;
    }

    /**
     * @return Segundos desde que o aparelho foi ligado, no início do trecho
     */
    public synchronized float getInicioRelogio() {
        return estado.inicioRelogio;
    }

    /**
     * @return A última posição filtrada, ou null se o trecho ainda não tem posição
     */
    public synchronized GPSDataObj getLastKalmanPosition() {
        if (estado.variancia < 0) {
            return null;
        }

        GPSDataObj posicao = new GPSDataObj(estado.lngK, estado.latK);
        // The accuracy reported is the square root of the variance. For example, 400 m² gives 20
        // m.
        posicao.setAcuracia((float) Math.sqrt(estado.variancia));
        posicao.setQuando(estado.tempoK);
        posicao.addFluxo("K");
        return posicao;
    }

    /**
     * @return Os pontos filtrados do trajeto, na ordem percorrida
     */
    public synchronized ArrayList<LatLng> obterTrajetoKalman() {
        ArrayList<LatLng> lista = new ArrayList<>(estado.pontos.size());
        for (double[] ponto : estado.pontos) {
            lista.add(new LatLng(ponto[0], ponto[1]));
        }
        return lista;
    }

    /**
     * @return O trajeto filtrado no formato "encoded polyline" do Google Maps
     */
    public synchronized String getEncodedPolyline() {
        StringBuilder sb = new StringBuilder();
        long latAnterior = 0;
        long lngAnterior = 0;
        for (double[] ponto : estado.pontos) {
            // Coordinates use 1e5 precision. Each point is stored as a delta from the previous
            // one, and the first is measured from 0.
            long lat = Math.round(ponto[0] * 1e5);
            long lng = Math.round(ponto[1] * 1e5);
            codificar(lat - latAnterior, sb);
            codificar(lng - lngAnterior, sb);
            latAnterior = lat;
            lngAnterior = lng;
        }
        return sb.toString();
    }

    private static void codificar(long valor, StringBuilder sb) {
        // The sign goes in the low bit: 3 becomes 6, and -1 becomes ~(-2), which is 1.
        long v = valor < 0 ? ~(valor << 1) : valor << 1;
        // The value is split into 5-bit chunks, low bits first. 0x20 marks that more chunks
        // follow, and adding 63 keeps each char printable. For example, 1 encodes as '@'.
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    private String chave() {
        // The stretch is part of the key, so each stretch of the same ride has its own state.
        return "trajeto_" + id_corrida + "_" + trecho;
    }

    private Estado carregar() {
        String json = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(chave(), null);
        // No saved state means the trajectory starts from now.
        if (Util.ehVazio(json)) {
            return null;
        }

        try {
            Estado lido = new Gson().fromJson(json, Estado.class);
            // JSON without pontos gives a null list, which is replaced so points can be added and
            // read.
            if (lido != null && lido.pontos == null) {
                lido.pontos = new ArrayList<>();
            }
            return lido;
        } catch (JsonSyntaxException e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    private void salvar() {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // The whole state is rewritten on every accepted fix. apply() writes it asynchronously.
        editor.putString(chave(), new Gson().toJson(estado));
        editor.apply();
    }

    /**
     * Acrescenta uma linha ao log de depuração da corrida.
     */
    private void registrar(GPSDataObj data, String observacao) {
        // The timestamp uses the device's default time zone. Fields are separated by ";", and the
        // filtered lat/lng follow the raw ones.
        String linha = String.format(Locale.ROOT, "%s;%s;%.6f;%.6f;%.1f;%.6f;%.6f;%s\n",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(data.getQuando())),
                trecho, data.getLatitude(), data.getLongitude(), data.getAcuracia(),
                estado.latK, estado.lngK, observacao);

        // One file per ride, appended by every stretch. A write failure is logged and does not
        // stop the tracking.
        try (FileOutputStream out = ctx.openFileOutput(TXM_FILE_LOG_DEBUG_PREFIX + id_corrida + ".txt", Context.MODE_APPEND)) {
            out.write(linha.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            CrashUtil.logException(e);
        }
    }

    /**
     * Estado gravado do trecho.
     */
    private static class Estado {
        /**
         * inicio is wall-clock ms. inicioRelogio is seconds since boot.
         */
        long inicio;
        long fim;
        float inicioRelogio;
        boolean finalizado;
        Integer duracaoAcumulada;
        double distancia;
        long tempoParadoMs;
        long tempoSeguidoParadoMs;
        long ultimoQuando;
        double latK;
        double lngK;
        double variancia = -1;
        long tempoK;
        List<double[]> pontos = new ArrayList<>();
    }
}
