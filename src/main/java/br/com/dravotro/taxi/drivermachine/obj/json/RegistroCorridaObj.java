/*
 * Serializable registro entry with nome in three variants (default, en and es) and a copy method.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import java.io.Serializable;

public class RegistroCorridaObj implements Serializable, Cloneable {
    private static final long serialVersionUID = -5084546022225789524L;
    private String registro;
    private String nome;
    private String nome_en;
    private String nome_es;

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNome_en() {
        return nome_en;
    }

    public void setNome_en(String nome_en) {
        this.nome_en = nome_en;
    }

    public String getNome_es() {
        return nome_es;
    }

    public void setNome_es(String nome_es) {
        this.nome_es = nome_es;
    }

    /**
     * Object.clone succeeds because the class implements Cloneable and gives a shallow copy: the
     * four String fields are shared, which is harmless because String is immutable. Any exception
     * is printed and null is returned, so callers must handle null.
     */
    public RegistroCorridaObj copy(){
        try {
            return (RegistroCorridaObj)clone();
        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

}
