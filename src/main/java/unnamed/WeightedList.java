/*
 * Keeps items and their weights in two parallel lists, appended together by add, which also adds
 * each weight to a running total. first throws on an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class WeightedList {
    public WeightedList()
    {
        items = new ArrayList();
        weights = new ArrayList();

        totalWeight = 0;
    }

    public List items;
    public List weights;
    private double totalWeight;

    public final void add(Object item, double weight)
    {
        items.add(item);
        weights.add(weight);
        totalWeight += weight;
    }

    public final int size()
    {
        return items.size();
    }

    public final Object first()
    {
        return items.get(0);
    }
}
