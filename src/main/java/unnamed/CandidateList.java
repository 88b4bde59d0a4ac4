/*
 * Wraps a raw list; hasItems is false for a null or empty list.
 */
package unnamed;

import java.util.List;

public final class CandidateList {
   public List items;

   public CandidateList(List items) {
      this.items = items;
   }

   public final boolean hasItems() {
      return this.items != null && !this.items.isEmpty();
   }
}
