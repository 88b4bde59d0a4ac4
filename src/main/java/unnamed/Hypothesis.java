/*
 * A node in a chain of residues grown from a root: cost sums the fragment masses from the root,
 * score is set by the caller, and pathNodes lists fragments from this node back toward the root,
 * excluding the root itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class Hypothesis {
	
	double cost;
	float score;
	
	private Residue fragment;
	private Hypothesis parent;
	
	final List pathNodes() {
            
            List ret = new ArrayList();
            Hypothesis p = this;
            
            while(p.parent != null)
            {
                ret.add(p.fragment);
                p = p.parent;
            }
            return ret;
	}
	
	Hypothesis(Residue fragment, Hypothesis parent) {
		
            this.fragment = fragment;
            this.parent = parent;
            this.cost = parent.cost + fragment.getMass();
	}
	
	Hypothesis() {}
}
