package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

 /**
  * Loading takes either a stream or a file, plus the engine to load into.
  */
 public interface NovorPlugin {

	 public void load(InputStream s, Context engine) throws IOException;
	 
	 public void load(File f, Context engine) throws IOException;
	 
	 public String getName();
	 
	 public int getPriority();
	 
	 public boolean isEnabled();
	 
	 public Object getResult();

	 public void reset();
	 
}
