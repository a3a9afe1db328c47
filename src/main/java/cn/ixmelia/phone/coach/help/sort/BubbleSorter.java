/*
 * Sorts a list in place by bubble sort, swapping neighbors when the comparator returns a positive
 * value. setComparator must be called before sorting a list of two or more items.
 */
package cn.ixmelia.phone.coach.help.sort;

import java.util.List;

public class BubbleSorter<T>{
	
	private ItemComparator comparator;
	
	public void setComparator(ItemComparator comparator) {
		this.comparator = comparator;
	}
	
	public void sort(List<T> dataList){
		for(int i=0;i<dataList.size()-1;i++){
			for(int j=0;j<dataList.size()-i-1;j++){
				if(comparator.compare(dataList.get(j), dataList.get(j+1)) > 0){
					T temp = dataList.get(j);
					dataList.set(j, dataList.get(j+1));
					dataList.set(j+1, temp);
				}
			}
		}
	}
}
