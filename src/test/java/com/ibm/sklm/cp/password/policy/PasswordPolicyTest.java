/*
 * Stores password policies through PasswordPolicyDataStore into TKLMPasswordPolicy.xml in a
 * per-test java.io.tmpdir, looks them up by uuid and enforces them through
 * PasswordPolicyAuthority. Each test that stores first creates the empty file. Further cases cover
 * XML markup in values, a failed store, unreadable rules, attribute sorting, disabled policies and
 * a missing file.
 */
package com.ibm.sklm.cp.password.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sklm.cp.passwordrules.standard.PasswordRulesInfo;
import com.ibm.sklm.cp.passwordrules.standard.StartsWithChar;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

public class PasswordPolicyTest {
	private String oldTmp;
	private File tmp;

	@Before
	public void useOwnTempDir() throws Exception {
		oldTmp = System.getProperty("java.io.tmpdir");
		tmp = Files.createTempDirectory("policy").toFile();
		System.setProperty("java.io.tmpdir", tmp.getPath());
	}

	@After
	public void restoreTempDir() {
		System.setProperty("java.io.tmpdir", oldTmp);
	}

	/**
	 * Rules used throughout: at least 8 characters, at least one digit, no '#' or '$'.
	 */
	private static PasswordPolicy policy(boolean enabled) {
		PasswordRulesInfo rules = new PasswordRulesInfo();
		rules.setMinLength(8);
		rules.setRequiredChars("0123456789");
		rules.setInvalidChars("#$");
		PasswordPolicy p = new PasswordPolicy();
		p.setName("installer");
		p.setUuid("42");
		p.setVersion("1.0");
		p.setEnabled(enabled);
		p.setDescription("policy for tests");
		p.setPasswordRules(rules);
		return p;
	}

	/**
	 * Null means the password was accepted; otherwise the exception message, which names the
	 * broken rule.
	 */
	private static String rejection(String password, String policyFile) {
		try {
			PasswordPolicyAuthority.getInstance().validate(password, policyFile);
			return null;
		} catch (PasswordPolicyAuthorityException e) {
			return e.getMessage();
		}
	}

	@Test
	public void storedPolicyIsReadBackAndEnforced() throws Exception {
		File file = new File(tmp, "TKLMPasswordPolicy.xml");
		file.createNewFile();
		PasswordPolicyDataStoreInterface store = PasswordPolicyDataStore.getInstance(null);
		store.store(policy(true));

		PasswordPolicy back = store.lookup("42");
		assertEquals("installer", back.getName());
		assertEquals("42", back.getUuid());
		assertTrue(back.isEnabled());
		assertEquals("policy for tests", back.getDescription());
		assertEquals(8, back.getPasswordRules().getMinLength());
		assertEquals("#$", back.getPasswordRules().getInvalidChars());

		// goodpass1 has 9 characters, a digit and neither forbidden character, so it passes
		// whether the policy comes from the default location or from the file path given.
		assertEquals(null, rejection("goodpass1", null));
		assertEquals(null, rejection("goodpass1", file.getPath()));
		// short1 has only 6 characters; bad#pass1 holds a forbidden '#'; nodigitshere lacks the
		// required digit.
		assertTrue(rejection("short1", null).contains("too short"));
		assertTrue(rejection("bad#pass1", null).contains("invalid character"));
		assertTrue(rejection("nodigitshere", null) != null);

		store.remove("42");
		assertFalse(file.exists());
	}

	@Test
	public void markupCharactersAndValidityRoundTripAndUnknownReasonsAreReported() throws Exception {
		new File(tmp, "TKLMPasswordPolicy.xml").createNewFile();
		PasswordPolicy p = policy(true);
		// Each value mixes characters XML must escape, and the custom rule value adds an
		// apostrophe and a newline, so the round trip shows they are escaped on write and restored
		// on read.
		p.setDescription("a<b & 'c'");
		p.getPasswordRules().setInvalidChars("<&'\"");
		p.getPasswordRules().setStartsWithChars("abc");
		p.getPasswordRules().setMaxValidityPeriod(90);
		Properties custom = new Properties();
		custom.setProperty("com.example.Rule", "it's\nline 2");
		p.getPasswordRules().setCustomRules(custom);
		PasswordPolicyDataStore.getInstance(null).store(p);

		PasswordPolicy back = PasswordPolicyDataStore.getInstance(null).lookup("42");
		assertEquals("a<b & 'c'", back.getDescription());
		assertEquals("<&'\"", back.getPasswordRules().getInvalidChars());
		assertEquals(90, back.getPasswordRules().getMaxValidityPeriod());
		assertEquals(custom, back.getPasswordRules().getCustomRules());

		// Custom rules are cleared before enforcing, as the rule set creates each one from its
		// class name; then xpassword1 fails only the starts-with rule, since x is not among abc.
		back.getPasswordRules().setCustomRules(null);
		PasswordPolicyDataStore.getInstance(null).store(back);
		assertEquals("Password policy authority error occurred: " + StartsWithChar.REQUIRED_CHARACTERS_NOT_FOUND,
				rejection("xpassword1", null));
	}

	@Test
	public void storeAndLookupFailuresAreReported() throws Exception {
		File file = new File(tmp, "TKLMPasswordPolicy.xml");
		file.createNewFile();
		PasswordPolicyDataStore.getInstance(null).store(policy(true));
		PasswordPolicy noRules = policy(true);
		// A policy with no rules cannot be written; the lookup after the failure still finds the
		// earlier policy with '#$'.
		noRules.setPasswordRules(null);
		try {
			PasswordPolicyDataStore.getInstance(null).store(noRules);
			fail("a policy without rules can't be written");
		} catch (PasswordPolicyAuthorityException e) {
			assertEquals(PasswordPolicyAuthorityException.Error.DATA_STORE_CANNOT_STORE, e.getError());
		}
		assertEquals("#$", PasswordPolicyDataStore.getInstance(null).lookup("42").getPasswordRules().getInvalidChars());

		// The rules element holds escaped text that unescapes to an unfinished PasswordRuleSet
		// tag, so the rules inside cannot be read and validate reports that.
		Files.write(file.toPath(), "<PasswordPolicy enabled=\"true\"><PasswordRules>&lt;PasswordRuleSet</PasswordRules></PasswordPolicy>"
				.getBytes("UTF-8"));
		try {
			PasswordPolicyAuthority.getInstance().validate("x");
			fail("the rules can't be read");
		} catch (PasswordPolicyAuthorityException e) {
			assertEquals(PasswordPolicyAuthorityException.Error.DATA_STORE_CANNOT_READ, e.getError());
		}
	}

	@Test
	public void attributesAreSortedByName() {
		AttributesImpl attributes = new AttributesImpl();
		for (String name : new String[] { "b", "c", "a" })
			attributes.addAttribute(null, name, name, "CDATA", name);
		org.xml.sax.Attributes sorted = XMLUtil.sortAttributes(attributes);
		assertEquals("abc", sorted.getQName(0) + sorted.getQName(1) + sorted.getQName(2));
	}

	@Test
	public void disabledPolicyAcceptsAnyPassword() throws Exception {
		new File(tmp, "TKLMPasswordPolicy.xml").createNewFile();
		PasswordPolicyDataStore.getInstance(null).store(policy(false));
		// x would fail the minimum length of 8 if the policy were enabled.
		assertEquals(null, rejection("x", null));
	}

	@Test
	public void missingPolicyFileIsAnError() {
		try {
			PasswordPolicyDataStore.getInstance(null).lookup(null, new File(tmp, "none.xml").getPath());
			fail("no policy file anywhere");
		} catch (PasswordPolicyAuthorityException e) {
			assertEquals(PasswordPolicyAuthorityException.Error.DATA_STORE_INVALID_CONFIG_LOCATION, e.getError());
		}
	}
}
