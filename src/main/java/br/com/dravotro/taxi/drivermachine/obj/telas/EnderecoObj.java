package br.com.dravotro.taxi.drivermachine.obj.telas;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endereço obtido por geocodificação (Geocoder do Android ou resposta JSON de geocodificação),
 * usado para preencher o endereço de partida ou de destino de uma corrida.
 */
public class EnderecoObj {

    private String endereco;
    private String numero;
    private String bairro;
    private String cidade;
    private String uf;
    private String cep;
    private LatLng latLng;
    /**
     * Marca que a tela que pediu o endereço estava sendo finalizada; começa false.
     */
    private boolean finishing = false;

    public EnderecoObj() {
    }

    /**
     * Copia os campos de um Address do Geocoder: logradouro (thoroughfare), número
     * (subThoroughfare), bairro (subLocality), cidade (locality, ou subAdminArea quando não há
     * locality), UF (adminArea) e CEP (postalCode). Sem logradouro, usa a primeira linha do
     * endereço.
     */
    public EnderecoObj(Address address) {
        this.endereco = address.getThoroughfare();
        if (vazio(this.endereco) && address.getMaxAddressLineIndex() >= 0) {
            this.endereco = address.getAddressLine(0);
        }
        this.numero = address.getSubThoroughfare();
        this.bairro = address.getSubLocality();
        // For example, a result with an empty locality but subAdminArea "Campinas" gets cidade
        // "Campinas".
        this.cidade = !vazio(address.getLocality()) ? address.getLocality() : address.getSubAdminArea();
        this.uf = address.getAdminArea();
        this.cep = address.getPostalCode();
        // Without both coordinates latLng stays null, so callers must check it before use.
        if (address.hasLatitude() && address.hasLongitude()) {
            this.latLng = new LatLng(address.getLatitude(), address.getLongitude());
        }
    }

    /**
     * Lê uma resposta de geocodificação no formato {"results":[{"address_components":[...],
     * "geometry":{"location":{"lat":..,"lng":..}}}]} (usa o primeiro resultado), ou um único
     * resultado nesse formato. Campos ausentes ficam nulos.
     */
    public EnderecoObj(JSONObject json) {
        JSONObject resultado = json;
        JSONArray results = json.optJSONArray("results");
        if (results != null) {
            // Only the first result is read. An empty results array gives null, and every field
            // then stays null.
            resultado = results.optJSONObject(0);
        }
        if (resultado == null) return;

        JSONArray componentes = resultado.optJSONArray("address_components");
        if (componentes != null) {
            for (int i = 0; i < componentes.length(); i++) {
                JSONObject componente = componentes.optJSONObject(i);
                if (componente == null) continue;
                JSONArray tipos = componente.optJSONArray("types");
                String nome = componente.optString("long_name", null);
                if (tipos == null) continue;
                for (int t = 0; t < tipos.length(); t++) {
                    String tipo = tipos.optString(t);
                    if ("route".equals(tipo)) {
                        this.endereco = nome;
                    } else if ("street_number".equals(tipo)) {
                        this.numero = nome;
                    } else if ("sublocality".equals(tipo) || "sublocality_level_1".equals(tipo)) {
                        this.bairro = nome;
                    } else if ("locality".equals(tipo) || ("administrative_area_level_2".equals(tipo) && vazio(this.cidade))) {
                        this.cidade = nome;
                    } else if ("administrative_area_level_1".equals(tipo)) {
                        // The short name is used for the state, for example "SP", falling back to
                        // the long name.
                        this.uf = componente.optString("short_name", nome);
                    } else if ("postal_code".equals(tipo)) {
                        this.cep = nome;
                    }
                }
            }
        }

        // formatted_address is the fallback when no route component came. It then holds the whole
        // address line.
        if (vazio(this.endereco)) {
            this.endereco = resultado.optString("formatted_address", null);
        }

        JSONObject geometria = resultado.optJSONObject("geometry");
        JSONObject local = geometria != null ? geometria.optJSONObject("location") : null;
        // Both keys are checked first because optDouble yields NaN for a missing key. A NaN
        // position is never built.
        if (local != null && local.has("lat") && local.has("lng")) {
            this.latLng = new LatLng(local.optDouble("lat"), local.optDouble("lng"));
        }
    }

    private static boolean vazio(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Limpa todos os dados do endereço, inclusive as coordenadas.
     */
    public void apagar() {
        this.endereco = null;
        this.numero = null;
        this.bairro = null;
        this.cidade = null;
        this.uf = null;
        this.cep = null;
        this.latLng = null;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    /**
     * Logradouro seguido do número, por exemplo "Rua Augusta, 1500"; sem número, só o
     * logradouro.
     */
    public String getLogradouroNumero() {
        // When both are empty the logradouro is returned as is, which may be null or blank.
        if (vazio(numero)) return endereco;
        if (vazio(endereco)) return numero;
        return endereco + ", " + numero;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public String getUf() {
        return uf;
    }

    public String getCep() {
        return cep;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public boolean isFinishing() {
        return finishing;
    }

    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }
}
