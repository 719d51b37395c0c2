package com.ibm.sklm.im.cp.text;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.api.utils.EncryptionUtils;
import com.ibm.cic.common.core.model.internal.NLS;
import com.ibm.sklm.im.cp.SKLMConstants;
import com.ibm.sklm.im.cp.internal.Messages;

import java.io.BufferedReader;
import java.io.Console;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.core.runtime.IStatus;

public class TextCustomPanelWin implements ITextCustomPanel
{

	private SKLMTextCustomPanel sklmTextPanel;

	protected IAgent agent;

	protected IAgentJob job;

	protected IProfile profile;

	// one reader for every prompt, so that lines it has read ahead are not lost
	private BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * The order here is required: the job lookup needs this panel's offering id, and the profile
	 * comes from that job. A job for that id must exist.
	 */
	public TextCustomPanelWin(SKLMTextCustomPanel textCustomPanel)
	{
		// set our local reference to this text custom panel
		sklmTextPanel = textCustomPanel;
		agent = sklmTextPanel.getAgent();
		job = sklmTextPanel.getJobForOffering(getOfferingId());
		profile = job.getAssociatedProfile();
	}

	public String getOfferingId()
	{
		return "com.ibm.sklm41.win"; //$NON-NLS-1$
	}

	/**
	 * Each answer is validated and then stored in the profile under this offering. Users are
	 * prompted before their passwords.
	 */
	public void perform()
	{
		// prompt for WAS admin user ID
		promptForField("user.WAS_ADMIN_ID", //$NON-NLS-1$
				Messages.WAS_ADMIN_ID_DESC,
				"wasadmin", //$NON-NLS-1$
				false);
	
		// prompt for and verify WAS password
		takePasswords(
				"user.WAS_ADMIN_PASSWORD", //$NON-NLS-1$
				"user.WAS_ADMIN_CONF_PWD", //$NON-NLS-1$
				Messages.WAS_PWD_DESC,
				Messages.WAS_CONF_PWD_DESC, 
				NLS.bind(Messages.ERR_PASSWORD_MISMATCH, new String[] { Messages.LBL_WAS_ADMIN_GRP }));
		
		// prompt for SKLM user ID
		promptForField("user.SKLM_ADMIN_USER", //$NON-NLS-1$
				Messages.SKLM_USER_DESC,
				"SKLMAdmin", //$NON-NLS-1$
				false);

		// prompt for and verify SKLM password
		takePasswords(
				"user.SKLM_ADMIN_PASSWORD", //$NON-NLS-1$
				"user.SKLM_ADMIN_CONF_PWD", //$NON-NLS-1$
				Messages.SKLM_PWD_DESC,
				Messages.SKLM_CONF_PWD_DESC, 
				NLS.bind(Messages.ERR_PASSWORD_MISMATCH, new String[] { Messages.LBL_SKLM_ADMIN_GRP }));
		
		// prompt for SKLM application port; the validator checks it with the other two ports,
		// which are given the defaults of the graphical page
		Map<String, String> ports = new HashMap<String, String>();
		ports.put("user.SKLM_APP_NS_PORT", "" + SKLMConstants.DEFAULT_NS_PORT); //$NON-NLS-1$ //$NON-NLS-2$
		ports.put("user.WAS_ADMIN_PORT", "" + SKLMConstants.WAS_ADMIN_SECURE_PORT); //$NON-NLS-1$ //$NON-NLS-2$
		promptForField("user.SKLM_APP_PORT", //$NON-NLS-1$
				Messages.SKLM_APP_PORT_DESC,
				"" + SKLMConstants.DEFAULT_PORT,				 //$NON-NLS-1$
				ports,
				false);		

	}

	/**
	 * Repeats both prompts until the two stored values are equal. Passwords are stored encrypted,
	 * so the comparison is made on the stored forms, not on what was typed.
	 */
	protected void takePasswords(String key, String confirmKey, String description, String confirmDescription,
					String mismatchMessage)
	{
		boolean passMatches = false;

		do
		{
			// The default is empty, so pressing Enter submits an empty password for validation.
			promptForField(key, description, "", true); //$NON-NLS-1$

			promptForField(confirmKey, confirmDescription, "", true); //$NON-NLS-1$

			passMatches = Objects.equals(profile.getOfferingUserData(key, getOfferingId()),
							profile.getOfferingUserData(confirmKey, getOfferingId()));

			if (!passMatches)
			{
				System.out.println(mismatchMessage);
			}
		}
		while (!passMatches);
	}

	private void promptForField(String key, String description, String defaultValue, boolean encrypt)
	{
		promptForField(key, description, defaultValue, null, encrypt);
	}

	/**
	 * Re-prompts until the agent accepts the value. An empty description skips the field entirely
	 * and leaves the key unset. Any exception, including the end of input from readLine, ends the
	 * panel with the key not stored. A value to be encrypted is not echoed on a terminal.
	 */
	private void promptForField(String key, String description, String defaultValue, Map<String, String> choiceMap,
					boolean encrypt)
	{
		try
		{
			if (description == null || description.trim().length() == 0)
				return;

			String value = null;
			IStatus status = null;

			if (choiceMap == null)
				choiceMap = new HashMap<String, String>();

			do
			{
				System.out.println(description);
				System.out.print("----->"); //$NON-NLS-1$
				System.out.print(" [" + defaultValue + "] "); //$NON-NLS-1$ //$NON-NLS-2$

				Console console = System.console();
				value = encrypt && console != null ? new String(console.readPassword()) : reader.readLine();

				// Blank input takes the default shown in brackets.
				if (value.trim().length() == 0)
					value = defaultValue;

				choiceMap.put(key, value);

				// Validation sees only the keys in choiceMap, which is just this key when no map
				// is passed.
				status = agent.validateOfferingUserData(job.getOffering(), choiceMap);

				if (!status.isOK())
				{
					System.out.println(NLS.bind(Messages.ERR_MSG, new String[] { status.getMessage() }));
				}
			}
			while (!status.isOK());

			// Encryption happens after validation, so the validator always sees plaintext.
			if (encrypt)
			{
				value = EncryptionUtils.encrypt(value);
			}

			profile.setOfferingUserData(key, value, getOfferingId());
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Numbers choices from 1, with newlines between entries but not after the last. For example,
	 * {"a","b"} gives "[1] - a\n[2] - b". Null or empty input gives "".
	 */
	@SuppressWarnings("unused")
	private String getChoiceString(String[] choices)
	{
		if (choices == null || choices.length == 0)
			return ""; //$NON-NLS-1$

		String choiceStr = ""; //$NON-NLS-1$

		for (int i = 0; i < choices.length; i++)
		{
			choiceStr = choiceStr + "[" + (i + 1) + "] - " + choices[i]; //$NON-NLS-1$ //$NON-NLS-2$

			if (i < choices.length - 1)
				choiceStr = choiceStr + "\n"; //$NON-NLS-1$
		}

		return choiceStr;
	}

}
