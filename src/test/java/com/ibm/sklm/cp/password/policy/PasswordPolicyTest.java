package com.ibm.sklm.cp.password.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sklm.cp.passwordrules.standard.PasswordRulesInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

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

		assertEquals(null, rejection("goodpass1", null));
		assertEquals(null, rejection("goodpass1", file.getPath()));
		assertTrue(rejection("short1", null).contains("too short"));
		assertTrue(rejection("bad#pass1", null).contains("invalid character"));
		assertTrue(rejection("nodigitshere", null) != null);

		store.remove("42");
		assertFalse(file.exists());
	}

	@Test
	public void disabledPolicyAcceptsAnyPassword() throws Exception {
		new File(tmp, "TKLMPasswordPolicy.xml").createNewFile();
		PasswordPolicyDataStore.getInstance(null).store(policy(false));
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
