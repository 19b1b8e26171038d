/*
 * Checks Calculator on signed parenthesised numbers, precedence, division, text after '=' and a
 * missing '='.
 */
package priritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class CalculatorTest {

    /**
     * Converts to double so results compare within a tolerance; BigDecimal.equals would treat 28.0
     * and 28 as different because of their scale.
     */
    private static double calculate(String expression) {
        return new Calculator().calculate(expression).doubleValue();
    }

    @Test
    public void evaluatesUpToTheClosingEquals() {
        assertEquals(28.0, calculate("(25.0)-(-3.0)="), 1e-9);
        assertEquals(-4.4, calculate("(-1.1)-(3.3)="), 1e-9);
        assertEquals(7.0, calculate("1+2*3="), 1e-9);
        assertEquals(9.0, calculate("(1+2)*3="), 1e-9);
        assertEquals(2.5, calculate("10/4-0="), 1e-9);
        assertEquals(-2.0, calculate("2*-1= rest"), 1e-9);
        assertThrows(IllegalArgumentException.class, () -> calculate("1+2"));
    }
}
