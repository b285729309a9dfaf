package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CidadeObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Listas de estados (UF) e de cidades usadas no endereço do cadastro. As listas vêm do servidor
 * e ficam guardadas no aparelho; uma lista já guardada não é pedida de novo. Enquanto o servidor
 * não devolve as UFs, vale a tabela de estados do IBGE (o id é o código IBGE da UF).
 */
public class EnderecoUtil {

    private static final String PREFS = "SHARED_PREFS_ENDERECO";
    private static final String CHAVE_UFS = "EnderecoUtil_ufs";
    /**
     * This is a prefix. The UF sigla is appended for each list, as in "EnderecoUtil_cidades_SP".
     */
    private static final String CHAVE_CIDADES = "EnderecoUtil_cidades_";

    private static final String URL_UFS = "endereco/ufs";
    private static final String URL_CIDADES = "endereco/cidades";

    /**
     * Código IBGE, sigla e nome de cada unidade da federação.
     */
    private static final String[][] UFS_IBGE = {
            {"12", "AC", "Acre"}, {"27", "AL", "Alagoas"}, {"16", "AP", "Amapá"},
            {"13", "AM", "Amazonas"}, {"29", "BA", "Bahia"}, {"23", "CE", "Ceará"},
            {"53", "DF", "Distrito Federal"}, {"32", "ES", "Espírito Santo"}, {"52", "GO", "Goiás"},
            {"21", "MA", "Maranhão"}, {"51", "MT", "Mato Grosso"}, {"50", "MS", "Mato Grosso do Sul"},
            {"31", "MG", "Minas Gerais"}, {"15", "PA", "Pará"}, {"25", "PB", "Paraíba"},
            {"41", "PR", "Paraná"}, {"26", "PE", "Pernambuco"}, {"22", "PI", "Piauí"},
            {"33", "RJ", "Rio de Janeiro"}, {"24", "RN", "Rio Grande do Norte"},
            {"43", "RS", "Rio Grande do Sul"}, {"11", "RO", "Rondônia"}, {"14", "RR", "Roraima"},
            {"42", "SC", "Santa Catarina"}, {"35", "SP", "São Paulo"}, {"28", "SE", "Sergipe"},
            {"17", "TO", "Tocantins"}
    };

    /**
     * Null until a list is read from the device or received from the server. While it is null,
     * getUFs falls back to UFS_IBGE.
     */
    private static UFJson[] listaUFs;
    /**
     * Keys are the upper-case two-letter siglas from siglaDe, and only non-empty lists are stored.
     * Access is guarded by the class lock.
     */
    private static final Map<String, CidadeObj.CidadeJson[]> cidadesPorUF = new HashMap<>();

    /**
     * Carrega as UFs guardadas e, se ainda não há lista, pede ao servidor sem aguardar.
     */
    public static void setListaUFs(Context ctx) {
        setListaUFs(ctx, false, null);
    }

    /**
     * Carrega as UFs guardadas no aparelho; sem lista guardada, pede a lista ao servidor.
     *
     * @param exibirMensagemErro Se o serviço exibe as suas mensagens de erro
     * @param callback           Chamado quando o servidor responder (só se a busca foi iniciada)
     * @return O serviço iniciado, ou null quando a lista já estava no aparelho ou a busca não pôde
     * ser iniciada (o callback não será chamado)
     */
    public static synchronized CoreCommOkHttp setListaUFs(final Context ctx, boolean exibirMensagemErro, final ICallback callback) {
        // The service and its callback outlive this call, so they hold the application context
        // rather than the caller's.
        final Context appCtx = ctx.getApplicationContext();

        // A failed or empty read leaves the field null, so the next call reads storage again.
        if (listaUFs == null) {
            listaUFs = ler(appCtx, CHAVE_UFS, UFJson[].class);
        }
        if (listaUFs != null) {
            return null;
        }

        // The callback runs outside this method's lock, so it takes the class lock just to set the
        // field. A failed or empty answer keeps listaUFs null, and the next call asks again. The
        // caller's callback receives the answer either way.
        ListarUFsService service = new ListarUFsService(appCtx, (erro, resposta) -> {
            if (resposta instanceof UFObj && ((UFObj) resposta).isSuccess()) {
                UFJson[] ufs = ((UFObj) resposta).getResponse();
                if (ufs != null && ufs.length > 0) {
                    synchronized (EnderecoUtil.class) {
                        listaUFs = ufs;
                    }
                    gravar(appCtx, CHAVE_UFS, ufs);
                }
            }
            if (callback != null) {
                callback.callback(erro, resposta);
            }
        });
        service.setShowProgress(false);
        service.setShowErrorMessage(exibirMensagemErro);

        return service.enviar(null) ? service : null;
    }

    /**
     * Carrega as cidades da UF guardadas no aparelho; sem lista guardada, pede a lista ao
     * servidor.
     *
     * @param uf       Sigla da UF
     * @param callback Chamado quando o servidor responder (só se a busca foi iniciada)
     * @return O serviço iniciado, ou null quando a lista já estava no aparelho ou a busca não pôde
     * ser iniciada (o callback não será chamado)
     */
    public static synchronized CoreCommOkHttp setCidadesFromUF(final Context ctx, String uf, final ICallback callback) {
        final Context appCtx = ctx.getApplicationContext();
        // Only the first two characters are used, so "SP" and "sp - São Paulo" share one entry.
        final String sigla = siglaDe(uf);
        if (sigla == null) {
            return null;
        }

        // Storage is read only until the list is in memory; after that the map answers.
        if (!cidadesPorUF.containsKey(sigla)) {
            CidadeObj.CidadeJson[] guardadas = ler(appCtx, CHAVE_CIDADES + sigla, CidadeObj.CidadeJson[].class);
            if (guardadas != null) {
                cidadesPorUF.put(sigla, guardadas);
            }
        }
        if (cidadesPorUF.containsKey(sigla)) {
            return null;
        }

        ListarCidadesService service = new ListarCidadesService(appCtx, sigla, (erro, resposta) -> {
            if (resposta instanceof CidadeObj && ((CidadeObj) resposta).isSuccess()) {
                CidadeObj.CidadeJson[] cidades = ((CidadeObj) resposta).getResponse();
                // Lista vazia não é guardada: a central pode ainda não ter cidades nessa UF
                if (cidades != null && cidades.length > 0) {
                    synchronized (EnderecoUtil.class) {
                        cidadesPorUF.put(sigla, cidades);
                    }
                    gravar(appCtx, CHAVE_CIDADES + sigla, cidades);
                }
            }
            if (callback != null) {
                callback.callback(erro, resposta);
            }
        });
        service.setShowProgress(false);
        service.setShowErrorMessage(false);

        return service.enviar(null) ? service : null;
    }

    /**
     * As cidades da UF já carregadas por setCidadesFromUF, em ordem alfabética; null se não há.
     */
    public static synchronized CidadeObj.CidadeJson[] getCidadesFromUF(String uf) {
        String sigla = siglaDe(uf);
        CidadeObj.CidadeJson[] cidades = sigla != null ? cidadesPorUF.get(sigla) : null;
        if (cidades == null) {
            return null;
        }

        // Sorting a copy keeps the cached array in server order for other callers.
        CidadeObj.CidadeJson[] ordenadas = cidades.clone();
        Arrays.sort(ordenadas, Comparator.comparing(c -> Util.getSafeString(c.getNome()).toLowerCase(Util.getBrasilLocale())));
        return ordenadas;
    }

    /**
     * Os estados no formato "SP - São Paulo", em ordem de sigla.
     */
    public static synchronized String[] getStringArrayUFs() {
        // Without a server list this is the IBGE table, so the result is never empty.
        UFJson[] ufs = getUFs();
        String[] textos = new String[ufs.length];
        for (int i = 0; i < ufs.length; i++) {
            textos[i] = ufs[i].getSigla() + " - " + ufs[i].getNome();
        }
        // Every entry starts with its sigla, so sorting the whole text orders by sigla: "AC -
        // Acre" comes before "AL - Alagoas".
        Arrays.sort(textos);
        return textos;
    }

    /**
     * O id da UF no servidor a partir da sigla (ou de um texto que começa pela sigla, como os de
     * getStringArrayUFs); null se a UF não é conhecida.
     */
    public static synchronized String getIdFromUF(Object uf) {
        // toString lets a spinner item or a plain string be passed.
        String sigla = siglaDe(uf != null ? uf.toString() : null);
        if (sigla == null) {
            return null;
        }

        for (UFJson item : getUFs()) {
            // Case is ignored on the server's side as well.
            if (sigla.equalsIgnoreCase(item.getSigla())) {
                return item.getId();
            }
        }
        return null;
    }

    /**
     * This is not synchronized itself; every caller holds the class lock. The fallback is built
     * anew on each call, and until the server list arrives its ids are the IBGE codes.
     */
    private static UFJson[] getUFs() {
        if (listaUFs != null) {
            return listaUFs;
        }

        UFJson[] ufs = new UFJson[UFS_IBGE.length];
        for (int i = 0; i < UFS_IBGE.length; i++) {
            ufs[i] = new UFJson(UFS_IBGE[i][0], UFS_IBGE[i][1], UFS_IBGE[i][2]);
        }
        return ufs;
    }

    private static String siglaDe(String uf) {
        // Fewer than two non-blank characters is no sigla. " rj " becomes "RJ". Locale.ROOT keeps
        // upper-casing independent of the device language.
        if (uf == null || uf.trim().length() < 2) {
            return null;
        }
        return uf.trim().substring(0, 2).toUpperCase(Locale.ROOT);
    }

    private static <T> T ler(Context ctx, String chave, Class<T> tipo) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(chave, null);
        // A missing or empty value means nothing is stored.
        if (Util.ehVazio(json)) {
            return null;
        }

        try {
            // An unparsable value is logged and treated as absent, so the list is requested again
            // and the value overwritten.
            return new Gson().fromJson(json, tipo);
        } catch (JsonSyntaxException e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    /**
     * apply writes in the background. Memory already holds the list, so readers do not wait for
     * it.
     */
    private static void gravar(Context ctx, String chave, Object valor) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(chave, new Gson().toJson(valor))
                .apply();
    }

    /**
     * Unidade da federação: id no servidor, sigla e nome.
     */
    public static class UFJson implements Serializable {
        private static final long serialVersionUID = 5177640394816254031L;

        private String id;
        private String sigla;
        private String nome;

        public UFJson(String id, String sigla, String nome) {
            this.id = id;
            this.sigla = sigla;
            this.nome = nome;
        }

        public String getId() {
            return id;
        }

        public String getSigla() {
            return sigla;
        }

        public String getNome() {
            return nome;
        }
    }

    /**
     * Resposta da lista de UFs.
     */
    public static class UFObj extends DefaultObj {
        private static final long serialVersionUID = -2471358871094839150L;

        private UFJson[] response;

        public UFJson[] getResponse() {
            return response;
        }
    }

    /**
     * GET endereco/ufs: todas as UFs.
     */
    private static class ListarUFsService extends CoreCommOkHttp {
        ListarUFsService(Context ctx, ICallback callback) {
            super(ctx, callback, URL_UFS, true);
        }

        @Override
        public boolean enviar(DefaultObj obj) {
            // The argument is ignored; the request carries at most the parameters from
            // prepareToSend.
            return enviar();
        }

        @Override
        protected Serializable prepareToReceive(String json) {
            return new Gson().fromJson(json, UFObj.class);
        }
    }

    /**
     * GET endereco/cidades?uf=SP: as cidades de uma UF.
     */
    private static class ListarCidadesService extends CoreCommOkHttp {
        private final String uf;

        ListarCidadesService(Context ctx, String uf, ICallback callback) {
            super(ctx, callback, URL_CIDADES, true);
            this.uf = uf;
        }

        @Override
        public boolean enviar(DefaultObj obj) {
            return enviar();
        }

        @Override
        protected Map<String, Object> prepareToSend() {
            Map<String, Object> params = new HashMap<>();
            // The sigla was already upper-cased by siglaDe.
            params.put("uf", uf);
            return params;
        }

        @Override
        protected Serializable prepareToReceive(String json) {
            return new Gson().fromJson(json, CidadeObj.class);
        }
    }
}
