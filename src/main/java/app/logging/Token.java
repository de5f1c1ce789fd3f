/*
 * Immutable holder for one token string.
 */
package app.logging;

public final class Token
{

    public final String token;

    public Token(final String token, final boolean hashed)
    {
        this.token = token;
    }
}
