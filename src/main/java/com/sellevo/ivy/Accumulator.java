/*
 * Declares the node contract for accumulator trees: min, max, prefix-sum, range-count, aggregate
 * and slice queries, plus add, removeFirst and skip updates.
 */
package com.sellevo.ivy;

public interface Accumulator
{
    double getMin();

    double getPrefixSum(int index);

    double aggregate(int index, double min, double max);

    int countIn(double min, double max);

    boolean add(Accumulator node);

    double getMax();

    Accumulator slice(double minimum, double maximum);

    int size();

    Accumulator removeFirst();

    void skip();
}
