/*
 * Opens a ride on the spot from the driver's current GPS position, optionally with the passenger's
 * phone and name. When the driver configuration requires these data, typing a phone number
 * triggers a delayed client-name lookup that fills the name field unless the driver has typed a
 * name; the open button is enabled only when both fields are valid. Pressing the button geocodes
 * the position, sends the request and, on success, stores the new request id and registers with
 * the message controller. When a later notification lists that id among available rides, the
 * activity accepts it itself, while one shared progress dialog stays up from the click until the
 * accept finishes.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.ServicesControllerActivity;
import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.GCM.ISolicitacaoReceiver;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.json.AbrirCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ProcurarNomeClienteObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.EnderecoObj;
import br.com.dravotro.taxi.drivermachine.servico.AbrirCorridaService;
import br.com.dravotro.taxi.drivermachine.servico.ProcuraNomeClienteService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import java.io.Serializable;

public class AbrirCorridaActivity extends ServicesControllerActivity implements ISolicitacaoReceiver {

    /**
     * Digit counts after stripping the mask; lookups fire only at exactly 10 or 11 digits, and 10
     * is also the minimum that enables the open button.
     */
    private final int QTD_NUM_TEL_MAX = 11;
    private final int QTD_NUM_TEL_MIN = 10;
    /**
     * Milliseconds passed to Handler.postDelayed: DELAY_NONO_DIGITO (300) is used when 10 digits
     * are present and DELAY_OITAVO_DIGITO (900) when 11 are.
     */
    private final int DELAY_OITAVO_DIGITO = 900, DELAY_NONO_DIGITO = 300;
    private TextView txtHeader;
    private EditText inputNome;
    private EditText inputTelefone;
    private Button abrirCorridaButtonAtivo, abrirCorridaButtonInativo;
    private TextView txtTituloTopo, txtTop;
    private Handler handler;
    /**
     * Rebuilt on every phone edit and read by populaInputNome only when the delayed lookup
     * actually runs.
     */
    private ProcurarNomeClienteObj procurarNomeClienteObj;
    private ProcuraNomeClienteService procuraNomeClienteService;
    /**
     * Client id from the last successful lookup; reset to empty on failure or ignored results, and
     * added to the request only when non-empty.
     */
    private String clienteId;
    /**
     * Pending lookup; it is removed before each new one is scheduled, so only the last edit within
     * the delay reaches the server.
     */
    private Runnable populaInputNome;
    private LayoutInflater mInflater;
    ConfiguracaoTaxistaSetupObj configTaxistaObj;
    /**
     * While true, phone edits schedule lookups and lookup results are applied; it turns false once
     * the driver edits the name and true again when the name becomes empty.
     */
    private boolean buscarNome = true;
    /**
     * Marks the next name change as coming from the lookup so the name watcher does not count it
     * as a manual edit.
     */
    private boolean alteracaoAutomatica = true;
    MessageController mc;
    /**
     * Ride matched by notificationCallback and read by aceitarCorrida.
     */
    CorridasDisponiveisObj.CorridaJson corrida;
    /**
     * Shared by the open, lookup and accept callbacks; each failure path dismisses it, and the
     * success path keeps it until the accept finishes.
     */
    ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Used when passenger data are not required: no watchers are attached in that case, so the
     * button stays enabled from here on.
     */
    private void removeCamposTelNome(){
        this.txtTop.setText(Util.getDynamicString(this,R.string.abertura_corrida_descricao));
        (findViewById(R.id.layCamposMacaneta)).setVisibility(View.GONE);
        this.txtTituloTopo.setVisibility(View.GONE);
        mostraBtnHabilitado();
    }

    /**
     * Counts digits only, so "(11) 98765-4321" gives 11 and enables the button with a name, while
     * "(11) 9876-543" gives 9 and disables it.
     */
    public void atualizaEstadoBtnAbrirCorrida(){

        if(inputTelefone !=null && inputNome != null) {

            int tamanhoTelefone = inputTelefone.getText().toString().replaceAll("[\\D]","").length();
            String nome = inputNome.getText().toString();

            if (tamanhoTelefone < QTD_NUM_TEL_MIN || Util.ehVazio(nome))
                mostraBtnDesabilitado();
            else
                mostraBtnHabilitado();
        }
    }

    /**
     * Two buttons are swapped rather than one restyled; only the active one gets a click listener
     * in inicializarView.
     */
    private void mostraBtnDesabilitado(){
        abrirCorridaButtonAtivo.setVisibility(View.GONE);
        abrirCorridaButtonAtivo.setEnabled(false);
        abrirCorridaButtonInativo.setVisibility(View.VISIBLE);
    }

    public void mostraBtnHabilitado(){
        abrirCorridaButtonInativo.setVisibility(View.GONE);
        abrirCorridaButtonAtivo.setVisibility(View.VISIBLE);
        abrirCorridaButtonAtivo.setEnabled(true);
    }

    @Override
    public void setContentView() {
        // Used both to delay phone lookups and to post progress dialog show, message and dismiss
        // calls.
        this.handler = new Handler();
        this.mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mc = MessageController.getInstance(this);
        this.setContentView(R.layout.abertura_corrida);
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        this.txtHeader = (TextView) findViewById(R.id.txtHeader);
        this.txtHeader.setText(Util.getDynamicString(this,R.string.aberturaDeCorrida ));
        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);
        Button btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.voltar);

        this.txtTituloTopo = findViewById(R.id.txtTituloMacaneta);
        txtTituloTopo.setText(Util.getDynamicString(this,R.string.abertura_corrida_titulo_exigencia_dados));
        this.txtTop = findViewById(R.id.txtDescAberturaMacaneta);
        this.txtTop.setText(Util.getDynamicString(this,R.string.abertura_corrida_descricao_exigencia_dados));
        ((TextView)findViewById(R.id.LabelTelefone)).setText(Util.getDynamicString(this,R.string.metodo_telefone)+"*");
        ((TextView)findViewById(R.id.labelNome)).setText(Util.getDynamicString(this,R.string.nome_macaneta));
        this.abrirCorridaButtonAtivo = findViewById(R.id.btnAbrirCorridaAtivo);
        this.abrirCorridaButtonInativo = findViewById(R.id.btnAbrirCorridaInativo);
        this.abrirCorridaButtonAtivo.setText(Util.getDynamicString(this,R.string.abertura_corrida_botao));
        ((TextView)findViewById(R.id.txtAberturaBottom)).setText(Util.getDynamicString(this,R.string.abertura_corrida_demora));
        this.inputTelefone = findViewById(R.id.campoTelefone);
        this.inputNome = findViewById(R.id.campoNome);

        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirCorridaActivity.this.finish();
            }
        });

        // Loaded once here and read again in the geocoding callback to decide whether name and
        // phone go into the request.
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(this);

        if(!configTaxistaObj.isExigirDadosMacaneta())
            removeCamposTelNome();
        else
            buscaNomePorTelefone();

        this.abrirCorridaButtonAtivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built anew on each click; on success it leaves the progress dialog open for the
                // automatic accept, and on failure it shows the server message and dismisses the
                // dialog.
                AbrirCorridaService service = new AbrirCorridaService(AbrirCorridaActivity.this,new ICallbackIncompletePost(){

                    @Override
                    public void onIncompletePost(Throwable e) {
                        if(progressDialog !=null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void callback(String result, Serializable obj) {

                        // Stays true unless a response arrived and reports success, so a null
                        // response also takes the error path.
                        boolean erroBusinessLogic = true;

                        if (obj != null){
                            AbrirCorridaObj retorno = (AbrirCorridaObj)obj;

                            if (retorno.isSuccess()){
                                erroBusinessLogic = false;

                                // Lets notificationCallback receive ride lists; onPause removes it
                                // again and it is re-added only after another successful open.
                                mc.addClientReceiver(AbrirCorridaActivity.this);
                                TaxiSetupObj taxiObj = TaxiSetupObj.carregar(AbrirCorridaActivity.this);
                                // This is the id notificationCallback later compares against each
                                // available ride.
                                taxiObj.setAutoAceitarSolId(retorno.getResponse().getId());

                            }
                        }

                        if (erroBusinessLogic) {
                            if (!Util.ehVazio(result)) {
                                Util.showMessageAviso(AbrirCorridaActivity.this, result);
                            }

                            if(progressDialog !=null)
                                progressDialog.dismiss();
                        }
                    }
                });

                // Coordinates are set before geocoding so the request carries them even when no
                // address comes back.
                AbrirCorridaObj.NovaSolicitacaoObj solicitaObj = new AbrirCorridaObj.NovaSolicitacaoObj();
                LocationGooglePlayRetriever locationRetriever = LocationGooglePlayRetriever.getInstance(AbrirCorridaActivity.this);
                GPSDataObj gpsData = locationRetriever.getCurrentGPSData();
                solicitaObj.setLat_partida(gpsData.getLatitude());
                solicitaObj.setLng_partida(gpsData.getLongitude());

                // Sending happens inside this callback, so nothing reaches the server until the
                // address lookup answers; a null address still sends with coordinates only.
                locationRetriever.getEndereco(AbrirCorridaActivity.this, gpsData.getLatitude(), gpsData.getLongitude(), new LocationGooglePlayRetriever.EnderecoRetornadoCallback() {
                    public void enderecoRetornado(EnderecoObj enderecoObj) {

                        if (enderecoObj != null){
                            solicitaObj.setEndereco_partida(enderecoObj.getLogradouroNumero());
                            solicitaObj.setBairro_partida(enderecoObj.getBairro());
                            solicitaObj.setNome_cidade_partida(enderecoObj.getCidade());
                            solicitaObj.setNome_uf_partida(enderecoObj.getUf());
                            solicitaObj.setCep_partida(enderecoObj.getCep());
                        }
                        if(!Util.ehVazio(clienteId)) {
                            solicitaObj.setclienteId(clienteId);
                        }

                        // The masked text is sent as typed, not the digits-only form used for
                        // validation.
                        if(configTaxistaObj.isExigirDadosMacaneta()) {
                            solicitaObj.setNomePassageiroMacaneta(inputNome.getText().toString());
                            solicitaObj.setTelefonePassageiroMacaneta(inputTelefone.getText().toString());
                        }

                        AbrirCorridaObj abrirCorridaObj = new AbrirCorridaObj();
                        abrirCorridaObj.setTaxista_id(taxiObj.getTaxistaID());
                        abrirCorridaObj.setUser_id(configObj.getToken());
                        abrirCorridaObj.setSolicitacao(solicitaObj);
                        // The service's own progress is turned off because the activity's dialog
                        // covers the whole open-and-accept flow.
                        service.setShowProgress(false);
                        service.enviar(abrirCorridaObj);
                    }
                });

                // Created after geocoding is started; showProgressDialog posts the show, so it
                // appears on the next handler turn.
                progressDialog = showProgressDialog(Util.getDynamicString(AbrirCorridaActivity.this,R.string.carregando_abertura_corrida));
            }
        });
    }

    /**
     * Example: the 10th digit schedules a lookup at 300 ms; if an 11th digit arrives first, that
     * one is cancelled and a new one is scheduled at 900 ms; any other length only cancels the
     * pending lookup.
     */
    private void buscaNomePorTelefone(){
        Util.aplicaMascaraTelefone(inputTelefone);

        this.inputTelefone.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (buscarNome) {
                    String valorDigitadoSemMascara = AbrirCorridaActivity.this.inputTelefone.getText().toString().replaceAll("[\\D]", "");

                    // Created lazily once and reused, so all lookups share the same callback.
                    if (procuraNomeClienteService == null)
                        procuraNomeClienteService = criarServicoBuscaCliente();

                    setaProcurarNomeClienteObj();
                    // Must run before populaInputNome is reassigned, since removeCallbacks only
                    // matches the previously posted runnable instance.
                    handler.removeCallbacks(populaInputNome);

                    populaInputNome = () -> {
                        procuraNomeClienteService.setShowProgress(true);
                        procuraNomeClienteService.enviar(procurarNomeClienteObj);
                    };

                    if (valorDigitadoSemMascara.length() == QTD_NUM_TEL_MIN)
                        handler.postDelayed(populaInputNome, DELAY_NONO_DIGITO);

                    if (valorDigitadoSemMascara.length() == QTD_NUM_TEL_MAX)
                        handler.postDelayed(populaInputNome, DELAY_OITAVO_DIGITO);
                }
                // Runs even when lookups are off, so the button tracks every phone edit.
                atualizaEstadoBtnAbrirCorrida();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        this.inputNome.addTextChangedListener(configuraInputNome());
    }


    /**
     * Results are dropped and clienteId cleared if buscarNome turned false while the request was
     * in flight. On success the flag alteracaoAutomatica is raised before setText so the name
     * watcher treats the fill as automatic.
     */
    private ProcuraNomeClienteService criarServicoBuscaCliente() {
        return new ProcuraNomeClienteService(this, new ICallbackIncompletePost() {

            @Override
            public void onIncompletePost(Throwable e) {
                if(progressDialog!=null)
                    progressDialog.dismiss();
            }

            @Override
            public void callback(String msg, Serializable resposta) {
                if (buscarNome) {
                    boolean erroBusinessLogic = true;
                    alteracaoAutomatica = true;

                    if (resposta != null) {
                        ProcurarNomeClienteObj retorno = (ProcurarNomeClienteObj) resposta;

                        if (retorno.isSuccess()) {
                            erroBusinessLogic = false;
                            alteracaoAutomatica = true;
                            // The name watcher runs during this call, consumes alteracaoAutomatica
                            // and refreshes the button.
                            inputNome.setText(retorno.getNome());

                            if(!Util.ehVazio(retorno.getClienteId()))
                                clienteId = retorno.getClienteId();
                            else
                                clienteId = "";
                        }
                    }
                    if (erroBusinessLogic) {
                        // Cleared so an id found for an earlier number is not sent with a number
                        // that failed.
                        clienteId = "";
                        if (!Util.ehVazio(msg)) {
                            Util.showMessageAviso(AbrirCorridaActivity.this, msg);
                        }

                        if(progressDialog!=null)
                            progressDialog.dismiss();
                    }

                }else
                    clienteId = "";
            }
        });
    }

    /**
     * Uses the masked phone text, not the digits-only value checked for length.
     */
    public void setaProcurarNomeClienteObj(){
        procurarNomeClienteObj = new ProcurarNomeClienteObj();
        procurarNomeClienteObj.setTelefone(AbrirCorridaActivity.this.inputTelefone.getText().toString());
        procurarNomeClienteObj.setTaxistaId(AbrirCorridaActivity.this.taxiObj.getTaxistaID());
    }

    public TextWatcher configuraInputNome(){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Example: a lookup fills the name, the flag is true, so buscarNome stays true and the
            // flag resets; the driver then types, the flag is false, buscarNome turns false and
            // phone edits stop querying until the name is cleared.
            @Override
            public void afterTextChanged(Editable s) {
                if (!alteracaoAutomatica)
                    buscarNome = false;

                if (Util.ehVazio(inputNome.getText().toString()))
                    buscarNome = true;

                alteracaoAutomatica = false;

                atualizaEstadoBtnAbrirCorrida();
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ride notifications are ignored once the screen is paused; nothing here registers again
        // on resume.
        this.mc.removeClientReceiver(this);
    }



    /**
     * Accepts every listed ride whose id equals the stored request id, passing state 0. It returns
     * true for any ride list even with no match, and false for other objects.
     */
    @Override
    public boolean notificationCallback(Object o) {

        if(o instanceof CorridasDisponiveisObj){
            CorridasDisponiveisObj corridaObj = (CorridasDisponiveisObj)o;
            CorridasDisponiveisObj.CorridaJson[] disponiveis = corridaObj.getResponse().getDisponiveis();
            TaxiSetupObj taxiObj = TaxiSetupObj.carregar(this);
            String solId = taxiObj.getAutoAceitarSolId();

            for (CorridasDisponiveisObj.CorridaJson c : disponiveis) {
                if(c.getId().equals(solId)){
                    this.corrida = c;
                    aceitarCorrida(0);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the accept request from the matched ride, saves the request as non-corporate and
     * hides the service's own progress; the shared dialog text switches to the accept message and
     * stays until onPostAceitarCorrida.
     */
    @Override
    protected void aceitarCorrida(int estadoAceite) {
        AceitarCorridaObj corridaObj = new AceitarCorridaObj();
        corridaObj.setId(this.corrida.getId());
        corridaObj.setUser_id(this.configObj.getToken());
        corridaObj.setTaxista_id(this.taxiObj.getTaxistaID());
        corridaObj.setVersao(ManagerUtil.getAppVersion(this));
        corridaObj.setEstadoAceite(estadoAceite);
        solObj.setCorridaCoorporativa(false);
        solObj.salvar(this);
        this.aceitarService.setShowProgress(false);
        aceitarCorrida(corridaObj);

        if(progressDialog!=null){
            handler.post(()-> progressDialog.setMessage(Util.getDynamicString(this,R.string.carregando_aceite)));
        }
    }

    @Override
    protected void onPostAceitarCorrida(String message, Serializable object) {
        // Dismisses regardless of the accept outcome; the dismiss is posted through the handler
        // like the show.
        if(progressDialog!=null){
            handler.post(()-> progressDialog.dismiss());
        }
    }

    /**
     * Not cancelable, so the driver cannot close it mid-flow; because show is posted, the returned
     * dialog may not be visible yet when the caller gets it.
     */
    private ProgressDialog showProgressDialog(String message){
        ProgressDialog progress = new ProgressDialog(this, R.style.CustomDialog);
        progress.setMessage(message);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        handler.post(progress::show);
        return progress;
    }

}
