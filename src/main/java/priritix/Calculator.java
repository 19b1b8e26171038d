/*
 * Evaluates an arithmetic expression by recursive descent over one shared cursor. calculate strips
 * spaces, resets pos and calls sum. sum chains products with + and -, product chains factors with
 * * and /, and factor handles unary signs, parentheses and numbers. Every step reads through next,
 * which advances pos only on a match, so each call of calculate starts from fresh state.
 */
package priritix;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Evaluates an arithmetic expression up to its closing '=', e.g. "(25.0)-(-3.0)=" gives 28.0.
 * Knows + - * / with the usual precedence, parentheses and signed decimals.
 */
public class Calculator {

    private String expression;
    /**
     * Index of the next unread character; parsing only ever moves it forward.
     */
    private int pos;

    /**
     * Throws IllegalArgumentException or NumberFormatException for a malformed expression.
     */
    public BigDecimal calculate(String expression) {
        this.expression = expression.replace(" ", "");
        pos = 0;
        BigDecimal result = sum();
        // Text after '=' is never read, so "2*-1= rest" yields -2.
        if (!next('=')) {
            throw new IllegalArgumentException("'=' expected at " + pos + ": " + expression);
        }
        return result;
    }

    /**
     * Left-associative and below product in precedence, so "10/4-0" first gets 2.5 from product,
     * then subtracts 0.
     */
    private BigDecimal sum() {
        BigDecimal value = product();
        while (true) {
            if (next('+')) {
                value = value.add(product());
            } else if (next('-')) {
                value = value.subtract(product());
            } else {
                return value;
            }
        }
    }

    private BigDecimal product() {
        BigDecimal value = factor();
        while (true) {
            if (next('*')) {
                value = value.multiply(factor());
            } else if (next('/')) {
                // DECIMAL64 rounds to 16 significant digits, so 1/3 gives a rounded quotient
                // instead of the ArithmeticException that an unbounded divide throws for a
                // non-terminating result.
                value = value.divide(factor(), MathContext.DECIMAL64);
            } else {
                return value;
            }
        }
    }

    private BigDecimal factor() {
        // A unary minus recurses, so "--3" is 3 and the factor "-1" in "2*-1" negates 1.
        if (next('-')) {
            return factor().negate();
        }
        if (next('+')) {
            return factor();
        }
        if (next('(')) {
            BigDecimal value = sum();
            if (!next(')')) {
                throw new IllegalArgumentException("')' expected at " + pos + ": " + expression);
            }
            return value;
        }
        // Collects a run of digits and dots; a run with no digits or with two dots is rejected by
        // the BigDecimal constructor with NumberFormatException.
        int start = pos;
        while (pos < expression.length()
                && (Character.isDigit(expression.charAt(pos)) || expression.charAt(pos) == '.')) {
            pos++;
        }
        return new BigDecimal(expression.substring(start, pos));
    }

    /**
     * Consumes c only when it is the current character; at the end of input it returns false
     * instead of throwing.
     */
    private boolean next(char c) {
        if (pos < expression.length() && expression.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }
}
