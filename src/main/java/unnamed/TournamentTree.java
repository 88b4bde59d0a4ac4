package unnamed;

import java.util.Comparator;

/**
 * Array-based tournament tree.
 */

public final class TournamentTree {
    private final Comparator comparator;
    private final Object[] items;

    private final int[] tree;
    // The lowest level sits at the end of the array and holds the winner of each pair of items
    // (0 and 1, 2 and 3, etc.). Each level above sits just before the level below it and holds
    // the winners of pairs of that level; tree[0] holds the overall winner.

    private int levels = 0;

    /**
     * The tree needs ceil(n/2) + ceil(n/4) + ... + 1 slots; for example 5 items give 3 + 2 + 1 =
     * 6.
     */
    public TournamentTree(Object[] items, Comparator comparator)
    {
        this.comparator = comparator;
        this.items = items;

        int levelLength = this.items.length;
        int count = 0;

        while (levelLength > 1)
        {
            levelLength = (levelLength + 1) / 2;
            levels++;

            count += levelLength;
        }

        this.tree = new int[count];
        rebuild();
    }

    private void rebuild()
    {
        // With zero or one item there is no tree, and peek returns 0.
        if (items.length <= 1)
            return;

        int border = items.length;
        int levelEnd = tree.length;
        int levelSize = (border + 1) / 2;
        int arrayOffset = levelEnd - levelSize;

        for (int i = 0; i < levelSize; i++)
        {
            int curIndex = arrayOffset + i;

            // An odd last item has no partner and wins its slot unopposed.
            if ((i << 1) + 1 >= items.length)
            {
                tree[curIndex] = i << 1; // Fall out
            } else if (comparator.compare(items[i << 1], items[(i << 1) + 1]) <= 0)
            {
                tree[curIndex] = i << 1;
            }
            else
            {
                tree[curIndex] = (i << 1) + 1;
            }
        }

        for (int c = levels - 1; c > 0; c--)
        {
            // The next level has half as many entries, rounded up.
            levelSize = levelSize + 1 >> 1;

            for (int i = 0; i < levelSize; i++)
            {
                int parentIndex = arrayOffset + i - levelSize;
                int aIndex = arrayOffset + (i << 1);

                if (aIndex + 1 >= levelEnd)
                {
                    tree[parentIndex] = tree[aIndex]; // fall out
                }
                else if (comparator.compare(items[tree[aIndex]], items[tree[aIndex + 1]]) <= 0)
                {
                    tree[parentIndex] = tree[aIndex];
                }
                else
                {
                    tree[parentIndex] = tree[aIndex + 1];
                }
            }

            levelEnd = arrayOffset;
            arrayOffset -= levelSize;
        }
    }

    public final int peek()
    {
        if (items.length > 1)
            return tree[0];

        return 0;
    }

    /**
     * Only the path from the changed item up to tree[0] is recomputed; call it after each change
     * to an item's value in place.
     */
    public final void update(int indexUpdated)
    {
        if (items.length <= 1) return;

        int border = items.length;
        int levelEnd = tree.length;
        int levelSize = (border + 1) / 2;
        int arrayOffset = levelEnd - levelSize;

        // Repairs the pointer to the winner of the updated item's pair in the lowest level

        int pair = indexUpdated / 2;
        int curIndex = arrayOffset + pair;

        if ((pair << 1) + 1 >= items.length)
        {
            tree[curIndex] = pair << 1; // Fall out
        } else if (comparator.compare(items[pair << 1], items[(pair << 1) + 1]) <= 0)
        {
            tree[curIndex] = pair << 1;
        }
        else
        {
            tree[curIndex] = (pair << 1) + 1;
        }

        // Index of the entry repaired last, starting with the one in the lowest level.

        int matchIndex1 = curIndex;

        for (int c = levels - 1; c > 0; c--)
        {
            levelSize = levelSize + 1 >> 1;

            // Take the current match index and remove its extra 1 if it's odd
            // This aligns it to a match

            int alignedMatchIndex;

            // The mask clears the lowest bit of the offset within the level, giving the first
            // entry of the pair.
            alignedMatchIndex = arrayOffset + (matchIndex1 - arrayOffset & 0xFFFFFFFE);

            // Index of the parent in the level above.

            int parentIndex = arrayOffset + (matchIndex1 - arrayOffset >> 1) - levelSize;

            if (alignedMatchIndex + 1 >= levelEnd)
            {
                // Fall out = not matched
                tree[parentIndex] = tree[alignedMatchIndex];
            }
            else if (comparator.compare(items[tree[alignedMatchIndex]], items[tree[alignedMatchIndex + 1]]) <= 0)
            {
                // Left has higher priority

                tree[parentIndex] = tree[alignedMatchIndex];
            }
            else
            {
                tree[parentIndex] = tree[alignedMatchIndex + 1];
            }

            levelEnd = arrayOffset;
            arrayOffset -= levelSize;
            matchIndex1 = parentIndex;
        }
    }
}
