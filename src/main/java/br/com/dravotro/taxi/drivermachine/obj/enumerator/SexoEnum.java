/*
 * Gender options, each with a one-letter code. Gson serializes each constant as that letter.
 * isFeminino and isMasculino test only the first letter of a value, ignoring case. The two
 * getDescription methods turn a constant or a letter into a localized label.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.gson.annotations.SerializedName;

/**
 * Enum para Sexo.
 *
 */
public enum SexoEnum {
    @SerializedName("M") MASCULINO("M"),
    @SerializedName("F") FEMININO("F"),
    @SerializedName("N") NAO_INFORMAR("N"),
    @SerializedName("O") OUTRO("O");


    private final String sexo;

    SexoEnum(String sexo){
        this.sexo = sexo;
    }

    public String getData(){
        return this.sexo;
    }

    public static boolean isFeminino(String valor){
        if(Util.ehVazio(valor)){
            return false;
        }

        // Only the first character counts, upper-cased, so "feminino" and "f" both match FEMININO.
        valor = valor.substring(0,1).toUpperCase();

        return FEMININO.getData().equals(valor);
    }

    public static boolean isMasculino(String valor){
        if(Util.ehVazio(valor)){
            return false;
        }

        valor = valor.substring(0,1).toUpperCase();

        return MASCULINO.getData().equals(valor);
    }

    public String getDescription(Context context){
        switch (this){
            case MASCULINO:
                return context.getString(R.string.masculino);
            case FEMININO:
                return context.getString(R.string.feminino);
            case NAO_INFORMAR:
                return context.getString(R.string.naoInformar);
            case OUTRO:
                return context.getString(R.string.outro);
            default:
                // Cannot be reached with the four declared constants.
                return "";
        }
    }

    /**
     * Any value not matching MASCULINO, including N, O or an empty value, gives the female label.
     */
    public static String getDescription(Context context, String letra){
        if (isMasculino(letra)){
            return context.getResources().getString(R.string.masculino);
        }else {
            return context.getResources().getString(R.string.feminino);
        }
    }
}
