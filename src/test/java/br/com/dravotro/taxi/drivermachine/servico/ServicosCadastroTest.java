package br.com.dravotro.taxi.drivermachine.servico;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.EsqueciSenhaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.LoginTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.LogoutTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterFotoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SalvarFotoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.servico.externalservices.ViaCepService.ViaCepObj;
import br.com.dravotro.taxi.drivermachine.servico.externalservices.ViaCepService.ViaCepService;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.ServidorFalso;
import br.com.dravotro.taxi.servidor.Taxista;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.io.Serializable;
import java.util.function.BooleanSupplier;

/**
 * Os serviços do início, login, recuperação de senha, termos, cadastro, fotos, CEP e registro de
 * erros, chamados como o aplicativo os chama, contra o servidor stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicosCadastroTest {

    private static final long TEMPO_LIMITE_MS = 15000;
    private static final String LOGIN = "motorista@central.com.br";
    private static final String SENHA = "123456";

    /** O que o callback de um serviço recebeu. */
    private static class Resposta implements ICallback {
        volatile boolean chegou;
        volatile String erro;
        volatile Serializable obj;

        @Override
        public void callback(String erro, Serializable obj) {
            this.erro = erro;
            this.obj = obj;
            this.chegou = true;
        }
    }

    @BeforeClass
    public static void iniciarServidor() throws IOException {
        ServidorFalso.iniciar();
    }

    /**
     * A rede ativa padrão do Robolectric não declara a capacidade INTERNET, que o aplicativo exige
     * antes de chamar o servidor (ManagerUtil.isDeviceOnline).
     */
    @Before
    public void redeComInternet() {
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capacidades = ShadowNetworkCapabilities.newInstance();
        shadowOf(capacidades).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capacidades).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capacidades);
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Roda a fila da thread principal (onde os callbacks são entregues) até a condição valer. */
    private static void aguardar(String descricao, BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + TEMPO_LIMITE_MS;
        while (!condicao.getAsBoolean()) {
            assertTrue("tempo esgotado: " + descricao, System.currentTimeMillis() < fim);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static Resposta aguardar(Resposta r) {
        aguardar("resposta do serviço", () -> r.chegou);
        return r;
    }

    private static LoginTaxistaObj login(String login, String senha, String token) {
        LoginTaxistaObj obj = new LoginTaxistaObj();
        obj.setLogin(login);
        obj.setSenha(senha);
        obj.setUser_id(token);
        Resposta r = new Resposta();
        assertTrue(new LoginTaxistaService(ctx(), r).enviar(obj));
        aguardar(r);
        assertNotNull(r.obj);
        return (LoginTaxistaObj) r.obj;
    }

    @Test
    public void configuracaoDaCentral() {
        ConfiguracaoObj req = new ConfiguracaoObj();
        req.setTaxistaId("1");
        Resposta r = new Resposta();
        new ConfiguracaoTaxistaService(ctx(), r).enviar(req);
        aguardar(r);

        ConfiguracaoObj o = (ConfiguracaoObj) r.obj;
        assertNotNull(o);
        assertTrue(o.isSuccess());
        assertEquals("15", o.getTempoEspera());
        assertEquals("R$", o.getSiglaMoeda());
        assertEquals(3, o.getQuantidadeAceitesDesconectarAutomaticamente());
        assertArrayEquals(new String[]{"AAA-9999", "AAA9A99"}, o.getMascara_placa());
        assertEquals("São Paulo", o.getResponse().getNome_cidade());
        assertTrue(o.getResponse().getTermos_uso_habilitado());
        // O taxista 1 já aceitou os termos atuais.
        assertFalse(o.getResponse().getAceite_pendente());
        assertEquals(1, o.getResponse().getAreas_bloqueio().length);
        assertEquals(4, o.getResponse().getAreas_bloqueio()[0].getVertices().length);
    }

    @Test
    public void loginComSenhaCertaEErrada() {
        LoginTaxistaObj ok = login(LOGIN, SENHA, "token-login");
        assertTrue(ok.isSuccess());
        LoginTaxistaObj.LoginTaxistaJson dados = ok.getResponse();
        assertEquals("1", dados.getId());
        assertEquals("João da Silva", dados.getNome());
        assertEquals(LOGIN, dados.getLogin());
        assertEquals("1", dados.getBandeira_id());
        assertTrue(dados.isVeiculo_confirmado());
        assertEquals("ABC1D23", dados.getPlaca());
        assertNotNull(dados.getFoto_rosto());
        assertTrue(dados.getFoto_rosto().isValid());
        Taxista t = RotasCadastro.taxista(1);
        assertTrue(t.logado);
        assertEquals("token-login", t.token);

        Resposta r = new Resposta();
        LoginTaxistaObj errado = new LoginTaxistaObj();
        errado.setLogin(LOGIN);
        errado.setSenha("senha-errada");
        errado.setUser_id("token-errado");
        new LoginTaxistaService(ctx(), r).enviar(errado);
        aguardar(r);
        assertEquals("Login ou senha inválidos", r.erro);
        if (r.obj != null) {
            assertFalse(((DefaultObj) r.obj).isSuccess());
        }
        // A tentativa errada não troca a sessão aberta.
        assertEquals("token-login", RotasCadastro.taxista(1).token);
    }

    @Test
    public void logoutEncerraASessao() {
        assertTrue(login(LOGIN, SENHA, "token-logout").isSuccess());
        assertTrue(RotasCadastro.taxista(1).logado);

        LogoutTaxistaObj obj = new LogoutTaxistaObj();
        obj.setUser_id("token-logout");
        obj.setLogin(LOGIN);
        obj.setId("1");
        Resposta r = new Resposta();
        new LogoutTaxistaService(ctx(), r).enviar(obj);
        aguardar(r);

        assertTrue(((DefaultObj) r.obj).isSuccess());
        assertFalse(RotasCadastro.taxista(1).logado);
        assertNull(RotasCadastro.taxista(1).token);
    }

    @Test
    public void esqueciSenha() {
        EsqueciSenhaObj obj = new EsqueciSenhaObj();
        obj.setUser_id("token-senha");
        obj.setLogin(LOGIN);
        Resposta r = new Resposta();
        new EsqueciSenhaService(ctx(), r).enviar(obj);
        aguardar(r);
        EsqueciSenhaObj o = (EsqueciSenhaObj) r.obj;
        assertTrue(o.isSuccess());
        assertTrue(o.getResponse().getMensagem(), o.getResponse().getMensagem().contains(LOGIN));

        EsqueciSenhaObj desconhecido = new EsqueciSenhaObj();
        desconhecido.setUser_id("token-senha");
        desconhecido.setLogin("ninguem@central.com.br");
        Resposta r2 = new Resposta();
        new EsqueciSenhaService(ctx(), r2).enviar(desconhecido);
        aguardar(r2);
        assertEquals("Login não encontrado", r2.erro);
    }

    @Test
    public void termosAtuais() {
        Resposta r = new Resposta();
        new ObterTermoAtualService(ctx(), r).enviar(new ObterTermoAtualObj());
        aguardar(r);
        ObterTermoAtualObj o = (ObterTermoAtualObj) r.obj;
        assertTrue(o.isSuccess());
        ObterTermoAtualObj.ObterTermoAtualJson termos = o.getResponse();
        assertEquals("3", termos.getTermos_uso_id());
        assertEquals("2", termos.getPolitica_privacidade_id());
        assertTrue(termos.getTermos_uso().contains("Termos de uso"));
        assertTrue(termos.getPolitica_privacidade().contains("Política de privacidade"));
        assertEquals(3, termos.getTopicos().length);
        assertEquals("Localização", termos.getTopicos()[0].getTitulo());
        assertTrue(termos.getTopicos()[0].getIconeUrl(), termos.getTopicos()[0].getIconeUrl().endsWith("/icones/localizacao.svg"));
    }

    @Test
    public void dadosDoCadastroCadastrarEBuscar() {
        // Listas do cadastro; perto de Campinas a central de Campinas vem primeiro.
        ObterDadosCadastroObj dadosReq = new ObterDadosCadastroObj();
        dadosReq.setLatitude(-22.91);
        dadosReq.setLongitude(-47.06);
        Resposta r = new Resposta();
        new ObterDadosCadastroService(ctx(), r).enviar(dadosReq);
        aguardar(r);
        ObterDadosCadastroObj dados = (ObterDadosCadastroObj) r.obj;
        assertTrue(dados.isSuccess());
        assertEquals(3, dados.getResponse().getVeiculos().length);
        assertEquals("Táxi comum", dados.getResponse().getVeiculos()[0].getNome());
        assertTrue(dados.getResponse().getVeiculos()[0].getIcone_url().endsWith("/icones/carro.svg"));
        assertEquals(6, dados.getResponse().getVeiculos_cores().length);
        assertEquals(2, dados.getResponse().getGrupo_bandeiras().length);
        assertEquals(2, dados.getResponse().getGrupo_bandeiras()[0].getId());
        assertEquals(3, dados.getResponse().getDocumentos().length);
        assertTrue(dados.getResponse().isExibirCadastroPix());

        // Cadastro novo.
        String email = "novo" + System.nanoTime() + "@central.com.br";
        TratarCadastrarTaxistaObj cad = novoCadastro(email, "XYZ1A23");
        Resposta r2 = new Resposta();
        new TratarCadastrarTaxistaService(ctx(), r2).enviar(cad);
        aguardar(r2);
        TratarCadastrarTaxistaObj cadastrado = (TratarCadastrarTaxistaObj) r2.obj;
        assertTrue(r2.erro, cadastrado.isSuccess());
        String id = cadastrado.getResponse().getId();
        Taxista t = RotasCadastro.taxista(Integer.parseInt(id));
        assertEquals("Maria Souza", t.nome);
        assertEquals(email, t.login);
        assertEquals(2, t.bandeiraId);
        assertFalse(t.veiculoConfirmado);

        // O mesmo e-mail não pode ser cadastrado de novo.
        Resposta r3 = new Resposta();
        new TratarCadastrarTaxistaService(ctx(), r3).enviar(novoCadastro(email, "XYZ1A24"));
        aguardar(r3);
        assertEquals("email" + " - " + "E-mail já cadastrado", r3.erro);

        // O perfil salvo volta em campos planos.
        BuscarCadastroTaxistaObj busca = new BuscarCadastroTaxistaObj();
        busca.setId(id);
        busca.setUser_id("token-cadastro");
        Resposta r4 = new Resposta();
        new BuscarCadastroTaxistaService(ctx(), r4).enviar(busca);
        aguardar(r4);
        BuscarCadastroTaxistaObj perfil = (BuscarCadastroTaxistaObj) r4.obj;
        assertTrue(perfil.isSuccess());
        BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson json = perfil.getResponse();
        assertEquals("Maria Souza", json.getNome());
        assertEquals(email, json.getEmail());
        assertEquals("XYZ1A23", json.getPlaca());
        assertEquals("Onix", json.getModelo());
        assertEquals("2022", json.getAno_modelo());
        assertEquals("#000000", json.getCor());
        assertEquals(1, json.getVeiculo_tipo_id());
        assertEquals("3509502", json.getCidade_id());
        assertEquals("Campinas", json.getNome_cidade());
        assertEquals("SP", json.getUf());
        assertEquals("2", json.getBandeira_id());
    }

    private static TratarCadastrarTaxistaObj novoCadastro(String email, String placa) {
        TratarCadastrarTaxistaObj json = new TratarCadastrarTaxistaObj();
        json.setTermo_enviado(true);
        json.setTermos_uso_id("3");
        json.setPolitica_privacidade_id("2");
        json.setUser_id("token-cadastro");

        TratarCadastrarTaxistaObj.Taxista taxista = json.new Taxista();
        taxista.setId(null);
        taxista.setBandeira_id("2");
        taxista.setNome("Maria Souza");
        taxista.setEmail(email);
        taxista.setCpf("987.654.321-00");
        taxista.setSexo("F");
        taxista.setData_nascimento("1985-03-10");
        taxista.setTelefone("(019) 99876-5432");
        taxista.setNumero_cnh("98765432100");
        taxista.setEndereco("Avenida Francisco Glicério");
        taxista.setNumero_endereco("500");
        taxista.setBairro("Centro");
        taxista.setCep("13015-904");

        TratarCadastrarTaxistaObj.Cidade cidade = json.new Cidade();
        cidade.setNome_cidade("Campinas");
        cidade.setUf_id("35");
        taxista.setCidade(cidade);

        TratarCadastrarTaxistaObj.Taxista.Veiculo veiculo = taxista.new Veiculo();
        veiculo.setPlaca(placa);
        veiculo.setModelo("Onix");
        veiculo.setAno_modelo("2022");
        veiculo.setCor("#000000");
        veiculo.setVeiculo_tipo_id("1");
        taxista.setVeiculo(veiculo);

        json.setTaxista(taxista);
        return json;
    }

    @Test
    public void salvarEObterFoto() {
        byte[] foto = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        SalvarFotoObj obj = new SalvarFotoObj();
        obj.setUser_id("1");
        obj.setFoto(foto);
        obj.setTipo_foto("5");
        Resposta r = new Resposta();
        new SalvarFotoService(ctx(), r).enviar(obj);
        aguardar(r);
        SalvarFotoObj salvo = (SalvarFotoObj) r.obj;
        assertTrue(r.erro, salvo.isSuccess());
        String fotoId = salvo.getResponse().getId();
        assertTrue(salvo.getResponse().isValid());
        assertEquals(fotoId, String.valueOf(RotasCadastro.taxista(1).fotos.get("5")));

        ObterFotoObj pedido = new ObterFotoObj();
        pedido.setUser_id("token-foto");
        pedido.setId(fotoId);
        Resposta r2 = new Resposta();
        new ObterFotoService(ctx(), r2).enviar(pedido);
        aguardar(r2);
        assertNull(r2.erro);
        assertArrayEquals(foto, ((ObterFotoObj) r2.obj).getImageBytes());
    }

    @Test
    public void consultaDeCep() {
        final ViaCepObj[] achado = new ViaCepObj[1];
        final boolean[] fim = new boolean[2];
        new ViaCepService().obterDadosPorCep("01310-100", new ViaCepService.ViaCepServiceCallback() {
            @Override
            public void onSuccess(ViaCepObj obj) {
                achado[0] = obj;
                fim[0] = true;
            }

            @Override
            public void onError() {
                fim[0] = true;
            }
        });
        aguardar("CEP conhecido", () -> fim[0]);
        assertNotNull(achado[0]);
        assertEquals("Avenida Paulista", achado[0].getLogradouro());
        assertEquals("Bela Vista", achado[0].getBairro());
        assertEquals("São Paulo", achado[0].getLocalidade());
        assertEquals("SP", achado[0].getUf());

        final boolean[] erro = new boolean[1];
        new ViaCepService().obterDadosPorCep("99999-999", new ViaCepService.ViaCepServiceCallback() {
            @Override
            public void onSuccess(ViaCepObj obj) {
                fim[1] = true;
            }

            @Override
            public void onError() {
                erro[0] = true;
                fim[1] = true;
            }
        });
        aguardar("CEP desconhecido", () -> fim[1]);
        assertTrue(erro[0]);
    }

    @Test
    public void registroDeErroSoQuandoACentralPede() {
        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(ctx());
        config.setGravarLogErroApp(false);
        config.salvar(ctx());
        RegistrarErroService.registrar(ctx(), "Posicao", "Erro que a central não pediu");

        config.setGravarLogErroApp(true);
        config.salvar(ctx());
        String mensagem = "Erro de teste " + System.nanoTime();
        RegistrarErroService.registrar(ctx(), "Posicao", mensagem);
        aguardar("erro registrado no servidor", () -> {
            for (JsonObject e : RotasCadastro.errosRegistrados()) {
                if (e.get("mensagem").isJsonPrimitive() && mensagem.equals(e.get("mensagem").getAsString())) {
                    return e.get("tag").isJsonPrimitive() && "Posicao".equals(e.get("tag").getAsString());
                }
            }
            return false;
        });
        for (JsonObject e : RotasCadastro.errosRegistrados()) {
            assertFalse("Erro que a central não pediu".equals(e.get("mensagem").getAsString()));
        }
    }
}
