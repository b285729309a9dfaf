package br.com.dravotro.taxi.drivermachine.obj.telas;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.enumerator.FotoTypeEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Dados do formulário de cadastro (ou de alteração do cadastro) do taxista, preenchidos etapa a
 * etapa e enviados no final. Fica só em memória, numa instância única por processo.
 */
public class CadTaxiObj {

    /**
     * Lazily created by getInstance and shared by every step of the form. Data survives between
     * screens until apagar or setDadosFromBuscarCadastro overwrites it.
     */
    private static CadTaxiObj instance;

    private boolean alterandoCadastro;

    // Termos e central escolhida
    private String termosUsoId;
    private String policaPrivacidadeId;
    private String bandeiraSelecionadaId;

    // Dados pessoais
    private String nomeCompleto;
    private String email;
    private String cpf;
    private String telefone;
    private Date dataNascimento;
    /**
     * Código do SexoEnum (getData), por exemplo "M".
     */
    private String sexo;
    private String chavePix;

    // Endereço
    private String cep;
    private String endereco;
    private String numero_endereco;
    private String complemento;
    private String bairro;
    private String cidade;
    private String cidade_id;
    private String uf;

    // Veículo
    private int veiculo_tipo_id;
    private String placa;
    private String modelo;
    private String anoModelo;
    /**
     * Hexadecimal da cor, como enviado pelo servidor na lista de cores.
     */
    private String corVeiculo;
    private String numero_cnh;
    /**
     * O tipo de veículo escolhido pede o formulário / a foto do documento do veículo. Começam
     * true, para que as etapas contem como pendentes até o tipo ser escolhido.
     */
    private boolean exibirFormulario = true;
    private boolean exibirDocumentoVeiculo = true;
    private boolean tipoVeiculoAlterado;

    // Fotos tiradas (JPEG) e fotos já salvas no servidor, por tipo de documento
    private byte[] fotoRosto;
    private FotoAnexo fotoRostoAnexo;
    private HashMap<String, byte[]> fotos = new HashMap<>();
    private HashMap<String, FotoAnexo> fotosAnexo = new HashMap<>();

    private CadTaxiObj() {
    }

    /**
     * Synchronized so two threads calling this for the first time cannot each create an instance
     * and end up filling different copies of the form.
     */
    public static synchronized CadTaxiObj getInstance() {
        if (instance == null) {
            instance = new CadTaxiObj();
        }
        return instance;
    }

    /**
     * Tipo enviado em tipo_foto ao salvar a foto do rosto.
     */
    public static String getTipoFotoRosto() {
        return FotoTypeEnum.FOTO_ROSTO.getData();
    }

    /**
     * Volta todos os campos ao estado inicial de um cadastro novo.
     */
    public void apagar() {
        alterandoCadastro = false;
        termosUsoId = null;
        policaPrivacidadeId = null;
        bandeiraSelecionadaId = null;

        nomeCompleto = null;
        email = null;
        cpf = null;
        telefone = null;
        dataNascimento = null;
        sexo = null;
        chavePix = null;

        cep = null;
        endereco = null;
        numero_endereco = null;
        complemento = null;
        bairro = null;
        cidade = null;
        cidade_id = null;
        uf = null;

        // 0 means no vehicle type chosen. apagarDadosVeiculo keeps the type and the two exibir
        // flags, so apagar resets them itself.
        veiculo_tipo_id = 0;
        apagarDadosVeiculo();
        exibirFormulario = true;
        exibirDocumentoVeiculo = true;
        tipoVeiculoAlterado = false;

        fotoRosto = null;
        fotoRostoAnexo = null;
        // Both taken photos and photos saved on the server are dropped, so a new registration
        // starts with no document photo of any kind.
        fotos.clear();
        fotosAnexo.clear();
    }

    /**
     * Limpa os campos do formulário do veículo; o tipo de veículo escolhido é mantido.
     */
    public void apagarDadosVeiculo() {
        placa = null;
        modelo = null;
        anoModelo = null;
        corVeiculo = null;
        numero_cnh = null;
    }

    /**
     * Preenche o formulário com o cadastro salvo no servidor, para alteração. A data de nascimento
     * chega no formato SQL (yyyy-MM-dd). Sem foto do rosto na resposta, usa a foto guardada no
     * TaxiSetupObj.
     */
    public void setDadosFromBuscarCadastro(Context context, BuscarCadastroTaxistaJson json) {
        // A null response changes nothing. Data from any earlier load or edit stays, and
        // alterandoCadastro is never set here.
        if (json == null) return;

        this.bandeiraSelecionadaId = json.getBandeira_id();

        this.nomeCompleto = json.getNome();
        this.email = json.getEmail();
        this.cpf = json.getCpf();
        this.telefone = json.getTelefone();
        this.sexo = json.getSexo();
        this.chavePix = json.getChavePix();
        // Cleared first, so a missing or unparseable date never leaves the previous date in place.
        // For example, "1990-05-20" becomes 20 May 1990 at midnight in the device time zone.
        this.dataNascimento = null;
        if (json.getData_nascimento() != null) {
            try {
                this.dataNascimento = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(json.getData_nascimento());
            } catch (ParseException e) {
                this.dataNascimento = null;
            }
        }

        this.cep = json.getCep();
        this.endereco = json.getEndereco();
        this.numero_endereco = json.getNumero_endereco();
        this.complemento = json.getComplemento();
        this.bairro = json.getBairro();
        this.cidade = json.getNome_cidade();
        this.cidade_id = json.getCidade_id();
        this.uf = json.getUf();

        // Only the type id is loaded. exibirFormulario, exibirDocumentoVeiculo and
        // tipoVeiculoAlterado keep whatever values they already had.
        this.veiculo_tipo_id = json.getVeiculo_tipo_id();
        this.placa = json.getPlaca();
        this.modelo = json.getModelo();
        this.anoModelo = json.getAno_modelo();
        this.corVeiculo = json.getCor();
        this.numero_cnh = json.getNumero_cnh();

        // The photo stored in TaxiSetupObj is used only when the response has none, so the
        // response always wins.
        this.fotoRostoAnexo = json.getFoto_rosto();
        if (this.fotoRostoAnexo == null) {
            this.fotoRostoAnexo = TaxiSetupObj.carregar(context).getFotoRosto();
        }
        // Emptied before refilling so saved photos from an earlier load do not survive. Photos
        // already taken (fotos, fotoRosto) are kept.
        this.fotosAnexo.clear();
        if (json.getFotos_documentos() != null) {
            // Entries are copied into this object's own map, so removerFoto and
            // setFotoAnexoDocumento never change the map held by the response.
            for (Map.Entry<String, FotoAnexo> foto : json.getFotos_documentos().entrySet()) {
                this.fotosAnexo.put(foto.getKey(), foto.getValue());
            }
        }
    }

    /**
     * Foto tirada para o documento do tipo informado (JPEG), ou null.
     */
    public byte[] getFoto(String tipo) {
        return fotos.get(tipo);
    }

    /**
     * Guarda a foto do documento; null apaga a foto desse tipo.
     */
    public void setFoto(String tipo, byte[] foto) {
        // A null photo removes the key instead of mapping it to null. A type then has either a
        // real photo or no entry.
        if (foto == null) {
            fotos.remove(tipo);
        } else {
            fotos.put(tipo, foto);
        }
    }

    /**
     * Apaga a foto tirada e a foto salva no servidor do documento do tipo informado.
     */
    public void removerFoto(String tipo) {
        // Unlike setFoto(tipo, null), this also drops the server copy, so neither photo of this
        // type remains.
        fotos.remove(tipo);
        fotosAnexo.remove(tipo);
    }

    public FotoAnexo getFotoAnexoDocumento(String tipo) {
        return fotosAnexo.get(tipo);
    }

    public void setFotoAnexoDocumento(String tipo, FotoAnexo fotoAnexo) {
        // Same rule as setFoto: null removes the entry for the type.
        if (fotoAnexo == null) {
            fotosAnexo.remove(tipo);
        } else {
            fotosAnexo.put(tipo, fotoAnexo);
        }
    }

    public byte[] getFotoRosto() {
        return fotoRosto;
    }

    public void setFotoRosto(byte[] fotoRosto) {
        // The array is stored as given, not copied. Later changes by the caller show up here.
        this.fotoRosto = fotoRosto;
    }

    public FotoAnexo getFotoRostoAnexo() {
        return fotoRostoAnexo;
    }

    public void setFotoRostoAnexo(FotoAnexo fotoRostoAnexo) {
        this.fotoRostoAnexo = fotoRostoAnexo;
    }

    public boolean isAlterandoCadastro() {
        return alterandoCadastro;
    }

    public void setAlterandoCadastro(boolean alterandoCadastro) {
        this.alterandoCadastro = alterandoCadastro;
    }

    public String getTermosUsoId() {
        return termosUsoId;
    }

    public void setTermosUsoId(String termosUsoId) {
        this.termosUsoId = termosUsoId;
    }

    public String getPolicaPrivacidadeId() {
        return policaPrivacidadeId;
    }

    public void setPolicaPrivacidadeId(String policaPrivacidadeId) {
        this.policaPrivacidadeId = policaPrivacidadeId;
    }

    public String getBandeiraSelecionadaId() {
        return bandeiraSelecionadaId;
    }

    public void setBandeiraSelecionadaId(String bandeiraSelecionadaId) {
        this.bandeiraSelecionadaId = bandeiraSelecionadaId;
    }

    public String getNomeCompleto() {
        return nomeCompleto;
    }

    public void setNomeCompleto(String nomeCompleto) {
        this.nomeCompleto = nomeCompleto;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public Date getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(Date dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public String getChavePix() {
        return chavePix;
    }

    public void setChavePix(String chavePix) {
        this.chavePix = chavePix;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero_endereco() {
        return numero_endereco;
    }

    public void setNumero_endereco(String numero_endereco) {
        this.numero_endereco = numero_endereco;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    /**
     * Id da cidade escolhida na lista; vazio quando a cidade foi digitada, e então ela é enviada
     * pelo nome e pela UF.
     */
    public String getCidade_id() {
        return cidade_id;
    }

    public void setCidade_id(String cidade_id) {
        this.cidade_id = cidade_id;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public int getVeiculo_tipo_id() {
        return veiculo_tipo_id;
    }

    public void setVeiculo_tipo_id(int veiculo_tipo_id) {
        this.veiculo_tipo_id = veiculo_tipo_id;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getAnoModelo() {
        return anoModelo;
    }

    public void setAnoModelo(String anoModelo) {
        this.anoModelo = anoModelo;
    }

    public String getCorVeiculo() {
        return corVeiculo;
    }

    public void setCorVeiculo(String corVeiculo) {
        this.corVeiculo = corVeiculo;
    }

    public String getNumero_cnh() {
        return numero_cnh;
    }

    public void setNumero_cnh(String numero_cnh) {
        this.numero_cnh = numero_cnh;
    }

    public boolean isExibirFormulario() {
        return exibirFormulario;
    }

    public void setExibirFormulario(boolean exibirFormulario) {
        this.exibirFormulario = exibirFormulario;
    }

    public boolean isExibirDocumentoVeiculo() {
        return exibirDocumentoVeiculo;
    }

    public void setExibirDocumentoVeiculo(boolean exibirDocumentoVeiculo) {
        this.exibirDocumentoVeiculo = exibirDocumentoVeiculo;
    }

    /**
     * Marca que o tipo de veículo mudou, para a foto do documento do veículo ser descartada.
     */
    public boolean isTipoVeiculoAlterado() {
        return tipoVeiculoAlterado;
    }

    public void setTipoVeiculoAlterado(boolean tipoVeiculoAlterado) {
        this.tipoVeiculoAlterado = tipoVeiculoAlterado;
    }
}
