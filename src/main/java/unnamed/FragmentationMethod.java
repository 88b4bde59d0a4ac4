/*
 * Names the two supported fragmentation methods, CID and HCD.
 */
package unnamed;

public enum FragmentationMethod {
	CID, HCD;
}
