/*
 * Keeps the driver's server settings cached in ConfiguracaoTaxistaSetupObj and refreshes them from
 * ConfiguracaoTaxistaService at most once every 10 minutes, unless a forced update is pending.
 * getConfiguracoesBandeira decides whether to request, stamps the time before sending, and on a
 * successful reply copies each setting into the stored object and saves it. forceUpdate sets a
 * shared static flag that the next request consumes. Callers learn the outcome through an optional
 * ICallback that receives true or false.
 */
package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.ConfiguracaoTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import java.io.Serializable;

public class ConfiguracaoTaxistaUtil {

    /**
     * Minutes a cached configuration counts as fresh.
     */
    private final static int TEMPO_PARA_PROXIMA_ATUALIZACAO = 10;
    private static ConfiguracaoTaxistaUtil instance;
    /**
     * Static flag shared across calls; forceUpdate sets it, and it is cleared as soon as a request
     * actually starts.
     */
    private static boolean forceUpdate = false;

    /**
     * Creates the single instance lazily; synchronized so two threads cannot each create one.
     */
    public static synchronized ConfiguracaoTaxistaUtil getInstance() {
        if (instance == null) instance = new ConfiguracaoTaxistaUtil();

        return instance;
    }

    /**
     * Background refresh: no progress indicator and no callback, and therefore no error message.
     */
    public static void getConfiguracoesBandeira(final Context ctx) {
        getConfiguracoesBandeira(ctx, false, null);
    }

    public static void getConfiguracoesBandeira(final Context ctx, boolean showProgress, final ICallback callback) {
        final ConfiguracaoTaxistaSetupObj configObj = ConfiguracaoTaxistaSetupObj.carregar(ctx);

        // A refresh is due when no time was ever stored, when Util.getDateDiffMinutes reports more
        // than 10 minutes, or when a forced update is pending.
        boolean requestUpdate = Util.ehVazio(configObj.getUltima_atualizacao()) ||
                                Util.getDateDiffMinutes(Util.getCurrentDate(), configObj.getUltima_atualizacao()) > TEMPO_PARA_PROXIMA_ATUALIZACAO ||
                                forceUpdate;

        // Evita fazer requisições frequentes
        if(!requestUpdate) return;

        // Cleared before sending, so one forced refresh triggers exactly one request.
        forceUpdate = false;

        // Atualiza a data da solicitação caso seja necessário realizar mais de uma
        configObj.setUltima_atualizacao(Util.getCurrentDate());
        // Saving the time before the request means a second call within 10 minutes returns early,
        // both while this request is still running and after it fails.
        configObj.salvar(ctx);

        ConfiguracaoTaxistaService service = new ConfiguracaoTaxistaService(ctx, new ICallback() {
            @Override
            public void callback(String error, Serializable response) {
                // A non-null response that is not successful reports false to the callback.
                if (response != null) {
                    ConfiguracaoObj o = (ConfiguracaoObj) response;

                    // Settings are copied only on success. On failure the previously saved values
                    // stay, yet the stamped time still holds off retries for 10 minutes.
                    if (o.isSuccess()) {
                        configObj.setTempo_espera(o.getTempoEspera());
                        configObj.setTempo_inatividade(o.getTempoInatividade());
                        // The time is stamped again when the successful reply arrives.
                        configObj.setUltima_atualizacao(Util.getCurrentDate());
                        configObj.setPermite_cadastro_pelo_app(o.getPermiteCadastroTaxista());
                        configObj.setPermite_alterar_cadastro_pelo_app(o.getPermiteAlterarCadastroTaxista());
                        configObj.setTaxista_envia_mensagem_geral(o.getTaxista_envia_mensagem_geral());
                        configObj.setExibir_programadas(o.getExibeCorridasProgramadas());
                        configObj.setTipoBandeira(o.getResponse().getTipoBandeira());
                        configObj.setExibir_mapa(o.getExibeMapa());
                        configObj.setExibe_taxistas_online(o.getExibe_taxistas_online());
                        configObj.setConfirma_mudanca_status_taxi(o.getConfirmarMudancaStatusTaxi());
                        configObj.setSiglaPais(o.getSiglaPais());
                        configObj.setSiglaMoeda(o.getSiglaMoeda());
                        configObj.setTipo_pagamento(o.getResponse().getTipo_pagamento());
                        configObj.setNomeCidadeBandeira(o.getResponse().getNome_cidade());
                        configObj.setUrlSobre(o.getResponse().getUrlSobre());
                        configObj.setVerificarRoot(o.getVerificarRoot());
                        configObj.setHabilitaMacaneta(o.getHabilitaMacaneta());
                        configObj.setListaDesconto(o.getListaDesconto());
                        configObj.setPermite_alterar_filtros(o.getPermite_alterar_filtros());
                        configObj.setPermite_escolher_desconto_maximo(o.getPermite_escolher_desconto_maximo());
                        configObj.setExibe_botao_panico(o.getExibe_botao_panico());
                        configObj.setMascaraPlaca(o.getMascara_placa());
                        configObj.setAreas_bloqueio(o.getResponse().getAreas_bloqueio());
                        configObj.setGravarLogErroApp(o.getGravarLogErroApp());
                        configObj.setSaldo_minimo_corrida_presencial(o.getSaldo_minimo_corrida_presencial());
                        configObj.setFaz_somente_entregas(o.isFazSomenteEntregas());
                        configObj.setTermos_uso_habilitado(o.getResponse().getTermos_uso_habilitado());
                        configObj.setAceite_pendente(o.getResponse().getAceite_pendente());
                        configObj.setExigir_buscar_wifi_gps(o.getResponse().getExigir_buscar_wifi_gps());

                        //Reskin Estatisticas e extrato
                        configObj.setUsarReskinEstatisticasExtrato(o.isUsarReskinEstatisticasExtrato());

                        configObj.setExibir_tela_dinamica_area(o.getExibir_tela_dinamica_area());

                        // Botão aceite arrastável de acordo com as configurações do servidor
                        configObj.setUsarBotaoAceiteArrastavelReskin(o.isUsarBotaoAceiteArrastavelReskin());

                        // Define se usa a troca de botão de status online / offline de acordo com as configurações do servidor
                        configObj.setUsarRedesignBotaoStatus(o.isUsarRedesignBotaoStatus());

                        configObj.setExibirMultiplosTelefones(o.isExibirMultiplosTelefones());
                        configObj.setExibirEnderecosAposAceite(o.isExibirEnderecosAposAceite());

                        configObj.setDesconectarTaxistasAutomaticamente(o.isUsarDesconectarTaxistasAutomaticamente());
                        configObj.setQuantidadeAceitesDesconectarAutomaticamente(o.getQuantidadeAceitesDesconectarAutomaticamente());


                        configObj.setExigirDadosMacaneta( o.getResponse().isExigirDadosMacaneta() );

                        // One save persists all copied fields together.
                        configObj.salvar(ctx);

                        // When the server asks for it, the push token is renewed through
                        // ManagerUtil.
                        if (o.getResponse().getRenovarTokenPush())
                            ManagerUtil.refreshPushToken(ctx);

                        if (callback != null) callback.callback(null, true);
                    } else {
                        if (callback != null) callback.callback(error, false);
                    }
                } else {
                    Util.dlog("ERRO - CONFIGURACAO" + error + " ");

                    if (callback != null) callback.callback(error, false);
                }
            }
        });

        // The request carries the driver id only when one is stored in TaxiSetupObj.
        ConfiguracaoObj requisicao = new ConfiguracaoObj();
        TaxiSetupObj setup = TaxiSetupObj.carregar(ctx);

        if (!Util.ehVazio(setup.getTaxistaID())) {
            requisicao.setTaxistaId(setup.getTaxistaID());
        }

        service.setShowProgress(showProgress);
        // Error messages are shown only when a caller is waiting on a callback.
        service.setShowErrorMessage(callback != null);
        service.enviar(requisicao);
    }

    public static void forceUpdate(Context context, ICallback callback) {
        forceUpdate(context, callback != null, callback); // showProgress somente quando houver callback
    }

    /**
     * Sets the flag and calls getConfiguracoesBandeira right away. Without a callback, the
     * application context is passed instead of the given one.
     */
    public static void forceUpdate(Context context, boolean showProgress, ICallback callback) {
        forceUpdate = true;

        getConfiguracoesBandeira(
                (callback == null) ? context.getApplicationContext() : context,
                showProgress,
                callback
        );
    }

}
