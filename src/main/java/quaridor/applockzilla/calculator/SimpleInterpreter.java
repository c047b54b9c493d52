package quaridor.applockzilla.calculator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleInterpreter {
	 
	/* supported operators, in order of priority; those of one priority go left to right */
	private static String[][] operators = new String[][] { { "^" }, { "*", "/" }, { "+", "-" } };

	 /**
	 * interpret your input.
	 * 
	 * @param input
	 *            the string to evaluate. Like (6+6)*(3*(2+(5-7)))-50/4
	 * @return evaluation of the expression
	 */
	public static String interpretate(String input) throws ParseException {
		ArrayList items = split(input);
		return parse(items);
	}

	/**
	 * get a list of numbers, operators and brackets.
	 * 
	 * @param text
	 *            expression not null to split
	 * @return array list of string tokens
	 */
	private static ArrayList split(String text) {
		ArrayList list = new ArrayList<>();
		Pattern pat = Pattern.compile("\\d++\\.\\d++|\\d++|\\^|\\+|\\-|\\*|/|\\(|\\)");
		Matcher matcher = pat.matcher(text);
		while (matcher.find()) {
			list.add(matcher.group());
		}
		return list;
	}

	/**
	 * evaluate general operators (depends on operators attribute - priority is
	 * implied by order).
	 * 
	 * @param list
	 *            invariant of a list of number and known operators
	 * @return the single remaining value
	 */
	private static String evaluateOperators(List list) throws ParseException {

		for (String[] ops : operators) {
			int index = indexOfAny(list, ops);
			while (index >= 0) {
				String op = list.get(index).toString();
				if (index == 0) {
					throw new ParseException("", index);
				}
				int partialEvaluation;
				try {
					partialEvaluation = evaluate(op, list.get(index - 1).toString(), list.get(index + 1).toString());
				} catch (NumberFormatException e) {
					throw new ParseException("", index);
				}
				list.remove(index + 1);
				list.remove(index - 1);
				list.set(index - 1, Integer.toString(partialEvaluation));
				index = indexOfAny(list, ops);
			}
		}
		if (list.size() > 1) {
			throw new ParseException("", 0);
		}
		return list.get(0).toString();
	}

	/** the index of the first of these operators in the list, or -1 */
	private static int indexOfAny(List list, String[] ops) {
		for (int i = 0; i < list.size(); i++) {
			for (String op : ops) {
				if (op.equals(list.get(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * operators evaluator interface for general use.
	 * 
	 * @param operator
	 *            not null
	 * @param value1
	 *            integer operand
	 * @param value2
	 *            integer operand
	 * @return evaluation of val1 operator val2
	 */
	private static int evaluate(String operator, String value1, String value2) {
		int val1 = Integer.parseInt(value1);
		int val2 = Integer.parseInt(value2);
		return (operator.equalsIgnoreCase("^")) ? (int) Math.pow(val1, val2)
				: (operator.equalsIgnoreCase("*")) ? val1 * val2 : (operator
						.equalsIgnoreCase("/")) ? val1 / val2 : (operator
						.equalsIgnoreCase("+")) ? val1 + val2 : (operator
						.equalsIgnoreCase("-")) ? val1 - val2 : 0;
	}

	/**
	 * resolves innermost brackets first, then evaluates the rest.
	 * 
	 * @param list
	 *            tokens of the expression
	 * @return evaluation of the expression
	 */
	private static String parse(List list) throws ParseException {
		int leftIndex;
		while ((leftIndex = list.indexOf(")")) >= 0) {

			List sublist = list.subList(0, leftIndex);
			int rightIndex = sublist.lastIndexOf("(");
			List subitems = new ArrayList(sublist.subList(rightIndex + 1, sublist.size()));
			String evaluation = "" + evaluateOperators(subitems);

			List items = new ArrayList(list.subList(0, rightIndex));
			items.add(evaluation);
			items.addAll(list.subList(leftIndex + 1, list.size()));
			list = items;
		}
		return evaluateOperators(list);
	}
}
