/*
 * Holds the cadastro data for a taxistaId at a longitude and latitude, and a response of veiculos,
 * veiculos_cores, grupo_bandeiras, documentos and an exibir_cadastro_pix flag. The response class
 * doubles as a process-wide cache: carregar builds one shared ObterDadosCadastroJson from Gson
 * JSON stored in SharedPreferences, setters change that shared object in place, and salvar writes
 * it back under the same key. Helper methods turn the arrays into maps keyed by colour hexadecimal
 * or vehicle id, and filter or search the documents by categoria and tipo.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

public class ObterDadosCadastroObj extends DefaultObj {
    /**
     * Response payload set through setResponse; it is a separate reference from the static cache
     * inside ObterDadosCadastroJson unless a caller assigns that same object here.
     */
    private ObterDadosCadastroJson response;
    /**
     * Boxed, so null means no position was set, whereas a primitive would read 0.0.
     */
    private Double longitude;
    private Double latitude;
    private String taxistaId;


    public ObterDadosCadastroJson getResponse() {
        return response;
    }

    public void setResponse(ObterDadosCadastroJson response) {
        this.response = response;
    }


    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getTaxistaId() {
        return taxistaId;
    }

    public void setTaxistaId(String taxista_id) {
        this.taxistaId = taxista_id;
    }

    /**
     * Gson skips static fields, so the shared instance is never written into or read from the
     * stored JSON; only the five array and flag fields travel.
     */
    public static class ObterDadosCadastroJson {
        private static ObterDadosCadastroJson instance;
        private Veiculo[] veiculos;
        private VeiculoCor[] veiculos_cores;
        private GrupoBandeira[] grupo_bandeiras;
        private Documento[] documentos;
        /**
         * Primitive, so a stored JSON without this key parses as false.
         */
        private boolean exibir_cadastro_pix;

        /**
         * Creates the instance on the first call only; every later call returns that same object
         * without rereading preferences, so changes made through setters are seen by all callers.
         * synchronized on the class stops two first calls from each building an instance.
         */
        public static synchronized ObterDadosCadastroJson carregar(Context context) {
            if (instance == null) {
                instance = new ObterDadosCadastroJson();

                boolean operacaoOK = false;
                SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
                // salvar builds the same key, class simple name plus _instance; the round trip
                // depends on both methods matching, and renaming the class leaves earlier saved
                // data unread.
                String key = ObterDadosCadastroJson.class.getSimpleName()+"_instance";
                String value = settings.getString(key, "");
                Gson gson = new Gson();
                try {
                    // A null result or a JsonSyntaxException leaves operacaoOK false, which sends
                    // control to the empty defaults below.
                    ObterDadosCadastroJson temp = gson.fromJson(value, ObterDadosCadastroJson.class);
                    if (temp != null) {
                        // Fields are copied into the object already held in instance rather than
                        // replacing it, so the reference assigned above is the one returned.
                        instance.documentos = temp.documentos;
                        instance.grupo_bandeiras = temp.grupo_bandeiras;
                        instance.veiculos = temp.veiculos;
                        instance.veiculos_cores = temp.veiculos_cores;
                        instance.exibir_cadastro_pix = temp.exibir_cadastro_pix;
                        operacaoOK = true;
                    }
                } catch (JsonSyntaxException e){
                    CrashUtil.logException(e);
                }

                // On this path every array is empty rather than null, so loops over them, as in
                // getDocumentosPorVeiculo, run zero times instead of failing; after a successful
                // parse an array can still be null if its key was absent.
                if (!operacaoOK){
                    instance.documentos = new Documento[0];
                    instance.grupo_bandeiras = new GrupoBandeira[0];
                    instance.veiculos = new Veiculo[0];
                    instance.veiculos_cores = new VeiculoCor[0];
                    instance.exibir_cadastro_pix = false;
                }
            }

            return instance;
        }

        /**
         * Serializes this object's current fields to JSON under the key carregar reads; commit()
         * writes synchronously, so the caller waits for the disk write.
         */
        public synchronized void salvar(Context context) {
            SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            String key = ObterDadosCadastroJson.class.getSimpleName()+"_instance";

            Gson gson = new Gson();
            try {
                String jsonObterDadosCadastroJson = gson.toJson(this);
                editor.putString(key, jsonObterDadosCadastroJson);
            } catch (JsonIOException e) {
                editor.putString(key, "");
                CrashUtil.logException(e);
            }
            editor.commit();
        }

        public GrupoBandeira[] getGrupo_bandeiras() {
            return grupo_bandeiras;
        }

        public void setGrupo_bandeiras(GrupoBandeira[] grupo_bandeiras) {
            this.grupo_bandeiras = grupo_bandeiras;
        }

        public Veiculo[] getVeiculos() {
            return veiculos;
        }

        public void setVeiculos(Veiculo[] veiculos) {
            this.veiculos = veiculos;
        }

        public VeiculoCor[] getVeiculos_cores() {
            return veiculos_cores;
        }

        /**
         * Builds a new map on every call; returns null when the array is null, and when two
         * entries share a hexadecimal the later cor wins, e.g. entries (A, x) then (A, y) give
         * {A=y}.
         */
        public HashMap<String, String> getVeiculos_coresHexaToNomeMap() {
            if (veiculos_cores == null)
                return null;
            HashMap<String, String> veiculos_coresHexaToNomeMap = new HashMap<>();
            for (VeiculoCor veiculoCor: veiculos_cores) {
                veiculos_coresHexaToNomeMap.put(veiculoCor.getHexadecimal(), veiculoCor.getCor());
            }
            return veiculos_coresHexaToNomeMap;
        }

        public void setExibirCadastroPix(boolean exibir_cadastro_pix) {
            this.exibir_cadastro_pix = exibir_cadastro_pix;
        }

        public boolean isExibirCadastroPix() {
            return exibir_cadastro_pix;
        }

        /**
         * Same pattern keyed by the int id boxed to Integer; duplicate ids keep the last vehicle,
         * and a null array gives null, not an empty map.
         */
        public HashMap<Integer, Veiculo> getVeiculosIdToVeiculosMap() {
            if (veiculos == null)
                return null;
            HashMap<Integer, Veiculo> veiculosIdToVeiculosMap = new HashMap<>();
            for (Veiculo veiculo: veiculos) {
                veiculosIdToVeiculosMap.put(veiculo.getId(), veiculo);
            }
            return veiculosIdToVeiculosMap;
        }

        public void setVeiculos_cores(VeiculoCor[] veiculos_cores) {
            this.veiculos_cores = veiculos_cores;
        }

        /**
         * Reads the global CadTaxiObj setting on each call. When isExibirDocumentoVeiculo() is
         * false it returns a new array of only the non-null documents whose categoria is P, e.g.
         * categories [P, V, null, P] give [P, P]; otherwise it returns the stored array itself,
         * including any nulls.
         */
        public Documento[] getDocumentosPorVeiculo() {
            if (!CadTaxiObj.getInstance().isExibirDocumentoVeiculo()){
                ArrayList<Documento> livres = new ArrayList<>();
                for (Documento documento : documentos){
                    if (documento != null && documento.getCategoria().equals(Documento.CATEGORIA_DOCUMENTO_PESSOAL)){
                        livres.add(documento);
                    }
                }
                return livres.toArray(new Documento[livres.size()]);
            }
            return documentos;
        }

        public Documento[] getDocumentos() {
            return documentos;
        }

        /**
         * Linear scan returning the tipo of the first document whose categoria equals the
         * argument, or null when none does; equals is called on the argument, so it must not be
         * null.
         */
        public String getTipoDocumento(String categoria_documento){
            for (Documento documento : documentos){
                if (categoria_documento.equals(documento.getCategoria())){
                    return documento.getTipo();
                }
            }
            return null;
        }

        /**
         * Inverse of getTipoDocumento: the categoria of the first document whose tipo matches, or
         * null when no document matches.
         */
        public String getCategoria(String tipo_documento){
            for (Documento documento : documentos){
                if (tipo_documento.equals(documento.getTipo())){
                    return documento.getCategoria();
                }
            }
            return null;
        }

        public void setDocumentos(Documento[] documentos) {
            this.documentos = documentos;
        }

        /**
         * One colour option, pairing a hexadecimal code with its name cor, as consumed by
         * getVeiculos_coresHexaToNomeMap.
         */
        public class VeiculoCor {
            private String hexadecimal;
            private String cor;

            public String getHexadecimal() {
                return hexadecimal;
            }

            public void setHexadecimal(String hexadecimal) {
                this.hexadecimal = hexadecimal;
            }

            public String getCor() {
                return cor;
            }

            public void setCor(String cor) {
                this.cor = cor;
            }
        }

        /**
         * Field names follow the JSON keys while several accessors use other names
         * (isExibirFormulario, setExibeDocumento), so trace a key by field name.
         */
        public class Veiculo {
            /**
             * Not transient, so salvar stores it along with the other fields and carregar restores
             * it.
             */
            private boolean selecionado;
            private int id;
            private String nome;
            private String tipo;
            private boolean exigir_cor;
            private String icone_url;
            private boolean exibir_formulario_app;
            private boolean exibir_foto_documento_app;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNome() {
                return nome;
            }

            public void setNome(String nome) {
                this.nome = nome;
            }

            public String getTipo() {
                return tipo;
            }

            public void setTipo(String tipo) {
                this.tipo = tipo;
            }

            public String getIcone_url() {
                return icone_url;
            }

            public void setIcone_url(String icone_url) {
                this.icone_url = icone_url;
            }

            public boolean isExigir_cor() {
                return exigir_cor;
            }

            public void setExigir_cor(boolean exigir_cor) {
                this.exigir_cor = exigir_cor;
            }

            public boolean isExibirFormulario() {
                return exibir_formulario_app;
            }

            public void setExibeFormulario(boolean exibir_formulario_app) {
                this.exibir_formulario_app = exibir_formulario_app;
            }

            public boolean isExibirFotoDocumento() {
                return exibir_foto_documento_app;
            }

            public void setExibeDocumento(boolean exibir_foto_documento_app) {
                this.exibir_foto_documento_app = exibir_foto_documento_app;
            }

            public boolean isSelecionado() {
                return selecionado;
            }

            public void setSelecionado(boolean selecionado) {
                this.selecionado = selecionado;
            }
        }

        public class GrupoBandeira {
            private int id;
            private String nome;
            private String cidade;
            private String uf;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNome() {
                return nome;
            }

            public void setNome(String nome) {
                this.nome = nome;
            }

            public String getCidade() {
                return cidade;
            }

            public void setCidade(String cidade) {
                this.cidade = cidade;
            }

            public String getUf() {
                return uf;
            }

            public void setUf(String uf) {
                this.uf = uf;
            }
        }

        public class Documento {

            /**
             * Category codes compared against categoria; P selects the documents
             * getDocumentosPorVeiculo keeps when isExibirDocumentoVeiculo() is false.
             */
            public static final String CATEGORIA_DOCUMENTO_PESSOAL = "P";
            public static final String CATEGORIA_DOCUMENTO_VEICULO = "V";

            private String tipo;
            private String nome;
            private String categoria;

            public String getTipo() {
                return tipo;
            }

            public void setTipo(String tipo) {
                this.tipo = tipo;
            }

            public String getNome() {
                return nome;
            }

            public void setNome(String nome) {
                this.nome = nome;
            }

            public String getCategoria() {
                return categoria;
            }

            public void setCategoria(String categoria) {
                this.categoria = categoria;
            }
        }
    }
}
