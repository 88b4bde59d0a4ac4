/*
 * Records a residue range [start, end) with its candidate replacement subsequences; the package
 * constructor ignores its byte argument.
 */
package unnamed;

import java.util.List;

final class Segment {
   int start;
   int end;
   List matches;

   private Segment(int start, int end, List matches) {
      this.start = start;
      this.end = end;
      this.matches = matches;
   }

   Segment(int start, int end, List matches, byte marker) {
      this(start, end, matches);
   }
}
