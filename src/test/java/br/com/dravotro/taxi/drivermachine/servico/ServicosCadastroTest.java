/*
 * Calls the login, password, terms, registration, photo, postal-code and error-log services as the
 * app does, mostly through chamar with the service constructor and sucesso for the parsed object.
 * The parsed fields are then compared with the data served by the servidor routes. Several tests
 * also read the server side directly through RotasCadastro, such as the stored driver, its photo
 * ids or the recorded errors. The registration and error tests build values from nanoTime so
 * repeated runs don't collide with earlier data. ViaCepService is driven through its own callback,
 * and its results are awaited with aguardar.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.dravotro.taxi.drivermachine.ApoioTeste;
import br.com.dravotro.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.EsqueciSenhaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterFotoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SalvarFotoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.externalservices.ViaCepService.ViaCepObj;
import br.com.dravotro.taxi.drivermachine.servico.externalservices.ViaCepService.ViaCepService;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.Taxista;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Os serviços do início, login, recuperação de senha, termos, cadastro, fotos, CEP e registro de
 * erros, chamados como o aplicativo os chama, contra o servidor stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicosCadastroTest extends ApoioTeste {

    /**
     * Login of an existing driver. The password reset message must contain it.
     */
    private static final String LOGIN = "motorista@central.com.br";

    @Test
    public void configuracaoDaCentral() {
        ConfiguracaoObj req = new ConfiguracaoObj();
        req.setTaxistaId("1");
        // The request sets driver id 1, the same driver the comment below describes as having
        // accepted the terms.
        ConfiguracaoObj o = sucesso(chamar(ConfiguracaoTaxistaService::new, req));
        assertEquals("15", o.getTempoEspera());
        assertEquals("R$", o.getSiglaMoeda());
        assertEquals(3, o.getQuantidadeAceitesDesconectarAutomaticamente());
        assertArrayEquals(new String[]{"AAA-9999", "AAA9A99"}, o.getMascara_placa());
        assertEquals("São Paulo", o.getResponse().getNome_cidade());
        assertTrue(o.getResponse().getTermos_uso_habilitado());
        // O taxista 1 já aceitou os termos atuais.
        assertFalse(o.getResponse().getAceite_pendente());
        // One blocked area with four vertices.
        assertEquals(1, o.getResponse().getAreas_bloqueio().length);
        assertEquals(4, o.getResponse().getAreas_bloqueio()[0].getVertices().length);
    }

    @Test
    public void esqueciSenha() {
        EsqueciSenhaObj obj = new EsqueciSenhaObj();
        obj.setUser_id("token-senha");
        obj.setLogin(LOGIN);
        EsqueciSenhaObj o = sucesso(chamar(EsqueciSenhaService::new, obj));
        // The message doubles as the assertion text, so a failure shows what the server answered.
        assertTrue(o.getResponse().getMensagem(), o.getResponse().getMensagem().contains(LOGIN));

        EsqueciSenhaObj desconhecido = new EsqueciSenhaObj();
        desconhecido.setUser_id("token-senha");
        desconhecido.setLogin("ninguem@central.com.br");
        // An unknown login does not succeed. The server's message comes back in erro.
        Resposta r2 = chamar(EsqueciSenhaService::new, desconhecido);
        assertEquals("Login não encontrado", r2.erro);
    }

    @Test
    public void termosAtuais() {
        ObterTermoAtualObj o = sucesso(chamar(ObterTermoAtualService::new, new ObterTermoAtualObj()));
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
        ObterDadosCadastroObj dados = sucesso(chamar(ObterDadosCadastroService::new, dadosReq));
        assertEquals(3, dados.getResponse().getVeiculos().length);
        assertEquals("Táxi comum", dados.getResponse().getVeiculos()[0].getNome());
        assertTrue(dados.getResponse().getVeiculos()[0].getIcone_url().endsWith("/icones/carro.svg"));
        assertEquals(6, dados.getResponse().getVeiculos_cores().length);
        assertEquals(2, dados.getResponse().getGrupo_bandeiras().length);
        // The first flag group has id 2, the central that these coordinates place first.
        assertEquals(2, dados.getResponse().getGrupo_bandeiras()[0].getId());
        assertEquals(3, dados.getResponse().getDocumentos().length);
        assertTrue(dados.getResponse().isExibirCadastroPix());

        // Cadastro novo.
        String email = "novo" + System.nanoTime() + "@central.com.br";
        // The second attempt below changes only the plate, XYZ1A23 to XYZ1A24, so its failure can
        // come only from the repeated e-mail.
        TratarCadastrarTaxistaObj cad = novoCadastro(email, "XYZ1A23");
        TratarCadastrarTaxistaObj cadastrado = sucesso(chamar(TratarCadastrarTaxistaService::new, cad));
        String id = cadastrado.getResponse().getId();
        // The id comes back as a string and is parsed to look up the stored driver.
        Taxista t = RotasCadastro.taxista(Integer.parseInt(id));
        assertEquals("Maria Souza", t.nome);
        assertEquals(email, t.login);
        assertEquals(2, t.bandeiraId);
        // A new registration starts with its vehicle not yet confirmed.
        assertFalse(t.veiculoConfirmado);

        // O mesmo e-mail não pode ser cadastrado de novo.
        Resposta r3 = chamar(TratarCadastrarTaxistaService::new, novoCadastro(email, "XYZ1A24"));
        // The error text joins the field name and the message with " - ".
        assertEquals("email" + " - " + "E-mail já cadastrado", r3.erro);

        // O perfil salvo volta em campos planos.
        BuscarCadastroTaxistaObj busca = new BuscarCadastroTaxistaObj();
        busca.setId(id);
        busca.setUser_id("token-cadastro");
        BuscarCadastroTaxistaObj perfil = sucesso(chamar(BuscarCadastroTaxistaService::new, busca));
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

    @Test
    public void salvarEObterFoto() {
        byte[] foto = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        SalvarFotoObj obj = new SalvarFotoObj();
        obj.setUser_id("1");
        obj.setFoto(foto);
        // The photo type "5" is also the key under which the stored driver's photos map keeps the
        // new id, as the next assertion reads it.
        obj.setTipo_foto("5");
        SalvarFotoObj salvo = sucesso(chamar(SalvarFotoService::new, obj));
        String fotoId = salvo.getResponse().getId();
        assertTrue(salvo.getResponse().isValid());
        assertEquals(fotoId, String.valueOf(RotasCadastro.taxista(1).fotos.get("5")));

        ObterFotoObj pedido = new ObterFotoObj();
        pedido.setUser_id("token-foto");
        pedido.setId(fotoId);
        // ObterFotoService takes the Resposta holder as its callback directly, and aguardar waits
        // on that holder.
        Resposta r2 = new Resposta();
        new ObterFotoService(app(), r2).enviar(pedido);
        aguardar(r2);
        assertNull(r2.erro);
        // The whole array is compared, so the photo must come back byte for byte as it was saved.
        assertArrayEquals(foto, ((ObterFotoObj) r2.obj).getImageBytes());
    }

    @Test
    public void consultaDeCep() {
        // The arrays let the anonymous callbacks report out. fim has one flag per lookup, so each
        // wait watches only its own call.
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
        // This postal code is unknown to the server, so the lookup must end in onError.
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
        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(app());
        config.setGravarLogErroApp(false);
        config.salvar(app());
        // With the flag off, this call must send nothing. The loop at the end checks that its
        // message never reached the server.
        RegistrarErroService.registrar(app(), "Posicao", "Erro que a central não pediu");

        config.setGravarLogErroApp(true);
        config.salvar(app());
        // nanoTime makes the message unique, so the wait cannot match an error left by an earlier
        // run.
        String mensagem = "Erro de teste " + System.nanoTime();
        RegistrarErroService.registrar(app(), "Posicao", mensagem);
        aguardar("erro registrado no servidor", () -> {
            for (JsonObject e : RotasCadastro.errosRegistrados()) {
                if (e.get("mensagem").isJsonPrimitive() && mensagem.equals(e.get("mensagem").getAsString())) {
                    return e.get("tag").isJsonPrimitive() && "Posicao".equals(e.get("tag").getAsString());
                }
            }
            return false;
        });
        // The absence of the first message is checked only after the second one has been seen on
        // the server.
        for (JsonObject e : RotasCadastro.errosRegistrados()) {
            assertFalse("Erro que a central não pediu".equals(e.get("mensagem").getAsString()));
        }
    }
}
