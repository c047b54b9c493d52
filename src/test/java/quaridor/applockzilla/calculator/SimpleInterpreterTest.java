package quaridor.applockzilla.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.text.ParseException;

import org.junit.Test;

/** The calculator lock compares the value of the entered sum with the stored one. */
public class SimpleInterpreterTest {

	@Test
	public void evaluatesWithPrecedenceAndBrackets() throws Exception {
		assertEquals("14", SimpleInterpreter.interpretate("2+3*4"));
		assertEquals("20", SimpleInterpreter.interpretate("(2+3)*4"));
		assertEquals("-12", SimpleInterpreter.interpretate("(6+6)*(3*(2+(5-7)))-50/4"));
		assertEquals("9", SimpleInterpreter.interpretate("3^2"));
		assertEquals("9", SimpleInterpreter.interpretate("8-2+3"));
		assertEquals("8", SimpleInterpreter.interpretate("8/2*2"));
	}

	@Test
	public void rejectsAnIncompleteSum() {
		assertThrows(ParseException.class, () -> SimpleInterpreter.interpretate("12 34"));
	}
}
