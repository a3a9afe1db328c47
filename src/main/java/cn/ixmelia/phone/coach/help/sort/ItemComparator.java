/*
 * Untyped comparison; BubbleSorter swaps two items when it returns a positive value.
 */
package cn.ixmelia.phone.coach.help.sort;

public interface ItemComparator {

	int compare(Object o1, Object o2);
	
}
