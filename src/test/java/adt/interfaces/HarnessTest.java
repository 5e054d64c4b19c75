/*
 * Tests Harness against one fixture built by sample(). One test pins the exact toString text and
 * checks that extra assumptions, overflow variables, coverage metrics, expressions and phase index
 * stay out of it. The other serializes to a temporary file and reads those hidden fields straight
 * from the copy, since comparing reports alone could not show they survived.
 */
package adt.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import adt.interfaces.Harness.Assumption;
import adt.interfaces.Harness.FormalRequirement;
import adt.interfaces.Harness.Goal;
import adt.interfaces.Harness.HarnessScope;
import adt.interfaces.Harness.UPBooleanExpression;
import adt.interfaces.Harness.UPCoverageGoal;
import adt.interfaces.Harness.Variable;

public class HarnessTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The path is relative, but the report prints the absolute path, so the expected text builds
	 * it the same way and holds in any working directory.
	 */
	private static final File DLL = new File("harness.dll");

	/**
	 * R1 and R2 share one inRange object, so its block prints twice; R2 has no additional goals
	 * and a null overflow variable, covering the empty and null cases.
	 */
	private static Harness sample() {
		// The five-argument form also sets lsb to "0" and offset to "4", which the round-trip test
		// reads back.
		Variable a = new Variable("a", "int", "1", "0", "4");
		Variable b = new Variable("b", "bool", "2");
		Variable out = new Variable("out", "int", "3");
		Assumption inRange = new Assumption("inRange", new Goal("a_low", "bool", "true"),
				new Goal("a_ok", "bool", "true"), new Variable("assumptionOverflow", "bool", "4"));
		UPCoverageGoal covered = new UPCoverageGoal("MC/DC", "cov_1", "bool", "true",
				"abstractExpr", "frontendExpr", "phase2", UPBooleanExpression.CONDITION);
		FormalRequirement r1 = new FormalRequirement("R1", List.of(inRange),
				new Goal("out_ok", "bool", "true"), List.of(covered), new Variable("r1Overflow", "bool", "5"));
		FormalRequirement r2 = new FormalRequirement("R2", List.of(inRange),
				new Goal("b_set", "bool", "false"), List.of(), null);
		Assumption extra = new Assumption("extraAssumption", new Goal("x", "bool", "true"),
				new Goal("y", "bool", "true"), null);
		HarnessScope scope = new HarnessScope(DLL, List.of(a, b), List.of(out), "step", "scope-7");
		return new Harness(scope, List.of(r1, r2), List.of(extra));
	}

	@Test
	public void reportPrintsScopeAndRequirementsOnly() {
		String assumption = "Assumption: inRange\nViolation goal:   Goal: a_low : true (bool)"
				+ "\nNot violated invariant goal:   Goal: a_ok : true (bool)";
		// R2's empty goal list still prints its header and then a blank line ("Additional
		// goals:\n\n"), and the text ends with no trailing newline.
		String expected = "Harness : \nHarness scope: \n\n"
				+ " Harness DLL: " + DLL.getAbsolutePath() + "\n"
				+ " step function: step\n"
				+ " scope ID: scope-7\n"
				+ " inputs:   Goal: a (int),  Goal: b (bool)\n"
				+ " outputs:   Goal: out (int)\n"
				+ "Formal Requirement: R1\nFulfillment goal:   Goal: out_ok : true (bool)\n"
				+ "Additional goals:\n  Goal: cov_1 : true (bool)\n"
				+ "Assumptions:\n" + assumption + "\n"
				+ "Formal Requirement: R2\nFulfillment goal:   Goal: b_set : false (bool)\n"
				+ "Additional goals:\n\n"
				+ "Assumptions:\n" + assumption;
		String report = sample().toString();
		assertEquals(expected, report);
		// Each hidden string is matched as a substring, so "Overflow" covers both overflow
		// variable names and "Expr" covers both expressions.
		for (String hidden : List.of("extraAssumption", "Overflow", "MC/DC", "Expr", "phase2", "CONDITION")) {
			assertFalse(hidden, report.contains(hidden));
		}
	}

	@Test
	public void roundTripThroughFileKeepsWholeGraph() throws Exception {
		Harness original = sample();
		// The TemporaryFolder rule deletes this file after the test.
		File file = tmp.newFile("harness.ser");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(original);
		}
		Harness copy;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			copy = (Harness) in.readObject();
		}

		// Equal reports only prove the printed fields match; the asserts below cover fields the
		// report leaves out.
		assertEquals(original.toString(), copy.toString());
		Variable a = copy.harnessScope.inputs.get(0);
		assertEquals("0", a.lsb);
		assertEquals("4", a.offset);
		FormalRequirement r1 = copy.formalRequirements.get(0);
		assertEquals("r1Overflow", r1.overflowVariable.variableIdentifier);
		// The list element must come back as UPCoverageGoal, not as a plain Goal, before the cast
		// below.
		assertTrue(r1.additionalGoals.get(0) instanceof UPCoverageGoal);
		UPCoverageGoal covered = (UPCoverageGoal) r1.additionalGoals.get(0);
		assertEquals(UPBooleanExpression.CONDITION, covered.upBooleanExpression);
		assertEquals("MC/DC", covered.goalMetric);
		assertEquals("abstractExpr", covered.abstractExpression);
		assertEquals("frontendExpr", covered.frontendExpression);
		assertEquals("phase2", covered.phaseIndex);
		// The extra assumption never appears in the report, so it is checked here directly.
		assertEquals("extraAssumption", copy.additionalAssumptions.get(0).name);
	}
}
