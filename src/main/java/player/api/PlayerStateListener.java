/*
 * Interface with no methods, so implementing it requires nothing.
 */
package player.api;

public interface PlayerStateListener {
}
