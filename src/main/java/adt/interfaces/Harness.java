/*
 * Immutable, serializable data model of a test harness, made of a scope, a list of formal
 * requirements and a list of extra assumptions. The scope names a compiled harness library, its
 * step function, a scope ID and its input and output variables. Requirements and assumptions are
 * expressed as goals, each naming a variable, its type and an expected value. Each constructor
 * stores its arguments by reference, so later changes to a caller's lists show through. The
 * toString methods nest: a harness prints its scope and then each requirement, and each
 * requirement prints its goals and assumptions.
 */
package adt.interfaces;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

public class Harness implements Serializable{

	/**
	 * Fixed stream version ID; every nested class declares its own, and a stream written under one
	 * ID will not read back under a different one.
	 */
	private static final long serialVersionUID = 8751029756461619541L;

	public final HarnessScope harnessScope;
	public final List<FormalRequirement> formalRequirements;

	public final List<Assumption> additionalAssumptions;
	
	
	public Harness(HarnessScope harnessScope, List<FormalRequirement> formalRequirements, List<Assumption> additionalAssumptions) {
		this.harnessScope = harnessScope;
		this.formalRequirements = formalRequirements;
		this.additionalAssumptions = additionalAssumptions;
	}
	
	@Override
	public String toString() {
		// The scope's text ends with a newline, so the first requirement starts on its own line;
		// additionalAssumptions is not part of this text, and a null scope or list throws
		// NullPointerException here.
		return "Harness : \n" +
				harnessScope.toString() +
				formalRequirements.stream().map(r -> r.toString()).collect(Collectors.joining("\n"));
	}
	
	public static class HarnessScope implements Serializable{

		private static final long serialVersionUID = -6553672507015646180L;
		
		/**
		 * Must be non-null whenever toString is used, because getAbsolutePath is called on it; a
		 * relative path is resolved against the working directory.
		 */
		public final File compiledHarnessDll;

		public final List<Variable> inputs;
		public final List<Variable> outputs;

		public final String stepFunctionName;
		
		public final String scopeId;
		
		public HarnessScope(File compiledHarnessDll, List<Variable> inputs, List<Variable> outputs, String stepFunctionName, String scopeId) {
			this.compiledHarnessDll = compiledHarnessDll;
			this.scopeId = scopeId;
			
			this.inputs = inputs;
			this.outputs = outputs;
			
			this.stepFunctionName = stepFunctionName;
		}

		@Override
		public String toString() {
			// Variables are joined with commas on one line, and each renders with a "Goal:"
			// prefix, so an input x of type int reads "  Goal: x (int)".
			return "Harness scope: \n\n" +
					" Harness DLL: " + compiledHarnessDll.getAbsolutePath() + "\n" +
					" step function: " + stepFunctionName + "\n" +
					" scope ID: " + scopeId + "\n" +
					" inputs: " + inputs.stream().map(v -> v.toString()).collect(Collectors.joining(",")) + "\n" +
					" outputs: " + outputs.stream().map(v -> v.toString()).collect(Collectors.joining(",")) + "\n";
		}
		
	}
	
	public static class Variable implements Serializable{

		private static final long serialVersionUID = -2600447551136585890L;
		
		public final String variableIdentifier;
		public final String variableType;
		
		public final String id;

		public final String offset;

		public final String lsb;
		
		/**
		 * Leaves lsb and offset null, which suits variables that carry no bit position or offset.
		 */
		public Variable(String variableIdentifier, String variableType, String id) {
			this(variableIdentifier, variableType, id, null, null);
		}
	
		/**
		 * Parameter order is lsb then offset, the reverse of the field declarations, so positional
		 * callers must pass lsb fourth.
		 */
		public Variable(String variableIdentifier, String variableType, String id, String lsb, String offset) {
			this.variableIdentifier = variableIdentifier;
			this.variableType = variableType;
			this.id = id;

			this.lsb = lsb;
			this.offset = offset;
		}
		
		@Override
		public String toString() {
			// The id, lsb and offset fields are left out, so two variables that differ only in
			// those fields print the same.
			return "  Goal: " + variableIdentifier + " (" + variableType + ")";
		}
		
	}
	

	public static class FormalRequirement implements Serializable {

		private static final long serialVersionUID = 3649600679613695666L;
		
		public final String name;
		
		public final List<Assumption> assumptions;
		
		public final Goal fulfillmentGoal;
		public final List<Goal> additionalGoals;

		public final Variable overflowVariable;
				
		public FormalRequirement(String name,
				List<Assumption> assumptions,
				Goal fulfillmentGoal,
				List<Goal> additionalGoals, Variable overflowVariable) {
			this.name = name;
			
			this.assumptions = assumptions;
			
			this.fulfillmentGoal = fulfillmentGoal;
			this.additionalGoals = additionalGoals;
			this.overflowVariable = overflowVariable;
		}
		
		@Override
		public String toString() {
			// An empty list still prints its header followed by an empty line; both lists and the
			// fulfillment goal must be non-null.
			return "Formal Requirement: " + name +
					"\nFulfillment goal: " + fulfillmentGoal.toString() + "\n" + 
					"Additional goals:\n" + additionalGoals.stream().map(g -> g.toString()).collect(Collectors.joining("\n")) + "\n" + 
					"Assumptions:\n" + assumptions.stream().map(a -> a.toString()).collect(Collectors.joining("\n"));
		}
		
	}
	
	public static class Assumption implements Serializable {
		
		private static final long serialVersionUID = 3036255248691235240L;
		
		public final String name;
		
		/**
		 * Every assumption carries both goals, and toString dereferences each, so neither may be
		 * null when printed.
		 */
		public final Goal assumptionViolationGoal;
		public final Goal assumptionNotViolatedInvariantGoal;

		public final Variable overflowVariable;
				
		public Assumption(String name, Goal assumptionViolationGoal, Goal assumptionNotViolatedInvariantGoal, Variable overflowVariable) {
			this.name = name;
			
			this.assumptionViolationGoal = assumptionViolationGoal;
			this.assumptionNotViolatedInvariantGoal = assumptionNotViolatedInvariantGoal;
			this.overflowVariable = overflowVariable;
		}
		
		@Override
		public String toString() {
			return "Assumption: " + name +
					"\nViolation goal: " + assumptionViolationGoal.toString() + 
					"\nNot violated invariant goal: " + assumptionNotViolatedInvariantGoal.toString();
		}
	}
	
	//Does not differentiate between assumption goals and requirement goals
	public static class Goal implements Serializable{

		private static final long serialVersionUID = -6217822666912417982L;

		public final String variableIdentifier;
		public final String variableType;
		
		public final String expectedValue;
		
		public Goal(String variableIdentifier, String variableType, String expectedValue) {
			this.variableIdentifier = variableIdentifier;
			this.variableType = variableType;
			
			this.expectedValue = expectedValue;
		}
		
		@Override
		public String toString() {
			// For example, Goal("y", "bool", "true") prints "  Goal: y : true (bool)".
			return "  Goal: " + variableIdentifier + " : " + expectedValue + " (" + variableType + ")";
		}
		
	}

	public enum UPBooleanExpression {
		STARTUP_EVENT_R,
		START_EVENT,
		END_EVENT,
		CONDITION,
		EXIT_CONDITION
	}

	/**
	 * Has no toString of its own, so it prints like a plain Goal and none of the coverage fields
	 * appear in harness text.
	 */
	public static class UPCoverageGoal extends Goal{

		private static final long serialVersionUID = 8320457221833278432L;

		public final String frontendExpression;
		public final String phaseIndex;

		public final UPBooleanExpression upBooleanExpression;
		public final String goalMetric;

		public final String abstractExpression;

		/**
		 * goalMetric comes first, while the three Goal fields in the next three positions go
		 * straight to the superclass.
		 */
		public UPCoverageGoal(String goalMetric, String variableIdentifier, String variableType, String expectedValue, String abstractExpression, String frontendExpression, String phaseIndex, UPBooleanExpression upBooleanExpression) {
			super(variableIdentifier, variableType, expectedValue);
			this.goalMetric = goalMetric;
			this.abstractExpression = abstractExpression;
			this.frontendExpression = frontendExpression;
			this.phaseIndex = phaseIndex;
			this.upBooleanExpression = upBooleanExpression;
		}
	}
}
