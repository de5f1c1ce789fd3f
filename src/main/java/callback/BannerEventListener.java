package callback;

/**
 * Empty callback type; banner code casts it to ActionListener before use.
 */
public interface BannerEventListener {

}
