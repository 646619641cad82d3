/* Stand-in for the platform's matrix.util.MatrixException (the platform cannot be had here). */
package matrix.util;

public class MatrixException extends Exception {

	public MatrixException(String message) {
		super(message);
	}
}
