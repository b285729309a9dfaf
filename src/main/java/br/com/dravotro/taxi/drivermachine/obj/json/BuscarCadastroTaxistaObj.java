package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;
import java.util.Map;

/**
 * Busca o cadastro salvo do taxista para a edição: dados pessoais, endereço, veículo e as fotos
 * já enviadas.
 */
public class BuscarCadastroTaxistaObj extends DefaultObj {
    /**
     * Fixed serialVersionUID keeps previously serialized instances readable.
     */
    private static final long serialVersionUID = 5412233309867781174L;

    private String id;
    private String user_id;
    private BuscarCadastroTaxistaJson response;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public BuscarCadastroTaxistaJson getResponse() {
        return response;
    }

    /**
     * Cadastro salvo, com os mesmos nomes de campo usados no envio do cadastro; o veículo vem nos
     * campos planos placa, modelo, ano_modelo, cor e veiculo_tipo_id. data_nascimento vem no
     * formato yyyy-MM-dd e fotos_documentos é indexado pelo tipo do documento.
     */
    public static class BuscarCadastroTaxistaJson implements Serializable {
        private String bandeira_id;
        private String nome;
        private String email;
        private String cpf;
        private String telefone;
        private String sexo;
        private String chavePix;
        /**
         * Format yyyy-MM-dd, for example "1985-03-20". It is kept as text, and any parsing is left
         * to the caller.
         */
        private String data_nascimento;
        private String cep;
        private String endereco;
        private String numero_endereco;
        private String complemento;
        private String bairro;
        private String nome_cidade;
        private String cidade_id;
        private String uf;
        /**
         * The only numeric vehicle field. It is 0 when absent, while ano_modelo and the other
         * vehicle fields are text.
         */
        private int veiculo_tipo_id;
        private String placa;
        private String modelo;
        private String ano_modelo;
        private String cor;
        private String numero_cnh;
        private FotoAnexo foto_rosto;
        /**
         * Keys are document types as text. The map is null when the server sends none.
         */
        private Map<String, FotoAnexo> fotos_documentos;

        public String getBandeira_id() {
            return bandeira_id;
        }

        public String getNome() {
            return nome;
        }

        public String getEmail() {
            return email;
        }

        public String getCpf() {
            return cpf;
        }

        public String getTelefone() {
            return telefone;
        }

        public String getSexo() {
            return sexo;
        }

        public String getChavePix() {
            return chavePix;
        }

        public String getData_nascimento() {
            return data_nascimento;
        }

        public String getCep() {
            return cep;
        }

        public String getEndereco() {
            return endereco;
        }

        public String getNumero_endereco() {
            return numero_endereco;
        }

        public String getComplemento() {
            return complemento;
        }

        public String getBairro() {
            return bairro;
        }

        public String getNome_cidade() {
            return nome_cidade;
        }

        public String getCidade_id() {
            return cidade_id;
        }

        public String getUf() {
            return uf;
        }

        public int getVeiculo_tipo_id() {
            return veiculo_tipo_id;
        }

        public String getPlaca() {
            return placa;
        }

        public String getModelo() {
            return modelo;
        }

        public String getAno_modelo() {
            return ano_modelo;
        }

        public String getCor() {
            return cor;
        }

        public String getNumero_cnh() {
            return numero_cnh;
        }

        public FotoAnexo getFoto_rosto() {
            return foto_rosto;
        }

        public Map<String, FotoAnexo> getFotos_documentos() {
            return fotos_documentos;
        }

        /**
         * Foto já enviada ao servidor: o id (numérico) e a url para baixá-la.
         */
        public static class FotoAnexo implements Serializable {
            private String id;
            private String url;

            /**
             * The id is held as text. It is checked as a number only in isValid.
             */
            public FotoAnexo(String id, String url) {
                this.id = id;
                this.url = url;
            }

            public String getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Válida quando tem url e um id numérico maior que zero, que é como o TaxiSetupObj a
             * guarda (o id 0 significa "sem foto").
             */
            public boolean isValid() {
                // A missing or empty url, or a null id, rules the photo out before any parsing.
                if (url == null || url.isEmpty() || id == null) {
                    return false;
                }
                try {
                    // "12" passes. "0", "-3", " 12", "12a" and anything above Integer.MAX_VALUE
                    // fail, because they are not positive or do not parse.
                    return Integer.parseInt(id) > 0;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
    }
}
