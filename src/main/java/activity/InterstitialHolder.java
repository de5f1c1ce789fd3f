/*
 * Declares an empty class with no fields or methods.
 */
package activity;

public class InterstitialHolder {

}
