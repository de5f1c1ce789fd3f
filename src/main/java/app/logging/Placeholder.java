package app.logging;

/**
 * Carries no state; only used as a constructor argument type.
 */
public class Placeholder
{
}
