/*
 * Request for creating or updating the driver's registration. The top-level fields carry the
 * accepted terms-of-use and privacy-policy ids, a sent-terms flag, the user id and a Taxista.
 * Cidade is an inner class of this object, so it is built through it, and Veiculo is an inner
 * class of Taxista, so it is built through a Taxista. Taxista, Cidade and Veiculo have setters and
 * no getters. The reply holds only the driver id.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Cadastro (ou alteração do cadastro) do taxista com os termos aceitos. Taxista, Cidade e Veiculo
 * são criados pelo objeto que os contém (json.new Taxista()) e vão ao servidor como JSON; a
 * resposta traz o id do taxista.
 */
public class TratarCadastrarTaxistaObj extends DefaultObj {
    private static final long serialVersionUID = -3355546498436937905L;

    /**
     * Boxed Boolean, so leaving it unset keeps null, which differs from false.
     */
    private Boolean termo_enviado;
    private String termos_uso_id;
    private String politica_privacidade_id;
    private String user_id;
    private Taxista taxista;
    /**
     * No setter; filled only from the reply, null before that.
     */
    private TratarCadastrarTaxistaJson response;

    public Boolean getTermo_enviado() {
        return termo_enviado;
    }

    public void setTermo_enviado(Boolean termo_enviado) {
        this.termo_enviado = termo_enviado;
    }

    public String getTermos_uso_id() {
        return termos_uso_id;
    }

    public void setTermos_uso_id(String termos_uso_id) {
        this.termos_uso_id = termos_uso_id;
    }

    public String getPolitica_privacidade_id() {
        return politica_privacidade_id;
    }

    public void setPolitica_privacidade_id(String politica_privacidade_id) {
        this.politica_privacidade_id = politica_privacidade_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Taxista getTaxista() {
        return taxista;
    }

    public void setTaxista(Taxista taxista) {
        this.taxista = taxista;
    }

    public TratarCadastrarTaxistaJson getResponse() {
        return response;
    }

    /**
     * Static, unlike Taxista and Cidade, so it needs no enclosing instance.
     */
    public static class TratarCadastrarTaxistaJson implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * Dados do taxista; id fica null no primeiro cadastro e bandeira_id só vai no primeiro
     * cadastro.
     */
    public class Taxista implements Serializable {
        private String id;
        private String bandeira_id;
        private String nome;
        private String email;
        private String cpf;
        private String sexo;
        /**
         * Kept as text; nothing here checks its format, so it goes exactly as the caller set it.
         */
        private String data_nascimento;
        private String telefone;
        private String chavePix;
        private String numero_cnh;
        private String endereco;
        private String numero_endereco;
        private String complemento;
        private String bairro;
        private String cep;
        /**
         * Cidade belongs to the outer object, not to Taxista, so it is created as json.new
         * Cidade() and then passed to setCidade.
         */
        private Cidade cidade;
        /**
         * Veiculo belongs to Taxista, so it is created as taxista.new Veiculo() and then passed
         * back to setVeiculo.
         */
        private Veiculo veiculo;

        public void setId(String id) {
            this.id = id;
        }

        public void setBandeira_id(String bandeira_id) {
            this.bandeira_id = bandeira_id;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public void setSexo(String sexo) {
            this.sexo = sexo;
        }

        public void setData_nascimento(String data_nascimento) {
            this.data_nascimento = data_nascimento;
        }

        public void setTelefone(String telefone) {
            this.telefone = telefone;
        }

        public void setChavePix(String chavePix) {
            this.chavePix = chavePix;
        }

        public void setNumero_cnh(String numero_cnh) {
            this.numero_cnh = numero_cnh;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public void setNumero_endereco(String numero_endereco) {
            this.numero_endereco = numero_endereco;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public void setCidade(Cidade cidade) {
            this.cidade = cidade;
        }

        public void setVeiculo(Veiculo veiculo) {
            this.veiculo = veiculo;
        }

        /**
         * As an inner class, each instance holds a reference to the Taxista it was created
         * through. All five fields are strings set as given, with no checks.
         */
        public class Veiculo implements Serializable {
            private String placa;
            private String modelo;
            private String ano_modelo;
            private String cor;
            private String veiculo_tipo_id;

            public void setPlaca(String placa) {
                this.placa = placa;
            }

            public void setModelo(String modelo) {
                this.modelo = modelo;
            }

            public void setAno_modelo(String ano_modelo) {
                this.ano_modelo = ano_modelo;
            }

            public void setCor(String cor) {
                this.cor = cor;
            }

            public void setVeiculo_tipo_id(String veiculo_tipo_id) {
                this.veiculo_tipo_id = veiculo_tipo_id;
            }
        }
    }

    /**
     * Cidade do endereço: pelo id, ou, sem id, pelo nome e pela UF.
     */
    public class Cidade implements Serializable {
        private String id;
        private String nome_cidade;
        private String uf_id;

        /**
         * Nothing here enforces that either the id or the name-and-UF pair is set; whatever the
         * caller filled is sent.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setNome_cidade(String nome_cidade) {
            this.nome_cidade = nome_cidade;
        }

        public void setUf_id(String uf_id) {
            this.uf_id = uf_id;
        }
    }
}
