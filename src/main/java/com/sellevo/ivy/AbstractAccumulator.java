package com.sellevo.ivy;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Binary tree over added entries. Level 0 holds the entries, each higher level groups two nodes of
 * the level below, and the single top-level node is head.
 */
public abstract class AbstractAccumulator implements Accumulator
{
    protected ArrayList<LinkedList> levels;
    protected Accumulator head;
    protected long count;
    protected long removed;

    public AbstractAccumulator()
    {
        levels = new ArrayList<LinkedList>();
        head = null;
        count = 0;
        removed = 0;

        levels.add(new LinkedList());
    }

    /**
     * Supplies the grouping node used on every level above 0.
     */
    public abstract Accumulator createNode();

    /**
     * On an empty tree, min, prefix sums and max give NaN, while counts and size give 0.
     */
    @Override
    public final double getMin()
    {
        return (head != null) ? head.getMin() : Double.NaN;
    }
    
    @Override
    public final double getMax()
    {
        return (head != null) ? head.getMax() : Double.NaN;
    }

    @Override
    public final int size()
    {
        return (head != null) ? head.size() : 0;
    }

    @Override
    public final double getPrefixSum(int idx)
    {
        return (head != null) ? head.getPrefixSum(idx) : Double.NaN;
    }
    
    @Override
    public final boolean add(Accumulator entry)
    {
        // Add new entry to the lowest hierarchy level.
        levels.get(0).add(entry);
        ++count;

        // The first entry alone becomes head. No level above 0 exists until the second entry.
        if (head == null)
        {
            head = entry;
        }
        else
        {
            // Update the hierarchy structure.
            for (int i = 1; i < levels.size(); ++i)
            {
                LinkedList currentLevel = levels.get(i);

                // Boundaries use count, which removals never lower, so positions stay tied to the
                // full add sequence. Example: count 5 starts new nodes at levels 1 and 2.
                if (((count - 1) % (1 << (i - 1))) == 0)
                {
                    // Start a new node at this level every 2^i entries.
                    if (((count - 1) % (1 << i)) == 0)
                    {
                        Accumulator newNode = createNode();
                        newNode.add(entry);
                        currentLevel.add(newNode);

                        entry = newNode;
                    }
                    else
                    {
                        // Level update; attach new entry to existing node
                        Accumulator node = (Accumulator) currentLevel.peekLast();
                        node.add(entry);
                        entry = node;
                    }
                }
                else
                {
                    // No need to add at this level, but keep updating.
                    Accumulator node = (Accumulator) currentLevel.peekLast();
                    node.skip();
                    entry = node;
                }
            }

            LinkedList currentLevel = levels.get(levels.size() - 1);

            // Top level holds two nodes: join them under a new root.
            if (currentLevel.size() == 2)
            {
                Accumulator newRoot = createNode();

                newRoot.add((Accumulator) currentLevel.get(0));
                newRoot.add((Accumulator) currentLevel.get(1));

                LinkedList newLevel = new LinkedList();
                newLevel.add(newRoot);

                levels.add(newLevel);
                head = newRoot;
            }
        }

        return true;
    }

    @Override
    public final Accumulator removeFirst()
    {
        // Remove the oldest entry from the lowest level.
        Accumulator entry = (Accumulator) levels.get(0).remove();
        ++removed;

        // Repeats the add pattern using removed: every 2^i removals the front node at level i is
        // dropped. Entries leave only from the front, which keeps removed aligned with the add
        // boundaries.
        for (int i = 1; i < levels.size(); ++i)
        {
            LinkedList currentLevel = levels.get(i);

            if ((removed % (1 << (i - 1))) == 0)
            {
                if ((removed % (1 << i)) == 0)
                {
                    currentLevel.remove(0);
                }
                else
                {
                    ((Accumulator) currentLevel.peek()).removeFirst();
                }
            }
            else
            {
                ((Accumulator) currentLevel.peek()).skip();
            }
        }

        // With no entry left the tree starts afresh. The top level's single node spans every entry
        // added, so it empties only then too.
        if (levels.get(0).isEmpty())
        {
            clear();
        }

        return entry;
    }

    /**
     * Skip does nothing at the tree level.
     */
    @Override
    public final void skip()
    {
    }

    @Override
    public final int countIn(double min, double max)
    {
        return (head != null) ? head.countIn(min, max) : 0;
    }
    
    @Override
    public final double aggregate(int idx, double min, double max)
    {
        return (head != null) ? head.aggregate(idx, min, max) : Double.NaN;
    }

    @Override
    public final Accumulator slice(double min, double max)
    {
        // Returns null when empty, or when min..max does not meet head's getMin()..getMax() span.
        if (head != null && max >= head.getMin() && min <= head.getMax())
        {
            return head.slice(min, max);
        }
        
        return null;
    }

    /**
     * Indexes level 0, so it returns entries, never grouping nodes.
     */
    public final Accumulator getAt(int idx)
    {
        return (Accumulator) levels.get(0).get(idx);
    }

    /**
     * The counters reset along with the levels, since node boundaries are computed from count and
     * removed.
     */
    public final void clear()
    {
        levels.clear();
        levels.add(new LinkedList());

        head = null;
        count = 0;
        removed = 0;
    }
}
