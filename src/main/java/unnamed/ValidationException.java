package unnamed;

import java.io.IOException;

/**
 * Validation Exception.
 *
 */
public final class ValidationException extends IOException {

	/**
	 * validation error. 
	 * 
	 * @param message
	 */
	public ValidationException(String message) {
		// Extends IOException, so methods declaring IOException pass it on unchanged.
		super(message);
	}
	
	/**
	 * Check a validation bool. If not true, throw a ValidationException with the message.
	 * 
	 * @param assertion
	 * @param message
	 * @throws ValidationException
	 */
	public static void check(boolean assertion, String message) throws ValidationException {
		// Throws only when the assertion is false.
		if(!assertion) throw new ValidationException(message);
	}

}
