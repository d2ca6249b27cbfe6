/*
 * Stand-in for the console toolkit that the console screens are built on: a number filter with a lower and an upper condition.
 * First operator: 0 (or -1) none, 1 greater than, 2 equal, 3 not equal; last operator: 4 (or -1)
 * none, 5 less than; inclusive adds equality to greater and less than.
 */
package com.ibm.ui.framework;

public class ColumnNumberFilterDescriptor extends ColumnFilterDescriptor {

    private final double firstNumber;

    private final int firstOperator;

    private final double lastNumber;

    private final int lastOperator;

    private final boolean inclusive;

    public ColumnNumberFilterDescriptor(String columnName, double firstNumber, int firstOperator,
            double lastNumber, int lastOperator, boolean inclusive) {
        super(columnName);
        this.firstNumber = firstNumber;
        this.firstOperator = firstOperator;
        this.lastNumber = lastNumber;
        this.lastOperator = lastOperator;
        this.inclusive = inclusive;
    }

    public double getFirstNumber() {
        return firstNumber;
    }

    public int getFirstOperator() {
        return firstOperator;
    }

    public double getLastNumber() {
        return lastNumber;
    }

    public int getLastOperator() {
        return lastOperator;
    }

    public boolean isInclusive() {
        return inclusive;
    }

    @Override
    public boolean matches(Object value) {
        double v;
        if (value instanceof Number) {
            v = ((Number) value).doubleValue();
        } else {
            try {
                v = Double.parseDouble(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return false;
            }
        }
        boolean first;
        switch (firstOperator) {
        case 1:
            first = inclusive ? v >= firstNumber : v > firstNumber;
            break;
        case 2:
            first = v == firstNumber;
            break;
        case 3:
            first = v != firstNumber;
            break;
        default:
            first = true;
        }
        boolean last = lastOperator != 5 || (inclusive ? v <= lastNumber : v < lastNumber);
        return first && last;
    }
}
