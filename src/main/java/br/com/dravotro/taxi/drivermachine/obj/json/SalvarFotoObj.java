package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Envio de uma foto do cadastro (rosto ou documento); foto vai como a parte imagem.jpg do
 * multipart e a resposta traz a foto salva.
 */
public class SalvarFotoObj extends DefaultObj {
    private static final long serialVersionUID = 4111916034815677166L;

    private String user_id;
    /**
     * These are the raw image bytes, so the object's size grows with the photo it carries.
     */
    private byte[] foto;
    private String tipo_foto;
    /**
     * There is no setter; the value is only ever the saved photo that comes back in the server
     * reply.
     */
    private BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo response;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public byte[] getFoto() {
        return foto;
    }

    public void setFoto(byte[] foto) {
        this.foto = foto;
    }

    public String getTipo_foto() {
        return tipo_foto;
    }

    public void setTipo_foto(String tipo_foto) {
        this.tipo_foto = tipo_foto;
    }

    public BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getResponse() {
        return response;
    }
}
