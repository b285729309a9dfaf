/*
 * Drives the app's screens under Robolectric against the routes of the servidor package, checking
 * both what the views show and what the server recorded. Each test logs in or starts from the
 * login screen, opens an activity, and acts through its views or view models. It waits for
 * asynchronous results with esperar or esperarTela, then reads server state through RotasCadastro,
 * RotasCorridas or RotasGanhos. The registration test visits each step activity in order, where
 * each continue click leads to the next screen. The face and document photo steps share
 * tirarFotos.
 */
package br.com.dravotro.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.cadastro.CadastroBaseActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaAgradecimentoActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaDadosPessoaisActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaEnderecoActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaFotoActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaFotoDocumentosActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaFotoRostoActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaListaCentraisActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaMenuActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaVeiculoActivity;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.SexoEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.Conversa;
import br.com.dravotro.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.VeiculoOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.dravotro.taxi.drivermachine.servico.mensageria.ListaConversasService;
import br.com.dravotro.taxi.drivermachine.taxista.CorridasActivity;
import br.com.dravotro.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.ExtratoActivity;
import br.com.dravotro.taxi.drivermachine.taxista.GestaoCreditosActivity;
import br.com.dravotro.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MeusCreditosActivity;
import br.com.dravotro.taxi.drivermachine.taxista.WebViewPixActivity;
import br.com.dravotro.taxi.drivermachine.taxista.msgs.MensagensActivity;
import br.com.dravotro.taxi.drivermachine.taxista.ui.aceite.AceiteFragment;
import br.com.dravotro.taxi.drivermachine.viewmodels.OptionSelectorViewModel;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel;
import br.com.dravotro.taxi.servidor.Corrida;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.RotasCorridas;
import br.com.dravotro.taxi.servidor.RotasGanhos;
import br.com.dravotro.taxi.servidor.Taxista;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * As telas por trás da tela principal, pelo app contra o servidor stand-in: o cadastro do primeiro
 * passo ao agradecimento, a lista de corridas com a corrida ofertada (e o aceite dela), o envio do
 * NPS, o chat (mostrar e enviar) e a gestão de créditos com as formas de recarga e a recarga pela
 * página PIX.
 */
@RunWith(RobolectricTestRunner.class)
public class TelasTest extends ApoioTeste {

    /**
     * Runs before every test so the photo steps can start a capture. It grants the camera
     * permission and registers an activity for ACTION_IMAGE_CAPTURE in the shadow package manager,
     * so the capture intent that tirarFotos picks up can resolve.
     */
    @Before
    public void permitirCamera() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // O aparelho tem um app de câmera.
        ResolveInfo camera = new ResolveInfo();
        // The ResolveInfo needs an ActivityInfo naming the component that the capture intent
        // resolves to.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    // ---- cadastro ----

    @Test
    public void cadastroVaiDoPrimeiroPassoAoAgradecimento() throws Exception {
        // nanoTime makes the e-mail unique on each run. The server rejects an e-mail that is
        // already registered, and the lookup at the end finds the new driver by this login.
        String email = "joana.cadastro." + System.nanoTime() + "@teste.com.br";

        // O login abre o cadastro (sem termos pendentes).
        LoginTaxistaActivity login = Robolectric.buildActivity(LoginTaxistaActivity.class).setup().get();
        // Registration starts from the login activity. Each step below is then fetched with abrir
        // after the previous step's continue click.
        CadastroBaseActivity.abrirTelaDeCadastro(login);

        // Duas centrais no stand-in: a primeira etapa é a escolha da central.
        CadastroEtapaListaCentraisActivity centrais = abrir(CadastroEtapaListaCentraisActivity.class);
        // The raw OptionSelectorViewModel class is requested, so the generic type is unchecked.
        // ViewModelProvider scoped to the activity returns the instance the screen already uses.
        OptionSelectorViewModel<OptionSelectorItem> centraisModel = new ViewModelProvider(centrais).get(OptionSelectorViewModel.class);
        assertTrue(centraisModel.getOptions().length > 1);
        // Calling the selection listener with index 0 stands for a tap on the first central. idle
        // lets the enabled state of btnContinuar update before it is checked.
        centraisModel.getOnItemClickListener().onItemSelected(centraisModel.getOptions()[0], 0);
        idle();
        assertTrue(centrais.findViewById(R.id.btnContinuar).isEnabled());
        centrais.findViewById(R.id.btnContinuar).performClick();

        // Dados pessoais: o botão só libera com os campos válidos.
        CadastroEtapaDadosPessoaisActivity dados = abrir(CadastroEtapaDadosPessoaisActivity.class);
        View continuarDados = dados.findViewById(R.id.btnContinuar);
        assertFalse(continuarDados.isEnabled());
        // The fields are filled through the view model instead of by typing. The nomeCompleto
        // assertion then shows that the values reach the view.
        CadastroDadosPessoaisFields campos = new ViewModelProvider(dados).get(CadastroDadosPessoaisViewModel.class).getDadosPessoais();
        campos.setNome("Joana Cadastro");
        campos.setEmail(email);
        campos.setCpf("529.982.247-25");
        campos.setTelefoneContato("(11) 98765-4321");
        Calendar nascimento = Calendar.getInstance();
        // Calendar.set(year, month, day) keeps the current time of day, and months are zero-based,
        // so the constant MARCH is used rather than a bare 3.
        nascimento.set(1990, Calendar.MARCH, 15);
        campos.dataNascimento.set(nascimento.getTime());
        campos.setGeneroEnum(dados, SexoEnum.FEMININO);
        idle();
        assertTrue("dados pessoais válidos não liberam o botão", continuarDados.isEnabled());
        assertEquals("Joana Cadastro", texto(dados, R.id.nomeCompleto));
        continuarDados.performClick();

        // Foto do rosto: instruções, depois a captura.
        CadastroEtapaFotoRostoActivity rosto = abrir(CadastroEtapaFotoRostoActivity.class);
        // The face step takes a single photo.
        tirarFotos(rosto, 1);

        // Endereço.
        CadastroEtapaEnderecoActivity endereco = abrir(CadastroEtapaEnderecoActivity.class);
        CadastroEnderecoFields end = new ViewModelProvider(endereco).get(CadastroEnderecoViewModel.class).getEndereco();
        end.setCep("01310-100");
        end.setEndereco("Avenida Paulista");
        end.setNumero("1000");
        end.setBairro("Bela Vista");
        end.setEstado("SP");
        end.setCidade("São Paulo");
        end.setCidadeId("3550308");
        // A busca do CEP (ViaCep do stand-in) pode refazer UF e cidade: espera o formulário assentar.
        assertTrue("endereço não ficou válido", esperar(() -> Boolean.TRUE.equals(end.getValidFields().getValue())
                && "São Paulo".equals(end.getCidade())));
        // Advancing the clock and checking validity again means the button is clicked only once
        // the form is still valid after any delayed update.
        avancar(1500, 100);
        assertTrue(esperar(() -> Boolean.TRUE.equals(end.getValidFields().getValue())));
        endereco.findViewById(R.id.btnContinuar).performClick();

        // Veículo: o táxi comum, o primeiro da lista, já marcado; depois o formulário, com a cor.
        CadastroEtapaVeiculoActivity veiculo = abrir(CadastroEtapaVeiculoActivity.class);
        OptionSelectorViewModel<VeiculoOptionSelectorItem> veiculos = new ViewModelProvider(veiculo).get(OptionSelectorViewModel.class);
        // The first vehicle type requires a colour, which is why the colour picker is used below.
        assertTrue(veiculos.getOptions()[0].getVeiculo().isExigir_cor());
        // With the preselected type, this first click moves from the type list to the vehicle form
        // inside the same activity. That is why the same veiculo instance is used afterwards.
        veiculo.findViewById(R.id.btnContinuar).performClick();
        idle();
        CadastroVeiculoViewModel veiculoModel = new ViewModelProvider(veiculo).get(CadastroVeiculoViewModel.class);
        veiculoModel.getVeiculo().setPlaca("ABC1D23");
        veiculoModel.getVeiculo().setModelo("Onix");
        veiculoModel.getVeiculo().setAno("2020");
        veiculoModel.getVeiculo().setCnh("12345678900");
        veiculo.findViewById(R.id.cor).performClick();
        idle();
        // The colour selector is a bottom sheet held by the child fragment manager of the fragment
        // in frameCenterContent, and it is found by its tag.
        Fragment cores = veiculo.getSupportFragmentManager().findFragmentById(R.id.frameCenterContent)
                .getChildFragmentManager().findFragmentByTag("OptionSelectorBottomSheetDialogFragment");
        RecyclerView listaCores = cores.getView().findViewById(R.id.layList);
        // getChildAt indexes the row views that are currently attached, so this relies on the
        // first three colours being laid out. The title assertion guards the expected order before
        // the click.
        View prata = listaCores.getChildAt(2);
        assertEquals("Prata", texto(prata, R.id.txtItemTitulo));
        prata.performClick();
        // Tapping a row only marks it. btnSelecionar confirms the choice and closes the selection.
        cores.getView().findViewById(R.id.btnSelecionar).performClick();
        idle();
        veiculo.findViewById(R.id.btnContinuar).performClick();

        // Documentos: uma foto por documento pessoal.
        CadastroEtapaFotoDocumentosActivity documentos = abrir(CadastroEtapaFotoDocumentosActivity.class);
        // The photo count comes from the registration data the activity loaded, so the test
        // follows whatever documents the server lists for the vehicle.
        int quantidade = documentos.getObterDadosCadastroJson().getDocumentosPorVeiculo().length;
        assertTrue(quantidade > 0);
        tirarFotos(documentos, quantidade);

        // Confirmação: finalizar envia os dados e as fotos e abre o agradecimento.
        CadastroEtapaMenuActivity menu = abrir(CadastroEtapaMenuActivity.class);
        menu.findViewById(R.id.btnContinuar).performClick();

        CadastroEtapaAgradecimentoActivity agradecimento = abrir(CadastroEtapaAgradecimentoActivity.class);
        assertEquals(agradecimento.getString(R.string.cadastro_agradecimento_descricao),
                texto(agradecimento, R.id.txtDescricao));
        // The back button is hidden on the thank-you screen, which leaves btnFechar as the way
        // out.
        assertEquals(View.INVISIBLE, agradecimento.findViewById(R.id.btnBack).getVisibility());

        // The loop keeps the last match. With a unique e-mail there is at most one.
        Taxista novo = null;
        for (Taxista t : RotasCadastro.taxistas()) {
            if (email.equals(t.login)) novo = t;
        }
        assertNotNull("o servidor não recebeu o cadastro", novo);
        assertEquals("Joana Cadastro", novo.nome);
        // A foto do rosto e as dos documentos foram enviadas.
        assertEquals(1 + quantidade, novo.fotos.size());

        // Fechar encerra o cadastro no login.
        agradecimento.findViewById(R.id.btnFechar).performClick();
        // esperarTela yields the Intent of the started activity. A non-null result means the login
        // screen was started again.
        assertNotNull(esperarTela(LoginTaxistaActivity.class));
        assertTrue(agradecimento.isFinishing());
    }

    /**
     * Passa das instruções para a captura e tira cada foto pela câmera (que grava a foto no
     * arquivo pedido), avançando até sair da etapa.
     */
    private void tirarFotos(CadastroEtapaFotoActivity etapa, int quantidade) throws IOException {
        // The same btnContinuar first leaves the instructions page. After each photo it advances
        // to the next page, and its enabled state is the per-page check.
        View continuar = etapa.findViewById(R.id.btnContinuar);
        continuar.performClick();
        idle();
        for (int i = 0; i < quantidade; i++) {
            assertFalse("página sem foto com o botão liberado", continuar.isEnabled());
            etapa.findViewById(R.id.layCapturarFotoLabel).performClick();
            idle();
            // The capture label opens a dialog listing the photo sources. The camera row is found
            // by its title text, not by a fixed position, so the order of the options does not
            // matter.
            RecyclerView opcoes = ShadowDialog.getLatestDialog().findViewById(R.id.layList);
            opcoes.findViewHolderForAdapterPosition(textosDaLista(opcoes, R.id.txtItemTitulo)
                    .indexOf(etapa.getString(R.string.foto_camera))).itemView.performClick();
            // No real camera runs. The test takes the pending request, writes the image itself to
            // the URI in EXTRA_OUTPUT, then delivers RESULT_OK with no data intent, as a camera
            // app writing to EXTRA_OUTPUT would.
            Intent pedido = shadowOf(etapa).getNextStartedActivityForResult().intent;
            // A câmera grava a foto pelo endereço recebido (sem fechá-lo: no Java 17 o Robolectric
            // não consegue fechar o descritor do arquivo).
            OutputStream foto = app().getContentResolver().openOutputStream(pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            // A blank 64x64 bitmap compressed as JPEG at quality 90 gives a small but valid image
            // file.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, foto);
            shadowOf(etapa).receiveResult(pedido, Activity.RESULT_OK, null);
            idle();
            // The button turns on only once the page has a photo, which mirrors the assertFalse at
            // the top of the loop.
            assertTrue(continuar.isEnabled());
            continuar.performClick();
            idle();
        }
    }

    // ---- lista de corridas ----

    @Test
    public void listaDeCorridasMostraACorridaOfertadaEOAceiteAbreOAcompanhamento() throws Exception {
        // solicitacao is the request id of the new ride. The finally block frees the driver even
        // when an assertion fails, so later tests start without a busy driver.
        logar();
        int solicitacao = novaCorrida();
        try {
            // Clearing the rides held by the singleton keeps the list from starting with data left
            // by an earlier test.
            CorridasDisponiveisTaxiObj.getInstance().setCorridasJson(null);
            ActivityController<CorridasActivity> controle = Robolectric.buildActivity(CorridasActivity.class).setup();
            CorridasActivity corridas = controle.get();
            ListView lista = corridas.findViewById(R.id.lstCorridas);

            // The one-element array lets the lambda store the found position, because captured
            // locals must be effectively final.
            final int[] posicao = {-1};
            assertTrue("a corrida ofertada não apareceu na lista", esperar(() -> {
                posicao[0] = posicaoDaCorrida(lista.getAdapter(), solicitacao);
                return posicao[0] >= 0;
            }));
            // The row is built through the adapter for the found position, so it can be checked
            // whichever rows the ListView has attached.
            View linha = lista.getAdapter().getView(posicao[0], null, lista);
            assertTrue(texto(linha, R.id.txtEndereco).contains("Praça da Sé"));
            assertEquals(View.GONE, corridas.findViewById(R.id.txtSemCorridas).getVisibility());

            // A corrida tocada abre o aceite dela.
            lista.performItemClick(linha, posicao[0], lista.getAdapter().getItemId(posicao[0]));
            idle();
            assertEquals(View.VISIBLE, corridas.findViewById(R.id.layAceiteCorrida).getVisibility());
            Fragment aceite = corridas.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
            assertTrue(aceite instanceof AceiteFragment);
            // The accept button appears only once the fragment has its view and ride data, so its
            // visibility is awaited before the click.
            assertTrue(esperar(() -> aceite.getView() != null && aceite.getView().findViewById(R.id.btnAceitar).getVisibility() == View.VISIBLE));

            // Aceitar: a corrida fica com o taxista e o acompanhamento abre.
            aceite.getView().findViewById(R.id.btnAceitar).performClick();
            assertNotNull("o acompanhamento não abriu", esperarTela(DetalhesCorridaActivity.class));
            assertEquals(Corrida.ACEITO, RotasCorridas.statusCorrida(solicitacao));
            // Accepting also stores the local taxi status as OCUPADO, which is read back through
            // TaxiSetupObj.
            assertEquals(StatusTaxiEnum.OCUPADO, TaxiSetupObj.carregar(app()).getStatus());
            assertTrue(corridas.isFinishing());
        } finally {
            liberarTaxista(solicitacao);
        }
    }

    /**
     * Returns the index of the adapter item whose id equals the request id. It returns -1 while
     * the adapter is null or does not yet hold the ride, and the caller retries inside esperar.
     * For example, item ids 17 and 42 with solicitacao 42 give 1.
     */
    private static int posicaoDaCorrida(Adapter adapter, int solicitacao) {
        if (adapter == null) return -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == solicitacao) return i;
        }
        return -1;
    }

    // ---- NPS ----

    @Test
    public void npsEnviaANotaEOMotivoEDevolveOResultado() throws Exception {
        logar();
        // The count is taken first so the test checks for exactly one new answer, whatever earlier
        // tests left behind.
        int antes = RotasGanhos.avaliacoesNps(TAXISTA).size();

        Intent pedido = new Intent(app(), NPSReviewModalActivity.class);
        // The chosen score arrives as an extra, and the result intent must echo it.
        pedido.putExtra("NPS_DIGITO_SELECIONADO", 8);
        NPSReviewModalActivity nps = Robolectric.buildActivity(NPSReviewModalActivity.class, pedido).setup().get();

        ((EditText) nps.findViewById(R.id.edtNpsJustificativa)).setText("Aplicativo rápido");
        nps.findViewById(R.id.btnReviewModalColorido).performClick();

        // Sending is asynchronous, so the test waits for the activity to finish before reading its
        // result code and intent.
        assertTrue("a pesquisa não foi fechada", esperar(nps::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(nps).getResultCode());
        Intent resultado = shadowOf(nps).getResultIntent();
        assertTrue(resultado.getBooleanExtra("DEVE_FECHAR_POPUP_MODAL", false));
        assertEquals(8, resultado.getIntExtra("NPS_DIGITO_SELECIONADO", -1));

        List<JsonObject> respostas = RotasGanhos.avaliacoesNps(TAXISTA);
        assertEquals(antes + 1, respostas.size());
        // The last element of the list is the answer just sent.
        JsonObject resposta = respostas.get(respostas.size() - 1);
        assertEquals(8, resposta.get("nota").getAsInt());
        assertEquals("Aplicativo rápido", resposta.get("justificativa").getAsString());
        assertFalse(resposta.get("negado").getAsBoolean());
    }

    // ---- chat ----

    @Test
    public void chatMostraAsMensagensDaCentralEEnviaUmaNova() throws Exception {
        logar();
        // The message is placed on the server before the chat opens, so it has to appear through
        // the screen's own loading.
        RotasCorridas.enviarMensagem(TAXISTA, null, "Bom dia, motorista");

        // A conversa privativa com a central, como a tela da corrida a busca.
        AtomicReference<ListaConversasObj> conversas = new AtomicReference<>();
        ListaConversasObj pedidoConversas = new ListaConversasObj();
        pedidoConversas.setTaxista_id(String.valueOf(TAXISTA));
        // The callback gets an error and a response. Only the response is kept, and the
        // AtomicReference carries it out of the callback for esperar.
        new ListaConversasService(app(), (erro, resposta) -> conversas.set((ListaConversasObj) resposta)).enviar(pedidoConversas);
        assertTrue(esperar(() -> conversas.get() != null));
        assertTrue(conversas.get().isSuccess());
        Conversa central = null;
        for (Conversa c : conversas.get().getResponse()) {
            // The first conversation that is not a group is taken as the private conversation with
            // the central.
            if (!c.isGrupo()) {
                central = c;
                break;
            }
        }
        assertNotNull(central);

        Intent intent = new Intent(app(), MensagensActivity.class);
        // The conversation goes in as the extra under this key, with the push flag set to FALSE.
        intent.putExtra("br.com.dravotro.drivermachine", central);
        intent.putExtra("br.com.dravotro.drivermachine.message_chat_push", Boolean.FALSE);
        MensagensActivity chat = Robolectric.buildActivity(MensagensActivity.class, intent).setup().get();
        RecyclerView lista = chat.findViewById(R.id.recyclerMensagens);

        assertTrue("a mensagem da central não apareceu", esperar(() -> textosDaLista(lista, R.id.txtTexto).contains("Bom dia, motorista")));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layEnviarMensagem).getVisibility());

        ((EditText) chat.findViewById(R.id.edtMensagem)).setText("Chego em 5 minutos");
        chat.findViewById(R.id.btnEnviarMensagem).performClick();

        assertTrue("a mensagem enviada não apareceu", esperar(() -> textosDaLista(lista, R.id.txtTexto).contains("Chego em 5 minutos")));
        // After sending, the input field must be empty again.
        assertEquals("", texto(chat, R.id.edtMensagem));
        // The recorded requests to the send path are searched for one whose tx parameter holds the
        // sent text.
        assertTrue("o servidor não recebeu a mensagem", chamadas("/api/mensageria/enviar", 0).stream()
                .anyMatch(r -> "Chego em 5 minutos".equals(r.p("tx"))));
    }

    // ---- créditos ----

    @Test
    public void creditosMostramAsFormasDeRecarga() throws Exception {
        logar();
        MeusCreditosActivity creditos = Robolectric.buildActivity(MeusCreditosActivity.class).setup().get();

        // Os botões aparecem quando o saldo chega com os métodos de recarga e saque.
        assertTrue("o saldo não trouxe os métodos", esperar(() ->
                creditos.findViewById(R.id.layAdicionarRetirar).getVisibility() == View.VISIBLE));
        // The click starts GestaoCreditosActivity with an operation type and a JWT. The test
        // builds that activity from the same Intent, so it sees exactly the extras the app passed.
        creditos.findViewById(R.id.btnAdicionarCredito).performClick();

        Intent gestaoIntent = esperarTela(GestaoCreditosActivity.class);
        assertNotNull(gestaoIntent);
        assertEquals(1, gestaoIntent.getIntExtra("GESTAO_CREDITOS_ACTIVITY_TIPO_OPERACAO", 0));
        assertNotNull(gestaoIntent.getStringExtra("GESTAO_CREDITOS_ACTIVITY_JWT"));

        GestaoCreditosActivity gestao = Robolectric.buildActivity(GestaoCreditosActivity.class, gestaoIntent).setup().get();
        RecyclerView metodos = gestao.findViewById(R.id.recyclerMetodos);
        // Só a recarga: o pedido foi de adicionar créditos.
        assertEquals(1, metodos.getAdapter().getItemCount());
        // Creating and binding the holder by hand checks the first item without depending on
        // RecyclerView layout.
        RecyclerView.ViewHolder holder = metodos.getAdapter().createViewHolder(metodos, 0);
        metodos.getAdapter().bindViewHolder(holder, 0);
        assertEquals(gestao.getString(R.string.gestao_creditos_recarga_pix),
                texto(holder.itemView, R.id.txtTitulo));
        assertEquals(View.GONE, gestao.findViewById(R.id.txtSemMetodos).getVisibility());

        // A forma tocada abre a página PIX com o jwt e um hashApp.
        holder.itemView.performClick();
        Intent pix = esperarTela(WebViewPixActivity.class);
        assertNotNull(pix);
        // The JWT reaches the PIX page unchanged from the credits screen.
        assertEquals(gestaoIntent.getStringExtra("GESTAO_CREDITOS_ACTIVITY_JWT"), pix.getStringExtra(WebViewPixActivity.INTENT_JWT));
        assertFalse(pix.getStringExtra(WebViewPixActivity.INTENT_HASH_APP).isEmpty());

        // Na página o taxista digita o valor e conclui a recarga, que o extrato mostra.
        WebView pagina = Robolectric.buildActivity(WebViewPixActivity.class, pix).setup().get().findViewById(R.id.webViewPix);
        // Robolectric's WebView shadow only records the URL. The page is therefore fetched over
        // HTTP with ler to check for the amount field.
        String url = shadowOf(pagina).getLastLoadedUrl();
        assertTrue(ler(url).contains("name=\"valor\""));
        // The amount is submitted by appending it as a query parameter, and the response body is
        // ignored. The extract then has to list the recharge.
        ler(url + "&valor=37.50");
        creditos.findViewById(R.id.btnVerExtrato).performClick();
        RecyclerView extrato = abrir(ExtratoActivity.class).findViewById(R.id.recyclerExtrato);
        // The extract loads asynchronously, so the wait covers both the adapter being set and the
        // recharge row appearing.
        assertTrue("a recarga não entrou no extrato", esperar(() -> extrato.getAdapter() != null
                && textosDaLista(extrato, R.id.txtNome).contains("Recarga via PIX")));
    }

    /** O HTML da página no endereço, como a WebView o recebe. */
    private static String ler(String url) throws IOException {
        // try-with-resources closes the stream, and the whole body is decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
