/*
 * Declares a reader that opens spectra from a stream or file with a Context, then yields them
 * through hasNext and next, and closes.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

 public interface SpectrumIterator {

	 public void open(InputStream s, Context engine) throws IOException;
	 
	 public void open(File f, Context engine) throws IOException;
	 
	 public String getErrorMessage();
	 
	 public int getSpectrumCount();
	 
	 public boolean hasNext();
	 
	 public Object next();

	 public void close();
	 
}
