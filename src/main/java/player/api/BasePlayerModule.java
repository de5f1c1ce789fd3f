/*
 * Empty abstract class that declares no fields or methods.
 */
package player.api;

public abstract class BasePlayerModule {
}
