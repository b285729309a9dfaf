/*
 * Photo types, each mapped to the numeric string code that getData returns unchanged.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

public enum FotoTypeEnum {
    FOTO_ROSTO("1"),
    FOTO_AUTONOMIA("2");

    private String fotoType;
    private FotoTypeEnum(String fotoType){
        this.fotoType = fotoType;
    }

    public String getData(){
        return this.fotoType;
    }


}
