/*
 * Builds RuleSet objects from PasswordRulesInfo and checks validation reasons, password generation
 * and the joining of two rule sets. NoWord is a custom rule named by class in the rules info, so
 * it goes through creation by reflection; reason() gives null for an accepted password.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.IterationsExceededException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

import org.junit.Test;

public class RuleSetTest {

	/** A custom rule, named by class in the rules info: rejects passwords holding its parameter. */
	public static class NoWord extends LexicalRule {
		private static final long serialVersionUID = 1L;
		private String word;

		public boolean validate(String password, UserProfileContextInterface upci) throws InvalidPasswordException {
			if (password.contains(word))
				throw new InvalidPasswordException(this, "NoWord");
			return true;
		}
		public void constrain(PasswordGeneratorInterface gen) {
		}
		public boolean join(RuleInterface r) {
			return false;
		}
		public String getParameter() {
			return word;
		}
		/**
		 * RuleFactory creates the rule with Class.forName and newInstance, then passes in the
		 * parameter, here secret; that needs NoWord to be a public static class with a no-argument
		 * constructor.
		 */
		public void setParameter(String parameter) {
			word = parameter;
		}
	}

	/**
	 * The tests pass -1 for a length bound they don't set and null for a character list they leave
	 * out.
	 */
	private static PasswordRulesInfo info(int min, int max, String required, String invalid) {
		PasswordRulesInfo info = new PasswordRulesInfo();
		info.setMinLength(min);
		info.setMaxLength(max);
		info.setRequiredChars(required);
		info.setInvalidChars(invalid);
		return info;
	}

	private static String reason(RuleSet set, String password) {
		try {
			set.validate(password, null);
			return null;
		} catch (InvalidPasswordException e) {
			return e.getReason();
		}
	}

	@Test
	public void buildsValidatesAndGeneratesFromRulesInfo() throws Exception {
		PasswordRulesInfo info = info(8, 12, "0123456789", "#$%");
		info.addCustomRule(NoWord.class.getName(), "secret");
		RuleSet set = new RuleSet(info);

		// With 8 to 12 characters, a digit required and #$% forbidden: passw0rd meets all; pass0
		// has 5 characters; passw0rd# holds #; mysecret1 fails only NoWord.
		assertTrue(set.validate("passw0rd", null));
		assertEquals(LengthConstraint.TOO_SHORT, reason(set, "pass0"));
		assertEquals(MayNotContain.INVALID_CHARACTER, reason(set, "passw0rd#"));
		assertEquals("NoWord", reason(set, "mysecret1"));

		String generated = set.generate();
		assertTrue(generated, set.validate(generated, null));
	}

	@Test
	public void generatorTakesForbiddenCharactersOutOfThePool() throws Exception {
		StringBuilder notDigits = new StringBuilder();
		// Every printable ASCII character from 33 to 126 except the ten digits is forbidden,
		// leaving digits as the only allowed characters.
		for (char c = 33; c < 127; c++)
			if (!Character.isDigit(c))
				notDigits.append(c);
		RuleSet set = new RuleSet(info(8, 8, null, notDigits.toString()));
		assertTrue(set.generate().matches("[0-9]{8}"));
		// A count of 1 means the first candidate already passed, so forbidden characters were kept
		// out of the pool rather than retried.
		assertTrue(set.getLastIterationCount() == 1);
	}

	@Test
	public void generatorGivesUpOnRulesNoPasswordMeets() {
		PasswordRulesInfo info = info(4, 4, null, null);
		// Only a is allowed yet two distinct characters are required, so the only candidate, aaaa,
		// can never pass.
		info.setRestrictedToChars("a");
		info.setMinDistinctCharacters(2);
		try {
			new RuleSet(info).generate();
			fail("no password meets these rules");
		} catch (IterationsExceededException e) {
			// expected
		}
	}

	@Test
	public void emptyPasswordFailsOnlyRulesThatNeedCharacters() throws Exception {
		assertEquals(LengthConstraint.TOO_SHORT, reason(new RuleSet(info(8, -1, null, null)), ""));
		// Required characters fail a null password as too short, while a forbidden character alone
		// lets the empty password pass.
		assertEquals(LengthConstraint.TOO_SHORT, reason(new RuleSet(info(-1, -1, "0123456789", null)), null));
		assertTrue(new RuleSet(info(-1, -1, null, "#")).validate("", null));
	}

	@Test
	public void joinMergesCompatibleRulesAndRefusesConflicts() throws Exception {
		RuleSet set = new RuleSet(info(6, 12, null, "#"));
		// Lengths 6..12 and 8..20 join to 8..12, and the forbidden sets add up, so abc$defgh, 9
		// characters long, now fails on $.
		set.join(new RuleSet(info(8, 20, null, "$")));
		assertEquals(8, set.getRulesInfo().getMinLength());
		assertEquals(12, set.getRulesInfo().getMaxLength());
		assertFalse(set.validateSafe("abc$defgh", null));

		RuleSet shortSet = new RuleSet(info(6, 7, null, null));
		try {
			shortSet.join(new RuleSet(info(8, 20, null, null)));
			fail("6..7 and 8..20 do not overlap");
		} catch (IncompatibleRulesException e) {
			assertEquals(7, shortSet.getRulesInfo().getMaxLength());
		}

		try {
			new RuleSet(info(-1, -1, null, "0123456789")).join(new RuleSet(info(-1, -1, "0123456789", null)));
			fail("every required character is forbidden");
		} catch (IncompatibleRulesException e) {
			assertEquals(MayNotContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS, e.getReason());
		}

		PasswordRulesInfo letters = info(-1, -1, null, null);
		letters.setMinAlphabeticCharacters(5);
		try {
			new RuleSet(letters).join(new RuleSet(info(-1, 3, null, null)));
			fail("five letters do not fit in three characters");
		} catch (IncompatibleRulesException e) {
			assertEquals(LengthConstraint.INCOMPATIBLE_LENGTH_RESTRICTIONS, e.getMessage());
		}

		// Required lists from both sets stay separate requirements: a1! has a digit and one of !#,
		// while a1 has no symbol.
		RuleSet digitAndSymbol = new RuleSet(info(-1, -1, "0123456789", null));
		digitAndSymbol.join(new RuleSet(info(-1, -1, "!#", null)));
		assertTrue(digitAndSymbol.validateSafe("a1!", null));
		assertFalse(digitAndSymbol.validateSafe("a1", null));

		PasswordRulesInfo validity = info(-1, -1, null, null);
		validity.setMinValidityPeriod(1);
		validity.setMaxValidityPeriod(90);
		RuleSet dated = new RuleSet(info(8, -1, null, null));
		// Validity periods set only on the joined set carry over, and custom rules stay null when
		// neither set has any.
		dated.join(new RuleSet(validity));
		assertEquals(1, dated.getRulesInfo().getMinValidityPeriod());
		assertEquals(90, dated.getRulesInfo().getMaxValidityPeriod());
		assertEquals(null, dated.getRulesInfo().getCustomRules());
	}
}
