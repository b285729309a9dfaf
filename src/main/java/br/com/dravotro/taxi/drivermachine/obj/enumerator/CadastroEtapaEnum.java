/*
 * Describes each screen of the registration flow with a UI order, a title resource and an optional
 * error-text resource. Navigation works by order rather than by declaration position: getAnterior
 * and getProximo ask getEtapaAtOrder for the order one below or above. getEtapasOrdenado sorts
 * every step by order. getEtapasRegistro cuts that sorted array down to the five data-entry steps.
 * getEtapasIncompletas walks those five steps, collects the form values each one needs and returns
 * the steps with at least one value that Util.ehVazio reports as empty.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Enum com descrição de cada tela do fluxo de Cadastro
 *
 */
public enum CadastroEtapaEnum {

    ETAPA_LISTA_CENTRAIS(-1, R.string.cidades),
    ETAPA_DADOS_PESSOAIS(0, R.string.dadospessoais),
    ETAPA_FOTO_ROSTO(1, R.string.fotoRosto, R.string.descricaoErrorFotoRosto),
    ETAPA_ENDERECO(2, R.string.endereco),
    ETAPA_VEICULO(3, R.string.veiculo),
    ETAPA_FOTO_DOCUMENTOS(4, R.string.documentos, R.string.descricaoErrorFotoDocumentos),
    ETAPA_CONFIRMACAO(5, R.string.cadastro),
    ETAPA_AGRADECIMENTO(6, R.string.enviado);

    private int order;
    private int titulo;
    /**
     * Stays -1 unless the three-argument constructor sets it, so only ETAPA_FOTO_ROSTO and
     * ETAPA_FOTO_DOCUMENTOS have an error text; getDescricaoError returns null for the other
     * steps.
     */
    private int descricaoError = -1;

    CadastroEtapaEnum(int order, int titulo) {
        this.order = order;
        this.titulo = titulo;
    }

    CadastroEtapaEnum(int order, int titulo, int descricaoError) {
        this.order = order;
        this.titulo = titulo;
        this.descricaoError = descricaoError;
    }

    /**
     * @return Número relacionado a ordem de UI da etapa, e.g.: ETAPA_LISTA_CENTRAIS tem ordem -1
     */
    public int getOrdem() {
        return order;
    }

    /**
     * @param context Contexto
     * @return Título de UI da etapa, e.g.: R.string.cidades
     */
    public String getTitulo(Context context) {
        // Returns null if no title resource is set; every constant declared here passes one.
        return titulo != -1 ? context.getString(titulo) : null ;
    }

    /**
     * @param context Contexto
     * @return Descrição de mensagem de erro, e.g.: Mensagem de erro ao tentar enviar Documentos
     */
    public String getDescricaoError(Context context) {
        return descricaoError != -1 ? context.getString(descricaoError) : null ;
    }

    /**
     * @return Ordem da etapa mais um, e.g: ETAPA_DADOS_PESSOAIS tem número 1
     */
    public int getNumeroEtapa() {
        // Shifts the zero-based order to a one-based step number, e.g. ETAPA_LISTA_CENTRAIS (-1)
        // gives 0 and ETAPA_AGRADECIMENTO (6) gives 7.
        return getOrdem() + 1;
    }

    /**
     * @return Contagem total de etapas
     */
    public static int getTotalDeEtapas() {
        return CadastroEtapaEnum.values().length;
    }

    /**
     * @return Contagem total de etapas descontando as 3 etapas que não são de registro efetivo do usuário
     */
    public static int getTotalDeEtapasDeRegistro() {
        // With the eight declared steps this gives 8 - 3 = 5, the same count that
        // getEtapasRegistro returns.
        return getTotalDeEtapas() - 3;
    }

    /**
     * @return Etapas de registro (Descartando ETAPA_LISTA_CENTRAIS, ETAPA_CONFIRMACAO e ETAPA_AGRADECIMENTO)
     */
    public static CadastroEtapaEnum[] getEtapasRegistro() {
        // Works on the array sorted by order, so the slice below depends on order values, not on
        // declaration position.
        CadastroEtapaEnum[] values = getEtapasOrdenado();
        int from     = 1;
        // The upper bound of copyOfRange is exclusive, so with 8 steps it copies indices 1 to 5
        // (ETAPA_DADOS_PESSOAIS to ETAPA_FOTO_DOCUMENTOS), leaving out the first step and the last
        // two.
        int to       = values.length-2;

        return Arrays.copyOfRange(values, from, to);
    }

    public static List<CadastroEtapaEnum> getEtapasIncompletas(CadTaxiObj formInput, ObterDadosCadastroObj.ObterDadosCadastroJson cadastroData) {

        List<CadastroEtapaEnum> etapasAserCompletadas = new ArrayList<>();

        // Reassigned for each step by the switch, so every step returned by getEtapasRegistro
        // needs a case there; a step without a case would recheck the previous step's values, or
        // hit null on the first pass.
        Object[] valoresParaVerificarSeEstaoVazio = null;

        for(CadastroEtapaEnum etapa : getEtapasRegistro()) {
            switch(etapa) {
                case ETAPA_DADOS_PESSOAIS:
                    valoresParaVerificarSeEstaoVazio = new Object[] {
                            formInput.getNomeCompleto(),
                            formInput.getEmail(),
                            formInput.getCpf(),
                            formInput.getTelefone(),
                            formInput.getDataNascimento(),
                            formInput.getSexo()
                    };
                    break;
                case ETAPA_FOTO_ROSTO:
                    // When an existing registration is being edited, the attached face photo is
                    // checked instead of the newly taken one.
                    valoresParaVerificarSeEstaoVazio = new Object[] {(formInput.isAlterandoCadastro() ? formInput.getFotoRostoAnexo() : formInput.getFotoRosto())};
                    break;
                case ETAPA_ENDERECO:
                    valoresParaVerificarSeEstaoVazio = new Object[] {
                            formInput.getCep(),
                            formInput.getEndereco(),
                            formInput.getBairro(),
                            formInput.getUf(),
                            formInput.getCidade()
                    };
                    break;
                case ETAPA_VEICULO:
                    // Colour is required only if the selected vehicle type is found in
                    // cadastroData and that entry asks for it; if no entry matches the form's type
                    // id, colour stays optional.
                    boolean exigirIdentificadorDoVeiculo = false;

                    for (ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo : cadastroData.getVeiculos()) {
                        if (veiculo.getId() == formInput.getVeiculo_tipo_id()) {
                            exigirIdentificadorDoVeiculo = veiculo.isExigir_cor();
                            break;
                        }
                    }

                    if (formInput.isExibirFormulario()) {
                        if (exigirIdentificadorDoVeiculo) {
                            valoresParaVerificarSeEstaoVazio = new Object[]{
                                    formInput.getNumero_cnh(),
                                    formInput.getPlaca(),
                                    formInput.getModelo(),
                                    formInput.getAnoModelo(),
                                    formInput.getCorVeiculo()
                            };
                        } else {
                            valoresParaVerificarSeEstaoVazio = new Object[]{
                                    formInput.getNumero_cnh(),
                                    formInput.getPlaca(),
                                    formInput.getModelo(),
                                    formInput.getAnoModelo()
                            };
                        }
                    } else {
                        // An empty array makes the check loop run zero times, so a hidden vehicle
                        // form never marks this step as incomplete.
                        valoresParaVerificarSeEstaoVazio = new Object[0];
                    }
                    break;
                case ETAPA_FOTO_DOCUMENTOS:
                    List<Object> listaDocumentosVeiculo = new ArrayList<>();
                    // One value is checked per document type the server lists; if the list is
                    // empty, the step counts as complete.
                    for(ObterDadosCadastroObj.ObterDadosCadastroJson.Documento documento  : cadastroData.getDocumentosPorVeiculo()) {
                        if (formInput.isAlterandoCadastro()) {
                            listaDocumentosVeiculo.add(formInput.getFotoAnexoDocumento(documento.getTipo()));
                        } else {
                            listaDocumentosVeiculo.add(formInput.getFoto(documento.getTipo()));
                        }
                    }
                    valoresParaVerificarSeEstaoVazio = listaDocumentosVeiculo.toArray(new Object[listaDocumentosVeiculo.size()]);
                    break;
            }

            // The first empty value adds the step and breaks, so each step appears in the result
            // at most once, in sorted order.
            for (Object dado : valoresParaVerificarSeEstaoVazio) {
                if (Util.ehVazio(dado)) {
                    etapasAserCompletadas.add(etapa);
                    break;
                }
            }
        }

        return etapasAserCompletadas;
    }

    /**
     * @return Todas as etapas ordenadas pela ordem
     */
    public static CadastroEtapaEnum[] getEtapasOrdenado() {
        CadastroEtapaEnum[] values = CadastroEtapaEnum.values();
        // Sorts in ascending order. values() returns a new array on each call, so sorting it does
        // not affect other callers.
        Arrays.sort(values, (etapa1, etapa2) -> {
            if (etapa1.getOrdem() < etapa2.getOrdem()) {
                return -1;
            } else if (etapa1.getOrdem() > etapa2.getOrdem()) {
                return 1;
            }

            return 0;
        });
        return values;
    }

    /**
     * Returns null at the start of the flow, e.g. ETAPA_LISTA_CENTRAIS looks for order -2.
     */
    public CadastroEtapaEnum getAnterior() {
        int etapaAnteriorOrdem = getOrdem()-1;
        return getEtapaAtOrder(etapaAnteriorOrdem);
    }

    /**
     * Returns null after the last step, e.g. ETAPA_AGRADECIMENTO looks for order 7.
     */
    public CadastroEtapaEnum getProximo() {
        int etapaProxima = getOrdem() + 1;
        return getEtapaAtOrder(etapaProxima);
    }

    /**
     * Linear search on the order value. It returns null when no step has that order.
     */
    public static CadastroEtapaEnum getEtapaAtOrder(int ordem) {
        for (CadastroEtapaEnum etapa : CadastroEtapaEnum.values()) {
            if (etapa.order == ordem) {
                return etapa;
            }
        }

        return null;
    }

}
