// STAND-IN: substitui com.google.firebase.iid.InstanceIdResult (firebase-iid), que não é servido;
// só os membros que o app chama.
package com.google.firebase.iid;

/**
 * Identificador da instalação e token de push.
 */
public interface InstanceIdResult {

    String getId();

    String getToken();
}
