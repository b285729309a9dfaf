// STAND-IN: parte do substituto de play-services-maps (não existe na biblioteca real): a ligação
// entre os marcadores/polígonos e o GoogleMap que os desenha.
package com.google.android.gms.maps.model;

/**
 * Implementado pelo GoogleMap do stand-in; marcadores e polígonos avisam por aqui quando mudam ou
 * são removidos.
 */
public interface ElementosDoMapa {

    void redesenhar();

    void remover(Object elemento);

    void mostrarJanela(Marker marker, boolean mostrar);

    boolean isJanelaAberta(Marker marker);
}
