package unnamed;

/**
   A margin of error for a measurement at a given value, given either
   as a constant amount in Da or relative in ppm.
 */
public abstract class ErrorTolerance {
	
	/**
    Returns the specific error margin of this tolerance for a given measured
   value.
    @param position the measured value
    @return the margin for error at that value
  */
  public abstract double deltaAt (double position);
  
  
  /**
   * The format is chosen from the suffix only, "Da" or "ppm", and is case-sensitive. Any other
   * suffix throws a NumberFormatException, as a malformed number does.
   */
  public static ErrorTolerance parse(String str) {
	  if (str.endsWith("Da"))
		  return new DaTolerance(str);
	  else if (str.endsWith("ppm"))
		  return new PpmTolerance(str);
	  else throw new NumberFormatException("Unrecognized error tolerance format: " + str);
  }
}
