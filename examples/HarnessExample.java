/*
 * Builds one harness by hand: a scope with two inputs and one output, a requirement that rests on
 * one assumption and carries one coverage goal, and one extra assumption. The whole graph goes
 * through Java object serialization to a file and back, so every type reachable from Harness must
 * be Serializable or writeObject throws.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import adt.interfaces.Harness;
import adt.interfaces.Harness.Assumption;
import adt.interfaces.Harness.FormalRequirement;
import adt.interfaces.Harness.Goal;
import adt.interfaces.Harness.HarnessScope;
import adt.interfaces.Harness.UPBooleanExpression;
import adt.interfaces.Harness.UPCoverageGoal;
import adt.interfaces.Harness.Variable;

/**
 * Describes a harness, prints it, saves it to the file named by the first argument, reads it back
 * and prints the copy.
 */
public class HarnessExample {

	/**
	 * At least one argument is needed; with none, args[0] throws ArrayIndexOutOfBoundsException
	 * after the harness has already been printed.
	 */
	public static void main(String[] args) throws Exception {
		HarnessScope scope = new HarnessScope(new File("controller_harness.dll"),
				List.of(new Variable("speed", "int", "1"), new Variable("brake", "bool", "2")),
				List.of(new Variable("throttle", "int", "3")), "controller_step", "controller");
		Assumption speedLimit = new Assumption("speedLimit", new Goal("speed_over_limit", "bool", "true"),
				new Goal("speed_within_limit", "bool", "true"), null);
		UPCoverageGoal brakeCovered = new UPCoverageGoal("condition", "brake_cov", "bool", "true",
				"brake == true", "brake", "0", UPBooleanExpression.CONDITION);
		FormalRequirement noThrottleWhenBraking = new FormalRequirement("noThrottleWhenBraking",
				List.of(speedLimit), new Goal("throttle_zero", "bool", "true"), List.of(brakeCovered), null);
		Assumption validInputs = new Assumption("validInputs", new Goal("input_invalid", "bool", "true"),
				new Goal("input_valid", "bool", "true"), null);
		Harness harness = new Harness(scope, List.of(noThrottleWhenBraking), List.of(validInputs));
		System.out.println(harness);

		File file = new File(args[0]);
		// Try-with-resources closes the output stream before reading starts, so every written byte
		// is flushed; reading inside this block could meet a truncated file.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(harness);
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			System.out.println("\nRead back from " + file + ":");
			// The copy is printed through its toString, so this text should match the first print.
			System.out.println(in.readObject());
		}
	}
}
