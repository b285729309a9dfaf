/*
 * Shows a map with the driver's position and colored polygons for the active dynamic areas, and
 * refreshes those areas by polling a backend. After the map has loaded, location updates move the
 * driver's marker and the rotation sensor turns it. buscarInformacoesAreas asks for the active
 * areas, draws the ones whose vertices are already stored, and queues the rest.
 * iniciarBuscaPorVertices and buscarVerticesArea then fetch the queued vertices one request at a
 * time before the next poll is scheduled. The flags buscandoAreas, buscandoVertices and
 * aguardandoTempoPolling stop a new request from starting while one is pending or a delayed poll
 * is waiting, and deveDesativarPolling ends the cycle when the map is not loaded, the screen is
 * paused or destroyed, or the error limit is hit.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.FooterControllerActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.mapa.LatLngInterpolator;
import br.com.dravotro.taxi.drivermachine.obj.json.AreaDinamicaVerticesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.AreasDinamicasObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.BuscarAreaDinamicaVerticesService;
import br.com.dravotro.taxi.drivermachine.servico.BuscarAreasDinamicasService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.AreasDinamicasUtil;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives the map through OnMapReadyCallback and rotation readings through SensorEventListener;
 * both feed the driver's marker.
 */
public class DinamicaAreaActivity extends FooterControllerActivity implements OnMapReadyCallback, SensorEventListener {

    /**
     * Stays null until onMapReady; the drawing helpers also wait for mapaPronto, which becomes
     * true only once the map has finished loading.
     */
    private GoogleMap mMap;
    private TaxiSetupObj taxiSetupObj;
    private FcmConfigObj confObj;

    private LocationGooglePlayRetriever locRet;
    private GPSDataObj gpsDataObj;
    private TextView txtHeader;

    private Sensor sensor;
    private SensorManager sensorManager;

    private BuscarAreasDinamicasService serviceConsultarAreas;
    private BuscarAreaDinamicaVerticesService serviceBuscarVertices;

    /**
     * gpsOK starts true so the first position is not treated as a recovery; it turns false on a
     * missing, disabled, mocked or invalid fix, and the return to true restarts polling.
     */
    private boolean geoLocOK = false, gpsOK = true, mapaPronto = false;
    private Marker taxistaMarker;

    // Erro na comunicação com o backend
    private static final int TEMPO_POLLING_ERRO_BACKEND = 60000; //  60s
    /**
     * Shared limit for both counters below: the third consecutive failure of either kind ends the
     * screen.
     */
    private static final int QNT_MAXIMA_ERROS_CONSECUTIVOS = 3;
    /**
     * Counts calls where enviar returned false; any send accepted by enviar resets it to zero.
     */
    private int qntTentativasEnvioErro = 0;
    /**
     * Counts callbacks with a null or unsuccessful response; any successful response resets it.
     */
    private int qntRespostasBackendErro = 0;
    /**
     * Once set, both counters stop counting and deveDesativarPolling returns true, so no further
     * poll is scheduled or run.
     */
    private boolean limiteErroAtingido = false;

    // Polling entre requisições de informações de áreas
    private static final int TEMPO_POLLING_DEFAULT = 60000; // 60s
    /**
     * Retry delay used when the request could not be sent from the device at all.
     */
    private static final int TEMPO_POLLING_ERRO_DISPOSITIVO = 15000; // 15s
    /**
     * True while a delayed poll is scheduled; buscarInformacoesAreas refuses to start during that
     * window so two timers never chain in parallel.
     */
    private boolean aguardandoTempoPolling = false;
    /**
     * True from sending the areas request until its callback runs.
     */
    private boolean buscandoAreas = false;

    // Requisições de vértices
    private boolean buscandoVertices = false;
    /**
     * Tags currently on the map; the same tags key poligonosAreas and marcadoresAreas.
     */
    private final List<String> tagsAreasDesenhadas = new ArrayList<>();
    /**
     * Rebuilt on every successful areas response and read by checarAreasInativas to decide what to
     * erase.
     */
    private List<String> tagsAreasAtivas = new ArrayList<>();
    /**
     * Tags still waiting for vertices; the head is requested next and removed when its vertices
     * arrive, and the whole queue is dropped after a vertex error.
     */
    private List<String> filaAreasParaBuscar = new ArrayList<>();
    /**
     * Static, so shared by every instance of the screen; when non-empty it is sent once as user_id
     * in place of the stored token and then cleared.
     */
    private static String nextToken;
    /**
     * Factor of each queued area, kept from the areas response until its vertices arrive;
     * putIfAbsent keeps the first value seen.
     */
    private final HashMap<String, Double> fatoresAreasParaBuscar = new HashMap<>();

    private final HashMap<String, Polygon> poligonosAreas = new HashMap<>();
    private final HashMap<String, Marker> marcadoresAreas = new HashMap<>();

    // camera dinâmica
    private boolean cameraCentralizada = true;
    /**
     * Shown when the user drags the map; tapping it re-centers on the driver.
     */
    private RelativeLayout layCentralizarGPS;
    private ImageView imgGps, imgPositionGps;

    // rotacionar o ícone do taxista
    private static final int SENSOR_TEMPO_ATUALIZACAO_US = 60000; // 60000μs = 60ms - 1 ação de rotacionar a cada 60ms
    /**
     * Yaw, pitch and roll in whole degrees after converterParaGraus; only the yaw at index 0
     * rotates the marker.
     */
    private final float[] angulosDoSensor = new float[3];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map loads asynchronously and calls onMapReady when ready; the rest of setup here
        // does not depend on it.
        setContentView(R.layout.activity_dinamica_area);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.mapa);

        final View btnContinue = findViewById(R.id.btnContinueHeader);
        btnContinue.setVisibility(View.GONE);

        final Button btnBack = findViewById(R.id.btnBackHeader);
        btnBack.setText(R.string.voltar);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgGps = findViewById(R.id.imgGps);
        imgPositionGps = findViewById(R.id.imgPositionGps);
        layCentralizarGPS = findViewById(R.id.layCentralizarGPS);
        layCentralizarGPS.setVisibility(View.GONE);
        layCentralizarGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns centering back on; the spinner stays until the next position update
                // animates the camera and hides it.
                cameraCentralizada = true;
                mostrarLocalizando(true);
            }
        });

        locRet = LocationGooglePlayRetriever.getInstance(this);
        taxiSetupObj = TaxiSetupObj.carregar(this);
        confObj = FcmConfigObj.carregar(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The rotation vector sensor is preferred; the game rotation vector, which works without a
        // magnetometer, is the fallback, and with neither the marker is never rotated.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        }

        // Runs the util's cleanup of stored inactive areas before anything is drawn.
        AreasDinamicasUtil.apagarAreasInativas(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // A bad or missing style resource is only logged; the map keeps working with its default
        // style.
        try {
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.dinamica_mapa_style));
            if (!success) {
                CrashUtil.logException(new Exception("Erro ao fazer o parsing da estilização do mapa"));
            }
        } catch (Resources.NotFoundException e) {
            CrashUtil.logException(new Exception("Não foi encontrado o arquivo de estilização do mapa: " + e));
        }

        // Places the marker from the last known fix right away instead of waiting for the first
        // location callback.
        gpsDataObj = locRet.getCurrentGPSData();
        atualizarPosicao();

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click, so the map's default marker behavior (info
                // window, camera move) does not happen.
                return true;
            }
        });

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only user gestures turn off centering; the camera moves made by atualizarPosicao
                // report other reasons and leave it on.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    layCentralizarGPS.setVisibility(View.VISIBLE);
                    cameraCentralizada = false;
                    mostrarLocalizando(false);
                }
            }
        });

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Location updates, the sensor and polling start only here, because every drawing
                // helper returns early until mapaPronto is true.
                mapaPronto = true;

                locRet.setOnReceiveNewLocationCallback(new ICallback() {
                    @Override
                    public void callback(String errorMessage, Serializable response) {
                        gpsDataObj = ((GPSDataObj) response);
                        atualizarPosicao();
                    }
                });

                if (sensor != null) {
                    sensorManager.registerListener(DinamicaAreaActivity.this, sensor, SENSOR_TEMPO_ATUALIZACAO_US);
                }

                buscarInformacoesAreas();
            }
        });
    }

    /**
     * Draws an area's polygon and factor marker once per tag; a repeated call for a drawn tag does
     * nothing, so polygons are never duplicated.
     */
    private void desenharAreaDinamica(String areaTag, double[][] vertices, double fatorDinamica) {
        if (!mapaPronto) {
            return;
        }
        if (tagsAreasDesenhadas.contains(areaTag)) {
            return;
        }

        tagsAreasDesenhadas.add(areaTag);

        List<LatLng> verticesLatLng = AreasDinamicasUtil.converterArrayVertices(vertices);

        Polygon polygon = mMap.addPolygon(AreasDinamicasUtil.getConfiguracoesPoligono(this, verticesLatLng, fatorDinamica));
        poligonosAreas.put(areaTag, polygon);

        // The factor marker goes at the polygon's visual center as the util computes it with the
        // 0.001 tolerance, not at a vertex.
        LatLng centroVisual = AreasDinamicasUtil.getCentroVisualPoligono(verticesLatLng, 0.001);

        Marker marker = mMap.addMarker(AreasDinamicasUtil.getConfiguracoesMarcadorDinamica(this, centroVisual, fatorDinamica));
        marcadoresAreas.put(areaTag, marker);
    }

    /**
     * Erases both map objects of a tag and forgets the tag; an unknown tag is ignored.
     */
    private void removerAreaDinamica(String tag) {
        if (!mapaPronto) {
            return;
        }

        if (!tagsAreasDesenhadas.contains(tag)) {
            return;
        }

        // remover polígono, se houver
        Polygon poly = poligonosAreas.remove(tag);
        if (poly != null) {
            poly.remove();
        }

        // remover marcador, se houver
        Marker marker = marcadoresAreas.remove(tag);
        if (marker != null) {
            marker.remove();
        }

        // fim
        tagsAreasDesenhadas.remove(tag);
    }

    /**
     * Recolors a drawn area for a new factor and swaps its marker for one showing that factor.
     */
    private void atualizarAreaDinamica(String tag, double novoFatorDinamica) {
        if (!mapaPronto) {
            return;
        }

        // atualizar polígono, se houver
        Polygon polygon = poligonosAreas.get(tag);
        if (polygon != null) {
            // Keeps only the RGB bits of the default color and sets its alpha, e.g. 0xFF33AA00
            // becomes 0x33AA00, then stroke 0xCF33AA00 and fill 0x7F33AA00, so the fill is more
            // see-through than the border.
            int cor = AreasDinamicasUtil.getCorPadrao(this, novoFatorDinamica) & 0xFFFFFF;
            polygon.setStrokeColor(cor | 0xCF000000);
            polygon.setFillColor(cor | 0x7F000000);
        }

        // atualizar marcador de fator, se houver
        Marker marker = marcadoresAreas.get(tag);
        if (marker != null) {
            LatLng posicao = marker.getPosition();
            // A marker's icon is not updated here; the old one is removed and a new one is added
            // at the same position.
            marcadoresAreas.get(tag).remove();

            Marker novoMarker = mMap.addMarker(AreasDinamicasUtil.getConfiguracoesMarcadorDinamica(this, posicao, novoFatorDinamica));

            // Map.replace exists only from API 24; the remove-and-put branch gives the same map
            // contents on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                marcadoresAreas.replace(tag, novoMarker);

            } else {
                marcadoresAreas.remove(tag);
                marcadoresAreas.put(tag, novoMarker);
            }
        }
    }

    /**
     * Removes every drawn area whose tag was missing from the latest active list.
     */
    private void checarAreasInativas() {
        if (!mapaPronto) {
            return;
        }

        // Iterates over a copy because removerAreaDinamica removes entries from
        // tagsAreasDesenhadas during the loop.
        List<String> tagsAtuaisNoMapa = new ArrayList<>(tagsAreasDesenhadas);

        for (int i = 0; i < tagsAtuaisNoMapa.size(); i++) {
            String tagArea = tagsAtuaisNoMapa.get(i);
            if (!tagsAreasAtivas.contains(tagArea)) {
                removerAreaDinamica(tagArea);
            }
        }
    }

    /**
     * Checks the newest fix, updates gpsOK, restarts polling when the GPS recovers, and moves the
     * marker and camera.
     */
    private void atualizarPosicao() {
        // With no fix, polling stays idle, because both requests need gpsOK and a position.
        if (gpsDataObj == null) {
            gpsOK = false;
            return;
        }

        boolean locationMocked;

        // Below API 23 the system mock-location setting is read; from API 23 the fix's own mock
        // flag is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            locationMocked = ManagerUtil.isMockLocationOn(this);

        } else {
            locationMocked = gpsDataObj.isMock();
        }

        // A disabled GPS, or a mocked fix when fake GPS is not allowed, stops the update here, so
        // the marker does not move and no request is sent.
        if (!locRet.isGPSEnabled(this) || (!Util.getPermiteFakeGPS(this) && locationMocked)) {
            gpsOK = false;
            return;
        }

        geoLocOK = !Util.invalidPosition(gpsDataObj.getLongitude(), gpsDataObj.getLatitude());

        // GPS voltou a ficar válido: retomar a busca de áreas
        if (!gpsOK && geoLocOK) {
            gpsOK = true;

            if (!buscandoVertices && !aguardandoTempoPolling) {
                buscarInformacoesAreas();
            }
        }

        // An invalid position also leaves gpsOK false, so requests stop until a valid position
        // arrives.
        gpsOK = geoLocOK;

        // The first fix creates the marker and jumps the camera to zoom 13; later fixes animate
        // the marker over 1000 ms.
        if (taxistaMarker == null) {
            final LatLng localAtual = new LatLng(gpsDataObj.getLatitude(), gpsDataObj.getLongitude());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    taxistaMarker = mMap.addMarker(AreasDinamicasUtil.getConfiguracoesMarcadorTaxista(DinamicaAreaActivity.this, localAtual));
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(localAtual, 13.0f));
                }
            });

        } else {
            final LatLng localAtual = new LatLng(gpsDataObj.getLatitude(), gpsDataObj.getLongitude());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    animateMarkerToGB(taxistaMarker, localAtual, new LatLngInterpolator.LinearFixed(), 1000);

                    if (cameraCentralizada) {
                        // Keeps the zoom between 11.5 and 15 while following: zoom 9 animates to
                        // 11.5, zoom 17 to 15, and zoom 13 only pans.
                        if (mMap.getCameraPosition().zoom < 11.5f) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(localAtual, 11.5f));
                        } else if (mMap.getCameraPosition().zoom > 15.0f) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(localAtual, 15.0f));
                        } else {
                            mMap.animateCamera(CameraUpdateFactory.newLatLng(localAtual));
                        }
                        mostrarLocalizando(false);
                    }
                }
            });
        }
    }

    //----------------------------------------------

    private void buscarInformacoesAreas() {
        // One areas poll: the request goes out with the driver's position, and the callback draws,
        // updates or queues areas and schedules the next poll.
        if (deveDesativarPolling() || aguardandoTempoPolling || buscandoAreas) {
            return;
        }

        // The service and its callback are created once and reused by every later poll.
        if (serviceConsultarAreas == null) {
            serviceConsultarAreas = new BuscarAreasDinamicasService(this, new ICallback() {
                @Override
                public void callback(String errorMessage, Serializable response) {
                    // Cleared first, so a new poll can start from the scheduled runnable below.
                    buscandoAreas = false;
                    int tempoPolling = 0;
                    boolean erroBackend = true;

                    if (response != null) {
                        final AreasDinamicasObj obj = (AreasDinamicasObj) response;
                        if (obj.isSuccess()) {
                            erroBackend = false;
                            final AreasDinamicasObj.AreasDinamicasJson json = obj.getResponse();

                            // The backend interval comes in seconds, e.g. 30 gives 30000 ms.
                            tempoPolling = json.getTempoPolling() * 1000;

                            tagsAreasAtivas = new ArrayList<>();

                            // An empty or missing list means no area is active, so every drawn
                            // area is removed.
                            if ((json.getAreasAtivas() == null) || (json.getAreasAtivas().length == 0)) {
                                checarAreasInativas();

                            } else {
                                for (int i = 0; i < json.getAreasAtivas().length; i++) {
                                    final String tagArea = json.getAreasAtivas()[i].getTag();

                                    tagsAreasAtivas.add(tagArea);

                                    // An area already on the map only gets its color and marker
                                    // updated, and its date is saved as active.
                                    if (tagsAreasDesenhadas.contains(tagArea)) {
                                        // atualizar polígono
                                        atualizarAreaDinamica(tagArea, json.getAreasAtivas()[i].getFatorDinamica());
                                        AreasDinamicasUtil.salvarDataAreaAtiva(DinamicaAreaActivity.this, tagArea);

                                    } else {
                                        // desenhar polígono pela 1ª vez
                                        double[][] vertices = AreasDinamicasUtil.carregarVerticesAreaDinamica(DinamicaAreaActivity.this, tagArea);
                                        // Fewer than three vertices cannot form a polygon, so
                                        // stored data like that is treated as missing and the
                                        // vertices are fetched.
                                        if ((vertices == null) || (vertices.length < 3)) {
                                            // buscar vértices
                                            if (!filaAreasParaBuscar.contains(tagArea)) {
                                                filaAreasParaBuscar.add(tagArea);

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    fatoresAreasParaBuscar.putIfAbsent(tagArea, json.getAreasAtivas()[i].getFatorDinamica());

                                                } else {
                                                    if (!fatoresAreasParaBuscar.containsKey(tagArea)) {
                                                        fatoresAreasParaBuscar.put(tagArea, json.getAreasAtivas()[i].getFatorDinamica());
                                                    }
                                                }
                                            }

                                        } else {
                                            desenharAreaDinamica(tagArea, vertices, json.getAreasAtivas()[i].getFatorDinamica());
                                            AreasDinamicasUtil.salvarDataAreaAtiva(DinamicaAreaActivity.this, tagArea);
                                        }
                                    }
                                }

                                // A non-empty queue starts the vertex chain, which schedules the
                                // next poll and removes inactive areas when it ends; otherwise
                                // inactive areas are removed now.
                                if (filaAreasParaBuscar.size() > 0) {
                                    iniciarBuscaPorVertices();

                                } else {
                                    checarAreasInativas();
                                }
                            }
                        }
                    }

                    // A null or unsuccessful response is logged and counted toward the error
                    // limit.
                    if (erroBackend) {
                        if (!Util.ehVazio(errorMessage)) {
                            CrashUtil.logException(new Exception("Erro ao receber áreas dinâmicas ativas: " + errorMessage));

                        } else {
                            CrashUtil.logException(new Exception("Erro ao receber áreas dinâmicas ativas: resposta nula"));
                        }
                        contarRespostasBackendErro();

                    } else {
                        qntRespostasBackendErro = 0;
                    }

                    // While a vertex chain runs, it schedules its own next poll, so scheduling one
                    // here too would start a second timer.
                    if (!buscandoVertices) {
                        aguardandoTempoPolling = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                aguardandoTempoPolling = false;
                                if (deveDesativarPolling()) {
                                    return;
                                }
                                buscarInformacoesAreas();
                            }
                        }, (tempoPolling > 1000) ? tempoPolling : TEMPO_POLLING_DEFAULT);
                    }
                }
            });
        }

        // Without a valid position nothing is sent and no retry is scheduled; atualizarPosicao
        // restarts polling when the GPS recovers.
        if ((gpsDataObj != null) && gpsOK) {
            serviceConsultarAreas.setShowProgress(false);

            AreasDinamicasObj obj = new AreasDinamicasObj();
            obj.setTaxista_id(taxiSetupObj.getTaxistaID());

            if (!Util.ehVazio(nextToken)) {
                obj.setUser_id(nextToken);
                nextToken = null;

            } else {
                obj.setUser_id(confObj.getToken());
            }

            obj.setLatitude(gpsDataObj.getLatitude());
            obj.setLongitude(gpsDataObj.getLongitude());

            // Set before enviar so a fast callback sees it; cleared again if the send is refused.
            buscandoAreas = true;
            // A refused send counts as a device error and is retried after 15 s.
            if (!serviceConsultarAreas.enviar(obj)) {
                buscandoAreas = false;
                contarTentativaEnvioErro();

                aguardandoTempoPolling = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aguardandoTempoPolling = false;
                        if (deveDesativarPolling()) {
                            return;
                        }
                        buscarInformacoesAreas();
                    }
                }, TEMPO_POLLING_ERRO_DISPOSITIVO);

            } else {
                qntTentativasEnvioErro = 0;
            }
        }
    }

    /**
     * Requests the vertices of one tag; the callback stores and draws them and then moves to the
     * next queued tag.
     */
    private void buscarVerticesArea(String tag) {
        if (serviceBuscarVertices == null) {
            serviceBuscarVertices = new BuscarAreaDinamicaVerticesService(this, new ICallback() {
                @Override
                public void callback(String errorMessage, Serializable response) {
                    boolean erroBackend = true;

                    if (response != null) {
                        final AreaDinamicaVerticesObj obj = (AreaDinamicaVerticesObj) response;
                        if (obj.isSuccess()) {
                            erroBackend = false;
                            final AreaDinamicaVerticesObj.AreaDinamicaVerticesJson json = obj.getResponse();

                            // Storing the vertices lets later polls draw this area from storage
                            // without fetching again.
                            AreasDinamicasUtil.salvarVerticesAreaDinamica(DinamicaAreaActivity.this, json.getTag(), json.getVertices());

                            String tagAreaRespondida = json.getTag();
                            // Takes the factor kept when the tag was queued, or uses 1.0 if none
                            // was kept.
                            Double fatorDinamica = fatoresAreasParaBuscar.remove(tagAreaRespondida);

                            desenharAreaDinamica(tagAreaRespondida, json.getVertices(),
                                    (fatorDinamica != null) ? fatorDinamica : 1.0);

                            // Removed by the tag the backend answered, then the next head of the
                            // queue is requested.
                            filaAreasParaBuscar.remove(tagAreaRespondida);
                            iniciarBuscaPorVertices();
                        }
                    }

                    // buscandoVertices stays true during the 60 s wait, so atualizarPosicao and
                    // onResume do not start another chain; the runnable then clears the queue and
                    // restarts polling.
                    if (erroBackend) {
                        if (!Util.ehVazio(errorMessage)) {
                            CrashUtil.logException(new Exception("Erro ao receber vértices de uma área: " + errorMessage));

                        } else {
                            CrashUtil.logException(new Exception("Erro ao receber vértices de uma área: resposta nula"));
                        }
                        contarRespostasBackendErro();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                filaAreasParaBuscar = new ArrayList<String>(); // limpar fila
                                buscandoVertices = false;
                                buscarInformacoesAreas();
                            }
                        }, TEMPO_POLLING_ERRO_BACKEND);

                    } else {
                        qntRespostasBackendErro = 0;
                    }
                }
            });
        }

        // Sends the vertex request only when a valid position is available.
        if ((gpsDataObj != null) && gpsOK) {
            serviceBuscarVertices.setShowProgress(false);

            AreaDinamicaVerticesObj obj = new AreaDinamicaVerticesObj();
            obj.setTaxista_id(taxiSetupObj.getTaxistaID());

            if (!Util.ehVazio(nextToken)) {
                obj.setUser_id(nextToken);
                nextToken = null;

            } else {
                obj.setUser_id(confObj.getToken());
            }

            obj.setTag(tag);

            // A refused send is counted, and after 15 s the queue is cleared and polling restarts.
            if (!serviceBuscarVertices.enviar(obj)) {
                contarTentativaEnvioErro();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filaAreasParaBuscar = new ArrayList<String>(); // limpar fila
                        buscandoVertices = false;
                        buscarInformacoesAreas();
                    }
                }, TEMPO_POLLING_ERRO_DISPOSITIVO);

            } else {
                qntTentativasEnvioErro = 0;
            }
        }
    }

    /**
     * Drives the vertex chain: each step requests the head of the queue, and an empty queue ends
     * the chain.
     */
    private void iniciarBuscaPorVertices() {
        // Chain finished: the flag is cleared, the next poll is scheduled at the default 60 s, and
        // areas missing from the active list are erased now that the new ones are drawn.
        if (filaAreasParaBuscar.size() == 0) {
            buscandoVertices = false;

            aguardandoTempoPolling = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aguardandoTempoPolling = false;
                    if (deveDesativarPolling()) {
                        return;
                    }
                    buscarInformacoesAreas();
                }
            }, TEMPO_POLLING_DEFAULT);

            // remover polígonos de áreas que não estão mais ativas
            checarAreasInativas();

        } else {
            // Set before the delay so other triggers see a chain in progress.
            buscandoVertices = true;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If polling is disabled, the flag is cleared so onResume can pick the queue
                    // up again, since onResume starts it only when buscandoVertices is false.
                    if (deveDesativarPolling()) {
                        buscandoVertices = false;
                        return;
                    }
                    buscarVerticesArea(filaAreasParaBuscar.get(0));
                }
            }, 100); // 100ms
        }
    }

    //----------------------------------------------

    private void contarTentativaEnvioErro() {
        // The third consecutive refused send (count 3 ≥ 3) sets the limit and shows a warning
        // whose dismissal closes the screen.
        if (limiteErroAtingido) {
            return;
        }

        qntTentativasEnvioErro++;

        if (qntTentativasEnvioErro >= QNT_MAXIMA_ERROS_CONSECUTIVOS) {
            limiteErroAtingido = true;
            String mensagem = getResources().getString(R.string.internetNOK);
            Util.showMessageAviso(this, mensagem, new ICallback() {

                @Override
                public void callback(String errorMessage, Serializable response) {
                    finish();
                }
            });
        }
    }

    /**
     * Same rule as contarTentativaEnvioErro, but for backend error responses and with its own
     * message.
     */
    private void contarRespostasBackendErro() {
        if (limiteErroAtingido) {
            return;
        }

        qntRespostasBackendErro++;

        if (qntRespostasBackendErro >= QNT_MAXIMA_ERROS_CONSECUTIVOS) {
            limiteErroAtingido = true;
            String mensagem = getResources().getString(R.string.erroObterAreasDinamicas);
            Util.showMessageAviso(this, mensagem, new ICallback() {

                @Override
                public void callback(String errorMessage, Serializable response) {
                    finish();
                }
            });
        }
    }

    //----------------------------------------------

    private boolean deveDesativarPolling() {
        // Every scheduled runnable checks this before sending, so work left over after a pause or
        // an error stops on its own.
        return !mapaPronto || isPaused || isDestroyed() || limiteErroAtingido;
    }

    //----------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes the pending vertex queue if there is one, otherwise the areas poll, unless a
        // chain is already running.
        if (!deveDesativarPolling() && gpsOK && !buscandoVertices) {
            if (filaAreasParaBuscar.size() > 0) {
                iniciarBuscaPorVertices();

            } else {
                buscarInformacoesAreas();
            }
        }

        // Registers again the callback and sensor that onPause removed; before the map has loaded,
        // onMapLoaded does the first registration.
        if (mapaPronto) {
            locRet.setOnReceiveNewLocationCallback(new ICallback() {
                @Override
                public void callback(String errorMessage, Serializable response) {
                    gpsDataObj = ((GPSDataObj) response);
                    atualizarPosicao();
                }
            });

            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SENSOR_TEMPO_ATUALIZACAO_US);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location and sensor callbacks while hidden; runnables already scheduled still fire
        // but exit through deveDesativarPolling.
        locRet.setOnReceiveNewLocationCallback(null);

        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locRet.setOnReceiveNewLocationCallback(null);

        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Switches between the spinning locating icon and the fixed position icon; isShown keeps each
     * switch from being posted twice.
     */
    private void mostrarLocalizando(boolean showing) {
        if (showing && (!imgGps.isShown()) && !isShown) {
            isShown = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imgGps.setVisibility(View.VISIBLE);
                    imgPositionGps.setVisibility(View.GONE);

                    final Animation rotationAnimation = AnimationUtils.loadAnimation(DinamicaAreaActivity.this, R.anim.anim_rot_clock);
                    rotationAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    imgGps.startAnimation(rotationAnimation);
                }
            });
        }
        // Hides the spinner after 1500 ms, and hides the center button only if centering is still
        // on at that moment.
        if (!showing & imgGps.isShown() && isShown) {
            isShown = false;
            handler.postDelayed(() -> {
                imgGps.clearAnimation();
                imgGps.setVisibility(View.GONE);
                imgPositionGps.setVisibility(View.VISIBLE);

                if(cameraCentralizada){
                    layCentralizarGPS.setVisibility(View.GONE);
                }
            }, 1500);
        }
    }

    private boolean isShown = false;

    /**
     * Turns the rotation-vector quaternion into angles and rotates the driver's marker by the yaw.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if ((sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) || (sensorEvent.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR)) {
            // Rotation-vector events give x, y, z in values[0..2] and the scalar part in
            // values[3], so q0 is the scalar term here.
            float q0 = sensorEvent.values[3];
            float q1 = sensorEvent.values[0];
            float q2 = sensorEvent.values[1];
            float q3 = sensorEvent.values[2];

            // guinada, arfagem e rolagem
            double psi = Math.atan2(-2 * (q0 * q3 - q1 * q2), q0 * q0 + q1 * q1 - q2 * q2 - q3 * q3);
            double theta = Math.asin(2 * (q0 * q2 + q1 * q3));
            double phi = Math.atan2(2 * (q0 * q1 - q2 * q3), -q0 * q0 + q1 * q1 + q2 * q2 - q3 * q3);

            angulosDoSensor[0] = (float) psi;
            angulosDoSensor[1] = (float) theta;
            angulosDoSensor[2] = (float) phi;

            converterParaGraus(angulosDoSensor);

            // rotacionar marcador
            if (taxistaMarker != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Subtracts the camera bearing so the heading stays correct on a rotated
                        // map, e.g. yaw 90 with bearing 30 gives 60.
                        taxistaMarker.setRotation(angulosDoSensor[0] - mMap.getCameraPosition().bearing);
                    }
                });
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Converts in place and rounds, e.g. 1.5708 rad becomes 90.0.
     */
    private void converterParaGraus(float[] angulos) {
        for (int i = 0; i < angulos.length; i++) {
            angulos[i] = (float) Math.round(Math.toDegrees(angulos[i]));
        }
    }

    /**
     * Moves the marker from its current position to finalPosition over durationInMs, with a frame
     * every 10 ms.
     */
    private void animateMarkerToGB(Marker marker, LatLng finalPosition, LatLngInterpolator latLngInterpolator, float durationInMs) {

        final LatLng startPosition = marker.getPosition();
        // This Handler belongs to the calling thread's looper, so the frames run on the same
        // thread that called this method.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        // a animação em curso é a guardada na tag do marcador; uma nova animação interrompe a anterior
        marker.setTag(new Runnable() {
            long elapsed;
            float t, v;

            @Override
            public void run() {
                // A runnable that is no longer the marker's tag stops, so only the newest
                // animation keeps moving the marker.
                if (marker.getTag() == this) {

                    // Calculate progress using interpolator
                    elapsed = SystemClock.uptimeMillis() - start;
                    // Example: after 500 ms of 1000, t is 0.5, and the accelerate-decelerate curve
                    // also gives 0.5, halfway between start and end.
                    t = elapsed / durationInMs;
                    v = interpolator.getInterpolation(t);

                    marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));

                    // Repeat till progress is complete.
                    if (t < 1) {
                        // Post again 10ms later.
                        handler.postDelayed(this, 10);
                    }
                }
            }
        });
        // Runs the first frame; each frame posts the next until t reaches 1.
        handler.post((Runnable) marker.getTag());
    }
}
