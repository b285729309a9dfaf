/*
 * Single-result callback that can also be told of a post left incomplete by a throwable.
 */
package br.com.dravotro.taxi.drivermachine.servico.core;

public interface ICallbackIncompletePost extends ICallback {
    void onIncompletePost(Throwable throwable);
}
