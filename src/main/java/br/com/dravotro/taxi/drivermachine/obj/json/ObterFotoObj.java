/*
 * Requests a photo by user_id and id, all set through setters, with the downloaded bytes kept in
 * imageBytes.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Foto do taxista baixada do servidor; imageBytes é a imagem recebida (JPEG).
 */
public class ObterFotoObj extends DefaultObj {
    private static final long serialVersionUID = 180287828407294162L;

    private String user_id;
    private String id;
    /**
     * The setter and getter share the array reference with no copy, so editing the returned array
     * alters this object.
     */
    private byte[] imageBytes;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }
}
