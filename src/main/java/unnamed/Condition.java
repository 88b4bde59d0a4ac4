/*
 * Contract for a test on an object and a text description, which can be asked for in inverted
 * form.
 */
package unnamed;

public interface Condition {

	boolean matches(Object object);

	String describe(boolean inverted);

}
